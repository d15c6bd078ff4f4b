/*
 * Holds one recommended lawyer as strings only, covering name, firm, region, avatar, rating, level
 * and a paging value, with getters and no setters.
 */
package com.app.renrenzhui.bean;

/**
 * 推荐律师（recommend_lawyer_list 的一行）。
 */
public class LawyerInfo {
	private String user_id;
	private String user_name;
	/** 评分，浮点数字符串 */
	private String evaluation;
	private String law_firm;
	private String province;
	private String city;
	private String district;
	private String face_uri;
	/** 翻页游标 */
	private String update_time;
	private String level;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	/**
	 * The rating is a string, so it must be parsed before any numeric use.
	 */
	public String getEvaluation() {
		return evaluation;
	}

	public String getLaw_firm() {
		return law_firm;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getFace_uri() {
		return face_uri;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public String getLevel() {
		return level;
	}
}
