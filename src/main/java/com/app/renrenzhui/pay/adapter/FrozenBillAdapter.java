/*
 * A subclass of BillAdapter for frozen-amount bills that adds nothing, so its rows look and bind
 * exactly as in BillAdapter.
 */
package com.app.renrenzhui.pay.adapter;

import android.content.Context;

import com.app.renrenzhui.pay.bean.BillBean;

import java.util.List;

/**
 * 托管金额的账单，行与 BillAdapter 相同。
 */
public class FrozenBillAdapter extends BillAdapter {

	public FrozenBillAdapter(Context context, List<BillBean> list) {
		super(context, list);
	}
}
