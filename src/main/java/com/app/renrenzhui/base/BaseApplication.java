/*
 * Process-wide application object that starts networking, the Easemob chat helper and JPush when
 * the process starts. It then exposes the current user's chat identity, an in-memory contact map,
 * a list of open activities and a list of background tasks. Account and contact calls go to the
 * static hxSDKHelper; setNick also copies the nickname into currentUserNick. Callers add
 * activities with addActivity and tasks with put. They release them with exit, delActivity and
 * clearAsyncTask.
 */
package com.app.renrenzhui.base;

import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.app.renrenzhui.bean.User;
import com.app.renrenzhui.e.HxSdkHelper;
import com.app.renrenzhui.http.RequestManager;
import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BaseApplication extends Application {

	/**
	 * Assigned in onCreate, so getInstance returns null until the platform has created the
	 * application.
	 */
	private static BaseApplication instance;

	/**
	 * Copy of the last nickname passed to setNick. It is never null, because a null argument is
	 * stored as "".
	 */
	public static String currentUserNick = "";

	private List<String> UIS = new ArrayList<String>();
	private List<AsyncTask<?, ?, ?>> asyncs = new ArrayList<AsyncTask<?, ?, ?>>();

	public static HxSdkHelper hxSDKHelper = new HxSdkHelper();

	private boolean flag = true;

	public final String PREF_USERNAME = "username";

	/**
	 * In-memory counters that start at 0 and are not saved anywhere. They hold only what the
	 * setters last stored.
	 */
	private int appoint_count = 0;
	private int recommend_count = 0;

	public boolean isFlag() {
		return flag;
	}

	public int getRecommend_count() {
		return recommend_count;
	}

	public void setRecommend_count(int recommend_count) {
		this.recommend_count = recommend_count;
	}

	public int getAppoint_count() {
		return appoint_count;
	}

	public void setAppoint_count(int appoint_count) {
		this.appoint_count = appoint_count;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		RequestManager.getInstance().init(this);
		// Only the first application object to run onCreate is kept; a later call on another
		// object leaves the field as it is.
		if (instance == null) {
			instance = this;
		}
		hxSDKHelper.init(this);
		// Debug mode is switched on before init so that it is already in effect when JPush starts.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
	}

	/**
	 * 获取内存中好友user list
	 *
	 * @return
	 */
	public Map<String, User> getContactList() {
		return hxSDKHelper.getContactList();
	}

	/**
	 * 设置好友user list到内存中
	 *
	 * @param contactList
	 */
	public void setContactList(Map<String, User> contactList) {
		hxSDKHelper.setContactList(contactList);
	}

	/**
	 * 获取当前登陆用户名
	 *
	 * @return
	 */
	public String getUserName() {
		return hxSDKHelper.getUserName();
	}

	/**
	 * 获取昵称
	 *
	 * @return
	 */
	public String getNick() {
		return hxSDKHelper.getNick();
	}

	/**
	 * 获取密码
	 *
	 * @return
	 */
	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	/**
	 * 获取头像
	 *
	 * @return
	 */
	public String getAvatar() {
		return hxSDKHelper.getAvatar();
	}

	/**
	 * 设置用户名
	 *
	 * @param username
	 */
	public void setUserName(String username) {
		hxSDKHelper.setUserName(username);
	}

	/**
	 * 设置用户Nickname
	 *
	 * @param nickName
	 */
	public void setNick(String nickName) {
		hxSDKHelper.setNick(nickName);
		currentUserNick = nickName == null ? "" : nickName;
	}

	/**
	 * 设置密码
	 *
	 * @param pwd
	 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 设置用户Avatar
	 *
	 * @param avatar
	 */
	public void setAvatar(String avatar) {
		hxSDKHelper.setAvatar(avatar);
	}

	/**
	 * 设置好友user到内存中
	 *
	 * @param user
	 */
	public void saveContact(User user) {
		hxSDKHelper.saveContact(user);
	}

	public void logout(EMCallBack emCallBack) {
		hxSDKHelper.logout(emCallBack);
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	private List<Activity> activities = new ArrayList<Activity>();

	public void addActivity(Activity activity) {
		// Removing first keeps at most one entry per activity. It also moves an activity that is
		// added again to the end of the list.
		activities.remove(activity);
		activities.add(activity);
	}

	public void exit() {
		// Finishes each tracked activity in insertion order. The list still holds its entries
		// afterwards.
		for (Activity activity : activities) {
			activity.finish();
		}
	}

	public void delActivity(Activity activity) {
		activities.remove(activity);
		activity.finish();
	}


	/**
	 * 内存不足时提示用户
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		BaseToast.makeText(this, "当前应用已经内存不足，请注意。。。",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Returns the live list rather than a copy, so changes callers make show up here; getAsyncs
	 * works the same way.
	 */
	public List<String> getUIS() {
		return UIS;
	}

	public List<AsyncTask<?, ?, ?>> getAsyncs() {
		return asyncs;
	}

	public void put(AsyncTask<?, ?, ?> task) {
		asyncs.add(task);
	}

	protected void clearAsyncTask() {
		Iterator<AsyncTask<?, ?, ?>> iterator = asyncs.iterator();
		while (iterator.hasNext()) {
			AsyncTask<?, ?, ?> asyncTask = iterator.next();
			// Skips null entries and tasks that are already cancelled. The rest are cancelled with
			// interruption allowed, and the list is emptied afterwards whatever the outcome.
			if (asyncTask != null && !asyncTask.isCancelled()) {
				asyncTask.cancel(true);
			}
		}
		asyncs.clear();
	}

	public static synchronized BaseApplication getInstance() {
		return instance;
	}

}
