package com.app.renrenzhui.bean;

/**
 * 首页轮播图（home 的 pic_arr）。
 */
public class HomeImageViewInfo {
	/** 图片地址 */
	private String path;
	/** 点击打开的页面，已带查询串 */
	private String uri;

	public String getPath() {
		return path;
	}

	public String getUri() {
		return uri;
	}
}
