// Stand-in for the obfuscated Volley NoConnectionError: no connection could be made.
package com.a.b;

public class j extends h {

    public j(String message, Throwable cause, i response) {
        super(message, cause, response);
    }
}
