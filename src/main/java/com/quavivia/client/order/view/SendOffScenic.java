/*
 * Fragment that collects and submits a scenic-line send-off order. The host ScenicSpotLineActivity
 * pushes the chosen ScenicListDto in through activate(). That call resolves a city that offers the
 * service, loads its time window and car list through ServiceScenicChange, and prefills the
 * pick-up and drop-off child fragments. Address pickers report back as AddressEvent on the
 * EventBus, and this fragment listens only while its user-visible hint is true. The submit button
 * validates every field, disables itself, and builds a request Bundle for SendOrder. Server
 * failures are routed into submitOrderFeatury, where every dialog button turns submit back on.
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
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.common.beans.CityServiceDto;
import com.quavivia.client.common.beans.ScenicListDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.activities.ScenicDownPointActivity;
import com.quavivia.client.order.activities.ScenicSpotLineActivity;
import com.quavivia.client.order.callback.OnActivate;
import com.quavivia.client.order.callback.OnGetTime;
import com.quavivia.client.order.callback.OnSelectAddress;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.order.event.AddressEvent;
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

import java.util.ArrayList;

/**
 * Implements OnActivate so the host can deliver the selected scenic line; most lookups here also
 * cast getActivity() to ScenicSpotLineActivity, so the fragment must live in that activity.
 */
public class SendOffScenic extends Fragment implements OnActivate {

    /**
     * Request code for the OrderTrackingActivity launch in onSendOrderSuccessResponse;
     * onActivityResult matches on it to decide whether to finish the host.
     */
    public static final int REQUEST_CODE_SCENIC_SEND = 6002;
    /**
     * Bound to this fragment's root view in onViewCreated and null before that; it supplies the
     * Context and toggles the submit button enabled state.
     */
    private AQuery aq;
    // 上车地址
    private GetOnAddress mGetOnAddress;
    // 送机时间
    private OrderDateTime mOrderDateTime;

    // 乘机人
    private OrderUser mOrderUser;
    /**
     * Child area holding rule id, pay method, car level, coupon, driver and estimates; submitOrder
     * reads all of these, and address and time changes are mirrored into it.
     */
    private SubmitOrderFragment submitOrderFragment;
    /**
     * Service config found by the last ServiceScenicChange call; activate treats null as "this
     * city has no scenic-line service" and falls back to another city.
     */
    private CityServiceDto allDto;

    /**
     * Scenic line delivered by activate and cleared in onCreateView; ServiceScenicChange parses
     * its double_service as the service id, and activate takes drop-off coordinates from it.
     */
    private ScenicListDto scenicDto;
    private GetOffAddress mGetOffAddress;
    public static final int RESULT_CODE_SENDOFF_STATION = 19;

    /**
     * City the service was actually resolved for, which can differ from the host's selection after
     * activate's fallback; both pickers receive it as CITY_NAME and CITY_CODE.
     */
    private String mCityName;
    private String mCityCode;


    /**
     * Clearing scenicDto means a recreated view holds no line until the host calls activate again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.order_frgm_sendoff_scenic, container, false);
        scenicDto = null;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // aq must exist before initView, because the click and picker listeners built there use it
        // for their Context and for the submit button.
        aq = new AQuery(getActivity(), view);
        initView();
    }

    private void initView() {
        // The EventBus state of the submit area is synced to the current visibility hint here,
        // because setUserVisibleHint may have run before the view existed, when
        // submitOrderFragment was still null and could not be updated.
        submitOrderFragment = (SubmitOrderFragment) getFragment(R.id.sendoff_submit_order_frgm);
        if (getUserVisibleHint()) {
            submitOrderFragment.registerEventBus();
        } else {
            submitOrderFragment.unRegisterEventBus();
        }

        submitOrderFragment.setButtonStatus(false);
        // getFragment can return null when neither fragment manager holds the id, so each address
        // view is only wired up if found.
        mGetOnAddress = (GetOnAddress) getFragment(R.id.sendoff_get_on_address_frgm);
        if (mGetOnAddress != null) {
            // Tapping the pick-up view opens ChooseAddressActivity with a plain startActivity; the
            // chosen address comes back later through onEventMainThread(AddressEvent), not through
            // onActivityResult.
            mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {

                @Override
                public void onSelectAddress() {
                    // 跳转到上车地址选择
                    Intent airportListIntent = new Intent(aq.getContext(), ChooseAddressActivity.class);
                    // The picker is given ACT_TAG 1004. onEventMainThread(AddressEvent) takes
                    // events of this same type as the pick-up, so the two values must stay in step.
                    airportListIntent.putExtra("ACT_TAG", 1004);
                    // LAT and LNG extras are added only when a coordinate string is present, so a
                    // picker opened with an empty field gets no position extra at all.
                    if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude())) {
                        airportListIntent.putExtra("LAT", AMapUtil.getDouble(mGetOnAddress.getGet_on_latitude()));
                    }
                    if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                        airportListIntent.putExtra("LNG", AMapUtil.getDouble(mGetOnAddress.getGet_on_longitude()));
                    }

                    // mCityCode and mCityName are set in activate; before the first activate both
                    // are null and the extras carry null.
                    airportListIntent.putExtra("CITY_CODE", mCityCode);
                    airportListIntent.putExtra("CITY_NAME", mCityName);
                    startActivity(airportListIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });
        }

        mGetOffAddress = (GetOffAddress) getFragment(R.id.sendoff_get_off_address_frgm);
        if (mGetOffAddress != null) {
            // The drop-off view opens ScenicDownPointActivity instead of the general address
            // picker, so drop-off choices come from that stop list.
            mGetOffAddress.setOnSelectAddress(new OnSelectAddress() {
                @Override
                public void onSelectAddress() {
                    // 跳转到下车站点选择
                    Intent airportListIntent = new Intent(aq.getContext(), ScenicDownPointActivity.class);//站点选择
                    // ACT_TAG 1005 differs from the pickup tag; onEventMainThread(AddressEvent)
                    // takes an event of this type as the drop-off stop.
                    airportListIntent.putExtra("ACT_TAG", 1005);
                    if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude())) {
                        airportListIntent.putExtra("LAT", AMapUtil.getDouble(mGetOffAddress.getGet_off_latitude()));
                    }
                    if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                        airportListIntent.putExtra("LNG", AMapUtil.getDouble(mGetOffAddress.getGet_off_longitude()));
                    }

                    airportListIntent.putExtra("CITY_CODE", mCityCode);
                    airportListIntent.putExtra("CITY_NAME", mCityName);
                    startActivity(airportListIntent);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });

        }

        // Unlike the address views, the time and passenger fragments are used below without a null
        // check, so these ids must resolve.
        mOrderDateTime = (OrderDateTime) getFragment(R.id.sendoff_get_on_time_frgm);//送机服务 - 时间输入框

        //乘机人信息
        mOrderUser = (OrderUser) getFragment(R.id.sendoff_order_user_frgm);
        ((AQuery) aq.id(R.id.submit)).clicked(new NoDoubleClickListener() {
            // Checks run in a fixed order and the first failure shows its own toast and returns
            // with the button still enabled. For example, a pick-up with a name but an empty
            // latitude stops at the pick-up check even if the drop-off is also missing.
            public void onNoDoubleClick(View v) {
                // 检查网络、计价规则、时间、地址、乘客信息和定位，全部有效后提交订单
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.network_unable);
                    return;
                }
                if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.ruleidisnull);
                    return;
                }
                if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.timeisnull);
                    return;
                }
                // A pick-up counts as set only when the name and both coordinate strings are
                // non-empty; the drop-off below follows the same rule.
                if (TextUtils.isEmpty(mGetOnAddress.getAddress()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.getonaddressisnull);
                    return;
                }
                if (TextUtils.isEmpty(mGetOffAddress.getAddress()) || TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude()) || TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.getoffaddressisnull);
                    return;
                }

                if (TextUtils.isEmpty(mOrderUser.getPassenger_area()) || TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.passengerisnull);
                    return;
                }

                // The "lng" and "lat" values come from ShareFavors storage, not from the form, and
                // both must be present for the order to go out.
                if (TextUtils.isEmpty(ShareFavors.getInstance().get("lng")) || TextUtils.isEmpty(ShareFavors.getInstance().get("lat"))) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.passengeraddressisnull);
                    return;
                }

                ((AQuery) aq.id(R.id.submit)).enabled(false);
                // The button was just disabled to block a second submission; the success callback
                // and every dialog button in the failure paths enable it again.
                submitOrder();

            }
        });

        // A picked time is written both to the submit area, for the order, and back into the time
        // view as its selected value.
        mOrderDateTime.setOnGetTime(new OnGetTime() {

            @Override
            public void onGetTime(String date) {
                submitOrderFragment.setTime(date);
                mOrderDateTime.setSelectedTime(date);
            }
        });

    }

    /**
     * 重置提交订单区域和时间输入框
     */
    private void reset() {

        // Null guards let this run before initView has set the fields; the submit area only gets
        // halfReset here, not the full reset used in activate.
        if (submitOrderFragment != null)
            submitOrderFragment.halfReset();

        if (mOrderDateTime != null)
            mOrderDateTime.reset();

    }

    /**
     * 错误提示
     *
     * @param s   错误信息
     * @param err 错误码
     */
    private void submitOrderFeatury(String s, int err) {


        // Each branch is chosen by the server error code, and the server message s is shown in the
        // dialog or toast. Code 5022 shows only a long toast, clears the time and driver, and
        // re-enables submit at once without waiting for the user.
        switch (err) {
            case 5022:
                Toast.makeText(aq.getContext(), s, Toast.LENGTH_LONG).show();
                mOrderDateTime.reset();
                submitOrderFragment.clearTimeAndDriver();
                ((AQuery) aq.id(R.id.submit)).enabled(true);

                break;
            case 13018:
                // This code path uses a non-cancelable dialog with the custom order-fail layout,
                // so the positive button is the only way out. That button does a full
                // submitOrderFragment.reset() before enabling submit again.
                AlertDialog alertDialogFlight = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                alertDialogFlight.show();
                Window windowFlight = alertDialogFlight.getWindow();
                windowFlight.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveButtonFlight = (Button) windowFlight.findViewById(R.id.positiveButton);
                positiveButtonFlight.setText(R.string.confirm_r);
                TextView tvMes = (TextView) windowFlight.findViewById(R.id.tv_order_fail_tips);
                tvMes.setText(s);
                positiveButtonFlight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitOrderFragment.reset();
                        alertDialogFlight.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            case 13013:
                // Same custom dialog as above, but closing it only dismisses and re-enables
                // submit, so the entered order details are kept for a retry.
                AlertDialog alertDialogStationReminder = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                alertDialogStationReminder.show();
                Window windowStationReminder = alertDialogStationReminder.getWindow();
                windowStationReminder.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveButtonStationReminder = (Button) windowStationReminder.findViewById(R.id.positiveButton);
                positiveButtonStationReminder.setText(R.string.confirm_r);
                TextView tvOrderFailTips1 = (TextView) windowStationReminder.findViewById(R.id.tv_order_fail_tips);
                tvOrderFailTips1.setText(s);
                positiveButtonStationReminder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogStationReminder.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            case 135006:
                // Both buttons of this arrears dialog re-enable submit; the bind_card button also
                // opens CreditCardActivity.
                UiUtil.showHaveArrearsDialog(aq.getContext(), s,
                        getResources().getString(R.string.bind_card),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(aq.getContext(),
                                        CreditCardActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);

                            }
                        });

                break;
            case 135005:
                // The dangmianfu button does no navigation here; it posts AccountEvent("", "2",
                // "0", "") for whichever EventBus subscriber handles it, then closes.
                UiUtil.showHaveArrearsDialog(aq.getContext(), s,
                        getResources().getString(R.string.dangmianfu),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(
                                        new AccountEvent("", "2", "0", ""));
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);

                            }
                        });

                break;
            case 135003:

                // This dialog has three actions: recharge opens RechargeActivity, the second posts
                // the same AccountEvent as code 135005, and the third only dismisses. All three
                // re-enable submit.
                UiUtil.showFaceToFaceOrRechargeMsgDialog(aq.getContext(), s,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(aq.getContext(),
                                        RechargeActivity.class);
                                // The "go_to_the_car" extra tells RechargeActivity which screen
                                // opened it, using this fragment's class name as the value.
                                intent.putExtra("go_to_the_car", "SendOffScenic");
                                startActivity(intent);
                                ((AQuery) aq.id(R.id.submit)).enabled(true);

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                EventBus.getDefault().post(
                                        new AccountEvent("", "2", "0", ""));
                                ((AQuery) aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);
                            }
                        });
                break;
            case 135004:

                // Three actions again: recharge, bind a card through CreditCardActivity, or just
                // dismiss.
                UiUtil.showBindCardOrRechargeMsgDialog(aq.getContext(), s,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(aq.getContext(),
                                        RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "SendOffScenic");
                                startActivity(intent);
                                ((AQuery) aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(aq.getContext(),
                                        CreditCardActivity.class);
                                startActivity(intent);
                                ((AQuery) aq.id(R.id.submit)).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);
                            }
                        });
                break;
            case 135002:

                // Same dialog helper as 135006, but the positive button is labelled recharge and
                // opens RechargeActivity.
                UiUtil.showHaveArrearsDialog(aq.getContext(), s,
                        getResources().getString(R.string.recharge),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(aq.getContext(),
                                        RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "SendOffScenic");
                                startActivity(intent);
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);
                            }
                        });

                break;
            case 135001:

                // Same flow as 135002, with the button labelled pay_debt; both still lead to
                // RechargeActivity.
                UiUtil.showHaveArrearsDialog(aq.getContext(), s,
                        getResources().getString(R.string.pay_debt),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(aq.getContext(),
                                        RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "SendOffScenic");
                                startActivity(intent);
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);

                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ((AQuery) aq.id(R.id.submit)).enabled(true);

                            }
                        });

                break;

            default:
                // For any other code, the positive button keeps the layout's own text, since it is
                // not relabelled here. Closing it clears the time and driver the same way as code
                // 5022.
                AlertDialog alertDialog0 = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                alertDialog0.show();
                Window window0 = alertDialog0.getWindow();
                window0.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveButton0 = (Button) window0.findViewById(R.id.positiveButton);
                TextView tvOrderFailTips0 = (TextView) window0.findViewById(R.id.tv_order_fail_tips);
                tvOrderFailTips0.setText(s);
                positiveButton0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog0.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                        // 其他错误：重置时间和司机
                        mOrderDateTime.reset();
                        submitOrderFragment.clearTimeAndDriver();
                    }
                });
                break;
        }
    }

    /* 提交订单 */
    private void submitOrder() {
        // Each of the three callbacks first dismisses the order loading dialog that submitOrder
        // shows after starting the request.
        SendOrder helper = new SendOrder() {
            @Override
            public void onOrderTokenExceptResponse(String s, int err) {
                ((BaseActivity) SendOffScenic.this.getActivity()).loadingDialogDismissOrder();
                // Token failures ignore err and show the message in the custom fail dialog;
                // closing it only re-enables submit and keeps the form intact.
                final AlertDialog alertDialogOrderFail = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                alertDialogOrderFail.show();
                Window windowOrderFail = alertDialogOrderFail.getWindow();
                windowOrderFail.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveButton = (Button) windowOrderFail.findViewById(R.id.positiveButton);
                TextView tvOrderFailTips = (TextView) windowOrderFail.findViewById(R.id.tv_order_fail_tips);
                tvOrderFailTips.setText(s);
                positiveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialogOrderFail.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);

                    }
                });
            }

            @Override
            public void onSendOrderExceptResponse(String s, int err) {
                ((BaseActivity) SendOffScenic.this.getActivity()).loadingDialogDismissOrder();
                // All other send failures are routed by code in submitOrderFeatury.
                SendOffScenic.this.submitOrderFeatury(s, err);
            }

            @Override
            public void onSendOrderSuccessResponse(String userOrder) {


                ((BaseActivity) SendOffScenic.this.getActivity()).loadingDialogDismissOrder();
                ((AQuery) aq.id(R.id.submit)).enabled(true);
                // On success, the returned order string goes to OrderTrackingActivity through
                // startActivityForResult, so onActivityResult can finish the host when tracking
                // returns code 8080.
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", userOrder);
                bundle.putString("from_tag", "ScenicSpotListActivity");
                Intent newIntent = new Intent(aq.getContext(), OrderTrackingActivity.class);
                newIntent.putExtras(bundle);
                SendOffScenic.this.startActivityForResult(newIntent, REQUEST_CODE_SCENIC_SEND);
            }
        };
        // Every field is passed to SendOrder as a string except nice_driver, which is an int; most
        // values are read from the child fragments at this moment.
        Bundle bundle = new Bundle();
        bundle.putString("RuleId", submitOrderFragment.getRuleId());
        bundle.putString("FromPoiName",
                mGetOnAddress.getAddress());
        bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street()); // 地址
        // Pick-up coordinates are sent only when a pick-up name exists; otherwise both keys are
        // sent as empty strings. The drop-off block below follows the same rule.
        if (TextUtils.isEmpty(mGetOnAddress.getAddress())) { // 指定地址时才发送经纬度
            bundle.putString("GetOnLongitude", "");
            bundle.putString("GetOnLatitude", "");
        } else {
            bundle.putString("GetOnLongitude",mGetOnAddress.getGet_on_longitude()); // 经度
            bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());// 纬度
        }
        bundle.putString("OrderSource", "2");
        bundle.putString("PassengerArea", mOrderUser.getPassenger_area());
        bundle.putString("PassengerPhone",mOrderUser.getPassenger_phone());
        // Take coordinates come from the host activity's selected city, not from the ShareFavors
        // lat/lng checked in the click handler.
        bundle.putString("TakeLongitude",((ScenicSpotLineActivity)getActivity()).selectedCityLon());
        bundle.putString("TakeLatitude",((ScenicSpotLineActivity)getActivity()).selectedCityLat());
        bundle.putString("PayMethod",submitOrderFragment.getPay_method());
        bundle.putString("BookTime", mOrderDateTime.getCurrentDate());
        bundle.putString("ToPoiName", mGetOffAddress.getAddress());
        bundle.putString("GetOffAddress", mGetOffAddress.getGet_off_street());
        if (TextUtils.isEmpty(mGetOffAddress.getAddress())) {
            bundle.putString("GetOffLongitude", "");
            bundle.putString("GetOffLatitude", "");
        } else {
            bundle.putString("GetOffLongitude",mGetOffAddress.getGet_off_longitude());
            bundle.putString("GetOffLatitude", mGetOffAddress.getGet_off_latitude());
        }
        bundle.putString("PassengerName", mOrderUser.getPassenger_name());
        bundle.putString("FromAddressSupplement", "");
        bundle.putString("Note", submitOrderFragment.getComment());
        bundle.putString("IsInvoice", "2");
        bundle.putString("IsRemind", "1");
        bundle.putString("CouponCode", submitOrderFragment.getCoupon_code());// 优惠券编号
        bundle.putString("DeptId", submitOrderFragment.getDept_id());
        bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());
        bundle.putString("CarLevelId",submitOrderFragment.getCar_level());
        bundle.putString("driver_id", submitOrderFragment.getDriver_id());
        // nice_driver is the only int in the bundle; estimate_amount is concatenated with "" so
        // any numeric return type is turned into a string.
        bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());
        bundle.putString("from_address_accurate",
                mGetOnAddress.getAccurate());
        bundle.putString("to_address_accurate",
                mGetOffAddress.getAccurate());

        bundle.putString("estimate_amount", submitOrderFragment.getEstimateAmount()+"");
        bundle.putString("estimate_mileage", submitOrderFragment.getEstimateMileage());
        bundle.putString("estimate_time", submitOrderFragment.getEstimateTime());

        // The request is started first and the loading dialog is shown afterwards; its false
        // argument is passed through unchanged.
        helper.sendOrder(bundle);
        ((BaseActivity) getActivity()).loadingDialogShowOrder(false);
    }

    /**
     * Looks in getFragmentManager() first and falls back to the child manager, so it finds a
     * fragment in either one. It returns null only when neither holds the id.
     */
    private Fragment getFragment(int resId) {
        Fragment frgm = getFragmentManager().findFragmentById(resId);
        return frgm == null ? getChildFragmentManager().findFragmentById(resId)
                : frgm;
    }

    /**
     * Type 1004 is handled, matching the ACT_TAG given to the pickup picker, and type 1005, the
     * drop-off stop. The values are turned into strings by concatenation, then stored in both the
     * address view and the submit area.
     */
    public void onEventMainThread(AddressEvent event) {
        // 获取到上车地址
        if (event.getType() == 1004) {
            // 地址经纬度
            String accurate = event.getAddress_accurate() + "";
            String address = event.getAddress();
            String address_detail = event.getStreet();
            String longitude = event.getLng() + "";
            String latitude = event.getLat() + "";

            // setUserVisibleHint can register this fragment on the bus before onViewCreated, so
            // the child fragments may still be null when an event arrives.
            if (mGetOnAddress != null) {
                mGetOnAddress.setAddress(address, address_detail, accurate,
                        longitude, latitude);
            }

            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOnAddress(longitude, latitude, address);
            }
        }
        // 获取到下车站点
        if (event.getType() == 1005) {
            // The drop-off branch uses the same string conversion as the pick-up one; the submit
            // area is given the event's address name as its label.
            String longitude = event.getLng() + "";
            String latitude = event.getLat() + "";
            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress(event.getAddress(), event.getStreet(), event.getAddress_accurate() + "",
                        longitude, latitude);
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOffAddress(longitude, latitude, event.getAddress());
            }
        }
    }

    /**
     * Clears the car list first, so stale cars disappear even when no service is found. It then
     * looks up service type 15 in the cached "service" object and applies its time window, car
     * list and id. If nothing is cached, allDto keeps whatever the previous call left.
     */
    public void ServiceScenicChange(String cityCode) {
        // 刷新service
        ServiceAllDto serviceAll = (ServiceAllDto) ShareFavors
                .getInstance().getObjBySharedPreferences("service");
        if (submitOrderFragment != null)
            submitOrderFragment.setCarList(new ArrayList<>(0));// 置空车型
        if (serviceAll != null) {
            // Precondition: scenicDto must already be set by activate, and its double_service must
            // be an integer string, or Integer.parseInt throws NumberFormatException.
            allDto = ServiceGlobal.getServiceByTypeAndId(serviceAll, 15, Integer.parseInt(scenicDto.getDouble_service()), cityCode);
            if (allDto != null) {
                if (mOrderDateTime != null) {
                    // The service's min and max times set the range the time picker offers.
                    mOrderDateTime.setStartTime(allDto.getMin_time());
                    mOrderDateTime.setEndTime(allDto.getMax_time());
                }
                if (submitOrderFragment != null) {
                    // 设置可用车型
                    submitOrderFragment.setCarList(allDto.getCar_list());
                    submitOrderFragment.setServiceId(allDto.getId());
                }
            }
        }

    }

    /**
     * Unregistering here keeps the bus from delivering events after the view is gone; the
     * isRegistered guard matches the checks in setUserVisibleHint.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 接收数据
     */
    @Override
    public void activate(Object value) {
        // A null value is ignored and all previous state is kept; any other value must be a
        // ScenicListDto or the cast below throws.
        if (value == null)
            return;
        scenicDto = (ScenicListDto) value;

        if (submitOrderFragment != null) {
            // Type 15 is the same service type ServiceScenicChange looks up. Both addresses in the
            // submit area are blanked before the city is resolved.
            submitOrderFragment.setService_type(15+"");//15为景点专线
            submitOrderFragment.setGetOnAddress("", "", "");
            submitOrderFragment.setGetOffAddress("", "", "");
        }

        if (mOrderUser != null)
            mOrderUser.reset();
        //城市改变，进行相关重置

        mCityCode = ((ScenicSpotLineActivity) getActivity()).selectedCityCodex();
        // The city is first taken from the host's selectedCityCodex() and selectedCityNamex().
        mCityName = ((ScenicSpotLineActivity) getActivity()).selectedCityNamex();

        // City resolution works in steps. Take a selected city with no type-15 service: allDto
        // stays null, the first city in the host's list (or the default_citycode resource when the
        // list is empty) is tried, and only if that lookup succeeds is a ResponseCityEvent posted
        // with the new city.
        ServiceScenicChange(mCityCode);
        // 当前城市没有该服务时，改用城市列表第一个城市或默认城市
        if (allDto == null) {
            if (((ScenicSpotLineActivity) getActivity()).getCities().size() > 0) {
                // getCities() elements are cast to CityCDto, so the host's list must hold that
                // type.
                mCityCode = ((CityCDto) ((ScenicSpotLineActivity) getActivity()).getCities().get(0)).getCode();//城市code
                mCityName = ((CityCDto) ((ScenicSpotLineActivity) getActivity()).getCities().get(0)).getName();//城市名
            } else {
                mCityCode = getResources().getString(R.string.default_citycode);
                mCityName = getResources().getString(R.string.default_cityname);
            }
            ServiceScenicChange(mCityCode);//刷新service

            if (allDto != null)
                EventBus.getDefault().post(
                        new ResponseCityEvent(mCityCode, mCityName));

        }
        // The city code is set only after the fallback, so the submit area sees the resolved city.
        // Its full reset and the time reset follow.
        if (submitOrderFragment != null)
            submitOrderFragment.setCityCode(mCityCode);//设置城市code

        if (submitOrderFragment != null)
            submitOrderFragment.reset();

        if (mOrderDateTime != null) {

            mOrderDateTime.reset();
        }

        //快捷地址设置
        String citiCode = (((ScenicSpotLineActivity) getActivity()).selectedCityCode());
        // Prefill depends on whether the resolved city still equals the host's selectedCityCode();
        // a fallback city always takes the else branch at the bottom.
        if (mCityCode.equals(citiCode)) {
            // When the stored "service_from_city_list" flag equals its own key, the pick-up is
            // seeded with the host city's coordinates and an empty name. Otherwise a location
            // lookup is started and the pick-up stays as activate cleared it.
            if (ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list")) {
                if (mGetOnAddress != null) {
                    mGetOnAddress.setAddress("", "", "0", ((ScenicSpotLineActivity) getActivity()).selectedCityLon(), ((ScenicSpotLineActivity) getActivity()).selectedCityLat());
                }												//这里省略的地址
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOnAddress(((ScenicSpotLineActivity) getActivity()).selectedCityLon(), ((ScenicSpotLineActivity) getActivity()).selectedCityLat(), "");
                }

                // In every branch the drop-off is the scenic line itself: to_address_name fills
                // both name and street, accurate is "0", and the submit area is labelled with the
                // line's name.
                if (mGetOffAddress != null) {
                    mGetOffAddress.setAddress(scenicDto.getTo_address_name(),
                            scenicDto.getTo_address_name(), "0",
                            scenicDto.getLongitude(),
                            scenicDto.getLatitude());
                }												//下车地址设为景点地址
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOffAddress(
                            scenicDto.getLongitude(),
                            scenicDto.getLatitude(),
                            scenicDto.getName());
                }
            } else {
                // 定位
                GetCurrentAddress.getInstance(getActivity()).getLocation();

                if (mGetOffAddress != null) {
                    mGetOffAddress.setAddress(scenicDto.getTo_address_name(),
                            scenicDto.getTo_address_name(), "0",
                            scenicDto.getLongitude(),
                            scenicDto.getLatitude());
                }												//下车地址设为景点地址
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOffAddress(
                            scenicDto.getLongitude(),
                            scenicDto.getLatitude(),
                            scenicDto.getName());
                }
            }
        } else {
            // The fallback city seeds the pick-up from the host's selectedCityLonx() and
            // selectedCityLatx(), with an empty name.
            if (mGetOnAddress != null) {
                mGetOnAddress.setAddress("", "", "0", ((ScenicSpotLineActivity) getActivity()).selectedCityLonx(), ((ScenicSpotLineActivity) getActivity()).selectedCityLatx());
            }												//这里省略的地址
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOnAddress(((ScenicSpotLineActivity) getActivity()).selectedCityLonx(), ((ScenicSpotLineActivity) getActivity()).selectedCityLatx(), "");
            }
            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress(scenicDto.getTo_address_name(),
                        scenicDto.getTo_address_name(), "0",
                        scenicDto.getLongitude(),
                        scenicDto.getLatitude());
            }												//下车地址设为景点地址
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOffAddress(
                        scenicDto.getLongitude(),
                        scenicDto.getLatitude(),
                        scenicDto.getName());
            }
        }


    }

    /**
     * Any TimeEvent clears the chosen time and half-resets the submit area.
     */
    public void onEventMainThread(TimeEvent event) {
        reset();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The host activity is closed only when the tracking screen launched for an order returns
        // result code 8080.
        if (requestCode == REQUEST_CODE_SCENIC_SEND && resultCode == 8080) {
            getActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This fragment and its submit area are registered on the bus while visible and
        // unregistered when hidden, so AddressEvent and TimeEvent reach this screen only while the
        // user can see it.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            if (submitOrderFragment != null)
                submitOrderFragment.registerEventBus();

        } else {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            if (submitOrderFragment != null)
                submitOrderFragment.unRegisterEventBus();
        }

    }

}
