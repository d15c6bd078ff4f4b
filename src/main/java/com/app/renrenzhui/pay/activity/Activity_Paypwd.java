/*
 * Lets the user set a pay password by checking two entries locally and posting the encrypted value
 * to the server. Checks run in a fixed order and stop at the first failure, so each tap shows at
 * most one error toast. On a 200 response the saved pay status becomes "2" and the screen closes.
 */
package com.app.renrenzhui.pay.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 * 
 */
public class Activity_Paypwd extends BaseActivity implements RequestManager.RequestCallback {
    private TextView        tv_titlebar_left, tv_titlebar_title; // top 头布局控件
    private EditText        et_paypwd_password, et_paypwd_sure; // 支付密码和确认密码
    private TextView        tv_paypwd_submit; // 提交

    // 密码
    private String          password, surePassword;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_paypwd);
        init();
    }

    private void init() {
        findViewById();
    }

    // 初始化布局控件
    protected void findViewById() {
        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);

        tv_paypwd_submit = (TextView) findViewById(R.id.tv_paypwd_submit);
        et_paypwd_password = (EditText) findViewById(R.id.et_paypwd_password);
        et_paypwd_sure = (EditText) findViewById(R.id.et_paypwd_sure);

        setListner(); // 设置点击事件
    }

    private void setListner() {
        tv_titlebar_title.setText("设置支付密码");

        tv_titlebar_left.setOnClickListener(this);
        tv_paypwd_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:// 返回键
                super.onBackPressed();
                break;
            case R.id.tv_paypwd_submit: // 提交
                sendData();
                break;
        }
    }

    private void sendData() {
        // Because of the trim, leading and trailing spaces never count toward the length check or
        // the match.
        password = et_paypwd_password.getText().toString().trim();
        surePassword = et_paypwd_sure.getText().toString().trim();

        // Example: "abc123" passes the empty check but fails the length check (6 < 10), so it
        // never reaches the format or confirmation checks.
        if (TextUtils.isEmpty(password)) {
            BaseToast.showText(this, "密码不能为空").show();
        } else if (password.length() < 10 || password.length() > 20) {
            BaseToast.showText(this, "新密码长度必须大于等于10位小于等于20位").show();
        } else if (!Validator.isPayPassword(password)) {
            BaseToast.showText(this, "支付密码格式不正确").show();
        } else if (TextUtils.isEmpty(surePassword)) {
            BaseToast.showText(this, "确认密码不能为空").show();
        } else if (!password.equals(surePassword)) {
            BaseToast.showText(this, "两次新密码输入不一致，请重新输入").show();
            // Only the confirmation field is cleared; the first entry is kept so the user retypes
            // just the second.
            et_paypwd_sure.setText("");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // The password is put in the body only after PasswordEncryptor.encrypt; the
                // trimmed plain text is not placed in the JSON.
                jsonObject.put("password", PasswordEncryptor.encrypt(password));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Action id 0 matches the only case handled in onSuccess.
            postJson(ApiUrls.zhuipayPasswordSet, jsonObject, this, 0);
        }
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismiss();
        // The server message is shown whatever the status, so failures surface here too.
        BaseToast.showText(this, rInfo.getMsg()).show();
        if ("200".equals(rInfo.getStatus())) {
            switch (actionId) {
                case 0:
                    // Stores "2", which differs from "1". Activity_Pay refreshes its own status
                    // field from the server when it resumes.
                    UserHelper.savePayStatus("2");
                    finish();
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // The screen stays open with the typed text intact, so the user can submit again.
        LoadingDialog.dismiss();
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
    }
}
