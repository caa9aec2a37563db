package com.quavivia.client.network.protocol;

import java.util.List;

public interface HttpCallBack<T> {

    // Callers that only take a single bean leave out the list and status callbacks
    default void onSuccess(List<T> result) {
    }

    void onSuccess(T result);

    void taskExcept(String errMsg, int code);

    void netExcept(String errMsg, int code);

    default void netStatus(boolean abort, boolean complete) {
    }
}
