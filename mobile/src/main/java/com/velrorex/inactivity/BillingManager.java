/*
 * Runs the in-app purchase flow for InactivityActivity. createHelper checks Google Play services,
 * builds the helper with the activity and a key, and registers BillingSetupListener, which sets
 * setupComplete when setup succeeds. purchaseItem starts a purchase only after that, with a
 * prefixed item id and purchaseListener. handlePurchase maps a purchase's id string to a coach and
 * calls the activity's finishBuy. The activity field must hold an InactivityActivity, because
 * several methods cast it.
 */
package com.velrorex.inactivity;

import android.app.Activity;
import android.app.AlertDialog;

import com.a.a.a.a.r;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class BillingManager {

	public Activity activity;
	public com.a.a.a.a.d iabHelper;
	com.a.a.a.a.d setupHelper;
	boolean setupComplete = false;

	static int counter = 0;

	String purchasedItem = "";
	String pendingItem; // item a user wants to buy

	/**
	 * Each listener below is created once and reused for every helper call.
	 */
	com.a.a.a.a.k consumeListener = new ConsumeListener(this);

	com.a.a.a.a.m purchaseListener = new PackageSyncUiTask(this);

	/**
	 * Passed to the helper both by queryInventory and by BillingSetupListener right after setup
	 * succeeds.
	 */
	final com.a.a.a.a.o inventoryListener = new InventoryListener(this);

	public static void log(String msg) {
	};

	public void queryInventory() {
		iabHelper.a(inventoryListener);
	};

	void handlePurchase(r purchase) {
		// If purchase.a() is "com.velrorex.inactivity.doki", the dots become slashes and the split
		// gives [com, velrorex, inactivity, doki], so packages[3] is "doki". This matches the
		// prefix that purchaseItem adds.
		String package_list = purchase.a().replace(".", "/");
		String[] packages = package_list.split("/");

		// With fewer than four segments, or a fourth segment other than doki, fit or cat, nothing
		// is unlocked; bird and lazy never reach finishBuy here.
		if (packages.length >= 4) {
			if (packages[3].equalsIgnoreCase("doki")) {
				log("unlock product = " + packages[3]);
				((InactivityActivity) activity).finishBuy("doki");
			}

			if (packages[3].equalsIgnoreCase("fit")) {
				log("unlock product = " + packages[3]);
				((InactivityActivity) activity).finishBuy("fit");
			}

			if (packages[3].equalsIgnoreCase("cat")) {
				log("unlock product = " + packages[3]);
				((InactivityActivity) activity).finishBuy("cat");
			}

		}
	};

	/**
	 * Returns null without building a helper when Play services is missing, and that check has
	 * already shown an alert; onCreate stores whatever is returned.
	 */
	public com.a.a.a.a.d createHelper() {
		if (!isPlayServicesAvailable()) {
			return null;
		}

		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

		setupHelper = new com.a.a.a.a.d(activity, base64EncodedPublicKey);

		// BillingSetupListener receives the setup result, and purchaseItem refuses to buy until it
		// has set setupComplete.
		setupHelper.a(new BillingSetupListener(this));

		// setupHelper and iabHelper refer to the same object.
		iabHelper = setupHelper;

		return iabHelper;
	};

	/**
	 * Buying "fit" sets pendingItem and purchasedItem to "com.velrorex.inactivity.fit" and sends
	 * the payload "bought_com.velrorex.inactivity.fit".
	 */
	public void purchaseItem(String item) {
		if (isPlayServicesAvailable() && setupComplete) {
			pendingItem = "com.velrorex.inactivity." + item;
			log("about to purchase item = " + pendingItem);

			String payload = "bought_" + pendingItem;

			purchasedItem = pendingItem;

			// Any exception while starting the purchase sends the watch a cancel message through
			// cancelBuy and then shows an alert.
			try {
				iabHelper.a(activity, purchasedItem, 1000,
						purchaseListener, payload);
			} catch (Exception exc) {
				((InactivityActivity) activity).cancelBuy();

				log("GAME SERVICES ERROR: " + exc.getMessage());
				showAlert("Please log on to Google Play services to use this feature.");
			}
		} else {
			((InactivityActivity) activity).cancelBuy();
			showAlert("Please try buying from your watch again.");
		}
	};

	/**
	 * Skips the helper call when there is no helper and always leaves iabHelper null, so
	 * onActivityResult afterwards passes results straight to the superclass.
	 */
	public void dispose() {
		if (iabHelper != null) {
			iabHelper.a();
		}
		iabHelper = null;
	};

	public void showAlert(String msg) {
		log("show alert");

		new AlertDialog.Builder(activity)
				.setTitle("Wear Inactivity Coach")
				.setMessage(msg)
				.setPositiveButton(android.R.string.yes,
						new AlertDismissListener(this)).show();
	};

	/**
	 * Returns true only for ConnectionResult.SUCCESS; any other code shows an alert before
	 * returning false.
	 */
	public boolean isPlayServicesAvailable() {
		// Check that Google Play services is available
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
		// If Google Play services is available
		if (ConnectionResult.SUCCESS == resultCode) {
			log("Activity Recognition Google Play services is available.");
			return true;
		}

		else {
			// Google Play services was not available for some reason
			showAlert("Google Play services is not available on this device.");
			return false;
		}
	};

}
