package com.velrorex.inactivity;

import android.content.DialogInterface;

/**
 * "No" in the select coach dialog: the dialog closes and nothing changes.
 */
class PageChangeListener implements DialogInterface.OnClickListener
{
    final InactivityWearActivity activity;

    PageChangeListener(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}
