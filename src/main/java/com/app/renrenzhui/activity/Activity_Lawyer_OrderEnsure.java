/*
 * Lets a lawyer confirm taking a debt order. The debt_id comes from the launching Intent; the user
 * enters a commission ratio, a bond amount and a reason, and must tick the agreement checkbox
 * before the submit button is enabled. On submit, onClick reads and trims the three fields and
 * validates them in a fixed order, stopping with a toast at the first failure. It then shows a
 * loading dialog and posts one JSON body to ApiUrls.orderDebt, with this activity receiving the
 * reply. onSuccess and onError both close that dialog, and only a "200" status closes the screen,
 * so after a failure the user can edit and resubmit.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认抢单
 * 
 */
public class Activity_Lawyer_OrderEnsure extends BaseActivity implements
		RequestManager.RequestCallback {
	/**
	 * Each id here matches a case in onClick.
	 */
	public int[] ids = { R.id.tv_titlebar_left, R.id.btn_lawyer_order,
			R.id.tv_lawyer_order_deposit_protocol };

	/**
	 * Read once in init from the "debt_id" Intent extra and sent unchanged with the order.
	 */
	private String debt_id;
	private String order_commision;// 佣金比例
	private String order_deposit;// 抢单优势
	private String commission;// 托管佣费
	private EditText et_lawyer_order_commision;// 佣金比例
	private EditText et_lawyer_order_deposit;// 抢单优势
	private EditText et_lawyer_order_deposit_commission;// 托管佣费
	private Button btn_lawyer_order;
	private CheckBox cb_lawyer_order_deposit_protocol;// 勾选托管协议

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_lawyer_order_ensure);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("确认抢单");
		debt_id = getIntent().getStringExtra("debt_id");
		et_lawyer_order_commision = (EditText) findView(R.id.et_lawyer_order_commision);
		et_lawyer_order_deposit = (EditText) findView(R.id.et_lawyer_order_deposit);
		et_lawyer_order_deposit_commission = (EditText) findView(R.id.et_lawyer_order_deposit_commission);
		btn_lawyer_order = (Button) findView(R.id.btn_lawyer_order);
		cb_lawyer_order_deposit_protocol = (CheckBox) findView(R.id.cb_lawyer_order_deposit_protocol);
		// The submit button follows the checkbox: ticking enables it and unticking disables it, so
		// the submit case cannot be reached while the agreement is unticked.
		cb_lawyer_order_deposit_protocol
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							btn_lawyer_order.setEnabled(true);
						} else {
							btn_lawyer_order.setEnabled(false);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity see the click before the per-view handling below.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_lawyer_order:
			order_commision = et_lawyer_order_commision.getText().toString()
					.trim();
			order_deposit = et_lawyer_order_deposit.getText().toString().trim();
			commission = et_lawyer_order_deposit_commission.getText()
					.toString().trim();

			// Checks run ratio first, then bond amount, then reason; the first failure shows its
			// toast and returns before any dialog or request.
			if (JsonUtils.isEmpty(order_commision)) {
				BaseToast.showText(Activity_Lawyer_OrderEnsure.this, "佣金比例不能为空!")
						.show();
				return;
			}
			if (!Validator.isValidRatio(order_commision)) {
				BaseToast.showText(Activity_Lawyer_OrderEnsure.this,
						"佣金比例只支持输入小于等于100的整数!").show();
				return;
			}
			if (JsonUtils.isEmpty(commission)) {
				BaseToast.showText(Activity_Lawyer_OrderEnsure.this, "托管佣金金额不能为空!")
						.show();
				return;
			}
			if (JsonUtils.isEmpty(order_deposit)) {
				BaseToast.showText(Activity_Lawyer_OrderEnsure.this, "抢单优势不能为空!")
						.show();
				return;
			}

			if (!Validator.isValidText(order_deposit)) {
				BaseToast.showText(Activity_Lawyer_OrderEnsure.this,
						"抢单优势不支持输入表情、特殊字符等,请检查！").show();
				return;
			}

			// The dialog is opened here because onRequest is empty; onSuccess and onError close
			// it.
			LoadingDialog
					.show(Activity_Lawyer_OrderEnsure.this, "提交中，请稍后...");
			// The keys do not follow the field names: commission is sent as the bond amount,
			// order_commision as the ratio and order_deposit as the free-text reason.
			JSONObject json = new JSONObject();
			try {
				json.put("debt_id", debt_id);
				json.put("lawyer_bond_amount", commission);
				json.put("lawyer_comission_ratio", order_commision);
				json.put("lawyer_reason", order_deposit);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.orderDebt, json,
					Activity_Lawyer_OrderEnsure.this, 0);
			break;
		// 跳转托管协议
		case R.id.tv_lawyer_order_deposit_protocol:
			Intent intent = new Intent(Activity_Lawyer_OrderEnsure.this,
					Activity_Agreement.class);
			// 3为托管协议 对应协议
			intent.putExtra("indexType", 3);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(Activity_Lawyer_OrderEnsure.this, rInfo.getMsg(),
				Toast.LENGTH_LONG).show();
		// The server message is shown whatever the status; only "200" finishes the activity, so
		// any other status leaves the entered values in place for another try.
		if (rInfo.getStatus().equals("200")) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// On a network failure the dialog is closed and the text from ErrorMessages is shown, but
		// the screen stays open.
		LoadingDialog.dismiss();
		BaseToast.showText(Activity_Lawyer_OrderEnsure.this,
				ErrorMessages.getErrorMessage(error, Activity_Lawyer_OrderEnsure.this),
				Toast.LENGTH_LONG).show();
	}
}
