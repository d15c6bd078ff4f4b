package com.app.renrenzhui.http;

import android.content.Context;

import com.a.b.h;
import com.a.b.i;
import com.a.b.j;
import com.a.b.p;
import com.a.b.q;
import com.a.b.r;
import com.app.renrenzhui.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ErrorMessages {

	/**
	 * 根据错误类型返回提示信息
	 */
	public static String getErrorMessage(Object error, Context context) {

		if (error instanceof q)
			return context.getResources().getString(R.string.generic_server_down);

		if (isServerFailure(error))
			return getServerMessage(error, context);

		if (isNetworkFailure(error))
			return context.getResources().getString(R.string.generic_error);

		// 未知错误
		return context.getResources().getString(R.string.generic_error);
	}

	/**
	 * 网络链接相关错误
	 */
	private static boolean isNetworkFailure(Object error) {

		if (error instanceof h || error instanceof j)
			return true;

		return false;

	}

	/**
	 * 服务器错误
	 */
	private static boolean isServerFailure(Object error) {

		if (error instanceof p || error instanceof com.a.b.a_2)
			return true;

		return false;
	}

	/**
	 * 根据错误码返回错误信息
	 */
	private static String getServerMessage(Object err, Context context) {

		r error = (r) err;

		i response = error.a;

		if (response != null) {
			switch (response.a) {

			case 401:
			case 422:
			case 404:

				try {
					// 后台返回的 error 字段直接展示
					Map<String, String> result = new Gson()
							.fromJson(new String(response.b),
									new TypeToken<Map<String, String>>() {
									}.getType());

					if (result != null && result.containsKey("error")) {
						String msg = result.get("error");
						return msg;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return error.getMessage();

			default:
				return context.getResources().getString(R.string.generic_error);
			}
		} else
			// 没有返回响应的情况
			return context.getResources().getString(R.string.generic_error);
	}
}
