/*
 * Phone screen that lets the user unlock coach packages and keeps a paired watch in step. onCreate
 * sets things up in order: a local receiver for watch commands, a GoogleApiClient for the Wearable
 * API, a BillingManager and its helper, the pager whose adapter finds the store views, then the
 * stored preferences. Unlock state is kept in SharedPreferences as booleans Package_0 to
 * Package_4. updatePackageImages shows that state, and syncPackages sends it to the watch.
 * Purchases end in finishBuy or cancelBuy, and both message the watch through SyncMessageTask.
 */
package com.velrorex.inactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import java.util.ArrayList;
import java.util.List;

public class InactivityActivity extends Activity {
	private static String logTag = "Inactivity_Phone";
	Context context;
	LayoutInflater inflater;
	GoogleApiClient apiClient;
	BroadcastReceiver receiver;
	BillingManager billing;

	ViewPager pager;
	PagesAdapter pagesAdapter;

	ImageButton birdAdoptButton, lazyAdoptButton, dokiAdoptButton,
			fitAdoptButton, catAdoptButton;
	ImageView birdImage, lazyImage, dokiImage, fitImage, catImage;
	Button otherAppsButton;
	/**
	 * Bounds every Package_ loop and must match the five coaches that updatePackageImages handles.
	 */
	int packageCount = 5;
	/**
	 * Kept current by PageChangeListener; buttonClicked reads it to toggle the other-apps button.
	 */
	int pageIndex = 0;

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	String packageState = "0";
	/**
	 * BillingSetupListener sets billingReady true, and the paid-adopt and restore buttons clear
	 * it. finishBuy shows its dialog only while it is false, and loadPreferences writes defaults
	 * only while it is false.
	 */
	public boolean packagesInitialized = false, billingReady = false,
			syncPending = false, messageSent = false;
	/**
	 * Has the form "index/index" and is sent to the watch when an adopt button is pressed.
	 */
	String selectedPackage = "0/0";

	public void log(String msg) {
	};

	// Send message to watch
	private void sendMessage(String msg) {
		// Each call creates a new SyncMessageTask and runs it with execute().
		new SyncMessageTask(this, msg).execute();
	};

	private BroadcastReceiver createReceiver() {
		return new ActivityBroadcastReceiver(this);
	}

	/**
	 * await() blocks until the node list arrives, so this must be called off the main thread.
	 */
	final List<Node> getConnectedNodes() {
		List<Node> nodes = new ArrayList<Node>();
		NodeApi.GetConnectedNodesResult rawNodes = Wearable.NodeApi
				.getConnectedNodes(apiClient).await();

		for (Node node : rawNodes.getNodes()) {
			nodes.add(node);
		}

		return nodes;
	};

	/**
	 * connect() only starts the connection; the outcome reaches ConnectionCallbacks or
	 * ConnectionFailedListener.
	 */
	private void connectWearable() {
		apiClient = new GoogleApiClient.Builder(
				this).addConnectionCallbacks(new ConnectionCallbacks(this))
				// ConnectionFailedListener implements the onConnectionFailed method.
				.addOnConnectionFailedListener(new ConnectionFailedListener(this))
				.addApi(Wearable.API)
				.build();
		apiClient.connect();
	};

	public void setupPager() {
		pager = (ViewPager) findViewById(R.id.pager);

		pagesAdapter = new PagesAdapter(this);
		pager.setAdapter(pagesAdapter);

		// Must run before loadPreferences, because it fills the image and button fields that
		// updatePackageImages uses.
		pagesAdapter.populatePages();

		pager.setOnPageChangeListener(new PageChangeListener(this));
	};

	public void cancelBuy() {
		log("Cancel Buy");
		sendMessage("cancel/buy/");
	};

	/**
	 * For "cat", it sends "itemList/cat", maps the item to Package_4 and the coach "Willy", stores
	 * true, refreshes the images and sends the full list. Any other item keeps its own name, so
	 * "bird" would write the key "Package_bird".
	 */
	public void finishBuy(String item) {
		sendMessage("itemList/" + item);

		item.split("/");

		String packageChecker = item;
		String coachName = item;

		switch (item) {
		case "doki": { // Package 2
			packageChecker = "2";
			coachName = "Doctor Doki";
			break;
		}
		case "fit": { // Package 3
			packageChecker = "3";
			coachName = "Master Maru";
			break;
		}
		case "cat": { // Package 4
			packageChecker = "4";
			coachName = "Willy";
			break;
		}
		}

		Log.d("WIC", "Item ID (FinishedBuy) Package " + packageChecker);

		// commit writes before syncPackages reads prefs, so the new unlock is in the message sent
		// to the watch.
		editor.putBoolean("Package_" + packageChecker, true);
		editor.commit();

		updatePackageImages();
		syncPackages();

		// The paid adopt buttons clear billingReady before buying, so a purchase started there
		// ends with this dialog.
		if (!billingReady) {
			showCoachAlert("Coach " + coachName
					+ " has been unlocked.\nPlease check your watch.");
		}
	};

	/**
	 * Dispatches on the clicked view's id. Every path ends by committing the editor and refreshing
	 * the images.
	 */
	public void buttonClicked(View v) {

		switch (v.getId()) {
		// Bird and lazy are unlocked and synced locally at once, without waiting for any purchase
		// result; purchaseItem is still called.
		case R.id.btnAdoptionBird: {
			billing.purchaseItem("bird");
			selectedPackage = "0/0";
			editor.putBoolean("Package_0", true);
			sendMessage(selectedPackage);

			editor.commit();
			syncPackages();
			break;
		}
		case R.id.btnAdoptionLazy: {
			final String item = "lazy";

			billing.purchaseItem(item);
			selectedPackage = "1/1";
			sendMessage(selectedPackage);

			editor.putBoolean("Package_1", true);
			editor.commit();
			syncPackages();
			break;
		}
		// Paid coaches are unlocked only later, through handlePurchase and finishBuy.
		case R.id.btnAdoptionDoki: {
			billing.purchaseItem("doki");
			selectedPackage = "2/2";
			sendMessage(selectedPackage);
			billingReady = false;
			break;
		}
		case R.id.btnAdoptionFit: {
			billing.purchaseItem("fit");
			selectedPackage = "3/3";
			sendMessage(selectedPackage);
			billingReady = false;
			break;
		}
		case R.id.btnAdoptionCat: {
			billing.purchaseItem("cat");
			selectedPackage = "4/4";
			sendMessage(selectedPackage);
			billingReady = false;
			break;
		}
		case R.id.btn_otherapps: {
			// Page 3 is the other-apps page. The button toggles between page 3 and page 0, and its
			// label names the page it will open next.
			if (pageIndex != 3) {
				pager.setCurrentItem(3);
				otherAppsButton.setText("How To Use");
			} else {
				pager.setCurrentItem(0);
				otherAppsButton.setText("Other Apps");
			}
			break;
		}

		// Each store button opens a Play Store listing with ACTION_VIEW in a new task.
		case R.id.btn_wtc:
			Intent wtc = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.weartipcalculator"));
			wtc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wtc);
			break;

		case R.id.btn_hm:
			Intent hm = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=com.velrorex.hydrateme"));
			hm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(hm);
			break;

		case R.id.btn_wrc:
			Intent wrc = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.wearrotarycalculator"));
			wrc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wrc);
			break;

		case R.id.btn_wit:
			Intent wit = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.wearintervaltimer"));
			wit.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(wit);
			break;

		case R.id.btn_et:
			Intent et = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.wearexpensetracker"));
			et.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(et);
			break;

		case R.id.btn_omgwe:
			Intent omgwe = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.ohmygravitywear"));
			omgwe.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(omgwe);
			break;

		case R.id.btn_cm:
			Intent cm = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.colormatch"));
			cm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(cm);
			break;

		case R.id.btn_htc:
			Intent htc = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.hitthecan"));
			htc.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(htc);
			break;

		case R.id.btn_shapopo:
			Intent shapopo = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.shapopo"));
			shapopo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(shapopo);
			break;

		case R.id.btn_mb:
			Intent mb = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.matchblox"));
			mb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(mb);
			break;

		case R.id.btn_omg:
			Intent omg = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.velrorex.ohmygravity"));
			omg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(omg);
			break;

		case R.id.btn_rate:
			Intent rate = new Intent(Intent.ACTION_VIEW, Uri
					.parse("https://play.google.com/store/apps/details?id=com.velrorex.inactivity"));
			rate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(rate);
			break;

		// Clears billingReady and passes the inventory listener to the helper.
		case R.id.btn_restore:
			billingReady = false;
			billing.queryInventory();
			break;
		}

		// Runs for every id, including ids whose case changed nothing.
		editor.commit();
		updatePackageImages();
	};

	/**
	 * On first launch Package_0 is unset, so initPackages stores 1,1,0,0,0. syncPackages then
	 * sends "setPackages/1/1/0/0/0/".
	 */
	public void loadPreferences() {
		prefs = context.getSharedPreferences("com.velrorex.inactivity",
				Context.MODE_PRIVATE);
		editor = prefs.edit();

		// If no packages are set, load default
		if (!prefs.getBoolean("Package_0", false) && !billingReady) {
			initPackages();
		}

		updatePackageImages();
		syncPackages();

	};

	/**
	 * Uses the context field that onCreate sets.
	 */
	public void showCoachAlert(String msg) {
		new AlertDialog.Builder(context)
				.setTitle("Inactivity Coach")
				.setMessage(msg)
				.setPositiveButton(android.R.string.yes,
						new CoachDialogListener(this)).show();
	};

	/**
	 * Overwrites all five keys, so running it after purchases would erase them; loadPreferences
	 * guards the call with Package_0.
	 */
	void initPackages() {
		for (int c = 0; c < packageCount; c++) {
			if (c < 2) // First two coaches are always free
			{
				editor.putBoolean("Package_" + c, true);
			} else {
				editor.putBoolean("Package_" + c, false);
			}
		}
		editor.commit();
		log("Initialized Packages");
	};

	/**
	 * An unlocked coach gets its "b" drawable and a hidden adopt button; a locked coach gets its
	 * "a" drawable and a visible adopt button. Needs the fields set by populatePages.
	 */
	void updatePackageImages() {
		for (int c = 0; c < packageCount; c++) {
			if (prefs.getBoolean("Package_" + c, false)) {
				log("Package_" + c + ": "
						+ prefs.getBoolean("Package_" + c, false));
				if (c == 0) {
					birdImage.setImageResource(R.drawable.bird2b);
					birdAdoptButton.setVisibility(View.GONE);
				}
				if (c == 1) {
					lazyImage.setImageResource(R.drawable.lazy2b);
					lazyAdoptButton.setVisibility(View.GONE);
				}
				if (c == 2) {
					dokiImage.setImageResource(R.drawable.heart2b);
					dokiAdoptButton.setVisibility(View.GONE);
				}
				if (c == 3) {
					fitImage.setImageResource(R.drawable.fit2b);
					fitAdoptButton.setVisibility(View.GONE);
				}
				if (c == 4) {
					catImage.setImageResource(R.drawable.cat2b);
					catAdoptButton.setVisibility(View.GONE);
				}
			} else {
				if (c == 0) {
					birdImage.setImageResource(R.drawable.bird2a);
					birdAdoptButton.setVisibility(View.VISIBLE);
				}
				if (c == 1) {
					lazyImage.setImageResource(R.drawable.lazy2a);
					lazyAdoptButton.setVisibility(View.VISIBLE);
				}
				if (c == 2) {
					dokiImage.setImageResource(R.drawable.heart2a);
					dokiAdoptButton.setVisibility(View.VISIBLE);
				}
				if (c == 3) {
					fitImage.setImageResource(R.drawable.fit2a);
					fitAdoptButton.setVisibility(View.VISIBLE);
				}
				if (c == 4) {
					catImage.setImageResource(R.drawable.cat2a);
					catAdoptButton.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	/**
	 * If Package_0 to Package_4 are true,true,false,true,false, the message is
	 * "setPackages/1/1/0/1/0/". Missing keys count as 0.
	 */
	void syncPackages() {
		String watchPackages = "setPackages/";
		for (int c = 0; c < packageCount; c++) {
			if (prefs.getBoolean("Package_" + c, false)) {
				watchPackages += "1/";
			} else {
				watchPackages += "0/";
			}
		}
		log("Message = " + watchPackages);
		sendMessage(watchPackages);
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		log("onActivityResult = " + resultCode);
		// Without a helper, or when the helper's a returns false, the result goes to the
		// superclass; only a true return keeps it from the superclass.
		if (billing.iabHelper == null) {
			super.onActivityResult(requestCode, resultCode, data);
		}

		else if (!billing.iabHelper.a(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inactivity);

		context = this;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// BroadCast Receiver set up
		receiver = createReceiver();

		// Wearable Plugin Setup
		connectWearable();

		billing = new BillingManager();
		// activity must be set before createHelper, which uses it for the Play services check and
		// to build the helper.
		billing.activity = this;

		// Stores the helper, or null when Play services is missing.
		WearableApi.helper = billing.createHelper();

		// Registered for the same action that InactivityListeningService broadcasts.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
				new IntentFilter("com.velrorex.inactivity.broadcast"));

		setupPager();
		loadPreferences();
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_inactivity, menu);
		return true;
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered, the client disconnected and billing disposed, in that
		// order.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

		// Wearable Plugin
		apiClient.disconnect();
		// Billing
		billing.dispose();
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is accepted but starts no action.
			return true;
		}

		return super.onOptionsItemSelected(item);
	};

	@Override
	protected void onPause() {
		super.onPause();
	};
}
