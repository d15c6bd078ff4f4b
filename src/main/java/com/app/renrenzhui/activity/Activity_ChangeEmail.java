/*
 * Screen for binding a new email address: the user enters an address, asks the server for a
 * verification code, then submits the address together with a six-character code. Both requests go
 * through postJson with this activity as the callback. The code request is tagged with action id 1
 * and the save with action id 0, and onSuccess and onError branch on that id. A successful code
 * request starts a once-a-second countdown, in which runnable and handler share recLen and the
 * code button stays disabled until reset restores it.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.utils.AppConstants;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：更换账号邮箱
 * 
 */
public class Activity_ChangeEmail extends BaseActivity implements
		RequestManager.RequestCallback {

	/**
	 * Lists the three clickable views that onClick handles: the title back arrow, the get-code
	 * text and the save button.
	 */
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_changeemail_code,
			R.id.btn_changeemail_save };

	private EditText et_meinfo_changeemail;//邮箱
	private EditText et_changeemail_code;//输入验证码
	private TextView tv_changeemail_code;//获取验证码
	private String terminal;//终端（邮箱）
	
	//验证码倒计时（秒）
	private int recLen = 120;
	/**
	 * Created on the thread that builds the activity, so messages are handled on the main thread.
	 * A message with what 1 redraws the seconds left, and what 0 ends the countdown through reset.
	 * Because runnable only enqueues the message, reset runs after runnable has already reposted
	 * itself, so its removeCallbacks cancels that pending tick.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				reset();
				break;
			case 1:
				tv_changeemail_code.setText(recLen
						+ getString(R.string.info_sregetcode));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * One countdown tick, first posted one second after a successful code request and then every
	 * second. Starting from 120, the first tick shows 119, and the 120th tick brings recLen to 0
	 * and sends what 0, so the button is reset about 120 seconds after the request succeeded.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			recLen--;
			if (recLen == 0) {
				message.what = 0;
			}
			handler.sendMessage(message);
			tv_changeemail_code.setText(recLen
					+ getString(R.string.info_sregetcode));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public void onCreate(SharedPreferences sp,
			FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_email);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("绑定电子邮箱");
		et_meinfo_changeemail = (EditText) findView(R.id.et_meinfo_changeemail);
		et_changeemail_code = (EditText) findView(R.id.et_changeemail_code);
		tv_changeemail_code = (TextView) findView(R.id.tv_changeemail_code);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		JSONObject jsonObject;
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_changeemail_code:
			// 提交，获取邮箱验证码
			terminal = et_meinfo_changeemail.getText().toString().trim();
			// The empty and format checks return before the button is disabled, so a rejected
			// address leaves it clickable.
			if (JsonUtils.isEmpty(terminal)) {
				BaseToast.showText(this, "邮箱不能为空!").show();
				return;
			}
			if (!Validator.isValidEmail(terminal)) {
				BaseToast.showText(this, "邮箱格式不正确！").show();
				return;
			}
			jsonObject = new JSONObject();
			try {
				jsonObject.put("terminal", terminal);
				jsonObject.put("category", AppConstants.CHANGE_ACCOUNT_CODE_CATEGORY);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Disabled before posting so it ignores clicks while the request is pending. It is
			// enabled again by a non-200 status, by onError, or by reset at the end of the
			// countdown.
			tv_changeemail_code.setEnabled(false);
			postJson(ApiUrls.verifyCode, jsonObject, this, 1);
			break;
		case R.id.btn_changeemail_save:
			terminal = et_meinfo_changeemail.getText().toString().trim();
			if (JsonUtils.isEmpty(terminal)) {
				BaseToast.showText(this, "邮箱不能为空!").show();
				return;
			}
			if (!Validator.isValidEmail(terminal)) {
				BaseToast.showText(this, "邮箱格式不正确！").show();
				return;
			}
			if (JsonUtils.isEmpty(et_changeemail_code.getText().toString()
					.trim())) {
				BaseToast.showText(this, "验证码不能为空").show();
				return;
			}
			// The code must be exactly six characters after trimming. Only its length is checked,
			// so the server decides whether the code is correct.
			if (et_changeemail_code.getText().toString().trim().length() != 6) {
				BaseToast.showText(this, "验证码长度为6位，请重新输入").show();
				return;
			}
			// The loading dialog is shown only for the save, while onSuccess and onError dismiss
			// it for either action.
			LoadingDialog.show(this, "提交中，请稍后...");
			jsonObject = new JSONObject();
			try {
				jsonObject.put("update_flg", "5");
				jsonObject.put("email", terminal);
				jsonObject.put("code", et_changeemail_code.getText().toString()
						.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			postJson(ApiUrls.userUpdate, jsonObject, this, 0);
			break;
		}
	}

	/**
	 * Stops pending ticks and restores the 120-second start, the re-request label and the enabled
	 * state. It is reached through the handler when recLen hits 0.
	 */
	public void reset() {
		handler.removeCallbacks(runnable);
		recLen = 120;
		tv_changeemail_code.setText(R.string.info_regetcode);
		tv_changeemail_code.setEnabled(true);
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(Activity_ChangeEmail.this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		// The status is compared as the string "200", and the server's message is toasted in
		// either case. A saved address closes the screen, while an accepted code request starts
		// the countdown one second later.
		if (rInfo.getStatus().equals("200")) {
			// 成功
			if (actionId == 0) {
				finish();
			}
			if (actionId == 1) {
				handler.postDelayed(runnable, 1000);
			}

		} else {
			// 失败
			if (actionId == 1) {
				tv_changeemail_code.setEnabled(true);
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// Only the code request re-enables the button, because the save never disables it.
		if (actionId == 1) {
			tv_changeemail_code.setEnabled(true);
		}
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
				.show();
	}
}
