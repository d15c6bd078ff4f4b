// Stand-in for the obfuscated Volley NetworkError: the request failed on the network.
package com.a.b;

public class h extends r {

    public h(String message, Throwable cause, i response) {
        super(message, cause, response);
    }
}
