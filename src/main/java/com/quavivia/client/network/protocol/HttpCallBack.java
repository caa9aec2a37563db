package com.quavivia.client.network.protocol;

import java.util.List;

public interface HttpCallBack<T> {

    void onSuccess(List<T> result);

    void onSuccess(T result);

    void taskExcept(String errMsg, int code);

    void netExcept(String errMsg, int code);

    void netStatus(boolean abort, boolean complete);
}
