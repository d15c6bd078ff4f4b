/*
 * Sends JSON requests through one Volley queue held by a lazily created singleton, and callers
 * must call init with a Context before any request or dispatchRequest throws. The sendRequest
 * overloads fill in defaults and adapt a RequestCallback to a LoadListener that parses the
 * server's status, code, msg, timestamp and value envelope. dispatchRequest wraps business data in
 * a signed envelope carrying device, user and version fields. It then builds the request, sets
 * headers and the retry policy, and queues it.
 */
package com.app.renrenzhui.http;

import android.content.Context;

import com.a.a.ByteArrayLoadController;
import com.a.a.ByteArrayRequest;
import com.a.a.LoadController;
import com.a.a.LoadListener;
import com.a.a.RequestMap;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.app.renrenzhui.bean.ResponseInfo;
import com.app.renrenzhui.utils.AppRestartHelper;
import com.app.renrenzhui.utils.LogUtils;
import com.app.renrenzhui.utils.PasswordEncryptor;
import com.app.renrenzhui.utils.UserHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestManager {

    private RequestQueue requestQueue = null;

    /**
     * volatile so that the double-checked locking in getInstance never exposes a partly built
     * object to another thread.
     */
    private static volatile RequestManager instance = null;

    private RequestManager() {

    }

    public void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * 单例模式实现
     */
    public static RequestManager getInstance() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }

        return instance;
    }

    public LoadController sendRequest(String url, Object obj,
                                   final RequestCallback requestListener, int actionType) {
        // Defaults: no caching, a 10-second timeout and one retry.
        return sendRequest(url, obj, requestListener, false, 10 * 1000, 1, actionType);
    }

    public LoadController sendRequest(String url, Object obj,
                                   final RequestCallback requestListener, boolean shouldCache, int timeoutMs,
                                   int maxNumRetries, int actionType) {

        // Always POST with no extra headers.
        return sendRequest(Request.Method.POST, url, obj, null, requestListener, shouldCache, timeoutMs,
                maxNumRetries, actionType);
    }

    public LoadController sendRequest(final int method, final String url,
                                   final Object obj, Map<String, String> headers,
                                   final RequestCallback requestListener, boolean shouldCache, int timeoutMs,
                                   int maxNumRetries, int actionType) {

        return dispatchRequest(method, url, obj, headers, new LoadListener() {

            @Override
            public void onStart() {
                // Runs on the thread that calls dispatchRequest, just before the request is
                // queued.
                requestListener.onRequest();
            }

            @Override
            public void onSuccess(byte[] data, String url, int actionType) {
                String retSrc = null;
                try {
                    // If decoding fails, retSrc stays null and the JSON parse below fails too,
                    // leaving value null.
                    retSrc = new String(data, "UTF-8");
                    LogUtils.logDebug("RequestManager", "url=" + url);
                    LogUtils.logDebug("RequestManager", "ResponseJson=" + retSrc);
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                /**
                 * parse
                 */
                ResponseInfo rInfo = new ResponseInfo();
                Object value = null;
                try {
                    // Only keys that are present get copied. A body that isn't JSON leaves rInfo
                    // empty and value null, and the callback still runs.
                    JSONObject jsonObject = new JSONObject(retSrc);
                    if (jsonObject.has("status")) {
                        rInfo.setStatus(jsonObject.getString("status"));
                    }
                    if (jsonObject.has("code")) {
                        rInfo.setCode(jsonObject.getString("code"));
                    }

                    if (jsonObject.has("msg")) {
                        rInfo.setMsg(jsonObject.getString("msg"));
                    }
                    if (jsonObject.has("timestamp")) {
                        rInfo.setTimestamp(jsonObject.getString("timestamp"));
                    }

                    if (jsonObject.has("value")) {
                        // value keeps its parsed JSON type, such as JSONObject, JSONArray, String
                        // or number, and callers cast it.
                        value = jsonObject.get("value");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Exceptions thrown by the callback are caught here so they don't escape into
                    // Volley's response delivery.
                    requestListener.onSuccess(value, rInfo, url, actionType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error, String url, int actionType) {
                // Passed through unchanged; ErrorMessages can turn it into text.
                requestListener.onError(error, url, actionType);
            }

        },

                shouldCache, timeoutMs, maxNumRetries, actionType);
    }

    /**
     * Dispatches a request to the request queue
     *
     * @param method             The HTTP method to use
     * @param url                The URL to send the request to
     * @param obj                Business data wrapped into the JSON body. Null is allowed and
     *                           indicates no body will be posted along with request.
     * @param shouldCache        Should the request be cached?
     * @param timeoutMs          The timeout for the retry policy
     * @param maxNumRetries      The maximum number of retry attempts for the request
     * @param requestListener    Request callback. Receives the raw response bytes on success or a
     *                           {@link VolleyError} object on failure.
     */
    public LoadController dispatchRequest(int method, final String url,
                                       final Object obj, Map<String, String> headers,
                                       final LoadListener requestListener, boolean shouldCache, int timeoutMs, int maxNumRetries, int actionType) {
        // Fails fast because onStart is called on the listener unconditionally below.
        if (requestListener == null) {
            throw new NullPointerException();
        }

        ByteArrayLoadController loadController = new ByteArrayLoadController(
                requestListener, actionType);

        JSONObject jsonObject = null;
        // With a null obj no envelope is built, and the request carries a null JSON body.
        if (obj != null) {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("model", AppRestartHelper.getModel());
                jsonObject.put("serial", AppRestartHelper.getSerial());
                jsonObject.put("token", UserHelper.getSavedUser().getToken());
                jsonObject.put("user", UserHelper.getSavedUser().getId());
                jsonObject.put("version", AppRestartHelper.getAppVersion());
                jsonObject.put("type", "4");
                jsonObject.put("business", obj.toString());
                // The digest covers obj.toString() followed by model, serial, token, "4", user id
                // and version, joined with "_". The envelope fields above carry these same values.
                jsonObject.put("digest", PasswordEncryptor
                        .encrypt(obj.toString() + "_" + AppRestartHelper.getModel() + "_"
                                + AppRestartHelper.getSerial() + "_" + UserHelper.getSavedUser().getToken() + "_"
                                + "4" + "_" + UserHelper.getSavedUser().getId() + "_" + AppRestartHelper
                                .getAppVersion()));
                // the user token is masked before logging
                JSONObject loggedJson = new JSONObject(jsonObject.toString());
                // A copy gets "***" in place of the token so the log never shows it; the envelope
                // that is sent keeps the real token.
                loggedJson.put("token", "***");
                LogUtils.logDebug("RequestManager", "RequestJson=" + loggedJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Request<?> request;
        // A RequestMap body always goes as an uncached POST, overriding method and shouldCache;
        // other bodies use what the caller passed.
        if (obj instanceof RequestMap) {

            request = new ByteArrayRequest(Request.Method.POST, url, jsonObject,
                    loadController, loadController);
            request.setShouldCache(false);
        } else {
            request = new ByteArrayRequest(method, url, jsonObject,
                    loadController, loadController);
            request.setShouldCache(shouldCache);
        }

        // A map passed by the caller is modified by the put below; otherwise a fresh map is used.
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        // The header key is sent exactly as spelled here.
        headers.put("content-tpye", "application/json");

        try {
            request.getHeaders().putAll(headers);
        } catch (AuthFailureError e1) {
            e1.printStackTrace();
        }

        // After each retry Volley adds the timeout times the multiplier. With 1f, a 10000 ms first
        // attempt gets 20000 ms on the retry.
        RetryPolicy retryPolicy = new DefaultRetryPolicy(
                timeoutMs, maxNumRetries, 1f);

        request.setRetryPolicy(retryPolicy);

        // Bound before queuing, so the returned controller already refers to this request.
        loadController.bindRequest(request);

        // Reached only when init was never called, after the request has been built.
        if (requestQueue == null) {
            throw new NullPointerException();
        }

        requestListener.onStart();
        requestQueue.add(request);
        return loadController;
    }

    /**
     * 定义回调接口
     *
     */
    public interface RequestCallback {

        /**
         * Receives the raw Volley error along with the request's url and actionType.
         */
        public void onError(VolleyError error, String url, int actionType);

        /**
         * obj is the envelope's "value" or null, and rInfo holds whichever envelope fields were
         * present.
         */
        public void onSuccess(Object obj, ResponseInfo rInfo, String myUrl, int actionType);

        /**
         * Fired once per request, before it is queued.
         */
        public void onRequest();
    }
}
