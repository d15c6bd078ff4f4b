/*
 * Shows one chat image full screen in a zoomable view and closes on tap. A uri extra is shown
 * directly. Otherwise a remotepath extra is looked up in the cache directory under its last path
 * segment and downloaded there first if missing. Showing a file goes through PhotoLoadTask with
 * the progress bar and the screen size, while the download runs on its own thread and hands back
 * to the UI thread either to show the file or to show the fallback image.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.image.PhotoLoadTask;
import com.app.renrenzhui.view.photoview.PhotoView;
import com.app.renrenzhui.view.photoview.PhotoViewAttacher;
import com.easemob.chat.EMChatConfig;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;

import java.io.File;
import java.util.HashMap;

/**
 * 聊天大图：extra uri（本地文件）或 remotepath（先下载到本地），点击关闭
 */
public class ShowBigImage extends BaseActivity {

	private PhotoView image;
	private ProgressBar loadLocalPb;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.chat_big_image);
		image = (PhotoView) findView(R.id.chat_big_image);
		loadLocalPb = (ProgressBar) findView(R.id.chat_big_progress);
		image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
		Uri uri = getIntent().getParcelableExtra("uri");
		String remotePath = getIntent().getStringExtra("remotepath");
		// uri wins when both extras are present; with neither, nothing is loaded.
		if (uri != null) {
			showImage(uri.getPath());
		} else if (remotePath != null) {
			// The cache file is named after the text after the last slash, so a remote path ending
			// in "/abc" becomes abc in the cache directory, and a second open of the same image
			// skips the download.
			File file = new File(getCacheDir(), remotePath.substring(remotePath.lastIndexOf('/') + 1));
			if (file.exists()) {
				showImage(file.getPath());
			} else {
				downloadImage(remotePath, file.getPath());
			}
		}
	}

	private void showImage(String path) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Passes the screen's pixel width and height to the task together with the view and the
		// progress bar.
		new PhotoLoadTask(this, path, image, loadLocalPb, metrics.widthPixels, metrics.heightPixels).execute();
	}

	/** 下载大图到本地后显示，失败显示默认图 */
	private void downloadImage(final String remotePath, final String localPath) {
		// The progress bar shows for the whole download.
		loadLocalPb.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpFileManager httpFileMgr = new HttpFileManager(ShowBigImage.this, EMChatConfig.getInstance().getStorageUrl());
				httpFileMgr.downloadFile(remotePath, localPath, new HashMap<String, String>(), new CloudOperationCallback() {

					@Override
					public void onSuccess(String result) {
						runOnUiThread(new Runnable() {
							public void run() {
								showImage(localPath);
							}
						});
					}

					@Override
					public void onProgress(int progress) {
					}

					@Override
					public void onError(String msg) {
						// A failed download deletes the file at the local path, so the next open
						// does not find a broken file and downloads again.
						new File(localPath).delete();
						runOnUiThread(new Runnable() {
							public void run() {
								loadLocalPb.setVisibility(View.INVISIBLE);
								image.setImageResource(R.drawable.signin_local_gallry);
							}
						});
					}
				});
			}
		}).start();
	}
}
