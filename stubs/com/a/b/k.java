// Stand-in for the obfuscated Volley Request: a real Volley request with the short names the app calls.
package com.a.b;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Map;

public abstract class k<T> extends Request<T> {

    public k(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /** 是否缓存 */
    public k<?> a(boolean shouldCache) {
        setShouldCache(shouldCache);
        return this;
    }

    /** 本请求可修改的请求头 */
    public abstract Map<String, String> a() throws a_2;

    /** 重试策略 */
    public k<?> a(o retryPolicy) {
        setRetryPolicy(retryPolicy);
        return this;
    }
}
