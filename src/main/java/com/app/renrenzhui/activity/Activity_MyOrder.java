/*
 * Shows a paged list of the user's debt orders, picking the negotiating list when the deal_flg
 * extra is "0" and the closed list otherwise. init wires the pull-down list to an adapter over
 * listViewList and sends the first request. Each onMore call stores the create time of the last
 * loaded row in lastTime and requests again. onSuccess appends the parsed page to the same list,
 * so pages accumulate. Tapping a row opens a web view for that debt, with the saved user's id and
 * token added to the URL.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.DebtListAdapter;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.HomeListViewInfo;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @ClassName: Activity_MyOrder
 * @Description: 我的债务展示
 */
public class Activity_MyOrder extends BaseActivity implements RequestManager.RequestCallback, PullDownView.OnPullDownListener {

    private PullDownView mPullDownView; //刷新ListView，加载更多组件
    private ListView home_listView; //展示债务列表

    private List<HomeListViewInfo> listViewList = null; //展示债务数据源
    private DebtListAdapter homeListViewAdapter = null;
    /**
     * Empty for the first request; onMore replaces it with the last loaded row's debt_create_time,
     * and requestData sends it as last_time.
     */
    private String lastTime = ""; //分页用：当前最后一条的创建时间

    /**
     * Read once from the intent in init; it both picks the title and is sent unchanged as deal_flg
     * with every page request.
     */
    private String deal_flg; //0：商谈中 其他：已成交
    public int[] ids = {R.id.tv_titlebar_left};

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fm,
                         Bundle savedInstanceState) {
        setContentView(R.layout.custom_refreshable_listview);
        init();
    }

    private void init() {
        deal_flg = getIntent().getStringExtra("deal_flg");

        if("0".equals(deal_flg))
            ((TextView) findView(R.id.tv_titlebar_title)).setText("商谈中订单");
        else
            ((TextView) findView(R.id.tv_titlebar_title)).setText("已成交订单");

        mPullDownView = (PullDownView) findView(R.id.custom_listView);
        mPullDownView.setOnPullDownListener(this);
        home_listView = mPullDownView.getListView();
        home_listView.setDivider(null);
        home_listView.setFocusable(false);
        home_listView.setOnItemClickListener(this);
        listViewList = new ArrayList<HomeListViewInfo>();
        homeListViewAdapter = new DebtListAdapter(this, listViewList);
        home_listView.setAdapter(homeListViewAdapter);
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.hideHeader();
        mPullDownView.notifyDidMore();
        // The first page goes out with lastTime still empty.
        requestData();
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表头部占第0位，数据下标需减一
        Intent intent = new Intent(Activity_MyOrder.this, CustomWebViewActivity.class);
        // The tapped row itself travels as the "order" extra; for example a tap at position 1 maps
        // to index 0, the first loaded debt.
        intent.putExtra("order", listViewList.get(position-1));
        // The detail URL is built by plain concatenation, so ApiUrls.publishedDebtDetailPage must
        // already end where a query parameter can follow.
        String url = ApiUrls.publishedDebtDetailPage + "debtId=" + listViewList.get(position-1).getDebt_id() + "&userId="
                + UserHelper.getSavedUser().getId() + "&token=" + UserHelper.getSavedUser().getToken();
        intent.putExtra("url", url);
        intent.putExtra("fromType", 0);
        startActivityForResult(intent, 200);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onMore() {
        // With 10 rows loaded, lastTime becomes row index 9's create time; with none, it falls
        // back to empty, which is what the first request sent.
        if(!listViewList.isEmpty())
            lastTime = listViewList.get(listViewList.size()-1).getDebt_create_time();
        else
            lastTime = "";
        requestData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                super.onBackPressed();
                break;

        }
    }

    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_time", lastTime);
            jsonObject.put("deal_flg", deal_flg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Action id 0 is the case that onSuccess switches on.
        postJson(ApiUrls.orderDebtList, jsonObject, this, 0);
    }

    @Override
    public void onRequest() {
        LoadingDialog.show(this, "数据获取中,请稍后...");
    }

    @Override
    public void onSuccess(Object result, ResponseInfo rInfo, String url, int actionId) {
        LoadingDialog.dismiss();
        // Status is compared as the string "200"; any other status shows the server message and
        // keeps the rows already loaded.
        if ("200".equals(rInfo.getStatus())) {
            switch (actionId) {
                case 0:
                    // Rows are appended, never cleared, because each response is treated as the
                    // next page after lastTime.
                    listViewList.addAll(JsonUtils.parseList((JSONArray) result, HomeListViewInfo.class));
                    // The empty view is attached only when nothing at all has loaded, that is,
                    // when the first page came back empty.
                    if(listViewList.isEmpty()) {
                        View empty_view = LayoutInflater.from(this).inflate(
                                R.layout.null_data, null);
                        ((ViewGroup) home_listView.getParent()).addView(empty_view);
                        home_listView.setEmptyView(empty_view);
                    }
                    homeListViewAdapter.notifyDataSetChanged();
                    // notifyDidMore is called here, in the failure branch and in onError, so each
                    // answered request ends with it.
                    mPullDownView.notifyDidMore();
                    break;
            }
        } else {
            BaseToast.showText(this, rInfo.getMsg()).show();
            switch (actionId) {
                case 0:
                    mPullDownView.notifyDidMore();
                    break;
            }
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        LoadingDialog.dismiss();
        mPullDownView.notifyDidMore();
        BaseToast.showText(this, ErrorMessages
                .getErrorMessage(error, this)).show();
    }
}
