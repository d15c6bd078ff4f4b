// Stand-in for the obfuscated request-helper listener: start, success (raw bytes) and error.
package com.a.a;

import com.a.b.r;

public interface e {

    /** 开始请求 */
    void a();

    /** 请求成功 */
    void a(byte[] data, String url, int actionId);

    /** 请求失败 */
    void a(r error, String url, int actionId);
}
