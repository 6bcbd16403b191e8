/*
 * Receives local broadcasts whose "data" extra holds a slash-separated command and acts only on
 * the first segment, ignoring case. "goToBuyScreen" moves the activity's pager to the store page,
 * and "syncPackages" resends the unlock state to the watch.
 */
package com.velrorex.inactivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ActivityBroadcastReceiver extends BroadcastReceiver {
	final InactivityActivity activity;

	ActivityBroadcastReceiver(InactivityActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String value = intent.getStringExtra("data");

		// The extra "goToBuyScreen/" splits to ["goToBuyScreen"], so values[0] is the command and
		// any later segments are ignored.
		String values[] = value.split("/");

		activity.log("Received in Activity " + values[0]);

		if (values[0].equalsIgnoreCase("goToBuyScreen")) {
			activity.log("Entered Go To Buy Screen");
			// Index 2 is the third page that PagesAdapter inflates, the pet store layout.
			activity.pager.setCurrentItem(2);
		}
		
		if (values[0].equalsIgnoreCase("syncPackages"))
		{
			activity.syncPackages();
		}
	};

}
