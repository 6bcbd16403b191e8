/*
 * Receives the helper's setup result. On failure, purchases stay disabled. On success, it enables
 * purchases, marks the activity billing-ready and at once passes the shared inventory listener to
 * the helper.
 */
package com.velrorex.inactivity;

import com.a.a.a.a.p;

class BillingSetupListener implements com.a.a.a.a.n {

	final BillingManager manager;

	BillingSetupListener(BillingManager manager) {
		this.manager = manager;
	};

	@Override
	public void a(p result) {
		// A false result.c() takes the error branch and leaves setupComplete false.
		if (!result.c()) {
			manager.log("IAB setup error: " + result);
			manager.setupComplete = false;
		} else {
			manager.log("IAB setup success: " + result);
			manager.setupComplete = true;
			((InactivityActivity) manager.activity).billingReady = true;
			manager.iabHelper.a(manager.inventoryListener);
			if (manager.setupHelper == null) {
				return;
			}
		}
	};

}
