/*
 * Handles the positive button of the billing alert; onClick is empty, so pressing the button only
 * closes the dialog.
 */
package com.velrorex.inactivity;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {
	final BillingManager manager;

	AlertDismissListener(BillingManager manager) {
		this.manager = manager;
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
