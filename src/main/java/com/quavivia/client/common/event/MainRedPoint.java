/*
 * Mutable pair of counts, one for action messages and one for coupon messages. Set them through
 * the two-argument constructor or the setters. The no-argument constructor leaves both at zero.
 */
package com.quavivia.client.common.event;

public class MainRedPoint {
    private int mActionMessageNumber;
    private int mCouponMessageNumber;

    public MainRedPoint() {
    }

    /**
     * Arguments are stored in order: the action message count first, the coupon message count
     * second.
     */
    public MainRedPoint(int ActionMessageNumber, int CouponMessageNumber) {
        mActionMessageNumber = ActionMessageNumber;
        mCouponMessageNumber = CouponMessageNumber;
    }

    public int getmActionMessageNumber() {
        return mActionMessageNumber;
    }

    public void setmActionMessageNumber(int mActionMessageNumber) {
        this.mActionMessageNumber = mActionMessageNumber;
    }

    public int getmCouponMessageNumber() {
        return mCouponMessageNumber;
    }

    public void setmCouponMessageNumber(int mCouponMessageNumber) {
        this.mCouponMessageNumber = mCouponMessageNumber;
    }
}
