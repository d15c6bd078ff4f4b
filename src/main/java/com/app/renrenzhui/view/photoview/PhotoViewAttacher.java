/*
 * Declares a callback interface that reports a tap on a view, with the tap's x and y.
 */
package com.app.renrenzhui.view.photoview;

import android.view.View;

/**
 * PhotoView的回调
 */
public class PhotoViewAttacher {

	/** 点击图片 */
	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
