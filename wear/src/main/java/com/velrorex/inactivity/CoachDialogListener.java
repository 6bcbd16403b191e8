package com.velrorex.inactivity;

import android.content.DialogInterface;

/**
 * "Yes" in the select coach dialog.
 */
class CoachDialogListener implements DialogInterface.OnClickListener
{
    final InactivityWearActivity activity;

    CoachDialogListener(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Only an unlocked coach can be selected; a locked one opens the shop instead.
        if (activity.prefs.getBoolean("Package_" + activity.coachIndex, false))
        {
            activity.selectCoach(activity.coachIndex);
        }
        else
        {
            activity.setShopVisible(true);
        }
    }
}
