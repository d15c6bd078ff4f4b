/*
 * First step of changing the bound phone number: it checks that the entered number is non-empty
 * and passes Validator.isValidPhone, then opens Activity_ChangePhone_GetCode with the number as
 * the "terminal" extra. No request is sent from this screen.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.utils.Validator;

/**
 * 功能：更换绑定手机
 * 
 */
public class Activity_ChangePhone extends BaseActivity {

	public int[] ids = { R.id.tv_titlebar_left, R.id.btn_changephone_next };
	private EditText et_meinfo_changephone;

	@Override
	public void onCreate(SharedPreferences sp,
			FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_change_phone);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("更换绑定手机");
		et_meinfo_changephone = (EditText) findView(R.id.et_meinfo_changephone);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		String phoneNumber;
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_changephone_next:
			// 校验手机号，通过后跳转到验证码页面
			phoneNumber = et_meinfo_changephone.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNumber)) {
				BaseToast.showText(Activity_ChangePhone.this,
						R.string.null_phone).show();
				return;
			}
			if (!Validator.isValidPhone(phoneNumber)) {
				BaseToast.showText(Activity_ChangePhone.this,
						R.string.error_format).show();
				return;
			}

			// Activity_ChangePhone_GetCode reads the number under the key "terminal", so both
			// screens must use the same key.
			Intent intent = new Intent(Activity_ChangePhone.this,
					Activity_ChangePhone_GetCode.class);
			intent.putExtra("terminal", phoneNumber);
			startActivity(intent);
			// Finishing removes this screen from the back stack, so leaving the code screen does
			// not return to the number entry.
			finish();
			break;
		}
	}
}
