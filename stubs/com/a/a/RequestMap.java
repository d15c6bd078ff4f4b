// Stand-in for the obfuscated request-helper marker for form parameters.
package com.a.a;

public interface f {
}
