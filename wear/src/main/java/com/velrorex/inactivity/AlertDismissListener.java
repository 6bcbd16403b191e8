package com.velrorex.inactivity;

import android.content.DialogInterface;

/**
 * "No" in the select coach dialog: the dialog closes and nothing changes.
 */
class AlertDismissListener implements DialogInterface.OnClickListener
{
    final InactivityWearActivity activity;

    AlertDismissListener(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
