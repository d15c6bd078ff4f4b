/*
 * Downloads one file from a URL on an AsyncTask worker thread and writes it to savePath +
 * fileName. While it reads, it posts progress messages to the given Handler, and afterwards it
 * passes a result code to the listener on the main thread. start builds the task, attaches the
 * listener and executes it with the URL as its only parameter.
 */
package com.app.renrenzhui.http;

import android.os.AsyncTask;
import android.os.Handler;

import com.app.renrenzhui.f.ResultCallback;
import com.app.renrenzhui.utils.FileUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkDownloadTask extends AsyncTask<String, Object, Void> {
	private ResultCallback listener;
	private String savePath, fileName;
	private int progress = 0;
	/**
	 * Stays 200 unless any step of the download throws, in which case it becomes -1; onPostExecute
	 * hands it to the listener.
	 */
	private int resultCode = 200;
	private Handler handler;

	public ApkDownloadTask(String savePath, String fileName, Handler handler) {
		this.savePath = savePath;
		this.fileName = fileName;
		this.handler = handler;
	}

	public static void start(String savePath, String fileName, String uri,
			Handler handler, ResultCallback listener) {
		ApkDownloadTask down = new ApkDownloadTask(savePath, fileName, handler);
		down.listener = listener;
		down.execute(uri);
	}

	@Override
	protected Void doInBackground(String... params) {
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(params[0]);
			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			int fileSize = conn.getContentLength();
			is = conn.getInputStream();

			FileUtils2.createDirectory(savePath);
			File apkFile = FileUtils2.createFile(savePath + fileName);

			fos = new FileOutputStream(apkFile);
			int count = 0;
			boolean canceled = false;
			byte buf[] = new byte[1024];
			do {
				int numread = is.read(buf);
				// Percent of fileSize read before this chunk, sent as message what 209 with arg1 =
				// percent and arg2 = fileSize. For example, 512 of 2048 bytes gives 25, and the
				// read that returns -1 reports the full count.
				progress = (int) (((float) count / fileSize) * 100);
				// update progress
				handler.obtainMessage(209,
						progress, fileSize).sendToTarget();
				count += numread;
				// A read of -1 marks the end of the stream and ends the loop; nothing is written
				// for it.
				if (numread <= 0) {
					break;
				}
				fos.write(buf, 0, numread);
			} while (!canceled);
			fos.close();
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
			resultCode = -1;
		} finally {
			try {
				if (fos != null) fos.close();
				if (is != null) is.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			if (null != listener) {
				listener.onGetResult(null, resultCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
