/*
 * Stand-in for the Weibo SDK's access token: read from the sign-in result's extras
 * ("access_token", "expires_in" in seconds from now, "uid").
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "";
    private String uid = "";
    private long expiresTime;

    private Oauth2AccessToken() {
    }

    /** Never null; a null bundle or missing keys give an invalid token. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (values == null) {
            return t;
        }
        t.token = values.getString("access_token", "");
        t.uid = values.getString("uid", "");
        long seconds = 0;
        try {
            seconds = Long.parseLong(values.getString("expires_in", "0").trim());
        } catch (NumberFormatException ignored) {
            seconds = 0;
        }
        t.expiresTime = seconds > 0 ? System.currentTimeMillis() + seconds * 1000 : 0;
        return t;
    }

    /** A non-empty token that has not expired yet. */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /** Absolute expiry time, in milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }
}
