/*
 * Shows the user's bill in a pull-down list that loads pages by time. The first request sends an
 * empty last_time; each load-more sends the last_time of the last bill held, and each reply is
 * appended to bills, which the adapter displays. notifyDidMore is called once at setup and after
 * every reply, success or failure.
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
import com.app.renrenzhui.pay.adapter.BillAdapter;
import com.app.renrenzhui.pay.bean.BillBean;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_Bill extends BaseActivity implements RequestManager.RequestCallback,PullDownView.OnPullDownListener{
	
	private TextView tv_titlebar_left,tv_titlebar_title;
	private ListView lv_bill;
	
	private BillAdapter adapter;

	private List<BillBean> bills=new ArrayList<BillBean>();
	private PullDownView mPullDownView;
	// 初始请求时间为空
	private String lastTime="";

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager manager,
						 Bundle savedInstanceState) {
		setContentView(R.layout.activity_bill);
		init();
	}

	private void init() {
		findViewById();
		// Views and the adapter must exist before the first reply arrives, so the request follows
		// findViewById.
		requestData();
	}

	protected void findViewById() {
		tv_titlebar_left = (TextView) findViewById(R.id.tv_titlebar_left);
		tv_titlebar_title = (TextView) findViewById(R.id.tv_titlebar_title);
		mPullDownView = (PullDownView) findViewById(R.id.lv_bill);

		setListner();
	}

	private void setListner() {
		tv_titlebar_title.setText("账单");
		tv_titlebar_left.setOnClickListener(this);
		
		lv_bill = mPullDownView.getListView();
		adapter = new BillAdapter(this, bills);
		lv_bill.setAdapter(adapter);
		lv_bill.setDivider(null);
		lv_bill.setFocusable(false);

		mPullDownView.enableAutoFetchMore(true,1);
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
		}
	}


	@Override
	public void onRefresh() {
	}

	@Override
	public void onMore() {
		// The last bill held is the cursor for the next page, so at least one bill must already be
		// in the list.
		lastTime=bills.get(bills.size()-1).getLast_time();
		requestData();
	}

	private void requestData() {
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		postJson(ApiUrls.zhuipayBill, jsonObject, this, 0);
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
				// If the reply is not a JSONArray or fails to parse, the exception is dropped and
				// nothing is appended, since parseList throws before addAll runs.
				bills.addAll(JsonUtils.parseList((JSONArray) object,
						BillBean.class));
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		} else
			BaseToast.showText(this, rInfo.getMsg()).show();
		// Runs after both branches, so the list is told the fetch finished whether or not it
		// succeeded.
		mPullDownView.notifyDidMore();
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// Errors also end the fetch, so another load-more can follow.
		mPullDownView.notifyDidMore();
		LoadingDialog.dismiss();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}
	
	
	
}
