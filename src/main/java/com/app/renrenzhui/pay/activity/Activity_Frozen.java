/*
 * Shows the amount held in custody, passed in as an intent extra, above a paged list of held-funds
 * bills. Pages are fetched from the frozen-bill endpoint with a last_time cursor. The first
 * request sends an empty cursor, and each fetch-more sends the last_time of the last loaded bill.
 * Each reply is appended to the shared bills list that backs the adapter, and notifyDidMore is
 * called after both success and error.
 */
package com.app.renrenzhui.pay.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.pay.adapter.FrozenBillAdapter;
import com.app.renrenzhui.pay.bean.BillBean;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看冻结金额
 */
public class Activity_Frozen extends BaseActivity implements RequestManager.RequestCallback, PullDownView.OnPullDownListener {
    private TextView tv_titlebar_left, tv_frozen_frozen, tv_titlebar_title;
    /**
     * Backs the adapter; replies only append to it, so the list grows page by page.
     */
    private List<BillBean> bills = new ArrayList<BillBean>();
    private ListView lv_frozen;
    /**
     * lastTime is the paging cursor, and its empty start value requests the first page; frozen is
     * the amount shown in the header.
     */
    private String lastTime = "", frozen = "";
    private FrozenBillAdapter adapter;
    private PullDownView mPullDownView;

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager manager,
                         Bundle savedInstanceState) {
        setContentView(R.layout.activity_frozen);
        init();
    }

    private void init() {
        frozen = getIntent().getStringExtra("frozen");
        findViewById();
    }

    protected void findViewById() {
        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_frozen_frozen = (TextView) findViewById(R.id.tv_frozen_frozen);
        mPullDownView = (PullDownView) findViewById(R.id.lv_frozen);
        setListner();
        // The first page is requested after setup so the adapter exists when the reply is
        // appended.
        requestData();
    }

    private void setListner() {
        tv_titlebar_title.setText("托管金额");
        tv_titlebar_left.setOnClickListener(this);
        tv_frozen_frozen.setText(JsonUtils.formatAmount(frozen));
        lv_frozen = mPullDownView.getListView();
        adapter = new FrozenBillAdapter(Activity_Frozen.this, bills);
        lv_frozen.setAdapter(adapter);
        lv_frozen.setDivider(null);
        lv_frozen.setFocusable(false);
        // Paging relies on automatic fetch-more, with the pull-down header hidden.
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.hideHeader();
        mPullDownView.setOnPullDownListener(this);
        mPullDownView.notifyDidMore();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                super.onBackPressed();
                break;

            default:
                break;

        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {
        // The last bill's last_time is sent as last_time in the next request.
        lastTime = bills.get(bills.size() - 1).getLast_time();
        requestData();
    }

    /**
     * 发送数据
     */
    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_time", lastTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postJson(ApiUrls.zhuipayFrozenBill, jsonObject, Activity_Frozen.this, 0);
    }

    @Override
    public void onRequest() {

    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url,
                          int actionId) {
        LoadingDialog.dismiss();
        if ("200".equals(rInfo.getStatus())) {
            try {
                // The reply object is cast to a JSONArray of bills and appended; an exception
                // during the cast or the parse skips the append without a message.
                bills.addAll(JsonUtils.parseList((JSONArray) object,
                        BillBean.class));
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
        } else {
            BaseToast.showText(Activity_Frozen.this, rInfo.getMsg()).show();
        }
        // Called on every reply, as in onError, so each request completes the list's fetch-more
        // cycle.
        mPullDownView.notifyDidMore();

    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        mPullDownView.notifyDidMore();
        LoadingDialog.dismiss();
        BaseToast.showText(Activity_Frozen.this, ErrorMessages.getErrorMessage(error, Activity_Frozen.this)).show();
    }
}
