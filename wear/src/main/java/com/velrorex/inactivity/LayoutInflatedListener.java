package com.velrorex.inactivity;

import android.content.Context;
import android.support.wearable.view.WatchViewStub;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Runs once the round or rect layout is inflated: binds the views and loads the coach.
 */
class LayoutInflatedListener implements WatchViewStub.OnLayoutInflatedListener
{
    final InactivityWearActivity activity;

    LayoutInflatedListener(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onLayoutInflated(WatchViewStub stub)
    {
        activity.prefs = activity.getSharedPreferences("com.velrorex.inactivity", Context.MODE_PRIVATE);
        activity.prefsEditor = activity.prefs.edit();

        activity.shopPanel = (FrameLayout) stub.findViewById(R.id.shopPanel);
        activity.challengePanel = (FrameLayout) stub.findViewById(R.id.challengePanel);
        activity.logView = (TextView) stub.findViewById(R.id.logView);

        // The pages bind the coach views as they are inflated.
        activity.setupPager();
        activity.initData();
        activity.loadSettings();
        activity.updateSleepButton();
        activity.showCoach(activity.coachIndex);

        // The challenge panel shows only while a challenge is pending.
        if (activity.prefs.getString("ActivityDescriptionIndex", "").equals(""))
        {
            activity.challengePanel.setVisibility(View.GONE);
        }
        else
        {
            activity.challengePanel.setVisibility(View.VISIBLE);
        }
    }
}
