/*
 * Pages through a list of picked images, lets the user delete them, and hands the rest back as the
 * result. The list arrives as the tempBitmap extra and the first page as ID. Deleting removes the
 * current item, rebuilds every page and updates the n/N title; deleting the last image leaves at
 * once. Every way out goes through onBackPressed, so the caller always gets RESULT_OK with the
 * remaining list.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.bean.ImageItem;
import com.app.renrenzhui.utils.MediaScanner;
import com.app.renrenzhui.view.ViewPagerFixed;

import java.util.ArrayList;

/**
 * 已选图片浏览：从ID开始翻页，可删除当前图片，返回时带回剩余的tempBitmap
 */
public class Activity_Gallery extends BaseActivity {

	/**
	 * Shared by the adapter, the title and the result; deletes change it in place.
	 */
	private ArrayList<ImageItem> tempBitmap;
	private ViewPagerFixed pager;
	private GalleryAdapter adapter;
	private TextView tv_title;

	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_titlebar_right };

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.gallery_activity);
		tempBitmap = (ArrayList<ImageItem>) getIntent().getSerializableExtra("tempBitmap");
		tv_title = (TextView) findView(R.id.tv_titlebar_title);
		TextView tv_right = (TextView) findView(R.id.tv_titlebar_right);
		tv_right.setText(R.string.gallery_delete);
		tv_right.setVisibility(View.VISIBLE);
		pager = (ViewPagerFixed) findView(R.id.gallery_pager);
		adapter = new GalleryAdapter();
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		// The listener is added after the start page is set, so the first title comes from the
		// showCount call below.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCount();
			}
		});
		showCount();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.tv_titlebar_right:
			// Removes the image of the page now shown; for example, deleting on "2/3" leaves two
			// images and the title then ends in "/2".
			tempBitmap.remove(pager.getCurrentItem());
			// With nothing left the screen closes instead of showing an empty pager, and the
			// result carries an empty list.
			if (tempBitmap.isEmpty()) {
				onBackPressed();
				return;
			}
			adapter.notifyDataSetChanged();
			showCount();
			break;
		default:
			break;
		}
	}

	/** 返回剩余的图片列表 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("tempBitmap", tempBitmap);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 标题显示 n/N */
	private void showCount() {
		tv_title.setText((pager.getCurrentItem() + 1) + "/" + tempBitmap.size());
	}

	private class GalleryAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return tempBitmap.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(Activity_Gallery.this);
			// Each page decodes its bitmap only when the pager creates that page.
			imageView.setImageBitmap(MediaScanner.getBitmap(tempBitmap.get(position).getImagePath()));
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/** 删除后所有页重建 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
