// Stand-in for the obfuscated Volley RequestQueue: hands each request to the real queue.
package com.a.b;

import com.android.volley.RequestQueue;

public class l {

    private final RequestQueue queue;

    public l(RequestQueue queue) {
        this.queue = queue;
    }

    /** 请求入队 */
    public <T> k<T> a(k<T> request) {
        queue.add(request);
        return request;
    }
}
