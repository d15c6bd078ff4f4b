/*
 * Holds one row of the "me" list, built locally through setters: a title, content, an icon
 * resource id and a red-dot flag.
 */
package com.app.renrenzhui.bean;

/**
 * “我的”列表中的一行，本地构造。
 */
public class MeListInfo {
	private String title;
	private String content;
	/** 图标，-1 为无图标 */
	private int imgId;
	/** 是否显示小红点 */
	private boolean hasNew;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * -1 means no icon; a row whose icon was never set holds 0.
	 */
	public int getImgId() {
		return imgId;
	}

	public void setImgId(int imgId) {
		this.imgId = imgId;
	}

	public boolean isHasNew() {
		return hasNew;
	}

	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}
}
