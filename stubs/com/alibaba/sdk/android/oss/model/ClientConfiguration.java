// Stand-in for the cloud-storage SDK's connection settings.
package com.alibaba.sdk.android.oss.model;

public class ClientConfiguration {

	private int connectTimeout = 15 * 1000;
	private int socketTimeout = 15 * 1000;
	/** Kept only: each upload runs on its own thread */
	private int maxConnections = 50;

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getSocketTimeout() {
		return socketTimeout;
	}

	public void setSocketTimeout(int socketTimeout) {
		this.socketTimeout = socketTimeout;
	}

	public void setMaxConnections(int maxConnections) {
		this.maxConnections = maxConnections;
	}
}
