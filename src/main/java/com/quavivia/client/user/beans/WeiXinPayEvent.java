/*
 * Holds one integer error code with a getter and setter.
 */
package com.quavivia.client.user.beans;

public class WeiXinPayEvent {
	int errCode;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}
}
