/*
 * Holds a nested single-method listener interface that is handed a String URL.
 */
package com.app.renrenzhui.view.photoview;

/**
 * 大图加载的回调
 */
public class PhotoViewListener {

	/** 图片加载成功 */
	public interface OnDownLoadListener {
		void downLoadSuccess(String url);
	}
}
