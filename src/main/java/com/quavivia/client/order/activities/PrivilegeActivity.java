/*
 * Starts two requests for the same rule without waiting on either: the coupons usable under
 * ruleId, and the single coupon the server picks. The list fills the adapter or shows the empty
 * view; the picked coupon, when one arrives, reveals the hidden tv_privilege_best row labelled
 * with its event name. A tap on a list row or on that row goes through choose, while the no-coupon
 * button posts its own event with a null code and name and the "NoPrivilege" marker. Each of these
 * three posts, sets RESULT_OK and closes.
 */
package com.quavivia.client.order.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.adapter.PrivilegeListAdapter;
import com.quavivia.client.order.beans.CouponAutoSelectDto;
import com.quavivia.client.order.beans.CouponDto;
import com.quavivia.client.order.beans.CouponListDto;
import com.quavivia.client.order.event.PrivilegeEvent;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * Picks the coupon for an order: the coupons usable under the rule ("ruleId"), with the one the
 * server would choose on top, or no coupon at all. The choice goes out as a PrivilegeEvent.
 */
public class PrivilegeActivity extends BaseActivity {

    private PrivilegeListAdapter privilegeListAdapter;
    /**
     * Rule from the "ruleId" extra, null when absent; it is passed as is to both requests.
     */
    private String ruleId;
    /**
     * Stays null until the auto-select request succeeds, so a tap on the best row does nothing
     * before then.
     */
    private CouponDto autoSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        privilegeListAdapter = new PrivilegeListAdapter(this);
        setContentView(R.layout.order_act_privilege);
        setExitAnim(0, R.anim.slide_out_to_bottom);
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.privilege_choose_title);
        aQuery.id(R.id.common_btn_exit).image(R.mipmap.common_icon_exit)
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        overridePendingTransition(0, R.anim.slide_out_to_bottom);
                    }
                });
        aQuery.id(R.id.lv_coupons).adapter(privilegeListAdapter);
        aQuery.id(R.id.lv_coupons).itemClicked(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the CouponDto items added from the available list.
                choose((CouponDto) privilegeListAdapter.getItem(position));
            }
        });
        // Hidden at start and shown only once an auto-selected coupon arrives; the null check
        // covers a tap before that.
        aQuery.id(R.id.tv_privilege_best).gone().clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoSelected != null) {
                    choose(autoSelected);
                }
            }
        });
        aQuery.id(R.id.btn_no_privilege).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null code and name with the "NoPrivilege" marker tell receivers that no coupon
                // is wanted, whereas choose sends an empty marker.
                EventBus.getDefault().post(new PrivilegeEvent(null, null, "NoPrivilege"));
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, R.anim.slide_out_to_bottom);
            }
        });
    }

    @Override
    protected void initData() {
        ruleId = getIntent().getStringExtra("ruleId");
        getAvailableCoupons();
        // The two callbacks touch different views and fields, so the order in which the responses
        // arrive does not matter.
        getAutoSelectedCoupon();
    }

    private void choose(CouponDto coupon) {
        // Sends the coupon's code and display name with an empty marker; the coupon must be
        // non-null because its getters are called.
        EventBus.getDefault().post(new PrivilegeEvent(coupon.getCoupon_code(), coupon.getValue_name(), ""));
        setResult(RESULT_OK);
        finish();
        overridePendingTransition(0, R.anim.slide_out_to_bottom);
    }

    private void getAvailableCoupons() {
        // Only this request shows the loading dialog; the success callback and both failure
        // callbacks dismiss it.
        loadingDialogShow(false);
        AAClientProtocol.getCouponAvailableTask(aQuery, CouponListDto.class, ruleId, new HttpCallBack<CouponListDto>() {
            @Override
            public void onSuccess(CouponListDto result) {
                loadingDialogDismiss();
                // An empty list counts as no coupons: with 0 items lv_coupons_empty is shown and
                // the adapter is left untouched.
                if (result != null && result.getCoupon_list() != null && result.getCoupon_list().size() > 0) {
                    privilegeListAdapter.addList(result.getCoupon_list());
                    privilegeListAdapter.notifyDataSetChanged();
                    aQuery.id(R.id.lv_coupons_empty).gone();
                } else {
                    aQuery.id(R.id.lv_coupons_empty).visible();
                }
            }

            @Override
            public void onSuccess(List<CouponListDto> result) {
            }

            @Override
            public void taskExcept(String errMsg, int code) {
                loadingDialogDismiss();
                // A server error also shows the empty view, but a network error leaves the view as
                // it was and only shows a toast.
                aQuery.id(R.id.lv_coupons_empty).visible();
                toastShow(PrivilegeActivity.this, errMsg, false);
            }

            @Override
            public void netExcept(String errMsg, int code) {
                loadingDialogDismiss();
                toastShow(PrivilegeActivity.this, R.string.net_error);
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }

    private void getAutoSelectedCoupon() {
        AAClientProtocol.getCouponAutoSelectedTask(aQuery, CouponAutoSelectDto.class, ruleId, new HttpCallBack<CouponAutoSelectDto>() {
            @Override
            public void onSuccess(CouponAutoSelectDto result) {
                if (result != null && result.getCoupon_list() != null) {
                    // The response's coupon_list holds a single CouponDto, not a list.
                    autoSelected = result.getCoupon_list();
                    // The label is the privilege_best string, a space, then the coupon's event
                    // name.
                    aQuery.id(R.id.tv_privilege_best).visible()
                            .text(getString(R.string.privilege_best) + " " + autoSelected.getEvent_name());
                }
            }

            @Override
            public void onSuccess(List<CouponAutoSelectDto> result) {
            }

            // Failures here are silent: the best row stays hidden and the coupon list can still be
            // used.
            @Override
            public void taskExcept(String errMsg, int code) {
            }

            @Override
            public void netExcept(String errMsg, int code) {
            }

            @Override
            public void netStatus(boolean abort, boolean complete) {
            }
        });
    }
}
