/*
 * Drives the forgotten-password screen in two steps: first it requests a verification code for a
 * phone number, then it checks that code and opens Activity_Reset with the phone and code as
 * extras. Each step validates its input and then posts JSON through postJson with an action
 * number: 1 for the code request and 0 for the check. onSuccess and onError use that number to
 * tell the replies apart. A successful code request starts a one-second Runnable that counts
 * recLen down on the code button, which stays unclickable until the countdown ends or the request
 * fails.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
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
import com.app.renrenzhui.utils.AppConstants;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class Activity_ForgetPwd extends BaseActivity implements
		RequestManager.RequestCallback {

	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	private EditText et_forget_code;
	private EditText et_forget_phone;
	private TextView tv_forget_other;
	private TextView tv_forget_next;
	private TextView tv_forget_code;

	/**
	 * Seconds left before the code button can be used again; the runnable decrements it and reset
	 * puts it back to 60.
	 */
	private int recLen = 60;

	/**
	 * Both are read from the inputs on every click, so onSuccess forwards the values read at the
	 * most recent click.
	 */
	private String code;
	private String account;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_forget);
		init();
	}

	private void init() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);

		tv_forget_code = (TextView) findViewById(R.id.tv_forget_code);
		tv_forget_next = (TextView) findViewById(R.id.tv_forget_next);
		et_forget_code = (EditText) findViewById(R.id.et_forget_code);
		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);

		tv_titlebar_title.setText(getResources().getString(
				R.string.title_forget));

		tv_forget_next.setOnClickListener(this);
		tv_forget_code.setOnClickListener(this);
		tv_titlebar_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		account = et_forget_phone.getText().toString().trim();
		code = et_forget_code.getText().toString().trim();
		switch (view.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		case R.id.tv_forget_code:

			if (TextUtils.isEmpty(account)) {
				BaseToast.showText(this, R.string.null_phone).show();
				return;
			} else if (!Validator.isValidPhone(account)) {
				BaseToast.showText(this, R.string.error_format).show();
				return;
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("terminal", account);
					json.put("category", AppConstants.FORGET_PWD_CODE_CATEGORY);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Disabled before posting so repeated taps cannot send overlapping code requests;
				// onSuccess or onError turns it back on when the request fails.
				tv_forget_code.setClickable(false);
				postJson(ApiUrls.verifyCode, json, this, 1);
			}
			break;
		case R.id.tv_forget_next:

			if (TextUtils.isEmpty(account)) {
				BaseToast.showText(this, R.string.null_phone).show();
				return;
			} else if (!Validator.isValidPhone(account)) {
				BaseToast.showText(this, R.string.error_format).show();
				return;
			} else if (TextUtils.isEmpty(code)) {
				BaseToast.showText(this, R.string.null_code).show();
				return;
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("phone", account);
					json.put("code", code);
					json.put("category", AppConstants.FORGET_PWD_CODE_CATEGORY);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Action 0 marks this as the code check, which onSuccess answers by opening the
				// reset screen.
				postJson(ApiUrls.checkIntegration, json, this, 0);
			}
			
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object data, ResponseInfo mResponseInfo, String url, int action) {
		
		LoadingDialog.dismiss();
		// Status is compared as a string; any value other than "200" shows the server message
		// instead.
		if (mResponseInfo.getStatus().equals("200")) {
			if (action == 0) {
				Intent intent = new Intent();
				intent.putExtra("phone", account);
				intent.putExtra("code", code);
				intent.setClass(Activity_ForgetPwd.this, Activity_Reset.class);
				startActivity(intent);
			} 
			if (action == 1) {
				// Starts the countdown; the first tick runs one second later, so the button text
				// first shows 59.
				handler.postDelayed(runnable, 1000);
			}
		} else {
			BaseToast.showText(this, mResponseInfo.getMsg(), Toast.LENGTH_LONG).show();
			if(action == 1){
				tv_forget_code.setClickable(true);
			}
		}
	}

	@Override
	public void onError(VolleyError error, String result, int action) {
		LoadingDialog.dismiss();
		if(action ==1){
			tv_forget_code.setClickable(true);
		}
		BaseToast.showText(this,ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}


	/**
	 * Handles countdown ticks on the thread that created the activity: what 1 refreshes the label
	 * and what 0 ends the countdown.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reset();
				break;
			case 1:
				tv_forget_code.setText(recLen + getString(R.string.info_sregetcode));
				break;
			}
			super.handleMessage(msg);
		}
	};
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			// Decrements before the check, so starting from 60 the sixtieth tick reaches 0 and
			// sends what 0.
			recLen--;
			if (recLen == 0) {
				message.what = 0;
			}
			handler.sendMessage(message);
			tv_forget_code.setText(recLen + getString(R.string.info_sregetcode));
			// Re-posted even on the last tick. The what 0 message is handled after this run
			// returns, so removeCallbacks in reset drops that pending repost and stops the loop.
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Stops further ticks, restores the 60-second budget and re-enables the code button so another
	 * code can be requested.
	 */
	public void reset() {
		handler.removeCallbacks(runnable);
		recLen = 60;
		tv_forget_code.setText("重新获取");
		tv_forget_code.setClickable(true);
	}
}
