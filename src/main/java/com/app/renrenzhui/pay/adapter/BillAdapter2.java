package com.app.renrenzhui.pay.adapter;

import android.content.Context;

import com.app.renrenzhui.pay.bean.BillBean;

import java.util.List;

/**
 * 托管金额的账单，行与 BillAdapter 相同。
 */
public class BillAdapter2 extends BillAdapter {

	public BillAdapter2(Context context, List<BillBean> list) {
		super(context, list);
	}
}
