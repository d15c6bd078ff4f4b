// Stand-in for the cloud-storage SDK's signer: returns the Authorization value for one request.
package com.alibaba.sdk.android.oss.model;

public interface TokenGenerator {

	String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
			String resource);
}
