// Stand-in for the in-app billing helper (the names the phone app calls). It answers unpaid: setup
// succeeds, a purchase flow ends in a failure result and the inventory owns nothing. Only a test's
// own call may add a SKU to `paid`; then the flow succeeds with that purchase and the inventory lists
// it. No purchase screen is started and no key is checked. Callbacks are posted to the main looper.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class d {
	public static final int RESULT_OK = 0;
	public static final int RESULT_ITEM_UNAVAILABLE = 4;

	/** SKUs the store counts as paid. */
	public static final Set<String> paid = new CopyOnWriteArraySet<>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean setUp;

	public d(Context context, String base64PublicKey) {
	}

	/** Starts setup. */
	public void a(final n listener) {
		mainHandler.post(() -> {
			setUp = true;
			listener.a(new p(RESULT_OK, "Setup successful."));
		});
	}

	/** Queries the purchases this user owns. */
	public void a(final o listener) {
		checkSetUp();
		mainHandler.post(() -> {
			List<r> owned = new ArrayList<>();
			for (String sku : paid) {
				owned.add(new r(sku));
			}
			listener.a(new p(RESULT_OK, "Inventory refresh successful."), owned);
		});
	}

	/** Runs a purchase flow for the SKU. */
	public void a(Activity activity, final String sku, int requestCode, final m listener, String payload) {
		checkSetUp();
		mainHandler.post(() -> {
			if (paid.contains(sku)) {
				listener.a(new p(RESULT_OK, "Success"), new r(sku));
			} else {
				listener.a(new p(RESULT_ITEM_UNAVAILABLE, "Not paid: " + sku), null);
			}
		});
	}

	/** Hands on an activity result; no purchase screen is started here, so none is this helper's. */
	public boolean a(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** Disposes of the helper. */
	public void a() {
		setUp = false;
	}

	private void checkSetUp() {
		if (!setUp) {
			throw new IllegalStateException("Billing helper is not set up.");
		}
	}
}
