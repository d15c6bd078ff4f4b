/*
 * Shows the user's favourited debts as a list that loads more pages as it scrolls, using the
 * create time of the last loaded item as the paging cursor. requestData posts that cursor to
 * favoriteList, and onSuccess appends the parsed items to the list the adapter shows.
 * Pull-to-refresh does nothing, because onRefresh is empty and the header is hidden. Tapping an
 * item opens its detail page in a web view. Coming back from that page clears the list and loads
 * it again from the start.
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

public class Activity_Favourite extends BaseActivity implements
		RequestManager.RequestCallback, PullDownView.OnPullDownListener {

	public int[] ids = { R.id.tv_titlebar_left, R.id.custom_listView };
	private PullDownView mPullDownView;
	private ListView home_listView;
	private List<HomeListViewInfo> listViewList = null;
	private DebtListAdapter homeListViewAdapter = null;
	/**
	 * The paging cursor. An empty string asks for the first page, and otherwise it holds the
	 * create time of the last item loaded.
	 */
	private String lastTime = "";

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.custom_refreshable_listview);
		init();
	}

	private void init() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("我的收藏");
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
		mPullDownView.setShowFooter();
		mPullDownView.notifyDidMore();
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CustomWebViewActivity.class);
		// The clicked position is shifted down by one to index the list, so position 1 maps to
		// listViewList index 0.
		intent.putExtra("order", listViewList.get(position - 1));
		// The detail URL carries the debt id together with the saved user's id and token as query
		// parameters, joined as plain strings.
		String url = ApiUrls.publishedDebtDetailPage + "debtId="
				+ listViewList.get(position -1).getDebt_id() + "&userId="
				+ UserHelper.getSavedUser().getId() + "&token=" +UserHelper.getSavedUser().getToken();
 		intent.putExtra("url", url);
		intent.putExtra("fromType", 2);
		startActivityForResult(intent, 200);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any return from the detail page reloads, whatever its result code: the list is emptied
		// and the cursor reset, so the first page is fetched again and stale or removed favourites
		// disappear.
		if (requestCode == 200) {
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
			// The create time of the last item becomes the cursor for the next page. When nothing
			// has loaded yet, the first page is requested again.
			lastTime = listViewList.get(listViewList.size() - 1).getDebt_create_time();
		}else{
			lastTime= "";
		}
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.favoriteList, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		// The loading dialog opens when a request starts, and onSuccess and onError both dismiss
		// it.
		LoadingDialog.show(this, "数据获取中,请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:
				// For action 0 the payload is cast to a JSONArray, and the parsed items are
				// appended to the existing ones, never replacing them.
				listViewList.addAll(JsonUtils.parseList(
						(JSONArray) object, HomeListViewInfo.class));
				// The empty-state view is attached to the list's parent once and shown only
				// when nothing at all has loaded.
				if (listViewList.isEmpty() && home_listView.getEmptyView() == null) {
					View emptyView = LayoutInflater.from(this).inflate(
							R.layout.null_data, null);
					((ViewGroup) home_listView.getParent())
							.addView(emptyView);
					home_listView.setEmptyView(emptyView);
				}
				homeListViewAdapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			default:
				break;
			}
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
			// Even on a non-200 status the adapter is refreshed and notifyDidMore is called, so
			// the view's load-more state is ended.
			switch (actionId) {
            case 0:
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
		// Ends the load-more state on a network error too, so a later scroll can ask for the page
		// again with the same cursor.
		mPullDownView.notifyDidMore();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this))
				.show();
	}
}
