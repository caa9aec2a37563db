package com.quavivia.client.model.http;

import android.util.Base64;

import com.quavivia.client.model.task.HttpUtil;

import java.io.UnsupportedEncodingException;

/**
 * LBS 服务响应解密：Base64 解码后以 AES-256-CBC 解密，得到 UTF-8 文本
 */
public class AES256Lbs {

	private static final String CHARSET = "UTF-8";

	/**
	 * @param content Base64 编码的密文
	 * @return 明文，解密失败时为 null
	 */
	public static String decode(String content) throws UnsupportedEncodingException {
		byte[] src = Base64.decode(content.getBytes(CHARSET), Base64.DEFAULT);
		byte[] plain = AesCiphers.decrypt256(HttpUtil.KEY, src);
		return plain == null ? null : new String(plain, CHARSET);
	}
}
