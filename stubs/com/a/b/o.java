// Stand-in for the obfuscated Volley RetryPolicy.
package com.a.b;

import com.android.volley.RetryPolicy;

public interface o extends RetryPolicy {
}
