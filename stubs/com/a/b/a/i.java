// Stand-in for the obfuscated Volley toolbox entry (com.android.volley.toolbox.Volley).
package com.a.b.a;

import android.content.Context;

import com.a.b.l;
import com.android.volley.toolbox.Volley;

public class i {

    /** 创建请求队列 */
    public static l a(Context context) {
        return new l(Volley.newRequestQueue(context));
    }
}
