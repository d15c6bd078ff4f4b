/*
 * Carries the server's version check result: the update flag, new version, release notes and
 * package URL, readable only through getters, with no setters.
 */
package com.app.renrenzhui.bean;

/**
 * 版本信息（system_common_property）。
 */
public class VersionBean {
	/** 2 有新版本，1 已是最新 */
	private String is_update;
	private String version_update;
	/** 更新说明 */
	private String content_update;
	/** 安装包地址 */
	private String url_update;

	public String getIs_update() {
		return is_update;
	}

	public String getVersion_update() {
		return version_update;
	}

	public String getContent_update() {
		return content_update;
	}

	public String getUrl_update() {
		return url_update;
	}
}
