// Stand-in for the cloud-storage SDK's object handle: bytes to PUT under a bucket and key.
package com.alibaba.sdk.android.oss.storage;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.callback.SaveCallback;

public class OSSData {

	private OSSService service;
	private OSSBucket bucket;
	private String objectKey;
	private byte[] data;
	private String contentType;

	public OSSData(OSSService service, OSSBucket bucket, String objectKey) {
		this.service = service;
		this.bucket = bucket;
		this.objectKey = objectKey;
	}

	public void setData(byte[] data, String contentType) {
		this.data = data;
		this.contentType = contentType;
	}

	/** 后台上传，结果在主线程回调 */
	public void uploadInBackground(SaveCallback callback) {
		service.putObject(bucket.getBucketName(), objectKey, data, contentType, callback);
	}
}
