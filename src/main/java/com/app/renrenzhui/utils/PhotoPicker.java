/*
 * Lets the user take a photo or pick one from the gallery and returns it as a Bitmap.
 * showPickDialog starts one of two activities for result with this class's request codes; the
 * owning Activity must forward its onActivityResult arguments to onActivityResult here, which
 * tells them apart by request code. Camera results are read from the "data" extra of the returned
 * Intent, while gallery results are decoded from the returned Uri in two passes, first for size
 * and then downsampled.
 */
package com.app.renrenzhui.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.app.renrenzhui.R;

import java.io.InputStream;

/**
 * 选取一张照片：拍照或从图库选择，结果在 Activity 的 onActivityResult 中交给本类解码
 */
public class PhotoPicker {

	/**
	 * The owning Activity can pass every result through; codes other than these two yield null.
	 */
	private static final int REQUEST_CAMERA = 0x7101;
	private static final int REQUEST_GALLERY = 0x7102;
	/** 图库图片解码后的最长边（px） */
	private static final int MAX_SIZE = 800;

	/**
	 * Launches the pick activities and supplies the ContentResolver that reads the chosen image.
	 */
	private Activity activity;

	public PhotoPicker(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 弹出"拍照 / 从图库选择"（R.array.picks_item）
	 */
	public void showPickDialog() {
		new ActionSheetDialog(activity).builder().setCancelable(true).setCanceledOnTouchOutside(true)
				.addSheetItems(activity.getResources().getStringArray(R.array.picks_item),
						new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Item 0 of R.array.picks_item is the camera; any other index
								// opens the gallery.
								if (which == 0) {
									// No output Uri is given, so the camera returns a small bitmap
									// in the "data" extra instead of writing a file.
									activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
											REQUEST_CAMERA);
								} else {
									Intent intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
									intent.setType("image/*");
									activity.startActivityForResult(intent, REQUEST_GALLERY);
								}
							}
						}).show();
	}

	/**
	 * 取消、不是本类发起的请求或解码失败时返回 null
	 */
	public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancellation or an empty Intent ends here before the request code is checked.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return null;
		}
		if (requestCode == REQUEST_CAMERA) {
			Bundle extras = data.getExtras();
			// The cast expects the "data" extra to hold a Bitmap, as camera apps put it there.
			return extras == null ? null : (Bitmap) extras.get("data");
		}
		if (requestCode == REQUEST_GALLERY && data.getData() != null) {
			return decode(data.getData());
		}
		return null;
	}

	private Bitmap decode(Uri uri) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = activity.getContentResolver().openInputStream(uri);
			// The first pass only fills outWidth and outHeight; the stream cannot be rewound, so a
			// second one is opened for the real decode.
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int sample = 1;
			// Doubles until the longest side divided by the sample is at most 800: 3000px gives 4
			// (750px), 1600px gives 2 (800px).
			while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIZE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = activity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
			// A missing file, a refused permission or a failed decode all end as null.
			return null;
		}
	}
}
