/*
 * Supplies device and app-version details and performs logout. The static getters resolve a
 * Context through context(), which prefers the application context saved by the constructor and
 * otherwise falls back to BaseApplication, so they work before any instance exists. restart clears
 * stored user data, asks the chat client to log out, calls exit on the application, then opens the
 * login screen in a fresh task.
 */
package com.app.renrenzhui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.app.renrenzhui.activity.Activity_Login;
import com.app.renrenzhui.base.BaseApplication;
import com.easemob.EMCallBack;

/**
 * 设备与版本信息（每个请求都带上），以及退出登录
 */
public class AppRestartHelper {

	/**
	 * Shared by every instance; each construction overwrites it with the application context
	 * rather than the Activity passed in.
	 */
	private static Context appContext;

	public AppRestartHelper(Context context) {
		appContext = context.getApplicationContext();
	}

	/**
	 * 进程恢复时 LauncherActivity 可能还没创建本类，此时用 BaseApplication
	 */
	private static Context context() {
		return appContext != null ? appContext : BaseApplication.getInstance();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * 设备标识：ANDROID_ID，取不到时用 Build.SERIAL
	 */
	@SuppressWarnings("deprecation")
	public static String getSerial() {
		// ANDROID_ID can come back null; only then is the build serial used.
		String id = Settings.Secure.getString(context().getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : Build.SERIAL;
	}

	public static String getAppVersion() {
		return getVersionName();
	}

	/**
	 * 当前安装包的 versionName
	 */
	public static String getVersionName() {
		Context context = context();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Any failure in the package lookup yields an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * 退出登录：清空保存的用户，退出聊天，关闭所有界面，在新任务中打开登录页
	 */
	public static void restart(Activity activity) {
		UserPrefs.clearAll(activity);
		// The callback ignores every outcome, so the steps below run without waiting for the chat
		// logout to finish.
		BaseApplication.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onError(int code, String message) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		BaseApplication.getInstance().exit();
		Intent intent = new Intent(activity, Activity_Login.class);
		// NEW_TASK with CLEAR_TASK removes what is left of the old task, so Back from the login
		// screen cannot return to a signed-in screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
	}
}
