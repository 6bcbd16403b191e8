// The host that starts an app here: a Robolectric device with Play services installed and one
// paired node. It launches the activity that the manifest's MAIN/LAUNCHER intent names and prints
// what the screen shows and what the node was sent. Not a test: run it as the README says.
package com.velrorex.inactivity.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class Start {
	public static final Node PEER = new Node("peer", "Paired device");

	/** Play services installed, PEER the one paired node, nothing sent or listened to yet. */
	public static void prepareDevice() {
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo playServices = new PackageInfo();
		playServices.packageName = GooglePlayServicesUtil.PACKAGE;
		shadowOf(app.getPackageManager()).installPackage(playServices);
		Wearable.NodeApi.paired.clear();
		Wearable.NodeApi.paired.add(PEER);
		Wearable.MessageApi.sent.clear();
		Wearable.MessageApi.listeners.clear();
		// A new process: no receivers left from an earlier run in this JVM.
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		// AsyncTask backgrounds run at once; what they post runs on the next settle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Launches the manifest's launcher activity and lets its start-up work finish. */
	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		String name = app.getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
		ActivityController<? extends Activity> controller = Robolectric
				.buildActivity(Class.forName(name).asSubclass(Activity.class), main).setup();
		settle();
		return controller;
	}

	/** Runs everything posted to the main looper, including what that posts. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What PEER was sent, in order. */
	public static List<String> sentToPeer() {
		return Wearable.MessageApi.sent.computeIfAbsent(PEER.getId(), id -> new CopyOnWriteArrayList<>());
	}

	@Test
	public void start() throws Exception {
		prepareDevice();
		Activity activity = launch().get();
		System.out.println("Screen of " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + "):");
		print(activity.getWindow().getDecorView(), "  ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Dialog: " + shadowOf(dialog).getMessage());
		}
		System.out.println(PEER.getDisplayName() + " was sent: " + sentToPeer());
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = view.getClass().getSimpleName();
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			line += " " + view.getResources().getResourceEntryName(view.getId());
		}
		if (view instanceof ViewPager) {
			ViewPager pager = (ViewPager) view;
			line += " page " + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount();
		}
		if (view instanceof TextView) {
			line += " \"" + ((TextView) view).getText() + "\"";
		}
		if (view instanceof ImageView) {
			line += drawable(" image ", ((ImageView) view).getDrawable());
		}
		line += drawable(" background ", view.getBackground());
		boolean shown = view.getId() > 0x7f000000 || view instanceof TextView || view instanceof ImageView;
		if (shown) {
			System.out.println(indent + line);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), shown ? indent + "  " : indent);
			}
		}
	}

	private static String drawable(String label, Drawable drawable) {
		int id = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
		return id > 0x7f000000 ? label + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id) : "";
	}
}
