// Stand-in for the request helper's per-request controller: hands Volley's replies to the listener.
package com.a.a;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ByteArrayLoadController extends AbsLoadController
        implements Response.Listener<byte[]>, Response.ErrorListener {

    private final LoadListener listener;
    private final int actionId;

    public ByteArrayLoadController(LoadListener listener, int actionId) {
        this.listener = listener;
        this.actionId = actionId;
    }

    @Override
    public void onResponse(byte[] data) {
        listener.onSuccess(data, request.getUrl(), actionId);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError(error, request.getUrl(), actionId);
    }
}
