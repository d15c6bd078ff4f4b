// Stand-in for the request helper's marker for form parameters.
package com.a.a;

public interface RequestMap {
}
