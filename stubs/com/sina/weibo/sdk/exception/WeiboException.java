// Stand-in for the old Sina Weibo SDK's com.sina.weibo.sdk.exception.WeiboException (not served).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
