/*
 * Feeds the activity's ViewPager four pages that populatePages inflates once and reuses, instead
 * of inflating one per position. populatePages also finds the coach images and adopt buttons on
 * the store page and stores them in the activity's fields, so it must run before
 * updatePackageImages. instantiateItem and destroyItem only attach and detach these held views.
 */
package com.velrorex.inactivity;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;

class PagesAdapter extends PagerAdapter {
	final InactivityActivity activity;
	ArrayList<View> pages = new ArrayList<View>();

	PagesAdapter(InactivityActivity activity) {
		this.activity = activity;
	};

	@Override
	public int getCount() {
		// Must equal the number of pages populatePages adds; a larger count makes pages.get fail
		// in instantiateItem.
		return 4;
	};

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = pages.get(position);
		// The view itself is returned as the key, so isViewFromObject compares identity.
		container.addView(page, 0);
		return page;
	};

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in pages, so the same instance with its state is attached again when it
		// comes back.
		container.removeView((View) object);
	};

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return (view == object);
	};

	public void populatePages() {
		// Clearing first keeps the list at four pages if this is called again.
		pages.clear();
		pages.add(activity.inflater.inflate(R.layout.page1_tutorial,
				null));
		pages.add(activity.inflater.inflate(R.layout.page2_how_to_select,
				null));

		pages.add(activity.inflater.inflate(R.layout.page3_pet_store,
				null));
		pages.add(activity.inflater.inflate(R.layout.page4_other_apps,
				null));

		activity.log("PRELOADED PACKS");

		// Index 2 is page3_pet_store, and every coach view is found there.
		activity.birdImage = (ImageView) pages.get(2).findViewById(R.id.birdA);
		activity.lazyImage = (ImageView) pages.get(2).findViewById(R.id.lazyA);
		activity.dokiImage = (ImageView) pages.get(2).findViewById(R.id.heartA);
		activity.fitImage = (ImageView) pages.get(2).findViewById(R.id.fitA);
		activity.catImage = (ImageView) pages.get(2).findViewById(R.id.catA);

		activity.birdAdoptButton = (ImageButton) pages.get(2).findViewById(
				R.id.btnAdoptionBird);
		activity.lazyAdoptButton = (ImageButton) pages.get(2).findViewById(
				R.id.btnAdoptionLazy);
		activity.dokiAdoptButton = (ImageButton) pages.get(2).findViewById(
				R.id.btnAdoptionDoki);
		activity.fitAdoptButton = (ImageButton) pages.get(2).findViewById(
				R.id.btnAdoptionFit);
		activity.catAdoptButton = (ImageButton) pages.get(2).findViewById(
				R.id.btnAdoptionCat);

		// Looked up in the activity's own view hierarchy rather than in an inflated page.
		activity.otherAppsButton = (Button) activity
				.findViewById(R.id.btn_otherapps);

	};
}
