/*
 * Maps a Volley error to a user-facing string, testing in order for timeouts, then server or auth
 * failures, then network failures, with a generic fallback. Server failures read the response
 * body, so a backend "error" field in a 401, 404 or 422 reply reaches the user directly.
 */
package com.app.renrenzhui.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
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

		if (error instanceof TimeoutError)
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

		if (error instanceof NetworkError || error instanceof NoConnectionError)
			return true;

		return false;

	}

	/**
	 * 服务器错误
	 */
	private static boolean isServerFailure(Object error) {

		if (error instanceof ServerError || error instanceof AuthFailureError)
			return true;

		return false;
	}

	/**
	 * 根据错误码返回错误信息
	 */
	private static String getServerMessage(Object err, Context context) {

		// The cast holds because isServerFailure only passes ServerError or AuthFailureError, and
		// both are VolleyError subclasses.
		VolleyError error = (VolleyError) err;

		NetworkResponse response = error.networkResponse;

		if (response != null) {
			switch (response.statusCode) {

			case 401:
			case 422:
			case 404:

				// The body is decoded with the platform default charset and must be a flat JSON
				// object of string values. Anything else throws, is caught and falls through to
				// the error's own message.
				try {
					// 后台返回的 error 字段直接展示
					Map<String, String> result = new Gson()
							.fromJson(new String(response.data),
									new TypeToken<Map<String, String>>() {
									}.getType());

					if (result != null && result.containsKey("error")) {
						String msg = result.get("error");
						return msg;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Used when the body has no "error" key or could not be parsed.
				return error.getMessage();

			default:
				return context.getResources().getString(R.string.generic_error);
			}
		} else
			// 没有返回响应的情况
			return context.getResources().getString(R.string.generic_error);
	}
}
