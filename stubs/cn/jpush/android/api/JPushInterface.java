// Stand-in for the push SDK's entry point: it keeps what the app sets so it can be read back.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static boolean debugMode;
	private static boolean initialized;
	private static boolean resumed;
	private static String alias;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		initialized = true;
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	/** 设置本设备的推送别名 */
	public static void setAlias(Context context, String newAlias) {
		alias = newAlias;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static boolean isResumed() {
		return resumed;
	}

	public static String getAlias() {
		return alias;
	}
}
