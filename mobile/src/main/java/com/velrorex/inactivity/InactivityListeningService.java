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
			Intent pickersIntent = new Intent(Intent.ACTION_MAIN);
			pickersIntent
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			pickersIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			pickersIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			pickersIntent.setComponent(ComponentName
					.unflattenFromString("com.velrorex.inactivity/com.velrorex.inactivity.InactivityActivity"));
			pickersIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			startActivity(pickersIntent);

			// Beep Sound
			ToneGenerator toneGen = new ToneGenerator(
					AudioManager.STREAM_ALARM,
					75);
			toneGen.startTone(93, 1000);

			// Send message
			final Intent messageIntent = new Intent(
					"com.velrorex.inactivity.broadcast");
			messageIntent.putExtra("data", event.getPath() + "/");
			LocalBroadcastManager.getInstance(this).sendBroadcast(messageIntent);
		}
		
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
