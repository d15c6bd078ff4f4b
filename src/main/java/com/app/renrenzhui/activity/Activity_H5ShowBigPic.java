/*
 * Shows a swipeable pager of full-size images whose URLs and starting index come from the
 * launching Intent, with a "current/total" counter and a save button. url2pic records which URLs
 * have finished loading: every entry starts false and downLoadSuccess flips it to true.
 * setcurrentPage shows the save button only when the current page's image is loaded. Saving
 * downloads the current URL into the pictures directory and asks the media scanner to index the
 * new file; tapping an image closes the screen.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.ImagePagerAdapter;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.f.ResultCallback;
import com.app.renrenzhui.http.ApkDownloadTask;
import com.app.renrenzhui.utils.FileNameUtils;
import com.app.renrenzhui.utils.FileUtils2;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.MediaScanner;
import com.app.renrenzhui.view.ViewPagerFixed;
import com.app.renrenzhui.view.photoview.PhotoViewAttacher;
import com.app.renrenzhui.view.photoview.PhotoViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Activity_H5ShowBigPic extends BaseActivity implements
		PhotoViewAttacher.OnViewTapListener, PhotoViewListener.OnDownLoadListener {

	private ImagePagerAdapter pagerAdapter;
	private ViewPagerFixed mViewPager;
	private String currentImageUrl;// 当前选中图片
	private TextView num;
	private ImageButton save;

	public int[] ids = {};

	private List<String> items = new ArrayList<String>();

	private int pos;

	private Map<String, Boolean> url2pic = new HashMap<String, Boolean>();// 监听图片是否加载成功

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_h5_showbigpic);
		// initFromIntent must run before the adapter is built because it replaces items with the
		// Intent's list, and the adapter receives whatever list items holds at that point.
		init();
		initFromIntent();
		pagerAdapter = new ImagePagerAdapter(this, items);
		mViewPager = (ViewPagerFixed) findViewById(R.id.gallery_viewpager);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(pos);
		// Called directly because setCurrentItem runs before the page listener is attached, so
		// otherwise the counter and save button would not reflect the starting page.
		setcurrentPage(pos);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				setcurrentPage(pos);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	private void init() {
		num = (TextView) findView(R.id.images_num);
		save = (ImageButton) findView(R.id.images_save);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 设置当前位置的数字，以及根据图片加载信息判断当前位置的图片是否是能够保存
	 */
	private void setcurrentPage(int position) {
		currentImageUrl = pagerAdapter.getUrl(position);
		if (num != null) {
			// The displayed position is one-based: index 0 of 5 images reads 1/5.
			num.setText((position + 1) + "/" + items.size());
		}
		if (url2pic != null && url2pic.get(currentImageUrl)) {
			save.setVisibility(View.VISIBLE);
		} else {
			save.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 初始化信息
	 */
	private void initFromIntent() {
		Intent intent = getIntent();
		items = intent.getStringArrayListExtra("picurls");
		pos = intent.getIntExtra("pos", 0);
		// Every URL starts as not loaded, so the save button stays hidden until downLoadSuccess
		// reports that image.
		for (String url : items) {
			url2pic.put(url, false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onSaveToSdClick(View v) {
		if (currentImageUrl != null) {
			// The generated name is captured for the callback so the scanned path matches the
			// downloaded file.
			final String name = FileNameUtils.generateFileName(this);
			LoadingDialog.show(this, "正在保存图片，请稍候...");
			ApkDownloadTask.start(FileUtils2.getPicturesDirectory()+ "iamge/", name,
					currentImageUrl, new Handler(), new ResultCallback() {

						@Override
						public void onGetResult(Object data, int requestCode)
								throws Exception {
							LoadingDialog.dismiss();
							// Only a result code of 200 counts as a successful download; anything
							// else shows a failure toast and skips the media scan.
							if (requestCode != 200) {
								BaseToast.showText(Activity_H5ShowBigPic.this, "下载失败").show();
								return;
							}
							MediaScanner.scanFile(Activity_H5ShowBigPic.this, FileUtils2
									.getPicturesDirectory()
									+ "iamge/" + name);
							BaseToast.showText(Activity_H5ShowBigPic.this, "保存成功").show();
						}
					});
		} else {
			BaseToast.showText(Activity_H5ShowBigPic.this, "下载失败").show();
		}
	}

	@Override
	public void onViewTap(View view, float x, float y) {
		// Any tap on a photo closes the viewer.
		this.finish();
	}

	@Override
	public void downLoadSuccess(String url) {
		// Records the load even for pages not on screen, so swiping to them later shows the save
		// button through setcurrentPage.
		url2pic.put(url, true);
		if (url.equals(currentImageUrl)) {
			save.setVisibility(View.VISIBLE);
		}
	}
}
