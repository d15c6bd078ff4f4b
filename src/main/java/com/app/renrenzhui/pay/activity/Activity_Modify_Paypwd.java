/*
 * Changes the payment password. Submit reads the old, new and confirm fields and checks them in
 * order, stopping at the first failure with a toast. Only when every check passes are the old and
 * new passwords encrypted and posted to the reset endpoint. The reply's message is shown either
 * way, and a 200 status also closes the screen. The forget link places a phone call instead.
 */
package com.app.renrenzhui.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class Activity_Modify_Paypwd extends BaseActivity implements
		RequestManager.RequestCallback {
	private TextView tv_titlebar_left, tv_titlebar_title,
			tv_modify_paypwd_forget, tv_modify_paypwd_submit;
	private EditText et_modify_paypwd_old, et_modify_paypwd_new,
			et_modify_paypwd_sure;
	/**
	 * These are read fresh from the inputs on each submit.
	 */
	private String oldPassword, newPassword, surePassword;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_modfiy_paypwd);
		init();
	}

	private void init() {
		findViewById();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_modify_paypwd_forget = (TextView) findViewById(R.id.tv_modify_paypwd_forget);
		tv_modify_paypwd_submit = (TextView) findViewById(R.id.tv_modify_paypwd_submit);
		et_modify_paypwd_old = (EditText) findViewById(R.id.et_modify_paypwd_old);
		et_modify_paypwd_new = (EditText) findViewById(R.id.et_modify_paypwd_new);
		et_modify_paypwd_sure = (EditText) findViewById(R.id.et_modify_paypwd_sure);
		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("修改支付密码");
		tv_titlebar_left.setOnClickListener(this);
		tv_modify_paypwd_forget.setOnClickListener(this);
		tv_modify_paypwd_submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;

		case R.id.tv_modify_paypwd_forget:// 忘记密码点击
			// ACTION_CALL places the call directly rather than opening the dialer, which on
			// Android requires the call-phone permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		case R.id.tv_modify_paypwd_submit:// 提交
			sendData();
			break;
		default:
			break;

		}
	}

	private void sendData() {
		// Inputs are trimmed, so leading or trailing spaces never count toward the length check or
		// the match.
		oldPassword = et_modify_paypwd_old.getText().toString().trim();
		newPassword = et_modify_paypwd_new.getText().toString().trim();
		surePassword = et_modify_paypwd_sure.getText().toString().trim();
		if (TextUtils.isEmpty(oldPassword)) {
			BaseToast.showText(Activity_Modify_Paypwd.this, "原密码不能为空").show();

		} else if (TextUtils.isEmpty(newPassword)) {
			BaseToast.showText(Activity_Modify_Paypwd.this, "新密码不能为空").show();
		} else if (!(newPassword.length() >= 10 && newPassword.length() <= 20)) {
			BaseToast.showText(Activity_Modify_Paypwd.this,
					"新密码长度必须大于等于10位小于等于20位").show();
		} else if (!Validator.isPayPassword(newPassword)) {
			BaseToast.showText(Activity_Modify_Paypwd.this, "支付密码格式不正确")
					.show();
		} else if (TextUtils.isEmpty(surePassword)) {
			BaseToast.showText(Activity_Modify_Paypwd.this, "确认密码不能为空").show();
		} else if (!newPassword.equals(surePassword)) {
			BaseToast
					.showText(Activity_Modify_Paypwd.this, "两次新密码输入不一致，请重新输入")
					.show();
			// A mismatch clears both new-password fields but keeps the old one, so the user
			// retypes only the new pair.
			et_modify_paypwd_new.setText("");
			et_modify_paypwd_sure.setText("");
		} else {
			JSONObject jsonObject = new JSONObject();
			try {
				// Both the old and the new password go through PasswordEncryptor; the confirm copy
				// is not sent.
				jsonObject.put("old_password",
						PasswordEncryptor.encrypt(oldPassword));
				jsonObject.put("password", PasswordEncryptor.encrypt(newPassword));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.zhuipayPasswordReset, jsonObject, this, 0);
		}
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:
				finish();
				break;

			default:
				break;
			}
		}
		// The server message is shown on both success and failure; a 200 reply to actionId 0 also
		// closes the screen.
		BaseToast.showText(Activity_Modify_Paypwd.this, rInfo.getMsg()).show();

	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();

		// Network errors leave the inputs as they are and only show the message from
		// ErrorMessages.
		BaseToast.showText(Activity_Modify_Paypwd.this, ErrorMessages.getErrorMessage(error,Activity_Modify_Paypwd.this)).show();

	}

}
