package com.valnezo.store.model;

/**
 * An access token of the store and the seconds it stays valid.
 */
public class AccessToken {
    public final String token;
    public final long expiresIn;

    public AccessToken(String token, long expiresIn) {
        this.token = token;
        this.expiresIn = expiresIn;
    }
}
