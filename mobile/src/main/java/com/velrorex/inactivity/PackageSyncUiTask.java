/*
 * Ends a purchase flow: logs the result and purchase, then on a failed result casts
 * manager.activity to InactivityActivity and calls cancelBuy, otherwise passes the purchase to
 * handlePurchase.
 */
package com.velrorex.inactivity;

import com.a.a.a.a.p;
import com.a.a.a.a.r;

class PackageSyncUiTask implements com.a.a.a.a.m {
	final BillingManager manager;

	PackageSyncUiTask(BillingManager manager) {
		this.manager = manager;
	};

	@Override
	public void a(p result, r purchase) {
		manager.log("Purchase finished: " + result + ", purchase: " + purchase);

		if (!result.c()) {
			((InactivityActivity) manager.activity).cancelBuy();
		} else {
			manager.handlePurchase(purchase);
		}
	};

}
