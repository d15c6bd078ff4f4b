/*
 * Wraps text in a Spannable with no emoji replacement, so codes show as typed.
 */
package com.app.renrenzhui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * 表情文字转换；没有随包的表情图片，表情代码按原文显示
 */
public class SmileUtils {

	public static Spannable getSmiledText(Context context, CharSequence text) {
		return new SpannableString(text);
	}
}
