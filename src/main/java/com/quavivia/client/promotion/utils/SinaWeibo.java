/*
 * Clears the stored authorization by writing empty strings to both the token key and the expiry
 * key in ShareFavors.
 */
package com.quavivia.client.promotion.utils;

import com.quavivia.client.network.utils.ShareFavors;

public class SinaWeibo {
	
	
	/**
	 * 取消 当前已授权的 AccessToken
	 */
	public static void UnAuthorize() {
		ShareFavors.getInstance().put("sina_token", "");
		ShareFavors.getInstance().put("sina_weibo_expires_in", "");
	}
}
