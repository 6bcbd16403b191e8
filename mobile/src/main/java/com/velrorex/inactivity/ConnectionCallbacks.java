/*
 * Connection callbacks for the activity's GoogleApiClient. A suspension is logged with its cause
 * code, and onConnected starts no work of its own.
 */
package com.velrorex.inactivity;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {
	final InactivityActivity activity;

	ConnectionCallbacks(InactivityActivity activity) {
		this.activity = activity;
	};

	@Override
	public void onConnectionSuspended(int i) {
		activity.log("onConnectionSuspended: " + i);
	};

	@Override
	public void onConnected(Bundle connectionHint) {

	};
}
