/*
 * Downloads the file attachment of a chat message, passed in as "msgbody", from its remote URL to
 * its local path on a background thread, moving a progress bar as data arrives. On success it
 * opens the local file and closes. On failure it deletes any partial file, shows the error text
 * and closes.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.easemob.chat.EMChatConfig;
import com.easemob.chat.FileMessageBody;
import com.easemob.cloud.CloudOperationCallback;
import com.easemob.cloud.HttpFileManager;
import com.easemob.util.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ShowNormalFileActivity extends BaseActivity {

	private ProgressBar progressBar;
	private File file;
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,Bundle savedInstanceState) {
		setContentView(R.layout.activity_show_file);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		final FileMessageBody messageBody = getIntent().getParcelableExtra("msgbody");
		file = new File(messageBody.getLocalUrl());
		final Map<String, String> headers = new HashMap<String, String>();
		// The share-secret header is sent only when the message carries a non-empty secret.
		if(!TextUtils.isEmpty(messageBody.getSecret())){
			headers.put("share-secret", messageBody.getSecret());
		}
		// The download runs on its own thread. Each callback posts its view changes or its finish
		// call back to the UI thread with runOnUiThread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpFileManager httpFileMgr = new HttpFileManager(ShowNormalFileActivity.this, EMChatConfig.getInstance().getStorageUrl());
				httpFileMgr.downloadFile(messageBody.getRemoteUrl(), messageBody.getLocalUrl(), headers, new CloudOperationCallback() {
					
					@Override
					public void onSuccess(String result) {
						runOnUiThread(new Runnable() {
							public void run() {
								FileUtils.openFile(file, ShowNormalFileActivity.this);
								finish();
							}
						});
					}
					
					@Override
					public void onProgress(final int progress) {
						runOnUiThread(new Runnable() {
							public void run() {
								progressBar.setProgress(progress);
							}
						});
					}
					
					@Override
					public void onError(final String msg) {
						runOnUiThread(new Runnable() {
							public void run() {
								// Removes any partly written file at the local path before the
								// failure is reported.
								if(file != null && file.exists() && file.isFile()) {
									file.delete();
								}
								String failText = getResources().getString(R.string.Failed_to_download_file);
								Toast.makeText(ShowNormalFileActivity.this, failText + msg, Toast.LENGTH_SHORT).show();
								finish();
							}
						});
					}
				});
				
			}
		}).start();
	}
}
