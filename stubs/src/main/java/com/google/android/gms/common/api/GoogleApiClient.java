// Stand-in for Google Play services' GoogleApiClient: connect() succeeds when Play services is
// installed on this device (GooglePlayServicesUtil), else it reports the failure. Callbacks are
// posted to the main looper.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient client;

		public Builder(Context context) {
			client = new GoogleApiClient(context);
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.connectionCallbacks.add(callbacks);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			client.failedListeners.add(listener);
			return this;
		}

		public Builder addApi(Api api) {
			client.apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}

	private final Context context;
	private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
	private final List<OnConnectionFailedListener> failedListeners = new ArrayList<>();
	private final List<Api> apis = new ArrayList<>();
	private volatile boolean connected;

	GoogleApiClient(Context context) {
		this.context = context;
	}

	public void connect() {
		final int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
		// In this stub the client counts as connected as soon as connect() returns, before
		// onConnected runs; in Play services it reports connected only once the connection has
		// completed.
		connected = code == ConnectionResult.SUCCESS;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (code == ConnectionResult.SUCCESS) {
				for (ConnectionCallbacks callbacks : connectionCallbacks) {
					callbacks.onConnected(null);
				}
			} else {
				for (OnConnectionFailedListener listener : failedListeners) {
					listener.onConnectionFailed(new ConnectionResult(code));
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	/** Whether the client is connected and was built with that API. */
	public boolean isConnected(Api api) {
		return connected && apis.contains(api);
	}
}
