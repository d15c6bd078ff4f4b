package com.app.renrenzhui.f;

/**
 * 回调接口
 */
public interface ResultCallback {
	
	/**
	 * 传回数据
	 * @param data 传回的数据，使用前请判断类型
	 * @param flag 以不同的标志进行区分
	 * @throws Exception 处理出错时抛出
	 */
	public void onGetResult(Object data, int flag) throws Exception;

}
