/*
 * A lazily created, process-wide holder of the application context, used to set this device's push
 * alias through the JPush SDK; the context from the first caller is the one kept.
 */
package com.app.renrenzhui.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送别名管理
 */
public class JPushManager {

	private static JPushManager instance;

	private Context context;

	private JPushManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized JPushManager getInstance(Context context) {
		if (instance == null) {
			instance = new JPushManager(context);
		}
		return instance;
	}

	/**
	 * 以服务器的用户id作为本设备的推送别名
	 */
	public void setAlias(String alias) {
		JPushInterface.setAlias(context, alias);
	}
}
