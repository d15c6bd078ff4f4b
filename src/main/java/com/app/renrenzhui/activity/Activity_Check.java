/*
 * Safety-check chooser offering phone or email verification. Either choice opens
 * Activity_ForgetPwd with the "from" extra set to "phone" or "email". A static reference to the
 * live instance is kept so that other code can reach it through getInstance.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;

/**
 * 安全校验
 * 
 */
public class Activity_Check extends BaseActivity {

	// 手机 电子邮箱
	public static String PHONE = "phone";
	public static String EMAIL = "email";
	/**
	 * Key under which PHONE or EMAIL is put on the intent. All three strings are public and
	 * non-final.
	 */
	public static String CHECK_TYPE = "from";

	/**
	 * Set to the newest instance in onCreate. getInstance() returns null before that, and again
	 * once that instance is destroyed.
	 */
	private static Activity_Check activity_Check;

	public static Activity_Check getInstance() {
		return activity_Check;
	}

	private TextView tv_titlebar_left;
	private TextView tv_titlebar_title;
	
	private TextView tv_check_phone;
	private TextView tv_check_mail;
	private TextView tv_check_title;

	@Override
	public void onCreate(SharedPreferences sp,
			FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.activity_check);
		// Assigned on every creation, so a newer instance replaces an older one.
		activity_Check = this;
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the reference only if it still points to this instance. Destroying an older
		// instance after a newer one was created therefore leaves the newer one reachable.
		if (activity_Check == this) {
			activity_Check = null;
		}
	}

	private void init() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_check_phone = (TextView) findViewById(R.id.tv_check_phone);
		tv_check_mail = (TextView) findViewById(R.id.tv_check_mail);
		tv_check_title = (TextView) findViewById(R.id.tv_check_title);

		tv_titlebar_title.setText("安全校验");

		tv_check_phone.setOnClickListener(this);
		tv_check_mail.setOnClickListener(this);
		tv_titlebar_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A new intent is built on each click but is filled and started only for the two check
		// options. The back arrow just finishes the screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;
		case R.id.tv_check_phone:
			intent.setClass(Activity_Check.this, Activity_ForgetPwd.class);
			intent.putExtra(CHECK_TYPE, PHONE);// 手机校验
			startActivity(intent);
			break;
		case R.id.tv_check_mail:
			intent.setClass(Activity_Check.this, Activity_ForgetPwd.class);
			intent.putExtra(CHECK_TYPE, EMAIL);// 邮箱校验
			startActivity(intent);

			break;
		default:
			break;
		}
	}
}
