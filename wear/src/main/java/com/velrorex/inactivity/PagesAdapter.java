/*
 * Serves a fixed list of pre-inflated views to the watch pager. initPages fills the list with the
 * coach page at index 0 and the coach browser at index 1, then copies their child views into the
 * activity's fields. The pager then attaches and detaches these same views instead of building new
 * ones. Each page is identified by its view object.
 */
package com.velrorex.inactivity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The watch pager's pages: the coach, and the coach browser.
 */
class PagesAdapter extends PagerAdapter
{
    final InactivityWearActivity activity;
    /**
     * Views in page order; initPages and the pager's positions both depend on the coach page being
     * at 0 and the browser at 1.
     */
    ArrayList<View> pages = new ArrayList<View>();
    TextView logText;

    PagesAdapter(InactivityWearActivity activity)
    {
        this.activity = activity;
    }

    int getPageCount()
    {
        return pages.size();
    }

    @Override
    public int getCount()
    {
        return getPageCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        View page = pages.get(position);
        // Adds the stored view and returns it as the page key, which is why isViewFromObject can
        // compare by identity.
        container.addView(page, 0);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return (view == object);
    }

    void initPages()
    {
        pages.clear();
        // Inflated without a parent so that instantiateItem can attach the view to the pager
        // later.
        pages.add(activity.inflater.inflate(R.layout.page1_coach, null));
        pages.add(activity.inflater.inflate(R.layout.page2_coaches, null));
        // Makes the pager read getCount again, which is now 2.
        notifyDataSetChanged();

        // These activity fields are set only here, so they stay null until initPages runs, and
        // each later call rebinds them to newly inflated views.
        activity.birdView = (ImageView) pages.get(0).findViewById(R.id.birdView);
        activity.meterView = (ImageView) pages.get(0).findViewById(R.id.meterView);
        activity.sleepButton = (ImageButton) pages.get(0).findViewById(R.id.btnStart);

        activity.characterView = (ImageView) pages.get(1).findViewById(R.id.characterView);
        activity.infoImageView = (ImageView) pages.get(1).findViewById(R.id.infoImageView);
        activity.purchaseButton = (ImageButton) pages.get(1).findViewById(R.id.btnOpenPhone2);
        logText = (TextView) pages.get(1).findViewById(R.id.logText);
    }
}
