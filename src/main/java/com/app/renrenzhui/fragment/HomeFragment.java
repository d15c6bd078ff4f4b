/*
 * Builds the home tab: a pull-to-refresh debt list that has a slideshow and a statistics grid as
 * unselectable headers, fed by three JSON posts. findViews wires the views, then fires the home
 * request (slides and grid), a first-page list request and the badge-count request. Every reply
 * arrives in onSuccess or onError and is routed by action id 0, 1 or 2. The paging fields
 * lastTime, flashType and level are shared by onRefresh, onMore, requestData and the reply
 * handlers, so a list reply is applied according to the flashType current when it arrives. Tapping
 * a slide or a list row opens a web page carrying the saved user's id and token.
 */
package com.app.renrenzhui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.app.renrenzhui.MainActivity;
import com.app.renrenzhui.R;
import com.app.renrenzhui.adapter.DebtListAdapter;
import com.app.renrenzhui.adapter.HomeGridAdapter;
import com.app.renrenzhui.activity.CustomWebViewActivity;
import com.app.renrenzhui.activity.NearbyOrderActivity;
import com.app.renrenzhui.activity.SearchActivity;
import com.app.renrenzhui.base.BaseApplication;
import com.app.renrenzhui.base.BaseFragment;
import com.app.renrenzhui.base.BaseToast;
import com.app.renrenzhui.bean.HomeGridViewInfo;
import com.app.renrenzhui.bean.HomeImageViewInfo;
import com.app.renrenzhui.bean.HomeListViewInfo;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.config.ApiUrls;
import com.app.renrenzhui.f.ImageClickListener;
import com.app.renrenzhui.http.ErrorMessages;
import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.utils.DisplayUtils;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.utils.UserHelper;
import com.app.renrenzhui.view.PullDownView;
import com.app.renrenzhui.view.SlideShowView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, ImageClickListener, RequestManager.RequestCallback, PullDownView.OnPullDownListener{

	private LayoutInflater inflater = null;
	private BaseApplication baseApplication = null;
	
	private List<HomeGridViewInfo>gridList = null;
	private HomeGridAdapter homeGridViewAdapter = null;
	/**
	 * Owns the ListView. Its refresh and load-more gestures land in onRefresh and onMore, and it
	 * must be told through notifyDidRefresh or notifyDidMore when each round ends.
	 */
	private PullDownView mPullDownView;
	
	//首页列表
	private List<HomeListViewInfo> listViewList = null;
	private DebtListAdapter homeListViewAdapter = null;
	
	//滚动图片
	private SlideShowView slideShowView = null;
	//九宫格
	private GridView gridView = null;
	//轮播图片数组
	private List<HomeImageViewInfo> picArr = null;
	
	/**
	 * 控件集合
	 * 0：搜索栏
	 * 1：title
	 * 2：附近
	 * 3：列表
	 */
	public int[] ids = {R.id.tv_titlebar_left, R.id.tv_titlebar_title, R.id.tv_titlebar_right, R.id.home_listView};
	
	/**翻页的下表值*/
	private String lastTime = "";
	/**翻页属性，1第一页，2换页*/
	private String flashType = "1";
	/**等级*/
	private String level;
	
	@Override
	public View onCreateView(LayoutInflater inflater, SharedPreferences sp,
			Bundle savedInstanceState) {
		
		this.inflater = inflater;
		View view = inflater.inflate(R.layout.home, null);
		// Kept to store the badge counts from the action-2 reply.
		baseApplication = (BaseApplication) getActivity().getApplication();
		return view;
	}

	/** 初始化控件 */
	@Override
	public void findViews() {
		((TextView) findView(R.id.tv_titlebar_title)).setText("首页");
		
		//轮播图片
		View mSlideView = inflater.inflate(R.layout.home_slideshowview, null);
		// The slideshow and the grid are inflated from their own layouts so they can be added as
		// list headers below.
		slideShowView = (SlideShowView) findView(mSlideView, R.id.home_slideshowView);
		slideShowView.setHomeImgClickListener(this);
		// Filled by the action-1 reply. imgClick indexes it by slide position, so it must stay in
		// the same order as the image URLs handed to the slideshow.
		picArr = new ArrayList<HomeImageViewInfo>();
		
		//九宫格
		gridList = new ArrayList<HomeGridViewInfo>();
		View mGridView = inflater.inflate(R.layout.home_gridview, null);
		gridView = (GridView) findView(mGridView, R.id.home_gridView);
		// The adapter holds this same list object, so a later clear and addAll followed by
		// notifyDataSetChanged updates the grid.
		homeGridViewAdapter = new HomeGridAdapter(getActivity(), gridList);
		gridView.setAdapter(homeGridViewAdapter);
		
		//首页列表
		mPullDownView = (PullDownView) findView(R.id.home_listView);
		mPullDownView.setOnPullDownListener(this);
		ListView home_listView = mPullDownView.getListView();
		home_listView.setDivider(null);
		home_listView.setFocusable(false);
		
		//添加监听事件
		home_listView.setOnItemClickListener(this);
		
		//添加列表数据
		listViewList = new ArrayList<HomeListViewInfo>();
		
		// Headers are added before setAdapter, and false marks them not selectable.
		home_listView.addHeaderView(mSlideView, null, false);
		home_listView.addHeaderView(mGridView, null, false);
		
		//设置适配器
		homeListViewAdapter = new DebtListAdapter(getActivity(),listViewList);
		// The adapter shares listViewList, so the reply handler updates the rows by changing that
		// list in place.
		home_listView.setAdapter(homeListViewAdapter);
		
		mPullDownView.enableAutoFetchMore(true, 1);
		mPullDownView.setShowFooter();
		mPullDownView.notifyDidMore();
		//加载首页数据
		requestImgData();
		
		// Loads page one with an empty cursor.
		onRefresh();
		
		//气泡请求
		requestBubble();
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_titlebar_left:
			//搜索
			startActivity(new Intent(context, SearchActivity.class));
			break;
		case R.id.tv_titlebar_right:
			//附近
			startActivity(new Intent(context, NearbyOrderActivity.class));
			break;

		}
	}

	/**
	 * 点击列表监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent(context, CustomWebViewActivity.class);
		// Subtracting 3 turns the ListView position into a listViewList index, so position 3 is
		// the first debt.
		mIntent.putExtra("order", listViewList.get(position - 3));
    	//url
		String url = ApiUrls.publishedDebtDetailPage+"debtId="+ listViewList.get(position - 3).getDebt_id()+"&userId="+UserHelper.getSavedUser().getId()+"&token="+UserHelper.getSavedUser().getToken();
    	mIntent.putExtra("url", url);
    	mIntent.putExtra("fromType", 1);
    	// Request code 200 is matched in onActivityResult to reload page one when the detail
    	// screen closes.
    	startActivityForResult(mIntent, 200);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked, so any result code, including a cancelled return,
		// reloads the list.
		if (requestCode == 200) {
			/**从详情界面返回后刷新列表*/
			onRefresh();
		}
	}
	
	
	/** Tab切换时回调 */
	@Override
	public void onTabChange() {
		
	}

	/** 初始化数据 */
	@Override
	public void initData() {
		
	}

	@Override
	public void onRefresh() {
		// An empty cursor with flash type "1" asks for the first page. level is not cleared here
		// and keeps whatever onMore last stored.
		lastTime = "";
		flashType = "1";
		requestData();
	}

	@Override
	public void onMore() {
		// The cursor is the last loaded row's create time and level, sent as last_time and level.
		// With an empty list the cursor is "", but flash type 2 still makes the reply append.
		if (!listViewList.isEmpty()) {
			lastTime = listViewList.get(listViewList.size() - 1).getDebt_create_time();
			level = listViewList.get(listViewList.size() - 1).getLevel();
		} else {
			lastTime = "";
		}
		flashType = "2";
		requestData();
	}

	@Override
	public void imgClick(int position) {
		Intent intent = new Intent(context, CustomWebViewActivity.class);		
		// Token and userId are joined with "&", so the slide uri is expected to already hold a
		// query part.
		intent.putExtra("url", picArr.get(position).getUri()+ "&token=" + UserHelper.getSavedUser().getToken() + "&userId=" + UserHelper.getSavedUser().getId());
		intent.putExtra("fromType", 0);
		startActivity(intent);
	}
	
	/**
	 * 请求数据
	 */
	private void requestData() {
		// The body is built from the shared paging fields. A JSONException here is only logged,
		// and the post still goes out.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("last_time", lastTime);
			jsonObject.put("flash_type", flashType);
			jsonObject.put("level", level);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Action id 0 routes the reply to the list branch of onSuccess and onError.
		postJson(ApiUrls.recommendDebt, jsonObject, this, false, 10000, 1, 0);
	}
	
	/**
	 * 请求图片轮播数据
	 */
	private void requestImgData() {
		JSONObject jsonObject = new JSONObject();
		// Empty body. Action id 1 routes the slides-and-grid reply.
		postJson(ApiUrls.home, jsonObject, this, false,  10000, 1, 1);
	}
	
	private void requestBubble() {
		JSONObject jsonObject = new JSONObject();
		// Action id 2 routes the badge-count reply.
		postJson(ApiUrls.redGet, jsonObject, this, 2);
	}

	@Override
	public void onRequest() {
	}
	
	@Override
	public void onSuccess(Object object, ResponseInfo rInfo, String url, int actionId) {
		// Only status "200" counts as success. Any other status shows the server message and, for
		// the list action, ends the spinner that matches flashType.
		if ("200".equals(rInfo.getStatus())) {
			switch (actionId) {
			case 0://刷新列表及监听
				// Flash type "1" replaces the list with the new page, while "2" appends the new
				// rows after the existing ones.
				if ("1".equals(flashType)) {
					listViewList.clear();
					listViewList.addAll(JsonUtils.parseList((JSONArray) object, HomeListViewInfo.class));
					//刷新列表
					homeListViewAdapter.notifyDataSetChanged();
					try {
						// Pauses the calling thread for one second before the refresh indicator is
						// closed.
						Thread.sleep(1 * 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mPullDownView.notifyDidRefresh();
				} else if ("2".equals(flashType)) {
					listViewList.addAll(JsonUtils.parseList((JSONArray) object, HomeListViewInfo.class));
					homeListViewAdapter.notifyDataSetChanged();
					mPullDownView.notifyDidMore();
				}
				break;
			case 1:
				JSONObject parentObject = (JSONObject) object;
				
				//九宫格数据刷新
				if(gridList != null ) gridList.clear();
				gridList.addAll(JsonUtils.parseList(JsonUtils.getJSONArray(parentObject, "statistic"), HomeGridViewInfo.class));
				int count = gridList.size();// 显示的条目个数
				// Each cell is a third of the screen wide, so the grid is wider than the screen
				// when there are more than three items. For example, a 1080 px screen with 5 items
				// gives 360 px columns and an 1800 px grid, 64 dp high.
				int allWidth = DisplayUtils.getScreenWidth(getActivity())/3 * count;// GridView的总宽度 

				// 设置列宽
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						allWidth,
						DisplayUtils.dip2px(getActivity(), 64.0F));
				gridView.setLayoutParams(params);
				gridView.setColumnWidth(DisplayUtils.getScreenWidth(getActivity()) / 3);// 设置列表项宽
				gridView.setStretchMode(GridView.NO_STRETCH);
				// One column per item keeps every cell on a single row.
				gridView.setNumColumns(count);// 设置列数量=列表集合数
				
				homeGridViewAdapter.notifyDataSetChanged();
				
				//轮播图片
				if(picArr != null ) picArr.clear();
				picArr.addAll(JsonUtils.parseList(JsonUtils.getJSONArray(parentObject, "pic_arr"), HomeImageViewInfo.class));
				
				// Image paths are passed in picArr order, so slide i matches picArr entry i in
				// imgClick.
				String[] pathUrl = new String[picArr.size()];
				for (int i = 0; i < picArr.size(); i++) {
					pathUrl[i] = picArr.get(i).getPath();
				}
				
				slideShowView.setImageUrls(pathUrl);
				
				break;
			case 2:
				String appoint_count = "", recommend_count = "";
				try {
					JSONObject json = (JSONObject) object;
					appoint_count = json.getString("appoint_count");
					recommend_count = json.getString("recommend_count");
					// A missing key or a non-numeric count is only logged. Strings already read
					// keep their values for the checks below.
					baseApplication.setAppoint_count(Integer.parseInt(appoint_count));
					baseApplication.setRecommend_count(Integer.parseInt(recommend_count));
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// A badge broadcast goes out only for a non-empty, non-zero count: the recommend
				// count goes to tab 0 and the appoint count to tab 2.
				if(!("".equals(recommend_count)) && !("0".equals(recommend_count))){
					Intent intent = new Intent();
					intent.setAction(MainActivity.ACTION_TAB_RED);
					intent.putExtra("tag", Integer.parseInt(recommend_count));
					intent.putExtra("pos", 0);
					getActivity().sendBroadcast(intent);
				}
				
				if(!("".equals(appoint_count)) && !("0".equals(appoint_count))){
					Intent intent = new Intent();
					intent.setAction(MainActivity.ACTION_TAB_RED);
					intent.putExtra("tag", Integer.parseInt(appoint_count));
					intent.putExtra("pos", 2);
					getActivity().sendBroadcast(intent);
				}
				break;

			default:
				break;
			}
		} else {
			BaseToast.showText(getActivity(), rInfo.getMsg()).show();
			switch (actionId) {
			case 0:
				if ("1".equals(flashType)) {
					mPullDownView.notifyDidRefresh();
				} else if ("2".equals(flashType)) {
					mPullDownView.notifyDidMore();
				}
				homeListViewAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onError(VolleyError error, String url, int actionId) {
		// The spinner is closed according to flashType whatever the failed action was, since the
		// shared flag does not record which request failed.
		if ("1".equals(flashType)) {
			mPullDownView.notifyDidRefresh();
		} else if ("2".equals(flashType)) {
			mPullDownView.notifyDidMore();
		}
		// Only actions 0, 1 and 3 show a toast, so a failed badge request (2) stays silent.
		switch (actionId) {
		case 0:
		case 1:
		case 3:
			BaseToast.showText(getActivity(), ErrorMessages.getErrorMessage(error, getActivity())).show();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the chat-conflict or removed-account flag so it survives recreation. The conflict
		// flag wins when both hold.
		if (MainActivity.conflictShown) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).isAccountRemoved()) {
			
			outState.putBoolean("account_removed", true);
		}
	}
}
