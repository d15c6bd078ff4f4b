// Stand-in for the cloud-storage SDK's service provider: one service per process.
package com.alibaba.sdk.android.oss;

public class OSSServiceProvider {

	private static OSSService service = new OSSService();

	public static OSSService getService() {
		return service;
	}
}
