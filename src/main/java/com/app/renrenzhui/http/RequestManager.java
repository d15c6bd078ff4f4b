package com.app.renrenzhui.http;

import android.content.Context;

import com.a.a.e;
import com.a.a.f;
import com.a.b.a.i;
import com.a.b.k;
import com.a.b.l;
import com.a.b.o;
import com.a.b.r;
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

    private l requestQueue = null;

    private static volatile RequestManager instance = null;

    private RequestManager() {

    }

    public void init(Context context) {
        requestQueue = i.a(context);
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

    public com.a.a.d_2 sendRequest(String url, Object obj,
                                   final RequestCallback requestListener, int actionType) {
        return sendRequest(url, obj, requestListener, false, 10 * 1000, 1, actionType);
    }

    public com.a.a.d_2 sendRequest(String url, Object obj,
                                   final RequestCallback requestListener, boolean shouldCache, int timeoutMs,
                                   int maxNumRetries, int actionType) {

        return sendRequest(1, url, obj, null, requestListener, shouldCache, timeoutMs,
                maxNumRetries, actionType);
    }

    public com.a.a.d_2 sendRequest(final int method, final String url,
                                   final Object obj, Map<String, String> headers,
                                   final RequestCallback requestListener, boolean shouldCache, int timeoutMs,
                                   int maxNumRetries, int actionType) {

        return dispatchRequest(method, url, obj, headers, new e() {

            @Override
            public void a() {
                requestListener.onRequest();
            }

            @Override
            public void a(byte[] data, String url, int actionType) {
                String retSrc = null;
                try {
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
                Object o = null;
                try {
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
                        o = jsonObject.get("value");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    requestListener.onSuccess(o, rInfo, url, actionType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void a(r error, String url, int actionType) {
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
     *                           {@link r} object on failure.
     */
    public com.a.a.d_2 dispatchRequest(int method, final String url,
                                       final Object obj, Map<String, String> headers,
                                       final e requestListener, boolean shouldCache, int timeoutMs, int maxNumRetries, int actionType) {
        if (requestListener == null) {
            throw new NullPointerException();
        }

        com.a.a.b_2 loadControler = new com.a.a.b_2(
                requestListener, actionType);

        JSONObject jsonObject = null;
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
                jsonObject.put("digest", PasswordEncryptor
                        .encrypt(obj.toString() + "_" + AppRestartHelper.getModel() + "_"
                                + AppRestartHelper.getSerial() + "_" + UserHelper.getSavedUser().getToken() + "_"
                                + "4" + "_" + UserHelper.getSavedUser().getId() + "_" + AppRestartHelper
                                .getAppVersion()));
                // the user token is masked before logging
                JSONObject loggedJson = new JSONObject(jsonObject.toString());
                loggedJson.put("token", "***");
                LogUtils.logDebug("RequestManager", "RequestJson=" + loggedJson.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        k<?> request;
        if (obj instanceof f) {

            request = new com.a.a.c_2(1, url, jsonObject,
                    loadControler, loadControler);
            request.a(false);
        } else {
            request = new com.a.a.c_2(method, url, jsonObject,
                    loadControler, loadControler);
            request.a(shouldCache);
        }

        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put("content-tpye", "application/json");

        try {
            request.a().putAll(headers);
        } catch (com.a.b.a_2 e1) {
            e1.printStackTrace();
        }

        o retryPolicy = new com.a.b.d_2(
                timeoutMs, maxNumRetries, 1f);

        request.a(retryPolicy);

        ((com.a.a.a_2) loadControler).a(request);

        if (requestQueue == null) {
            throw new NullPointerException();
        }

        requestListener.a();
        requestQueue.a(request);
        return loadControler;
    }

    /**
     * 定义回调接口
     *
     */
    public interface RequestCallback {

        public void onError(r error, String url, int actionType);

        public void onSuccess(Object obj, ResponseInfo rInfo, String myUrl, int actionType);

        public void onRequest();
    }
}
