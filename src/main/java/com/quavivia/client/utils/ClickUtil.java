/*
 * Throttles repeated taps by comparing the current time with the last accepted tap. The static
 * method uses one 1000 ms window shared by every caller; the instance method uses a window of the
 * caller's chosen length.
 */
package com.quavivia.client.utils;

/**
 *ClickUtil类,点击工具类
 */
public class ClickUtil {
    private long mLastTime = 0;
    private static long mLastClickTime;

    /**
     * 是否快速点击
     *
     * @return  true-快速点击, false-不是快速点击
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - mLastClickTime;
        // Only accepted taps move the timestamp, so taps at 0, 600 and 1100 ms give false, true,
        // false. A zero or negative gap is never fast.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        mLastClickTime = time;
        return false;
    }

    /**
     * 是否快速点击
     *
     * @param interval 点击时间间隔
     * @return  true-是快速点击, false-不是快速点击
     */
    public boolean isFastDoubleClick(long interval) {
        if (interval <= 0) {
            return false;
        }
        long time = System.currentTimeMillis();
        long timeD = time - mLastTime;
        if (0 < timeD && timeD < interval) {
            return true;
        }
        mLastTime = time;
        return false;
    }
}
