/*
 * Generic result callback: onSuccess carries the data, onError an error code and message.
 */
package com.quavivia.client.order.services;

public interface ServiceCallback<T> {
    void onSuccess(T data);
    void onError(int errorCode, String errorMsg);
}
