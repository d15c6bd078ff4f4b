// Stand-in for the obfuscated request-helper controller: turns Volley's replies into the app listener's calls.
package com.a.a;

import com.a.b.h;
import com.a.b.i;
import com.a.b.j;
import com.a.b.p;
import com.a.b.q;
import com.a.b.r;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class b_2 extends a_2 implements Response.Listener<byte[]>, Response.ErrorListener {

    private final e listener;
    private final int actionId;

    public b_2(e listener, int actionId) {
        this.listener = listener;
        this.actionId = actionId;
    }

    @Override
    public void onResponse(byte[] data) {
        listener.a(data, request.getUrl(), actionId);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.a(convert(error), request.getUrl(), actionId);
    }

    /** Volley 的错误转换为对应的错误类型 */
    private static r convert(VolleyError error) {
        i response = error.networkResponse == null ? null
                : new i(error.networkResponse.statusCode, error.networkResponse.data);
        String message = error.getMessage();
        if (error instanceof TimeoutError)
            return new q(message, error, response);
        if (error instanceof AuthFailureError)
            return new com.a.b.a_2(message, error, response);
        if (error instanceof ServerError)
            return new p(message, error, response);
        if (error instanceof NoConnectionError)
            return new j(message, error, response);
        if (error instanceof NetworkError)
            return new h(message, error, response);
        return new r(message, error, response);
    }
}
