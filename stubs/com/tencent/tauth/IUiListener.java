// Stand-in for QQ Connect's com.tencent.tauth.IUiListener (not served): the share/sign-in result
// callback.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
