// Stand-in for the request helper's handle that sendRequest returns.
package com.a.a;

public interface LoadController {
}
