package com.quavivia.client.user.utils.sinalibs;

/**
 * Desc:新浪微博 OAuth2 access token (token + consumer secret).
 */
public class AccessToken extends Token
{
    public AccessToken(String token, String secret)
    {
        super(token, secret);
    }
}
