/*
 * Holds one entry of a home list, with its debt id, amounts, commission, bond, debtor name and
 * city, category, type, view count and flags. Each value is a string behind a plain getter and
 * setter. Nothing converts or checks values, so numbers such as browse_number or the ratio arrive
 * as text and must be parsed by whoever reads them. The class is Serializable with a fixed version
 * id, so a whole entry can be passed along.
 */
package com.app.renrenzhui.bean;

import java.io.Serializable;

public class HomeListViewInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 债务ID
	 */
	private String debt_id;
	/**
	 * 债务金额
	 */
	private String debt_price;
	/**
	 * 债务参考催款金额
	 */
	private String debt_comission_price;

	/**
	 * The debtor name is stored as given, and nothing checks it against debter_city.
	 */
	private String debter_name;
	/**
	 * 债务保证金金额
	 */
	private String debt_bond;
	/**
	 * 债务人城市信息
	 */
	private String debter_city;
	/**
	 * 债务种类 已判决或者未判决
	 */
	private String debt_type;
	/**
	 * vip标识
	 */
	private String user_vip;
	/**
	 * 债务创建时间
	 */
	private String debt_create_time;
	/**
	 * publish_user_id, status, count, info and level carry no meaning in this class beyond the
	 * string stored in them.
	 */
	private String publish_user_id;
	private String status;
	/**
	 * count is a String, not a number, so it must be parsed before any comparison or arithmetic,
	 * and parsing a null or non-numeric value fails.
	 */
	private String count;
	private String info;
	/**
	 * 佣金比例
	 */
	private String debt_comission_ratio;
	/**
	 * 债权类型
	 */
	private String debt_category;
	/**
	 * 佣金范围
	 */
	private String debt_comission_range;
	/**
	 * 转让金额
	 */
	private String debt_transfer_price;
	/**
	 * 区分一般转让标志
	 */
	private String appoint_flg;
	/**
	 * 浏览量
	 */
	private String browse_number;
	/**
	 * level is stored and returned as given, and it does not affect any other field.
	 */
	private String level;

	public String getDebt_id() {
		return debt_id;
	}

	public void setDebt_id(String debt_id) {
		this.debt_id = debt_id;
	}

	public String getDebt_price() {
		return debt_price;
	}

	public void setDebt_price(String debt_price) {
		this.debt_price = debt_price;
	}

	/**
	 * The commission price is not computed: a debt_price of "10000" with a ratio of "20" leaves
	 * debt_comission_price at whatever was set, not "2000".
	 */
	public String getDebt_comission_price() {
		return debt_comission_price;
	}

	public void setDebt_comission_price(String debt_comission_price) {
		this.debt_comission_price = debt_comission_price;
	}

	public String getDebter_name() {
		return debter_name;
	}

	public void setDebter_name(String debter_name) {
		this.debter_name = debter_name;
	}

	public String getDebt_bond() {
		return debt_bond;
	}

	public void setDebt_bond(String debt_bond) {
		this.debt_bond = debt_bond;
	}

	public String getDebter_city() {
		return debter_city;
	}

	public void setDebter_city(String debter_city) {
		this.debter_city = debter_city;
	}

	public String getDebt_type() {
		return debt_type;
	}

	public void setDebt_type(String debt_type) {
		this.debt_type = debt_type;
	}

	public String getUser_vip() {
		return user_vip;
	}

	public void setUser_vip(String user_vip) {
		this.user_vip = user_vip;
	}

	public String getDebt_create_time() {
		return debt_create_time;
	}

	public void setDebt_create_time(String debt_create_time) {
		this.debt_create_time = debt_create_time;
	}

	public String getPublish_user_id() {
		return publish_user_id;
	}

	public void setPublish_user_id(String publish_user_id) {
		this.publish_user_id = publish_user_id;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getDebt_comission_ratio() {
		return debt_comission_ratio;
	}

	public void setDebt_comission_ratio(String debt_comission_ratio) {
		this.debt_comission_ratio = debt_comission_ratio;
	}

	public String getDebt_category() {
		return debt_category;
	}

	public void setDebt_category(String debt_category) {
		this.debt_category = debt_category;
	}

	/**
	 * The range string is independent of debt_comission_ratio, so the two can disagree.
	 */
	public String getDebt_comission_range() {
		return debt_comission_range;
	}

	public void setDebt_comission_range(String debt_comission_range) {
		this.debt_comission_range = debt_comission_range;
	}

	/**
	 * debt_transfer_price is separate from debt_price, and the class does not compare the two.
	 */
	public String getDebt_transfer_price() {
		return debt_transfer_price;
	}

	public void setDebt_transfer_price(String debt_transfer_price) {
		this.debt_transfer_price = debt_transfer_price;
	}

	/**
	 * appoint_flg is a string flag, so any test of it is a string comparison made by the caller.
	 */
	public String getAppoint_flg() {
		return appoint_flg;
	}

	public void setAppoint_flg(String appoint_flg) {
		this.appoint_flg = appoint_flg;
	}

	/**
	 * The view count is text, so incrementing it means parsing, adding and setting the result
	 * back.
	 */
	public String getBrowse_number() {
		return browse_number;
	}

	public void setBrowse_number(String browse_number) {
		this.browse_number = browse_number;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

}
