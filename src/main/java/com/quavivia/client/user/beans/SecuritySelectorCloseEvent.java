/*
 * Marker event with no state; only its type carries meaning.
 */
package com.quavivia.client.user.beans;

public class SecuritySelectorCloseEvent {
     // 两级验证方式选择界面关闭事件
}
