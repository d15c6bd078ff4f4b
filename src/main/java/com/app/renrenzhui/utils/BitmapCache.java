/*
 * Loads album-grid images off the main thread and hands them back on the main thread, keeping
 * decoded bitmaps in a memory cache sized by bytes. display checks the cache first, so a hit calls
 * back at once on the caller's thread. A miss queues work on TaskExecutor that decodes the
 * thumbnail file, falls back to a downsampled decode of the source through MediaScanner, caches
 * any result, and posts the callback through a main-looper Handler.
 */
package com.app.renrenzhui.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 相册表格的图片加载：后台解码（先用缩略图，没有再采样原图），内存缓存，回到主线程回调
 */
public class BitmapCache {

	public interface BitmapLoadCallback {
		/**
		 * params[0] 是原图路径
		 */
		void onBitmapLoaded(ImageView iv, Bitmap bmp, Object... params);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Budget is one eighth of the heap limit in bytes; sizeOf reports each bitmap's bytes, so
	 * eviction follows memory use rather than entry count.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	public void display(final ImageView iv, final String thumbPath, final String sourcePath,
			final BitmapLoadCallback callback) {
		// With neither path there is nothing to load, and the callback is never called.
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// The source path is the key whenever present, so a bitmap decoded from a thumbnail is
		// later served for that same source.
		final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
		Bitmap cached = cache.get(key);
		if (cached != null) {
			callback.onBitmapLoaded(iv, cached, sourcePath);
			return;
		}
		TaskExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bmp = null;
				if (!TextUtils.isEmpty(thumbPath)) {
					bmp = BitmapFactory.decodeFile(thumbPath);
				}
				if (bmp == null && !TextUtils.isEmpty(sourcePath)) {
					bmp = MediaScanner.getBitmap(sourcePath);
				}
				if (bmp != null) {
					cache.put(key, bmp);
				}
				final Bitmap result = bmp;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This also runs with a null bitmap when both decodes fail, so receivers
						// must handle null.
						callback.onBitmapLoaded(iv, result, sourcePath);
					}
				});
			}
		});
	}
}
