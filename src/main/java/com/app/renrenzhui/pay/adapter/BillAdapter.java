/*
 * Renders one bill row per entry, showing its time and type as given and its amount formatted by
 * JsonUtils.formatAmount.
 */
package com.app.renrenzhui.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.BaseListAdapter;
import com.app.renrenzhui.adapter.ViewHolderUtil;
import com.app.renrenzhui.pay.bean.BillBean;
import com.app.renrenzhui.utils.JsonUtils;

import java.util.List;

/**
 * 账单：每行一笔资金变动的时间、类型和金额。
 */
public class BillAdapter extends BaseListAdapter<BillBean, ListView> {

	public BillAdapter(Context context, List<BillBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled row is passed in, and all three texts are reset
		// on every call, so reuse shows no stale values.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pay_item_bill, null);
		}
		BillBean bill = list.get(position);

		TextView tv_time = ViewHolderUtil.findView(convertView, R.id.pay_item_bill_time);
		TextView tv_type = ViewHolderUtil.findView(convertView, R.id.pay_item_bill_type);
		TextView tv_amount = ViewHolderUtil.findView(convertView, R.id.pay_item_bill_amount);

		tv_time.setText(bill.getBill_time());
		tv_type.setText(bill.getBill_type());
		tv_amount.setText(JsonUtils.formatAmount(bill.getAmount()));
		return convertView;
	}
}
