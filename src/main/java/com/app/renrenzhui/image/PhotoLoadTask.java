/*
 * Decodes a local image scaled to a target size in the background and shows it in a PhotoView,
 * hiding a progress bar when done. onPreExecute sets the initial visibility from the file's
 * rotation, doInBackground runs the decode, and showResult on the UI thread caches the bitmap or
 * substitutes a placeholder.
 */
package com.app.renrenzhui.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.app.renrenzhui.R;
import com.app.renrenzhui.utils.BitmapCache2;
import com.app.renrenzhui.view.photoview.PhotoView;
import com.easemob.util.ImageUtils;

public class PhotoLoadTask extends AsyncTask {

	private String path = null;
	private PhotoView photoView = null;
	private Context context = null;
	private ProgressBar progressBar = null;
	private int width = 0;
	private int height = 0;

	@Override
	protected Object doInBackground(Object[] params) {
		return decodeImage();
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Bitmap) result);
	}

	public PhotoLoadTask(Context context, String path, PhotoView photoView,
			ProgressBar pb, int width, int height) {
		this.context = context;
		this.path = path;
		this.photoView = photoView;
		this.progressBar = pb;
		this.width = width;
		this.height = height;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A nonzero EXIF rotation shows the progress bar and hides the view until decoding ends.
		// An unrotated image leaves the view visible and the progress bar hidden from the start.
		int degree = ImageUtils.readPictureDegree(path);
		if (degree != 0) {
			progressBar.setVisibility(View.VISIBLE);
			photoView.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
			photoView.setVisibility(View.VISIBLE);
		}
	}

	protected Bitmap decodeImage(Void... params) {
		Bitmap bitmap;
		// The width and height given to the constructor are the scale target for decodeScaleImage.
		bitmap = ImageUtils.decodeScaleImage(path, width, height);
		return bitmap;
	}

	protected void showResult(Bitmap result) {
		super.onPostExecute(result);
		progressBar.setVisibility(View.INVISIBLE);
		photoView.setVisibility(View.VISIBLE);
		// Only a successful decode is cached, keyed by path. A failed one shows the
		// signin_local_gallry drawable, which is not cached.
		if (result != null) {
			BitmapCache2.getInstance().putBitmap(path, result);
		} else {
			result = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.signin_local_gallry);
		}
		photoView.setImageBitmap(result);
	}
}
