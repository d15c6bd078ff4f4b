/*
 * Lists the repayment declarations for the debt whose id came in the "debt_id" extra, and its
 * right title button opens Activity_Payment_Add for that same debt. Fetching happens in onResume
 * rather than init, so the list loads when the screen first appears and again on return from the
 * add form. Each fetch clears the list first, so a response replaces the rows instead of adding to
 * them. Both paging callbacks are empty, so no further page is ever requested.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.PaymentListAdapter;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.PaymentBean;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: Activity_Payment_List
 * @Description: 回款记录
 */
public class Activity_Payment_List extends BaseActivity implements
            RequestManager.RequestCallback, PullDownView.OnPullDownListener {

    private ListView lv_search_list;
    private PullDownView mPullDownView;

	private PaymentListAdapter adapter_payment_list;
    private List<PaymentBean> paymentList = null;
    public int[] ids = { R.id.tv_titlebar_left,
            R.id.tv_titlebar_right};
    private String debt_id;

    @Override
    public void onCreate(SharedPreferences sp,
            FragmentManager fm, Bundle savedInstanceState) {
        setContentView(R.layout.activity_payment_list);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestData();
    }

    private void init() {
        ((TextView) findView(R.id.tv_titlebar_title)).setText("申报回款记录");

        debt_id = getIntent().getStringExtra("debt_id");

        mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
        mPullDownView.setOnPullDownListener(this);
        lv_search_list = mPullDownView.getListView();
        lv_search_list.setDivider(null);
        lv_search_list.setFocusable(false);
        paymentList = new ArrayList<PaymentBean>();
        adapter_payment_list = new PaymentListAdapter(this, paymentList);
        lv_search_list.setAdapter(adapter_payment_list);
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.hideHeader();
        mPullDownView.notifyDidMore();
    }

    /**
     * Unlike the other two screens, this one does not pass the click to super.onClick first.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                onBackPressed();
                break;
            case R.id.tv_titlebar_right:
                Intent intent = new Intent(this, Activity_Payment_Add.class);
                // Passing the same debt_id ties the new declaration to the debt shown here.
                intent.putExtra("debt_id", debt_id);
                startActivity(intent);
                break;
        }
    }

    private void requestData(){
        // The rows are cleared and the adapter is told before the request goes out, so old rows
        // are not shown while the reload is pending.
        if(paymentList != null && !paymentList.isEmpty())
            paymentList.clear();
        adapter_payment_list.notifyDataSetChanged();

        JSONObject json = new JSONObject();
        try {
            json.put("debt_id", debt_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body carries only debt_id, with no time or page marker.
        postJson(ApiUrls.declarePaymentList, json, this, 0);

    }

    @Override
    public void onRequest() {
        LoadingDialog.show(this, "正在获取回款记录，请稍后...");
    }

    @Override
    public void onSuccess(Object result, ResponseInfo rInfo, String url,
                          int actionId) {
        LoadingDialog.dismiss();
        // On status "200" the parsed array fills the list that requestData has just emptied.
        if (rInfo.getStatus().equals("200")) {
            paymentList.addAll(JsonUtils.parseList((JSONArray) result, PaymentBean.class));
            // 每次onResume都会重新请求，空视图只添加一次
            if (paymentList.isEmpty() && lv_search_list.getEmptyView() == null) {
                View empty_view = LayoutInflater.from(this).inflate(
                        R.layout.null_data, null);
                ((ViewGroup) lv_search_list.getParent()).addView(empty_view);
                lv_search_list.setEmptyView(empty_view);
            }
           adapter_payment_list.notifyDataSetChanged();
        } else {
            BaseToast.showText(this, rInfo.getMsg()).show();
        }
        // Called after either status branch, so it runs for every answered request.
        mPullDownView.notifyDidMore();
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismiss();
        BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this), Toast.LENGTH_LONG)
                .show();
        mPullDownView.notifyDidMore();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {

    }
}
