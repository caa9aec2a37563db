package com.quavivia.client.network.protocol;

import java.util.List;

/**
 * Gives empty bodies for every HttpCallBack method, including the abstract ones, so a caller can
 * subclass it and override only the callbacks it needs.
 */
public class HttpCallBackImplement<T> implements HttpCallBack<T> {

    @Override
    public void onSuccess(List<T> result) {

    }

    @Override
    public void onSuccess(T result) {

    }

    @Override
    public void taskExcept(String errMsg, int code) {

    }

    @Override
    public void netExcept(String errMsg, int code) {

    }

    @Override
    public void netStatus(boolean abort, boolean complete) {

    }
}
