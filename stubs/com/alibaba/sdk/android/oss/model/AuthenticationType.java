// Stand-in for the cloud-storage SDK's signing modes (the stand-in signs through the TokenGenerator).
package com.alibaba.sdk.android.oss.model;

public enum AuthenticationType {
	ORIGIN_AKSK
}
