/*
 * Token made from a response string by passing it to the Token constructor.
 */
package com.quavivia.client.utils.sinalib;

public class RequestToken extends Token {
	
	public RequestToken(String response) {
		super(response);
	}

}
