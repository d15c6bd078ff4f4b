/*
 * Asks the system media scanner to index a saved file and decodes downsampled bitmaps for
 * thumbnails.
 */
package com.app.renrenzhui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

/**
 * 媒体库扫描与缩略图解码
 */
public class MediaScanner {

	/** 缩略图最长边（px） */
	private static final int THUMB_SIZE = 200;

	/**
	 * 通知媒体库收录新保存的文件，使图库能看到
	 */
	public static void scanFile(Context context, String path) {
		// A null MIME type list lets the scanner infer the type from the file; no completion
		// callback is registered.
		MediaScannerConnection.scanFile(context, new String[] { path }, null, null);
	}

	/**
	 * 按缩略图尺寸采样解码；文件不可读时返回 null
	 */
	public static Bitmap getBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while half of the sampled longest side is still at least 200, so the
		// result lands between 200 and 399px: a 1000px side gives sample 4, about 250px; sides
		// under 400px keep sample 1.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// An unreadable file leaves the bounds at -1, so sample stays 1 and this decode returns
		// null.
		return BitmapFactory.decodeFile(path, options);
	}
}
