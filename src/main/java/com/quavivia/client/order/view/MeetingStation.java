/*
 * Drives a station pick-up order form: the user picks a pick-up station, a drop-off place, a time,
 * passenger details and a train number, and the form validates them and submits the order through
 * SendOrder. A city change arrives as a CityEvent and goes through activate, which clears the form
 * and calls ServiceStationChange. That method finds the cached station service for the city and
 * pushes its time window, service id and car list into the child fragments. Pick-up results return
 * through onActivityResult, while drop-off results return as an AddressEvent on the EventBus. The
 * submit button is disabled while an order is checked or sent, and the result dialogs and
 * callbacks enable it again.
 */
package com.quavivia.client.order.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.common.beans.ServiceStationDto;
import com.quavivia.client.common.beans.StationsDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.OrderTrackingActivity;
import com.quavivia.client.order.activities.SelectStationActivity;
import com.quavivia.client.order.activities.StationOrdersActivity;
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
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.SendOrder;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.seting.activities.PoiKeywordSearchActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 接站
 */
public class MeetingStation extends Fragment implements OnActivate {
    /**
     * 站点选择请求码
     */
    public static final int RESULT_CODE_MEETING_STATION = 3;
    /**
     * Request code used when OrderTrackingActivity is opened after a successful order. When that
     * screen returns result code 8080, onActivityResult finishes the host activity.
     */
    public static final int REQUEST_CODE_STATION_MEET = 4001;

    /**
     * Bound to this fragment's root view in onViewCreated and null before that. Every aq.id(...)
     * lookup below searches only this fragment's layout.
     */
    private AQuery aq;

    /**
     * Holds the station service whose city code matches the current city, or null if the city has
     * none. When it is null, the station picker gets no StationList extra and activate switches to
     * a fallback city.
     */
    private ServiceStationDto mServiceStationDto;//接站站点服务
    /**
     * SubmitOrderFragment, GetOnAddress, GetOffAddress, OrderDateTime and OrderUser are all found
     * through getFragment in initView. They may still be null when an event arrives before the
     * view exists.
     */
    private SubmitOrderFragment submitOrderFragment;//信息填写//定制信息
    private GetOnAddress mGetOnAddress;//上车地点
    private GetOffAddress mGetOffAddress;//下车地点
    private OrderUser mOrderUser;//乘客信息
    private OrderDateTime mOrderDateTime;

    /**
     * Set in activate, and replaced there by a fallback city when the chosen city has no station
     * service. It is passed to the drop-off search, the order check and the submit fragment.
     */
    private String mCityCode;//保存市别编码
    private String mCityName;//保存市别名字

    /**
     * Registers on the bus before the view is built, so a CityEvent can reach activate as soon as
     * the page exists. The isRegistered guard matters because setUserVisibleHint may already have
     * registered this fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.order_frgm_meeting_station,container,false);
        // Drops the station data of any earlier view, so a rebuilt view waits for the next
        // CityEvent instead of reusing an old city.
        mServiceStationDto = null;
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before initView, which finds every control through aq.
        aq = new AQuery(getActivity(),view);
        initView();
    }

    /**
     * 控件初始化
     */
    private void initView() {
        //车次
        ((EditText) aq.id(R.id.train_number_text).getView()).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The submit fragment listens to the bus only while this page is visible.
        // setUserVisibleHint switches this registration later on.
        submitOrderFragment = (SubmitOrderFragment) getFragment(R.id.meeting_submit_order_frgm);
        if (getUserVisibleHint()) {
            submitOrderFragment.registerEventBus();
        } else {
            submitOrderFragment.unRegisterEventBus();
        }


        // Tapping the pick-up field opens SelectStationActivity, seeded with the current station
        // list and pick-up coordinates. The chosen station returns to onActivityResult under
        // RESULT_CODE_MEETING_STATION.
        mGetOnAddress = (GetOnAddress) getFragment(R.id.meeting_get_on_address_frgm);
        if (mGetOnAddress != null) {
            mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {
                @Override
                public void onSelectAddress() {
                    Bundle bundle = new Bundle();

                    // The cast succeeds only if the list's runtime class implements Serializable.
                    // Without a loaded station service the extra is left out entirely.
                    if (mServiceStationDto != null)
                        bundle.putSerializable("StationList", (Serializable) (mServiceStationDto.getStations()));
                    bundle.putString("longitude", mGetOnAddress.getGet_on_longitude());
                    bundle.putString("latitude", mGetOnAddress.getGet_on_latitude());

                    Intent intent = new Intent(aq.getContext(), SelectStationActivity.class);
                    intent.putExtras(bundle);

                    // Called on the fragment, not the activity, so the result comes back to this
                    // fragment's onActivityResult.
                    startActivityForResult(intent, RESULT_CODE_MEETING_STATION);
                    // Slides the picker in from the bottom. An exit animation of 0 means the
                    // current screen has no exit animation.
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });
        }

        // Tapping the drop-off field opens the keyword search with ACT_TAG 1005. That is the same
        // value the AddressEvent handler accepts, because the choice comes back as a bus event and
        // not as an activity result.
        mGetOffAddress = (GetOffAddress) getFragment(R.id.meeting_get_off_address_frgm);
        if (mGetOffAddress != null) {
            mGetOffAddress.setOnSelectAddress(new OnSelectAddress() {
                @Override
                public void onSelectAddress() {
                    Intent intent = new Intent(aq.getContext(), PoiKeywordSearchActivity.class);
                    intent.putExtra("ACT_TAG", 1005);
                    // Coordinates are converted and passed only when they are present. With an
                    // empty latitude or longitude the search simply gets no LAT or LNG extra.
                    if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude()))
                        intent.putExtra("LAT", AMapUtil.getDouble(mGetOffAddress.getGet_off_latitude()));
                    if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude()))
                        intent.putExtra("LNG", AMapUtil.getDouble(mGetOffAddress.getGet_off_longitude()));
                    // City code and name come from the last activate call. They may still be null
                    // if no CityEvent has arrived yet.
                    intent.putExtra("CITY_CODE", mCityCode);
                    intent.putExtra("CITY_NAME", mCityName);
                    startActivity(intent);
                }
            });
        }
        // Both are used without null checks by the submit handler and by the time listener below,
        // so these layout fragments must exist.
        mOrderDateTime = (OrderDateTime) getFragment(R.id.meeting_get_on_time_frgm);
        mOrderUser = (OrderUser) getFragment(R.id.meeting_order_user_frgm);
        ((AQuery) aq.id(R.id.submit)).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(), R.string.network_unable);
                    return;
                }

                if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(), R.string.ruleidisnull);
                    return;
                }

                if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(), R.string.timeisnull);
                    return;
                }

                // Street, latitude and longitude must all be non-empty. For example, a station
                // with a name but an empty longitude still fails here.
                if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(), R.string.getonaddressisnull);
                    return;
                }

                if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street()) || TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude()) || TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(), R.string.getoffaddressisnull);
                    return;
                }

                if (TextUtils.isEmpty(mOrderUser.getPassenger_area()) || TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(), R.string.passengerisnull);
                    return;
                }

                // These stored "lng" and "lat" values are sent later as TakeLongitude and
                // TakeLatitude, so an order cannot go out without them.
                if (TextUtils.isEmpty(ShareFavors.getInstance().get("lng")) || TextUtils.isEmpty(ShareFavors.getInstance().get("lat"))) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(), R.string.passengeraddressisnull);
                    return;

                }
                // The train number is trimmed only for this check, so a value of only spaces is
                // rejected. submitOrder sends the text as entered.
                if (TextUtils.isEmpty(((AQuery) aq.id(R.id.train_number_text)).getText().toString().trim())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(), R.string.trainnonull);
                    return;
                }
                /**
                 * 检查订单后再提交
                 */
                ((AQuery) aq.id(R.id.submit)).enabled(false);
                // The order is pre-checked with the city, pick-up coordinates, time, car level and
                // pay method. Both doPositiveClick and doFinal go on to submitOrder, while
                // doNegativeClick only enables the button again.
                OrderViewDialogFragment.checkOrderView(getActivity(), mCityCode, mGetOnAddress.getGet_on_longitude(),
                        mGetOnAddress.getGet_on_latitude(), mOrderDateTime.getCurrentDate(), submitOrderFragment.getCar_level(), submitOrderFragment.getPay_method(), new OrderViewDialogFragment.DialogFragmentClickImpl() {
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
                                ((AQuery) aq.id(R.id.submit)).enabled(true);
                            }

                        });


            }
        });
        // Writes the chosen time into the submit fragment and back into the time picker, so the
        // order and the display hold the same value.
        mOrderDateTime.setOnGetTime(new OnGetTime() {
            @Override
            public void onGetTime(String time) {
                submitOrderFragment.setTime(time);
                mOrderDateTime.setSelectedTime(time);
            }
        });



    }

    /**
     * OrderDateTime 和 SubmitOrderFragment 恢复初始状态
     */
    private void reset() {
        // Null checks are needed because TimeEvent and ResetTime can arrive after onCreateView
        // registers the bus but before initView has found the fragments. The submit fragment gets
        // only halfReset here, not its full reset.
        if (submitOrderFragment != null) {
            submitOrderFragment.halfReset();
        }
        if (mOrderDateTime != null) {
            mOrderDateTime.reset();
        }
    }

    /**
     * 提交订单失败的处理
     */
    private void submitOrderFeatury(String message, int alertType) {
        // Maps the failure code from onSendOrderExceptResponse to a dialog or toast. In every
        // branch shown, each dialog button dismisses its dialog and enables the submit button
        // again. Recharge buttons open RechargeActivity with go_to_the_car set to
        // "MeetingStation".
        switch (alertType) {
            case 135001://欠款
                UiUtil.showHaveArrearsDialog(aq.getContext(), message, getResources().getString(R.string.pay_debt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MeetingStation");
                        startActivity(intent);
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            case 135002://欠款 充值
                UiUtil.showHaveArrearsDialog(aq.getContext(), message, getResources().getString(R.string.recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MeetingStation");
                        startActivity(intent);
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            case 135003://充值 或 当面付
                UiUtil.showFaceToFaceOrRechargeMsgDialog(aq.getContext(), message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MeetingStation");
                        startActivity(intent);
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        // The face-to-face choice posts an AccountEvent instead of opening a
                        // screen. Branch 135005 posts the same event.
                        EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            case 135004://充值 或 绑卡

                // This branch offers three buttons: recharge, bind a card through
                // CreditCardActivity, or just close.
                UiUtil.showBindCardOrRechargeMsgDialog(aq.getContext(), message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MeetingStation");
                        startActivity(intent);
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(aq.getContext(), CreditCardActivity.class);
                        startActivity(intent);
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            case 135005://欠款 当面付
                UiUtil.showHaveArrearsDialog(aq.getContext(), message, getResources().getString(R.string.dangmianfu), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            case 135006://欠款 绑卡
                UiUtil.showHaveArrearsDialog(aq.getContext(), message, getResources().getString(R.string.bind_card), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent(aq.getContext(), CreditCardActivity.class);
                        startActivity(intent);
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            // show() comes before setContentView because an AlertDialog installs its own content
            // when it is first shown. Setting the window content afterwards keeps the custom
            // layout. Confirm does a full submitOrderFragment.reset() before enabling the button.
            case 13018:
                final AlertDialog dialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                dialog.show();
                final Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                final Button button = (Button) window.findViewById(R.id.positiveButton);
                button.setText(R.string.confirm_r);
                TextView tvTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(message);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitOrderFragment.reset();
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            // Shows only a toast, so the button is enabled at once. The picked time is reset and
            // the submit fragment's time and driver are cleared, so the user has to choose them
            // again.
            case 5022:
                Toast toast2 = Toast.makeText(aq.getContext(), message, Toast.LENGTH_LONG);
                toast2.show();
                mOrderDateTime.reset();
                submitOrderFragment.clearTimeAndDriver();
                ((AQuery) aq.id(R.id.submit)).enabled(true);
                break;
            // Uses the same non-cancelable failure dialog as 13018, but confirm only dismisses it
            // and leaves the form as it is.
            case 13013:
                final AlertDialog dialog2 = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                dialog2.show();
                final Window window2 = dialog2.getWindow();
                window2.setContentView(R.layout.dialog_orderfail_layout);
                final Button button2 = (Button) window2.findViewById(R.id.positiveButton);
                button2.setText(R.string.confirm_r);
                TextView tip2 = (TextView) window2.findViewById(R.id.tv_order_fail_tips);
                tip2.setText(message);
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog2.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);

                    }
                });
                break;
            // Every other code shows the message in the same failure layout. Confirm also resets
            // the time and clears the time and driver. The return has the same effect as break
            // because the switch is the last statement.
            default:
                final AlertDialog df = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                df.show();
                final Window w = df.getWindow();
                w.setContentView(R.layout.dialog_orderfail_layout);
                Button b = (Button) w.findViewById(R.id.positiveButton);
                TextView t = (TextView) w.findViewById(R.id.tv_order_fail_tips);
                t.setText(message);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        df.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                        mOrderDateTime.reset();
                        submitOrderFragment.clearTimeAndDriver();
                    }
                });
                return;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Each of the three callbacks first dismisses the loading dialog that is shown at the end
        // of submitOrder.
        final SendOrder order = new SendOrder() {
            @Override
            public void onOrderTokenExceptResponse(String reason, int res) {
                ((BaseActivity)getActivity()).loadingDialogDismissOrder();
                // Token failures show the reason in the shared failure dialog. Confirm only
                // dismisses it and enables the button, with no form reset.
                final AlertDialog dialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                dialog.show();
                final Window window = dialog.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button button = (Button) window.findViewById(R.id.positiveButton);
                TextView tvTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(reason);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);

                    }
                });
            }

            @Override
            public void onSendOrderExceptResponse(String reason, int res) {
                ((BaseActivity)getActivity()).loadingDialogDismissOrder();

                // The server's result code is passed to submitOrderFeatury, which decides the
                // dialog and any reset.
                submitOrderFeatury(reason, res);

            }

            // On success the button is enabled and the returned order string is passed to the
            // tracking screen. That screen is started for a result so its 8080 reply can close the
            // host activity.
            @Override
            public void onSendOrderSuccessResponse(String userorder) {
                ((BaseActivity)getActivity()).loadingDialogDismissOrder();
                ((AQuery) aq.id(R.id.submit)).enabled(true);
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", userorder);
                bundle.putString("from_tag", "StationOrdersActivity");
                Intent intent = new Intent(aq.getContext(), OrderTrackingActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_STATION_MEET);
            }
        };
        // Builds the request with string values under fixed keys, except nice_driver, which is an
        // int.
        Bundle bundle = new Bundle();
        bundle.putString("RuleId", submitOrderFragment.getRuleId());
        bundle.putString("FromPoiName", mGetOnAddress.getAddress());//上车地点别名
        bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street());//上车地址
        // Coordinates are sent only with a street. For example, an empty street with latitude 31.2
        // and longitude 121.4 sends "" for both.
        if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())) {//上车地址为空 经度等无意义
            bundle.putString("GetOnLongitude", "");
            bundle.putString("GetOnLatitude", "");
        } else {
            bundle.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());
            bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());
        }
        // Concatenating 2 with "" gives the string "2". IsInvoice and IsRemind below are built the
        // same way.
        bundle.putString("OrderSource", 2 + "");//订单来源
        bundle.putString("PassengerArea", mOrderUser.getPassenger_area());
        bundle.putString("PassengerPhone", mOrderUser.getPassenger_phone());
        // The same stored values the submit check required to be non-empty.
        bundle.putString("TakeLongitude", ShareFavors.getInstance().get("lng"));
        bundle.putString("TakeLatitude", ShareFavors.getInstance().get("lat"));
        bundle.putString("PayMethod", submitOrderFragment.getPay_method());
        bundle.putString("BookTime", mOrderDateTime.getCurrentDate());//用车时间
        bundle.putString("ToPoiName", mGetOffAddress.getAddress());//到达地别名
        bundle.putString("GetOffAddress", mGetOffAddress.getGet_off_street());
        // Same rule as for pick-up: drop-off coordinates are blanked when the drop-off street is
        // empty.
        if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street())) {//到达地址为空 经度等无意义
            bundle.putString("GetOffLongitude", "");
            bundle.putString("GetOffLatitude", "");
        } else {
            bundle.putString("GetOffLongitude", mGetOffAddress.getGet_off_longitude());
            bundle.putString("GetOffLatitude", mGetOffAddress.getGet_off_latitude());
        }
        bundle.putString("PassengerName", mOrderUser.getPassenger_name());
        bundle.putString("FromAddressSupplement", "");//地址补充
        bundle.putString("Note", submitOrderFragment.getComment());//备注
        // Sent without trimming, so spaces around the train number stay in the request.
        bundle.putString("FlightNo", aq.id(R.id.train_number_text).getText().toString());//车次
        bundle.putString("IsInvoice", 2 + "");//是否需要发票
        bundle.putString("IsRemind", 1 + "");//叫车通知乘客
        bundle.putString("CouponCode", submitOrderFragment.getCoupon_code());//优惠券id
        bundle.putString("DeptId", submitOrderFragment.getDept_id());//部门Id
        bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());//信用卡号
        bundle.putString("CarLevelId", submitOrderFragment.getCar_level());//集团车型
        bundle.putString("driver_id", submitOrderFragment.getDriver_id());//司机id
        bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());
        bundle.putString("from_address_accurate", mGetOnAddress.getAccurate());
        bundle.putString("to_address_accurate", mGetOffAddress.getAccurate());
        // Concatenation turns the estimate into its text form before it goes into the bundle.
        bundle.putString("estimate_amount", submitOrderFragment.getEstimateAmount() + "");//预估金额
        bundle.putString("estimate_mileage", submitOrderFragment.getEstimateMileage());//预估里程
        bundle.putString("estimate_time", submitOrderFragment.getEstimateTime());//预估用车时间
        // The loading dialog is shown after the request is started. Every SendOrder callback above
        // dismisses it.
        order.sendOrder(bundle);

        ((BaseActivity)getActivity()).loadingDialogShowOrder(false);
    }

    /**
     * Looks up the id in this fragment's own FragmentManager first, then in its child manager, and
     * returns null if neither holds it. Callers cast the result directly to the expected type.
     */
    private Fragment getFragment(int fragId) {
        Fragment fragment = getFragmentManager().findFragmentById(fragId);
        if (fragment == null) {
            fragment = getChildFragmentManager().findFragmentById(fragId);
        }
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A station pick counts only when address, longitude and latitude are all present. A
        // cancelled picker returns null data and changes nothing.
        if (requestCode == RESULT_CODE_MEETING_STATION) {
            if (data == null) {
                return;
            }

            if (data.hasExtra("address") && data.hasExtra("longitude") && data.hasExtra("latitude")) {
                String address = data.getStringExtra("address");
                String longitude = data.getStringExtra("longitude");
                String latitude = data.getStringExtra("latitude");

                if (mGetOnAddress != null) {
                    // The station name is used as both name and street, with accuracy flag "0".
                    // The same coordinates go to the submit fragment.
                    mGetOnAddress.setAddress(address, address, 0 + "", longitude, latitude);
                }

                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOnAddress(longitude, latitude, address);
                }
            }

        }
        if (requestCode == REQUEST_CODE_STATION_MEET) {
            // Any other result code from the tracking screen leaves this screen open.
            if (resultCode == 8080) {
                getActivity().finish();
            }
        }
    }


    /**
     * EventBus calls methods named onEventMainThread on the main thread, so activate can change
     * views directly.
     */
    public void onEventMainThread(CityEvent cityEvent) {
        activate(cityEvent);
    }

    public void onEventMainThread(AddressEvent addressEvent) {
        // Only events tagged 1005, the tag given to the drop-off search, change the drop-off
        // address. Any other type is ignored.
        if (addressEvent.getType() == 1005) {//下车地点

            String address_accurate = addressEvent.getAddress_accurate() + "";//经纬度精准标识
            String address = addressEvent.getAddress();//位置名字
            String plan_street = addressEvent.getStreet();//街道
            // Concatenation turns the numbers into strings. For example, a longitude of 121.47
            // becomes "121.47".
            String longitude = addressEvent.getLng() + "";//经度
            String latitude = addressEvent.getLat() + "";//纬度

            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress(address, plan_street, address_accurate, longitude, latitude);
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOffAddress(longitude, latitude, address);
            }

        }
    }

    /**
     * 切换城市 修改站点信息
     */

    public void ServiceStationChange(String cityCode) {
        // Reads the cached service data stored under "service". If nothing is cached, the car list
        // is left empty and mServiceStationDto stays null.
        ServiceAllDto mServiceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");

        if (submitOrderFragment != null) {
            // Cleared first, so a city without station service shows no cars.
            submitOrderFragment.setCarList(new ArrayList<>(0));
        }

        mServiceStationDto = null;

        if (mServiceAllDto != null) {
            for (ServiceStationDto serviceStationDto : ServiceGlobal.getStationService(mServiceAllDto)) {
                // cityCode must not be null, because equals is called on it. The loop has no
                // break, so if two entries share the city code the last one wins.
                if (cityCode.equals(serviceStationDto.getCity_code())) {
                    mServiceStationDto = serviceStationDto;
                    if (mOrderDateTime != null) {
                        if (serviceStationDto != null) {
                            // Limits the pick-up time picker to the window between the station's
                            // minimum and maximum pick times.
                            mOrderDateTime.setStartTime(serviceStationDto.getPick_station_min_time());
                            mOrderDateTime.setEndTime(mServiceStationDto.getPick_station_max_time());
                        }
                    }
                    if (submitOrderFragment != null) {
                        if (mServiceStationDto != null) {
                            // The submit fragment gets the pick-up service id and car list of the
                            // matched city.
                            submitOrderFragment.setServiceId(mServiceStationDto.getPick_station_service_id());
                            submitOrderFragment.setCarList(mServiceStationDto.getPick_station_car_list());
                        }
                    }

                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Paired with the registration in onCreateView, so a destroyed view gets no more bus
        // events.
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void activate(Object event) {
        CityEvent cityEvent = (CityEvent) event;
        if (submitOrderFragment != null) {
            // The service type is set as the string "13" before the addresses are cleared.
            submitOrderFragment.setService_type(13 + "");
            submitOrderFragment.setGetOnAddress("", "", "");
            submitOrderFragment.setGetOffAddress("", "", "");
        }

        if (mOrderUser != null) {//清空乘客信息
            mOrderUser.reset();
        }

        ((AQuery) aq.id(R.id.train_number_text)).text("");

        mCityCode = cityEvent.getCityCode();
        mCityName = cityEvent.getCityName();
        ServiceStationChange(mCityCode);
        // For example, a CityEvent for a city without a pick station switches to grid item 0. The
        // title event is posted only if that fallback city does have service. Otherwise the
        // fallback code is kept with null service data.
        if (mServiceStationDto == null) {//该城市未开通站点服务
            if (((StationOrdersActivity) getActivity()).getCitiesGridAdapter().getCount() > 0) {
                mCityCode = ((StationOrdersActivity) getActivity()).getCitiesGridAdapter().getItem(0).getCode();
                mCityName = ((StationOrdersActivity) getActivity()).getCitiesGridAdapter().getItem(0).getName();
            } else {
                mCityCode = getResources().getString(R.string.default_citycode);
                mCityName = getResources().getString(R.string.default_cityname);
            }
            ServiceStationChange(mCityCode);
            if (mServiceStationDto != null) {
                EventBus.getDefault().post(new ResponseCityEvent(mCityCode, mCityName));//广播 改变页面顶部title
            }
        }
        // The submit fragment gets the final city code, after any fallback, before its full reset.
        if (submitOrderFragment != null) {
            submitOrderFragment.setCityCode(mCityCode);
        }
        if (submitOrderFragment != null) {
            submitOrderFragment.reset();
        }
        // After the reset, the submit fragment is given whatever time the picker currently holds.
        if (mOrderDateTime != null)
            submitOrderFragment.setTime(mOrderDateTime.getCurrentDate());
        // The drop-off field is emptied but centred on the city's coordinates when service exists,
        // so the search starts near the city.
        if (mGetOffAddress != null) {
            mGetOffAddress.setAddress("", "", 0 + "", "", "");
            if (mServiceStationDto != null) {
                mGetOffAddress.setAddress("", "", 0 + "", mServiceStationDto.getCity_longitude(), mServiceStationDto.getCity_latitude());
            } else {
                mGetOffAddress.setAddress("", "", 0 + "", "", "");
            }
        }
        if (mGetOnAddress != null) {
            if (mServiceStationDto != null) {
                if (mServiceStationDto.getStations() != null) {
                    // A city with one station gets it as pick-up automatically. With several
                    // stations the field is emptied and centred on the city. A null station list
                    // leaves the pick-up unchanged.
                    if (mServiceStationDto.getStations().size() == 1) {
                        StationsDto stationsDto = (StationsDto) mServiceStationDto.getStations().get(0);
                        mGetOnAddress.setAddress(stationsDto.getName(), stationsDto.getName(), 0 + "", stationsDto.getLongitude(), stationsDto.getLatitude());
                        submitOrderFragment.setGetOnAddress(stationsDto.getLongitude(), stationsDto.getLatitude(), stationsDto.getName());
                    } else {
                        mGetOnAddress.setAddress("", "", 0 + "", mServiceStationDto.getCity_longitude(), mServiceStationDto.getCity_latitude());
                    }
                }

            } else {
                mGetOnAddress.setAddress("", "", 0 + "", "", "");
            }
        }
    }

    /**
     * Both time-related events lead to the same partial reset of the submit fragment and the time
     * picker.
     */
    public void onEventMainThread(TimeEvent timeEvent) {
        reset();
    }

    public void onEventMainThread(ResetTime resetTime) {
        reset();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            if (submitOrderFragment != null) {
                submitOrderFragment.registerEventBus();
            }
        } else {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            if (submitOrderFragment != null) {
                submitOrderFragment.unRegisterEventBus();
            }
        }
    }
}
