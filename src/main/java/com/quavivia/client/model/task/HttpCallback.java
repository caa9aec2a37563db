/*
 * Reports a request's outcome: result, server error and code, or network failure.
 */
package com.quavivia.client.model.task;

public interface HttpCallback {
	public void onSuccess(Object result);

	public void TaskExcept(String err, int code);

	public void NetExcept();
}
