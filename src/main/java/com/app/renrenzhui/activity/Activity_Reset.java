/*
 * Lets the user set a new password for the phone number and verification code that the launching
 * screen passed in as Intent extras. Tapping next checks both password entries locally, then posts
 * username, encrypted password and code to the reset endpoint with this activity as callback.
 * onRequest shows a loading dialog, and onSuccess or onError dismisses it. A "200" status stores
 * the returned user and opens the login screen; any other status or a network error is shown as a
 * toast.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;

import org.json.JSONObject;

/**
 * @Description 重置密码
 */
public class Activity_Reset extends BaseActivity implements
        RequestManager.RequestCallback {
    /**
     * 手机号码
     */
    private String phone;
    /**
     * 验证码
     */
    private String code;
    /**
     * 下一步
     */
    private TextView tv_reset_next;
    /**
     * 返回
     */
    private TextView tv_titlebar_left;
    /**
     * 标题
     */
    private TextView tv_titlebar_title;
    /**
     * 密码
     */
    private String pwd;
    /**
     * 重复密码
     */
    private String rePwd;

    private EditText et_reset_pwd;
    private EditText et_reset_rePwd;

    public int[] ids = new int[]{R.id.tv_forget_next,
            R.id.tv_titlebar_title, R.id.tv_titlebar_left,
            R.id.et_reset_pwd, R.id.et_reset_rePwd

    };

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        // The layout is set before init, because init looks up all its views in it.
        setContentView(R.layout.activity_reset);
        init();
    }

    private void init() {
        // Both extras are null when the caller did not supply them, and org.json's put drops a key
        // whose value is null, so the request would then lack username or code.
        phone = getIntent().getStringExtra("phone");
        code = getIntent().getStringExtra("code");
        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
        et_reset_pwd = (EditText) findViewById(R.id.et_reset_pwd);
        et_reset_rePwd = (EditText) findViewById(R.id.et_reset_rePwd);
        tv_titlebar_title.setText(R.string.title_reset);
        tv_reset_next = (TextView) findViewById(R.id.tv_reset_next);
        // Both clickable views send their taps to this activity's onClick, which switches on the
        // view id.
        tv_reset_next.setOnClickListener(this);
        tv_titlebar_left.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                this.onBackPressed();
                break;
            case R.id.tv_reset_next:
                // Both entries are trimmed, so leading or trailing spaces are neither validated
                // nor sent.
                pwd = et_reset_pwd.getText().toString().trim();
                rePwd = et_reset_rePwd.getText().toString().trim();
                // The checks run in a fixed order, and the first one that fails shows its toast
                // and breaks out of the switch without sending anything; for example, a valid
                // first entry with an empty second one shows only null_repass.
                if (TextUtils.isEmpty(pwd)) {
                    BaseToast.showText(Activity_Reset.this, R.string.null_password)
                            .show();
                    break;
                }
                if (!Validator.isValidPassword(pwd)) {
                    BaseToast.showText(Activity_Reset.this, R.string.error_password)
                            .show();
                    break;
                }
                if (TextUtils.isEmpty(rePwd)) {
                    BaseToast.showText(Activity_Reset.this, R.string.null_repass)
                            .show();
                    break;
                }
                if (!Validator.isValidPassword(rePwd)) {
                    BaseToast.showText(Activity_Reset.this, R.string.error_password)
                            .show();
                    break;
                }
                // Equality is checked last, so two entries that each pass isValidPassword but
                // differ show error_different.
                if (!pwd.equals(rePwd)) {
                    BaseToast.showText(Activity_Reset.this, R.string.error_different)
                            .show();
                    break;
                }
                JSONObject json = new JSONObject();
                // An exception from put or from encryption is only printed, and the request is
                // still posted with whichever keys were already set.
                try {
                    json.put("username", phone);
                    // Only the encrypted form of the password leaves the device; the plain text
                    // stays in the pwd field.
                    json.put("password", PasswordEncryptor.encrypt(pwd));
                    json.put("code", code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postJson(ApiUrls.resetPassword, json, this, 0);
                break;
        }
    }

    @Override
    public void onRequest() {
        LoadingDialog.show(Activity_Reset.this, "");
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismiss();
        // Only the string status "200" counts as success, and the response object is then parsed
        // into a UserBean and saved through UserHelper.
        if (rInfo.getStatus().equals("200")) {
            UserBean user = JsonUtils.parseObject(object, UserBean.class);
            UserHelper.saveUser(user);
            Intent intent = new Intent(this, Activity_Login.class);
            // With CLEAR_TOP, if a login activity is already in the task, the activities above it,
            // such as this one, are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismiss();
        // ErrorMessages turns the Volley error into display text, after the dialog opened in
        // onRequest has been dismissed.
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();
    }

}
