/*
 * Drives the launcher activity under Robolectric against the billing helper d and the wearable
 * data layer, then checks the screen, the stored unlocks and the paths sent to Start.PEER. Unlocks
 * live in keys Package_0 to Package_4, and the tests expect the sync path to list them in that
 * order as 1 or 0, each followed by a slash. Billing and message callbacks are posted to the main
 * looper, so clicks and deliveries are followed by settle() before anything is checked.
 */
package com.velrorex.inactivity;

import static com.velrorex.inactivity.host.Start.sentToPeer;
import static com.velrorex.inactivity.host.Start.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.a.a.a.a.d;
import com.a.a.a.a.r;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.velrorex.inactivity.host.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToneGenerator;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InactivityActivityTest {
	ActivityController<?> controller;
	InactivityActivity activity;

	/**
	 * d.paid is static, so a SKU paid in one test would otherwise still count as paid in the next.
	 */
	@Before
	public void device() {
		Start.prepareDevice();
		d.paid.clear();
	}

	/**
	 * Clears the start-up sync from PEER's record, so a test sees only the sends its own steps
	 * cause; tests that check the start-up message call Start.launch directly.
	 */
	InactivityActivity launch() throws Exception {
		controller = Start.launch();
		activity = (InactivityActivity) controller.get();
		sentToPeer().clear();
		return activity;
	}

	SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.velrorex.inactivity", 0);
	}

	/**
	 * Looks in the activity's views first, then in each adapter page, keeping the first match; an
	 * id found nowhere fails at performClick. settle() then runs the callbacks the click posted.
	 */
	void click(int id) {
		View button = activity.findViewById(id);
		for (View page : activity.pagesAdapter.pages) {
			button = button != null ? button : page.findViewById(id);
		}
		button.performClick();
		settle();
	}

	int image(android.widget.ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startShowsFourPagesWithTheFreeCoachesAdoptedAndTellsTheWatch() throws Exception {
		activity = (InactivityActivity) Start.launch().get();
		assertEquals(4, activity.pager.getAdapter().getCount());
		assertEquals(R.drawable.bird2b, image(activity.birdImage));
		assertEquals(R.drawable.lazy2b, image(activity.lazyImage));
		assertEquals(R.drawable.heart2a, image(activity.dokiImage));
		assertEquals(View.GONE, activity.birdAdoptButton.getVisibility());
		assertEquals(View.VISIBLE, activity.catAdoptButton.getVisibility());
		assertEquals(Arrays.asList("setPackages/1/1/0/0/0/"), sentToPeer());
	}

	@Test
	public void adoptingAFreeCoachUnlocksItAndTellsTheWatch() throws Exception {
		// Only Package_0 is stored, so the defaults are not applied and the missing Package_1
		// reads as locked, giving lazy2a until adoption.
		prefs().edit().putBoolean("Package_0", true).commit();
		launch();
		assertEquals(R.drawable.lazy2a, image(activity.lazyImage));
		click(R.id.btnAdoptionLazy);
		assertTrue(prefs().getBoolean("Package_1", false));
		assertEquals(R.drawable.lazy2b, image(activity.lazyImage));
		assertEquals(Arrays.asList("1/1", "setPackages/1/1/0/0/0/"), sentToPeer().subList(0, 2));
	}

	@Test
	public void anUnpaidPurchaseCancelsTheBuyAndUnlocksNothing() throws Exception {
		launch();
		// d.paid is empty, so d ends the purchase flow with a failing result; PackageSyncUiTask
		// then calls cancelBuy and the watch gets cancel/buy/ instead of a sync.
		click(R.id.btnAdoptionDoki);
		assertEquals(Arrays.asList("2/2", "cancel/buy/"), sentToPeer());
		assertFalse(prefs().getBoolean("Package_2", false));
		assertEquals(View.VISIBLE, activity.dokiAdoptButton.getVisibility());
	}

	@Test
	public void withoutPlayServicesABuyIsRefusedWithAnAlert() throws Exception {
		// With the gms package gone, connect() fails and isConnected stays false, so every send is
		// refused and PEER's record stays empty.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.google.android.gms");
		launch();
		assertEquals("Google Play services is not available on this device.", alert());
		click(R.id.btnAdoptionCat);
		assertEquals("Please try buying from your watch again.", alert());
		assertFalse(prefs().getBoolean("Package_4", false));
		assertTrue(sentToPeer().isEmpty());
	}

	@Test
	public void aPaidPurchaseUnlocksTheCoachAndTellsTheWatch() throws Exception {
		launch();
		// Added after launch: d reads paid only when the flow runs, so this purchase succeeds.
		d.paid.add("com.velrorex.inactivity.doki");
		click(R.id.btnAdoptionDoki);
		assertEquals(Arrays.asList("2/2", "itemList/doki", "setPackages/1/1/1/0/0/"), sentToPeer());
		assertEquals(R.drawable.heart2b, image(activity.dokiImage));
		assertEquals(View.GONE, activity.dokiAdoptButton.getVisibility());
		assertEquals("Coach Doctor Doki has been unlocked.\nPlease check your watch.", alert());
	}

	@Test
	public void restoreBringsBackOwnedCoaches() throws Exception {
		launch();
		// d.paid iterates in insertion order, so fit then cat reach handlePurchase; cat comes
		// last, so the latest alert names its coach and the last sync shows Package_3 and
		// Package_4 set.
		d.paid.addAll(Arrays.asList("com.velrorex.inactivity.fit", "com.velrorex.inactivity.cat"));
		click(R.id.btn_restore);
		assertTrue(prefs().getBoolean("Package_3", false));
		assertTrue(prefs().getBoolean("Package_4", false));
		assertEquals(R.drawable.cat2b, image(activity.catImage));
		assertEquals("setPackages/1/1/0/1/1/", sentToPeer().get(sentToPeer().size() - 1));
		assertEquals("Coach Willy has been unlocked.\nPlease check your watch.", alert());
	}

	@Test
	public void otherAppsButtonTogglesBetweenPagesThreeAndZero() throws Exception {
		launch();
		click(R.id.btn_otherapps);
		assertEquals(3, activity.pager.getCurrentItem());
		assertEquals("How To Use", activity.otherAppsButton.getText().toString());
		click(R.id.btn_otherapps);
		assertEquals(0, activity.pager.getCurrentItem());
		assertEquals("Other Apps", activity.otherAppsButton.getText().toString());
	}

	@Test
	public void storeButtonsOpenTheirStorePages() throws Exception {
		launch();
		int[] ids = { R.id.btn_wtc, R.id.btn_hm, R.id.btn_wrc, R.id.btn_wit, R.id.btn_et, R.id.btn_omgwe,
				R.id.btn_cm, R.id.btn_htc, R.id.btn_shapopo, R.id.btn_mb, R.id.btn_omg, R.id.btn_rate };
		String[] apps = { "weartipcalculator", "hydrateme", "wearrotarycalculator", "wearintervaltimer",
				"wearexpensetracker", "ohmygravitywear", "colormatch", "hitthecan", "shapopo", "matchblox",
				"ohmygravity", "inactivity" };
		for (int i = 0; i < ids.length; i++) {
			// All twelve buttons sit on page 3; ids and apps pair by index, and
			// getNextStartedActivity takes one intent per click, so each check sees only its own
			// button's intent.
			activity.pagesAdapter.pages.get(3).findViewById(ids[i]).performClick();
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertTrue(opened.getDataString().endsWith("play.google.com/store/apps/details?id=com.velrorex." + apps[i]));
		}
	}

	@Test
	public void theWatchOpensTheBuyScreen() throws Exception {
		launch();
		// The service gets the watch's path directly; settle() runs what it posted before the
		// started intent, the tone count and the page are checked.
		Robolectric.setupService(InactivityListeningService.class).onMessageReceived(new MessageEvent("goToBuyScreen"));
		settle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(InactivityActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(2, activity.pager.getCurrentItem());
	}

	@Test
	public void theWatchAsksForASync() throws Exception {
		launch();
		// Stored after launch, so the reply 1/1/0/1/0 shows that the sync reads the preferences
		// when asked.
		prefs().edit().putBoolean("Package_3", true).commit();
		Robolectric.setupService(InactivityListeningService.class).onMessageReceived(new MessageEvent("syncPackages/"));
		settle();
		assertEquals(Arrays.asList("setPackages/1/1/0/1/0/"), sentToPeer());
	}

	@Test
	public void optionsMenuAndClosing() throws Exception {
		launch();
		RoboMenu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
		// After destroy the billing helper is dropped and the client disconnected, so a later
		// goToBuyScreen leaves the pager on page 0.
		controller.destroy();
		assertNull(activity.billing.iabHelper);
		assertFalse(activity.apiClient.isConnected(Wearable.API));
		Robolectric.setupService(InactivityListeningService.class).onMessageReceived(new MessageEvent("goToBuyScreen"));
		settle();
		assertEquals(0, activity.pager.getCurrentItem());
	}

	@Test
	public void handlePurchaseUnlocksOnlyFullPaidSkus() throws Exception {
		launch();
		for (String sku : Arrays.asList("doki", "com.velrorex.inactivity.bird")) {
			// Neither the bare doki nor the bird SKU sends anything; the full cat SKU in upper
			// case still unlocks Package_4 and syncs 1/1/0/0/1.
			activity.billing.handlePurchase(new r(sku));
		}
		settle();
		assertTrue(sentToPeer().isEmpty());
		activity.billing.handlePurchase(new r("com.velrorex.inactivity.CAT"));
		settle();
		assertEquals(Arrays.asList("itemList/cat", "setPackages/1/1/0/0/1/"), sentToPeer());
		assertTrue(prefs().getBoolean("Package_4", false));
	}

	@Test
	public void savedUnlocksAreKeptAndNotResetToTheDefaults() throws Exception {
		// Stored values win over the defaults: Package_1 false stays locked and Package_4 stays
		// unlocked, giving 1/0/0/0/1 and a visible lazy adopt button.
		prefs().edit().putBoolean("Package_0", true).putBoolean("Package_1", false).putBoolean("Package_4", true)
				.commit();
		activity = (InactivityActivity) Start.launch().get();
		assertEquals(Arrays.asList("setPackages/1/0/0/0/1/"), sentToPeer());
		assertEquals(View.VISIBLE, activity.lazyAdoptButton.getVisibility());
	}
}
