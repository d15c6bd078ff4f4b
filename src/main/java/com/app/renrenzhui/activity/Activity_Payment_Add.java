/*
 * A form that declares a received repayment for the debt whose id came in the "debt_id" extra.
 * Tapping the date field opens a date picker seeded with today's date. The submit button reads the
 * four fields and checks them in a fixed order, stopping at the first failure with a toast. Once
 * every check passes, it posts the fields with debt_id as JSON. The server's message is always
 * shown, and the screen closes only when the status is "200", so after a failure the user can
 * correct the form and resend.
 */
package com.app.renrenzhui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.Validator;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: Activity_Payment_Add
 * @Description: 申报回款
 */
public class Activity_Payment_Add extends BaseActivity implements
        RequestManager.RequestCallback {

    private EditText et_receive_amount, et_pay_name, et_receive_name;
    /**
     * Created on the first tap of the date field and reused for later taps.
     */
    private com.forexpand.datepicker.DatePicker datePicker;
    private TextView tv_receive_date;
    /**
     * These hold the field values as they were when submit was last pressed, not live input.
     */
    private String receive_amount, pay_name, receive_name, receive_date, debt_id;

    public int[] ids = { R.id.tv_titlebar_left, R.id.tv_receive_date, R.id.btn_payment };

    @Override
    public void onCreate(SharedPreferences sp,
                         FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_payment);
        init();
    }

    private void init() {
        ((TextView) findView(R.id.tv_titlebar_title)).setText("申报回款");

        debt_id = getIntent().getStringExtra("debt_id");

        et_receive_amount = (EditText) findView(R.id.et_receive_amount);
        et_pay_name = (EditText) findView(R.id.et_pay_name);
        et_receive_name = (EditText) findView(R.id.et_receive_name);
        tv_receive_date = (TextView) findView(R.id.tv_receive_date);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                super.onBackPressed();
                break;

            case R.id.tv_receive_date:
                if (datePicker == null) {
                    datePicker = new com.forexpand.datepicker.DatePicker(this);
                }
                // Today's date formatted as yyyy-MM-dd is handed to the picker along with the view
                // it belongs to.
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                datePicker.show(tv_receive_date, date);
                break;

            case R.id.btn_payment:
                // The date is taken as displayed, untrimmed; the text fields below are trimmed
                // before checking.
                receive_date = tv_receive_date.getText().toString();
                receive_amount = et_receive_amount.getText().toString().trim();
                pay_name = et_pay_name.getText().toString().trim();
                receive_name = et_receive_name.getText().toString().trim();
                // Checks run in this order: amount, payer name, payer characters, receiver name,
                // receiver characters. The amount is checked only for emptiness, not for number
                // format.
                if (JsonUtils.isEmpty(receive_amount)) {
                    BaseToast.showText(this, "回款金额不能为空!").show();
                    return;
                }
                if (JsonUtils.isEmpty(pay_name)) {
                    BaseToast.showText(this, "付款人名称不能为空!").show();
                    return;
                }
                // Both names must pass Validator.isValidText; the messages say emoji and special
                // characters are refused.
                if(!Validator.isValidText(pay_name)){
                    BaseToast.showText(this, "付款人名称不支持输入表情、特殊字符等,请检查！").show();
                    return;
                }
                if (JsonUtils.isEmpty(receive_name)) {
                    BaseToast.showText(this, "收款人名称不能为空!").show();
                    return;
                }
                if(!Validator.isValidText(receive_name)){
                    BaseToast.showText(this, "收款人名称不支持输入表情、特殊字符等,请检查！").show();
                    return;
                }

                // The dialog is shown here instead of in onRequest, which is empty, and it is
                // dismissed in both onSuccess and onError.
                LoadingDialog.show(this, "提交中，请稍后...");
                JSONObject json = new JSONObject();
                try {
                    json.put("debt_id", debt_id);
                    json.put("receive_date", receive_date);
                    json.put("receive_amount", receive_amount);
                    json.put("receive_name", receive_name);
                    json.put("pay_name", pay_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Action id 0 is passed, but neither callback looks at it, since this is the
                // screen's only request.
                postJson(ApiUrls.addDeclarePayment, json, this, 0);
                break;

        }
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(Object result, ResponseInfo rInfo, String url,
                          int actionId) {
        LoadingDialog.dismiss();
        // The message is shown for every status, so the server's text is the only success or
        // failure feedback.
        BaseToast.showText(this, rInfo.getMsg(), Toast.LENGTH_LONG).show();
        if (rInfo.getStatus().equals("200"))
            Activity_Payment_Add.this.finish();
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        // The form keeps its input after a network error, so pressing submit again resends the
        // same values.
        LoadingDialog.dismiss();
        BaseToast.showText(this,
                ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG).show();

    }
}
