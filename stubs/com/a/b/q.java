// Stand-in for the obfuscated Volley TimeoutError: the request timed out.
package com.a.b;

public class q extends r {

    public q(String message, Throwable cause, i response) {
        super(message, cause, response);
    }
}
