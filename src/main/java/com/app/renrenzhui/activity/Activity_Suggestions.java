/*
 * Collects feedback text and posts it to the feedback endpoint. Submit trims the input, requires
 * at least ten characters and a pass from Validator.isValidText, then sends a JSON body holding
 * the content; otherwise a toast explains the problem. onRequest shows a loading dialog that both
 * onSuccess and onError dismiss, and only a 200 status closes the screen.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class Activity_Suggestions extends BaseActivity implements RequestManager.RequestCallback {
    private TextView tv_left, tv_title, tv_submit;
    private EditText et_content;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_suggestion);
        init();
    }

    private void init() {
        findViewById();
    }

    private void findViewById() {
        et_content = (EditText) findViewById(R.id.et_suggestions_content);
        tv_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_submit = (TextView) findViewById(R.id.tv_suggestions_submit);
        tv_title.setText(getString(R.string.title_suggestion));
        setListner();
    }

    private void setListner() {
        tv_left.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                finish();
                break;
            case R.id.tv_suggestions_submit:
                String content = et_content.getText().toString().trim();
                // Length is measured after trimming, so nine characters padded with spaces are
                // rejected; the length test also covers the empty case.
                if (!TextUtils.isEmpty(content) && content.length() >= 10) {
                    if (Validator.isValidText(content)) {
                        JSONObject jsonObject = new JSONObject();
                        // A put failure is only printed, and the request is still sent with
                        // whatever the object holds.
                        try {
                            jsonObject.put("content", content);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        postJson(ApiUrls.feedback, jsonObject, this, true, 10000, 1, 0);
                    } else {
                        BaseToast.showText(this, "意见反馈内容格式不正确！").show();
                    }
                } else {
                    BaseToast.showText(this, "意见反馈不能少于10个字").show();
                }
                break;
        }
    }

    @Override
    public void onRequest() {
        // Shown when the request begins; every reply path below dismisses it.
        LoadingDialog.show(this, "");
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismiss();
        // The literal is compared first, so a null status falls to the else branch instead of
        // throwing.
        if ("200".equals(rInfo.getStatus())) {
            // The screen closes before the toast, which still shows the server's message
            // afterwards.
            finish();
            BaseToast.showText(this, rInfo.getMsg()).show();
        } else {
            // Other statuses keep the screen and its text so the user can edit and resubmit.
            BaseToast.showText(this, rInfo.getMsg()).show();
        }

    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismiss();
        // The request error is turned into display text and the screen stays open.
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
    }
}
