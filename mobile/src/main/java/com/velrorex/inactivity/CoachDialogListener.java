/*
 * Handles the positive button of the coach-unlocked dialog from showCoachAlert; onClick is empty,
 * so the button only closes the dialog.
 */
package com.velrorex.inactivity;

import android.content.DialogInterface;

class CoachDialogListener implements DialogInterface.OnClickListener {
	final InactivityActivity activity;

	CoachDialogListener(InactivityActivity activity) {
		this.activity = activity;
	};

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
