package com.facebook;

/** Stand-in for the Facebook SDK's authentication (id) token (see LoginManager). */
public class AuthenticationToken {
    private final String token;

    public AuthenticationToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
