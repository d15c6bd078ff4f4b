/*
 * Lets the debt owner sign a clue contract: the contract page for record_id is shown in a WebView,
 * the user types a special agreement, and after a pay-password dialog the signature is posted to
 * the server. The commit button validates the text and stores it in contract_special, which the
 * dialog's confirm listener sends later, so that field is always set before dialogPay_commission
 * runs. The screen closes only when the server answers with status "200".
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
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
import com.app.renrenzhui.pay.activity.Activity_Paypwd;
import com.app.renrenzhui.utils.ActionAlertDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Debt_DealContract extends BaseActivity implements RequestManager.RequestCallback{

	private String record_id;
	private WebView webView;
	private EditText et_contract_special;
	private String contract_special;
	private String contract_ratio;
	/**
	 * Bond amount passed from the list screen, shown in the password dialog so the user can check
	 * that the escrow covers it.
	 */
	private String clue_bond_amount;
	private String pay_password;
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fg, Bundle savedInstanceState) {
		setContentView(R.layout.activity_debt_deal_contract);
		init();
	}
	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("签署线索合同");
		record_id = getIntent().getStringExtra("record_id");
		contract_ratio = getIntent().getStringExtra("contract_ratio");
		clue_bond_amount = getIntent().getStringExtra("clue_bond_amount");
		webView = (WebView) findView(R.id.webview_contract);
		// The saved user's id and token are appended to the page URL as query parameters alongside
		// the record id.
		String url = ApiUrls.confirmRewardDebtPage + "recordId=" + record_id + "&userId=" + UserHelper.getSavedUser().getId() + "&token=" + UserHelper.getSavedUser().getToken();
		webView.loadUrl(url);
		et_contract_special = (EditText) findView(R.id.et_contract_special);
	}
	public int[] ids = { R.id.tv_titlebar_left, R.id.btn_contract_commit };

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_contract_commit:
			// The trimmed text is kept in a field so the dialog's confirm listener can send it
			// later.
			contract_special = et_contract_special.getText().toString().trim();
			// Text that Validator.isValidText rejects stops here with a toast, and no dialog is
			// shown.
			if(!Validator.isValidText(contract_special)){
				BaseToast.showText(this,"特殊约定不支持输入表情、特殊字符等,请检查！").show();
				return;
			}
			dialogPay_commission();
			break;
		default:
			break;
		}
	}
	@Override
	public void onRequest() {
	}
	
	@Override
	public void onSuccess(Object object, ResponseInfo responseInfo, String method, int actionId)
	{
		LoadingDialog.dismiss();
		// The server message is shown on success and failure alike; only status "200" closes the
		// screen, so a failed signing can be retried.
		BaseToast.showText(Activity_Debt_DealContract.this, responseInfo.getMsg(), Toast.LENGTH_LONG).show();
		if (responseInfo.getStatus().equals("200")) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String method, int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this),
				Toast.LENGTH_LONG).show();
	}
	/**
	 * 密码弹出框
	 */
	private void dialogPay_commission()
	{
		// A pay_status of "1" sends the user to set a pay password first, instead of showing the
		// password dialog.
		if (TextUtils.equals("1", UserHelper.getSavedUser().getPay_status())) {
			new ActionAlertDialog(this).builder().setTitle("提示")
					.setMsg("您还没有设置密码，请先设置支付密码！")
					.setNegativeButton("取消", null).setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							startActivity(Activity_Paypwd.class);
						}
					}).show();
		}
		else
		{
			// 赏金支付
			final ActionAlertDialog actionAlertDialog = new ActionAlertDialog(
					this).builderPassword();
			actionAlertDialog
					.setTitle("签署线索合同")
					.setMsg("请确保该强执悬赏单的可用托管金额不小于该条线索要求的托管赏金"+clue_bond_amount+"元")
					.setNegativeButton("取消", null).setPositiveButton("确认", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							pay_password = actionAlertDialog.getPassword();
							// An empty or missing password only shows a toast, and nothing is
							// sent.
							if (JsonUtils.isEmpty(pay_password)) {

								BaseToast.showText(
										Activity_Debt_DealContract.this, "密码不能空为空!").show();

							} else {
								LoadingDialog.show(Activity_Debt_DealContract.this,
										"提交中，请稍后...");
								JSONObject json = new JSONObject();
								try {
									json.put("debt_record_id",record_id);
									json.put("clue_special_agreement", contract_special);
									json.put("pay_password",
											PasswordEncryptor.encrypt(pay_password));
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The record id, the agreement text and the encrypted password go
								// to the invite endpoint; there is one request type, so actionId 0
								// is not examined in onSuccess.
								postJson(ApiUrls.inviteRewardDebtRecord,json , Activity_Debt_DealContract.this, 0);
							}
						}
					}).show();
		}
	}
}
