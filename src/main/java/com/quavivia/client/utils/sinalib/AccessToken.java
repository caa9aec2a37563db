/*
 * A Token built from a token and a secret; it has no expiry until setExpiresIn is called.
 */
package com.quavivia.client.utils.sinalib;

/**
 * OAuth2 访问令牌
 */
public class AccessToken extends Token {

	public AccessToken(String token, String secret) {
		super(token, secret);
	}
}
