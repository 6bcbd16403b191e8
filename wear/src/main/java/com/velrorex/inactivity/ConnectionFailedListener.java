/*
 * Logs a failed Google API client connection to the activity's debug log, passing along the
 * ConnectionResult text; it neither retries nor changes any state.
 */
package com.velrorex.inactivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

class ConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener
{
    final InactivityWearActivity activity;

    ConnectionFailedListener(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result)
    {
        activity.debugLog("onConnectionFailed: " + result);
    }
}
