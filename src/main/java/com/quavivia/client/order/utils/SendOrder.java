/*
 * Runs order creation as two chained asynchronous requests through AAClientProtocol. The first
 * request fetches an order token, and only its success callback starts the second, which sends the
 * Bundle's fields with that token. Failures at each step go to their own abstract callback, so a
 * subclass can tell a token failure from a refused order. One AQuery, built in the constructor,
 * serves both requests.
 */
package com.quavivia.client.order.utils;

import android.os.Bundle;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.OrderId;
import com.quavivia.client.order.beans.OrderToken;

import java.util.List;

/**
 * Submits a booking form: takes an order token first, then creates the order (/order) from the
 * Bundle the form filled. Each form implements the three callbacks; onSendOrderSuccessResponse
 * gets the new order id, which the forms hand to the tracking screen as "UserOrder".
 */
public abstract class SendOrder {

    private final AQuery aQuery;

    public SendOrder() {
        aQuery = new AQuery(AQUtility.getContext());
    }

    /** The token could not be taken; msg is the server's or the network's message. */
    public abstract void onOrderTokenExceptResponse(String msg, int code);

    /** The order was refused; code is the server's (13013, 13018, 135001-135006 ...). */
    public abstract void onSendOrderExceptResponse(String msg, int code);

    /** The order was created; orderId is its id. */
    public abstract void onSendOrderSuccessResponse(String orderId);

    /**
     * Returns at once, and results arrive only through the abstract callbacks. The bundle is
     * captured and read later in createOrder, so changing it after this call can change what is
     * sent.
     */
    public void sendOrder(final Bundle bundle) {
        AAClientProtocol.getOrderTokenTask(aQuery, OrderToken.class, new HttpCallBack<OrderToken>() {
            @Override
            public void onSuccess(OrderToken result) {
                // createOrder is private and called only here, so every order request carries a
                // freshly fetched token.
                createOrder(result.getOrder_token(), bundle);
            }

            // Left empty, so a token delivered as a list reaches no callback and sends no order.
            @Override
            public void onSuccess(List<OrderToken> result) {
            }

            // Server refusals and network failures both end in onOrderTokenExceptResponse with
            // their message and code, so the method that ran does not tell them apart.
            @Override
            public void taskExcept(String errMsg, int code) {
                onOrderTokenExceptResponse(errMsg, code);
            }

            @Override
            public void netExcept(String errMsg, int code) {
                onOrderTokenExceptResponse(errMsg, code);
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }

    /**
     * Maps the Bundle to the request's positional parameters by key. A missing key gives null,
     * except FlightNo, IsInvoice and IsRemind, which fall back to an empty String, and
     * nice_driver, an int that falls back to 0.
     */
    private void createOrder(String orderToken, Bundle bundle) {
        // The argument order must match orderTask exactly. Most arguments are Strings, so swapping
        // two keys still compiles but sends wrong values; two empty Strings also sit in fixed
        // slots.
        AAClientProtocol.orderTask(aQuery, OrderId.class, orderToken,
                bundle.getString("RuleId"),
                bundle.getString("GetOnAddress"),
                bundle.getString("GetOnLongitude"),
                bundle.getString("GetOnLatitude"),
                bundle.getString("OrderSource"),
                bundle.getString("PassengerArea"),
                bundle.getString("PassengerPhone"),
                bundle.getString("TakeLongitude"),
                bundle.getString("TakeLatitude"),
                bundle.getString("PayMethod"),
                bundle.getString("BookTime"),
                bundle.getString("GetOffAddress"),
                bundle.getString("GetOffLongitude"),
                bundle.getString("GetOffLatitude"),
                bundle.getString("PassengerName"),
                bundle.getString("FromAddressSupplement"),
                bundle.getString("Note"),
                bundle.getString("FlightNo", ""),
                bundle.getString("IsInvoice", ""),
                bundle.getString("IsRemind", ""),
                bundle.getString("CouponCode"),
                "",
                bundle.getString("DeptId"),
                bundle.getString("CreditCardNo"),
                "",
                bundle.getString("FromPoiName"),
                bundle.getString("ToPoiName"),
                bundle.getString("driver_id"),
                bundle.getInt("nice_driver"),
                bundle.getString("from_address_accurate"),
                bundle.getString("to_address_accurate"),
                new HttpCallBack<OrderId>() {
                    @Override
                    public void onSuccess(OrderId result) {
                        onSendOrderSuccessResponse(result.getOrder_id());
                    }

                    @Override
                    public void onSuccess(List<OrderId> result) {
                    }

                    @Override
                    public void taskExcept(String errMsg, int code) {
                        onSendOrderExceptResponse(errMsg, code);
                    }

                    @Override
                    public void netExcept(String errMsg, int code) {
                        onSendOrderExceptResponse(errMsg, code);
                    }

                    @Override
                    public void netStatus(boolean abort, boolean complete) {
                    }
                });
    }
}
