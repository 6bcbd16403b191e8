/*
 * Logs an inventory query's result through BillingManager and, only when the result's c() holds,
 * hands each listed r to handlePurchase in list order.
 */
package com.velrorex.inactivity;

import com.a.a.a.a.p;
import com.a.a.a.a.r;

import java.util.List;

class InventoryListener implements com.a.a.a.a.o {
	final BillingManager manager;

	InventoryListener(BillingManager manager) {
		this.manager = manager;
	};

	@Override
	public void a(p result, List<r> owned) {
		manager.log("Query inventory finished: " + result);

		if (result.c()) {
			for (r purchase : owned) {
				manager.handlePurchase(purchase);
			}
		}
	};

}
