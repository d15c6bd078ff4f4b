/*
 * Renders debt record rows: fixed label texts from each DebtRecordBean, plus a row of action
 * buttons built at bind time from the record's status. Each button is tagged with its row position
 * and keyed by its drawable id. A click reads the current bean from list and calls the matching
 * ContractActionListener method, so setListener must have been called before any button is tapped.
 */
package com.app.renrenzhui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.bean.DebtRecordBean;
import com.app.renrenzhui.f.ContractActionListener;
import com.app.renrenzhui.utils.DisplayUtils;

import java.util.List;

public class DebtRecordAdapter extends BaseListAdapter<DebtRecordBean, ListView> {

	private ContractActionListener listener;

	public void setListener(ContractActionListener onDebtRecordListener) {
		this.listener = onDebtRecordListener;
	}

	public DebtRecordAdapter(Context context, List<DebtRecordBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.activity_debtrecord_listitem, null);
		}

		DebtRecordBean drbean = list.get(position);

		TextView tv_clue_type = ViewHolderUtil.findView(convertView,
				R.id.tv_clue_type);
		TextView tv_property_value = ViewHolderUtil.findView(convertView,
				R.id.tv_property_value);
		TextView tv_clue_simple_content = ViewHolderUtil.findView(convertView,
				R.id.tv_clue_simple_content);
		TextView tv_clue_bond_amount = ViewHolderUtil.findView(convertView,
				R.id.tv_clue_bond_amount);
		TextView tv_clue_comission_ratio = ViewHolderUtil.findView(convertView,
				R.id.tv_clue_comission_ratio);

		TextView tv_clue_amount = ViewHolderUtil.findView(convertView,
				R.id.tv_clue_amount);
		TextView tv_clue_pay_amount = ViewHolderUtil.findView(convertView,
				R.id.tv_clue_pay_amount);

		// Values are appended to fixed labels and units as the bean returns them; no number
		// formatting happens here.
		tv_clue_comission_ratio.setText("要求赏金比例:"
				+ drbean.getClue_comission_ratio() + "%");
		tv_clue_bond_amount.setText("要求托管赏金:" + drbean.getClue_bond_amount() + "元");
		tv_clue_type.setText("财产类别:" + drbean.getClue_type());
		tv_property_value.setText(drbean.getProperty_value() + "元");
		tv_clue_simple_content.setText("概要信息:" + drbean.getClue_simple_content());
		tv_clue_amount.setText("已确定执行金额:" + drbean.getClue_amount() + "元");
		tv_clue_pay_amount.setText("已支付赏金:" + drbean.getClue_pay_amount() + "元");

		LinearLayout btnLayout = ViewHolderUtil.findView(convertView,
				R.id.btnLayout);
		// A recycled row still holds the previous record's buttons, so they are removed before new
		// ones are added.
		btnLayout.removeAllViews();

		// The value stays -1 when record_status is not a number, which yields only the contact and
		// check-contract buttons.
		int record_status = -1;
		try {
			record_status = Integer.parseInt(drbean.getRecord_status());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		// Contact always comes first and has no divider before it; every later button gets one.
		addButton(btnLayout, R.drawable.btn_contact, position, false);

		// Example: status "1" gives contact | make contract; "2" gives contact | check contract |
		// deal account; "3" gives contact | check contract | evaluation.
		if (record_status == 1) {
			addButton(btnLayout, R.drawable.btn_make_contract, position, true);
		} else {
			addButton(btnLayout, R.drawable.btn_check_contract, position, true);
		}
		if (record_status == 2) {
			addButton(btnLayout, R.drawable.btn_deal_acount, position, true);
		} else if (record_status == 3){
			addButton(btnLayout, R.drawable.btn_contact_evaluation, position, true);
		}
		
		return convertView;
	}

	private void addButton(LinearLayout layout, final int selectorId,
			final int position, boolean isAddDivider) {

		if (isAddDivider) {
			// A divider 1dp wide and 18dp tall, placed before the button.
			ImageView imageView = new ImageView(context);
			ViewGroup.LayoutParams imageLayoutParams = new ViewGroup.LayoutParams(
					DisplayUtils.dip2px(context, 1),
					DisplayUtils.dip2px(context, 18));
			imageLayoutParams.width = DisplayUtils.dip2px(context, 1);
			imageLayoutParams.height = DisplayUtils.dip2px(context, 18);
			imageView.setLayoutParams(imageLayoutParams);
			imageView.setBackgroundResource(R.drawable.divider_debt_record);
			layout.addView(imageView);
		}

		int layoutWidth = DisplayUtils.getScreenWidth(context)
				- DisplayUtils.dip2px(context, 40);
		// Each button takes a third of the screen width less 40dp, minus 6dp. For example, if 40dp
		// is 120px and 6dp is 18px on a 1080px screen, the width is (1080-120)/3-18 = 302px.
		int perWidth = layoutWidth / 3 - DisplayUtils.dip2px(context, 6);

		Button button = new Button(context);
		// The position goes in the tag, so the click handler reads the row the button was bound
		// for.
		button.setTag(position);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				perWidth, DisplayUtils.dip2px(context, 32));
		layoutParams.width = perWidth;
		layoutParams.height = DisplayUtils.dip2px(context, 32);
		button.setLayoutParams(layoutParams);
		button.setBackgroundResource(selectorId);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos = Integer.parseInt(String.valueOf(v.getTag()));
				// The drawable id doubles as the action key; it is final and captured by the
				// anonymous listener.
				switch (selectorId) {
				case R.drawable.btn_contact:
					listener.onContact(list.get(pos).getUser_id());
					break;
				case R.drawable.btn_make_contract:
					listener.onMake_contract(list.get(pos).getRecord_id(),
							list.get(pos).getClue_comission_ratio(), list.get(pos).getClue_bond_amount());
					break;
				case R.drawable.btn_check_contract:
					listener.onCheck_contract(list.get(pos).getRecord_id());
					break;
				case R.drawable.btn_payment:
					listener.onPayment(list.get(pos).getRecord_id(), list.get(pos).getClue_pay_amount());
					break;
				case R.drawable.btn_contact_evaluation:
					listener.onEvaluation(list.get(pos).getRecord_id());
					break;
				case R.drawable.btn_deal_acount:
					// Deal account passes the whole bean rather than its id.
					listener.onDeal_acount(list.get(pos));
					break;
				default:
					break;
				}
			}
		});

		layout.addView(button);
	}
}
