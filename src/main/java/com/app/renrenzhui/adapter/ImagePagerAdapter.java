/*
 * Builds one zoomable PhotoView per URL for a ViewPager and loads each image through the shared
 * FileNameUtils loader and options. The context given to the constructor is also checked for the
 * tap and download-success listener interfaces. Each callback is wired only when the context
 * implements that interface; otherwise the pages work without it.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.app.renrenzhui.utils.FileNameUtils;
import com.app.renrenzhui.view.photoview.PhotoView;
import com.app.renrenzhui.view.photoview.PhotoViewAttacher;
import com.app.renrenzhui.view.photoview.PhotoViewListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 大图浏览：每页一个PhotoView加载一个网络图片。
 * 点击和加载成功的回调取自Context（它实现了对应接口时）。
 */
public class ImagePagerAdapter extends PagerAdapter {

	private Context context;
	private List<String> urls;

	public ImagePagerAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	/**
	 * Lets the host find the URL of a page, such as the one now shown.
	 */
	public String getUrl(int position) {
		return urls.get(position);
	}

	@Override
	public int getCount() {
		return urls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PhotoView photoView = new PhotoView(context);
		if (context instanceof PhotoViewAttacher.OnViewTapListener) {
			photoView.setOnViewTapListener((PhotoViewAttacher.OnViewTapListener) context);
		}
		// Kept final so the load callback reports the URL this page was built for.
		final String url = urls.get(position);
		FileNameUtils.imageLoader.displayImage(url, photoView, FileNameUtils.imageOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Success is reported only for a completed load; a failed load gives no
						// callback here.
						if (context instanceof PhotoViewListener.OnDownLoadListener) {
							((PhotoViewListener.OnDownLoadListener) context).downLoadSuccess(url);
						}
					}
				});
		container.addView(photoView);
		return photoView;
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
