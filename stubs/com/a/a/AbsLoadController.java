// Stand-in for the request helper's controller base (served by no registry): holds its request.
package com.a.a;

import com.android.volley.Request;

public abstract class AbsLoadController implements LoadController {

    protected Request<?> request;

    /** 绑定请求 */
    public void bindRequest(Request<?> request) {
        this.request = request;
    }
}
