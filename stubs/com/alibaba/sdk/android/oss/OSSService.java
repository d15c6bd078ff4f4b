// Stand-in for the cloud-storage SDK's service: global settings and the signed PUT of an object
// to <oss.endpoint><bucket>/<objectKey> (system property), else http://<bucket>.<hostId>/<objectKey>.
package com.alibaba.sdk.android.oss;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OSSService {

	private Context context;
	private String hostId;
	private AccessControlList acl;
	private TokenGenerator tokenGenerator;
	private long timeOffsetMillis;
	private ClientConfiguration configuration = new ClientConfiguration();

	public void setApplicationContext(Context context) {
		this.context = context;
	}

	public void setGlobalDefaultHostId(String hostId) {
		this.hostId = hostId;
	}

	public void setGlobalDefaultACL(AccessControlList acl) {
		this.acl = acl;
	}

	/** 替身只有一种签名方式：由TokenGenerator签名 */
	public void setAuthenticationType(AuthenticationType type) {
	}

	public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	/** 以给定的标准时间校正请求的Date头 */
	public void setCustomStandardTimeWithEpochSec(long epochSec) {
		timeOffsetMillis = epochSec * 1000 - System.currentTimeMillis();
	}

	public void setClientConfiguration(ClientConfiguration configuration) {
		this.configuration = configuration;
	}

	public OSSBucket getOssBucket(String bucketName) {
		return new OSSBucket(bucketName);
	}

	public OSSData getOssData(OSSBucket bucket, String objectKey) {
		return new OSSData(this, bucket, objectKey);
	}

	/**
	 * 在后台线程签名并上传，然后在主线程回调一次onSuccess或onFailure（OSSData.uploadInBackground调用）
	 */
	public void putObject(final String bucket, final String objectKey, final byte[] data,
			final String contentType, final SaveCallback callback) {
		final Handler handler = new Handler(context.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final String error = put(bucket, objectKey, data, contentType);
				handler.post(new Runnable() {
					public void run() {
						if (error == null) {
							// Progress is reported once, with the full length, and only after the
							// upload has finished; the real SDK reports it while the bytes are
							// being sent.
							callback.onProgress(objectKey, data.length, data.length);
							callback.onSuccess(objectKey);
						} else {
							callback.onFailure(objectKey, new OSSException(error));
						}
					}
				});
			}
		}).start();
	}

	/** 返回null表示成功，否则为失败原因 */
	private String put(String bucket, String objectKey, byte[] data, String contentType) {
		try {
			String md5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(data), Base64.NO_WRAP);
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			String date = format.format(new Date(System.currentTimeMillis() + timeOffsetMillis));
			String ossHeaders = acl == null ? "" : "x-oss-object-acl:" + acl.getHeaderValue() + "\n";
			String token = tokenGenerator.generateToken("PUT", md5, contentType, date, ossHeaders,
					"/" + bucket + "/" + objectKey);
			String endpoint = System.getProperty("oss.endpoint");
			String url = endpoint != null ? endpoint + bucket + "/" + objectKey
					: "http://" + bucket + "." + hostId + "/" + objectKey;
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			try {
				conn.setConnectTimeout(configuration.getConnectTimeout());
				conn.setReadTimeout(configuration.getSocketTimeout());
				conn.setRequestMethod("PUT");
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(data.length);
				conn.setRequestProperty("Date", date);
				conn.setRequestProperty("Content-Type", contentType);
				conn.setRequestProperty("Content-MD5", md5);
				if (acl != null) {
					conn.setRequestProperty("x-oss-object-acl", acl.getHeaderValue());
				}
				conn.setRequestProperty("Authorization", token);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
				int code = conn.getResponseCode();
				return code == HttpURLConnection.HTTP_OK ? null : "HTTP " + code;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return e.toString();
		}
	}
}
