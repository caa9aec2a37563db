// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.auth.Oauth2AccessToken (not served):
// the token read from the sign-in result bundle ("access_token", "expires_in" in seconds,
// "phone_num").
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/**
 * Expiry is parse time plus expires_in seconds; a missing or non-numeric expires_in leaves it 0,
 * so isSessionValid gives false.
 */
public class Oauth2AccessToken {
    private String token;
    private long expiresTime;
    private String phoneNum;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        if (values != null) {
            accessToken.token = values.getString("access_token");
            accessToken.phoneNum = values.getString("phone_num");
            String expiresIn = values.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn)) {
                try {
                    accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
                } catch (NumberFormatException e) {
                    accessToken.expiresTime = 0;
                }
            }
        }
        return accessToken;
    }

    public String getToken() {
        return token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }
}
