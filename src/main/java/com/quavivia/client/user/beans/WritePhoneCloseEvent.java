/*
 * Stateless event; its explicit empty constructor does the same as the default one would.
 */
package com.quavivia.client.user.beans;

/**
 * 通过事件关闭填写手机号界面（修改绑定手机号下一步）
 */

public class WritePhoneCloseEvent {

    public WritePhoneCloseEvent() {

    }
}
