/*
 * Builds an airport pickup booking form: nested child fragments hold the pickup point (picked from
 * the city's airport list), the drop-off point (picked through a POI keyword search), the booking
 * time, the passenger and the car/submit options, and this fragment checks them and sends the
 * order. A CityEvent leads to activate, which looks up the city's airport service from stored
 * preferences into mServiceAirportDto, switches to a fallback city when no entry matches, and
 * prefills the form; the airport picker later reads that same field. Pressing submit runs a chain
 * of checks, shows an estimate dialog, and on confirmation builds a Bundle for SendOrder.
 * SendOrder's callbacks either open order tracking or pass the error code to submitOrderFeatury's
 * dialogs. The submit button stays disabled from confirmation until one of those outcomes turns it
 * back on, and EventBus registration follows the view lifecycle and the user-visible hint.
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
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.SendOrder;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.seting.activities.PoiKeywordSearchActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

/** 接机 */
public class MeetingAirport extends Fragment implements OnActivate {
    /** 选择机场请求码 */
    public static final int RESULT_CODE_MEETING_AIRPORT = 2;
    /** 请求码 */
    public static final int REQUEST_CODE_Air_MEET = 3001;
    /**
     * Airport service entry for the current city, or null when the city has none.
     * ServiceAirportChange sets it, the pickup picker reads it for its airport list, and activate
     * uses null to decide on a fallback city.
     */
    private ServiceAirportDto mServiceAirportDto;

    /** 登车地址 */
    private GetOnAddress mGetOnAddress;
    /** 下车地址 */
    private GetOffAddress mGetOffAddress;
    /** 登车时间 */
    private OrderDateTime mOrderDateTime;
    /** 乘客信息 */
    private OrderUser mOrderUser;
    /** 提交车型 */
    private SubmitOrderFragment submitOrderFragment;
    /** 城市代码 */
    private String mCityCode;
    /** 城市名称 */
    private String mCityName;
    /** Android Query */
    private AQuery aq;


    /**
     * Registers on the EventBus here so CityEvent and AddressEvent reach the fragment once it has
     * a view; onDestroyView undoes this. Clearing mServiceAirportDto makes a recreated view wait
     * for the next activate rather than reuse the previous city's airport data.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.order_frgm_meeting_airport, container, false);
        mServiceAirportDto = null;
        return view;
    }

    /**
     * aq is bound to this view before initView runs, because initView and later activate reach
     * every widget through aq; calling activate before this point would fail on a null aq.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        aq = new AQuery(getActivity(),view);
        initView();
    }

    /** 初始化控件 */
    private void initView() {
        ((EditText) aq.id(R.id.flight_number_text).getView()).addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 车型布局
        submitOrderFragment = (SubmitOrderFragment) getFragment(R.id.meeting_submit_order_frgm);
        // 设置事件注册
        if (getUserVisibleHint()) {
            // Only the submit fragment of the tab the user can see listens on the bus;
            // setUserVisibleHint toggles this again whenever visibility changes after creation.
            submitOrderFragment.registerEventBus();
        }
        else {
            submitOrderFragment.unRegisterEventBus();
        }
        // 登车地址
        mGetOnAddress = (GetOnAddress) getFragment(R.id.meeting_get_on_address_frgm);
        // 登车地址栏监听
        if (mGetOnAddress != null)
            mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {

                // Opens the airport picker with the city's airport list (omitted when no service
                // entry is loaded) and the current pickup coordinates; the chosen airport returns
                // through onActivityResult under RESULT_CODE_MEETING_AIRPORT.
                @Override
                public void onSelectAddress() {
                    Bundle bundle = new Bundle();
                    if (mServiceAirportDto != null)// 机场列表
                        bundle.putSerializable("AirPortList", (Serializable) mServiceAirportDto.getAirports());
                    bundle.putString("longitude", mGetOnAddress.getGet_on_longitude());//经度
                    bundle.putString("latitude", mGetOnAddress.getGet_on_latitude());//纬度
                    Intent serviceIntent = new Intent(aq.getContext(), SelectAirPortActivity.class);
                    serviceIntent.putExtras(bundle);
                    startActivityForResult(serviceIntent, RESULT_CODE_MEETING_AIRPORT);
                    // Swaps in a slide-from-bottom enter animation for the picker; 0 means no exit
                    // animation for this screen.
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });

        // 下车地址
        mGetOffAddress = (GetOffAddress) getFragment(R.id.meeting_get_off_address_frgm);
        // 下车地址栏监听
        if (mGetOffAddress != null)
            mGetOffAddress.setOnSelectAddress(new OnSelectAddress() {

                // The drop-off search does not return a result to this fragment; its choice comes
                // back as an AddressEvent instead.
                @Override
                public void onSelectAddress() {
                    Intent serviceIntent = new Intent(aq.getContext(),
                            PoiKeywordSearchActivity.class);
                    // The tag 1005 sent here is the same value the AddressEvent handler checks, so
                    // only events answering this search update the drop-off fields.
                    serviceIntent.putExtra("ACT_TAG", 1005);
                    // Coordinates are sent only when non-empty. After activate they hold the
                    // service city's coordinates, so the search starts there before the user has
                    // picked anything.
                    if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude()))
                        serviceIntent.putExtra("LAT", AMapUtil.getDouble(mGetOffAddress.getGet_off_latitude()));
                    if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude()))
                        serviceIntent.putExtra("LNG", AMapUtil.getDouble(mGetOffAddress.getGet_off_longitude()));
                    serviceIntent.putExtra("CITY_CODE", mCityCode);
                    serviceIntent.putExtra("CITY_NAME", mCityName);
                    startActivity(serviceIntent);
                }
            });

        // 登车时间
        mOrderDateTime = (OrderDateTime) getFragment(R.id.meeting_get_on_time_frgm);
        // 乘客信息
        mOrderUser = (OrderUser) getFragment(R.id.meeting_order_user_frgm);
        // 约车按钮监听
        aq.id(R.id.submit).clicked(new NoDoubleClickListener() {

            // Checks run in a fixed order and stop at the first failure with a toast: network,
            // rule id, time, pickup, drop-off, passenger, stored location, flight number. The
            // button is not yet disabled, so a failed check leaves it usable.
            @Override
            public void onNoDoubleClick(View v) {
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(),R.string.network_unable);
                    return;
                }
                if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(),R.string.ruleidisnull);
                    return;
                }
                if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(),R.string.timeisnull);
                    return;
                }
                // A pickup needs a street and both coordinates; an address filled in without
                // coordinates still fails here.
                if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(),R.string.getonaddressisnull);
                    return;
                }
                if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street()
                ) || TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude())
                        || TextUtils.isEmpty(mGetOffAddress
                        .getGet_off_longitude())) {					((BaseActivity)getActivity()).toastShow(aq.getContext(),R.string.getoffaddressisnull);
                    return;
                }
                if (TextUtils.isEmpty(mOrderUser.getPassenger_area())
                        || TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(),R.string.passengerisnull);
                    return;
                }

                // These are the stored "lng"/"lat" preference values that submitOrder sends as
                // TakeLongitude/TakeLatitude, so both must be present before the order is built.
                if(TextUtils.isEmpty(ShareFavors.getInstance().get("lng"))||TextUtils.isEmpty(ShareFavors.getInstance().get("lat"))){
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(),R.string.passengeraddressisnull);
                    return;
                }

                // The text is trimmed before the check, so a flight number made only of spaces
                // counts as missing.
                if(TextUtils.isEmpty(aq.id(R.id.flight_number_text).getText().toString().trim())){
                    ((BaseActivity)getActivity()).toastShow(aq.getContext(),R.string.flightnonull);
                    return;
                }

                // Disabled so a second tap cannot start a second order while the estimate dialog
                // or the request is pending. It is turned back on by the negative click, the
                // success callback, or a button in the failure dialogs.
                aq.id(R.id.submit).enabled(false);
                // 弹出估算预览dialog，确认下单
                OrderViewDialogFragment.checkOrderView(getActivity(), mCityCode, mGetOnAddress.getGet_on_longitude(), mGetOnAddress.getGet_on_latitude(),
                        mOrderDateTime.getCurrentDate(), submitOrderFragment.getCar_level(), submitOrderFragment.getPay_method(), new OrderViewDialogFragment.DialogFragmentClickImpl() {
                            // The positive click and doFinal both lead to the same submission.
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
                                // Cancelling the estimate dialog sends no order, so the button
                                // must come back here or the form would stay locked.
                                aq.id(R.id.submit).enabled(true);
                            }
                        });
            }
        });

        // 时间回调
        mOrderDateTime.setOnGetTime(new OnGetTime() {
            // A picked time goes to the submit fragment, which receives the booking time, and back
            // into the time fragment so it shows the same selection.
            @Override
            public void onGetTime(String time) {
                submitOrderFragment.setTime(time);
                mOrderDateTime.setSelectedTime(time);
            }
        });

    }

    /**
     * 重置布局
     */
    private void reset() {
        // Reached from the TimeEvent handler; each child is null-checked because the event can
        // arrive before initView has looked the fragments up.
        if (submitOrderFragment != null) {
            submitOrderFragment.halfReset();
        }
        if (mOrderDateTime != null) {
            mOrderDateTime.reset();// 时间
        }
    }

    /**
     * 下单失败处理
     */
    private void submitOrderFeatury(String message, int code) {
        // Chooses the failure handling by server code. Every branch ends with the submit button
        // turned back on, either at once (5022) or from a dialog button. Several branches also
        // clear the time so the user must pick it again.
        switch (code) {
            // Code 5022 needs no confirmation: a toast is shown, the booking time is reset, and
            // the submit fragment's time and driver are cleared at once.
            case 5022:
                Toast.makeText(aq.getContext(), message, Toast.LENGTH_LONG).show();
                mOrderDateTime.reset();// 时间
                submitOrderFragment.clearTimeAndDriver();
                aq.id(R.id.submit).enabled(true);
                break;
            case 13013:
                // The dialog cannot be cancelled, so its button is the only way out, and that
                // button is what turns submit back on. The custom layout goes in after show()
                // because the dialog window is replaced once shown.
                final AlertDialog mDialog_Failure = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                mDialog_Failure.show();
                Window window_fail = mDialog_Failure.getWindow();
                window_fail.setContentView(R.layout.dialog_orderfail_layout);
                Button btSubmit = (Button) window_fail.findViewById(R.id.positiveButton);
                btSubmit.setText(R.string.confirm_r);
                TextView tvTips = (TextView) window_fail.findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(message);
                btSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog_Failure.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 13018:
                final AlertDialog mDialog_Retry = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                mDialog_Retry.show();
                Window window_retry = mDialog_Retry.getWindow();
                window_retry.setContentView(R.layout.dialog_orderfail_layout);
                Button btSubmit_r = (Button) window_retry.findViewById(R.id.positiveButton);
                btSubmit_r.setText(R.string.confirm_r);
                TextView tvTips_r = (TextView) window_retry.findViewById(R.id.tv_order_fail_tips);
                tvTips_r.setText(message);
                btSubmit_r.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike 13013, this branch also fully resets the submit fragment before
                        // closing, so the car choices are reloaded before a retry.
                        submitOrderFragment.reset();
                        mDialog_Retry.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
                break;
            // Codes 135001 and 135002 use the same two-button dialog and differ only in the
            // positive label; both positive buttons open RechargeActivity.
            case 135001:
                UiUtil.showHaveArrearsDialog(aq.getContext(), message, getResources().getString(R.string.pay_debt),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent serviceIntent = new Intent(aq.getContext(), RechargeActivity.class);
                                // The extra names this screen as the origin of the recharge
                                // request.
                                serviceIntent.putExtra("go_to_the_car", "MeetingAirport");
                                startActivity(serviceIntent);
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            case 135002:
                UiUtil.showHaveArrearsDialog(aq.getContext(), message, getResources().getString(R.string.recharge),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent serviceIntent = new Intent(aq.getContext(), RechargeActivity.class);
                                serviceIntent.putExtra("go_to_the_car", "MeetingAirport");
                                startActivity(serviceIntent);
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            case 135003:
                // Three choices: recharge, switch payment method by posting an AccountEvent, or
                // cancel; every one closes the dialog and turns submit back on.
                UiUtil.showFaceToFaceOrRechargeMsgDialog(aq.getContext(), message,
                        new DialogInterface.OnClickListener() {
                            // 充值
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent serviceIntent = new Intent(aq.getContext(), RechargeActivity.class);
                                serviceIntent.putExtra("go_to_the_car", "MeetingAirport");
                                startActivity(serviceIntent);
                                aq.id(R.id.submit).enabled(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            // 当面付
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));// 更改支付方式
                                aq.id(R.id.submit).enabled(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            // 取消
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            case 135004:
                // Code 135004 offers recharge, card binding through CreditCardActivity, or cancel.
                UiUtil.showBindCardOrRechargeMsgDialog(aq.getContext(), message,
                        new DialogInterface.OnClickListener() {
                            // 充值
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent serviceIntent = new Intent(aq.getContext(), RechargeActivity.class);
                                serviceIntent.putExtra("go_to_the_car", "MeetingAirport");
                                startActivity(serviceIntent);
                                aq.id(R.id.submit).enabled(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            // 绑卡
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent serviceIntent = new Intent(aq.getContext(), CreditCardActivity.class);
                                startActivity(serviceIntent);
                                aq.id(R.id.submit).enabled(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            // 取消
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            // The positive button posts the same AccountEvent as the second choice for code
            // 135003, so the payment method changes without leaving this screen.
            case 135005:
                UiUtil.showHaveArrearsDialog(aq.getContext(), message, getResources().getString(R.string.dangmianfu),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));// 更改支付方式
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            // The positive button opens CreditCardActivity.
            case 135006:
                UiUtil.showHaveArrearsDialog(aq.getContext(), message, getResources().getString(R.string.bind_card),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent serviceIntent = new Intent(aq.getContext(), CreditCardActivity.class);
                                startActivity(serviceIntent);
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aq.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            // Any other code gets the plain failure dialog with the server message and the
            // layout's default button text.
            default:
                final AlertDialog mDialog = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                mDialog.show();
                Window window = mDialog.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button btSubmit2 = (Button) window.findViewById(R.id.positiveButton);
                TextView tvTips2 = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tvTips2.setText(message);
                btSubmit2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        aq.id(R.id.submit).enabled(true);
                        // Like 5022, this also resets the time and clears the submit fragment's
                        // time and driver, so a retry needs a new time.
                        mOrderDateTime.reset();// 时间
                        submitOrderFragment.clearTimeAndDriver();
                    }
                });
                break;
        }
    }

    /**
     * 提交订单
     */
    private void submitOrder() {
        // Every callback first closes the loading dialog shown at the end of submitOrder. Success
        // leads to tracking, a normal failure goes to submitOrderFeatury, and a token failure gets
        // its own plain dialog.
        SendOrder sendOrder = new SendOrder() {
            @Override
            public void onSendOrderSuccessResponse(String mOrderInfo) {
                ((BaseActivity)getActivity()).loadingDialogDismissOrder();// 取消加载显示
                // Turned back on before tracking opens so the form can be used again if the user
                // comes back from tracking.
                aq.id(R.id.submit).enabled(true);
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", mOrderInfo);
                bundle.putString("from_tag", "AirportOrdersActivity");
                Intent serviceIntent = new Intent(aq.getContext(), OrderTrackingActivity.class);
                serviceIntent.putExtras(bundle);
                // Tracking is opened for a result; onActivityResult closes the host activity when
                // it returns result code 8080.
                startActivityForResult(serviceIntent, REQUEST_CODE_Air_MEET);
            }

            @Override
            public void onSendOrderExceptResponse(String message, int code) {
                ((BaseActivity)getActivity()).loadingDialogDismissOrder();// 取消加载显示
                // The server code decides which dialog and which reset follow.
                submitOrderFeatury(message, code);
            }

            @Override
            public void onOrderTokenExceptResponse(String message, int code) {
                ((BaseActivity)getActivity()).loadingDialogDismissOrder();// 取消加载显示
                // Same non-cancellable failure dialog as the default branch, but closing it only
                // turns submit back on and keeps the time and driver.
                final AlertDialog mDialog_token = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                mDialog_token.show();
                Window window_token = mDialog_token.getWindow();
                window_token.setContentView(R.layout.dialog_orderfail_layout);
                Button btSubmit_token = (Button) window_token.findViewById(R.id.positiveButton);
                TextView tvTips_token = (TextView) window_token.findViewById(R.id.tv_order_fail_tips);
                tvTips_token.setText(message);
                btSubmit_token.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog_token.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
            }
        };
        // Values are read from the child fragments when the order is confirmed, not when checks
        // ran, so edits made while the estimate dialog was open are included.
        Bundle params = new Bundle();
        // 规则
        params.putString("RuleId", submitOrderFragment.getRuleId());
        // 登车地点
        params.putString("FromPoiName", mGetOnAddress.getAddress());
        params.putString("GetOnAddress", mGetOnAddress.getGet_on_street());
        // With no street, empty strings go out instead of any coordinates still held. The drop-off
        // block below follows the same rule.
        if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())) {
            params.putString("GetOnLongitude", "");
            params.putString("GetOnLatitude", "");
        }
        else {
            params.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());
            params.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());
        }
        // 订单来源
        params.putString("OrderSource", "2");
        // 乘车人所属地区编码
        params.putString("PassengerArea", mOrderUser.getPassenger_area());
        params.putString("PassengerPhone", mOrderUser.getPassenger_phone());
        // These come from shared preferences rather than from any form field; the check chain
        // already refused to submit when either was empty.
        params.putString("TakeLongitude", ShareFavors.getInstance().get("lng"));
        params.putString("TakeLatitude", ShareFavors.getInstance().get("lat"));
        params.putString("PayMethod", submitOrderFragment.getPay_method());// 支付方式
        // 定车时间
        params.putString("BookTime", mOrderDateTime.getCurrentDate());
        // 下车地点
        params.putString("ToPoiName", mGetOffAddress.getAddress());
        params.putString("GetOffAddress", mGetOffAddress.getGet_off_street());
        if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street())) {
            params.putString("GetOffLongitude", "");
            params.putString("GetOffLatitude", "");
        }
        else {
            params.putString("GetOffLongitude", mGetOffAddress.getGet_off_longitude());
            params.putString("GetOffLatitude", mGetOffAddress.getGet_off_latitude());
        }
        // 乘车人姓名
        params.putString("PassengerName", mOrderUser.getPassenger_name());
        // 登车地点附加信息
        params.putString("FromAddressSupplement", "");
        // 备注
        params.putString("Note", submitOrderFragment.getComment());
        // 航班号
        params.putString("FlightNo", aq.id(R.id.flight_number_text).getText().toString());
        // 发票
        params.putString("IsInvoice", "2");
        // IsInvoice and IsRemind are fixed values sent with every order from this screen.
        params.putString("IsRemind", "1");
        //优惠券
        params.putString("CouponCode", submitOrderFragment.getCoupon_code());
        // 部门id
        params.putString("DeptId", submitOrderFragment.getDept_id());
        // 信用卡号
        params.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());
        // 车型
        params.putString("CarLevelId", submitOrderFragment.getCar_level());
        // 专属司机
        params.putString("driver_id", submitOrderFragment.getDriver_id());
        // 好师傅
        params.putInt("nice_driver", submitOrderFragment.getNice_driver());
        // 登车地点精准度
        params.putString("from_address_accurate", mGetOnAddress.getAccurate());
        // 下车地点精准度
        params.putString("to_address_accurate", mGetOffAddress.getAccurate());
        // 估算价
        params.putString("estimate_amount", "" + submitOrderFragment.getEstimateAmount());
        // 估算路程
        params.putString("estimate_mileage", submitOrderFragment.getEstimateMileage());
        // 估算时间
        params.putString("estimate_time", submitOrderFragment.getEstimateTime());

        // The loading dialog is shown after the request is handed to SendOrder; each SendOrder
        // callback above is the place that closes it.
        sendOrder.sendOrder(params);
        // 显示加载
        ((BaseActivity) getActivity()).loadingDialogShowOrder(false);
    }

    /**
     * 二级fragment嵌套
     */
    private Fragment getFragment(int layoutId) {
        // Child views declared in the layout may belong to either manager depending on how this
        // fragment is hosted, so the parent manager is tried first and the child manager second.
        // Null means neither has the id.
        Fragment fragment = getFragmentManager().findFragmentById(layoutId);
        if (fragment == null) {
            fragment = getChildFragmentManager().findFragmentById(layoutId);
        }
        return fragment;
    }

    /**
     * Two requests come back here: the airport picker (RESULT_CODE_MEETING_AIRPORT) and order
     * tracking (REQUEST_CODE_Air_MEET).
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 登车地址
        if (requestCode == RESULT_CODE_MEETING_AIRPORT) {
            if (data == null) {
                return;
            }
            // All three extras must be present or the result is ignored. The address string serves
            // as both name and street, and accuracy is stored as "0", the same value activate uses
            // for its prefilled addresses.
            if (data.hasExtra("address") && data.hasExtra("longitude") && data.hasExtra("latitude")) {
                String address = data.getStringExtra("address");
                String longitude = data.getStringExtra("longitude");
                String latitude = data.getStringExtra("latitude");
                if (mGetOnAddress != null)
                    mGetOnAddress.setAddress(address, address, "0", longitude, latitude);
                if(submitOrderFragment != null)
                    submitOrderFragment.setGetOnAddress(longitude, latitude, address);
            }
        }
        if (requestCode == REQUEST_CODE_Air_MEET) {
            // Only result code 8080 from tracking closes the host activity; any other result
            // leaves the form open.
            if (resultCode == 8080) {
                getActivity().finish();
            }
        }
    }

    /*********************************************** 订阅函数 ***********************************************/
    public void onEventMainThread(CityEvent event) {
        // A city change re-runs the whole prefill through the OnActivate entry point.
        activate(event);
    }

    /** 下车地址 */
    public void onEventMainThread(AddressEvent event) {
        // Events with other types belong to other searches and are ignored.
        if (event.getType() == 1005) {
            // Accuracy, longitude and latitude are turned into strings because the address
            // fragment and the submit fragment store them as text.
            String accurate = "" + event.getAddress_accurate();// 地址精准度
            String address = event.getAddress();
            String street = event.getStreet();
            String lng = String.valueOf(event.getLng());
            String lat = String.valueOf(event.getLat());
            if (mGetOffAddress != null)
                mGetOffAddress.setAddress(address, street, accurate, lng, lat);
            if (submitOrderFragment != null)
                submitOrderFragment.setGetOffAddress(lng, lat, address);
        }
    }
    /* 服务区域-机场服务 */
    public void ServiceAirportChange(String city_code) {
        // 服务区域-机场服务
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        // The car list is emptied first, so a city with no matching entry ends with no cars and a
        // null service entry.
        if (submitOrderFragment != null)
            submitOrderFragment.setCarList(new ArrayList<>(0));
        mServiceAirportDto = null;
        if (serviceAllDto != null) {
            // The loop does not stop at the first match, so if several entries share the city
            // code, the last one decides the service id, car list and time window.
            for (ServiceAirportDto serviceAirportDto : ServiceGlobal.getAirportService(serviceAllDto)) {
                if (city_code.equals(serviceAirportDto.getCity_code())) {
                    mServiceAirportDto = serviceAirportDto;
                    if (mOrderDateTime != null && serviceAirportDto != null) {
                        // The entry's getJieji_min_time and getJieji_max_time bound the times the
                        // picker will allow.
                        mOrderDateTime.setStartTime(serviceAirportDto.getJieji_min_time());
                        mOrderDateTime.setEndTime(mServiceAirportDto.getJieji_max_time());
                    }
                    if (submitOrderFragment != null && mServiceAirportDto != null) {
                        submitOrderFragment.setServiceId(mServiceAirportDto.getJieji_service_id());
                        submitOrderFragment.setCarList(mServiceAirportDto.getJieji_car_list());
                    }
                }
            }
        }
    }

    /**
     * Unregisters as the view goes away, matching the registration in onCreateView, so events are
     * not delivered to a fragment whose views are gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void activate(Object data) {
        // The payload must be a CityEvent; the caller that posts it through onEventMainThread
        // always passes one.
        CityEvent event= (CityEvent) data;
        if (submitOrderFragment != null) {
            // 服务类型
            submitOrderFragment.setService_type("2");
            // 登车地址
            submitOrderFragment.setGetOnAddress("", "", "");
            // 下车地址
            submitOrderFragment.setGetOffAddress("", "", "");
        }
        // 乘车人
        if (mOrderUser != null)
            mOrderUser.reset();
        // 航班号
        aq.id(R.id.flight_number_text).text("");

        // The city is stored before the lookup so a matching service keeps the requested city.
        mCityCode = event.getCityCode();
        mCityName = event.getCityName();
        // 服务区域-机场服务
        ServiceAirportChange(mCityCode);
        // Fallback order: the first city in the host's city grid, or the default city resources
        // when the grid is empty. ResponseCityEvent is posted only if the fallback city does have
        // airport service, which tells listeners which city was picked instead.
        if (mServiceAirportDto == null) {// 当前城市无机场服务
            // This path assumes the host is AirportOrdersActivity, since its city grid adapter
            // supplies the fallback city.
            if (((AirportOrdersActivity) getActivity()).getCitiesGridAdapter().getCount() > 0) {// 服务城市有数据
                // 城市代码
                mCityCode = ((AirportOrdersActivity) getActivity()).getCitiesGridAdapter().getItem(0).getCode();
                // 城市名称
                mCityName = ((AirportOrdersActivity) getActivity()).getCitiesGridAdapter().getItem(0).getName();
            }
            else {
                // 城市代码
                mCityCode = getResources().getString(R.string.default_citycode);
                // 城市名称
                mCityName = getResources().getString(R.string.default_cityname);
            }
            // 服务区域-机场服务
            ServiceAirportChange(mCityCode);
            // 服务区域-机场服务，传递城市
            if (mServiceAirportDto != null)
                EventBus.getDefault().post(new ResponseCityEvent(mCityCode, mCityName));
        }
        // The submit fragment gets the final city code, after any fallback, before it is reset.
        if (submitOrderFragment != null)
            submitOrderFragment.setCityCode(mCityCode);// 车型
        if (submitOrderFragment != null)
            submitOrderFragment.reset();
        // 时间
        if (mOrderDateTime != null) {
            // Sends the time fragment's current date to the submit fragment after its reset, so
            // both start with the same time.
            submitOrderFragment.setTime(mOrderDateTime.getCurrentDate());
        }
        // 下车地点
        if (mGetOffAddress != null) {
            // 传递参数
            mGetOffAddress.setAddress("", "", "0", "", "");
            // The drop-off keeps an empty address but takes the city's coordinates, which later
            // centre the POI search.
            if (mServiceAirportDto != null)
                mGetOffAddress.setAddress("", "", "0", mServiceAirportDto.getCity_longitude(), mServiceAirportDto.getCity_latitude());
            else
                mGetOffAddress.setAddress("", "", "0", "", "");
        }
        // 登车地点
        if (mGetOnAddress != null) {
            // 传递参数
            if (mServiceAirportDto != null) {
                // A null airport list leaves the pickup fields as they were.
                if (mServiceAirportDto.getAirports() != null) {
                    // With exactly one airport the pickup is filled in with it and sent to the
                    // submit fragment; with none or several, the pickup stays blank with only city
                    // coordinates and the user must use the picker.
                    if (mServiceAirportDto.getAirports().size() == 1) {
                        AirportsDto airportsDto = (AirportsDto) mServiceAirportDto.getAirports().get(0);
                        mGetOnAddress.setAddress(airportsDto.getName(), airportsDto.getName(), "0", airportsDto.getLongitude(), airportsDto.getLatitude());
                        submitOrderFragment.setGetOnAddress(airportsDto.getLongitude(), airportsDto.getLatitude(), airportsDto.getName());
                    }
                    else
                        mGetOnAddress.setAddress("", "", "0", mServiceAirportDto.getCity_longitude(), mServiceAirportDto.getCity_latitude());
                }
            }
            else {
                // No service entry after fallback means no pickup defaults at all.
                mGetOnAddress.setAddress("", "", "0", "", "");
            }
        }
    }

    /** 时间 */
    public void onEventMainThread(TimeEvent event) {
        // Any TimeEvent partly resets the submit fragment and clears the chosen time.
        reset();
    }

    /** 重置时间 */
    public void onEventMainThread(ResetTime event) {
        // Only the time fragment is reset; the submit fragment is left as it is.
        if (mOrderDateTime != null)
            mOrderDateTime.reset();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Registration follows visibility so that, when this fragment sits beside others, only the
        // visible one reacts to shared city, address and time events. The submit fragment's lookup
        // may not have run yet, hence its null check.
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            // 车型传递注册
            if (submitOrderFragment != null)
                submitOrderFragment.registerEventBus();
        }
        else {// 注销接收器
            // Hiding the fragment stops it and its submit fragment from handling events until it
            // becomes visible again.
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            // 车型注销
            if (submitOrderFragment != null)
                submitOrderFragment.unRegisterEventBus();
        }
    }
}
