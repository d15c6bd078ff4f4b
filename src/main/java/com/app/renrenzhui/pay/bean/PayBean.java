/*
 * Balances of the user's payment account kept as strings: total, available and frozen, plus the
 * password status and real name.
 */
package com.app.renrenzhui.pay.bean;

/**
 * 追付宝账户（custom_zhuipay_account）。
 */
public class PayBean {
	/** 总额 */
	private String amount;
	/** 可用余额 */
	private String available_amount;
	/** 托管金额 */
	private String frozen_amount;
	/** 1 未设置支付密码 */
	private String password_status;
	private String real_name;

	public String getAmount() {
		return amount;
	}

	public String getAvailable_amount() {
		return available_amount;
	}

	public String getFrozen_amount() {
		return frozen_amount;
	}

	public String getPassword_status() {
		return password_status;
	}

	public String getReal_name() {
		return real_name;
	}
}
