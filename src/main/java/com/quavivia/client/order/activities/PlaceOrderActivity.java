/*
 * Gathers a ride order from four layout fragments (pickup address, drop-off address, passenger and
 * order options), checks it and hands it to OrderIngActivity. Address picking opens
 * ChooseAddressActivity with ACT_TAG 1004 for pickup or 1005 for drop-off. onEventMainThread takes
 * AddressEvent objects of those same types and writes each choice into the matching address
 * fragment and into submitOrderFragment. EventBus registration spans onCreate to onDestroy.
 * initData seeds the service options and either fills both addresses from the stored lng/lat or
 * starts a location lookup; the submit button validates, shows a check dialog, and submitOrder
 * builds the launch intent.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.dto.ServiceGlobalDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.order.utils.GetCurrentAddress;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.callback.OnSelectAddress;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.order.view.GetOffAddress;
import com.quavivia.client.order.view.GetOnAddress;
import com.quavivia.client.order.view.OrderUser;
import com.quavivia.client.order.view.OrderViewDialogFragment;
import com.quavivia.client.order.view.SubmitOrderFragment;
import com.quavivia.client.seting.activities.ChooseAddressActivity;
import com.ypy.eventbus.EventBus;

/**
 * 下单界面
 */
public class PlaceOrderActivity extends BaseActivity {

    /**
     * These four fragment references are found by id in initView; the click listeners, initData
     * and onEventMainThread dereference them afterwards.
     */
    private GetOnAddress mGetOnAddress;

    private GetOffAddress mGetOffAddress;

    private SubmitOrderFragment submitOrderFragment;

    private OrderUser mOrderUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_act_place);

        // The guard keeps register from being called when this instance is already subscribed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        aQuery.id(R.id.common_text_title).text(R.string.one_key_car).textColor(Color
                .BLACK);
        aQuery.id(R.id.common_text_right).gone();

        ((AQuery) aQuery.id(R.id.common_btn_exit)).clicked(new View.OnClickListener
                () {

            @Override
            public void onClick(View v) {// 退出

                // Closing gives the revealed screen no enter animation and slides this one out to
                // the right.
                PlaceOrderActivity.this.finish();
                PlaceOrderActivity.this.overridePendingTransition(0, R
                        .anim.slide_right_out);
            }
        });

        ((AQuery) aQuery.id(R.id.common_text_right)).gone();

        mGetOnAddress = (GetOnAddress) getSupportFragmentManager().findFragmentById(R
                .id.placeorder_get_on_address_frgm);
        mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {

            @Override
            public void onSelectAddress() {
                MobclickAgent.onEvent(PlaceOrderActivity.this, "0201");
                Intent intent = new Intent(aQuery.getContext(),
                        ChooseAddressActivity.class);
                // 1004 marks the pickup request; onEventMainThread matches the returned event on
                // the same value.
                intent.putExtra("ACT_TAG", 1004);
                // Coordinates are sent only when the fragment already holds them, and a non-empty
                // value must parse as a number, since parseDouble throws otherwise.
                if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude())) {
                    intent.putExtra("LAT", Double.parseDouble(mGetOnAddress
                            .getGet_on_latitude()));
                }

                if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    intent.putExtra("LNG", Double.parseDouble(mGetOnAddress
                            .getGet_on_longitude()));
                }
                // City code and name come from ShareFavors, not from the fragment, so the picker
                // receives the stored city whatever the current address is.
                intent.putExtra("CITY_CODE", ShareFavors.getInstance().get
                        ("city_code"));
                intent.putExtra("CITY_NAME", ShareFavors.getInstance().get
                        ("city_name"));
                startActivity(intent);
                // The picker slides up from the bottom while this screen gets no exit animation.
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        });
        mGetOffAddress = (GetOffAddress) getSupportFragmentManager
                ().findFragmentById(R.id.placeorder_get_off_address_frgm);
        mGetOffAddress
                .setOnSelectAddress(new OnSelectAddress() {

                    @Override
                    public void onSelectAddress() {
                        MobclickAgent.onEvent(PlaceOrderActivity.this, "0202");
                        Intent intent = new Intent(aQuery.getContext(),
                                ChooseAddressActivity.class);
                        // 1005 marks the drop-off request, which is routed back by the second
                        // branch of onEventMainThread.
                        intent.putExtra("ACT_TAG", 1005);
                        if (!TextUtils.isEmpty(mGetOffAddress
                                .getGet_off_latitude())) {
                            intent.putExtra("LAT", Double.parseDouble
                                    (mGetOffAddress
                                            .getGet_off_latitude()));
                        }

                        if (!TextUtils.isEmpty(mGetOffAddress
                                .getGet_off_longitude())) {
                            intent.putExtra("LNG", Double.parseDouble
                                    (mGetOffAddress
                                            .getGet_off_longitude()));
                        }

                        intent.putExtra("CITY_CODE", ShareFavors
                                .getInstance().get
                                        ("city_code"));
                        intent.putExtra("CITY_NAME", ShareFavors.getInstance
                                ().get
                                        ("city_name"));

                        startActivity(intent);
                        overridePendingTransition(R.anim
                                .slide_in_from_bottom, 0);
                    }
                });

        mOrderUser = (OrderUser) getSupportFragmentManager().findFragmentById(R.id
                .placeorder_order_user_frgm);

        submitOrderFragment = (SubmitOrderFragment) getSupportFragmentManager()
                .findFragmentById(R.id.placeorder_submit_order_frgm);
        // The submit options fragment gets the stored city code once, at view setup.
        submitOrderFragment.setCityCode(ShareFavors.getInstance().get
                ("city_code"));

        ((AQuery) aQuery.id(R.id.submit)).clicked(new NoDoubleClickListener
                () {

            @Override
            public void onNoDoubleClick(View v) {
                MobclickAgent.onEvent(PlaceOrderActivity.this, "0208");
                // Checks run in order and stop at the first failure, each with its own toast:
                // network, rule id, pickup address with both coordinates, passenger area and
                // phone, and finally the stored lng/lat. The drop-off address is not required;
                // submitOrder forwards whatever the drop-off fragment holds.
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    toastShow(PlaceOrderActivity.this, R.string
                            .network_unable);
                } else if (TextUtils.isEmpty(submitOrderFragment
                        .getRuleId())) {
                    toastShow(PlaceOrderActivity.this, R.string
                            .ruleidisnull);
                } else if (TextUtils.isEmpty(mGetOnAddress.getAddress()) ||
                        TextUtils.isEmpty(mGetOnAddress
                                .getGet_on_latitude
                                        ()) || TextUtils
                        .isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    toastShow(PlaceOrderActivity.this, R.string
                            .addressisnull);
                } else if (TextUtils.isEmpty(mOrderUser
                        .getPassenger_area())
                        || TextUtils.isEmpty(mOrderUser
                        .getPassenger_phone())) {
                    toastShow(PlaceOrderActivity.this, R.string
                            .passengerisnull);
                } else if (TextUtils.isEmpty(ShareFavors.getInstance().get
                        ("lng")) || TextUtils.isEmpty(ShareFavors
                        .getInstance().get("lat"))) {
                    toastShow(PlaceOrderActivity.this, R.string
                            .passengeraddressisnull);
                } else {

                    // The check dialog receives the city code, the pickup longitude and then
                    // latitude, an empty string, the car level and the pay method. Both
                    // doPositiveClick and doFinal lead to submitOrder, while doNegativeClick does
                    // nothing and leaves the form as it was.
                    OrderViewDialogFragment.checkOrderView
                            (PlaceOrderActivity.this, ShareFavors
                                    .getInstance().get
                                            ("city_code"), mGetOnAddress
                                    .getGet_on_longitude(),
                                    mGetOnAddress
                                            .getGet_on_latitude
                                                    (), "",
                                    submitOrderFragment
                                            .getCar_level(),
                                    submitOrderFragment
                                            .getPay_method(), new
                                            OrderViewDialogFragment
                                                    .DialogFragmentClickImpl
                                                    () {

                                        @Override
                                        public void
                                        doPositiveClick() {
                                            submitOrder();
                                        }

                                        @Override
                                        public void
                                        doNegativeClick() {

                                        }

                                        @Override
                                        public void
                                        doFinal() {
                                            submitOrder();
                                        }
                                    });

                }

            }
        });
    }

    /**
     * Copies the current values of the three fragments and the stored location into
     * OrderIngActivity extras, then finishes so this form is no longer on the back stack.
     */
    private void submitOrder() {
        Intent intent = new Intent(PlaceOrderActivity.this, OrderIngActivity
                .class);
        intent.putExtra("RuleId", submitOrderFragment
                .getRuleId());
        intent.putExtra("FromPoiName", mGetOnAddress
                .getAddress());
        intent.putExtra("GetOnAddress", mGetOnAddress
                .getGet_on_street
                        ());
        intent.putExtra("GetOnLongitude", mGetOnAddress
                .getGet_on_longitude());
        intent.putExtra("GetOnLatitude", mGetOnAddress
                .getGet_on_latitude
                        ());
        // OrderSource, IsInvoice and IsRemind are fixed strings and FromAddressSupplement is
        // empty, whatever the user entered.
        intent.putExtra("OrderSource", "2");
        intent.putExtra("PassengerArea",
                mOrderUser
                        .getPassenger_area());
        intent.putExtra("PassengerPhone",
                mOrderUser
                        .getPassenger_phone
                                ());
        // TakeLongitude and TakeLatitude come from the stored lng/lat, the same values the last
        // validation step requires, not from the pickup fragment.
        intent.putExtra("TakeLongitude", ShareFavors.getInstance().get
                ("lng"));
        intent.putExtra("TakeLatitude", ShareFavors.getInstance().get
                ("lat"));
        intent.putExtra("PayMethod",
                submitOrderFragment
                        .getPay_method());
        intent.putExtra("ToPoiName", mGetOffAddress
                .getAddress());
        intent.putExtra("GetOffAddress",
                mGetOffAddress
                        .getGet_off_street());
        intent.putExtra("GetOffLongitude",
                mGetOffAddress
                        .getGet_off_longitude());
        intent.putExtra("GetOffLatitude",
                mGetOffAddress
                        .getGet_off_latitude());
        intent.putExtra("PassengerName", mOrderUser
                .getPassenger_name());
        intent.putExtra("FromAddressSupplement", "");
        intent.putExtra("IsInvoice", "2");
        intent.putExtra("IsRemind", "1");
        intent.putExtra("CouponCode",
                submitOrderFragment
                        .getCoupon_code());
        intent.putExtra("DeptId",
                submitOrderFragment
                        .getDept_id());
        intent.putExtra("CreditCardNo",
                submitOrderFragment
                        .getCredit_card_no
                                ());
        intent.putExtra("CarLevelId",
                submitOrderFragment
                        .getCar_level());
        startActivity(intent);
        finish();
    }

    @Override
    protected void initData() {

        // Service configuration is read from the object cached under "service"; when that object
        // is missing, the submit fragment gets no car list or service id here.
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors
                .getInstance().getObjBySharedPreferences("service");
        if (serviceAllDto != null) {
            // getServiceByType picks the entry for type 5 from the cached set, and its car list
            // and id feed the submit options.
            ServiceGlobalDto allDto = ServiceGlobal.getServiceByType
                    (serviceAllDto, 5);
            submitOrderFragment.setCarList(allDto.getCar_list());
            submitOrderFragment.setServiceId(allDto.getId());
        }

        // Without network this only warns; setup continues, and the submit button checks the
        // network again.
        if (!SystemInfoUtil.isNetworkAvailable()) {
            toastShow(this, R.string.network_unable);
        }

        // When the stored flag equals "service_from_city_list", both addresses are seeded with
        // empty text, accuracy "0" and the stored lng/lat, and the submit fragment gets the same
        // coordinates with an empty address. In every other case a location lookup is started
        // instead.
        if (ShareFavors.getInstance().get("service_from_city_list").equals
                ("service_from_city_list")) {

            if (mGetOnAddress != null) {
                mGetOnAddress.setAddress("", "", "0", ShareFavors.getInstance
                        ().get
                        ("lng"), ShareFavors.getInstance().get("lat"));
            }

            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOnAddress(ShareFavors.getInstance
                                ().get("lng"), ShareFavors.getInstance
                                ().get("lat"),
                        "");
            }

            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress("", "", "0", ShareFavors.getInstance
                        ().get
                        ("lng"), ShareFavors.getInstance().get("lat"));
            }

            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOffAddress(ShareFavors
                        .getInstance().get("lng"), ShareFavors.getInstance
                        ().get("lat"), "");
            }

        } else {
            GetCurrentAddress.getInstance(PlaceOrderActivity
                    .this).getLocation();
        }

    }

    /**
     * In this EventBus style the onEventMainThread name selects main-thread delivery of posted
     * AddressEvent objects, so renaming it stops address updates.
     */
    public void onEventMainThread(AddressEvent event) {
        if (event.getType() == 1004) {// 上车地址回传
            // choose_type only selects the analytics event; values other than 1 and 2 log nothing
            // but still update the address.
            if (event.getChoose_type() == 1) {// 历史
                MobclickAgent.onEvent(this, "0301");
            }
            if (event.getChoose_type() == 2) {// 附近
                MobclickAgent.onEvent(this, "0302");
            }
            /// 地址
            String address = event.getAddress();
            /// 道路的详细地址
            String street = event.getStreet();
            // Coordinates are turned into strings by concatenation, so a lng of 116.4 becomes
            // "116.4"; these strings are what the fragments hold and what submitOrder later sends.
            String longitude = event.getLng() + "";// 经度
            String latitude = event.getLat() + "";// 纬度
            mGetOnAddress.setAddress(address, street, event.getAddress_accurate() + "", longitude, latitude);
            // The submit fragment takes longitude, latitude and then address, and is updated
            // alongside the display fragment so that both hold the same pickup.
            submitOrderFragment.setGetOnAddress(longitude, latitude, address);
        }
        // Event types other than 1004 and 1005 are ignored.
        if (event.getType() == 1005) {// 下车地址返回
            if (event.getChoose_type() == 1) {// 历史
                MobclickAgent.onEvent(this, "0303");
            }
            if (event.getChoose_type() == 2) {// 附近
                MobclickAgent.onEvent(this, "0304");
            }
            // 地址
            String address = event.getAddress();
            // 道路的详细地址
            String street = event.getStreet();
            String longitude = event.getLng() + "";// 经度
            String latitude = event.getLat() + "";// 纬度

            // As for pickup, the drop-off fragment and the submit fragment are updated together
            // with the same strings.
            mGetOffAddress.setAddress(address, street, event.getAddress_accurate() + "", longitude, latitude);
            submitOrderFragment.setGetOffAddress(longitude, latitude, address);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        // The pickers are started with startActivity, so address choices reach this screen through
        // onEventMainThread rather than here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate; after it, no AddressEvent reaches the
        // destroyed activity's fragments.
        EventBus.getDefault().unregister(this);
    }
}
