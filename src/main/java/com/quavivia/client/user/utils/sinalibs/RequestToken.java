/*
 * A Token subtype built from a raw response string, which it passes unchanged to Token.
 */
package com.quavivia.client.user.utils.sinalibs;

public class RequestToken extends Token
{

    public RequestToken(String response)
    {
        super(response);
    }
}
