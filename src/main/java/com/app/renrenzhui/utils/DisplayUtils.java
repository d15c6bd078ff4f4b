/*
 * Converts dp to pixels and reads the screen width from display metrics.
 */
package com.app.renrenzhui.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class DisplayUtils {

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds positive values: 3dp at density 1.5 is 4.5, plus 0.5
		// truncates to 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
