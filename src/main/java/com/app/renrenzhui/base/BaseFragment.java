/*
 * Base for tab fragments, working like BaseActivity. onCreateView gets the root from the
 * subclass's onCreateView with the "config" preferences, binds the controls in the public ids
 * field, then calls findViews. Hosts switch tabs through onTabChange, and subclasses call initData
 * themselves when they need it.
 */
package com.app.renrenzhui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.app.renrenzhui.http.RequestManager;

import org.json.JSONObject;

/**
 * 页签的基类：子类的 onCreateView(inflater, sp, savedInstanceState) 给出根视图，
 * 绑定 ids 中的控件（同 BaseActivity）后调用 findViews()。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	protected Context context;
	/**
	 * Set only after the subclass's onCreateView returns, so findView(int) works from findViews
	 * on; inside that method, use findView with a parent view.
	 */
	private View root;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept from onAttach for use as a Context, for example by startActivity(Class).
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = onCreateView(inflater, getActivity().getSharedPreferences("config", Context.MODE_PRIVATE),
				savedInstanceState);
		BaseActivity.bindIds(this, root);
		// findViews runs after binding, so click targets are already wired when it starts.
		findViews();
		return root;
	}

	public abstract View onCreateView(LayoutInflater inflater, SharedPreferences sp, Bundle savedInstanceState);

	/** 初始化控件，需要时自行调用 initData() */
	public abstract void findViews();

	public void initData() {
	}

	/** 页签切换到本页时由宿主调用 */
	public void onTabChange() {
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) root.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	public void postJson(String url, JSONObject body, RequestManager.RequestCallback callback, int actionId) {
		RequestManager.getInstance().sendRequest(url, body, callback, actionId);
	}

	public void postJson(String url, JSONObject body, RequestManager.RequestCallback callback,
			boolean shouldCache, int timeoutMs, int maxNumRetries, int actionId) {
		RequestManager.getInstance().sendRequest(url, body, callback, shouldCache, timeoutMs,
				maxNumRetries, actionId);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(context, cls));
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
