/*
 * Forwards debug and info messages to Android's Log under the caller's tag.
 */
package com.app.renrenzhui.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}
}
