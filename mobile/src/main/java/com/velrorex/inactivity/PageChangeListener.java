/*
 * Keeps InactivityActivity.pageIndex equal to the selected page, so the other-apps button can
 * toggle between pages 3 and 0. The scroll callbacks do nothing.
 */
package com.velrorex.inactivity;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
	final InactivityActivity activity;

	PageChangeListener(InactivityActivity activity) {
		this.activity = activity;
	};

	@Override
	public void onPageSelected(int position) {
		activity.pageIndex = position;
	};

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	};

	@Override
	public void onPageScrollStateChanged(int state) {

	};

}
