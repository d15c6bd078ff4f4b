/*
 * Holds one home-grid statistic as three strings (title, number and unit), readable only through
 * getters.
 */
package com.app.renrenzhui.bean;

/**
 * 首页九宫格统计项（home 的 statistic）。
 */
public class HomeGridViewInfo {
	private String title;
	private String num;
	private String unit;

	public String getTitle() {
		return title;
	}

	public String getNum() {
		return num;
	}

	public String getUnit() {
		return unit;
	}
}
