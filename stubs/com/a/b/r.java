// Stand-in for the obfuscated VolleyError: the base of every request error.
package com.a.b;

public class r extends Exception {

    /** 服务器响应，没有响应时为 null */
    public final i a;

    public r(String message, Throwable cause, i response) {
        super(message, cause);
        a = response;
    }
}
