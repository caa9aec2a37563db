/*
 * Runs the airport drop-off booking page: a fragment that links child fragments for the pickup
 * address, the airport destination, the booking time, the passenger and the order options, checks
 * them on submit and sends the order. A city change arrives as a CityEvent and goes through
 * activate, which looks up the city's drop-off service in the cached service list kept in
 * ShareFavors. If that city has none, it falls back to the first city in the host activity's grid
 * or to a default city, then resets the addresses, the time and the car list. The pickup address
 * comes back as an AddressEvent and the airport through onActivityResult. EventBus registration
 * follows the fragment's user-visible hint, so this fragment and its submit-order child get events
 * only while the page is shown. Submitting passes through a confirmation dialog and then
 * SendOrder; success opens order tracking, and each failure is routed by error code to a message
 * that re-enables the submit button.
 */
package com.quavivia.client.order.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.dto.AirportsDto;
import com.quavivia.client.dto.ServiceAirportDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.AirportOrdersActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.activities.SelectAirPortActivity;
import com.quavivia.client.order.callback.OnActivate;
import com.quavivia.client.order.callback.OnGetTime;
import com.quavivia.client.order.callback.OnSelectAddress;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.order.event.CityEvent;
import com.quavivia.client.order.event.ResetTime;
import com.quavivia.client.order.event.ResponseCityEvent;
import com.quavivia.client.order.event.TimeEvent;
import com.quavivia.client.order.utils.AMapUtil;
import com.quavivia.client.order.utils.GetCurrentAddress;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.SendOrder;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.seting.activities.ChooseAddressActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 送机
 */
public class SendOffAirport extends Fragment implements OnActivate {

    /**
     * Request code used to start OrderTrackingActivity after a successful order; if that screen
     * returns result code 8080, onActivityResult finishes the host activity.
     */
    public static final int REQUEST_CODE_Air_SEND = 3002;

    /**
     * 选择机场的请求码
     */
    public static final int RESULT_CODE_SENDOFF_AIRPORT = 0x0012;

    /**
     * Child fragment that holds the order options (rule id, car level, pay method, coupon,
     * estimates, driver) and is kept in step with address and time changes; it stays null until
     * initView runs, so later callers check it first.
     */
    private SubmitOrderFragment submitOrderFragment;// 预约相关

    /**
     * The four child fragments below are found by id in initView through getFragment and cast
     * directly to their types; each can be null if no fragment is found under either manager.
     */
    private GetOnAddress mGetOnAddress;
    private GetOffAddress mGetOffAddress;
    private OrderDateTime mOrderDateTime;
    private OrderUser mOrderUser;

    /**
     * Active city. Set from each CityEvent in activate and replaced there by a fallback city when
     * the chosen one has no drop-off service; passed to the address chooser and to the pre-submit
     * order check.
     */
    private String mCityCode, mCityName;
    /**
     * Drop-off service settings for the active city, set only by ServiceAirportChange, and null
     * when the city offers none. Cleared whenever the view is inflated, so a new view does not
     * start with an earlier city's airport list.
     */
    private ServiceAirportDto mServiceAirportDto;
    /**
     * AQuery bound to this fragment's root view, built in onViewCreated; every enable and disable
     * of the submit button goes through it, so it must exist before initView or any callback runs.
     */
    private AQuery aq;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_frgm_sendoff_airport, container, false);
        mServiceAirportDto = null;
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before initView because initView and all the listeners it installs reach the
        // views and context through aq.
        aq = new AQuery(getActivity(), view);
        initView();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(CityEvent cityEvent) {
        activate(cityEvent);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(AddressEvent addressEvent) {
        // 1004 is the same tag this fragment sends as ACT_TAG when it opens ChooseAddressActivity
        // for the pickup point, so events with any other type are ignored and addresses picked for
        // other screens do not overwrite this one.
        if (addressEvent.getType() == 1004) {
            // String concatenation turns the accuracy value into a String whatever its declared
            // type, because setAddress takes text.
            String accurate = addressEvent.getAddress_accurate() + "";// 地址精确度
            String addressTag = addressEvent.getAddress();// 兴趣点
            String addressDetail = addressEvent.getStreet();// 地址的详细信息
            String longitude = String.valueOf(addressEvent.getLng());
            String latitude = String.valueOf(addressEvent.getLat());
            if (mGetOnAddress != null) {
                // The two children take the same data in different argument orders: the address
                // child takes (POI, detail, accuracy, longitude, latitude) and the submit child
                // takes (longitude, latitude, POI).
                mGetOnAddress.setAddress(addressTag, addressDetail, accurate, longitude, latitude);
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOnAddress(longitude, latitude, addressTag);
            }
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // The submit child's bus registration is set here to match the current visibility hint,
        // because setUserVisibleHint may have run before the view existed, when
        // submitOrderFragment was still null and its branch there was skipped.
        submitOrderFragment = (SubmitOrderFragment) getFragment(R.id.sendoff_submit_order_frgm);
        if (getUserVisibleHint()) {
            submitOrderFragment.registerEventBus();
        } else {
            submitOrderFragment.unRegisterEventBus();
        }

        mGetOnAddress = (GetOnAddress) getFragment(R.id.sendoff_get_on_address_frgm);
        if (mGetOnAddress != null) {
            mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {

                @Override
                public void onSelectAddress() {
                    // Started with startActivity and not for a result: the chosen pickup address
                    // comes back as an AddressEvent of type 1004, handled above.
                    Intent intent = new Intent(aq.getContext(), ChooseAddressActivity.class);
                    intent.putExtra("ACT_TAG", 1004);

                    // Coordinates are attached only when the pickup child already holds them, so
                    // an empty pickup sends no LAT or LNG extra; the strings are turned into
                    // doubles by AMapUtil.getDouble.
                    if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()))
                        intent.putExtra("LAT", AMapUtil.getDouble(mGetOnAddress.getGet_on_latitude()));
                    if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude()))
                        intent.putExtra("LNG", AMapUtil.getDouble(mGetOnAddress.getGet_on_longitude()));
                    intent.putExtra("CITY_CODE", mCityCode);
                    intent.putExtra("CITY_NAME", mCityName);
                    startActivity(intent);  // 跳转
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });
        }

        mGetOffAddress = (GetOffAddress) getFragment(R.id.sendoff_get_off_address_frgm);
        if (mGetOffAddress != null) {
            mGetOffAddress.setOnSelectAddress(new OnSelectAddress() {

                @Override
                public void onSelectAddress() {
                    Bundle bundle = new Bundle();
                    // The airport list is attached only when the current city has drop-off service
                    // settings; otherwise the picker gets no AirPortList entry, only the current
                    // drop-off coordinates.
                    if (mServiceAirportDto != null) {
                        bundle.putSerializable("AirPortList", (Serializable) mServiceAirportDto.getAirports());
                    }
                    bundle.putString("longitude", mGetOffAddress.getGet_off_longitude());
                    bundle.putString("latitude", mGetOffAddress.getGet_off_latitude());
                    Intent intent = new Intent(aq.getContext(), SelectAirPortActivity.class);
                    intent.putExtras(bundle);
                    // The picked airport returns in onActivityResult under
                    // RESULT_CODE_SENDOFF_AIRPORT, carrying address, longitude and latitude
                    // extras.
                    startActivityForResult(intent, RESULT_CODE_SENDOFF_AIRPORT);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });
        }

        mOrderDateTime = (OrderDateTime) getFragment(R.id.sendoff_get_on_time_frgm);

        mOrderUser = (OrderUser) getFragment(R.id.sendoff_order_user_frgm);

        // 提交订单
        aq.id(R.id.submit).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Checks run in a fixed order and only the first failure is shown: network, rule
                // id, booking time, pickup street and coordinates, drop-off street and
                // coordinates, passenger area code and phone, then the passenger position stored
                // in ShareFavors. For example, with both the time and the pickup empty, only the
                // timeisnull toast appears.
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.network_unable);
                } else if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.ruleidisnull);
                } else if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.timeisnull);
                } else if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())
                        || TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude())
                        || TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.getonaddressisnull);
                } else if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street())
                        || TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude())
                        || TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.getoffaddressisnull);
                } else if (TextUtils.isEmpty(mOrderUser.getPassenger_area()) || TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.passengerisnull);
                } else if (TextUtils.isEmpty(ShareFavors.getInstance().get("lng")) || TextUtils.isEmpty(ShareFavors.getInstance().get("lat"))) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.passengeraddressisnull);
                } else {
                    ((AQuery) (aq.id(R.id.submit))).enabled(false);
                    // The submit button is disabled just before this check so repeated taps cannot
                    // start a second order. The negative click turns it back on; both the positive
                    // and the final path go on to submitOrder, whose callbacks turn it back on
                    // later.
                    OrderViewDialogFragment.checkOrderView(
                            getActivity(),
                            mCityCode,
                            mGetOnAddress.getGet_on_longitude(),
                            mGetOnAddress.getGet_on_latitude(),
                            mOrderDateTime.getCurrentDate(),
                            submitOrderFragment.getCar_level(),
                            submitOrderFragment.getPay_method(),
                            new OrderViewDialogFragment.DialogFragmentClickImpl() {

                                @Override
                                public void doPositiveClick() {
                                    submitOrder();
                                }

                                @Override
                                public void doFinal() {
                                    submitOrder();
                                }

                                @Override
                                public void doNegativeClick() {
                                    ((AQuery) (aq.id(R.id.submit))).enabled(true);
                                }
                            });
                }
            }
        });

        // 获取订单时间
        mOrderDateTime.setOnGetTime(new OnGetTime() {
            @Override
            public void onGetTime(String currentTime) {
                // The picked time is sent to the submit child and written back to the time child
                // as its selected value, so the two stay in step.
                submitOrderFragment.setTime(currentTime);
                mOrderDateTime.setSelectedTime(currentTime);
            }
        });
    }

    // 重置订单及时间
    private void reset() {
        // Called on a TimeEvent; the null checks cover an event that arrives before initView has
        // looked up the children.
        if (submitOrderFragment != null) {
            submitOrderFragment.halfReset();
        }
        if (mOrderDateTime != null) {
            mOrderDateTime.reset();
        }
    }

    // 按错误码提示下单失败原因
    private void submitOrderFeatury(String error_msg, int error_code) {
        // Locals shared by the 13013 branch; the other dialog branches declare their own.
        AlertDialog dlg;
        Window window;
        TextView tvTips;
        Button button;

        // Branches on the server's error code. Each branch re-enables the submit button, either at
        // once or from every button listener it installs, because the button was disabled before
        // the order was sent.
        switch (error_code) {
            case 135004:
                // Offers three choices: recharge (tagged with the calling screen), open the credit
                // card screen, or just close; each one re-enables submit.
                UiUtil.showBindCardOrRechargeMsgDialog(
                        aq.getContext(),
                        error_msg,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                                // Tells RechargeActivity that this screen opened it.
                                intent.putExtra("go_to_the_car", "SendOffAirport");
                                startActivity(intent);
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(aq.getContext(), CreditCardActivity.class);
                                startActivity(intent);
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        });
                break;
            case 135001:// 有欠款情况下
                // One action button labelled pay_debt opens the recharge screen, and a second
                // button only closes the dialog.
                UiUtil.showHaveArrearsDialog(
                        aq.getContext(),
                        error_msg,
                        getResources().getString(R.string.pay_debt),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "SendOffAirport");
                                startActivity(intent);
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        });
                break;
            case 135002:// 余额不够
                // Same dialog as the branch above, with the action labelled recharge, and it also
                // leads to the recharge screen.
                UiUtil.showHaveArrearsDialog(
                        aq.getContext(),
                        error_msg,
                        getResources().getString(R.string.recharge),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "SendOffAirport");
                                startActivity(intent);
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        });
                break;
            case 135003:
                // Three choices: recharge, post an AccountEvent for other subscribers, or close.
                UiUtil.showFaceToFaceOrRechargeMsgDialog(
                        aq.getContext(),
                        error_msg,
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "SendOffAirport");
                                startActivity(intent);
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The AccountEvent carries fixed field values and is handled by
                                // whatever listens for it on the default bus; this fragment does
                                // not.
                                EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        });
                break;
            case 135005:
                // The single action posts the same AccountEvent as the 135003 branch instead of
                // opening a screen.
                UiUtil.showHaveArrearsDialog(
                        aq.getContext(),
                        error_msg,
                        getResources().getString(R.string.dangmianfu),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        });
                break;
            case 135006:
                // The single action opens the credit card screen.
                UiUtil.showHaveArrearsDialog(
                        aq.getContext(),
                        error_msg,
                        getResources().getString(R.string.bind_card),
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(aq.getContext(), CreditCardActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new android.content.DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                (aq.id(R.id.submit)).enabled(true);
                            }
                        });
                break;
            case 5022:
                // No dialog here: a long toast shows the message, the time child is reset and the
                // submit child drops its time and driver, so the user has to pick a new time
                // before submitting again.
                Toast.makeText(aq.getContext(), error_msg, Toast.LENGTH_LONG).show();
                mOrderDateTime.reset();
                submitOrderFragment.clearTimeAndDriver();
                (aq.id(R.id.submit)).enabled(true);
                break;
            case 13013:
                // Dialog that cannot be cancelled. Its window content is replaced only after
                // show(), once the dialog has built its own views; the custom layout's button and
                // tip text are then filled in.
                dlg = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg.show();
                window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                button = (Button) window.findViewById(R.id.positiveButton);
                button.setText(R.string.confirm_r);
                tvTips = (TextView) window
                        .findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(error_msg);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        (aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            case 13018:
                // Same dialog as 13013, but confirming also fully resets the submit child before
                // closing.
                AlertDialog dlg3 = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg3.show();
                Window window3 = dlg3.getWindow();
                window3.setContentView(R.layout.dialog_orderfail_layout);
                Button button3 = (Button) window3
                        .findViewById(R.id.positiveButton);
                button3.setText(R.string.confirm_r);
                TextView tvTips3 = (TextView) window3
                        .findViewById(R.id.tv_order_fail_tips);
                tvTips3.setText(error_msg);
                button3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitOrderFragment.reset();
                        dlg3.dismiss();
                        (aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            default:
                // Used for any other code. The button keeps the layout's own text, and confirming
                // also resets the time child and clears the submit child's time and driver.
                AlertDialog dlg1 = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg1.show();
                final Window windowerror_code = dlg1.getWindow();
                windowerror_code.setContentView(R.layout.dialog_orderfail_layout);
                Button buttonerror_code = (Button) windowerror_code.findViewById(R.id.positiveButton);
                TextView tvTipserror_code = (TextView) windowerror_code.findViewById(R.id.tv_order_fail_tips);
                tvTipserror_code.setText(error_msg);
                buttonerror_code.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg1.dismiss();
                        aq.id(R.id.submit).enabled(true);
                        mOrderDateTime.reset();
                        submitOrderFragment.clearTimeAndDriver();
                    }
                });
                break;
        }
    }


    private void submitOrder() {
        // Callbacks for the order request. Each one first dismisses the loading dialog shown at
        // the end of submitOrder.
        SendOrder sendOrder = new SendOrder() {

            @Override
            public void onSendOrderSuccessResponse(String response) {
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                (aq.id(R.id.submit)).enabled(true);
                // The raw response string is handed on as UserOrder without parsing; tracking is
                // started for a result so a 8080 reply can close the host activity.
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", response);
                bundle.putString("from_tag", "AirportOrdersActivity");
                Intent i = new Intent(aq.getContext(), OrderTrackingActivity.class);
                i.putExtras(bundle);
                startActivityForResult(i, REQUEST_CODE_Air_SEND);
            }

            @Override
            public void onSendOrderExceptResponse(String error_msg, int error_code) {
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                // Business failures go to the error-code dispatcher, which decides what to show
                // and when to re-enable submit.
                submitOrderFeatury(error_msg, error_code);
            }

            @Override
            public void onOrderTokenExceptResponse(String error_msg, int error_code) {
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                // Token failures get a plain dialog that cannot be cancelled; confirming only
                // closes it and re-enables submit.
                AlertDialog localAlertDialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                localAlertDialog.show();
                final Window localWindow = localAlertDialog.getWindow();
                localWindow.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveButton = (Button) localWindow.findViewById(R.id.positiveButton);
                TextView mTvTip = (TextView) localWindow.findViewById(R.id.tv_order_fail_tips);
                mTvTip.setText(error_msg);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        localAlertDialog.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
            }
        };

        // Builds the request from the current state of the child fragments and ShareFavors; the
        // keys are the field names SendOrder reads from the bundle.
        Bundle bundle = new Bundle();
        bundle.putString("RuleId", submitOrderFragment.getRuleId());
        bundle.putString("FromPoiName", mGetOnAddress.getAddress());// 兴趣点信息
        bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street());// 地址详细信息
        // Pickup coordinates are sent only together with a street; with no street both are sent as
        // empty strings.
        if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())) {
            bundle.putString("GetOnLongitude", "");// 上车点经度
            bundle.putString("GetOnLatitude", "");// 上车点纬度
        } else {
            bundle.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());// 上车点经度
            bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());// 上车点纬度
        }
        // Fixed values, set the same way on every order from this screen, as are IsInvoice and
        // IsRemind below.
        bundle.putString("OrderSource", "2");// 订单来源
        bundle.putString("PassengerArea", mOrderUser.getPassenger_area());// 乘车人区号
        bundle.putString("PassengerPhone", mOrderUser.getPassenger_phone());// 乘车人手机号码
        bundle.putString("TakeLongitude", ShareFavors.getInstance().get("lng"));// 乘车人位置信息经度
        bundle.putString("TakeLatitude", ShareFavors.getInstance().get("lat"));// 乘车人位置信息纬度
        bundle.putString("PayMethod", submitOrderFragment.getPay_method());// 支付方式
        bundle.putString("BookTime", mOrderDateTime.getCurrentDate());// 上车时间
        bundle.putString("ToPoiName", mGetOffAddress.getAddress());// 兴趣点
        bundle.putString("GetOffAddress", mGetOffAddress.getGet_off_street());// 地址详细信息
        // Same rule as the pickup point: no drop-off street means empty drop-off coordinates.
        if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street())) {
            bundle.putString("GetOffLongitude", "");// 下车点经度
            bundle.putString("GetOffLatitude", "");// 下车点纬度
        } else {
            bundle.putString("GetOffLongitude", mGetOffAddress.getGet_off_longitude());// 下车点经度
            bundle.putString("GetOffLatitude", mGetOffAddress.getGet_off_latitude());// 下车点纬度
        }
        bundle.putString("PassengerName", mOrderUser.getPassenger_name());// 乘车人名字
        bundle.putString("FromAddressSupplement", "");// 地址补充
        bundle.putString("Note", submitOrderFragment.getComment());// 给司机备注
        bundle.putString("IsInvoice", "2");
        bundle.putString("IsRemind", "1");
        bundle.putString("CouponCode", submitOrderFragment.getCoupon_code());// 优惠码
        bundle.putString("DeptId", submitOrderFragment.getDept_id());// 提交的部门 Id
        bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());
        bundle.putString("CarLevelId", submitOrderFragment.getCar_level());// 车的类型
        bundle.putString("driver_id", submitOrderFragment.getDriver_id());// 司机ID
        // The only value stored as an int; every other field goes in as a String.
        bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());

        bundle.putString("from_address_accurate", mGetOnAddress.getAccurate());// 上车地点精准度
        bundle.putString("to_address_accurate", mGetOffAddress.getAccurate());// 下车地点精准度
        // Concatenation turns the estimate into a String, whatever its numeric type.
        bundle.putString("estimate_amount", submitOrderFragment.getEstimateAmount() + "");// 估价金额
        bundle.putString("estimate_mileage", submitOrderFragment.getEstimateMileage());//里程
        bundle.putString("estimate_time", submitOrderFragment.getEstimateTime());//时间

        // The loading dialog is shown after the request is handed to SendOrder, and each callback
        // above dismisses it.
        sendOrder.sendOrder(bundle);
        ((BaseActivity) getActivity()).loadingDialogShowOrder(false);
    }

    /**
     * @param id 获取到相应fragment，getFragmentManager 和 getChildFragmentManager都要判断
     */
    private Fragment getFragment(int id) {
        // The children may be attached through the parent's fragment manager or through this
        // fragment's child manager, so the parent's is tried first; the result is null when
        // neither holds a fragment with this id.
        Fragment f = getFragmentManager().findFragmentById(id);
        if (f == null)
            f = getChildFragmentManager().findFragmentById(id);
        return f;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent means the picker returned nothing, and the address is updated only when
        // all three extras are present.
        if (requestCode == RESULT_CODE_SENDOFF_AIRPORT) {
            if (data == null)
                return;
            if (data.hasExtra("address") && data.hasExtra("longitude") && data.hasExtra("latitude")) {
                String addressDetail = data.getStringExtra("address");
                String longitude = data.getStringExtra("longitude");
                String latitude = data.getStringExtra("latitude");
                if (mGetOffAddress != null) {
                    // The airport name serves as both the POI and the detail, with accuracy fixed
                    // at "0"; the submit child gets (longitude, latitude, name).
                    mGetOffAddress.setAddress(addressDetail, addressDetail, "0", longitude, latitude);
                }
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOffAddress(longitude, latitude, addressDetail);
                }
            }
        }

        // Result code 8080 from order tracking closes the whole host activity.
        if (requestCode == REQUEST_CODE_Air_SEND && resultCode == 8080) {
            getActivity().finish();
        }
    }

    public void ServiceAirportChange(String citycode) {
        // Reads the service list cached in ShareFavors under "service". The car list and the
        // service settings are cleared first, so a city with no match, or no cached list, ends
        // with an empty car list and a null mServiceAirportDto.
        ServiceAllDto serviceAllDtonew = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences(
                "service");

        if (submitOrderFragment != null) {
            submitOrderFragment.setCarList(new ArrayList<>(0));
        }
        mServiceAirportDto = null;

        if (serviceAllDtonew != null) {
            List<ServiceAirportDto> airport_services = ServiceGlobal.getAirportService(serviceAllDtonew);
            // 查找当前城市的送机服务
            for (ServiceAirportDto serviceAirportDto : airport_services) {
                if (citycode.equals(serviceAirportDto.getCity_code())) {
                    mServiceAirportDto = serviceAirportDto;
                    if (mOrderDateTime != null && serviceAirportDto != null) {
                        // The time child is limited to the city's drop-off minimum and maximum
                        // times.
                        mOrderDateTime.setStartTime(serviceAirportDto.getSongji_min_time());
                        mOrderDateTime.setEndTime(mServiceAirportDto.getSongji_max_time());
                    }
                    if (submitOrderFragment != null && mServiceAirportDto != null) {
                        submitOrderFragment.setServiceId(mServiceAirportDto.getSongji_service_id());
                        submitOrderFragment.setCarList(mServiceAirportDto.getSongji_car_list());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters when the view is destroyed, so no event reaches this fragment after its
        // views and children are gone.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    @Override
    public void activate(Object msg) {
        // The message must be a CityEvent; both the bus handler and any other OnActivate caller
        // pass one.
        CityEvent event = (CityEvent) msg;
        if (submitOrderFragment != null) {
            // Clears the pickup and drop-off points the submit child holds before the new city's
            // values are set further down.
            submitOrderFragment.setService_type("3");
            submitOrderFragment.setGetOnAddress("", "", "");
            submitOrderFragment.setGetOffAddress("", "", "");
        }
        if (mOrderUser != null) {
            mOrderUser.reset();
        }

        mCityCode = event.getCityCode();
        mCityName = event.getCityName();

        // The first lookup uses the city the user asked for; the block below runs only when that
        // city has no drop-off service.
        ServiceAirportChange(mCityCode);

        // 切换到未开通送机的城市
        if (mServiceAirportDto == null) {

            // 切换到城市列表中最靠前的城市

            if (((AirportOrdersActivity) getActivity()).getCitiesGridAdapter().getCount() > 0) {
                // Fallback: the first city in the host's grid, or the default city from resources
                // when the grid is empty. For example, choosing a city without service while the
                // grid starts with city X switches to X; if X has service, a ResponseCityEvent
                // announces the switch, and if not, mServiceAirportDto stays null and nothing is
                // posted.
                mCityCode = ((AirportOrdersActivity) getActivity()).getCitiesGridAdapter().getItem(0).getCode();
                mCityName = ((AirportOrdersActivity) getActivity()).getCitiesGridAdapter().getItem(0).getName();
            } else {// 默认城市
                mCityCode = getResources().getString(R.string.default_citycode);
                mCityName = getResources().getString(R.string.default_cityname);
            }
            // 重新获取mServiceAirportDto
            ServiceAirportChange(mCityCode);
            if (mServiceAirportDto != null) {
                // 通知切换后的城市
                EventBus.getDefault().post(new ResponseCityEvent(mCityCode, mCityName));
            }
        }

        if (submitOrderFragment != null) {
            // Given the code after any fallback, so the submit child matches the city actually
            // shown.
            submitOrderFragment.setCityCode(mCityCode);
        }

        if (submitOrderFragment != null) {
            // A full reset of the submit child comes before the time is set again from the time
            // child's current date, so the time survives the reset.
            submitOrderFragment.reset();
        }
        if (mOrderDateTime != null) {
            submitOrderFragment.setTime(mOrderDateTime.getCurrentDate());
        }

        if (mGetOffAddress != null) {
            if (mServiceAirportDto != null) {
                if (mServiceAirportDto.getAirports() != null) {
                    // Exactly one airport: it becomes the drop-off point in both children. Several
                    // airports: the drop-off child gets only the city's center coordinates and no
                    // name, so the user has to pick one. A null airport list leaves the drop-off
                    // child as it was, and no service clears it.
                    if (mServiceAirportDto.getAirports().size() == 1) {// 一个机场
                        AirportsDto airportsDto = (AirportsDto) mServiceAirportDto.getAirports().get(0);
                        mGetOffAddress.setAddress(airportsDto.getName(), airportsDto.getName(), "0",
                                airportsDto.getLongitude(), airportsDto.getLatitude());
                        submitOrderFragment.setGetOffAddress(airportsDto.getLongitude(), airportsDto.getLatitude(), airportsDto.getName());// 下客点默认为机场
                    } else {// 多个机场，以城市矫正点为基础
                        mGetOffAddress.setAddress("", "", "0", mServiceAirportDto.getCity_longitude(), mServiceAirportDto.getCity_latitude());
                    }
                }
            } else {
                mGetOffAddress.setAddress("", "", "0", "", "");
            }
        }

        if (mGetOnAddress != null) {
            // The host activity provides a base city and base coordinates, used when the active
            // city is that base city.
            String cityCodeBase = ((AirportOrdersActivity) getActivity()).getCityCodeBase();
            String latBase = ((AirportOrdersActivity) getActivity()).getLatBase();
            String lonBase = ((AirportOrdersActivity) getActivity()).getLonBase();

            // The pickup point is cleared first; the branches below may then give it coordinates
            // but never a street or POI name.
            mGetOnAddress.setAddress("", "", "0", "", "");

            // In the base city, the base coordinates are used when the ShareFavors flag holds its
            // marker value; otherwise a fresh device location is requested. In any other city the
            // pickup starts at the city center, or blank when there is no service.
            if (mCityCode.equals(cityCodeBase)) {// 基准城市
                if (ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list")) {
                    if (mGetOnAddress != null) {
                        mGetOnAddress.setAddress("", "", "0", lonBase, latBase);
                    }
                    if (submitOrderFragment != null) {
                        submitOrderFragment.setGetOnAddress(lonBase, latBase, "");
                    }
                } else {
                    GetCurrentAddress.getInstance(getActivity()).getLocation();
                }
            } else {
                if (mServiceAirportDto != null) {
                    mGetOnAddress.setAddress("", "", "0", mServiceAirportDto.getCity_longitude(), mServiceAirportDto.getCity_latitude());
                } else {
                    mGetOnAddress.setAddress("", "", "0", "", "");
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TimeEvent time) {
        // A TimeEvent half-resets the submit child and resets the time child.
        reset();
    }

    public void onEventMainThread(ResetTime resetTime) {
        // Unlike the TimeEvent handler, this resets only the time child and leaves the submit
        // child alone.
        if (mOrderDateTime != null) {
            mOrderDateTime.reset();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The bus registration of this fragment and its submit child follows visibility, so a
        // hidden page no longer reacts to city, address or time events; the isRegistered checks
        // keep the fragment from registering or unregistering twice.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.registerEventBus();
            }
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.unRegisterEventBus();
            }
        }
    }

}
