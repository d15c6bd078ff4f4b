/*
 * Binds payment rows, each showing a PaymentBean's declare date, receive date, amount, payee and
 * payer as labeled text.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.bean.PaymentBean;

import java.util.List;

public class PaymentListAdapter extends BaseListAdapter<PaymentBean, ListView> {

	public PaymentListAdapter(Context context, List<PaymentBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated without a parent; a recycled row is reused and only its texts are
		// rewritten.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_payment_listitem, null);
		}
		
		PaymentBean paymentBean = list.get(position);
		
		TextView tv_declare_time = ViewHolderUtil.findView(convertView, R.id.tv_declare_time);
		TextView tv_receive_date = ViewHolderUtil.findView(convertView, R.id.tv_receive_date);
		TextView tv_receive_amount = ViewHolderUtil.findView(convertView, R.id.tv_receive_amount);
		TextView tv_receive_name = ViewHolderUtil.findView(convertView, R.id.tv_receive_name);
		TextView tv_pay_name = ViewHolderUtil.findView(convertView, R.id.tv_pay_name);
		
		// Each value is appended to its fixed label as given, with no formatting and no unit.
		tv_declare_time.setText("申报日期："+paymentBean.getDeclare_time());
		tv_receive_date.setText("回款日期："+paymentBean.getReceive_date());
		tv_receive_amount.setText("回款金额："+paymentBean.getReceive_amount());
		tv_receive_name.setText("收款人："+paymentBean.getReceive_name());
		tv_pay_name.setText("付款人："+paymentBean.getPay_name());
		
		return convertView;
	}

}
