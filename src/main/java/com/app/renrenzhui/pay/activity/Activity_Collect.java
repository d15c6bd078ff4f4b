/*
 * Lets the user request a withdrawal from their balance to a bank card. On creation it reads the
 * balance passed in the intent and the saved user's phone and name, and fills the header texts. It
 * then posts an entry request whose reply decides whether a bound card or an add-card button is
 * shown. Three requests share the onSuccess and onError callbacks and are told apart by actionId:
 * 0 loads the bound card, 1 sends the verification code and 2 submits the withdrawal. Submitting
 * validates the form, then asks for the payment password before anything is sent.
 */
package com.app.renrenzhui.pay.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.pay.bean.BankBean;
import com.app.renrenzhui.utils.ActionAlertDialog;
import com.app.renrenzhui.utils.AppConstants;
import com.app.renrenzhui.utils.BankIconUtils;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.utils.Validator;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约提现
 */
public class Activity_Collect extends BaseActivity implements RequestManager.RequestCallback {
    private TextView tv_titlebar_left, tv_collect_bank, tv_collect_account,
            tv_collect_phone, tv_collect_code, tv_collect_submit,
            tv_titlebar_title, tv_collect_name, tv_collect_balance, tv_collect_add;
    private RelativeLayout ll_bank;
    private ImageView iv_collect_bank;
    private EditText et_collect_code, et_collect_money;
    /**
     * balance comes from the intent extra; number, money and code are captured when submit passes
     * validation and are read later by sendData, so they must be set before the password dialog is
     * confirmed.
     */
    private String balance = "", account, name, number, money, code;
    /**
     * recLen is the number of countdown seconds left and is restored to 60 by reset; requestCode
     * tags the bank picker launch and is matched in onActivityResult.
     */
    private int recLen = 60, requestCode = 1;
    /**
     * Runs countdown ticks on the main thread so they can update the code button: what 1 shows the
     * seconds left, what 0 ends the countdown through reset.
     */
    final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
                case 0:
                    reset();
                    break;
                case 1:
                    tv_collect_code.setText(recLen
                            + getString(R.string.info_sregetcode));
                    break;

            }
            super.handleMessage(msg);
        }

    };
    // 验证码倒计时
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            // recLen is decremented before the message is sent, so the first tick after a start at
            // 60 shows 59; the tick that reaches 0 switches the message to 0 so the handler
            // resets.
            recLen--;
            if (recLen == 0) {
                message.what = 0;
            }
            handler.sendMessage(message);

            tv_collect_code.setText(recLen
                    + getString(R.string.info_sregetcode));
            // The handler processes the message only after run returns, so when it resets,
            // removeCallbacks also cancels this re-post and the countdown stops.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager,
                         Bundle savedInstanceState) {
        setContentView(R.layout.activity_collect);
        init();
    }

    private void init() {
        // The balance extra drives both the displayed amount and the upper limit checked on
        // submit.
        balance = getIntent().getStringExtra("balance");
        account = UserHelper.getSavedUser().getPhone();
        name = UserHelper.getSavedUser().getName();
        findViewById();
        // Views must be bound before requestData, because its reply writes into the bank views.
        requestData();
    }

    protected void findViewById() {
        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_collect_balance = (TextView) findViewById(R.id.tv_collect_balance);
        tv_collect_name = (TextView) findViewById(R.id.tv_collect_name);
        tv_collect_add = (TextView) findViewById(R.id.tv_collect_add);
        tv_collect_bank = (TextView) findViewById(R.id.tv_collect_bank);
        tv_collect_account = (TextView) findViewById(R.id.tv_collect_account);
        tv_collect_phone = (TextView) findViewById(R.id.tv_collect_phone);
        tv_collect_code = (TextView) findViewById(R.id.tv_collect_code);
        tv_collect_submit = (TextView) findViewById(R.id.tv_collect_submit);
        ll_bank = (RelativeLayout) findViewById(R.id.ll_bank);
        et_collect_code = (EditText) findViewById(R.id.et_collect_code);
        et_collect_money = (EditText) findViewById(R.id.et_collect_money);
        iv_collect_bank = (ImageView) findViewById(R.id.iv_collect_bank);
        setListner();
    }

    private void setListner() {
        tv_titlebar_title.setText("预约提现");
        tv_collect_balance.setText("可提现余额：" + JsonUtils.formatAmount(balance));
        tv_collect_name.setText("申请人：" + name);
        tv_collect_phone.setText("手机号：" + account);
        tv_titlebar_left.setOnClickListener(this);
        tv_collect_code.setOnClickListener(this);
        tv_collect_submit.setOnClickListener(this);
        tv_collect_add.setOnClickListener(this);
        ll_bank.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The intent is built on every click, but only the add-card and bank-row branches use it;
        // they open the bank picker with from=1 and wait for a result under requestCode.
        Intent intent = new Intent(Activity_Collect.this, Activity_Bank.class);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                super.onBackPressed();
                break;
            case R.id.tv_collect_code:// 获取验证码
                getCode();
                break;
            case R.id.tv_collect_add:
            case R.id.ll_bank:
                intent.putExtra("from", 1);
                startActivityForResult(intent, requestCode);
                break;
            case R.id.tv_collect_submit:// 提交
                // The card number is read from the displayed account text, which is filled by the
                // entry reply or by the bank picker, not typed by the user.
                number = tv_collect_account.getText().toString().trim();
                money = et_collect_money.getText().toString().trim();
                code = et_collect_code.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    BaseToast.showText(Activity_Collect.this, "银行卡号不能为空！")
                            .show();
                } else if (!Validator.isBankCard(number)) {
                    BaseToast.showText(Activity_Collect.this, "银行卡号格式不正确!")
                            .show();
                } else if (TextUtils.isEmpty(money)) {
                    BaseToast.showText(Activity_Collect.this, "提现金额不能为空！")
                            .show();
                } else if (JsonUtils.toBigDecimal(balance)
                        .subtract(JsonUtils.toBigDecimal(money))
                        .setScale(2, BigDecimal.ROUND_HALF_UP)
                        .compareTo(BigDecimal.ZERO) < 0) {
                    BaseToast.showText(Activity_Collect.this, "提现金额不能大于可提现余额！")
                            .show();
                } else if (TextUtils.isEmpty(code)) {
                    BaseToast.showText(this, R.string.null_code).show();
                } else {
                    // All checks have passed; the payment password step is what sends the request.
                    dialogPay();
                }
                break;
            default:
                break;

        }
    }

    private void getCode() {
        // The code goes to the saved user's phone, so that number is validated here rather than an
        // input field.
        if (TextUtils.isEmpty(account)) {
            BaseToast.showText(this, R.string.null_phone).show();
        } else if (!Validator.isValidPhone(account)) {
            BaseToast.showText(this, R.string.error_format).show();
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("terminal", account);
                json.put("category", AppConstants.WITHDRAW_CODE_CATEGORY);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The button stays disabled until the reply arrives: success starts the countdown,
            // while a failed reply or an error re-enables it.
            tv_collect_code.setClickable(false);
            postJson(ApiUrls.verifyCode, json, Activity_Collect.this, 1);
        }
    }

    /**
     * 发送数据
     */
    private void sendData(String password) {
        // Called from the password dialog. number, money and code come from the last submit that
        // passed validation, and only the password is passed through PasswordEncryptor.encrypt.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("number", number);
            jsonObject.put("money", money);
            jsonObject.put("code", code);
            jsonObject.put("password", PasswordEncryptor.encrypt(password));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(ApiUrls.zhuipayCash, jsonObject, Activity_Collect.this, 2);
    }

    private void requestData() {
        // The body is empty; the reply, handled as actionId 0, describes the user's bound card.
        JSONObject jsonObject = new JSONObject();
        postJson(ApiUrls.zhuipayCashEntry, jsonObject, Activity_Collect.this, 0);
    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url,
                          int actionId) {
        // The loading dialog is dismissed for every request before the code branches on actionId.
        LoadingDialog.dismiss();

        if (rInfo.getStatus().equals("200")) {
            if (actionId == 1) {
                // The countdown starts one second after the code is accepted; the button stays
                // unclickable until reset.
                handler.postDelayed(runnable, 1000);
                tv_collect_code.setClickable(false);
            }
            if (actionId == 2) {
                // Hides the keyboard before finishing the screen, then shows the server message.
                closeInputMethod();
                finish();
                BaseToast.showText(this, rInfo.getMsg()).show();
            }

            if (actionId == 0) {

                BankBean bean = JsonUtils.parseObject(object, BankBean.class);
                if (bean != null) {
                    // A card_bind of "2" shows the add-card button, and "1" shows the bound card
                    // with its bank icon; any other value leaves the visibility set by the layout.
                    if (TextUtils.equals("2", bean.getCard_bind())) {
                        tv_collect_add.setVisibility(View.VISIBLE);
                        ll_bank.setVisibility(View.GONE);
                    } else if (TextUtils.equals("1", bean.getCard_bind())) {
                        ll_bank.setVisibility(View.VISIBLE);
                        tv_collect_add.setVisibility(View.GONE);
                        tv_collect_bank.setText(bean.getBank_name());
                        tv_collect_account.setText(bean.getCard_number());
                        iv_collect_bank.setBackgroundResource(BankIconUtils
                                .getBankIcon(bean.getBank_code()));
                    }
                }

            }
        } else {
            // Only the code request disabled the button, so only a failed code request re-enables
            // it.
            if (actionId == 1)
                tv_collect_code.setClickable(true);
            BaseToast.showText(Activity_Collect.this, rInfo.getMsg()).show();
        }
    }

    private void closeInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method reports itself active, using the code
        // field's window token.
        boolean isOpen = imm.isActive();
        if (isOpen) {
            imm.hideSoftInputFromWindow(et_collect_code.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onActivityResult(int request, int resultCode, Intent data) {
        // Runs when the bank picker returns OK; its "bank" extra replaces the shown card and makes
        // the card row visible in place of the add button.
        if (request == requestCode && resultCode == RESULT_OK) {// 银行卡
            BankBean bean = (BankBean) data.getSerializableExtra("bank");
            ll_bank.setVisibility(View.VISIBLE);
            tv_collect_add.setVisibility(View.GONE);
            tv_collect_bank.setText(bean.getBank_name());
            tv_collect_account.setText(bean.getCard_number());
            iv_collect_bank.setBackgroundResource(BankIconUtils.getBankIcon(bean
                    .getBank_code()));
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismiss();
        if (actionId == 1)
            tv_collect_code.setClickable(true);
        // A network error re-enables the code button the same way a failed reply does, and shows
        // the message from ErrorMessages.
        BaseToast.showText(Activity_Collect.this, ErrorMessages.getErrorMessage(error, Activity_Collect.this)).show();
    }

    public void reset() {
        // Stops further ticks, restores 60 seconds and lets the user request a new code.
        handler.removeCallbacks(runnable);
        recLen = 60;
        tv_collect_code.setText("重新获取");
        tv_collect_code.setClickable(true);
    }

    /**
     * 输入密码弹出框
     */
    private void dialogPay() {

        // A pay_status of "1" means no payment password is set yet, so the user is offered the
        // password setup screen; any other value shows the password entry dialog.
        if (TextUtils.equals("1", UserHelper.getSavedUser().getPay_status())) {
            new ActionAlertDialog(this)
                    .builder()
                    .setTitle("提示")
                    .setMsg("您还没有设置密码，请先设置支付密码！")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(Activity_Paypwd.class);
                        }
                    }).show();
        } else {
            final ActionAlertDialog actionAlertDialog = new ActionAlertDialog(
                    this).builderPassword();
            actionAlertDialog.setTitle("支付密码").setNegativeButton("取消", null).setPositiveButton("确认",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty password closes the dialog with a toast; otherwise the
                            // raw input goes to sendData, which encrypts it.
                            if (TextUtils.isEmpty(actionAlertDialog.getPassword())) {
                                BaseToast.showText(Activity_Collect.this,
                                        "支付密码不能为空！").show();
                            } else {
                                sendData(actionAlertDialog.getPassword());
                            }

                        }
                    }).show();
        }
    }
}
