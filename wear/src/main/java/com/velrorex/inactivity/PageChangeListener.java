/*
 * Logs to the activity's debug log the index of each page the watch pager selects; scroll progress
 * and scroll-state changes are ignored, so paging changes no state.
 */
package com.velrorex.inactivity;

import android.support.v4.view.ViewPager;

/**
 * The watch pager's page listener.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener
{
    final InactivityWearActivity activity;

    PageChangeListener(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position)
    {
        activity.debugLog("page " + position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
