// Stand-in for the cloud-storage SDK's upload failure.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {

	public OSSException(String message) {
		super(message);
	}
}
