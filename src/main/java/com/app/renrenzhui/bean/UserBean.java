/*
 * Holds the logged-in user's profile as the server returns it, with every scalar value kept as a
 * string, plus a list of custom addresses and one mailing address. Coded values such as auth,
 * level, gender and pay_status are compared as strings, for example "2" for a set pay password. It
 * is Serializable so it can be passed in Intent extras. Account, contact, IM, practice-number and
 * firm-name fields have setters, while the firm leader and address, identity, expertise and
 * address fields can only be read here.
 */
package com.app.renrenzhui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 登录用户。由服务端返回的 value 填充（键名即字段名），UserHelper 把其中一部分存入 "config"。
 */
public class UserBean implements Serializable {
	/**
	 * A fixed version id lets serialized copies be read back by builds whose fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	/** 用户ID */
	private String id;
	/** 登录令牌 */
	private String token;
	/** 认证状态：2 已认证，3/4 需重新提交 */
	private String auth;
	/** 等级：1 普通，2 认证，3 VIP */
	private String level;
	private String nick;
	/** 真实姓名 */
	private String name;
	private String phone;
	private String email;
	/** 头像地址 */
	private String face_uri;
	private String type;
	/** 支付密码：1 未设置，2 已设置 */
	private String pay_status;
	/** 环信账号 */
	private String im_usr;
	/**
	 * Password for the IM account in im_usr.
	 */
	private String im_pwd;
	private String im_status;
	/** 执业证号 */
	private String lawyer_num;
	/** 律所 */
	private String lawyer_firm;
	/** 律所负责人 */
	private String lawyer_firm_leader;
	/**
	 * Region of the firm, kept apart from the street-level detail address.
	 */
	private String lawyer_firm_province;
	private String lawyer_firm_city;
	private String lawyer_firm_district;
	private String lawyer_detail_address;
	/** 性别：1 男，2 女 */
	private String gender;
	/** 民族 */
	private String nation;
	/** 身份证号 */
	private String id_number;
	/** 擅长领域（R.array.persional_items_business 的下标） */
	private String expertise_1;
	/**
	 * Uses the same indexing as expertise_1.
	 */
	private String expertise_2;
	private String expertise_3;
	/** 邮寄地址 */
	private List<MailingAdressBean> private_custom_addr;
	/** 通讯地址 */
	private MailingAdressBean mailing_addr;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Returned as a string; a check written as "2".equals(getAuth()) also handles null without
	 * throwing.
	 */
	public String getAuth() {
		return auth;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFace_uri() {
		return face_uri;
	}

	public void setFace_uri(String face_uri) {
		this.face_uri = face_uri;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPay_status() {
		return pay_status;
	}

	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}

	public String getIm_usr() {
		return im_usr;
	}

	public void setIm_usr(String im_usr) {
		this.im_usr = im_usr;
	}

	public String getIm_pwd() {
		return im_pwd;
	}

	public void setIm_pwd(String im_pwd) {
		this.im_pwd = im_pwd;
	}

	public String getIm_status() {
		return im_status;
	}

	public void setIm_status(String im_status) {
		this.im_status = im_status;
	}

	public String getLawyer_num() {
		return lawyer_num;
	}

	public void setLawyer_num(String lawyer_num) {
		this.lawyer_num = lawyer_num;
	}

	public String getLawyer_firm() {
		return lawyer_firm;
	}

	public void setLawyer_firm(String lawyer_firm) {
		this.lawyer_firm = lawyer_firm;
	}

	public String getLawyer_firm_leader() {
		return lawyer_firm_leader;
	}

	public String getLawyer_firm_province() {
		return lawyer_firm_province;
	}

	public String getLawyer_firm_city() {
		return lawyer_firm_city;
	}

	public String getLawyer_firm_district() {
		return lawyer_firm_district;
	}

	public String getLawyer_detail_address() {
		return lawyer_detail_address;
	}

	public String getGender() {
		return gender;
	}

	public String getNation() {
		return nation;
	}

	public String getId_number() {
		return id_number;
	}

	/**
	 * The index is a string and must be parsed before it can select an entry of the array.
	 */
	public String getExpertise_1() {
		return expertise_1;
	}

	public String getExpertise_2() {
		return expertise_2;
	}

	public String getExpertise_3() {
		return expertise_3;
	}

	/**
	 * Null until set by whatever fills this bean, since the field has no initializer.
	 */
	public List<MailingAdressBean> getPrivate_custom_addr() {
		return private_custom_addr;
	}

	public MailingAdressBean getMailing_addr() {
		return mailing_addr;
	}
}
