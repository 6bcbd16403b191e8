/*
 * Receives Wearable messages from the watch on the phone. A path containing "goToBuyScreen" brings
 * InactivityActivity to the front, plays a one-second tone on the alarm stream and relays the path
 * as a local broadcast. A path containing "syncPackages" is relayed the same way. Relayed
 * broadcasts use the action the activity registers for, with the path plus a trailing slash in the
 * "data" extra, which ActivityBroadcastReceiver splits on slashes.
 */
package com.velrorex.inactivity;

import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

public class InactivityListeningService extends WearableListenerService {

	@Override
	public void onMessageReceived(MessageEvent event) {
//This is received from the Watch
		if (event.getPath().indexOf("goToBuyScreen") != -1) {
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			// CLEAR_TOP with SINGLE_TOP reuses an existing activity instead of stacking a new one.
			// NEW_TASK is required because a Service starts the activity.
			launchIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launchIntent.setComponent(ComponentName
					.unflattenFromString("com.velrorex.inactivity/com.velrorex.inactivity.InactivityActivity"));
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(launchIntent);

			// Beep Sound
			ToneGenerator toneGen = new ToneGenerator(
					AudioManager.STREAM_ALARM,
					75);
			toneGen.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1000);

			// Send message
			final Intent messageIntent = new Intent(
					"com.velrorex.inactivity.broadcast");
			messageIntent.putExtra("data", event.getPath() + "/");
			// Delivered only if InactivityActivity has already registered its receiver in
			// onCreate.
			LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
		}
		
		// Tested separately, so a path containing both words triggers both branches.
		if (event.getPath().indexOf("syncPackages") != -1)
		{
			final Intent syncIntent = new Intent("com.velrorex.inactivity.broadcast");
			syncIntent.putExtra("data", event.getPath() + "/");
			LocalBroadcastManager.getInstance(this).sendBroadcast(syncIntent);
		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
	};

}
