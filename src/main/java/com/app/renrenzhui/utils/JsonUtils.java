/*
 * Converts server JSON into beans through one shared Gson and collects small string, amount, date
 * and status helpers. parseList runs each array element through parseObject and drops elements
 * that come back null, and it returns an empty list rather than null. toBigDecimal turns loose
 * amount text into a number, and formatAmount builds on it, so bad input prints as "0.00".
 */
package com.app.renrenzhui.utils;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * JSON 解析与字符串、金额工具
 */
public class JsonUtils {

	/**
	 * One Gson instance is reused for every call; Gson is thread-safe.
	 */
	private static final Gson gson = new Gson();

	/**
	 * 把服务器返回的 value（JSONObject）解析成 bean；null 或 JSONObject.NULL 返回 null
	 */
	public static <T> T parseObject(Object value, Class<T> cls) {
		if (value == null || value == JSONObject.NULL) {
			return null;
		}
		// The org.json value is turned back into text with toString and read by Gson, which
		// matches JSON keys to bean fields by name.
		return gson.fromJson(value.toString(), cls);
	}

	/**
	 * 把 JSONArray 解析成 bean 列表；从不返回 null
	 */
	public static <T> List<T> parseList(JSONArray array, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// opt gives null past the end and JSONObject.NULL for null entries; parseObject turns
			// both into null, so they are skipped.
			T item = parseObject(array.opt(i), cls);
			if (item != null) {
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * 取 key 对应的数组，没有或不是数组时返回 null
	 */
	public static JSONArray getJSONArray(JSONObject object, String key) {
		return object == null ? null : object.optJSONArray(key);
	}

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static String nullToEmpty(String text) {
		return text == null ? "" : text;
	}

	/**
	 * 按分隔符拆分，保留末尾的空段
	 */
	public static String[] split(String text, String separator) {
		// Pattern.quote makes the separator literal, so "|" or "." split as plain characters;
		// limit -1 keeps trailing empties: "a,b," gives ["a","b",""], and null text gives [""].
		return nullToEmpty(text).split(Pattern.quote(separator), -1);
	}

	/**
	 * 空白、null 或不是数字时返回 0
	 */
	public static BigDecimal toBigDecimal(String text) {
		if (text == null || text.trim().length() == 0) {
			return BigDecimal.ZERO;
		}
		try {
			// Trimming lets " 12.5 " parse; text such as "1,000" throws and becomes 0.
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	/**
	 * 金额保留两位小数，如 "1234.5" → "1234.50"
	 */
	public static String formatAmount(String amount) {
		// HALF_UP rounding: "2.345" becomes "2.35"; toPlainString avoids exponent form, so "1E+3"
		// prints "1000.00".
		return toBigDecimal(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 金额筛选项（R.array.search_items_creditaCount）的请求代码："0" 不限 … "5" 500万以上
	 */
	public static String getPriceCode(int index) {
		// The code is the list index itself: index 3 sends "3".
		return String.valueOf(index);
	}

	/**
	 * 日期（yyyy-MM-dd）不晚于 today 时返回 true
	 */
	public static boolean isNotAfter(String date, String today) {
		// Built per call, since one SimpleDateFormat used from several threads can give wrong
		// results.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// Equal dates count as not after, so a date equal to today returns true.
			return !format.parse(date).after(format.parse(today));
		} catch (ParseException e) {
			// Unparsable text in either argument returns false.
			return false;
		}
	}

	/**
	 * 认证状态文字
	 */
	public static String describeAuth(String auth) {
		if ("1".equals(auth)) {
			return "认证中";
		} else if ("2".equals(auth)) {
			return "已认证";
		} else if ("3".equals(auth)) {
			return "认证失败";
		}
		// Any other value, including null or "0", reads as not verified.
		return "未认证";
	}
}
