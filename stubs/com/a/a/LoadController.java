// Stand-in for the obfuscated request-helper handle that sendRequest returns.
package com.a.a;

public interface d_2 {
}
