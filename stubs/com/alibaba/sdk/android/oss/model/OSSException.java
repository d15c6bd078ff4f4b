package com.alibaba.sdk.android.oss.model;

// Stand-in for the cloud-storage SDK's upload failure.
public class OSSException extends Exception {

	public OSSException(String message) {
		super(message);
	}
}
