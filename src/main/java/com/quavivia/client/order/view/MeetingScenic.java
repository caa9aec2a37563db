/*
 * Collects a ride order to a scenic spot and submits it, with one screen split into fragments for
 * pick-up, drop-off, booking time, passenger and order options, all looked up by id in initView.
 * The host calls activate with a ScenicListDto; that resolves a city that has service type 15,
 * loads the time window and car list, and fills the drop-off from the spot's coordinates. Address
 * pickers answer through EventBus AddressEvents, and subscription follows the page's visibility.
 * Tapping submit runs a fixed chain of checks, then a preview dialog, then SendOrder, whose
 * callbacks route failure codes to dialogs. Those dialogs re-enable the submit button.
 */
package com.quavivia.client.order.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.quavivia.client.order.event.CityEvent;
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
 * The host activity must be both a BaseActivity (toasts, loading dialog) and a
 * ScenicSpotLineActivity (city and coordinate getters), since the code casts getActivity() to each
 * without checking.
 */
public class MeetingScenic extends Fragment implements OnActivate {
    /**
     * onActivityResult finishes the host activity only when this request comes back with result
     * code 8080.
     */
    public final static int REQUEST_CODE_SCENIC_MEET = 6001;//跳转到订单追踪页面的请求码

    private static final String TAG = "MeetingScenic";
    /**
     * Assigned in initView from the layout. Event handlers and activate may run before then, so
     * most uses outside initView check it for null first.
     */
    private SubmitOrderFragment submitOrderFragment;
    private GetOnAddress mGetOnAddress;
    private GetOffAddress mGetOffAddress;
    private OrderDateTime mOrderDateTime;
    private OrderUser mOrderUser;
    private AQuery aq;
    /**
     * Set only by activate. ServiceScenicChange reads its single_service id, so it must be set
     * before that lookup runs.
     */
    private ScenicListDto scenicDto;
    /**
     * Set in activate, either from the host's selected city or from a fallback city. Both pickers
     * and the preview dialog get these values.
     */
    private String mCityCode, mCityName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The check stops a second registration when setUserVisibleHint(true) has already
        // subscribed this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return inflater.inflate(R.layout.order_frm_meeting_scenic, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds AQuery to this fragment's root view, so aq.id(...) finds the submit button in this
        // layout. aq.getContext() serves as the Context for intents, dialogs and toasts.
        aq = new AQuery(getActivity(), view);
        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // The cast assumes the layout holds a SubmitOrderFragment under this id. If getFragment
        // returns null, the next line fails.
        submitOrderFragment = (SubmitOrderFragment) getFragment(R.id.meeting_submit_order_frgm);
        // setUserVisibleHint may run before this method, while submitOrderFragment was still null.
        // Here the submit fragment's bus subscription is made to match the visibility this
        // fragment already has.
        if (this.getUserVisibleHint()) {
            submitOrderFragment.registerEventBus();
        } else {
            submitOrderFragment.unRegisterEventBus();
        }
        // A first city code from the decrypted preference. activate later replaces it with the
        // city it resolves.
        submitOrderFragment.setCityCode(ShareFavors.getInstance().getDecrypt("city_code"));
        // The submit fragment starts with its button state set to false.
        submitOrderFragment.setButtonStatus(false);

        mGetOnAddress = (GetOnAddress) getFragment(R.id.meeting_get_on_address_frgm_scenic);
        if (mGetOnAddress != null) {
            mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {
                @Override
                public void onSelectAddress() {
                    Intent intent = new Intent(aq.getContext(), ChooseAddressActivity.class);
                    // onEventMainThread(AddressEvent) takes type 1004 as the pick-up point, so the
                    // chosen address comes back there.
                    intent.putExtra("ACT_TAG", 1004);

                    // Coordinates are sent only when the pick-up point has them, so the picker
                    // opens without LAT or LNG on a first pick.
                    if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude())) {
                        intent.putExtra("LAT", AMapUtil.getDouble(mGetOnAddress.getGet_on_latitude()));
                    }
                    if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                        intent.putExtra("LNG", AMapUtil.getDouble(mGetOnAddress.getGet_on_longitude()));
                    }
                    // The city code and name go to the picker together with the coordinates. Both
                    // stay null until activate has run.
                    intent.putExtra("CITY_CODE", mCityCode);
                    intent.putExtra("CITY_NAME", mCityName);
                    startActivity(intent); //启动
                    // The picker slides in from the bottom. An exit animation of 0 leaves this
                    // screen without one.
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });
        }
        mGetOffAddress = (GetOffAddress) getFragment(R.id.meeting_get_off_address_frgm_scenic);
        if (mGetOffAddress != null) {
            mGetOffAddress.setOnSelectAddress(new OnSelectAddress() {
                @Override
                public void onSelectAddress() {
                    Intent intent = new Intent(aq.getContext(), ScenicDownPointActivity.class);
                    // 1005 is the type that onEventMainThread(AddressEvent) applies to the
                    // drop-off fragment and its order values.
                    intent.putExtra("ACT_TAG", 1005);
                    if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude())) {
                        intent.putExtra("LAT", AMapUtil.getDouble(mGetOffAddress.getGet_off_latitude()));
                    }
                    if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                        intent.putExtra("LNG", AMapUtil.getDouble(mGetOffAddress.getGet_off_longitude()));
                    }
                    intent.putExtra("CITY_CODE", mCityCode);
                    intent.putExtra("CITY_NAME", mCityName);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });
        }
        // These two are used without a null check, so setOnGetTime below and the submit checks
        // need both to be in the layout.
        mOrderDateTime = (OrderDateTime) getFragment(R.id.meeting_get_on_time_frgm_scenic);
        mOrderUser = (OrderUser) getFragment(R.id.meeting_order_user_frgm_scenic);

        // NoDoubleClickListener stands between the tap and onNoDoubleClick. The body runs a chain
        // of checks in a fixed order, and only the first failing one shows its toast.
        aq.id(R.id.submit).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Example: the network is up and a rule id exists but no time is picked, so only
                // the timeisnull toast appears. The pick-up, drop-off, passenger and stored
                // lat/lng checks are not reached.
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.network_unable);
                } else if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.ruleidisnull);
                } else if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.timeisnull);
                } else if (TextUtils.isEmpty(mGetOnAddress.getAddress())
                        || TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude())
                        || TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.getonaddressisnull);
                } else if (TextUtils.isEmpty(mGetOffAddress.getAddress())
                        || TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude())
                        || TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.getoffaddressisnull);
                } else if (TextUtils.isEmpty(mOrderUser.getPassenger_area())
                        || TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.passengerisnull);
                } else if (TextUtils.isEmpty(ShareFavors.getInstance().get("lng"))
                        || TextUtils.isEmpty(ShareFavors.getInstance().get("lat"))) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.passengeraddressisnull);
                } else {
                    // The button is turned off before the preview opens so a second order cannot
                    // start. doNegativeClick, or a SendOrder callback reached through submitOrder,
                    // turns it back on.
                    aq.id(R.id.submit).enabled(false);
                    // The preview gets the resolved city, the pick-up coordinates, the booking
                    // time, the car level and the pay method. Both doPositiveClick and doFinal
                    // place the order the same way.
                    OrderViewDialogFragment.checkOrderView(getActivity(), mCityCode,
                            mGetOnAddress.getGet_on_longitude(), mGetOnAddress.getGet_on_latitude(),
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
                                    aq.id(R.id.submit).enabled(true);
                                }
                            });
                }
            }
        });
        // When the user picks a time, it goes to the submit fragment and is also stored as the
        // picker's own selected time, so the two hold the same value.
        mOrderDateTime.setOnGetTime(new OnGetTime() {
            @Override
            public void onGetTime(String time) {
                submitOrderFragment.setTime(time);
                mOrderDateTime.setSelectedTime(time);
            }
        });
    }

    /**
     * 重置界面
     */
    private void reset() {
        // This is reached from the TimeEvent handler. Registration happens in onCreateView, before
        // initView assigns these fields, so both may still be null.
        if (submitOrderFragment != null) {
            submitOrderFragment.halfReset();
        }
        if (mOrderDateTime != null) {
            mOrderDateTime.reset();
        }
    }

    /**
     * 下单
     */
    private void submitOrder() {
        // Each of the three callbacks dismisses the loading dialog opened at the end of this
        // method. Only the success callback turns the submit button back on at once. The failure
        // callbacks leave that to a dialog button.
        SendOrder order = new SendOrder() {
            @Override
            public void onOrderTokenExceptResponse(String msgTip, int error) {//请求token时异常处理
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                // The dialog cannot be cancelled, so the only way out is its positive button,
                // which also turns submit back on.
                final AlertDialog dlg = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg.show();
                Window window = dlg.getWindow();
                // The dialog's window gets the shared order-fail layout. The button and tip text
                // are then found in that layout by id.
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button button = (Button) window.findViewById(R.id.positiveButton);
                TextView tvTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(msgTip);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
            }

            @Override
            public void onSendOrderExceptResponse(String msgTip, int error) {//创建订单时异常信息处理
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                submitOrderFeatury(msgTip, error);
            }

            @Override
            public void onSendOrderSuccessResponse(String data) {
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                // The button is turned back on before leaving, so it works if the user returns to
                // this screen.
                aq.id(R.id.submit).enabled(true);
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", data);
                // from_tag holds a fixed string that the tracking page receives together with the
                // order data.
                bundle.putString("from_tag", "ScenicSpotListActivity");//从哪里下单过来
                Intent intent = new Intent(aq.getContext(),
                        OrderTrackingActivity.class);
                intent.putExtras(bundle);
                // Starting from the fragment rather than the activity sends the result back to
                // this fragment's onActivityResult under REQUEST_CODE_SCENIC_MEET.
                MeetingScenic.this.startActivityForResult(intent, REQUEST_CODE_SCENIC_MEET);
            }
        };
        // Every value goes into a Bundle under a string key, and SendOrder.sendOrder receives the
        // whole Bundle. Renaming a key changes what that call receives.
        Bundle bundle = new Bundle();
        bundle.putString("RuleId", submitOrderFragment.getRuleId());
        bundle.putString("FromPoiName", mGetOnAddress.getAddress());
        bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street());
        // Pick-up coordinates are sent only when the pick-up has an address name. Otherwise both
        // go as empty strings.
        if (TextUtils.isEmpty(mGetOnAddress.getAddress())) {//上车点信息
            bundle.putString("GetOnLongitude", "");
            bundle.putString("GetOnLatitude", "");
        } else {
            bundle.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());
            bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());
        }
        bundle.putString("OrderSource", "2");
        bundle.putString("PassengerArea", mOrderUser.getPassenger_area());
        bundle.putString("PassengerPhone", mOrderUser.getPassenger_phone());
        // TakeLongitude and TakeLatitude come from the host's selected city, not from the pick-up
        // point.
        bundle.putString("TakeLongitude", ((ScenicSpotLineActivity) getActivity()).selectedCityLon());
        bundle.putString("TakeLatitude", ((ScenicSpotLineActivity) getActivity()).selectedCityLat());
        bundle.putString("PayMethod", submitOrderFragment.getPay_method());
        bundle.putString("BookTime", mOrderDateTime.getCurrentDate());

        bundle.putString("ToPoiName", mGetOffAddress.getAddress());//下车点信息
        bundle.putString("GetOffAddress", mGetOffAddress.getGet_off_street());
        // The drop-off follows the same rule: coordinates only with an address name, otherwise
        // empty strings.
        if (TextUtils.isEmpty(mGetOffAddress.getAddress())) {
            bundle.putString("GetOffLongitude", "");
            bundle.putString("GetOffLatitude", "");
        } else {
            bundle.putString("GetOffLongitude", mGetOffAddress.getGet_off_longitude());
            bundle.putString("GetOffLatitude", mGetOffAddress.getGet_off_latitude());
        }
        bundle.putString("PassengerName", mOrderUser.getPassenger_name());
        bundle.putString("FromAddressSupplement", "");
        bundle.putString("Note", submitOrderFragment.getComment());
        bundle.putString("IsInvoice", "2");
        bundle.putString("IsRemind", "1");
        bundle.putString("CouponCode", submitOrderFragment.getCoupon_code());
        bundle.putString("DeptId", submitOrderFragment.getDept_id());
        bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());
        bundle.putString("CarLevelId", submitOrderFragment.getCar_level());
        bundle.putString("driver_id", submitOrderFragment.getDriver_id());
        // nice_driver is the only int value in the Bundle. Every other value is a String.
        bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());
        bundle.putString("from_address_accurate", mGetOnAddress.getAccurate());
        bundle.putString("to_address_accurate", mGetOffAddress.getAccurate());
        // Adding "" makes the estimate a string whatever type getEstimateAmount returns.
        bundle.putString("estimate_amount", submitOrderFragment.getEstimateAmount() + "");
        bundle.putString("estimate_mileage", submitOrderFragment.getEstimateMileage());
        bundle.putString("estimate_time", submitOrderFragment.getEstimateTime());
        // The loading dialog is opened right after sendOrder is called, and the callbacks above
        // dismiss it.
        order.sendOrder(bundle);
        ((BaseActivity) getActivity()).loadingDialogShowOrder(false);
    }

    /**
     * 点击提交按钮处理各种错误码展示窗口
     *
     * @param msgTip
     * @param error
     */
    private void submitOrderFeatury(String msgTip, int error) {
        // Picks the dialog by failure code. Each branch turns the submit button back on, either at
        // once or when a dialog button is pressed. Some branches also clear parts of the form.
        final AlertDialog dlg;
        Button button;
        TextView tvTips;
        Window window;
        switch (error) {
            // A single-button dialog with the confirm_r label. Confirming only closes it and turns
            // the submit button back on.
            case 13013:
                dlg = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg.show();
                window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                button = (Button) window.findViewById(R.id.positiveButton);
                button.setText(R.string.confirm_r);
                tvTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(msgTip);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
                break;
            // Same dialog as 13013, but confirming also calls reset() on the submit fragment
            // before the button is turned back on.
            case 13018:
                dlg = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg.show();
                window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                button = (Button) window.findViewById(R.id.positiveButton);
                button.setText(R.string.confirm_r);
                tvTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(msgTip);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitOrderFragment.reset();
                        dlg.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
                break;
            // A toast, not a dialog. The time picker and the submit fragment's time and driver are
            // cleared at once, so a new time must be picked before retrying.
            case 5022:
                Toast.makeText(aq.getContext(), msgTip, Toast.LENGTH_LONG).show();
                mOrderDateTime.reset();
                submitOrderFragment.clearTimeAndDriver();
                aq.id(R.id.submit).enabled(true);
                break;
            case 135001://账号欠费，弹窗，有还款按钮
                // The positive button opens RechargeActivity with go_to_the_car set to this
                // class's name. Both buttons close the dialog and turn submit back on.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msgTip, getResources().getString(R.string.pay_debt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MeetingScenic");
                        startActivity(intent);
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
            case 135002://弹窗，有充值按钮
                // Same two-button dialog as 135001, only the positive label differs (recharge).
                UiUtil.showHaveArrearsDialog(aq.getContext(), msgTip, getResources().getString(R.string.recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MeetingScenic");
                        startActivity(intent);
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
            case 135003://充值或当面付选择框
                // A three-button dialog. The recharge button opens RechargeActivity, the
                // face-to-face button posts an AccountEvent on the bus, and cancel only closes the
                // dialog.
                UiUtil.showFaceToFaceOrRechargeMsgDialog(aq.getContext(), msgTip, new DialogInterface.OnClickListener() {//显示充值
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "MeetingScenic");
                        startActivity(intent);
                        aq.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {//显示当面付
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Sends AccountEvent("", "2", "0", ""), the same event that case 135005
                        // posts, to whatever subscribes to it.
                        EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                        aq.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {//取消
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 135004://提示用户充值或者绑定信用卡
                // Three buttons: recharge opens RechargeActivity, bind card opens
                // CreditCardActivity, and cancel only closes the dialog.
                UiUtil.showBindCardOrRechargeMsgDialog(aq.getContext(), msgTip, new DialogInterface.OnClickListener() {//是充值按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent rechargeIntent = new Intent(aq.getContext(), RechargeActivity.class);
                        rechargeIntent.putExtra("go_to_the_car", "MeetingScenic");
                        startActivity(rechargeIntent);
                        aq.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {//是绑定信用卡按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent bindCardIntent = new Intent(aq.getContext(), CreditCardActivity.class);
                        startActivity(bindCardIntent);
                        aq.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {//取消按钮
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 135005://弹窗，有当面付按钮
                // The positive button, labelled dangmianfu, posts the same AccountEvent as the
                // face-to-face choice in 135003.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msgTip, getResources().getString(R.string.dangmianfu),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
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
            case 135006:
                // The positive button, labelled bind_card, opens CreditCardActivity. Neither
                // button changes the form.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msgTip, getResources().getString(R.string.bind_card),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent bindCardIntent = new Intent(aq.getContext(), CreditCardActivity.class);
                                startActivity(bindCardIntent);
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
            default:
                // Used for any code not listed above. The dialog matches the 13013 one, except
                // that confirming also clears the booking time and driver, as case 5022 does.
                dlg = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg.show();
                window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                button = (Button) window.findViewById(R.id.positiveButton);
                tvTips = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(msgTip);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aq.id(R.id.submit).enabled(true);
                        mOrderDateTime.reset();
                        submitOrderFragment.clearTimeAndDriver();
                    }
                });
                break;
        }
    }

    /**
     * Looks first in the manager that holds this fragment and then in its child manager. Returns
     * null if neither has a fragment under viewId.
     */
    private Fragment getFragment(int viewId) {
        Fragment frg = getFragmentManager().findFragmentById(viewId);
        if (frg == null) {
            frg = getChildFragmentManager().findFragmentById(viewId);
        }
        return frg;
    }

    /**
     * 城市变更事件
     *
     * @param cityEvent
     */
    public void onEventMainThread(CityEvent cityEvent) {
        activate(null);
    }

    /**
     * 设置事件
     *
     * @param addressEvent
     */
    public void onEventMainThread(AddressEvent addressEvent) {
        // Logs each AddressEvent received, before its type is checked.
        Log.i(TAG, "=========onEventMainThread===");
        // Pick-up results (type 1004, as sent by the pick-up selector) and the drop-off stop
        // (type 1005, from ScenicDownPointActivity) are handled. Any other type is ignored.
        if (addressEvent.getType() == 1004) {
            // Adding "" turns the accuracy value into a string whatever its type. mGetOnAddress
            // stores it and sends it as from_address_accurate.
            String from_address_accurate = addressEvent.getAddress_accurate() + "";
            String from_address = addressEvent.getAddress();
            String from_address_street = addressEvent.getStreet();
            // Longitude and latitude are kept as strings, because the address fragments and the
            // order Bundle work with string coordinates.
            String from_address_lng = String.valueOf(addressEvent.getLng());
            String from_address_lat = String.valueOf(addressEvent.getLat());
            if (mGetOnAddress != null) {
                mGetOnAddress.setAddress(from_address, from_address_street, from_address_accurate, from_address_lng, from_address_lat);
            }
            if (submitOrderFragment != null) {
                // The submit fragment receives longitude, latitude and then the address name. The
                // drop-off and activate calls use the same order.
                submitOrderFragment.setGetOnAddress(from_address_lng, from_address_lat, from_address);
            }
        }
        // A separate if rather than else-if. An event has only one type, so at most one of the two
        // branches runs.
        if (addressEvent.getType() == 1005) {
            String to_address_lng = String.valueOf(addressEvent.getLng());
            String to_address_lat = String.valueOf(addressEvent.getLat());
            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress(addressEvent.getAddress(), addressEvent.getStreet(), addressEvent.getAddress_accurate() + "", to_address_lng, to_address_lat);
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOffAddress(to_address_lng, to_address_lat, addressEvent.getAddress());
            }
        }
    }

    /**
     * 改变城市后或者重置，重置服务列表
     *
     * @param cityCode
     */
    public void ServiceScenicChange(String cityCode) {
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (submitOrderFragment != null) {
            // The car list is cleared first, so a failed lookup leaves no cars from an earlier
            // city.
            submitOrderFragment.setCarList(new ArrayList<>(0));
        }
        // If nothing is cached, allDto is not assigned here and keeps its earlier value.
        if (serviceAllDto != null) {
            allDto = ServiceGlobal.getServiceByTypeAndId(serviceAllDto, 15, Integer.parseInt(scenicDto.getSingle_service()), cityCode);
            if (allDto != null) {
                if (mOrderDateTime != null) {
                    // The time picker is limited to the service's min_time and max_time.
                    mOrderDateTime.setStartTime(allDto.getMin_time());
                    mOrderDateTime.setEndTime(allDto.getMax_time());
                }
                if (submitOrderFragment != null) {
                    submitOrderFragment.setCarList(allDto.getCar_list());
                    submitOrderFragment.setServiceId(allDto.getId());
                }
            }
        }
    }

    /**
     * Written by ServiceScenicChange. activate treats null as "no scenic service in this city" and
     * then tries a fallback city.
     */
    private CityServiceDto allDto = null;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView. The visibility toggle in setUserVisibleHint
        // can also register or unregister in between.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void activate(Object obj) {
        // A null argument returns right away and changes nothing.
        if (obj == null) return;
        scenicDto = (ScenicListDto) obj;
        if (submitOrderFragment != null) {
            // Matches the service type 15 that ServiceScenicChange looks up.
            submitOrderFragment.setService_type("15");
            submitOrderFragment.setGetOnAddress("", "", "");
            submitOrderFragment.setGetOffAddress("", "", "");
        }
        if (mOrderUser != null) {
            mOrderUser.reset();
        }
        // The city for service comes from the x-suffixed getters. selectedCityCode below is a
        // separate value that the code compares against.
        mCityCode = ((ScenicSpotLineActivity) getActivity()).selectedCityCodex();
        mCityName = ((ScenicSpotLineActivity) getActivity()).selectedCityNamex();
        // Example: the selected city has no type 15 service, so allDto is null. mCityCode becomes
        // the first entry of getCities(), or the default resource if the list is empty, and the
        // lookup runs once more.
        ServiceScenicChange(mCityCode);
        if (allDto == null) {
            if (((ScenicSpotLineActivity) getActivity()).getCities().size() > 0) {
                mCityCode = ((CityCDto) ((ScenicSpotLineActivity) getActivity()).getCities().get(0)).getCode();
                mCityName = ((CityCDto) ((ScenicSpotLineActivity) getActivity()).getCities().get(0)).getName();
            } else {
                mCityCode = getResources().getString(R.string.default_citycode);
                mCityName = getResources().getString(R.string.default_cityname);
            }
            ServiceScenicChange(mCityCode);
            // ResponseCityEvent is posted only when the fallback city has service. If it has none,
            // mCityCode keeps the fallback value and nothing is posted.
            if (allDto != null) {
                EventBus.getDefault().post(new ResponseCityEvent(mCityCode, mCityName));//通知其他fragment同步城市
            }
        }
        // The submit fragment gets the city code first, and reset() runs only after that.
        if (submitOrderFragment != null) {
            submitOrderFragment.setCityCode(mCityCode);
        }
        if (submitOrderFragment != null) {
            submitOrderFragment.reset();
        }
        if (mOrderDateTime != null) {
            mOrderDateTime.reset();
        }

        // The resolved city is compared with selectedCityCode, which the existing comment calls
        // the user's current city. The result decides where the pick-up point starts.
        String selectCode = ((ScenicSpotLineActivity) getActivity()).selectedCityCode();//用户当前城市code
        if (mCityCode.equals(selectCode)) {//存在同一个城市
            // When the "service_from_city_list" preference holds that same string, the pick-up is
            // set to the selected city's coordinates with no name and accuracy "0". Otherwise a
            // location lookup is started.
            if (ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list")) {//从城市列表跳转过来
                if (mGetOnAddress != null) {
                    mGetOnAddress.setAddress("", "", "0",
                            ((ScenicSpotLineActivity) getActivity()).selectedCityLon(),
                            ((ScenicSpotLineActivity) getActivity()).selectedCityLat());
                }
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOnAddress(((ScenicSpotLineActivity) getActivity()).selectedCityLon(),
                            ((ScenicSpotLineActivity) getActivity()).selectedCityLat(), "");
                }
                if (mGetOffAddress != null) {
                    // The spot's to_address_name is used as both name and street. The submit
                    // fragment is given the spot's getName() instead.
                    mGetOffAddress.setAddress(scenicDto.getTo_address_name(), scenicDto.getTo_address_name(), "0",
                            scenicDto.getLongitude(), scenicDto.getLatitude());
                }
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOffAddress(scenicDto.getLongitude(), scenicDto.getLatitude(), scenicDto.getName());
                }
            } else {
                // Only the location lookup starts here. The pick-up fields are not set in this
                // branch.
                GetCurrentAddress.getInstance(getActivity()).getLocation();//定位
                if (mGetOffAddress != null) {
                    mGetOffAddress.setAddress(scenicDto.getTo_address_name(), scenicDto.getTo_address_name(), "0",
                            scenicDto.getLongitude(), scenicDto.getLatitude());
                }
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOffAddress(scenicDto.getLongitude(), scenicDto.getLatitude(), scenicDto.getName());
                }
            }
        } else {
            // For any other city, the pick-up uses the x-suffixed coordinates with no name. The
            // drop-off is set exactly as in the branches above.
            if (mGetOnAddress != null) {
                mGetOnAddress.setAddress("", "", "0",
                        ((ScenicSpotLineActivity) getActivity()).selectedCityLonx(),
                        ((ScenicSpotLineActivity) getActivity()).selectedCityLatx());
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOnAddress(((ScenicSpotLineActivity) getActivity()).selectedCityLonx(),
                        ((ScenicSpotLineActivity) getActivity()).selectedCityLatx(), "");
            }
            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress(scenicDto.getTo_address_name(), scenicDto.getTo_address_name(), "0",
                        scenicDto.getLongitude(), scenicDto.getLatitude());
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOffAddress(scenicDto.getLongitude(), scenicDto.getLatitude(), scenicDto.getName());
            }
        }
    }

    /**
     * 消息处理
     *
     * @param timeEvent
     */
    public void onEventMainThread(TimeEvent timeEvent) {
        // Any TimeEvent clears part of the submit fragment (halfReset) and the time picker,
        // through the null-safe reset().
        reset();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and results fall through to the superclass call only.
        if (requestCode == REQUEST_CODE_SCENIC_MEET && resultCode == 8080) {
            getActivity().finish();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the visible instance stays subscribed, for its own AddressEvent, CityEvent and
        // TimeEvent handlers and for its submit fragment's handlers. Hidden instances stop
        // receiving picker results.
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
