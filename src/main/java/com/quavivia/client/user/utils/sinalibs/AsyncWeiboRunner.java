/*
 * Runs a Weibo request off the calling thread. request starts a new thread that calls the wrapped
 * Weibo's request with its current access token, then passes the response or a WeiboException to a
 * RequestListener. Both callbacks run on that background thread.
 */
package com.quavivia.client.user.utils.sinalibs;

import android.content.Context;

import java.io.IOException;

/**
 * Desc:提供新浪微博的异步访问<br/>
 */
public class AsyncWeiboRunner
{
    private Weibo mWeibo;

    public AsyncWeiboRunner(Weibo weibo)
    {
        mWeibo = weibo;
    }

    public void request(final Context context, final String url, final WeiboParameters params, final String httpMethod, final RequestListener listener)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // The access token is read when the thread runs, not when request is called.
                    String response = mWeibo.request(context, url, params, httpMethod, mWeibo.getAccessToken());
                    listener.onComplete(response);
                }
                catch (WeiboException e)
                {
                    listener.onError(e);
                }
            }
        }).start();
    }

    public interface RequestListener
    {
        void onComplete(String response);

        void onIOException(IOException e);

        void onError(WeiboException e);
    }

}
