/*
 * Shows a paged list of recommended lawyers in a pull-down list view; tapping a row opens
 * Activity_Chat with that lawyer's user id when it has one. Paging uses a cursor: the first
 * request sends flash_type "1" with empty last_time and level. Each onMore switches to "2" and
 * sends the update time and level of the last loaded lawyer. Every successful reply is appended to
 * lawyerList, which the adapter shares, and notifyDidMore is called after each reply, whether it
 * succeeds or fails.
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.LawyerListAdapter;
import com.app.renrenzhui.base.BaseActivity;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.LawyerInfo;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐律师列表
 * 
 * 
 */
public class Activity_LawyerList extends BaseActivity implements RequestManager.RequestCallback, PullDownView.OnPullDownListener {

	private ListView lv_search_list;
	private PullDownView mPullDownView;

	private LawyerListAdapter adapter_lawyerList;
	/**
	 * The same list instance the adapter reads from; it is only appended to, so
	 * notifyDataSetChanged is enough to show new pages.
	 */
	private List<LawyerInfo> lawyerList = null;

	private String lastTime = "";
	private String level = "";
	/**
	 * "1" for the first load, switched to "2" by onMore for every later page.
	 */
	private String flashType = "1";

	public int[] ids = { R.id.tv_titlebar_left };

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm,
			Bundle savedInstanceState) {
		setContentView(R.layout.activity_lawyerlist);
		init();
	}

	private void init() {

		((TextView)findView(R.id.tv_titlebar_title)).setText("示例法务团队");
		
		mPullDownView = (PullDownView) findView(R.id.lv_lawyer_list);
		mPullDownView.setOnPullDownListener(this);
		lv_search_list = mPullDownView.getListView();
		lv_search_list.setDivider(null);
		lv_search_list.setFocusable(false);
		lv_search_list.setOnItemClickListener(this);
		lawyerList = new ArrayList<LawyerInfo>();
		adapter_lawyerList = new LawyerListAdapter(Activity_LawyerList.this,lawyerList);
		lv_search_list.setAdapter(adapter_lawyerList);
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.hideHeader();
		mPullDownView.startRefresh();
		mPullDownView.notifyDidRefresh();
		// Loads the first page directly; later pages arrive through onMore.
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row positions are shifted down by one before indexing lawyerList, so row 1 maps to the
		// first lawyer.
		if(!JsonUtils.isEmpty(lawyerList.get(position-1).getUser_id())){
			Intent chat = new Intent(this, Activity_Chat.class);
			chat.putExtra("userId", lawyerList.get(position-1).getUser_id());
			startActivity(chat);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	private void requestData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
			jsonObject.put("flash_type", flashType);
			jsonObject.put("level", level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.recommendLawyerList, jsonObject, this, 0);
	}

	@Override
	public void onRequest() {
		// Shown when the request starts; onSuccess and onError both dismiss it.
		LoadingDialog.show(this,"正在获取律师信息，请稍后...");
	}

	@Override
	public void onSuccess(Object object, ResponseInfo responseInfo, String url, int action) {
		LoadingDialog.dismiss();
		if (responseInfo.getStatus().equals("200")) {
			// Appends rather than replaces, so each page adds to the rows already shown.
			lawyerList.addAll(JsonUtils.parseList((JSONArray) object,LawyerInfo.class));
			// The empty placeholder is attached to the list's parent only when no lawyer has
			// loaded at all, not when a later page comes back empty.
			if (lawyerList.isEmpty()) {
				View view = LayoutInflater.from(Activity_LawyerList.this).inflate(R.layout.null_data, null);
				((ViewGroup)lv_search_list.getParent()).addView(view);
				lv_search_list.setEmptyView(view);
			}
			adapter_lawyerList.notifyDataSetChanged();
		} else {
			BaseToast.showText(this, responseInfo.getMsg()).show();
		}
		// Called on both success and failure so the pull-down view can leave its loading-more
		// state.
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onError(VolleyError error, String url, int action) {
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this),Toast.LENGTH_LONG).show();
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMore() {
		flashType = "2";
		// The next page is keyed on the last loaded lawyer's update time and level; with no item
		// loaded, both stay empty.
		if (!lawyerList.isEmpty()) {
			lastTime = lawyerList.get(lawyerList.size()-1).getUpdate_time();
			level = lawyerList.get(lawyerList.size()-1).getLevel();
		}
		requestData();
	}
}
