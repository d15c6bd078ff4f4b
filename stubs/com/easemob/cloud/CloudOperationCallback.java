// Stand-in for the chat SDK's file transfer callback.
package com.easemob.cloud;

public interface CloudOperationCallback {

	void onSuccess(String result);

	void onProgress(int progress);

	void onError(String msg);
}
