/*
 * Keeps one shared instance holding the app key, redirect URL and access token. It builds the
 * token-grant authorisation address and sends synchronous HTTP requests. request adds the token to
 * the parameters, sends them as a query, a form body or a multipart upload, and returns the
 * response text or throws WeiboException. setupConsumerConfig and setRedirectUrl must run before
 * authorize, since authorize reads the values they set.
 */
package com.quavivia.client.utils.sinalib;

import android.app.Activity;
import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新浪微博开放平台（OAuth2）访问入口：保存应用配置与访问令牌，发起接口请求
 */
public class Weibo {
	public static final String SERVER = "https://api.weibo.com/2/";
	public static final String URL_OAUTH2_ACCESS_AUTHORIZE = "https://api.weibo.com/oauth2/authorize";

	/**
	 * These fields are static, so setupConsumerConfig on the instance sets them for every caller.
	 */
	private static String APP_KEY = "";
	private static String APP_SECRET = "";

	private static Weibo mWeiboInstance = null;

	private Token mAccessToken = null;
	private String mRedirectUrl = "";

	/** authorize() 生成的授权页地址 */
	public String uriString = "";

	private Weibo() {
	}

	/**
	 * synchronized, so concurrent first calls create only one instance.
	 */
	public static synchronized Weibo getInstance() {
		if (mWeiboInstance == null) {
			mWeiboInstance = new Weibo();
		}
		return mWeiboInstance;
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public void setupConsumerConfig(String consumer_key, String consumer_secret) {
		APP_KEY = consumer_key;
		APP_SECRET = consumer_secret;
	}

	public String getRedirectUrl() {
		return mRedirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}

	public Token getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(AccessToken token) {
		mAccessToken = token;
	}

	/**
	 * 生成 OAuth2 授权页地址（uriString），由调用方打开授权页
	 */
	public void authorize(Activity activity) {
		WeiboParameters parameters = new WeiboParameters();
		parameters.add("client_id", APP_KEY);
		// response_type token asks for the token in the redirect's fragment, which
		// Utility.parseUrl reads.
		parameters.add("response_type", "token");
		parameters.add("redirect_uri", mRedirectUrl);
		parameters.add("display", "mobile");
		uriString = URL_OAUTH2_ACCESS_AUTHORIZE + "?" + parameters.encodeUrl();
	}

	/**
	 * 同步请求接口。POST 时参数 "pic" 为本地图片路径，以 multipart 上传
	 */
	public String request(Context context, String url, WeiboParameters params,
			String httpMethod, Token token) throws WeiboException {
		// Changes the caller's params in place; an access_token already present takes precedence
		// over the token. params must not be null.
		if (token != null && params.getValue("access_token") == null) {
			params.add("access_token", token.getToken());
		}
		HttpURLConnection conn = null;
		try {
			if ("GET".equals(httpMethod)) {
				conn = (HttpURLConnection) new URL(url + "?" + params.encodeUrl()).openConnection();
				conn.setRequestMethod("GET");
			} else {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				// A "pic" parameter switches the body to multipart, and its value is read as a
				// file path.
				String pic = params.getValue("pic");
				if (pic != null) {
					writeMultipart(conn, params, pic);
				} else {
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream os = conn.getOutputStream();
					os.write(params.encodeUrl().getBytes("UTF-8"));
					os.close();
				}
			}
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			int status = conn.getResponseCode();
			// Error statuses deliver their body on the error stream, which may be null and then
			// gives "".
			InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			String body = is == null ? "" : readAll(is);
			// Any status other than 200, including other 2xx codes, throws with the body as the
			// message and the status as the code.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new WeiboException(body, status);
			}
			return body;
		} catch (IOException e) {
			// I/O failures, including an unreadable pic file, become a WeiboException with status
			// -1.
			throw new WeiboException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void writeMultipart(HttpURLConnection conn, WeiboParameters params, String picPath)
			throws IOException {
		String boundary = "----WeiboBoundary" + System.currentTimeMillis();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream os = conn.getOutputStream();
		for (int i = 0; i < params.size(); i++) {
			String key = params.getKey(i);
			if ("pic".equals(key)) {
				continue;
			}
			// Each other parameter becomes a text part holding its raw value, without URL
			// encoding.
			os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key
					+ "\"\r\n\r\n" + params.getValue(i) + "\r\n").getBytes("UTF-8"));
		}
		File file = new File(picPath);
		// The file part is always labelled image/png, whatever the file contains.
		os.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\""
				+ file.getName() + "\"\r\nContent-Type: image/png\r\n\r\n").getBytes("UTF-8"));
		FileInputStream fis = new FileInputStream(file);
		byte[] buf = new byte[4096];
		int n;
		while ((n = fis.read(buf)) != -1) {
			os.write(buf, 0, n);
		}
		fis.close();
		os.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		os.close();
	}

	private static String readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		is.close();
		// The body is decoded as UTF-8 whatever charset the response declares.
		return bos.toString("UTF-8");
	}
}
