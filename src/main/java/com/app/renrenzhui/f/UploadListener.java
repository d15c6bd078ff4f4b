/*
 * Reports an upload's outcome: URLs on success, result strings on failure.
 */
package com.app.renrenzhui.f;

public interface UploadListener {
	
	
	/**
	 * 成功的回调方法
	 */
	public void onUploadSuccess(String[] fileUrl);
	
	/**
	 * 上传失败的回调方法
	 */
	public void onUploadFailure(String[] resultObj);
}
