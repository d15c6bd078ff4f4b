/*
 * Lists device images grouped by album, and init must supply a ContentResolver before the first
 * query. getImageBuckets caches the grouped list and rebuilds it on request. A rebuild reads image
 * ids, paths and album ids with the newest first, and pairs each image with a thumbnail path
 * looked up by image id.
 */
package com.app.renrenzhui.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.renrenzhui.bean.ImageBucket;
import com.app.renrenzhui.bean.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取媒体库中的图片，按相册（bucket）分组
 */
public class AlbumHelper {

	private static AlbumHelper instance;
	private ContentResolver resolver;
	private List<ImageBucket> buckets;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getInstance() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the resolver is kept, not the context.
		resolver = context.getContentResolver();
	}

	/**
	 * refresh 为 false 时复用上次的结果；每个相册的 imageList 不为 null
	 */
	public List<ImageBucket> getImageBuckets(boolean refresh) {
		// The first call queries even when refresh is false.
		if (buckets == null || refresh) {
			buckets = queryBuckets();
		}
		return buckets;
	}

	private List<ImageBucket> queryBuckets() {
		Map<String, String> thumbnails = queryThumbnails();
		// Insertion order keeps the albums in the order in which their newest image appears, since
		// rows arrive newest first.
		Map<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(2);
				ImageBucket bucket = map.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cursor.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					map.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.setImagePath(cursor.getString(1));
				// An image without a thumbnail row gets a null thumbnail path.
				item.setThumbnailPath(thumbnails.get(cursor.getString(0)));
				bucket.imageList.add(item);
				bucket.count++;
			}
			cursor.close();
		}
		// A null cursor yields an empty list rather than null.
		return new ArrayList<ImageBucket>(map.values());
	}

	/**
	 * 图片 id → 缩略图路径
	 */
	private Map<String, String> queryThumbnails() {
		Map<String, String> map = new HashMap<String, String>();
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// If several thumbnails share an image id, the last one read is kept.
				map.put(cursor.getString(0), cursor.getString(1));
			}
			cursor.close();
		}
		return map;
	}
}
