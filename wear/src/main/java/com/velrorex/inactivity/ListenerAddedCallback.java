/*
 * Receives the Status from registering the activity's message listener and writes it to the debug
 * log; success and failure are handled the same way, with no retry.
 */
package com.velrorex.inactivity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Result of adding the message listener.
 */
class ListenerAddedCallback implements ResultCallback<Status>
{
    final InactivityWearActivity activity;

    ListenerAddedCallback(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(Status status)
    {
        activity.debugLog("Message listener added: " + status);
    }
}
