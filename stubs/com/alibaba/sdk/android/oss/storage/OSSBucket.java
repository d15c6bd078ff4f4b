// Stand-in for the cloud-storage SDK's bucket handle.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {

	private String bucketName;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}
}
