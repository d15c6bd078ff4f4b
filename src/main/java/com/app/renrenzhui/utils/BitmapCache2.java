/*
 * Holds one process-wide LRU cache of chat bitmaps keyed by path, created lazily in getInstance
 * and bounded by bitmap bytes.
 */
package com.app.renrenzhui.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 聊天图片的内存缓存（单例，按路径存取）
 */
public class BitmapCache2 {

	private static BitmapCache2 instance;
	private LruCache<String, Bitmap> cache;

	private BitmapCache2() {
		// 最多占用可用内存的 1/8，按字节计
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	/**
	 * synchronized so two threads calling at once cannot create two instances with separate
	 * caches.
	 */
	public static synchronized BitmapCache2 getInstance() {
		if (instance == null) {
			instance = new BitmapCache2();
		}
		return instance;
	}

	/**
	 * Null keys or bitmaps are dropped here because LruCache.put throws on null.
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		if (key != null && bitmap != null) {
			cache.put(key, bitmap);
		}
	}

	public Bitmap getBitmap(String key) {
		return key == null ? null : cache.get(key);
	}
}
