// Stand-in for the obfuscated Volley ServerError: the server answered with an error status.
package com.a.b;

public class p extends r {

    public p(String message, Throwable cause, i response) {
        super(message, cause, response);
    }
}
