/*
 * Runs the first registration step: it checks the phone number, the password and its repeat, and
 * an optional referrer phone, asks the server to send a verification code, and checks the entered
 * code before handing everything to Activity_Register2. Each click re-reads every input into the
 * shared string fields, so both validation and the later success callback see what was on screen
 * at the last tap. Both requests go through postJson with an action id, 1 for sending the code and
 * 0 for checking it, and onSuccess and onError branch on that id. A successful code request starts
 * a one-second countdown driven by runnable and handler, which reset ends by restoring the button.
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
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * 
 * ClassName Activity_Register <br>
 * description:注册一
 */
public class Activity_Register extends BaseActivity implements RequestManager.RequestCallback {
	private TextView tv_register_next, tv_register_code, tv_register_agree, tv_titlebar_title;
	private TextView tv_titlebar_left;
	private CheckBox cb_register_agree;
	private EditText et_register_phone, et_register_code, et_register_pwd, et_register_rePwd, et_register_finder_phone;
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_register);
		  init();
	}

	/**
	 * Filled from the inputs at the start of every onClick; onSuccess later forwards account, pwd,
	 * code and finder_phone, so they carry the values from the most recent tap.
	 */
	private String account, pwd, rePwd, code, finder_phone;

	// 获取验证码倒计时
	private int recLen = 60;

	/**
	 * Created while the activity is built, so it runs on the main thread and both cases may touch
	 * views: what 0 ends the countdown through reset, and what 1 writes the remaining seconds onto
	 * the code button.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				reset();
				break;
			case 1:
				tv_register_code.setText(recLen + getString(R.string.info_sregetcode));
				break;
		}
		super.handleMessage(msg);
		}
	};

	/**
	 * Each run, one second apart, lowers recLen by one and reposts itself; starting from 60, the
	 * sixtieth run brings it to 0 and sends what 0, whose reset removes the pending repost and
	 * restores 60, so the button shows 59 down to 0 before returning to its normal text.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			recLen--;
			if (recLen == 0) {
				message.what = 0;
			}
			handler.sendMessage(message);
			tv_register_code.setText(recLen + getString(R.string.info_sregetcode));
			handler.postDelayed(this, 1000);
		}
	};

/**
 * Must run after setContentView, since every lookup searches the activity_register layout; the
 * activity itself listens for the four clickable views, and onClick tells them apart by view id.
 */
private void init() {
	tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
	tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
	tv_register_next = (TextView) findViewById(R.id.tv_register_next);
	tv_register_agree = (TextView) findViewById(R.id.tv_register_agree);
	tv_register_code = (TextView) findViewById(R.id.tv_register_code);
	et_register_code = (EditText) findViewById(R.id.et_register_code);
	et_register_phone = (EditText) findViewById(R.id.et_register_phone);
	et_register_pwd = (EditText) findViewById(R.id.et_register_pwd);
	et_register_rePwd = (EditText) findViewById(R.id.et_register_rePwd);
	et_register_finder_phone = (EditText) findViewById(R.id.et_register_finder_phone);

	cb_register_agree = (CheckBox) findViewById(R.id.cb_register_agree);
	tv_titlebar_title.setText(R.string.title_register);

	tv_register_agree.setOnClickListener(this);
	tv_register_code.setOnClickListener(this);
	tv_register_next.setOnClickListener(this);
	tv_titlebar_left.setOnClickListener(this);
	// Keeps the next button enabled exactly while the agreement box is ticked; onClick still
	// checks the box again before submitting.
	cb_register_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				tv_register_next.setEnabled(true);
			} else {
				tv_register_next.setEnabled(false);
			}
		}
	});
}
	@Override
	public void onClick(View v) {
		// All five inputs are read on every click, even for the back and agreement buttons, so the
		// fields always match the screen at the latest tap.
		account = et_register_phone.getText().toString().trim();
		pwd = et_register_pwd.getText().toString().trim();
		rePwd = et_register_rePwd.getText().toString().trim();
		finder_phone = et_register_finder_phone.getText().toString().trim();
		code = et_register_code.getText().toString().trim();
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;
		// Everything except the code and the referrer is validated before a code is sent; the
		// first failing check shows its toast and breaks out of the switch, so nothing is sent.
		case R.id.tv_register_code:
		    if(TextUtils.isEmpty(account)) {
		    	BaseToast.showText(this, R.string.null_phone).show();
		    	break;
		    }
		    
		    if(!Validator.isValidPhone(account)) {
		    	BaseToast.showText(this, R.string.error_format).show();
		    	break;
		    }
			
		    if (TextUtils.isEmpty(pwd)) {
				BaseToast.showText(this, R.string.null_password).show();
				break;
			}
		    if(pwd.length()<6) {
				BaseToast.showText(Activity_Register.this, "请至少输入6位密码").show();
				break;
			}
			if (!Validator.isValidPassword(pwd)) {
				BaseToast.showText(this, R.string.error_password).show();
				break;
			}

			if (TextUtils.isEmpty(rePwd)) {
				BaseToast.showText(this, R.string.null_repass).show();
				break;
			}
			if (!Validator.isValidPassword(rePwd)) {
				BaseToast.showText(this, R.string.error_password).show();
				break;
			}
			if(!pwd.equals(rePwd)) {
				BaseToast.showText(this, R.string.error_different).show();
				break;
			}
			
			// A JSONException here is only printed, so the request still goes out with whatever
			// keys were already put.
			JSONObject codeJson = new JSONObject();
			try {
				codeJson.put("terminal", account);
				codeJson.put("category", AppConstants.REGISTER_CODE_CATEGORY);
			} catch (JSONException e) {
				e.printStackTrace();
				
			}
			// Made unclickable before posting so repeated taps cannot fire a second code request;
			// a non-200 status or an error for action id 1 makes it clickable again, and a
			// successful send keeps it blocked until the countdown calls reset.
			tv_register_code.setClickable(false);
			this.postJson(ApiUrls.verifyCode, codeJson, this, 1);
			break;

		case R.id.tv_register_agree:
			Intent intent = new Intent(this, Activity_Agreement.class);
			intent.putExtra("indexType", 1);
			startActivity(intent);
			break;

		case R.id.tv_register_next:
			// The referrer phone is optional: it is checked only when something was typed.
			if(!TextUtils.isEmpty(finder_phone)) {
                if(!Validator.isValidPhone(finder_phone)) {
                	BaseToast.showText(this, "推荐人手机号手机号格式不正确！").show();
                	break;
                }
			}
			if (TextUtils.isEmpty(account)) {
				BaseToast.showText(this, R.string.null_phone).show();
				break;
			}
			if (!Validator.isValidPhone(account)) {
				BaseToast.showText(this, R.string.error_account).show();
				break;
			}
			
			if (TextUtils.isEmpty(pwd)||pwd.length()<6) {
				BaseToast.showText(this, "密码不能小于6位").show();
				break;
			}
			if (!Validator.isValidPassword(pwd)) {
				BaseToast.showText(this, R.string.error_password).show();
				break;
			}
			
			if (TextUtils.isEmpty(rePwd)) {
				BaseToast.showText(this, R.string.null_repass).show();
				break;
			}
			if(!pwd.equals(rePwd)) {
				BaseToast.showText(this, R.string.error_different).show();
				break;
			}
			
			if (TextUtils.isEmpty(code)) {
				BaseToast.showText(this, R.string.null_code).show();
				break;
			}
			if(!cb_register_agree.isChecked()) {
				BaseToast.showText(this, "请仔细阅读人人追协议！").show();
				break;
			}
			// Only phone, code and category go to the server at this step; the password and
			// referrer travel on to Activity_Register2 through the intent built in onSuccess.
			JSONObject json = new JSONObject();
			try {
				json.put("phone", account);
				json.put("code", code);
				json.put("category", AppConstants.REGISTER_CODE_CATEGORY);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog shown here is closed by LoadingDialog.dismiss at the start of onSuccess
			// or onError.
			LoadingDialog.show(this, "正在注册...");
			this.postJson(ApiUrls.checkIntegration, json, this, 0);
			break;
		default:
			break;

		}
	}

	@Override
	public void onRequest() {
		
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismiss();
		// A status of "200" means the server accepted the request; any other status shows the
		// server's message instead.
		if (rInfo.getStatus().equals("200")) {
			if(actionId == 0) {
				Intent intent = new Intent();
				intent.putExtra("phone", account);
				intent.putExtra("password", pwd);
				intent.putExtra("code", code);
				intent.putExtra("finder_phone", finder_phone);
				intent.setClass(this, Activity_Register2.class);
				startActivity(intent);
			}
			
			if(actionId == 1) {
				BaseToast.showText(this, "验证码已经发送到" + account, Toast.LENGTH_LONG).show();
				// The first countdown tick runs one second later, turning 60 into 59.
				handler.postDelayed(runnable, 1000);
			}
			
		} else {
			if(actionId == 1) {
				tv_register_code.setClickable(true);
			}
			BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		}

	}


	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		if(actionId == 1) {
			tv_register_code.setClickable(true);
		}
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
	}

	/**
	 * Reached through handler case 0 when the countdown hits zero; removing the runnable cancels
	 * its pending repost, and recLen goes back to 60 so the next successful code request counts
	 * the full minute again.
	 */
	public void reset() {
		handler.removeCallbacks(runnable);
		recLen = 60;
		tv_register_code.setText(R.string.info_regetcode);
		tv_register_code.setClickable(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
}
