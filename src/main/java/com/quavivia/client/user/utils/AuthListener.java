/*
 * Reacts to the result of a Weibo OAuth2 authorization by showing a toast for completion, cancel
 * or SDK exception. On completion it parses the token from the returned Bundle and stores it
 * through AccessTokenKeeper only when the session is valid.
 */
package com.quavivia.client.user.utils;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.quavivia.client.R;

public class AuthListener implements WeiboAuthListener {

    /**
     * Used both to show every toast and to persist the token.
     */
    private Context context;

    public AuthListener(Context context) {
        this.context = context;
    }

    @Override
    public void onComplete(Bundle values) {
        // This toast always appears first, so a completed flow shows two toasts in a row.
        Toast.makeText(this.context,"onComplete", Toast.LENGTH_LONG).show();
        // 从 Bundle 中解析 Token
        Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
        //从这里获取用户输入的 电话号码信息
        String  phoneNum =  mAccessToken.getPhoneNum();
        // An invalid session stores nothing and only shows the failure toast.
        if (mAccessToken.isSessionValid()) {
            // 保存 Token
            AccessTokenKeeper.writeAccessToken(this.context, mAccessToken);
            Toast.makeText(this.context,
                    R.string.wb_auth_success, Toast.LENGTH_SHORT).show();
        } else {
            String code = values.getString("code");
            String message = this.context.getString(R.string.wb_auth_fail);
            Toast.makeText(this.context, R.string.wb_auth_fail, Toast.LENGTH_LONG).show();
        }

    }
    @Override
    public void onCancel() {
        Toast.makeText(this.context, R.string.wb_auth_cancel, Toast.LENGTH_LONG).show();
    }
    @Override
    public void onWeiboException(WeiboException e) {
        Toast.makeText(this.context, R.string.wb_auth_fail, Toast.LENGTH_LONG).show();
    }

}
