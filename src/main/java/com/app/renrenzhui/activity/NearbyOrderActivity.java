/*
 * Lists debt cases in one of two modes chosen by the "from" extra: 1 runs a filtered search with
 * values passed in a Bundle, and any other value first gets the device's province, city and
 * district from AMap location updates and then asks for nearby cases. Both modes build their
 * request in requestData, and onSuccess appends each returned page to listViewList, the list
 * behind the adapter. Paging state lives in lastTime and flashType: "1" with an empty time asks
 * for the first page, while onMore sends "2" with the creation time of the last loaded item.
 * Location updates stop in onPause and restart in onResume only while the nearby area is still
 * incomplete.
 */
package com.app.renrenzhui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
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
import com.app.renrenzhui.utils.LogUtils;
import com.app.renrenzhui.utils.LoadingDialog;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.view.PullDownView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NearbyOrderActivity extends BaseActivity implements RequestManager.RequestCallback, PullDownView.OnPullDownListener {

	private LocationManagerProxy mLocationManagerProxy;
	private ListView home_listView;

	private String province;
	private String city;
	private String district;
	/**
	 * Creation time of the last loaded item, sent as last_time; it is empty when asking for the
	 * first page.
	 */
	private String lastTime = "";
	/**
	 * Sent as flash_type: "1" asks for the first page, "2" for the page after lastTime.
	 */
	private String flashType = "1";

	private String debt_type;
	private String debt_price;
	private String comission_price;
	private String debtee_name;
	private String debter_name;
	private String debt_province;
	private String debt_city;
	private String debt_destrict;

	private PullDownView mPullDownView;
	private MyLocationListener myLocationListener;

	public int[] ids = { R.id.tv_titlebar_left, R.id.custom_listView };

	private List<HomeListViewInfo> listViewList = null;
	private DebtListAdapter homeListViewAdapter = null;

	/**
	 * Mode read from the intent: 1 means search, and any other value, including the default 0,
	 * means nearby.
	 */
	private int from = 0;

	@Override
	public void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState) {
		setContentView(R.layout.custom_refreshable_listview);

		init();
		initIntentAndRequestData();
	}

	/**
	 * Number of location updates allowed to arrive with a missing province, city or district.
	 * Starting at 5, five incomplete updates bring it to 0, and the sixth update closes the
	 * screen.
	 */
	private int retryCount = 5;

	private void initIntentAndRequestData() {
		// Shown before either path. It is dismissed in onSuccess, onError, or in the location
		// callback once retries run out.
		LoadingDialog.show(this, "数据获取中,请稍后...");
		Intent intent = getIntent();
		from = intent.getIntExtra("from", 0);
		if (from == 1) {// 搜索过来
			((TextView) findView(R.id.tv_titlebar_title)).setText("搜索案源");
			Bundle bundle = intent.getBundleExtra("bundle");
			debt_type = bundle.getString("search_type");
			debt_price = bundle.getString("creditaCount");
			comission_price = bundle.getString("commission");
			debtee_name = bundle.getString("et_search_creditor");
			debter_name = bundle.getString("et_search_debtor");
			debt_province = bundle.getString("proviceId");
			debt_city = bundle.getString("cityId");
			debt_destrict = bundle.getString("countyId");

			lastTime = "";
			flashType = "1";
			requestData();
		} else {// 附近过来
			((TextView) findView(R.id.tv_titlebar_title)).setText("附近案源");
			lastTime = "";
			flashType = "1";
			initLocation();
		}
	}

	private void init() {
		myLocationListener = new MyLocationListener();
		mPullDownView = (PullDownView) findView(R.id.custom_listView);
		mPullDownView.setOnPullDownListener(this);
		home_listView = mPullDownView.getListView();
		home_listView.setDivider(null);
		home_listView.setFocusable(false);
		home_listView.setOnItemClickListener(this);

		// The adapter holds this same list object, so onSuccess and onActivityResult change it in
		// place with addAll and clear rather than replacing it.
		listViewList = new ArrayList<HomeListViewInfo>();
		homeListViewAdapter = new DebtListAdapter(this, listViewList);
		home_listView.setAdapter(homeListViewAdapter);

		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.hideHeader();

		mPullDownView.notifyDidMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, CustomWebViewActivity.class);
		// Items are read at position - 1, so list row n maps to listViewList entry n - 1. The
		// detail URL carries the case id plus the saved user's id and token as query parameters.
		intent.putExtra("order", listViewList.get(position - 1));
		String url = ApiUrls.publishedDebtDetailPage+"debtId="+listViewList.get(position - 1).getDebt_id()+"&userId="+UserHelper.getSavedUser().getId()+"&token="+UserHelper.getSavedUser().getToken();
		intent.putExtra("url", url);
		intent.putExtra("fromType", 1);
		// Request code 200 makes onActivityResult reload the list when the detail page returns,
		// whatever result code it sets.
		startActivityForResult(intent, 200);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 200) {// 可能需要更新列表
			// onSuccess appends, so the list is cleared and reloaded from the first page.
			listViewList.clear();
			homeListViewAdapter.notifyDataSetChanged();
			lastTime = "";
			flashType = "1";
			requestData();
		}
	}

	/**
	 * Builds the request body from the current paging fields. Search mode posts every filter to
	 * searchDebt, and nearby mode fixes debt_type to "1" and posts the located area to
	 * nearDebtList. Both use action id 0, the only id onSuccess handles.
	 */
	private void requestData() {
		JSONObject jsonObject = new JSONObject();

		if (from == 1) {// 搜索
			try {
				jsonObject.put("last_time", lastTime);
				jsonObject.put("flash_type", flashType);
				jsonObject.put("debt_type", debt_type);
				jsonObject.put("debt_price", debt_price);
				jsonObject.put("comission_price", comission_price);
				jsonObject.put("debtee_name", debtee_name);
				jsonObject.put("debter_name", debter_name);
				jsonObject.put("debt_province", debt_province);
				jsonObject.put("debt_city", debt_city);
				jsonObject.put("debt_destrict", debt_destrict);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.searchDebt, jsonObject, this, 0);
		} else {// 从附近过来
			try {
				jsonObject.put("last_time", lastTime);
				jsonObject.put("flash_type", flashType);
				jsonObject.put("debt_type", "1");
				jsonObject.put("debt_province", province);
				jsonObject.put("debt_city", city);
				jsonObject.put("debt_destrict", district);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			postJson(ApiUrls.nearDebtList, jsonObject, this, 0);
		}
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Called by the pull-down view for the next page. Example: if the last loaded item was created
	 * at time T, the request carries last_time T and flash_type "2". With nothing loaded it falls
	 * back to an empty time.
	 */
	@Override
	public void onMore() {
		if (!listViewList.isEmpty()) {
			lastTime = listViewList.get(listViewList.size() - 1).getDebt_create_time();
		} else {
			lastTime = "";
		}
		flashType = "2";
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

	@Override
	public void onRequest() {
	}

	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url,
			int actionId) {
		LoadingDialog.dismiss();
		// Only status "200" adds rows. Any other status shows the server's message and still calls
		// notifyDidMore on the pull-down view.
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0:// 请求数据
				listViewList.addAll(JsonUtils.parseList((JSONArray) object, HomeListViewInfo.class));
				// The empty-state view is inflated and added to the list's parent only once; the
				// getEmptyView check keeps later empty loads from adding it again.
				if (listViewList.isEmpty() && home_listView.getEmptyView() == null) {
					View emptyView = LayoutInflater.from(this).inflate(R.layout.null_data, null);
					((ViewGroup) home_listView.getParent()).addView(emptyView);
					home_listView.setEmptyView(emptyView);
				}
				homeListViewAdapter.notifyDataSetChanged();
				if ("1".equals(flashType)) {
					mPullDownView.notifyDidMore();
				} else {
					mPullDownView.notifyDidMore();
				}
				break;
			}
		} else {
			BaseToast.showText(this, rInfo.getMsg()).show();
			switch (actionId) {
			case 0:// 请求数据
				mPullDownView.notifyDidMore();
				break;
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		LoadingDialog.dismiss();
		// Calls notifyDidMore on the pull-down view after a failed request, as the other response
		// paths do.
		mPullDownView.notifyDidMore();
		BaseToast.showText(this, ErrorMessages.getErrorMessage(error, this)).show();
	}

	/**
	 * Starts location updates through the "lbs" provider with GPS off. The numeric arguments give
	 * the minimum time in milliseconds and the minimum distance in metres between updates.
	 */
	private void initLocation() {
		mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.setGpsEnable(false);
		mLocationManagerProxy.requestLocationData("lbs", 60000, 15, myLocationListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Updates stopped by onPause start again while the nearby path still lacks a complete fix.
		if (from != 1 && mLocationManagerProxy == null
				&& (JsonUtils.isEmpty(city) || JsonUtils.isEmpty(province) || JsonUtils.isEmpty(district))) {
			// On the first resume after onCreate the proxy is still set, so updates are not
			// started a second time.
			initLocation();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Updates stop when the screen is paused; onResume starts them again.
		deactivate();

	}

	/**
	 * Stops updates and releases the proxy, then clears the field. A null field is what onResume
	 * checks before starting updates again.
	 */
	public void deactivate() {
		if (mLocationManagerProxy != null) {
			mLocationManagerProxy.removeUpdates(myLocationListener);
			mLocationManagerProxy.destroy();
		}
		mLocationManagerProxy = null;
	}

	class MyLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(Location location) {
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// While retries remain, each update overwrites the three area fields. An update with
			// no province but with a city uses the city as the province.
			if (retryCount > 0) {// 获取省市区
				if (aMapLocation.getProvince() == null && aMapLocation.getCity() != null) {
					province = aMapLocation.getCity();
				} else {
					province = aMapLocation.getProvince();
				}
				city = aMapLocation.getCity();
				district = aMapLocation.getDistrict();
				LogUtils.logDebug("location", "p=" + province + "--c=" + city + "--d" + district);

				// A complete area stops updates before requesting data, so the first page is
				// requested once per complete fix. An incomplete area uses up one retry.
				if (JsonUtils.isEmpty(city) || JsonUtils.isEmpty(province) || JsonUtils.isEmpty(district)) {
					retryCount--;
				} else {
					deactivate();
					requestData();
				}
			} else {
				// 关闭进度动画
				LoadingDialog.dismiss();

				BaseToast.showText(NearbyOrderActivity.this, "位置获取失败,请重新尝试").show();
				finish();// 关闭界面
			}
		}

	}

}
