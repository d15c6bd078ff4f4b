/*
 * Second step of changing the bound phone: it shows the number received in the "terminal" extra,
 * requests an SMS code for that number and submits the number with a six-character code. Requests
 * go through postJson with action id 1 for the code and 0 for the save, and onSuccess and onError
 * branch on that id. A successful code request starts a 60-second countdown, in which runnable and
 * handler share recLen and the code button stays disabled until reset. A successful save hands
 * control to AppRestartHelper.restart.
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
import com.app.renrenzhui.utils.AppRestartHelper;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_ChangePhone_GetCode extends BaseActivity implements
		RequestManager.RequestCallback {

	public int[] ids = { R.id.tv_titlebar_left, R.id.btn_changephone_save,
			R.id.tv_changephone_code };

	private EditText et_changephone_code;
	private TextView tv_changephone_code;
	/**
	 * The number is not checked again here; Activity_ChangePhone validates it before passing it
	 * on.
	 */
	private String terminal;

	// 短信验证码激活时间
	private int recLen = 60;
	/**
	 * A message with what 1 redraws the seconds left, and what 0 calls reset. Because reset is
	 * reached through the message queue after runnable has reposted itself, its removeCallbacks
	 * cancels that next tick.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reset();
				break;
			case 1:
				tv_changephone_code.setText(recLen
						+ getString(R.string.info_sregetcode));
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(SharedPreferences sp,
			FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_changephone_getcode);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("更换绑定手机");
		// getStringExtra returns null when the extra is absent, and whatever it returns is used in
		// the title and in both requests.
		terminal = getIntent().getStringExtra("terminal");
		((TextView) findView(R.id.tv_getCode_title)).setText("请输入" + terminal
				+ "收到的短信校验码");
		et_changephone_code = (EditText) findView(R.id.et_changephone_code);
		tv_changephone_code = (TextView) findView(R.id.tv_changephone_code);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		JSONObject jsonObject;
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		// There is no input to check, so every enabled click disables the button and posts the
		// code request for terminal.
		case R.id.tv_changephone_code:

			jsonObject = new JSONObject();
			try {
				jsonObject.put("terminal", terminal);
				jsonObject.put("category", AppConstants.CHANGE_ACCOUNT_CODE_CATEGORY);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv_changephone_code.setEnabled(false);
			postJson(ApiUrls.verifyCode, jsonObject, this, 1);
			break;
		case R.id.btn_changephone_save:
			if (JsonUtils.isEmpty(et_changephone_code.getText().toString()
					.trim())) {
				BaseToast.showText(this, "验证码不能为空").show();
				return;
			}
			// The code must be exactly six characters after trimming; the server decides whether
			// it is correct.
			if (et_changephone_code.getText().toString().trim().length() != 6) {
				BaseToast.showText(this, "验证码长度为6位，请重新输入").show();
				return;
			}
			LoadingDialog.show(this, "提交中，请稍后...");
			jsonObject = new JSONObject();
			try {
				// Sent as the string "4". The email screen sends "5" in the same field and uses
				// "email" instead of "mobile".
				jsonObject.put("update_flg", "4");
				jsonObject.put("mobile", terminal);
				jsonObject.put("code", et_changephone_code.getText().toString()
						.trim());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			postJson(ApiUrls.userUpdate, jsonObject, this, 0);
			break;
		}
	}

	/**
	 * Stops pending ticks and restores the 60-second start, the re-request label and the enabled
	 * state.
	 */
	public void reset() {
		handler.removeCallbacks(runnable);
		recLen = 60;
		tv_changephone_code.setText(R.string.info_regetcode);
		tv_changephone_code.setEnabled(true);
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(Activity_ChangePhone_GetCode.this, rInfo.getMsg(), Toast.LENGTH_LONG)
				.show();
		// The status is compared as the string "200", and the server's message is toasted either
		// way. A saved number triggers the restart helper, while an accepted code request starts
		// the countdown one second later.
		if (rInfo.getStatus().equals("200")) {
			// 成功
			if (actionId == 0) {
				AppRestartHelper.restart(Activity_ChangePhone_GetCode.this);
			}
			if (actionId == 1) {
				handler.postDelayed(runnable, 1000);
			}

		} else {
			// 失败
			if (actionId == 1) {
				tv_changephone_code.setEnabled(true);
			}
		}
	}
	
	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		// Only the code request disabled the button, so only it is re-enabled here.
		if (actionId == 1) {
			tv_changephone_code.setEnabled(true);
		}
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
				.show();
	}
	/**
	 * Countdown tick, first posted one second after a successful code request. From 60, the first
	 * tick shows 59, and the 60th tick, about 60 seconds after success, brings recLen to 0 and
	 * triggers reset.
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
			tv_changephone_code.setText(recLen
					+ getString(R.string.info_sregetcode));
			handler.postDelayed(this, 1000);
		}
	};

}
