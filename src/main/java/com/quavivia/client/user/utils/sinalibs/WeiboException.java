package com.quavivia.client.user.utils.sinalibs;

/**
 * Desc:新浪微博请求失败: the server's error text, or the I/O failure that stopped the request.
 */
public class WeiboException extends Exception
{
    private static final long serialVersionUID = 1L;

    public WeiboException(String msg)
    {
        super(msg);
    }

    public WeiboException(String msg, int statusCode)
    {
        super(statusCode + ": " + msg);
    }

    public WeiboException(Exception cause)
    {
        super(cause);
    }

}
