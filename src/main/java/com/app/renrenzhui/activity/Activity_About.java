/*
 * Shows a static about screen. onCreate sets the layout and calls init, which leads to
 * findViewById. That method sets the title-bar text and registers this activity as the click
 * listener of the left title-bar view. The only action in onClick is to finish the screen when
 * that view is tapped.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;

public class Activity_About extends BaseActivity{

	private TextView tv_title;
	private TextView tv_left;
	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		init();
	}

	private void init() {
		findViewById();
	}

	/**
	 * 找到所有的控件id
	 */
	private void findViewById() {
		tv_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
		tv_title.setText(getString(R.string.title_about));
		setListner();
	}

	private void setListner() {
		tv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			finish();
			break;

		default:
			break;
		}
	}

}
