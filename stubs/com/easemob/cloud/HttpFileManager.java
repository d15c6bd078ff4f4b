// Stand-in for the chat SDK's file downloader: an HTTP GET of the attachment to a local file.
package com.easemob.cloud;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpFileManager {

	private String storageUrl;

	public HttpFileManager(Context context, String storageUrl) {
		this.storageUrl = storageUrl;
	}

	/**
	 * 下载文件到本地路径（阻塞调用）。相对地址接在存储服务器地址之后；进度0-100
	 */
	public void downloadFile(String remoteUrl, String localPath, Map<String, String> headers,
			CloudOperationCallback callback) {
		String error;
		try {
			error = download(remoteUrl, localPath, headers, callback);
		} catch (Exception e) {
			error = e.toString();
		}
		if (error == null) {
			callback.onSuccess(localPath);
		} else {
			callback.onError(error);
		}
	}

	private String download(String remoteUrl, String localPath, Map<String, String> headers,
			CloudOperationCallback callback) throws Exception {
		if (remoteUrl == null || remoteUrl.length() == 0) {
			return "没有下载地址";
		}
		String url = remoteUrl.startsWith("http") ? remoteUrl : storageUrl + remoteUrl;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return "HTTP " + code;
			}
			long total = conn.getContentLength();
			File file = new File(localPath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			callback.onProgress(0);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int last = 0;
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					done += n;
					int progress = total > 0 ? (int) (done * 100 / total) : 0;
					if (progress > last && progress < 100) {
						last = progress;
						callback.onProgress(progress);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			callback.onProgress(100);
			return null;
		} finally {
			conn.disconnect();
		}
	}
}
