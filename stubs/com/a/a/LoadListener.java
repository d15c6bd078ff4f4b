// Stand-in for the request helper's listener: start, success (raw bytes) and error.
package com.a.a;

import com.android.volley.VolleyError;

public interface LoadListener {

    /** 开始请求 */
    void onStart();

    /** 请求成功 */
    void onSuccess(byte[] data, String url, int actionId);

    /** 请求失败 */
    void onError(VolleyError error, String url, int actionId);
}
