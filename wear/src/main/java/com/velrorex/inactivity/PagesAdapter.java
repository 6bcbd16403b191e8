package com.velrorex.inactivity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

/**
 * Result of adding the message listener.
 */
class PagesAdapter implements ResultCallback<Status>
{
    final InactivityWearActivity activity;

    PagesAdapter(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResult(Status status)
    {
        activity.debugLog("Message listener added: " + status);
    }
}
