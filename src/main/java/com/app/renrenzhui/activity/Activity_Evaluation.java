/*
 * Lets the user rate a record and add an optional comment, then posts the result to the
 * debtEvaluation endpoint. The launching Intent supplies "debt_id" and "record_id". Commit checks
 * the text, shows a loading dialog and posts JSON with action id 0. The server's message is always
 * shown as a toast, and the screen closes only on status "200".
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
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
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Evaluation extends BaseActivity implements RequestManager.RequestCallback {
	public int[] ids = { R.id.tv_titlebar_left, R.id.btn_evaluation_commit };

	private String debt_id, record_id;
	private EditText et_evaluation;
	private RatingBar ratingBar;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		 getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_evaluation);
		init();
		// Both ids are read after init and are null if the launching Intent lacks these extras;
		// they are sent as they stand.
		debt_id = getIntent().getStringExtra("debt_id");
		record_id = getIntent().getStringExtra("record_id");
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("评价");
		et_evaluation = (EditText) findView(R.id.et_evaluation);
		ratingBar = (RatingBar) findView(R.id.rb_evaluate);
		ratingBar.setMax(10);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;
		case R.id.btn_evaluation_commit:
			String strEvaluation = et_evaluation.getText().toString().trim();
			// Empty text is allowed; only non-empty text must pass isValidText.
			if (!strEvaluation.isEmpty() && !Validator.isValidText(strEvaluation)) {
				BaseToast.showText(this, "评价内容不能包含特殊字符，请重新输入").show();
				return;
			}
			// The dialog is shown here rather than in the empty onRequest, and both onSuccess and
			// onError dismiss it.
			LoadingDialog.show(this, "提交中，请稍后...");
			JSONObject json = new JSONObject();
			try {
				json.put("debt_id", debt_id);
				json.put("record_id", record_id);
				// The star rating is doubled and truncated to an int, so 3.5 stars is sent as "7"
				// and 4 stars as "8".
				json.put("evaluation", String.valueOf((int) (ratingBar.getRating() * 2)));
				json.put("evaluation_content", strEvaluation);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.debtEvaluation, json, this, 0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(this, rInfo.getMsg()).show();
		// Any other status leaves the screen open with the server's message shown.
		if (rInfo.getStatus().equals("200") && actionId == 0) {
			finish();
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
				.show();
	}
}
