/*
 * Shows the terms of one grab-order record passed in the intent (commission ratio, bond amount,
 * reason) and lets the user withdraw it. Withdrawal asks for confirmation, then posts record_id to
 * the cancel endpoint. Any server reply closes the screen, while a network error keeps it open
 * with a toast.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.utils.ActionAlertDialog;
import com.app.renrenzhui.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Debt_Records extends BaseActivity implements RequestManager.RequestCallback{

	private TextView tv_commissionRatio;
	private TextView tv_bondRatio;
	private TextView tv_reason;
	private String commissionRatio;
	private String bondAmount;
	private String reason;
	private String recordId;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fg, Bundle savedInstanceState) {
		setContentView(R.layout.activity_debt_records);
		// init must run before initIntent, because initIntent writes into the TextViews that init
		// looks up.
		init();
		initIntent();
	}
	
	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("抢单信息");
		tv_commissionRatio = (TextView) findView(R.id.tv_commissionRatio);
		tv_bondRatio= (TextView) findView(R.id.tv_bondRatio);
		tv_reason= (TextView) findView(R.id.tv_reason);
	}

	private void initIntent() {
		commissionRatio = getIntent().getStringExtra("commissionRatio");
		bondAmount = getIntent().getStringExtra("bondAmount");
		reason = getIntent().getStringExtra("reason");
		recordId = getIntent().getStringExtra("recordId");
		// Each line is filled only when its extra was passed; otherwise the layout's own text
		// stays.
		if (commissionRatio != null) {
			tv_commissionRatio.setText("要求佣金比例:" + commissionRatio + "%");
		}
		if (bondAmount != null) {
			tv_bondRatio.setText("要求托管佣金:" + bondAmount + "元");
		}
		if (reason != null) {
			tv_reason.setText("优势:" + reason);
		}
	}
	/**
	 * View ids that the switch in onClick handles; the cancel button opens the confirmation
	 * dialog.
	 */
	public int[] ids = { R.id.tv_titlebar_left ,R.id.btn_debt_cancle};

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_debt_cancle:
			// 撤销抢单
				new ActionAlertDialog(this).builder().setTitle("撤销抢单")
						.setMsg("您确认撤销本次抢单?").setNegativeButton("取消", null)
						.setPositiveButton("确认", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								LoadingDialog.show(Activity_Debt_Records.this,"提交中，请稍后...");
								JSONObject json = new JSONObject();
								try {
									json.put("record_id", recordId);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								postJson(ApiUrls.cancelOrderDebt,json , Activity_Debt_Records.this, 0);
							}
						}).show();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRequest() {
	}
	
	@Override
	public void onSuccess(Object object, ResponseInfo responseInfo, String method, int actionId){
		LoadingDialog.dismiss();
		// The status is not checked here: the message is shown and the screen closes for any
		// server reply.
		BaseToast.showText(Activity_Debt_Records.this, responseInfo.getMsg(), Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onError(VolleyError error, String method, int actionId) {
		// On a network error the screen stays open, so the user can try the withdrawal again.
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this),Toast.LENGTH_LONG).show();
	}

}
