/*
 * Coordinates Sina Weibo sign-in and API calls through one shared instance. Authorize first clears
 * a stored token older than six days. It then either opens WeiboAuthActivity for a result with the
 * authorization URL, or loads the saved token and expiry from ShareFavors into the shared Weibo
 * object. The request methods read that token from Weibo, build WeiboParameters and pass them to
 * AsyncWeiboRunner, whose listener gets the response string. getShortUrl, getUid and getUserInfo
 * parse such strings into a string or a WeiboDto.
 */
package com.quavivia.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavivia.client.user.beans.WeiboDto;
import com.quavivia.client.utils.sinalib.AccessToken;
import com.quavivia.client.utils.sinalib.AsyncWeiboRunner;
import com.quavivia.client.utils.sinalib.AsyncWeiboRunner.RequestListener;
import com.quavivia.client.utils.sinalib.Weibo;
import com.quavivia.client.utils.sinalib.WeiboParameters;
import com.quavivia.client.view.weibo.WeiboAuthActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeibo {
	private static SinaWeibo mSinaWeiboInstance = null;

	private SinaWeibo() {

	}

	/**
	 * Synchronized so that two threads calling at the same moment cannot each create an instance.
	 */
	public static synchronized SinaWeibo getInstance() {
		if (mSinaWeiboInstance == null) {
			mSinaWeiboInstance = new SinaWeibo();
		}

		return mSinaWeiboInstance;
	}

	/**
	 * 新浪微博
	 */
	public static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String CONSUMER_SECRET = "YOUR_WEIBO_APP_SECRET";
	private String callbackUrl = "https://openapi.baidu.com/social/oauth/2.0/receiver";
	/**
	 * Matches the six days in CleanSinaWeiBoOverTime, but that method uses its own literal and
	 * does not read this constant, so the two must be changed together.
	 */
	public static final int OVERTIMEDATE = 6;

	/**
	 * Identifies the return from WeiboAuthActivity in the calling activity's onActivityResult.
	 */
	public static final int REQUEST_CODE = 22222;

	public static final String SINAWEIBOSWTICHOPEN = "open";
	public static final String SINAWEIBOSWTICHCLOSE = "close";

	/**
	 * 新浪微博认证
	 */
	public void SinaWeiboAuth(Activity activity, Weibo weibo) {
		// 授权成功后跳转到 callbackUrl
		weibo = Weibo.getInstance();
		// Keys and redirect are applied to the shared Weibo instance fetched just above.
		weibo.setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
		weibo.setRedirectUrl(callbackUrl);

		// 没有保存authorization，进行授权
		weibo.authorize(activity);
	}

	// 清除过期新浪微博（超过6天）
	public static void CleanSinaWeiBoOverTime() {
		// The check is skipped when no token is stored, since get returns "" for a missing key.
		if (!"".equals(ShareFavors.getInstance().get(
				ShareFavors.SINA_WEIBO_ACCESS_TOKEN))) {
			long now_time = System.currentTimeMillis();
			// Long.valueOf throws NumberFormatException if the stored time is empty or not
			// numeric, and nothing here catches it.
			long pre_time = Long.valueOf(ShareFavors.getInstance().get(
					ShareFavors.SINA_WEIBO_GET_TOKEN_TIME));
			long sun_time = now_time - pre_time;

			// Six days is 6*24*60*60*1000 = 518,400,000 ms, which fits in an int. A token fetched
			// seven days ago gives 604,800,000 ms, which is above the limit, so the token and
			// expiry are cleared.
			if (sun_time > 6 * 24 * 60 * 60 * 1000) {
				// Clearing stores empty strings instead of removing keys; the emptiness checks in
				// Authorize and isWeiboAvailable then read them as unbound.
				ShareFavors.getInstance().put(
						ShareFavors.SINA_WEIBO_ACCESS_TOKEN, "");
				ShareFavors.getInstance().put(
						ShareFavors.SINA_WEIBO_EXPIRES_IN, "");
			}
		}
	}

	/**
	 * 去授权
	 */
	public boolean Authorize(Activity activity) {

		// 清除过期
		CleanSinaWeiBoOverTime();

		String weiboToken = ShareFavors.getInstance().get(
				ShareFavors.SINA_WEIBO_ACCESS_TOKEN);
		String weiboExpires_in = ShareFavors.getInstance().get(
				ShareFavors.SINA_WEIBO_EXPIRES_IN);
		// If either value is empty, there is no usable saved login: the authorization screen is
		// started, and false tells the caller the token is not ready yet.
		if ("".equals(weiboToken) || weiboToken == null
				|| "".equals(weiboExpires_in) || weiboExpires_in == null) {
			Weibo weibo = Weibo.getInstance();
			getInstance().SinaWeiboAuth(activity, weibo);
			// Read only after SinaWeiboAuth has configured the same Weibo instance and called
			// authorize on it, so this order must be kept.
			String url = weibo.uriString;

			Intent it = new Intent(activity, WeiboAuthActivity.class);
			it.putExtra("url", url);
			activity.startActivityForResult(it, REQUEST_CODE);
			return false;
		} else {
			// A saved token exists, so it is loaded into Weibo, and true means requests can be
			// made right away.
			getInstance().AuthFromSharePeristent(activity);
			return true;
		}
	}

	/**
	 * 解绑新浪微博
	 */
	public static void UnAuthorize() {
		// Empties the token and expiry the same way as the six-day cleanup, so isWeiboAvailable
		// returns false afterwards.
		ShareFavors.getInstance().put(ShareFavors.SINA_WEIBO_ACCESS_TOKEN, "");
		ShareFavors.getInstance().put(ShareFavors.SINA_WEIBO_EXPIRES_IN, "");
	}

	/**
	 * 判断新浪微博是否绑定
	 */
	public boolean isWeiboAvailable() {
		String weiboToken = ShareFavors.getInstance().get(
				ShareFavors.SINA_WEIBO_ACCESS_TOKEN);
		String weiboExpires_in = ShareFavors.getInstance().get(
				ShareFavors.SINA_WEIBO_EXPIRES_IN);
		// Runs no age check, so an old token counts as bound until Authorize or
		// CleanSinaWeiBoOverTime clears it.
		if ("".equals(weiboToken) || weiboToken == null
				|| "".equals(weiboExpires_in) || weiboExpires_in == null) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 缓存新浪微博的token
	 * 
	 * @param values
	 */
	public void CacheToken(Bundle values) {

		// Only sets the token on the in-memory Weibo instance; nothing in this method writes to
		// ShareFavors.
		String token = values.getString("access_token");
		String expires_in = values.getString("expires_in");

		// The app secret becomes the token's secret; the request methods later copy it from here.
		AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
		accessToken.setExpiresIn(expires_in);
		Weibo.getInstance().setAccessToken(accessToken);
	}

	/**
	 * 从SharePeristent 中获取token，并更新到Weibo对象
	 */
	public void AuthFromSharePeristent(Activity activity) {
		Weibo weibo = Weibo.getInstance();
		// SinaWeiboAuth runs first, setting keys and redirect and calling authorize, before the
		// saved token is applied.
		SinaWeiboAuth(activity, weibo);
		String token = ShareFavors.getInstance().get(
				ShareFavors.SINA_WEIBO_ACCESS_TOKEN);
		String expires_in = ShareFavors.getInstance().get(
				ShareFavors.SINA_WEIBO_EXPIRES_IN);
		if (!"".equals(token) && token != null && !"".equals(expires_in)
				&& expires_in != null) {
			AccessToken accessToken = new AccessToken(token, CONSUMER_SECRET);
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);
		}
	}
	/**
	 * 获取微博用户UID
	 * 
	 * @param listener
	 */
	public void requestForUid(Context context,RequestListener listener) {

		Weibo weibo = Weibo.getInstance();
		// Rebuilds the token from the current one, so Weibo must already hold a token set by
		// CacheToken or AuthFromSharePeristent.
		AccessToken accessToken = new AccessToken(weibo.getAccessToken()
				.getToken(), weibo.getAccessToken().getSecret());
		weibo.setAccessToken(accessToken);

		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source",Weibo.getAppKey());
		bundle.add("access_token", weibo.getAccessToken().getToken());
		// The endpoint path is appended to Weibo.SERVER; the response string passed to the
		// listener is what getUid parses.
		String url = Weibo.SERVER + "account/get_uid.json";

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "GET", listener);
	}

	/**
	 * 根据用户ID获取用户信息
	 * 
	 * @param listener
	 */
	public void requestForUserInfo(Context context, String uid, RequestListener listener) {

		Weibo weibo = Weibo.getInstance();
		AccessToken accessToken = new AccessToken(weibo.getAccessToken().getToken(), weibo.getAccessToken().getSecret());
		weibo.setAccessToken(accessToken);

		WeiboParameters bundle = new WeiboParameters();
		bundle.add("source",Weibo.getAppKey());
		bundle.add("access_token",weibo.getAccessToken().getToken());
		bundle.add("uid", uid);
		// The response string from this endpoint is what getUserInfo parses.
		String url = Weibo.SERVER + "users/show.json";

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "GET", listener);
	}

	/**
	 * 发表带图片的微薄[http接口有带位置]
	 * 
	 * @param picture
	 *            文件(目前仅进行本地图片上传,需文件的真实路径)
	 * @param text
	 *            欲发表分享文本 (必填)
	 * @param lon
	 *            经度
	 * @param lat
	 *            纬度
	 * @param listener
	 */
	public void requestForSend1(Context context, String picture, String text,
			String lon, String lat, RequestListener listener) {

		Weibo weibo = Weibo.getInstance();

		AccessToken accessToken = new AccessToken(weibo.getAccessToken()
				.getToken(), weibo.getAccessToken().getSecret());
		weibo.setAccessToken(accessToken);

		WeiboParameters bundle = new WeiboParameters();

		bundle.add("source", Weibo.getAppKey());
		// Unlike the GET methods, no access_token parameter is added; AsyncWeiboRunner receives
		// the Weibo object that holds the token.
		bundle.add("status", text);
		// TextUtils.isEmpty treats null and "" alike, so an absent picture, lon or lat is left out
		// instead of being sent blank.
		if (!TextUtils.isEmpty(picture)) {
			bundle.add("pic", picture);
		}
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}

		String url = Weibo.SERVER + "statuses/upload.json";

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "POST", listener);

	}

	/**
	 * .发表纯文本的微薄[http接口有带位置]
	 * 
	 * @param text
	 *            作用：欲发表分享文本 (必填)
	 * @param lon
	 *            作用：经度 (非必填)
	 * @param lat
	 *            作用：纬度 (非必填)
	 * @param listener
	 */
	public void requestForSend2(Context context,String text, String lon, String lat,
			RequestListener listener) {

		Weibo weibo = Weibo.getInstance();
		AccessToken accessToken = new AccessToken(weibo.getAccessToken()
				.getToken(), weibo.getAccessToken().getSecret());
		weibo.setAccessToken(accessToken);

		WeiboParameters bundle = new WeiboParameters();

		bundle.add("source", Weibo.getAppKey());
		bundle.add("status", text);
		if (!TextUtils.isEmpty(lon)) {
			bundle.add("lon", lon);
		}
		if (!TextUtils.isEmpty(lat)) {
			bundle.add("lat", lat);
		}

		// Text-only counterpart of the upload.json endpoint used by requestForSend1.
		String url = Weibo.SERVER + "statuses/update.json";

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "POST", listener);
	}

	/**
	 * 将长链接转短链接
	 * 
	 * @param longUrl
	 * @param listener
	 */
	public void requestForShorten(Context context, String longUrl,
			RequestListener listener) {
		Weibo weibo = Weibo.getInstance();

		AccessToken accessToken = new AccessToken(weibo.getAccessToken()
				.getToken(), weibo.getAccessToken().getSecret());
		weibo.setAccessToken(accessToken);

		WeiboParameters bundle = new WeiboParameters();

		bundle.add("source",Weibo.getAppKey());
		bundle.add("access_token", weibo.getAccessToken().getToken());
		// The response string from this call is what getShortUrl parses.
		bundle.add("url_long", longUrl);
		String url = Weibo.SERVER + "short_url/shorten.json";

		AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
		weiboRunner.request(context, url, bundle, "GET", listener);
	}

	public static String getShortUrl(String response) {

		String result = "";
		try {
			JSONObject jobj = new JSONObject(response);

			// Only the first entry of urls is read. A missing key or an empty array throws
			// JSONException, which is caught, so "" is returned.
			JSONArray urls = jobj.getJSONArray("urls");
			JSONObject url = urls.getJSONObject(0);
			result = url.getString("url_short");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	public WeiboDto getUid(String response, WeiboDto weiboDto) {
		// The passed weiboDto is changed in place and returned; if parsing fails it comes back
		// unchanged.
		try {
			JSONObject jobj = new JSONObject(response);
			String uid = jobj.getString("uid");
			weiboDto.setUid(uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return weiboDto;
	}

	public WeiboDto getUserInfo(String response, WeiboDto weiboDto) {
		try {
			// All three keys are read before any setter runs, so if one is missing, JSONException
			// leaves weiboDto fully unchanged, not half filled.
			JSONObject jobj = new JSONObject(response);
			String nickName = jobj.getString("screen_name");
			String img_url_small = jobj.getString("profile_image_url");
			String img_url_large = jobj.getString("avatar_large");

			weiboDto.setNickName(nickName);
			weiboDto.setImageUrl(img_url_small);
			weiboDto.setImageLargeUrl(img_url_large);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return weiboDto;
	}
}
