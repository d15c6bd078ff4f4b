/*
 * Backs a ViewPager with a fixed list of ready-made views, adding a page's view to the container
 * when the pager asks for it and removing it when the page is dropped.
 */
package com.app.renrenzhui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 引导页：每页是一个现成的 View。
 */
public class GuidePagerAdapter extends PagerAdapter {

	private ArrayList<View> views;

	public GuidePagerAdapter(ArrayList<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view itself is the page key, which is why isViewFromObject compares by identity; a
		// view must not already have a parent when added, or addView throws.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
