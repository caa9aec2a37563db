package com.quavivia.client.user.utils;

import android.content.Context;

import com.quavivia.client.network.utils.ShareFavors;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo token of a finished authorization where SinaWeibo looks for a cached one
 * (sina_token, sina_weibo_expires_in, sina_weibo_get_token_time).
 */
public class AccessTokenKeeper {

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        ShareFavors share = ShareFavors.getInstance();
        share.put("sina_token", token.getToken());
        // Seconds left, as the server's expires_in; the save time lets SinaWeibo age it.
        long secondsLeft = Math.max(0, (token.getExpiresTime() - System.currentTimeMillis()) / 1000);
        share.put("sina_weibo_expires_in", String.valueOf(secondsLeft));
        share.put("sina_weibo_get_token_time", String.valueOf(System.currentTimeMillis()));
    }
}
