// Stand-in for the obfuscated Volley AuthFailureError: the server answered 401 or 403.
package com.a.b;

public class a_2 extends r {

    public a_2(String message, Throwable cause, i response) {
        super(message, cause, response);
    }
}
