/*
 * Shows a swipeable guide of three full-screen images, then leads to the login screen. The image
 * set depends on whether the device has a permanent menu key. Each image becomes an ImageView in a
 * list handed to GuidePagerAdapter, and the start button appears only on the last page.
 */
package com.app.renrenzhui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.GuidePagerAdapter;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.utils.LogUtils;

import java.util.ArrayList;

/**
 * 引导页
 */
public class LeadingActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private Context context;
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private ImageView[] indicators = null;
	private Button startButton;
	private PagerAdapter pagerAdapter;
	private ArrayList<View> views;


	private int[] bitmaps;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_guide);
		context = this;

		// Only logged; maxMemory is in bytes, so dividing by 1024 gives kilobytes.
		int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);// 得到可使用的最大内存
		LogUtils.logDebug("TAG", "Max memory is " + memClass + "KB");

		// Devices with a hardware menu key get the 1280 image set, and all others get the 1134
		// set.
		boolean hasmenu = ViewConfiguration.get(this).hasPermanentMenuKey();

		if (hasmenu) {
			bitmaps = new int[]{R.drawable.guide_1_1280, R.drawable.guide_2_1280, R.drawable.guide_3_1280};
		} else {
			bitmaps = new int[]{R.drawable.guide_1_1134, R.drawable.guide_2_1134, R.drawable.guide_3_1134};
		}
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_guide_start:
				// Finishing keeps the guide off the back stack once the user moves on.
				startActivity(Activity_Login.class);
				finish();
				break;
		}
	}

	private void init() {
		viewPager = (ViewPager) this.findViewById(R.id.viewpage);
		startButton = (Button) this.findViewById(R.id.bt_guide_start);
		views = new ArrayList<View>();
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		for (int i = 0; i < bitmaps.length; i++) {
			ImageView imageView = new ImageView(context);
			// The image is set as the view background, so it stretches to the view's bounds and
			// the FIT_CENTER scale type does not apply to it.
			imageView.setBackgroundResource(bitmaps[i]);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			views.add(imageView);
		}
		setListner();
	}

	@SuppressWarnings("deprecation")
	private void setListner() {
		startButton.setOnClickListener(this);
		pagerAdapter = new GuidePagerAdapter(views);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		pagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// With three images the button shows only at position 2; ViewPager does not report the
		// first page on setup, so the button's state before any swipe comes from the layout.
		if (position == views.size() - 1) {
			startButton.setVisibility(View.VISIBLE);
		} else {
			startButton.setVisibility(View.INVISIBLE);
		}
	}
}
