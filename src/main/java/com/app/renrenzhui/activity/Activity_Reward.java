/*
 * Shows a list of reward debts that is loaded page by page from the rewardDebtList endpoint, using
 * the last_time value as a cursor. onResume empties the list and the cursor and requests the first
 * page. The PullDownView's auto-fetch calls onMore, which moves the cursor to the create time of
 * the last loaded item before asking for the next page. onSuccess appends each page to the list
 * that the adapter shares, so pages build up in order. The title bar's right button opens the
 * publish screen for authenticated users, and tapping a row opens a web page with that debt's
 * details.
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
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 悬赏列表
 */
public class Activity_Reward extends BaseActivity implements RequestManager.RequestCallback, PullDownView.OnPullDownListener {

    /**
     * 标题
     */
    private TextView tv_titlebar_title;
    private TextView tv_titlebar_left, tv_titlebar_right;
    private ListView lv_clue;
    private PullDownView mPullDownView;
    /**
     * The same list instance is given to the adapter, so it is changed in place and followed by
     * notifyDataSetChanged rather than being replaced.
     */
    private List<HomeListViewInfo> listViewList = null;
    private DebtListAdapter homeListViewAdapter;
    /**
     * Paging cursor sent as last_time, where an empty string asks for the first page.
     */
    private String lastTime = "";

    @Override
    public void onCreate(SharedPreferences sp, FragmentManager fragmentManager, Bundle savedInstanceState) {
        setContentView(R.layout.activity_reward);
        init();
    }

    private void init() {
        findViewById();
    }

    private void findViewById() {
        tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
        tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
        tv_titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);
        mPullDownView = (PullDownView) findViewById(R.id.lv_reward);
        tv_titlebar_title.setText(R.string.title_reward);
        tv_titlebar_right.setText(R.string.title_publish);
        setListener();
    }

    private void setListener() {
        tv_titlebar_left.setOnClickListener(this);
        tv_titlebar_right.setOnClickListener(this);
        mPullDownView.setOnPullDownListener(this);
        lv_clue = mPullDownView.getListView();
        // The empty view has to be attached to the layout before it can be shown, so it is added
        // to the ListView's parent before setEmptyView.
        View rl_search_empty = LayoutInflater.from(this).inflate(R.layout.null_data, null);
        ((ViewGroup) lv_clue.getParent()).addView(rl_search_empty);
        lv_clue.setEmptyView(rl_search_empty);
        lv_clue.setDivider(null);
        // Row taps go to onItemClick below.
        lv_clue.setOnItemClickListener(this);
        lv_clue.setFocusable(false);
        listViewList = new ArrayList<HomeListViewInfo>();
        homeListViewAdapter = new DebtListAdapter(this, listViewList);
        lv_clue.setAdapter(homeListViewAdapter);
        mPullDownView.enableAutoFetchMore(true, 1);
        mPullDownView.hideHeader();
        mPullDownView.setShowFooter();
        mPullDownView.notifyDidMore();
    }

    /**
     * Runs each time the screen becomes visible, including on return from the publish screen, so
     * the list is always reloaded from the first page. Clearing it first keeps the fresh first
     * page from being appended after the old rows.
     */
    protected void onResume() {
        super.onResume();
        if (listViewList != null && !listViewList.isEmpty()) {
            listViewList.clear();
            homeListViewAdapter.notifyDataSetChanged();
        }
        lastTime = "";
        requestData();
    }


    /**
     * Left empty, as the header is hidden and only loading more is used.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onMore() {
        // The next page is requested with the create time of the last loaded item. An empty list
        // keeps the empty cursor and so loads the first page.
        if (!listViewList.isEmpty()) {
            lastTime = listViewList.get(listViewList.size() - 1).getDebt_create_time();
        }
        requestData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                finish();
                break;
            case R.id.tv_titlebar_right:
                // The publish screen opens only when checkAuthenticated returns true, and onResume
                // reloads the list when the user comes back.
                if (UserHelper.checkAuthenticated(this)) {
                    Intent intent = new Intent();
                    intent.setClass(this, Activity_Reward_Publish.class);
                    startActivityForResult(intent, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, CustomWebViewActivity.class);
        // Positions are offset by one against listViewList: position 1 maps to item 0.
        intent.putExtra("order", listViewList.get(position - 1));
        // The detail URL is built by appending query parameters, taking the user id and token from
        // the saved user.
        String url = ApiUrls.publishedDebtDetailPage + "debtId="
                + listViewList.get(position - 1).getDebt_id() + "&userId=" + UserHelper.getSavedUser().getId()
                + "&token=" + UserHelper.getSavedUser().getToken();
        intent.putExtra("url", url);
        intent.putExtra("fromType", 1);
        startActivity(intent);
    }

    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("last_time", lastTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each request carries only the cursor, so the server decides which page follows lastTime.
        postJson(ApiUrls.rewardDebtList, jsonObject, this, true, 10000, 1, 0);
    }

    @Override
    public void onRequest() {
    }

    @Override
    public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
        // On status "200" the response object is cast to a JSONArray and its items are appended to
        // the end of the list.
        if ("200".equals(rInfo.getStatus())) {
            listViewList.addAll(JsonUtils.parseList((JSONArray) object, HomeListViewInfo.class));
            homeListViewAdapter.notifyDataSetChanged();
            mPullDownView.notifyDidMore();
        } else {
            // Any other status leaves the list unchanged and only shows the server message.
            BaseToast.showText(Activity_Reward.this, rInfo.getMsg()).show();
        }
    }

    @Override
    public void onError(VolleyError error, String url, int actionId) {
        BaseToast.showText(Activity_Reward.this, ErrorMessages.getErrorMessage(error, this)).show();
    }
}
