// Stand-in for the obfuscated request-helper base that holds its request.
package com.a.a;

import com.a.b.k;

public abstract class a_2 implements d_2 {

    protected k<?> request;

    /** 绑定请求 */
    public void a(k<?> request) {
        this.request = request;
    }
}
