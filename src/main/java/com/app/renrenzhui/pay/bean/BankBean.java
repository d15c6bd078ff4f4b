/*
 * A Serializable holder for one bank card or the platform's receiving account, read only through
 * getters. The rrz_ fields carry the platform account, and the others carry the user's card.
 */
package com.app.renrenzhui.pay.bean;

import java.io.Serializable;

/**
 * 银行卡（custom_zhuipay_bank_account / cash_entry），以及平台收款账户（rrz_bank_info）。
 */
public class BankBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized cards readable as long as field changes stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String card_number;
	/** 1..19，对应 R.array.banks */
	private String bank_code;
	private String bank_name;
	/** 1 已绑定，2 未绑定 */
	private String card_bind;
	/** 平台收款账号 */
	private String rrz_bank_account;
	private String rrz_company_name;
	private String rrz_bank_name;
	private String rrz_bank_code;

	public String getCard_number() {
		return card_number;
	}

	public String getBank_code() {
		return bank_code;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getCard_bind() {
		return card_bind;
	}

	public String getRrz_bank_account() {
		return rrz_bank_account;
	}

	public String getRrz_company_name() {
		return rrz_company_name;
	}

	public String getRrz_bank_name() {
		return rrz_bank_name;
	}

	public String getRrz_bank_code() {
		return rrz_bank_code;
	}
}
