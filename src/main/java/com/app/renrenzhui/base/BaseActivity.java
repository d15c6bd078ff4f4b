/*
 * Base for every screen. onCreate registers the activity with BaseApplication, hands content setup
 * to the subclass's three-argument onCreate, then binds the controls listed in the subclass's
 * public ids field to this activity's click handlers. bindIds is shared with BaseFragment, so both
 * read ids the same way. The other methods forward JSON posts to RequestManager and start
 * activities, and the click handlers are empty for subclasses to override.
 */
package com.app.renrenzhui.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import com.app.renrenzhui.http.RequestManager;
import com.app.renrenzhui.utils.TaskExecutor;

import org.json.JSONObject;

import java.io.File;

/**
 * 所有界面的基类：登记到 BaseApplication，交给子类的 onCreate(sp, fm, savedInstanceState)
 * 建立界面，再把子类公共字段 ids 中的控件绑定到本界面的点击监听。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/** 线程池 */
	protected TaskExecutor threadPoolManager = TaskExecutor.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApplication.getInstance().addActivity(this);
		// The subclass sets its layout here, so this must run before bindIds searches the decor
		// view for the ids; the preferences passed in are the private "config" file.
		onCreate(getSharedPreferences("config", Context.MODE_PRIVATE), getSupportFragmentManager(),
				savedInstanceState);
		bindIds(this, getWindow().getDecorView());
	}

	/**
	 * 子类在此 setContentView 并初始化界面。
	 */
	public abstract void onCreate(SharedPreferences sp, FragmentManager fm, Bundle savedInstanceState);

	/**
	 * 读取 owner 的公共字段 ids：列表控件设条目点击监听，其它控件设点击监听，布局里没有的 id 跳过。
	 */
	static void bindIds(Object owner, View root) {
		int[] ids;
		try {
			// getField finds only public fields, so ids must be public; an owner without it, or
			// any failure reading it, leaves nothing bound.
			ids = (int[]) owner.getClass().getField("ids").get(owner);
		} catch (Exception e) {
			return;
		}
		for (int id : ids) {
			View view = root.findViewById(id);
			// List-type views get the item listener and all other views the click listener; an id
			// not present in this layout is skipped.
			if (view instanceof AdapterView) {
				((AdapterView<?>) view).setOnItemClickListener((AdapterView.OnItemClickListener) owner);
			} else if (view != null) {
				view.setOnClickListener((View.OnClickListener) owner);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/**
	 * actionId is passed to RequestManager unchanged; the longer form also sets caching, timeout
	 * and retry count.
	 */
	public void postJson(String url, JSONObject body, RequestManager.RequestCallback callback, int actionId) {
		RequestManager.getInstance().sendRequest(url, body, callback, actionId);
	}

	public void postJson(String url, JSONObject body, RequestManager.RequestCallback callback,
			boolean shouldCache, int timeoutMs, int maxNumRetries, int actionId) {
		RequestManager.getInstance().sendRequest(url, body, callback, shouldCache, timeoutMs,
				maxNumRetries, actionId);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	/**
	 * 调起系统安装器安装 apkPath 处的安装包。
	 */
	public void installApk(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
