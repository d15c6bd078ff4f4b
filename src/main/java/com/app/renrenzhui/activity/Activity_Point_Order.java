/*
 * Shows a paged list of debts from ApiUrls.appointDebtList in a PullDownView that loads more when
 * the user reaches the end of the list. Paging uses a last_time cursor: the first request sends an
 * empty string, and onMore sends the creation time of the last row already loaded. Each success
 * appends rows to the list shared with DebtListAdapter. Tapping a row opens its detail page in
 * CustomWebViewActivity. When that screen returns, the list is cleared and reloaded from the first
 * page. Pull-to-refresh does nothing and the header is hidden.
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
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.HomeListViewInfo;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Point_Order extends BaseActivity implements RequestManager.RequestCallback, PullDownView.OnPullDownListener {

	private PullDownView mPullDownView;
	private ListView home_listView;
	public int[] ids = { R.id.tv_titlebar_left };
	/**
	 * The adapter holds this same list, so rows are added and cleared in place and then
	 * notifyDataSetChanged is called.
	 */
	private List<HomeListViewInfo> listViewList = null;

	private DebtListAdapter homeListViewAdapter = null;
	/**
	 * Paging cursor sent as last_time; the empty string asks for the first page.
	 */
	private String lastTime = "";

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fManager, Bundle savedInstanceState) {
		setContentView(R.layout.custom_refreshable_listview);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("定向受托");
		mPullDownView = (PullDownView) findView(R.id.custom_listView);
		mPullDownView.setOnPullDownListener(this);
		home_listView = mPullDownView.getListView();
		home_listView.setDivider(null);
		home_listView.setFocusable(false);
		home_listView.setOnItemClickListener(this);
		listViewList = new ArrayList<HomeListViewInfo>();
		homeListViewAdapter = new DebtListAdapter(this, listViewList);
		homeListViewAdapter.setFromPointOrder(true);
		home_listView.setAdapter(homeListViewAdapter);
		// With the header hidden and onRefresh empty, new requests come only from init, onMore and
		// onActivityResult.
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.hideHeader();
		mPullDownView.notifyDidMore();
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, CustomWebViewActivity.class);
		// positions are offset by one for the list header
		intent.putExtra("order", listViewList.get(position - 1));
		// The detail URL carries debtId, userId and token as query parameters, with the user and
		// token taken from UserHelper's saved user.
		String url = ApiUrls.publishedDebtDetailPage + "debtId=" + listViewList.get(position - 1).getDebt_id()
				+ "&userId=" + UserHelper.getSavedUser().getId() + "&token=" + UserHelper.getSavedUser().getToken();
		intent.putExtra("url", url);
		intent.putExtra("fromType", 0);
		// Request code 101 is the value onActivityResult matches to trigger a reload.
		startActivityForResult(intent, 101);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code, including a cancel, triggers the reload. The list is cleared and the
		// cursor reset first, so the next request starts again from the first page.
		if(requestCode==101){
			listViewList.clear();
			homeListViewAdapter.notifyDataSetChanged();
			lastTime = "";
			requestData();
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		if (!listViewList.isEmpty()) {
			// If the last loaded row was created at time T, the next request sends T as last_time.
			lastTime = listViewList.get(listViewList.size() - 1).getDebt_create_time();
		} else {
			lastTime = "";
		}
		requestData();
	}

	@Override
	public void onClick(View v) {
		// The base class handling runs before the back button is checked.
		super.onClick(v);

		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Action id 0 is the case handled in onSuccess.
		postJson(ApiUrls.appointDebtList, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		LoadingDialog.show(this, "数据获取中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		LoadingDialog.dismiss();
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:
				// The response payload is cast to JSONArray and every element is parsed into a
				// HomeListViewInfo before it is appended.
				listViewList.addAll(JsonUtils.parseList((JSONArray) object, HomeListViewInfo.class));
				// The empty view is attached once, when the list is still empty after appending.
				if (listViewList.isEmpty() && home_listView.getEmptyView() == null) {
					View nullView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
					((ViewGroup) home_listView.getParent()).addView(nullView);
					home_listView.setEmptyView(nullView);
				}
				homeListViewAdapter.notifyDataSetChanged();
				// Tells the PullDownView the load-more fetch has finished.
				mPullDownView.notifyDidMore();
				break;

			default:
				break;
			}

		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
			switch (actionId) {
			case 0:
				// On a non-200 status nothing is appended, but the adapter and footer are still
				// notified so the load-more state is closed.
				homeListViewAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		// Also closes the load-more state on a network error, so the footer does not stay waiting.
		mPullDownView.notifyDidMore();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}

}
