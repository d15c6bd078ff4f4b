/*
 * Shows a BaseWebView page named by the "url" intent extra and turns the page's JavaScript click
 * events into native screens, confirmation dialogs and JSON POST requests. initIntent reads the
 * url, an optional fromType and a serialized order. fromType decides what the right title-bar
 * button does (add or remove a favorite), and the order supplies the debt_id that every request
 * body carries. Each request goes through postJson with this activity as callback and an integer
 * action code. onSuccess and onError both close the loading dialog; on status "200", codes 10 and
 * 11 flip the favorite state and every other code reloads the page.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.base.BaseWebView;
import com.app.renrenzhui.bean.HomeListViewInfo;
import com.app.renrenzhui.bean.JsClickInfo;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.f.JsClickListener;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.pay.activity.Activity_Paypwd;
import com.app.renrenzhui.utils.ActionAlertDialog;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.LogUtils;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.UserHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义WevView
 */
public class CustomWebViewActivity extends BaseActivity implements JsClickListener, RequestManager.RequestCallback {
    /**
     * Assigned in init; reloaded on each resume and after any successful request other than the
     * two favorite toggles.
     */
    private BaseWebView webView;
    /**
     * Shown when a page starts, hidden when it finishes, and fed the 0-100 progress value from the
     * chrome client in between.
     */
    private ProgressBar web_src_loadProgress;
    /**
     * Its text is replaced only when the page sends a set-title JS event.
     */
    private TextView tvTitle;

    public int[] ids = new int[]{
            R.id.tv_titlebar_left, R.id.tv_titlebar_right};
    /**
     * 1:可收藏，2：已收藏，可取消收藏
     */
    private int fromType = 0;
    /**
     * Read from the "order" extra. Its debt_id goes into every request body and into the intents
     * for order confirmation, visit records, evaluation and the payment list.
     */
    private HomeListViewInfo order;

    @Override
    public void onCreate(SharedPreferences sp,
                         FragmentManager manager, Bundle savedInstanceState) {
        // init must run before initIntent, because initIntent calls loadUrl on the webView field
        // that init assigns.
        setContentView(R.layout.webview_custom);
        init();
        initIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the page is fetched again after the user returns from any
        // screen this activity started, such as payment or evaluation.
        webView.reload();
    }

    /**
     * 为网页加载URL
     *
     * @param url
     */
    private void loadUrl(String url) {
        // A url that JsonUtils.isEmpty reports as empty is skipped and the view stays blank.
        if (!JsonUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * 获取Intent
     */
    private void initIntent() {
        String url = getIntent().getStringExtra("url");
        LogUtils.logDebug("Request", "url=" + url);

        loadUrl(url);
        // If the "order" extra is some other Serializable, the cast throws and is caught here.
        // fromType then keeps the value already read and order stays null.
        try {
            fromType = getIntent().getIntExtra("fromType", 0);
            order = (HomeListViewInfo) getIntent().getSerializableExtra("order");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Label mapping: 1 gives "收藏", 2 gives "取消收藏", and any other value gives blank text;
        // onClick then ignores taps on that button.
        if (fromType == 1) {
            ((TextView) findViewById(R.id.tv_titlebar_right)).setText("收藏");
        } else if (fromType == 2) {
            ((TextView) findViewById(R.id.tv_titlebar_right)).setText("取消收藏");
        } else {
            ((TextView) findViewById(R.id.tv_titlebar_right)).setText("");
        }
    }

    /**
     * 初始化
     */
    private void init() {
        webView = (BaseWebView) findView(R.id.webView);

        web_src_loadProgress = (ProgressBar) findView(R.id.web_src_loadProgress);
        tvTitle = (TextView) findView(R.id.tv_titlebar_title);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The visibility checks let repeated start or finish callbacks during redirects
                // leave the bar unchanged.
                if (web_src_loadProgress.getVisibility() == View.GONE) {
                    web_src_loadProgress.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (web_src_loadProgress.getVisibility() == View.VISIBLE) {
                    web_src_loadProgress.setVisibility(View.GONE);
                }
                // Turns network image loading on once a page has finished, lifting any block set
                // earlier on these settings.
                webView.getSettings().setBlockNetworkImage(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link the page navigates to inside this same view instead of handing
                // it to another app.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // newProgress runs from 0 to 100, matching the bar's range.
                web_src_loadProgress.setProgress(newProgress);
            }
        });
        // Routes the page's JS click events to onJSClick below.
        webView.setJSClickListener(this);
    }

    /**
     * 当手机按下时调用(重写键盘事件)
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key goes through back(), so it steps through web history before the
                // activity itself is left.
                back();

                break;

            default:
                break;
        }
        return false;
    }

    /**
     * 返回上一层界面
     */
    private void back() {
        // 如果可以返回，则返回
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // 不可以返回，则退回到上一个Activity
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left button behaves like the back key. The right button adds or removes a favorite
        // depending on fromType; with any other fromType it does nothing.
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                back();
                break;
            case R.id.tv_titlebar_right:
                if (fromType == 1)
                    requestData();
                else if (fromType == 2) {
                    requestData_cancle_favorite();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 请求数据
     */
    private void requestData() {
        // Body is {"debt_id": <order id>}; no loading dialog is shown for favorite requests.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("debt_id", order.getDebt_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Action 10 tells onSuccess to switch the button to its remove state.
        postJson(ApiUrls.addFavorite, jsonObject, this, 10);
    }

    /**
     * 请求数据
     */
    private void requestData_cancle_favorite() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("debt_id", order.getDebt_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Action 11 tells onSuccess to switch the button back to its add state.
        postJson(ApiUrls.removeFavorite, jsonObject, this, 11);
    }

    /**
     * JS页面交互，点击事件
     *
     * @param jsInfo 交互数据源
     */
    @Override
    public void onJSClick(final JsClickInfo jsInfo) {
        // Flags are tested in this fixed order and only the first true one acts. If none is set,
        // the event is ignored.
        if (jsInfo.isDebt_contact()) {
            startActivity(Activity_Help.class);
        } else if (jsInfo.isImage()) {
            Intent intent = new Intent(CustomWebViewActivity.this, Activity_H5ShowBigPic.class);
            intent.putExtra("pos", jsInfo.getIndex());
            intent.putStringArrayListExtra("picurls", jsInfo.getImageData());
            startActivity(intent);
        } else if (jsInfo.isSetTitle()) {
            // Posts the title change to the UI thread, so the TextView is updated there whatever
            // thread delivered the callback.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTitle.setText(jsInfo.getTitle());
                }
            });
        } else if (jsInfo.isVisit_protocol()) {
            startActivity(Activity_Agreement.class);
        } else if (jsInfo.isContact_publisher()) {//联系Ta（发单方）
            Intent intent = new Intent(CustomWebViewActivity.this, Activity_Chat.class);
            intent.putExtra("userId", jsInfo.getPublisherId());
            startActivity(intent);
        } else if (jsInfo.isEntrust_debt_order()) {//接单
            // The confirmation screen opens only when UserHelper.checkAuthenticated returns true.
            if (UserHelper.checkAuthenticated(this)) {
                Intent intent = new Intent(CustomWebViewActivity.this, Activity_Lawyer_OrderEnsure.class);
                intent.putExtra("debt_id", order.getDebt_id());
                startActivity(intent);
            }
        } else if (jsInfo.isReward_debt_visit_record()) {//查看找债记录
            Intent intent = new Intent(CustomWebViewActivity.this, Activity_DebtRecord_List.class);
            intent.putExtra("debt_id", order.getDebt_id());
            startActivity(intent);
        } else if (jsInfo.isReward_debt_pay()) {//支付托管赏金
            dialogReward_debt_pay(jsInfo.getBondAmount());
        } else if (jsInfo.isReward_debt_end()) {//完结案件
            dialogDebt_finish();
        } else if (jsInfo.isReward_debt_unbond()) {//见面悬赏金
            Intent intent = new Intent(CustomWebViewActivity.this, Activity_Reward_debt_unbond.class);
            Bundle bundle = new Bundle();
            // getUnBond's value is cast to Serializable so the whole list can travel in the bundle
            // under "list".
            bundle.putSerializable("list", (Serializable) jsInfo.getUnBond());
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (jsInfo.isEvaluation_info()) {//去评价/查看评价
            Intent intent = new Intent(CustomWebViewActivity.this, Activity_Evaluation.class);
            intent.putExtra("debt_id", order.getDebt_id());
            intent.putExtra("record_id", jsInfo.getDebtRecordId());
            startActivity(intent);
        } else if (jsInfo.isReport_debt()) {//举报不实
            dialogReport_debt();
        } else if (jsInfo.isEntrust_debt_application_remittance()) {//申请汇款
            Intent intent = new Intent(CustomWebViewActivity.this, Activity_Payment_List.class);
            intent.putExtra("debt_id", order.getDebt_id());
            startActivity(intent);
        } else if (jsInfo.isEntrust_debt_records()) {//申请汇款记录
            Intent intent = new Intent(CustomWebViewActivity.this,
                    Activity_Debt_Records.class);
            intent.putExtra("commissionRatio", jsInfo.getCommissionRatio());
            intent.putExtra("bondAmount", jsInfo.getBondAmount());
            intent.putExtra("reason", jsInfo.getReason());
            intent.putExtra("recordId", jsInfo.getRecordId());
            startActivity(intent);
        } else if (jsInfo.isEntrust_debt_comfirm_commission()) {//系统收款确认
            dialogDebt_receivables();
        } else if (jsInfo.isEntrust_debt_add_deposit_commission()) {//追加托管佣金
            // Passes getBondAcount, not getBondAmount, as the current bond shown in the dialog.
            dialogDeposit_commission(jsInfo.getBondAcount());
        } else if (jsInfo.isReward_debt_cancle()) {//取消订单
            dialogDebt_cancle();
        } else if (jsInfo.isTransfer_debt_recommend_lawyer()) {//推荐律师
            startActivity(Activity_LawyerList.class);
        }

    }

    /**
     * 举报不实信息
     */
    private void dialogReport_debt() {
        // On submit, the typed text and the debt_id are posted as action 3; a success reloads the
        // page.
        final ActionAlertDialog actionAlertDialog = new ActionAlertDialog(CustomWebViewActivity.this).builderInput();
        actionAlertDialog.setTitle("举报不实信息").setInputHint("请输入不实信息，最多100字").setNegativeButton("取消", null)
                .setPositiveButton("提交", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty input only shows a toast and sends no request.
                        if (actionAlertDialog.getInputText().isEmpty()) {
                            BaseToast.showText(CustomWebViewActivity.this, "不实信息不能为空，请重新输入!").show();
                        } else {
                            LoadingDialog.show(CustomWebViewActivity.this, "提交中，请稍后...");
                            JSONObject json = new JSONObject();
                            try {
                                json.put("debt_id", order.getDebt_id());
                                json.put("report_content", actionAlertDialog.getInputText());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postJson(ApiUrls.reportDebt, json, CustomWebViewActivity.this, 3);
                        }
                    }
                }).show();
    }

    /**
     * 支付托管赏金
     *
     * @param bondAmount 需托管赏金金额
     */
    private void dialogReward_debt_pay(final String bondAmount) {
        // A pay_status of "1" leads to a prompt that sends the user to the payment-password screen
        // instead of asking for a password.
        if (TextUtils.equals("1", UserHelper.getSavedUser().getPay_status())) {
            new ActionAlertDialog(CustomWebViewActivity.this).builder().setTitle("提示").setMsg("您还没有设置密码，请先设置支付密码！").setNegativeButton("取消", null)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(Activity_Paypwd.class);
                        }
                    }).show();
        } else {
            final ActionAlertDialog actionAlertDialog = new ActionAlertDialog(CustomWebViewActivity.this).builderPassword();
            actionAlertDialog.setTitle("托管赏金").setMsg("需支付托管赏金金额:"+bondAmount).setNegativeButton("取消", null)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An empty password only shows a toast and sends no request.
                            if (actionAlertDialog.getPassword().isEmpty()) {
                                BaseToast.showText(CustomWebViewActivity.this, "密码不能为空，请重新输入!").show();
                            } else {
                                LoadingDialog.show(CustomWebViewActivity.this, "提交中，请稍后...");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("debt_id", order.getDebt_id());
                                    // The typed password goes through PasswordEncryptor.encrypt
                                    // before it is placed in the body. The body is {"debt_id",
                                    // "pay_password", "debt_bond": bondAmount}, posted as action
                                    // 4.
                                    json.put("pay_password", PasswordEncryptor.encrypt(actionAlertDialog.getPassword()));
                                    json.put("debt_bond", bondAmount);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                postJson(ApiUrls.payDebtBond, json, CustomWebViewActivity.this, 4);
                            }
                        }
                    }).show();
        }

    }

    /**
     * 追加托管佣金
     *
     * @param currentBond 原有托管佣金
     */
    private void dialogDeposit_commission(final String currentBond) {
        // Same pay_status check as the bond payment: "1" routes the user to set a payment password
        // first.
        if (TextUtils.equals("1", UserHelper.getSavedUser().getPay_status())) {
            new ActionAlertDialog(CustomWebViewActivity.this).builder().setTitle("提示").setMsg("您还没有设置密码，请先设置支付密码！").setNegativeButton("取消", null)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(Activity_Paypwd.class);
                        }
                    }).show();
        } else {
            final ActionAlertDialog actionAlertDialog = new ActionAlertDialog(CustomWebViewActivity.this).builderPasswordAmount();
            actionAlertDialog.setTitle("追加托管佣金").setMsg("原有托管佣金:"+currentBond+"元").setInputHint("请输入新的托管佣金金额").setUnit("元").setNegativeButton("取消", null)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Validation runs password first, then amount, and the first empty
                            // field stops the request. The amount is sent as the typed string to
                            // the same payDebtBond endpoint, but with action 5.
                            if (actionAlertDialog.getPassword().isEmpty()) {
                                BaseToast.showText(CustomWebViewActivity.this, "密码不能为空，请重新输入!").show();
                            } else if (actionAlertDialog.getInputText().isEmpty()) {
                                BaseToast.showText(CustomWebViewActivity.this, "托管佣金金额不能为空!").show();
                            } else {
                                LoadingDialog.show(CustomWebViewActivity.this, "提交中，请稍后...");
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("debt_id", order.getDebt_id());
                                    json.put("pay_password", PasswordEncryptor.encrypt(actionAlertDialog.getPassword()));
                                    json.put("debt_bond", actionAlertDialog.getInputText());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                postJson(ApiUrls.payDebtBond, json, CustomWebViewActivity.this, 5);
                            }
                        }
                    }).show();
        }
    }

    /**
     * 系统收款确认
     */
    private void dialogDebt_receivables() {
        // After confirmation, only the debt_id is posted to the receivables endpoint as action 7.
        new ActionAlertDialog(CustomWebViewActivity.this).builder().setTitle("确认收款").setMsg("确认您已收到该案件的全部佣金？").setNegativeButton("取消", null)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.show(CustomWebViewActivity.this, "提交中，请稍后...");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("debt_id", order.getDebt_id());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        postJson(ApiUrls.confirmEntrustDebtReceivables, json, CustomWebViewActivity.this, 7);
                    }
                }).show();
    }

    /**
     * 取消订单
     */
    private void dialogDebt_cancle() {
        // After confirmation, only the debt_id is posted to the cancel endpoint as action 1.
        new ActionAlertDialog(CustomWebViewActivity.this).builder().setTitle("取消订单").setMsg("您确认取消订单？").setNegativeButton("取消", null)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.show(CustomWebViewActivity.this, "提交中，请稍后...");
                        JSONObject json = new JSONObject();
                        try {
                            json.put("debt_id", order.getDebt_id());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        postJson(ApiUrls.cancelDebt, json, CustomWebViewActivity.this, 1);
                    }
                }).show();
    }

    /**
     * 结束案件
     */
    private void dialogDebt_finish() {
        // After confirmation, only the debt_id is posted to the finish endpoint as action 2.
        new ActionAlertDialog(CustomWebViewActivity.this).builder().setTitle("完结案件")
                .setMsg("您选择结案后将不再接收新的接单，如果有剩余的托管金额则会返还到您的追付宝账户，您确认结案？")
                .setNegativeButton("取消", null).setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.show(CustomWebViewActivity.this, "提交中，请稍后...");
                JSONObject json = new JSONObject();
                try {
                    json.put("debt_id", order.getDebt_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                postJson(ApiUrls.finishDebt, json, CustomWebViewActivity.this, 2);
            }
        }).show();
    }

    /**
     * Nothing happens when a request starts; callers that want a loading indicator show
     * LoadingDialog themselves before postJson.
     */
    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(Object response, ResponseInfo result, String url, int action) {
        // The server message is toasted whatever the status, so a failed operation still shows its
        // reason.
        LoadingDialog.dismiss();
        BaseToast.showText(CustomWebViewActivity.this, result.getMsg()).show();
        // Only the exact status "200" changes state. Example: action 10 succeeds, fromType becomes
        // 2 and the label reads "取消收藏", so the next tap posts removeFavorite as action 11. Codes
        // 1, 2, 3, 4, 5 and 7 reload the page instead.
        if (result.getStatus().equals("200")) {
            if (action == 10) {
                fromType = 2;
                ((TextView) findViewById(R.id.tv_titlebar_right)).setText("取消收藏");
            } else if (action == 11) {
                fromType = 1;
                ((TextView) findViewById(R.id.tv_titlebar_right)).setText("收藏");
            } else
                webView.reload();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int action) {
        LoadingDialog.dismiss();
        // A failed request leaves fromType and the page as they were, so tapping again repeats the
        // same request.
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, CustomWebViewActivity.this), Toast.LENGTH_LONG).show();
    }
}
