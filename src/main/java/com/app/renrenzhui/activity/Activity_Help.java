/*
 * Runs the consultation screen. Tapping any of the three online-help entries posts an empty JSON
 * request asking the platform for a consultant, and a "200" reply carrying a non-empty "id" opens
 * Activity_Chat with that id as "userId". The phone button instead starts a call intent to a fixed
 * number.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系客服
 * 
 * 
 */
public class Activity_Help extends BaseActivity implements RequestManager.RequestCallback {

	/**
	 * Lists the clickable view ids; they match the cases handled in onClick.
	 */
	public int[] ids = { R.id.tv_titlebar_left, R.id.tv_help_online_1, 
			R.id.tv_help_online_2, R.id.tv_help_online_3,
			R.id.btn_help_phone };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_help);
		init();
	}

	private void init() {
		TextView tv_titlebar_title = (TextView) findView(R.id.tv_titlebar_title);
		tv_titlebar_title.setText("咨询");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.tv_help_online_1:
		case R.id.tv_help_online_2:
		case R.id.tv_help_online_3:
			requestData();
			break;
		case R.id.btn_help_phone:
			// ACTION_CALL places the call directly instead of opening the dialer.
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:4000000000"));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 联系平台
	 */
	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		// All three online entries send the same empty body with action 0; onSuccess does not look
		// at the action.
		postJson(ApiUrls.userConsultPlatform, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo responseInfo, String url,
			int action) {
		LoadingDialog.dismiss();
		if ("200".equals(responseInfo.getStatus())) {
			BaseToast.showText(this, "已为您找到客服人员").show();
			// Starts empty so that a reply without an "id" field leaves it blank and the chat
			// screen is not opened; the success toast is still shown.
			String userId = "";
			try {
				userId = ((JSONObject) object).getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(!JsonUtils.isEmpty(userId)){
				Intent chat = new Intent(this, Activity_Chat.class);
				chat.putExtra("userId", userId);
				startActivity(chat);
			}
		} else {
			BaseToast.showText(this, responseInfo.getMsg()).show();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int action) {
		LoadingDialog.dismiss();
		BaseToast.showText(this,ErrorMessages.getErrorMessage(error, this)).show();
	}
}
