/*
 * Fills one reusable row per debt entry. The debt type picks the type label, its color, the debtor
 * wording and the money text. The point-order flag then picks how amount and money are laid out
 * and whether a status icon shows. The flag is set through setFromPointOrder and read on each
 * getView, so a change takes effect on the next redraw. debtList is the same list reference passed
 * to the base class, so getCount and getView index the same entries.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.bean.HomeListViewInfo;
import com.app.renrenzhui.utils.JsonUtils;

import java.util.List;

/**
 * 债务列表
 *
 */
public class DebtListAdapter extends BaseListAdapter {
	private LayoutInflater inflater;
	private List<HomeListViewInfo> debtList;
	/**
	 * Defaults to false, so rows show no status icon, and amount and money sit in separate views
	 * until setFromPointOrder(true) is called.
	 */
	private boolean isFromPointOrder = false;
	

	public DebtListAdapter(Context c, List list) { 
		super(c, list);
		inflater = LayoutInflater.from(c);
		this.debtList = list;
	}
	
	public void setFromPointOrder(boolean isPointOrder){
		this.isFromPointOrder = isPointOrder;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as it is, so the views below are set again for the entry at
		// this position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_listview_item, null);
		}
		HomeListViewInfo recommendInfo = debtList.get(position);
		
		TextView tv_amount = ViewHolderUtil.findView(convertView, R.id.custom_listView_item_tvCreditaCount);
		TextView tv_debtor = ViewHolderUtil.findView(convertView, R.id.custom_listView_item_tvCreaditor);
		TextView tv_deposit = ViewHolderUtil.findView(convertView, R.id.custom_listView_item_tvDeposit);
		TextView tv_money = ViewHolderUtil.findView(convertView, R.id.custom_listView_item_tvMoneyConnt);
		TextView tv_right_arrow = ViewHolderUtil.findView(convertView, R.id.tv_right_arrow);
		TextView custom_listView_item_tvType = ViewHolderUtil.findView(convertView, R.id.custom_listView_item_tvType);
		ImageView icon_right_status = ViewHolderUtil.findView(convertView, R.id.icon_right_status);
		
		// For a debt type other than "1", "2" or "3" no branch runs, so the type label is set to
		// the empty string and the money text stays empty.
		String type = "";
		String money = "";
		if ("1".equals(recommendInfo.getDebt_type())) { // 追
			type ="追";
			// A ratio of 10, for example, gives "佣金:10%".
			money = "佣金:"+recommendInfo.getDebt_comission_ratio()+"%";
			custom_listView_item_tvType.setTextColor(context.getResources().getColor(R.color.text_color_zhui));
			tv_debtor.setText("债务人:"+"("+recommendInfo.getDebter_city()+")"+recommendInfo.getDebter_name());
			tv_deposit.setVisibility(View.VISIBLE);
			tv_deposit.setText("已托管佣金:"+JsonUtils.formatAmount(recommendInfo.getDebt_bond()));
			
		}else if("2".equals(recommendInfo.getDebt_type())){ //赏
			type ="赏";
			// Unlike type "1", the range value is appended as it is, with no percent sign.
			money = "赏金比例:"+recommendInfo.getDebt_comission_range();
			custom_listView_item_tvType.setTextColor(context.getResources().getColor(R.color.text_color_shang));
			tv_debtor.setText("被执行人:"+"("+recommendInfo.getDebter_city()+")"+recommendInfo.getDebter_name());
			tv_deposit.setVisibility(View.VISIBLE);
			
			tv_deposit.setText("已托管赏金:"+JsonUtils.formatAmount(recommendInfo.getDebt_bond()));
		} else if ("3".equals(recommendInfo.getDebt_type())) { // 转
			// Type "3" hides the deposit line, and types "1" and "2" make it visible again, which
			// matters when a recycled row came from a type "3" entry.
			tv_deposit.setVisibility(View.GONE);
			type ="转";
			money = "转让金:"+JsonUtils.formatAmount(recommendInfo.getDebt_transfer_price());
			custom_listView_item_tvType.setTextColor(context.getResources().getColor(R.color.text_color_zhuan));
			tv_debtor.setText("债务人:"+"("+recommendInfo.getDebter_city()+")"+recommendInfo.getDebter_name());
			
		}
		custom_listView_item_tvType.setText(type);
		tv_right_arrow.setText(recommendInfo.getInfo());

		if(isFromPointOrder){
			// The icon's drawable follows appoint_flg: "1" and "2" pick their own drawables, and
			// any other value, null included, gets the third.
			icon_right_status.setVisibility(View.VISIBLE);
			// 处理收订状态（未操作、接单、拒单）
			if("1".equals(recommendInfo.getAppoint_flg())){
				icon_right_status.setBackgroundResource(R.drawable.icon_order_received);
			}else if("2".equals(recommendInfo.getAppoint_flg())){
				icon_right_status.setBackgroundResource(R.drawable.icon_order_refuse);
			}else{
				icon_right_status.setBackgroundResource(R.drawable.icon_order_unreceive);
			}
			
			// In point-order mode tv_money is left as it is, and the money text follows the amount
			// after three spaces.
			tv_amount.setText(recommendInfo.getDebt_category() + ":" + JsonUtils.formatAmount(recommendInfo.getDebt_price()) 
					+ "   " +  money);
		}else{
			icon_right_status.setVisibility(View.GONE);
			// Here the amount view gets only the category, a colon and the formatted price, and
			// the money text goes to its own view.
			tv_amount.setText(recommendInfo.getDebt_category() + ":" + JsonUtils.formatAmount(recommendInfo.getDebt_price()));
			tv_money.setText(money);
		}

		return convertView;
	}

}
