/*
 * Shows the bank account details to use for a recharge, fetched once when the screen is created.
 * It also offers three other ways to recharge: an SMS request, a phone call and the help screen.
 * Both server requests report back through the same callbacks, and the action id tells them apart:
 * 1 is the bank-info fetch and 0 is the SMS request. The loading dialog opens in onRequest and
 * closes in each callback.
 */
package com.app.renrenzhui.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.activity.Activity_Help;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.pay.bean.BankBean;
import com.app.renrenzhui.utils.BankIconUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 * 
*/
public class Activity_Recharge extends BaseActivity implements RequestManager.RequestCallback {

    private TextView   tv_titlebar_left, tv_titlebar_title; // top 头布局控件
    private TextView   tv_recharge_phone, tv_recharge_chat, tv_recharge_call; // 短信充值，在线客服，拨打电话
    private TextView   tv_recharge_account, tv_recharge_name, tv_recharge_bank; // 账号，公司名称，银行
    private ImageView  iv_rechage_bank; // 银行图标

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_recharge);
        init();
    }

    private void init() {
        findViewById();
        // The bank info is requested only here, not on resume, so it is not reloaded when the user
        // returns from the call or help screen.
        requestData();
    }

    // 初始化布局控件
    protected void findViewById() {
        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);

        tv_recharge_phone = (TextView) findViewById(R.id.tv_recharge_phone);
        tv_recharge_chat = (TextView) findViewById(R.id.tv_recharge_chat);
        tv_recharge_call = (TextView) findViewById(R.id.tv_recharge_call);

        tv_recharge_bank = (TextView) findViewById(R.id.tv_recharge_bank);
        tv_recharge_account = (TextView) findViewById(R.id.tv_recharge_account);
        tv_recharge_name = (TextView) findViewById(R.id.tv_recharge_name);
        iv_rechage_bank = (ImageView) findViewById(R.id.iv_rechage_bank);

        setListner(); // 设置点击事件
    }

    private void setListner() {
        tv_titlebar_title.setText("充值");

        tv_titlebar_left.setOnClickListener(this);
        tv_recharge_phone.setOnClickListener(this);
        tv_recharge_chat.setOnClickListener(this);
        tv_recharge_call.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:// 返回键
                super.onBackPressed();
                break;
            case R.id.tv_recharge_phone: // 短信充值
                sendMsg();
                break;
            case R.id.tv_recharge_call: // 拨打电话
                // ACTION_CALL places the call directly instead of opening the dialer with the
                // number filled in.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
                startActivity(intent);
                break;
            case R.id.tv_recharge_chat: // 联系客服
                startActivity(Activity_Help.class);
                break;
        }
    }

    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        // Action id 1 selects the bank-info branch in onSuccess.
        postJson(ApiUrls.zhuipayRrzBankInfo, jsonObject, this, 1);
    }

    /**
     * Runs on the SMS recharge tap. The body carries a fixed "account" value, and the request uses
     * action id 0.
     */
    private void sendMsg() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("account", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(ApiUrls.zhuipaySend, jsonObject, this, 0);
    }

    @Override
    public void onRequest() {
        // Shown before each request and paired with the dismiss calls in both onSuccess and
        // onError.
        LoadingDialog.show(this, "数据获取中,请稍后...");
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismiss();
        if (rInfo.getStatus().equals("200")) {
            switch (actionId) {
                // Although default comes first in the source, Java still matches case 1 first. Any
                // other id, here 0 from sendMsg, only shows the server message.
                default:
                    BaseToast.showText(this, rInfo.getMsg()).show();
                    break;
                case 1:
                    BankBean bankBean = JsonUtils.parseObject(object, BankBean.class);

                    // If the bean is null, the views keep their layout defaults and no message is
                    // shown.
                    if (bankBean != null) {
                        // Concatenating with an empty string turns the account value into text
                        // whatever its type.
                        tv_recharge_account.setText("" + bankBean.getRrz_bank_account());
                        tv_recharge_name.setText(bankBean.getRrz_company_name());
                        tv_recharge_bank.setText(bankBean.getRrz_bank_name());
                        // Maps the bank code to a drawable resource id for the bank icon.
                        int drawable = BankIconUtils.getBankIcon(bankBean.getRrz_bank_code());
                        iv_rechage_bank.setImageResource(drawable);
                    }
                    break;
            }
        } else {
            // A non-200 status from either request shows the server message and leaves the views
            // as they were.
            BaseToast.showText(this, rInfo.getMsg()).show();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismiss();
        // Network failures are turned into a user-facing message by ErrorMessages.
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
    }

}
