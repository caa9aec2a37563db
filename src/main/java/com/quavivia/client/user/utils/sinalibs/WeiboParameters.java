/*
 * Stores pairs in two parallel lists that share indexes. add either replaces the value at a key's
 * index or appends to both lists, so keys stay unique and in first-added order. getValue looks a
 * key up the same way, and encodeUrl walks the indexes to build the query that Weibo sends.
 */
package com.quavivia.client.user.utils.sinalibs;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Desc:新浪微博请求参数, kept in the order they were added; a key added again replaces its value.
 */
public class WeiboParameters
{
    private final List<String> mKeys = new ArrayList<String>();
    private final List<String> mValues = new ArrayList<String>();

    public void add(String key, String value)
    {
        // A linear equals search; a null key is matched like any other.
        int i = mKeys.indexOf(key);
        if (i >= 0)
        {
            // Replacing in place keeps the key's first position: add a=1, b=2, a=3 encodes as
            // a=3&b=2.
            mValues.set(i, value);
        }
        else
        {
            mKeys.add(key);
            mValues.add(value);
        }
    }

    public String getValue(String key)
    {
        int i = mKeys.indexOf(key);
        // null means the key was never added, or was added with a null value.
        return i >= 0 ? mValues.get(i) : null;
    }

    /**
     * "k1=v1&k2=v2", each part UTF-8 url-encoded.
     */
    public String encodeUrl()
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mKeys.size(); i++)
        {
            if (i > 0)
            {
                sb.append('&');
            }
            sb.append(encode(mKeys.get(i))).append('=').append(encode(mValues.get(i)));
        }
        return sb.toString();
    }

    static String encode(String s)
    {
        try
        {
            // A null value encodes as empty, giving key=. URLEncoder turns a space into + and
            // keeps letters, digits and . - * _.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // Java always supports UTF-8, so this path is not expected to run; it spares callers a
            // checked exception.
            throw new IllegalStateException(e);
        }
    }

    static String decode(String s)
    {
        try
        {
            // Turns + back into a space and %XX sequences into bytes read as UTF-8.
            return URLDecoder.decode(s, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
