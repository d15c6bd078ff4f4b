/*
 * Loads the pay account summary from the server every time the screen resumes and shows the total,
 * available and frozen amounts. The raw available and frozen strings are kept in fields so they
 * can be passed to the withdraw and frozen screens. The password status and real name are saved
 * through UserHelper. Taps on each tile are handled in a single onClick that switches on the view
 * id. The password status from the last response decides whether the password tile opens the set
 * screen or the modify screen.
 */
package com.app.renrenzhui.pay.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.pay.bean.PayBean;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.UserHelper;

import org.json.JSONObject;

/**
 * 支付首页
 * 
 */
public class Activity_Pay extends BaseActivity implements RequestManager.RequestCallback {

    private TextView      tv_titlebar_left, tv_titlebar_title; // top 头布局控件
    private TextView      tv_pay_balance; // 可用余额
    private TextView      tv_pay_bank; // 银行卡
    private TextView      tv_pay_bill; // 账单
    private TextView      tv_pay_check; // 冻结
    private TextView      tv_pay_collect; // 提现
    private TextView      tv_pay_custody; // 冻结金额
    private TextView      tv_pay_pwd; // 密码管理
    private TextView      tv_pay_recharge; // 充值
    private TextView      tv_pay_total; // 总额

    /**
     * Raw, unformatted amount strings from the last successful account response, sent as extras to
     * the withdraw and frozen screens. They are null until the first response arrives.
     */
    private String        balance, frozen;
    /**
     * Value from the server that decides which password screen opens. "1" opens Activity_Paypwd;
     * any other value, including null, opens Activity_Modify_Paypwd.
     */
    private String        password_status;
    private String        real_name;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay);
        init();
    }

    private void init() {
        findViewById();
    }

    // 初始化布局控件
    protected void findViewById() {
        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);

        tv_pay_balance = (TextView) findViewById(R.id.tv_pay_balance);
        tv_pay_bank = (TextView) findViewById(R.id.tv_pay_bank);
        tv_pay_bill = (TextView) findViewById(R.id.tv_pay_bill);
        tv_pay_check = (TextView) findViewById(R.id.tv_pay_check);
        tv_pay_collect = (TextView) findViewById(R.id.tv_pay_collect);
        tv_pay_custody = (TextView) findViewById(R.id.tv_pay_custody);
        tv_pay_pwd = (TextView) findViewById(R.id.tv_pay_pwd);
        tv_pay_recharge = (TextView) findViewById(R.id.tv_pay_recharge);
        tv_pay_total = (TextView) findViewById(R.id.tv_pay_total);

        // Listeners are attached only after every view has been looked up, so setListner never
        // works with an unassigned field.
        setListner(); // 设置点击事件
    }

    private void setListner() {
        tv_titlebar_title.setText("追付宝");

        // The activity itself is the listener, and every tap arrives in onClick. The amount views
        // get no listener, so tapping them does nothing.
        tv_titlebar_left.setOnClickListener(this);
        tv_pay_bank.setOnClickListener(this);
        tv_pay_bill.setOnClickListener(this);
        tv_pay_check.setOnClickListener(this);
        tv_pay_collect.setOnClickListener(this);
        tv_pay_pwd.setOnClickListener(this);
        tv_pay_recharge.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs in onResume rather than onCreate, so the figures refresh each time the
        // user comes back from recharge, withdraw or the other child screens.
        requestData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:// 返回键
                super.onBackPressed();
                break;
            case R.id.tv_pay_recharge: // 充值
                startActivity(Activity_Recharge.class);
                break;
            case R.id.tv_pay_collect: // 提现
                Intent intent = new Intent(Activity_Pay.this, Activity_Collect.class);
                // Sent under the key "balance"; if the tile is tapped before any response, the
                // extra is null.
                intent.putExtra("balance", balance);
                startActivity(intent);
                break;
            case R.id.tv_pay_check: // 冻结
                Intent data = new Intent(Activity_Pay.this, Activity_Frozen.class);
                data.putExtra("frozen", frozen);
                startActivity(data);
                break;
            case R.id.tv_pay_bank: // 银行卡
                startActivity(Activity_Bank.class);
                break;
            case R.id.tv_pay_bill: // 账单
                startActivity(Activity_Bill.class);
                break;
            case R.id.tv_pay_pwd: // 密码管理
                // TextUtils.equals accepts null without throwing, so a missing status goes to the
                // modify screen.
                if (TextUtils.equals("1", password_status)) {
                    startActivity(Activity_Paypwd.class);
                } else {
                    startActivity(Activity_Modify_Paypwd.class);
                }
                break;
        }
    }

    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        // The request body is empty. Action id 0 is the only id this screen sends, so onSuccess
        // does not switch on it.
        postJson(ApiUrls.zhuipayAccount, jsonObject, this, 0);
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        // The dialog is dismissed on both the success path and the error path.
        LoadingDialog.dismiss();
        if ("200".equals(rInfo.getStatus())) {
            try {
                // Any exception in this block shows the generic error toast. Steps that already
                // ran, such as amounts already set on screen, are not undone.
                PayBean payBean = JsonUtils.parseObject(object, PayBean.class);
                tv_pay_total.setText(JsonUtils.formatAmount(payBean.getAmount()));
                tv_pay_balance.setText(JsonUtils.formatAmount(payBean.getAvailable_amount()));
                tv_pay_custody.setText(JsonUtils.formatAmount(payBean.getFrozen_amount()));

                password_status = payBean.getPassword_status();
                // The status and real name are persisted through UserHelper as well as kept in
                // fields.
                UserHelper.savePayStatus(password_status);
                balance = payBean.getAvailable_amount();
                frozen = payBean.getFrozen_amount();
                real_name = payBean.getReal_name();
                UserHelper.saveName(real_name);
            } catch (Exception e) {
                BaseToast.showText(this, R.string.generic_error).show();
            }
        } else {
            // For a non-200 status, the server's message is shown and every field keeps its
            // previous value.
            BaseToast.showText(this, rInfo.getMsg()).show();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismiss();
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
    }

}
