// Stand-in for Google Play services' WearableListenerService: the service that Play services binds
// (action com.google.android.gms.wearable.BIND_LISTENER) to hand it messages from paired nodes.
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class WearableListenerService extends Service {
	public void onMessageReceived(MessageEvent event) {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
