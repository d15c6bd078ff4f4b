package com.easemob.cloud;

// Stand-in for the chat SDK's file transfer callback.
public interface CloudOperationCallback {

	void onSuccess(String result);

	void onProgress(int progress);

	void onError(String msg);
}
