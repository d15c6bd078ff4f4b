// Stand-in for the cloud-storage SDK's object access levels, with the header value each sends.
package com.alibaba.sdk.android.oss.model;

public enum AccessControlList {
	PUBLIC_READ("public-read");

	private String headerValue;

	AccessControlList(String headerValue) {
		this.headerValue = headerValue;
	}

	public String getHeaderValue() {
		return headerValue;
	}
}
