/*
 * Sends two independent requests on each start and joins them through a shared counter. Each
 * callback, success or failure, stores its number and calls answered, and only the second call
 * posts both counts and stops the service. A failed request leaves its count at the last stored
 * value, so the events still go out.
 */
package com.quavivia.client.user.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.androidquery.AQuery;
import com.quavivia.client.common.event.MainRedPoint;
import com.quavivia.client.common.event.RedPointEvent;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.promotion.bean.AllCouponDto;
import com.quavivia.client.promotion.bean.AllCouponListDto;
import com.quavivia.client.user.beans.MessageListDto;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.util.Arrays;
import java.util.List;

/**
 * Started when a message push arrives (AAPushReceiver): reloads the unread message count and the
 * count of coupons not yet seen (ids missing from "&lt;phone&gt;COUPONS", as the home screen counts
 * them) and posts both as MainRedPoint and RedPointEvent, so the red dots and the launcher badge
 * follow. Stops itself when both answers are in.
 */
public class MessageListService extends Service {

    /**
     * Not reset per start, so a failing request reuses the earlier value, or 0 on a fresh service.
     */
    private int notReadMessages;
    private int notReadCoupons;
    /**
     * Requests of this start that have come back, success or failure; answered acts when it
     * reaches 2.
     */
    private int answers;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null allows no binding, so the service is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With no login there is nothing to count; START_NOT_STICKY keeps the system from
        // restarting the service for this start.
        if (!SomeLimit.isLogin()) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Reset before the requests go out. Both single-result onSuccess callbacks and both error
        // callbacks call answered once, while the list form and netStatus do not.
        answers = 0;
        AQuery aQuery = new AQuery(getApplicationContext());
        // The arguments are passed as the strings "10" and "0". Only not_read of the answer is
        // used, and a null total counts as 0.
        AAClientProtocol.getUserMessageList(aQuery, MessageListDto.class, "10", "0", new HttpCallBack<MessageListDto>() {
            @Override
            public void onSuccess(MessageListDto result) {
                notReadMessages = result.getNot_read() == null ? 0 : result.getNot_read();
                answered();
            }

            @Override
            public void onSuccess(List<MessageListDto> list) {
            }

            @Override
            public void taskExcept(String msg, int code) {
                // A business error still counts as an answer, so the events are posted even when
                // this request fails.
                answered();
            }

            @Override
            public void netExcept(String msg, int code) {
                answered();
            }

            @Override
            public void netStatus(boolean netnotuse, boolean netstrict) {
            }
        });
        // Its answer is checked against the seen ids stored for the current phone.
        AAClientProtocol.getAllCouponPassengerTask(aQuery, AllCouponListDto.class, "1", new HttpCallBack<AllCouponListDto>() {
            @Override
            public void onSuccess(AllCouponListDto result) {
                // Unseen coupons only: a coupon whose id is in the stored list does not count.
                notReadCoupons = countNewCoupons(result.getCoupon_list());
                answered();
            }

            @Override
            public void onSuccess(List<AllCouponListDto> list) {
            }

            @Override
            public void taskExcept(String msg, int code) {
                answered();
            }

            @Override
            public void netExcept(String msg, int code) {
                answered();
            }

            @Override
            public void netStatus(boolean netnotuse, boolean netstrict) {
            }
        });
        // Returned once both requests are queued; the service keeps running until answered calls
        // stopSelf.
        return START_NOT_STICKY;
    }

    /**
     * Counts coupons whose id is non-empty and not in the comma-separated seen list. Example: seen
     * "3,7" with coupon ids 3, 9 and "" gives 1, since 3 is seen and the empty id is skipped. A
     * null list gives 0.
     */
    private int countNewCoupons(List<AllCouponDto> coupons) {
        if (coupons == null) {
            return 0;
        }
        // The key is the decrypted phone followed by COUPONS, so each phone keeps its own seen
        // list.
        String seen = ShareFavors.getInstance().get(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS");
        // contains compares whole entries, so an id must equal a stored entry, not just appear
        // inside one.
        List<String> seenIds = Arrays.asList(seen.split(","));
        int count = 0;
        for (AllCouponDto coupon : coupons) {
            if (coupon.getId() != null && !"".equals(coupon.getId()) && !seenIds.contains(coupon.getId())) {
                count++;
            }
        }
        return count;
    }

    private void answered() {
        // Pre-increment then compare: the first answer makes 1 and does nothing, the second makes
        // 2 and posts.
        if (++answers == 2) {
            EventBus.getDefault().post(new MainRedPoint(notReadMessages, notReadCoupons));
            EventBus.getDefault().post(new RedPointEvent(notReadMessages, notReadCoupons));
            // Stops the service once both counts are posted.
            stopSelf();
        }
    }
}
