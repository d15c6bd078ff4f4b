/*
 * One bill entry with its time, type and amount, plus a last_time value used as a paging cursor,
 * all kept as strings.
 */
package com.app.renrenzhui.pay.bean;

/**
 * 账单中的一笔资金变动（custom_zhuipay_bill / custom_zhuipay_frozen_bill）。
 */
public class BillBean {
	/** 时间 */
	private String bill_time;
	/** 类型，如 提现/托管/退回 */
	private String bill_type;
	/** 金额 */
	private String amount;
	/** 翻页游标 */
	private String last_time;

	public String getBill_time() {
		return bill_time;
	}

	public String getBill_type() {
		return bill_type;
	}

	public String getAmount() {
		return amount;
	}

	public String getLast_time() {
		return last_time;
	}
}
