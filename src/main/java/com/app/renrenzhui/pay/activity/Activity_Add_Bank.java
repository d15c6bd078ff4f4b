/*
 * Lets the signed-in user link a bank card: it shows the saved user's name and phone, lets them
 * pick a bank from a resource list, requests a verification code for that phone and then posts the
 * card number, bank code and entered code. Both requests go through postJson with this activity as
 * callback, and the action id (0 for the code, 1 for the card) tells onSuccess and onError which
 * one answered. After a code request succeeds, the Handler and Runnable count recLen down once a
 * second on the code button and reset it at zero. A card added successfully closes the screen.
 */
package com.app.renrenzhui.pay.activity;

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
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.ActionSheetDialog;
import com.app.renrenzhui.utils.AppConstants;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Add_Bank extends BaseActivity implements
		RequestManager.RequestCallback {
	private TextView tv_add_bank_bank, tv_add_bank_name, tv_add_bank_phone,
			tv_add_bank_code, tv_add_bank_submit;

	private EditText et_add_bank_account, et_add_bank_code;

	// 标题栏左侧标签
	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	/** 银行卡的开户人信息 */
	private String name;
	/** 手机号码 */
	private String account;
	/** 验证码 */
	private String code;
	/** 银行卡 */
	private String bank_account;
	/** 银行数据 */
	private String[] banks;
	// 默认等待时长
	private int recLen = 60;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_bank);
		// init looks up views in the layout, so it has to run after setContentView.
		init();
	}

	private void init() {
		// Phone and name come from the saved user, not from input, so the phone is the only number
		// a code can be requested for here.
		account = UserHelper.getSavedUser().getPhone();
		name = UserHelper.getSavedUser().getName();

		// The sheet in onClick passes back an index into this array, and that index is what gets
		// turned into bank_code.
		banks = getResources().getStringArray(R.array.banks);

		findViewById();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);

		tv_add_bank_bank = (TextView) findViewById(R.id.tv_add_bank_bank);
		tv_add_bank_phone = (TextView) findViewById(R.id.tv_add_bank_phone);
		tv_add_bank_code = (TextView) findViewById(R.id.tv_add_bank_code);
		tv_add_bank_submit = (TextView) findViewById(R.id.tv_add_bank_submit);
		tv_add_bank_name = (TextView) findViewById(R.id.tv_add_bank_name);

		et_add_bank_account = (EditText) findViewById(R.id.et_add_bank_account);
		et_add_bank_code = (EditText) findViewById(R.id.et_add_bank_code);

		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("添加银行账户");
		tv_titlebar_left.setOnClickListener(this);

		tv_add_bank_bank.setOnClickListener(this);
		tv_add_bank_code.setOnClickListener(this);
		tv_add_bank_submit.setOnClickListener(this);

		// account and name were read in init before findViewById ran, so they are already set
		// here.
		tv_add_bank_phone.setText(account);
		tv_add_bank_name.setText(name);
	}

	/** 银行编号 */
	private String bank_code;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_add_bank_code:
			getCode();
			break;
		case R.id.tv_add_bank_bank:
			new ActionSheetDialog(this).builder().setCancelable(false)
					.setCanceledOnTouchOutside(false)
					.addSheetItems(banks, new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							// which is an index into banks, and the switch maps it to a code one
							// higher: index 0 gives "1", index 18 gives "19". An index above 18
							// matches no case and leaves bank_code at its earlier value, or null
							// if nothing was picked before.
							tv_add_bank_bank.setText(banks[which]);
							switch (which) {
							case 0:
								bank_code = "1";
								break;
							case 1:
								bank_code = "2";
								break;
							case 2:
								bank_code = "3";
								break;
							case 3:
								bank_code = "4";
								break;
							case 4:
								bank_code = "5";
								break;
							case 5:
								bank_code = "6";
								break;
							case 6:
								bank_code = "7";
								break;
							case 7:
								bank_code = "8";
								break;
							case 8:
								bank_code = "9";
								break;
							case 9:
								bank_code = "10";
								break;
							case 10:
								bank_code = "11";
								break;
							case 11:
								bank_code = "12";
								break;
							case 12:
								bank_code = "13";
								break;
							case 13:
								bank_code = "14";
								break;
							case 14:
								bank_code = "15";
								break;
							case 15:
								bank_code = "16";
								break;
							case 16:
								bank_code = "17";
								break;
							case 17:
								bank_code = "18";
								break;
							case 18:
								bank_code = "19";
								break;
							}
						}
					}).show();
			break;
		case R.id.tv_add_bank_submit:
			sendData();
			break;
		}
	}

	/***
	 * 获取验证码
	 */
	private void getCode() {
		// Both checks run on the saved phone, so a profile with no phone or one Validator rejects
		// gets a toast and no request.
		if (TextUtils.isEmpty(account)) {
			BaseToast.showText(this, R.string.null_phone).show();
			return;
		}
		if (!Validator.isValidPhone(account)) {
			BaseToast.showText(this, R.string.error_format).show();
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("terminal", account);
			json.put("category", AppConstants.CODE_CATEGORY_BANK);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Disabling before the request stops repeated taps; onSuccess keeps it off for the
		// countdown, and a failed status or error turns it back on.
		tv_add_bank_code.setClickable(false);
		postJson(ApiUrls.verifyCode, json, this, 0);
	}

	/**
	 * Checks run in order and only the first failure is toasted: empty card number, card number
	 * Validator rejects, no bank picked, empty code. Only when all pass is the card posted, with
	 * action id 1.
	 */
	private void sendData() {
		bank_account = et_add_bank_account.getText().toString().trim();
		code = et_add_bank_code.getText().toString().trim();
		if (TextUtils.isEmpty(bank_account)) {
			BaseToast.showText(this, "银行卡号不能为空！").show();
		} else if (!Validator.isBankCard(bank_account)) {
			BaseToast.showText(this, "银行卡号格式不正确!").show();
		}else if (TextUtils.isEmpty(bank_code)) {
			BaseToast.showText(this, "银行卡名称不能为空！").show();
		} else if (TextUtils.isEmpty(code)) {
			BaseToast.showText(this, R.string.null_code).show();
		}else{
			JSONObject jsonObject=new JSONObject();
			try {
				jsonObject.put("card_number", bank_account);
				jsonObject.put("bank_code", bank_code);
				jsonObject.put("verify_code", code);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.zhuipayBankAdd, jsonObject, this, 1);
		}
	}

	@Override
	public void onRequest() {

	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		// Only status "200" counts as success; any other status shows the server's message.
		if (rInfo.getStatus().equals("200")) {
			if (actionId == 0) {
				// The first tick runs one second after success, so the button first reads 59.
				handler.postDelayed(runnable, 1000);
				tv_add_bank_code.setClickable(false);
			}
			if (actionId == 1) {
				// A successful add closes this screen and returns to the one that opened it.
				finish();
			}
		} else {
			if (actionId == 0) {
				tv_add_bank_code.setClickable(true);
			}
			BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		// Only the code request re-enables the button; a failed add leaves the form as it is.
		if (actionId == 0) {
			tv_add_bank_code.setClickable(true);
		}
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}

	/**
	 * 获取验证码后的UI效果
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 comes from the runnable's last tick and ends the countdown; what 1 only
			// refreshes the label.
			switch (msg.what) {
			case 0:
				reset();
				break;
			case 1:
				tv_add_bank_code.setText(recLen
						+ getString(R.string.info_sregetcode));
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Each run lowers recLen, queues a message for handler, sets the label and posts itself again
	 * a second later. On the 60th tick recLen goes from 1 to 0, the message becomes what 0 and
	 * handler calls reset; since that message is handled after this run has re-posted itself,
	 * reset's removeCallbacks cancels the pending run and the loop ends.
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
			// At zero this briefly shows 0 before the queued what 0 message makes reset replace
			// the label.
			tv_add_bank_code.setText(recLen
					+ getString(R.string.info_sregetcode));
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Stops the countdown, puts recLen back to 60, sets the retry label and makes the button
	 * clickable so a new code can be requested.
	 */
	public void reset() {
		handler.removeCallbacks(this.runnable);
		recLen = 60;
		tv_add_bank_code.setText("重新获取");
		tv_add_bank_code.setClickable(true);
	}

	@Override
	protected void onDestroy() {
		// A countdown still running stops with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
