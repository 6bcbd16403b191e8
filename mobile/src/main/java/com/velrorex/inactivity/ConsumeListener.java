/*
 * Callback run when consumption of a purchase ends. It logs the purchase and result, and when
 * result.c() is true it also logs the id from purchase.a(). It changes no state; every step is a
 * call to the manager's log.
 */
package com.velrorex.inactivity;

import com.a.a.a.a.p;
import com.a.a.a.a.r;

class ConsumeListener implements com.a.a.a.a.k {
	final BillingManager manager;

	ConsumeListener(BillingManager manager) {
		this.manager = manager;
	};

	@Override
	public void a(r purchase, p result) {
		manager.log("Consumption finished. Purchase: " + purchase + ", result: "
				+ result);

		if (result.c()) {
			manager.log("Consumption successful. Provisioning "
					+ purchase.a());
		}

		else {
			manager.log("Error while consuming: " + result);
		}
		manager.log("End consumption flow.");
	};

}
