/*
 * initData reads the extras and starts getOrderDetail. Its success callback stores the reply,
 * fills the text views through showOrder, and lets the server's status and grade replace the
 * extras before choosing the rating view. For an unrated finished order, getAppraiseTags fetches
 * tags first, so the form appears only after a second request. A rated order goes straight to
 * showAppraise with no tags. The stored detail is shared by the cost button and the fragment's
 * arguments, so neither has anything until the first request succeeds.
 */
package com.quavivia.client.order.activities;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.beans.AppraiseTagDto;
import com.quavivia.client.order.beans.UserOrderDetailDto;
import com.quavivia.client.order.beans.UserOrderDto;
import com.quavivia.client.order.view.OrderTrackingAppraiseFragment;

import java.util.List;

/**
 * A finished order: route, time, fee and driver as the server has them (/order/show), the fee
 * breakdown (CostDetailsActivity), a complaint (ComplaintActivity) and the rating. A finished
 * order (status 9) with grade 0 gets the rating form, a rated one shows its rating.
 * Extras: order_id, status, grade, action (the opening screen), order_index (row in the order
 * list, or absent).
 */
public class OrderInfoActivity extends BaseActivity {

    /**
     * Only this status leads to a rating view; any other status shows the order without one.
     */
    private static final int STATUS_FINISHED = 9;

    private String orderId;
    private int status;
    private int grade;
    /**
     * Null until getOrderDetail succeeds. The cost button checks it, and the rating fragment
     * receives it as an argument.
     */
    private UserOrderDetailDto userOrderDetailDto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_act_order_info);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.order_info_title);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_title_back)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        // Back uses the reverse of the slide used when opening the next screens,
                        // entering from the left and leaving to the right.
                        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                    }
                });
        aQuery.id(R.id.btn_order_info_cost).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the detail has loaded, or when the reply had no order_info, does
                // nothing instead of opening an empty breakdown.
                if (userOrderDetailDto == null || userOrderDetailDto.getOrder_info() == null) {
                    return;
                }
                Intent intent = new Intent(OrderInfoActivity.this, CostDetailsActivity.class);
                // The order object travels as an extra, so its type must be Serializable or
                // Parcelable for putExtra to take it.
                intent.putExtra("user_order", userOrderDetailDto.getOrder_info());
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
        aQuery.id(R.id.btn_order_info_complaint).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderInfoActivity.this, ComplaintActivity.class);
                intent.putExtra("order_id", orderId);
                // no complaint filed yet: the complaint screen reads both as "" then
                intent.putExtra("complaint_comment", "");
                intent.putExtra("complaint_id", "");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            }
        });
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("order_id");
        // status is read as any Number, so an int, long or double extra works. A Long 9 gives 9,
        // while a String "9" or a missing extra gives 0.
        Object statusExtra = getIntent().getExtras() == null ? null : getIntent().getExtras().get("status");
        status = statusExtra instanceof Number ? ((Number) statusExtra).intValue() : 0;
        // A missing grade counts as 0, which is the unrated case.
        grade = getIntent().getIntExtra("grade", 0);
        getOrderDetail();
    }

    private void getOrderDetail() {
        loadingDialogShow(false);
        AAClientProtocol.getOrderDetailTask(aQuery, UserOrderDetailDto.class, orderId, new HttpCallBack<UserOrderDetailDto>() {
            @Override
            public void onSuccess(UserOrderDetailDto result) {
                loadingDialogDismiss();
                userOrderDetailDto = result;
                showOrder(result);
                UserOrderDto order = result.getOrder_info();
                // The server's values win. When order_info is absent the extras decide, so status
                // 9 with grade 0 passed in still brings up the form.
                if (order != null) {
                    status = (int) order.getStatus();
                    grade = order.getGrade();
                }
                if (status == STATUS_FINISHED) {
                    // Grade 0 means not yet rated, so tags are fetched for the form. Any other
                    // grade, e.g. 4, shows the given rating without tags.
                    if (grade == 0) {
                        getAppraiseTags();
                    } else {
                        showAppraise(null);
                    }
                }
            }

            @Override
            public void onSuccess(List<UserOrderDetailDto> result) {
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                loadingDialogDismiss();
                // Server-side failures show the server's own message; the network failure below
                // shows a fixed string instead.
                toastShow(OrderInfoActivity.this, errMsg, false);
            }

            @Override
            public void netExcept(String errMsg, int code) {
                loadingDialogDismiss();
                toastShow(OrderInfoActivity.this, R.string.net_error);
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }

    private void showOrder(UserOrderDetailDto detail) {
        UserOrderDto order = detail.getOrder_info();
        if (order != null) {
            aQuery.id(R.id.tv_order_info_time).text(String.valueOf(order.getBook_time()));
            aQuery.id(R.id.tv_order_info_from).text(String.valueOf(order.getFrom_address()));
            aQuery.id(R.id.tv_order_info_to).text(String.valueOf(order.getTo_address()));
            // The label and the amount are joined by one space, so a label "Fee" and an amount
            // 35.5 read "Fee 35.5".
            aQuery.id(R.id.tv_order_info_amount).text(getString(R.string.order_info_amount) + " " + order.getAmount());
        }
        if (detail.getDriver_info() != null) {
            aQuery.id(R.id.tv_order_info_driver).text(detail.getDriver_info().getDriver_name());
        }
        if (detail.getCar_info() != null && detail.getCar_info().getCar_no() != null) { // no car before a driver accepted
            // Plate, colour and car name are joined by single spaces in that order.
            aQuery.id(R.id.tv_order_info_car).text(detail.getCar_info().getCar_no() + " "
                    + detail.getCar_info().getCar_color() + " " + detail.getCar_info().getCar_name());
        }
    }

    private void getAppraiseTags() {
        AAClientProtocol.getAppraiseTagTask(aQuery, AppraiseTagDto.class, new HttpCallBack<AppraiseTagDto>() {
            @Override
            public void onSuccess(AppraiseTagDto result) {
                showAppraise(result);
            }

            @Override
            public void onSuccess(List<AppraiseTagDto> result) {
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                // If the tags cannot be had, the fragment still opens without tags. A network
                // error, below, only shows a toast and opens nothing.
                showAppraise(null);
            }

            @Override
            public void netExcept(String errMsg, int code) {
                toastShow(OrderInfoActivity.this, R.string.net_error);
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }

    /**
     * The rating is the tracking screen's rating fragment: the form while the grade is 0, the
     * given stars, tags and comment once it is not.
     */
    private void showAppraise(AppraiseTagDto appraiseTagDto) {
        // Returns early when the activity is closing or the container already holds a fragment, so
        // a second call cannot stack a second rating view.
        if (isFinishing() || getFragmentManager().findFragmentById(R.id.order_info_frg_content) != null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("OrderId", orderId);
        bundle.putSerializable("UserOrderDetailDto", userOrderDetailDto);
        bundle.putSerializable("AppraiseTagDto", appraiseTagDto);
        OrderTrackingAppraiseFragment fragment = new OrderTrackingAppraiseFragment();
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.order_info_frg_content, fragment);
        // commitAllowingStateLoss lets a reply that arrives after onSaveInstanceState still add
        // the fragment instead of throwing IllegalStateException. That addition can be lost if the
        // activity state is later restored.
        transaction.commitAllowingStateLoss();
    }
}
