/*
 * Holds a token, a secret and an absolute expiry in epoch milliseconds. The fields start as empty
 * strings and 0, and isSessionValid treats an expiry of 0 as never expiring.
 */
package com.quavivia.client.utils.sinalib;

/**
 * 授权令牌：token、secret 与有效期
 */
public class Token {
	private String mToken = "";
	private String mSecret = "";
	private long mExpiresTime = 0;

	public Token() {
	}

	/**
	 * 从服务端返回的 "oauth_token=..&oauth_token_secret=.." 形式文本解析令牌
	 */
	public Token(String response) {
		mToken = getParameter(response, "oauth_token");
		mSecret = getParameter(response, "oauth_token_secret");
	}

	public Token(String token, String secret) {
		mToken = token;
		mSecret = secret;
	}

	/**
	 * Returns the text after the first '=' of the pair whose name equals key exactly, e.g.
	 * "oauth_token=abc&oauth_token_secret=def" with oauth_token gives "abc". A null response, a
	 * missing key or an empty name yields "".
	 */
	private static String getParameter(String response, String key) {
		if (response == null) {
			return "";
		}
		for (String pair : response.split("&")) {
			int idx = pair.indexOf('=');
			if (idx > 0 && key.equals(pair.substring(0, idx))) {
				return pair.substring(idx + 1);
			}
		}
		return "";
	}

	public String getToken() {
		return mToken;
	}

	public void setToken(String token) {
		mToken = token;
	}

	public String getSecret() {
		return mSecret;
	}

	public void setSecret(String secret) {
		mSecret = secret;
	}

	public long getExpiresIn() {
		return mExpiresTime;
	}

	/** expiresIn：从现在起的有效秒数 */
	public void setExpiresIn(String expiresIn) {
		// Null, empty or "0" leave the old expiry in place. "3600" sets now plus 3,600,000 ms, and
		// non-numeric text resets the expiry to 0, which means no expiry.
		if (expiresIn != null && !expiresIn.equals("0") && expiresIn.length() > 0) {
			try {
				mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			} catch (NumberFormatException e) {
				mExpiresTime = 0;
			}
		}
	}

	public boolean isSessionValid() {
		return mToken != null && mToken.length() > 0
				&& (mExpiresTime == 0 || System.currentTimeMillis() < mExpiresTime);
	}
}
