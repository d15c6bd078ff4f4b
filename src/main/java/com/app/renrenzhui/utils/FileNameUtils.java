/*
 * Shares one Universal Image Loader instance with two display presets, builds unique names for
 * uploaded objects and saved pictures, and turns bitmaps into PNG bytes. The static block runs
 * when the class is first touched and configures the loader with defaults if it is not set up yet,
 * so displayImage calls that reach it through this class find it ready. imageOptions copies the
 * avatar preset's caching settings and swaps only the placeholder.
 */
package com.app.renrenzhui.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * 网络图片加载器、上传对象名与图片文件名
 */
public class FileNameUtils {

	/** 共用的图片加载器，第一次用到本类时以默认配置初始化 */
	public static final ImageLoader imageLoader = ImageLoader.getInstance();

	/** 头像的显示选项：内存与磁盘缓存，地址为空或加载失败时显示布局里的头像占位 */
	public static final DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.common_avatar)
			.showImageOnFail(R.drawable.common_avatar).build();

	/** 其他网络图片的显示选项：地址为空或加载失败时显示图片占位 */
	public static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
			.cloneFrom(displayOptions).showImageForEmptyUri(R.drawable.signin_local_gallry)
			.showImageOnFail(R.drawable.signin_local_gallry).build();

	static {
		// Guarded so a configuration already set up elsewhere is kept.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(BaseApplication.getInstance()));
		}
	}

	/**
	 * 云存储对象名，如 "android/1450000000000_3f2a….png"
	 */
	public static String generateObjectKey(Context context) {
		// Millisecond time plus a random UUID with its dashes removed keeps names distinct even
		// for two uploads in the same millisecond.
		return "android/" + System.currentTimeMillis() + "_"
				+ UUID.randomUUID().toString().replace("-", "") + ".png";
	}

	/**
	 * 保存到本地的图片文件名
	 */
	public static String generateFileName(Context context) {
		// Names come from the millisecond clock alone.
		return System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 转为 PNG 字节
	 */
	public static byte[] compressBitmap(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect; the whole encoded image is held
		// in memory.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
