// Stand-in for the obfuscated Volley NetworkResponse: the status code and the body of an error reply.
package com.a.b;

public class i {

    /** HTTP 状态码 */
    public final int a;
    /** 响应内容 */
    public final byte[] b;

    public i(int statusCode, byte[] data) {
        a = statusCode;
        b = data;
    }
}
