/*
 * Checks a set of runtime permissions and builds a notice that lists labels for the missing ones
 * it recognises. Each of the six known permissions that is not granted adds a label ending in "、"
 * and marks the notice open. Other permissions are checked but never reported.
 */
package com.quavivia.client.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.quavivia.client.common.beans.PermissionsNotice;

/**
 * 运行时权限处理类
 */
public class PermissionsChecker {
    private final Context mContext;

    /**
     * Reset at the start of each lacksPermissions call, so it reflects only that call's
     * permissions.
     */
    private boolean isHavePro = false;

    public PermissionsChecker(Context context) {
        this.mContext = context.getApplicationContext();
    }

    public PermissionsNotice lacksPermissions(String... permissions) {
        PermissionsNotice notice = new PermissionsNotice();
        isHavePro = false;
        for (String permission : permissions) {
            if (lacksPermission(mContext, permission)) {
                // Labels go to addStr in argument order, and each carries its own trailing "、"
                // separator.
                if (permission.equals("android.permission.ACCESS_COARSE_LOCATION")) {
                    notice.addStr("网络定位、");
                    isHavePro = true;
                } else if (permission.equals("android.permission.ACCESS_FINE_LOCATION")) {
                    notice.addStr("GPS定位、");
                    isHavePro = true;
                } else if (permission.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    notice.addStr("读写手机存储、");
                    isHavePro = true;
                } else if (permission.equals("android.permission.READ_CONTACTS")) {
                    notice.addStr("读取联系人、");
                    isHavePro = true;
                } else if (permission.equals("android.permission.INTERNET")) {
                    notice.addStr("网络访问权限、");
                    isHavePro = true;
                } else if (permission.equals("android.permission.CALL_PHONE")) {
                    notice.addStr("打电话、");
                    isHavePro = true;
                }
            }
        }
        // isOpen is true only when at least one recognised permission is missing. An empty
        // argument list gives false.
        if (isHavePro) {
            notice.setIsOpen(true);
        } else {
            notice.setIsOpen(false);
        }
        return notice;
    }

    // 判断是否缺少权限
    public static boolean lacksPermission(Context context, String permission) {
        // Any result other than PERMISSION_GRANTED counts as lacking.
        return ContextCompat.checkSelfPermission(context, permission) !=
                PackageManager.PERMISSION_GRANTED;
    }

}
