/*
 * Renders each bank card row: an icon chosen from the bank code, the bank name and a masked card
 * number. A hint row shows only when from is 0.
 */
package com.app.renrenzhui.pay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.BaseListAdapter;
import com.app.renrenzhui.adapter.ViewHolderUtil;
import com.app.renrenzhui.pay.bean.BankBean;
import com.app.renrenzhui.utils.BankIconUtils;

import java.util.List;

/**
 * 银行卡列表：图标、银行名、只露后四位的卡号。删除模式（from 0）下提示长按删除。
 */
public class BankAdapter extends BaseListAdapter<BankBean, ListView> {

	/**
	 * Defaults to 0, so the hint shows unless setFrom passes another value.
	 */
	private int from;

	public BankAdapter(Context context, List<BankBean> list) {
		super(context, list);
	}

	/** 0 可删除，1 选择银行卡并返回 */
	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, and every view is set on each call, so a recycled row carries nothing
		// over from its previous card.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.pay_item_bank, null);
		}
		BankBean bank = list.get(position);

		ImageView iv_icon = ViewHolderUtil.findView(convertView, R.id.pay_item_bank_icon);
		TextView tv_name = ViewHolderUtil.findView(convertView, R.id.pay_item_bank_name);
		TextView tv_number = ViewHolderUtil.findView(convertView, R.id.pay_item_bank_number);
		TextView tv_hint = ViewHolderUtil.findView(convertView, R.id.pay_item_bank_hint);

		iv_icon.setImageResource(BankIconUtils.getBankIcon(bank.getBank_code()));
		tv_name.setText(bank.getBank_name());
		String number = bank.getCard_number();
		// Masking example: "6222021234567890" becomes "**** **** **** 7890", while a null number
		// or one of four or fewer characters is shown unchanged.
		if (number != null && number.length() > 4) {
			number = "**** **** **** " + number.substring(number.length() - 4);
		}
		tv_number.setText(number);
		tv_hint.setVisibility(from == 0 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
