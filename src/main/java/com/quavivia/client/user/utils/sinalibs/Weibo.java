/*
 * The consumer key and secret sit in static fields; the redirect url and token sit on the one
 * instance from getInstance. authorize turns key and redirect url into the query stored in
 * uriString. request adds the token when params lack an access_token, sends GET or POST, and
 * returns the body or throws WeiboException. setupConsumerConfig and setRedirectUrl must come
 * first, since authorize reads them as they stand.
 */
package com.quavivia.client.user.utils.sinalibs;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Desc:新浪微博 OAuth2 客户端 (singleton): the consumer config, the authorize url that
 * WeiboAuthActivity loads, the access token, and the API requests SinaWeibo makes.
 */
public class Weibo
{
    public static final String SERVER = "https://api.weibo.com/2/";
    public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";

    /**
     * Static, so setupConsumerConfig on the instance changes them for every caller; empty until it
     * runs.
     */
    private static String APP_KEY = "";
    private static String APP_SECRET = "";
    private static Weibo mWeiboInstance;

    private Token mAccessToken;
    private String mRedirectUrl = "";
    /**
     * The authorize url built by authorize(); SinaWeibo hands it to WeiboAuthActivity.
     */
    public String uriString;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private Weibo()
    {
    }

    /**
     * Synchronized so two threads asking at once cannot create two instances.
     */
    public synchronized static Weibo getInstance()
    {
        if (mWeiboInstance == null)
        {
            mWeiboInstance = new Weibo();
        }
        return mWeiboInstance;
    }

    public static String getAppKey()
    {
        return APP_KEY;
    }

    public void setupConsumerConfig(String consumer_key, String consumer_secret)
    {
        APP_KEY = consumer_key;
        APP_SECRET = consumer_secret;
    }

    public void setRedirectUrl(String redirectUrl)
    {
        mRedirectUrl = redirectUrl;
    }

    public Token getAccessToken()
    {
        return mAccessToken;
    }

    public void setAccessToken(Token token)
    {
        mAccessToken = token;
    }

    /**
     * Builds the OAuth2 authorize url (implicit grant, mobile display) into uriString; the
     * caller opens it in WeiboAuthActivity.
     */
    public void authorize(Activity activity)
    {
        WeiboParameters params = new WeiboParameters();
        params.add("client_id", APP_KEY);
        params.add("response_type", "token");
        params.add("redirect_uri", mRedirectUrl);
        params.add("display", "mobile");
        // encodeUrl keeps the add order, so the query reads client_id, response_type,
        // redirect_uri, display, each url-encoded. An unset redirect url still appears as
        // redirect_uri=.
        uriString = URL_OAUTH2_ACCESS_AUTHORIZE + "?" + params.encodeUrl();
    }

    /**
     * Sends params to url with GET or POST and returns the response body. A non-2xx answer
     * becomes a WeiboException with the body as its message.
     */
    public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
            throws WeiboException
    {
        // An access_token already in params wins over token. Otherwise the token string is added
        // to the caller's params object itself.
        if (token != null && params.getValue("access_token") == null)
        {
            params.add("access_token", token.getToken());
        }
        HttpURLConnection conn = null;
        try
        {
            // Encoded once and used both ways: appended to the url for GET, written as the form
            // body for POST.
            String query = params.encodeUrl();
            // Any method other than POST, case ignored, is sent as GET.
            boolean post = "POST".equalsIgnoreCase(httpMethod);
            conn = (HttpURLConnection) new URL(post ? url : url + "?" + query).openConnection();
            // 15 seconds each for connect and read; a timeout is an IOException and comes out as
            // WeiboException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post)
            {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream os = conn.getOutputStream();
                // encodeUrl yields plain ASCII, so writing it as UTF-8 leaves the bytes unchanged.
                os.write(query.getBytes("UTF-8"));
                os.close();
            }
            int status = conn.getResponseCode();
            // Error answers come from the error stream, which may be null. read then gives "", so
            // a 404 with no body throws the message "404: ".
            InputStream in = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            String body = read(in);
            if (status < 200 || status >= 300)
            {
                throw new WeiboException(body, status);
            }
            return body;
        }
        catch (IOException e)
        {
            // Wraps connect, write and read failures. The WeiboException thrown above is not an
            // IOException, so it passes this catch unchanged.
            throw new WeiboException(e);
        }
        finally
        {
            // Runs on success and on either failure, after the body has been read.
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads to the end in 4096-byte chunks and decodes the bytes as UTF-8 once at the end, so a
     * multi-byte character split across chunks stays whole. A null stream gives "".
     */
    private static String read(InputStream in) throws IOException
    {
        if (in == null)
        {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1)
        {
            out.write(buf, 0, n);
        }
        // Closed after a full read; if the loop throws, the stream is left to disconnect in
        // request.
        in.close();
        return out.toString("UTF-8");
    }
}
