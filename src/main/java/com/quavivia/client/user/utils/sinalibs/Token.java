package com.quavivia.client.user.utils.sinalibs;

/**
 * Desc:新浪微博 OAuth token: the token string and its secret, built from a server response of the
 * form "oauth_token=..&oauth_token_secret=..".
 */
public class Token
{
    private String mToken = "";
    private String mSecret = "";
    private long mExpiresIn = 0;

    /**
     * Reads oauth_token and oauth_token_secret out of an url-encoded response; missing keys stay "".
     */
    public Token(String response)
    {
        for (String pair : response.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq < 0)
            {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = WeiboParameters.decode(pair.substring(eq + 1));
            if ("oauth_token".equals(key))
            {
                mToken = value;
            }
            else if ("oauth_token_secret".equals(key))
            {
                mSecret = value;
            }
        }
    }

    public Token(String token, String secret)
    {
        mToken = token;
        mSecret = secret;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getSecret()
    {
        return mSecret;
    }

    /**
     * expiresIn is the lifetime in seconds as the server sends it; it is kept as the moment the
     * token runs out. A missing or non-numeric value leaves it unset (0).
     */
    public void setExpiresIn(String expiresIn)
    {
        if (expiresIn != null && expiresIn.matches("\\d+") && !"0".equals(expiresIn))
        {
            mExpiresIn = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        }
    }
}
