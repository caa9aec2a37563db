/*
 * Screen for booking a half-day car rental: it gathers a pickup address, a drop-off address, a
 * booking time, passenger details and order options from five embedded fragments, and submits them
 * as one order. Address picks are launched as separate activities, and their results come back as
 * AddressEvent posts on the EventBus, which this activity joins in onCreate and leaves in
 * onDestroy. The submit button is disabled once every check passes. Only the success path or a
 * button in one of the failure dialogs turns it back on. On success the screen opens order
 * tracking and closes itself.
 */
package com.quavivia.client.order.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.dto.ServiceGlobalDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.callback.OnGetTime;
import com.quavivia.client.order.callback.OnSelectAddress;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.order.utils.GetCurrentAddress;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.SendOrder;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.order.view.GetOffAddress;
import com.quavivia.client.order.view.GetOnAddress;
import com.quavivia.client.order.view.OrderDateTime;
import com.quavivia.client.order.view.OrderUser;
import com.quavivia.client.order.view.SubmitOrderFragment;
import com.quavivia.client.seting.activities.ChooseAddressActivity;
import com.quavivia.client.seting.activities.PoiKeywordSearchActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

/**
 * 包车Activity.
 */
public class HalfDayRentActivity extends BaseActivity {

    /**
     * Pickup address fragment; it holds street, coordinates and accuracy as strings, and its
     * street plus both coordinates must be non-empty before an order can be sent.
     */
    private GetOnAddress mGetOnAddress;
    /**
     * Drop-off address fragment; unlike the pickup address, nothing requires it to be filled
     * before submitting.
     */
    private GetOffAddress mGetOffAddress;
    /**
     * Supplies the booking time, whose selectable range initData sets from the stored service
     * settings.
     */
    private OrderDateTime mOrderDateTime;
    /**
     * Passenger area, phone and name; area and phone are required at submit time, name is not.
     */
    private OrderUser mOrderUser;
    /**
     * Holds rule id, payment, car level, coupon and similar order options, and is also told the
     * addresses, city and selected time.
     */
    private SubmitOrderFragment submitOrderFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView can look up the fragments inside it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_act_halfdayrent);
        // Registering an already registered subscriber makes EventBus throw, so registration is
        // skipped if it has already happened.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {

        aQuery.id(R.id.common_text_title).text(R.string.half_day_rent).textColor(Color.BLACK);

        aQuery.id(R.id.common_text_right).gone();

        // Closes the screen with only an exit animation (0 means no enter animation) that slides
        // it out to the right.
        aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.slide_right_out);
            }
        });

        mGetOnAddress = (GetOnAddress) getSupportFragmentManager()
                .findFragmentById(R.id.halfdayrent_get_on_address_frgm);
        // The picker opens centred on the current pickup coordinates when there are any; a blank
        // latitude or longitude is simply left out of the intent.
        mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {
            @Override
            public void onSelectAddress() {
                Intent intent =
                        new Intent(aQuery.getContext(), ChooseAddressActivity.class);
                // 1004 tags this request as a pickup choice; it is the same type value
                // onEventMainThread routes into the pickup fragment.
                intent.putExtra("ACT_TAG", 1004);
                if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude())) {
                    intent.putExtra("LAT", Double.parseDouble(mGetOnAddress.getGet_on_latitude()));
                }
                if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    intent.putExtra("LNG", Double.parseDouble(mGetOnAddress.getGet_on_longitude()));
                }
                // The stored city code and name go with the request so the picker can work inside
                // the user's current city.
                intent.putExtra("CITY_CODE", ShareFavors.getInstance().get("city_code"));
                intent.putExtra("CITY_NAME", ShareFavors.getInstance().get("city_name"));
                startActivity(intent);
                HalfDayRentActivity.this.overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        });

        mGetOffAddress = (GetOffAddress) getSupportFragmentManager()
                .findFragmentById(R.id.halfdayrent_get_off_address_frgm);
        // Mirrors the pickup handler but opens keyword search; it uses no custom slide-in
        // animation.
        mGetOffAddress.setOnSelectAddress(new OnSelectAddress() {
            @Override
            public void onSelectAddress() {

                Intent intent =
                        new Intent(aQuery.getContext(), PoiKeywordSearchActivity.class);
                // 1005 is the type onEventMainThread routes into the drop-off fragment.
                intent.putExtra("ACT_TAG", 1005);
                if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude())) {
                    intent.putExtra("LAT", Double.parseDouble(mGetOffAddress.getGet_off_latitude()));
                }
                if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                    intent.putExtra("LNG", Double.parseDouble(mGetOffAddress.getGet_off_longitude()));
                }
                intent.putExtra("CITY_CODE", ShareFavors.getInstance().get("city_code"));
                intent.putExtra("CITY_NAME", ShareFavors.getInstance().get("city_name"));
                startActivity(intent);
            }
        });

        mOrderDateTime = (OrderDateTime) getSupportFragmentManager()
                .findFragmentById(R.id.halfdayrent_get_on_time_frgm);

        mOrderUser = (OrderUser) getSupportFragmentManager()
                .findFragmentById(R.id.halfdayrent_order_user_frgm);

        // The rule id, payment method and other order options read in submitOrder all come from
        // this fragment.
        submitOrderFragment = (SubmitOrderFragment) getSupportFragmentManager()
                .findFragmentById(R.id.halfdayrent_submit_order_frgm);
        submitOrderFragment.setCityCode(ShareFavors.getInstance().get("city_code"));
        // Checks run in a fixed order: network, rule id, time, pickup address, passenger contact,
        // then the stored location. The first failure shows a toast and returns while the button
        // is still enabled, so the user can correct the field and tap again.
        aQuery.id(R.id.submit).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                MobclickAgent.onEvent(aQuery.getContext(), "0278");//包车点击下单事件

                //判断网络
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    toastShow(HalfDayRentActivity.this, R.string.network_unable);
                    return;
                }

                // An empty rule id blocks the order before any address or time check runs.
                if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
                    toastShow(HalfDayRentActivity.this, R.string.ruleidisnull);
                    return;
                }

                if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
                    toastShow(HalfDayRentActivity.this, R.string.timeisnull);
                    return;
                }

                // Street, latitude and longitude must all be present. So a pickup holding
                // coordinates but an empty street, like the one initData writes, is still rejected
                // here.
                if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street()) ||
                        TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()) ||
                        TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    toastShow(HalfDayRentActivity.this, R.string.getonaddressisnull);
                    return;
                }

                if (TextUtils.isEmpty(mOrderUser.getPassenger_area()) ||
                        TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    toastShow(HalfDayRentActivity.this, R.string.passengerisnull);
                    return;
                }

                // These stored "lng"/"lat" values become TakeLongitude/TakeLatitude in the
                // request, separate from the pickup coordinates.
                if (TextUtils.isEmpty(ShareFavors.getInstance().get("lng")) ||
                        TextUtils.isEmpty(ShareFavors.getInstance().get("lat"))) {
                    toastShow(HalfDayRentActivity.this, R.string.passengeraddressisnull);
                    return;
                }

                // Disabled only after every check passes; each callback path in submitOrder and
                // submitOrderFail re-enables it, so repeat taps cannot send a second order while
                // one is pending.
                aQuery.id(R.id.submit).enabled(false);

                submitOrder();
            }
        });

        // Passes each time chosen in the time fragment on to the order fragment, keeping the two
        // in step.
        mOrderDateTime.setOnGetTime(new OnGetTime() {
            @Override
            public void onGetTime(String time) {
                submitOrderFragment.setTime(time);
            }
        });

    }

    private void reset() {
    }

    /**
     * Picks a dialog by error status. 8004 gets a two-button dialog: recharge, or just close. 8006
     * gets three buttons: recharge, credit card, or close. Any other status shows the server
     * message in a plain dialog. Every button dismisses its dialog and re-enables submit.
     */
    private void submitOrderFail(String orderFailText, int errorStatus) {
        if (errorStatus == 8004) {
            UiUtil.showGoRechargeDialog(aQuery.getContext(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            reset();
                            dialog.dismiss();
                            Intent intent = new Intent(HalfDayRentActivity.this,
                                    RechargeActivity.class);
                            startActivity(intent);
                            aQuery.id(R.id.submit).enabled(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reset();
                            dialog.dismiss();
                            aQuery.id(R.id.submit).enabled(true);
                        }
                    });
        } else if (errorStatus == 8006) {
            UiUtil.showGoBindCardOrRechargeDialog(aQuery.getContext(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            reset();
                            dialog.dismiss();
                            Intent intent = new Intent(HalfDayRentActivity.this,
                                    RechargeActivity.class);
                            startActivity(intent);
                            aQuery.id(R.id.submit).enabled(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reset();
                            dialog.dismiss();
                            Intent intent = new Intent(HalfDayRentActivity.this,
                                    CreditCardActivity.class);
                            startActivity(intent);
                            aQuery.id(R.id.submit).enabled(true);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            reset();
                            dialog.dismiss();
                            aQuery.id(R.id.submit).enabled(true);
                        }
                    });
        } else {
            // Not cancelable, so back cannot close it; the positive button is the only way out,
            // and it is what re-enables submit.
            final AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext())
                    .setCancelable(false).create();
            // The custom layout is installed after show(), because the AlertDialog builds its own
            // content while showing and would otherwise overwrite it.
            dlg.show();
            final Window window = dlg.getWindow();
            window.setContentView(R.layout.dialog_orderfail_layout);
            Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
            TextView orderFailText2 = (TextView) window.findViewById(R.id.tv_order_fail_tips);
            orderFailText2.setText(orderFailText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reset();
                    dlg.dismiss();
                    aQuery.id(R.id.submit).enabled(true);
                }
            });
        }
    }

    /**
     * 发送订单.
     */
    private void submitOrder() {
        // The anonymous SendOrder receives three outcomes. A token error shows the message in a
        // plain dialog whatever its status. A send error goes to submitOrderFail. Success opens
        // tracking.
        SendOrder sendOrder = new SendOrder() {
            @Override
            public void onOrderTokenExceptResponse(String message, int error_status) {

                // Same non-cancelable custom dialog as the fallback branch of submitOrderFail, but
                // it ignores error_status entirely.
                final AlertDialog dlg = new AlertDialog.Builder(HalfDayRentActivity.this.aQuery.getContext())
                        .setCancelable(false).create();

                dlg.show();
                final Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveButton = (Button) window.findViewById(R.id.positiveButton);
                TextView orderFailText2 = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                orderFailText2.setText(message);

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HalfDayRentActivity.this.reset();
                        dlg.dismiss();
                        HalfDayRentActivity.this.aQuery.id(R.id.submit).enabled(true);
                    }
                });
            }

            @Override
            public void onSendOrderExceptResponse(String message,
                                                  final int error_status) {

                // error_status picks which dialog submitOrderFail shows.
                submitOrderFail(message, error_status);
            }

            @Override
            public void onSendOrderSuccessResponse(String orderId) {

                // The new order id is passed under "UserOrder" so the tracking screen can open
                // that order.
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", orderId);
                Intent intent = new Intent(HalfDayRentActivity.this,
                        OrderTrackingActivity.class);
                intent.putExtras(bundle);
                HalfDayRentActivity.this.startActivity(intent);
                // Finishing removes this booking form from the back stack once the order exists.
                HalfDayRentActivity.this.finish();
                HalfDayRentActivity.this.aQuery.id(R.id.submit).enabled(true);
            }
        };


        // Builds the request from the fragments' current state; all values are strings except
        // nice_driver.
        Bundle bundle = new Bundle();
        bundle.putString("RuleId", submitOrderFragment.getRuleId());
        bundle.putString("FromPoiName", mGetOnAddress.getAddress());
        bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street());
        // Coordinates are sent only with a street; the submit checks guarantee a pickup street, so
        // the else branch is the one reached from the button.
        if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())) {
            bundle.putString("GetOnLongitude", "");
            bundle.putString("GetOnLatitude", "");
        } else {
            bundle.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());
            bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());
        }
        bundle.putString("OrderSource", "2");
        bundle.putString("PassengerArea", mOrderUser.getPassenger_area());
        bundle.putString("PassengerPhone", mOrderUser.getPassenger_phone());

        bundle.putString("TakeLongitude", ShareFavors.getInstance().get("lng"));
        bundle.putString("TakeLatitude", ShareFavors.getInstance().get("lat"));

        bundle.putString("PayMethod", submitOrderFragment.getPay_method());

        bundle.putString("BookTime", mOrderDateTime.getCurrentDate());
        bundle.putString("ToPoiName", mGetOffAddress.getAddress());
        bundle.putString("GetOffAddress", mGetOffAddress.getGet_off_street());
        // The drop-off is optional. If initData filled it with the stored lng/lat but no street,
        // both coordinates go out as "" instead of those stored values.
        if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street())) {
            bundle.putString("GetOffLongitude", "");
            bundle.putString("GetOffLatitude", "");
        } else {
            bundle.putString("GetOffLongitude", mGetOffAddress.getGet_off_longitude());
            bundle.putString("GetOffLatitude", mGetOffAddress.getGet_off_latitude());
        }

        bundle.putString("PassengerName", mOrderUser.getPassenger_name());
        bundle.putString("FromAddressSupplement", "");
        bundle.putString("Note", submitOrderFragment.getComment());
        bundle.putString("CouponCode", submitOrderFragment.getCoupon_code());
        bundle.putString("DeptId", submitOrderFragment.getDept_id());
        bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());
        bundle.putString("CarLevelId", submitOrderFragment.getCar_level());
        bundle.putString("driver_id", submitOrderFragment.getDriver_id());
        // nice_driver is the only integer value in the bundle.
        bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());
        bundle.putString("from_address_accurate", mGetOnAddress.getAccurate());
        bundle.putString("to_address_accurate", mGetOffAddress.getAccurate());


        // The call returns through one of the three SendOrder callbacks above.
        sendOrder.sendOrder(bundle);
    }

    /**
     * 选择地址回调.
     */
    public void onEventMainThread(AddressEvent addressEvent) {
        // Events of type 1004 update the pickup side and events of type 1005 the drop-off side;
        // any other type is ignored. Each side updates both its address fragment and the order
        // fragment.
        if (addressEvent.getType() == 1004) {
            if (addressEvent.getChoose_type() == 1) {
                MobclickAgent.onEvent(aQuery.getContext(), "0329");//包车上车点搜索选择事件
            }
            if (addressEvent.getChoose_type() == 2) {
                MobclickAgent.onEvent(aQuery.getContext(), "0330");//包车点上车点点击事件
            }
            // The accuracy value is turned into a string by appending "", so a value of 1 gives
            // "1" and logs the coordinates-known analytics event.
            if ("1".equals(addressEvent.getAddress_accurate() + "")) {
                MobclickAgent.onEvent(aQuery.getContext(), "0424");//包车上车点经纬度存在
            }
            String accurate = addressEvent.getAddress_accurate() + "";
            String address = addressEvent.getAddress();
            String street = addressEvent.getStreet();
            // The doubles are turned into strings such as "116.4", which is the form the fragments
            // keep and submitOrder sends.
            String longitude = String.valueOf(addressEvent.getLng());
            String latitude = String.valueOf(addressEvent.getLat());
            // The order fragment gets the same coordinates and name, so its options stay
            // consistent with the chosen pickup.
            mGetOnAddress.setAddress(address, street, accurate, longitude, latitude);
            submitOrderFragment.setGetOnAddress(longitude, latitude, address);
        }
        // A separate if, not an else, though a single event can only match one type.
        if (addressEvent.getType() == 1005) {
            if (addressEvent.getChoose_type() == 1) {
                MobclickAgent.onEvent(aQuery.getContext(), "0331");//包车下车点搜索选择事件
            }
            if (addressEvent.getChoose_type() == 2) {
                MobclickAgent.onEvent(aQuery.getContext(), "0332");//包车下车点点击事件
            }
            if ("1".equals(addressEvent.getAddress_accurate() + "")) {
                MobclickAgent.onEvent(aQuery.getContext(), "0425");//包车下车点经纬度存在
            }
            String accurate = addressEvent.getAddress_accurate() + "";
            String address = addressEvent.getAddress();
            String street = addressEvent.getStreet();
            String longitude = String.valueOf(addressEvent.getLng());
            String latitude = String.valueOf(addressEvent.getLat());
            mGetOffAddress.setAddress(address, street, accurate, longitude, latitude);
            submitOrderFragment.setGetOffAddress(longitude, latitude, address);
        }
    }

    @Override
    protected void initData() {

        // Settings are read from cached preferences; if none are cached, the time range, car list
        // and service id are left unset.
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceAllDto != null) {
            // Takes the entry of type 7 from the cached services; its min/max time bound the
            // booking picker and its car list and id go to the order fragment.
            ServiceGlobalDto allDto = ServiceGlobal.getServiceByType(serviceAllDto, 7);
            mOrderDateTime.setStartTime(allDto.getMin_time());
            mOrderDateTime.setEndTime(allDto.getMax_time());
            submitOrderFragment.setCarList(allDto.getCar_list());
            // 服务ID
            submitOrderFragment.setServiceId(allDto.getId());
        }

        // Only a warning: the rest of initData still runs offline.
        if (!SystemInfoUtil.isNetworkAvailable()) {
            toastShow(HalfDayRentActivity.this, R.string.network_unable);
        }

        // When the stored flag equals its own key, both addresses are filled with the stored
        // lng/lat, an empty street and accuracy "0". The pickup therefore still fails the street
        // check until the user picks one.
        if (ShareFavors.getInstance().get("service_from_city_list")
                .equals("service_from_city_list")) {
            if (mGetOnAddress != null) {
                mGetOnAddress.setAddress("", "", "0", ShareFavors.getInstance().get("lng"),
                        ShareFavors.getInstance().get("lat"));
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOnAddress(ShareFavors.getInstance().get("lng"),
                        ShareFavors.getInstance().get("lat"), "");
            }

            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress("", "", "0", ShareFavors.getInstance().get("lng"),
                        ShareFavors.getInstance().get("lat"));
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOffAddress(ShareFavors.getInstance().get("lng"),
                        ShareFavors.getInstance().get("lat"), "");
            }
        } else {
            // Otherwise only the drop-off is cleared. The pickup is left for the location request
            // below, whose result is handled outside this class.
            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress("", "", "0", "", "");
            }
            // Starts a location request with this activity as context.
            GetCurrentAddress.getInstance(this).getLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes to the base class; address results arrive through EventBus, not activity
        // results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus no longer delivers events to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

}
