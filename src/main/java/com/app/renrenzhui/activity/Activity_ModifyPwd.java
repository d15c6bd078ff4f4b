/*
 * Changes the signed-in user's password. The save action checks the three fields in order. Only
 * when all checks pass does requestData encrypt the old and new passwords with PasswordEncryptor
 * and post them to ApiUrls.systemUpdatePassword. onRequest opens a loading dialog that onSuccess
 * and onError close, and a "200" status finishes the screen.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ModifyPwd extends BaseActivity implements
		RequestManager.RequestCallback {
	private EditText et_old;
	private EditText et_new;
	private EditText et_sure;
	/**
	 * Each id here matches a case in onClick.
	 */
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_passwordmodify_save };
	private String oldPassword;
	private String newPassword;
	private String surePassword;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_pswdmodify);
		init();
	}

	protected void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("修改密码");
		// This no-argument findViewById is this class's own method; it calls the inherited
		// findViewById(int) to fetch the three fields.
		findViewById();
	}

	public void findViewById() {
		et_old = (EditText) findViewById(R.id.et_passwordmodify_old);
		et_new = (EditText) findViewById(R.id.et_passwordmodify_new);
		et_sure = (EditText) findViewById(R.id.et_passwordmodify_sure);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_passwordmodify_save:
			oldPassword = et_old.getText().toString().trim();
			newPassword = et_new.getText().toString().trim();
			surePassword = et_sure.getText().toString().trim();
			// Inputs are trimmed before the checks, so spaces around a password are dropped and
			// never sent.
			if (TextUtils.isEmpty(oldPassword)) {
				BaseToast.showText(this, "原密码不能为空").show();
			} else if (TextUtils.isEmpty(newPassword)) {
				BaseToast.showText(this, "新密码不能为空").show();
			} else if (TextUtils.isEmpty(surePassword)) {
				BaseToast.showText(this, "确认密码不能为空").show();
			} else if (newPassword.length() < 6 || newPassword.length() > 20) {
				BaseToast.showText(this, "新密码长度必须大于等于6位小于等于20位")
						.show();
			} else if (!newPassword.equals(surePassword)) {
				BaseToast.showText(this, "两次新密码输入不一致，请重新输入").show();
				et_new.setText("");
				et_sure.setText("");
			} else {
				requestData();
			}
			break;

		default:
			break;
		}
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The old and new passwords both go through PasswordEncryptor; the confirmation is not
			// sent.
			jsonObject.put("old_password",
					PasswordEncryptor.encrypt(oldPassword));
			jsonObject.put("password", PasswordEncryptor.encrypt(newPassword));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.systemUpdatePassword, jsonObject,
				Activity_ModifyPwd.this, 0);
	}

	@Override
	public void onRequest() {
		LoadingDialog.show(Activity_ModifyPwd.this, "修改中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(Activity_ModifyPwd.this, rInfo.getMsg()).show();
		// Any status other than "200" keeps the screen and its inputs so the user can retry.
		if ("200".equals(rInfo.getStatus())) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(Activity_ModifyPwd.this,
				ErrorMessages.getErrorMessage(error, Activity_ModifyPwd.this)).show();
	}
}
