/*
 * Manages Sina Weibo sign-in and API calls for the app through one shared instance. The token and
 * its expiry are kept in ShareFavors under sina_token and sina_weibo_expires_in. Authorize either
 * loads them into the Weibo singleton or opens WeiboAuthActivity to get new ones. After that, the
 * requestFor methods build WeiboParameters from the singleton's access token and send them through
 * AsyncWeiboRunner on a background thread, and the parse helpers read fields out of the JSON text
 * the listener receives. Every requestFor method needs Weibo.getInstance() to already hold an
 * access token.
 */
package com.quavivia.client.user.utils.sinalibs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.view.weibo.WeiboAuthActivity;
import com.quavivia.client.user.beans.WeiboDto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc:描述：新浪微博相关<br/>
 */
public class SinaWeibo
{

    public static final String SINAWEIBOSWTICHCLOSE = "close";
    public static final String SINAWEIBOSWTICHOPEN = "open";
    /**
     * Passed to setupConsumerConfig on each authorization, and used as the secret of every
     * AccessToken this class builds.
     */
    public static final String CONSUMER_KEY = "YOUR_CONSUMER_KEY";// 替换为开发者的appkey
    public static final String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET"; // 替换为开发者的appsecret
    /**
     * Request code that Authorize uses to start WeiboAuthActivity; the caller's onActivityResult
     * must match it to pick up the sign-in result.
     */
    public static final int REQUEST_CODE = 22222;
    /**
     * Number of days a stored token is kept; CleanSinaWeiBoOverTime clears the token once this
     * many days have passed since it was stored.
     */
    public static final int OVERTIMEDATE = 6;
    private static SinaWeibo mSinaWeiboInstance;

    private String callbackUrl = "https://openapi.baidu.com/social/oauth/2.0/receiver"; // 应用的回调页

    private SinaWeibo()
    {
        super();
    }

    /**
     * Lazily creates the single instance; it is synchronized so that two threads calling it at
     * once get the same object.
     */
    public synchronized static SinaWeibo getInstance()
    {
        if (mSinaWeiboInstance == null)
        {
            mSinaWeiboInstance = new SinaWeibo();
        }
        return mSinaWeiboInstance;
    }

    /**
     * Configures the Weibo singleton with the app key, secret and redirect URL, then calls its
     * authorize, always working on Weibo.getInstance().
     */
    public void SinaWeiboAuth(Activity activity, Weibo weibo)
    {
        Weibo.getInstance().setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
        Weibo.getInstance().setRedirectUrl(callbackUrl);
        Weibo.getInstance().authorize(activity);
    }

    /**
     * Clears the stored token and expiry when the token is older than OVERTIMEDATE days; an empty
     * stored token skips the check.
     */
    public static void CleanSinaWeiBoOverTime()
    {
        if (!"".equals(ShareFavors.getInstance().get("sina_token")))
        {
            long curTime = System.currentTimeMillis();
            // sina_weibo_get_token_time must hold milliseconds since the epoch as decimal text, or
            // Long.valueOf throws NumberFormatException.
            long token_time = Long.valueOf(ShareFavors.getInstance().get("sina_weibo_get_token_time"));
            // 6 * 24 * 3600 * 1000 = 518,400,000 ms, which still fits in an int; a token stored 7
            // days ago gives about 604,800,000 ms and is cleared.
            if (curTime - token_time > OVERTIMEDATE * 24 * 3600 * 1000)
            {
                ShareFavors.getInstance().put("sina_token", "");
                ShareFavors.getInstance().put("sina_weibo_expires_in", "");
            }
        }
    }

    /**
     * Returns true when a stored token was loaded into the Weibo singleton, and false when a
     * sign-in screen was started instead, in which case the token arrives later through the
     * activity result.
     */
    public boolean Authorize(Activity context)
    {
        // Runs first so that an expired token is removed before the check below and forces a fresh
        // sign-in.
        CleanSinaWeiBoOverTime();
        String token = ShareFavors.getInstance().get("sina_token");
        String expires_in = ShareFavors.getInstance().get("sina_weibo_expires_in");

        // Both values must be non-empty and non-null; a stored token without an expiry also leads
        // to a new sign-in.
        if (!"".equals(token) && token != null && !"".equals(expires_in) && expires_in != null)
        { // 使用缓存的token授权

            getInstance().AuthFromSharePeristent(context);
            return true;
        }
        else
        { // 服务器授权

            Weibo mWeibo = Weibo.getInstance();
            getInstance().SinaWeiboAuth(context, mWeibo);
            // 使用WeiboAuthActivity类方式调用
            String uriStr = mWeibo.uriString;
            Intent intent = new Intent(context, WeiboAuthActivity.class);
            intent.putExtra("url", uriStr);
            context.startActivityForResult(intent, REQUEST_CODE);
            return false;
        }

    }

    /**
     * Signs out locally by blanking both stored values; the Weibo singleton's in-memory token is
     * not touched here.
     */
    public static void UnAuthorize()
    {
        ShareFavors.getInstance().put("sina_token", "");
        ShareFavors.getInstance().put("sina_weibo_expires_in", "");
    }

    /**
     * Reports whether a token and an expiry are stored; unlike Authorize it does not clear expired
     * tokens first, so an old token still counts as available.
     */
    public boolean isWeiboAvailable()
    {
        String token = ShareFavors.getInstance().get("sina_token");
        String expires_in = ShareFavors.getInstance().get("sina_weibo_expires_in");
        if ("".equals(token))
        {
            return false;
        }
        else if (token == null)
        {
            return false;
        }
        else if ("".equals(expires_in))
        {
            return false;
        }
        else if (expires_in == null)
        {
            return false;
        }
        return true;
    }

    /**
     * Builds an AccessToken from the access_token and expires_in entries of the sign-in result and
     * sets it on the Weibo singleton; it does not write them to ShareFavors.
     */
    public void CacheToken(Bundle values)
    {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
        accessToken.setExpiresIn(expires_in);
        Weibo.getInstance().setAccessToken(accessToken);
    }

    /**
     * Reconfigures the singleton, then loads the stored token into it; when nothing is stored, the
     * singleton keeps whatever token it already had.
     */
    public void AuthFromSharePeristent(Activity context)
    {
        SinaWeiboAuth(context, Weibo.getInstance());
        String token = ShareFavors.getInstance().get("sina_token");
        String expires_in = ShareFavors.getInstance().get("sina_weibo_expires_in");
        if (!"".equals(token) && token != null && !"".equals(expires_in) && expires_in != null)
        {
            AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
            accessToken.setExpiresIn(expires_in);
            Weibo.getInstance().setAccessToken(accessToken);
        }
    }

    /**
     * 另开线程，根据token取uid
     */
    public void requestForUid(final Context context, AsyncWeiboRunner.RequestListener rl)
    {
        Weibo mWeibo = Weibo.getInstance();
        // Replaces the singleton's token with a new AccessToken holding the same token and secret,
        // without calling setExpiresIn; getAccessToken() must not be null here.
        mWeibo.setAccessToken(new AccessToken(mWeibo.getAccessToken().getToken(), mWeibo.getAccessToken().getSecret()));

        WeiboParameters wbParams = new WeiboParameters();
        wbParams.add("source", Weibo.getAppKey());
        wbParams.add("access_token", mWeibo.getAccessToken().getToken());
        // The listener receives the raw JSON response, which getUid can parse.
        String url = Weibo.SERVER + "account/get_uid.json";
        AsyncWeiboRunner aw = new AsyncWeiboRunner(mWeibo);
        aw.request(context, url, wbParams, "GET", rl);
    }

    /**
     * 另开线程，通过token和uid取用户信息
     *
     * @param context
     */
    public void requestForUserInfo(final Context context, String uid, AsyncWeiboRunner.RequestListener rl)
    {
        Weibo mWeibo = Weibo.getInstance();
        mWeibo.setAccessToken(new AccessToken(mWeibo.getAccessToken().getToken(), mWeibo.getAccessToken().getSecret()));
        WeiboParameters wbParams = new WeiboParameters();
        wbParams.add("source", Weibo.getAppKey());
        wbParams.add("access_token", mWeibo.getAccessToken().getToken());
        wbParams.add("uid", uid);
        // The listener receives the user's JSON, which getUserInfo can parse.
        String url = Weibo.SERVER + "users/show.json";
        AsyncWeiboRunner aw = new AsyncWeiboRunner(mWeibo);
        aw.request(context, url, wbParams, "GET", rl);
    }

    /**
     * 发布微博带图地址
     *
     * @param context
     */
    public void requestForSend1(final Context context, String pic, String status, String long_id, String lati_id, AsyncWeiboRunner.RequestListener rl)
    {
        Weibo mWeibo = Weibo.getInstance();
        mWeibo.setAccessToken(new AccessToken(mWeibo.getAccessToken().getToken(), mWeibo.getAccessToken().getSecret()));
        // Unlike the GET calls, this does not add the token as a parameter; it reaches the request
        // only through the AccessToken that AsyncWeiboRunner passes to Weibo.request.
        WeiboParameters wbParams = new WeiboParameters();
        wbParams.add("source", Weibo.getAppKey());
        wbParams.add("status", status);
        // Picture, longitude and latitude are sent only when non-empty, so both null and "" leave
        // the parameter out.
        if (!TextUtils.isEmpty(pic))
        {
            wbParams.add("pic", pic);
        }
        if (!TextUtils.isEmpty(long_id))
        {
            wbParams.add("lon", long_id);
        }
        if (!TextUtils.isEmpty(lati_id))
        {
            wbParams.add("lat", lati_id);
        }
        // 图片微博
        String url = Weibo.SERVER + "statuses/upload.json";
        AsyncWeiboRunner aw = new AsyncWeiboRunner(mWeibo);
        aw.request(context, url, wbParams, "POST", rl);
    }

    /**
     * 发布微博不带图片
     *
     * @param context
     */
    public void requestForSend2(final Context context, String status, String long_id, String lati_id, AsyncWeiboRunner.RequestListener rl)
    {
        Weibo mWeibo = Weibo.getInstance();
        mWeibo.setAccessToken(new AccessToken(mWeibo.getAccessToken().getToken(), mWeibo.getAccessToken().getSecret()));
        WeiboParameters wbParams = new WeiboParameters();
        wbParams.add("source", Weibo.getAppKey());
        wbParams.add("status", status);
        if (!TextUtils.isEmpty(long_id))
        {
            wbParams.add("lon", long_id);
        }
        if (!TextUtils.isEmpty(lati_id))
        {
            wbParams.add("lat", lati_id);
        }
        // 非图片微博
        String url = Weibo.SERVER + "statuses/update.json";
        AsyncWeiboRunner aw = new AsyncWeiboRunner(mWeibo);
        aw.request(context, url, wbParams, "POST", rl);
    }

    /**
     * 获取短连接
     *
     * @param context
     */
    public void requestForShorten(final Context context, String long_url, AsyncWeiboRunner.RequestListener rl)
    {
        Weibo mWeibo = Weibo.getInstance();
        mWeibo.setAccessToken(new AccessToken(mWeibo.getAccessToken().getToken(), mWeibo.getAccessToken().getSecret()));
        WeiboParameters wbParams = new WeiboParameters();
        wbParams.add("source", Weibo.getAppKey());
        wbParams.add("access_token", mWeibo.getAccessToken().getToken());
        wbParams.add("url_long", long_url);

        // The listener's response can be passed to getShortUrl.
        String url = Weibo.SERVER + "short_url/shorten.json";
        AsyncWeiboRunner aw = new AsyncWeiboRunner(mWeibo);
        aw.request(context, url, wbParams, "GET", rl);

    }

    /**
     * 获取短链接
     *
     * @param responseStr
     * @return
     */
    public static String getShortUrl(String responseStr)
    {
        // Stays empty when parsing fails, so callers get "" instead of an exception.
        String url_short = "";
        try
        {
            JSONObject jsonObject = new JSONObject(responseStr);
            JSONArray urls = jsonObject.getJSONArray("urls");
            // Only the first entry of urls is read; an empty array throws JSONException and leaves
            // the result empty.
            JSONObject urlObj = urls.getJSONObject(0);
            url_short = urlObj.getString("url_short");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return url_short;
    }

    /**
     * JSON解析，获取uid
     *
     * @param responseStr
     * @param weibo_user
     */
    public WeiboDto getUid(String responseStr, WeiboDto weibo_user)
    {
        // Sets uid on the passed WeiboDto and returns that same object; on a parse error the
        // object comes back unchanged.
        try
        {
            JSONObject jsonObject = new JSONObject(responseStr);
            String uid = jsonObject.getString("uid");
            weibo_user.setUid(uid);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return weibo_user;
    }

    /**
     * JSON解析，昵称，头像
     *
     * @param responseStr
     * @param weibo_user
     */
    public WeiboDto getUserInfo(String responseStr, WeiboDto weibo_user)
    {
        try
        {

            // All three fields are read before any setter runs, so a response missing any one of
            // them leaves the WeiboDto untouched rather than partly filled.
            JSONObject jsonObject = new JSONObject(responseStr);
            String nickName = jsonObject.getString("screen_name");
            String image_url = jsonObject.getString("profile_image_url");
            String imageBig_url = jsonObject.getString("avatar_large");
            weibo_user.setNickName(nickName);
            weibo_user.setImageUrl(image_url);
            weibo_user.setImageLargeUrl(imageBig_url);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return weibo_user;
    }

}
