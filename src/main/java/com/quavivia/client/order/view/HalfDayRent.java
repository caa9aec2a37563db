/*
 * A half-day rent booking screen built from child fragments: a submit-order panel, a
 * pickup-address card, a date-time picker and a passenger card, each found by layout id. A city
 * arrives through a CityEvent or activate(), and initInputData loads that city's cached service
 * settings into the children, falling back to another city when there are none, then seeds the
 * pickup coordinates. The submit button checks the inputs, disables itself, shows an order-check
 * dialog, and then has submitOrder pack every field into a Bundle for SendOrder. A success opens
 * the tracking screen, while an error code goes to submitOrderFeatury, whose dialogs re-enable
 * submit. EventBus registration for this fragment and for the panel follows the user-visible hint.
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
import com.quavivia.client.common.beans.CityServiceDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.CarRentalActivity;
import com.quavivia.client.order.activities.OrderTrackingActivity;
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

/**
 * The host activity is cast to both BaseActivity (toasts, loading dialog) and CarRentalActivity
 * (base coordinates, city grid adapter), so any other host fails with ClassCastException at the
 * first cast.
 */
public class HalfDayRent extends Fragment implements OnActivate {
    /**
     * Passed to startActivityForResult when opening the tracking screen; onActivityResult finishes
     * the host only when this code comes back with result 8080.
     */
    public static final int REQUEST_CODE_CAR_HALF = 5002;
    private AQuery aq;
    private SubmitOrderFragment submitOrderFragment;
    /**
     * The child fragments stay null until initView runs from onViewCreated, which is why reset and
     * initInputData check them for null.
     */
    private GetOnAddress mGetOnAddress;
    private OrderDateTime mOrderDateTime;
    private OrderUser mOrderUser;
    /**
     * Assigned only when the "service" cache exists, so a missing cache keeps the previous city's
     * value; initInputData reads it right after each lookup to decide whether a fallback city is
     * needed.
     */
    private CityServiceDto allDto;
    private String mCityCode;
    private String mCityName;
    /**
     * Mirrors the user-visible hint; initInputData asks for a fresh location only while this is
     * true.
     */
    protected boolean isVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.order_frgm_half_day_rent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the inflated view, so later aq.id(R.id.submit) lookups resolve inside this
        // fragment's layout.
        aq = new AQuery(getActivity(), view);
        initView();
    }
    private void initView() {
        submitOrderFragment = (SubmitOrderFragment) getFragment(R.id.halfdayrent_submit_order_frgm);
        // setUserVisibleHint skips the panel while it is still null, so the visibility at creation
        // time is applied to the panel here.
        if(getUserVisibleHint()) {
            submitOrderFragment.registerEventBus();
        } else {
            submitOrderFragment.unRegisterEventBus();
        }
        // Seeds the panel with the city code stored under the encrypted "city_code" preference
        // before any CityEvent arrives.
        submitOrderFragment.setCityCode(ShareFavors.getInstance().getDecrypt("city_code"));
        submitOrderFragment.setButtonStatus(false);
        mGetOnAddress = (GetOnAddress) getFragment(R.id.halfdayrent_get_on_address_frgm);
        mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {
            @Override
            public void onSelectAddress() {
                // ACT_TAG 1004 is the type that onEventMainThread(AddressEvent) accepts, so the
                // chosen address returns as an AddressEvent, not through onActivityResult.
                Intent intent = new Intent(aq.getContext(),
                        ChooseAddressActivity.class);
                intent.putExtra("ACT_TAG", 1004);
                // LAT and LNG are added only when the card already holds coordinates; otherwise
                // the picker is started without them.
                if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()))
                    intent.putExtra("LAT", AMapUtil.getDouble(mGetOnAddress.getGet_on_latitude()));
                if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude()))
                    intent.putExtra("LNG", AMapUtil.getDouble(mGetOnAddress.getGet_on_longitude()));
                intent.putExtra("CITY_CODE", mCityCode);
                intent.putExtra("CITY_NAME", mCityName);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        });
        mOrderDateTime = (OrderDateTime) getFragment(R.id.halfdayrent_get_on_time_frgm);
        mOrderUser = (OrderUser) getFragment(R.id.halfdayrent_order_user_frgm);
        // Checks run in order: network, rule id, time, pickup street and coordinates, passenger
        // area and phone, then the stored "lng"/"lat" preferences. The first failure shows a toast
        // and leaves submit enabled.
        aq.id(R.id.submit).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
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
                if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.getonaddressisnull);
                    return;
                }
                if (TextUtils.isEmpty(mOrderUser.getPassenger_area()) || TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.passengerisnull);
                    return;
                }
                // This last check uses else rather than return, so the button is disabled only
                // when every check has passed.
                if (TextUtils.isEmpty(ShareFavors.getInstance().get("lng")) || TextUtils.isEmpty(ShareFavors.getInstance().get("lat"))) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(), R.string.passengeraddressisnull);
                } else {
                    // Disabled before the check dialog opens; each later outcome (negative click,
                    // success, or any error dialog) enables it again.
                    aq.id(R.id.submit).enabled(false);
                    // The positive and the final callbacks both lead to submitOrder; only the
                    // negative path ends without sending, and it just re-enables submit.
                    OrderViewDialogFragment.checkOrderView(getActivity(), mCityCode, mGetOnAddress.getGet_on_longitude(), mGetOnAddress.getGet_on_latitude(), mOrderDateTime.getCurrentDate(), submitOrderFragment.getCar_level(), submitOrderFragment.getPay_method(), new OrderViewDialogFragment.DialogFragmentClickImpl() {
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
        // A time picked in the date-time card goes to the panel and is also written back into the
        // card as its selected time.
        mOrderDateTime.setOnGetTime(new OnGetTime() {
            @Override
            public void onGetTime(String time) {
                submitOrderFragment.setTime(time);
                mOrderDateTime.setSelectedTime(time);
            }
        });
    }

    /**
     * Looks in the manager that owns this fragment first and then in the child manager, and
     * returns null if neither holds the id. Callers cast and use the result directly, so each id
     * must exist in one of them.
     */
    private Fragment getFragment(int id) {
        Fragment f = getFragmentManager().findFragmentById(id);
        if (f == null)
            f = getChildFragmentManager().findFragmentById(id);
        return f;
    }


    /**
     * Maps a SendOrder error code to a dialog. Every branch re-enables submit, in a button
     * listener or, for 5022, at once. 13018, 13013 and unknown codes share the fail layout: 13018
     * also resets the panel, the default also resets the time and clears time and driver, and
     * 13013 only closes.
     */
    private void submitOrderFeatury(String msg, int code) {
        switch (code) {
            case 13018:
                // Built non-cancelable, so the confirm button is the only way out and its
                // re-enable always runs. The custom layout is set on the window after show(), and
                // the views are then looked up in that window.
                AlertDialog dlg1 = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg1.show();
                Window window1 = dlg1.getWindow();
                window1.setContentView(R.layout.dialog_orderfail_layout);
                final Button btnConfirm0 = (Button) window1.findViewById(R.id.positiveButton);
                TextView title0 = (TextView) window1.findViewById(R.id.tv_order_fail_tips);
                title0.setText(msg);
                btnConfirm0.setText(R.string.confirm_r);
                btnConfirm0.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        submitOrderFragment.reset();
                        dlg1.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 13013:
                final AlertDialog dlg = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                final Button btnConfirm = (Button) window.findViewById(R.id.positiveButton);
                btnConfirm.setText(R.string.confirm_r);
                TextView title = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                title.setText(msg);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
                break;
            case 135001:
                // Two-button dialog: the first option opens RechargeActivity with "go_to_the_car"
                // set to "HalfDayRent", and the second only closes. 135002 differs only in its
                // button label.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msg, getResources().getString(R.string.pay_debt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "HalfDayRent");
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
            case 135002:
                UiUtil.showHaveArrearsDialog(aq.getContext(), msg, getResources().getString(R.string.recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "HalfDayRent");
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
            case 135003:
                // Three-button dialog: recharge, post an AccountEvent("", "2", "0", ""), or close.
                // Each of the three re-enables submit.
                UiUtil.showFaceToFaceOrRechargeMsgDialog(aq.getContext(), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "HalfDayRent");
                        startActivity(intent);
                        aq.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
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
            case 135004:
                // Three-button dialog: recharge, open CreditCardActivity, or close.
                UiUtil.showBindCardOrRechargeMsgDialog(aq.getContext(), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car", "HalfDayRent");
                        startActivity(intent);
                        aq.id(R.id.submit).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(aq.getContext(), CreditCardActivity.class);
                        startActivity(intent);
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
            case 135005:
                // The positive option posts the same AccountEvent as the second choice of 135003.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msg, getResources().getString(R.string.dangmianfu), new DialogInterface.OnClickListener() {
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
                // The positive option opens CreditCardActivity without extras.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msg, getResources().getString(R.string.bind_card), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(aq.getContext(), CreditCardActivity.class);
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
            // The only code handled without a dialog: a long toast, then the time card and the
            // panel's time and driver are cleared at once.
            case 5022:
                Toast.makeText(aq.getContext(), msg, Toast.LENGTH_LONG).show();
                mOrderDateTime.reset();
                submitOrderFragment.clearTimeAndDriver();
                aq.id(R.id.submit).enabled(true);
                break;
            // Handles every code not listed above, including the ones from the token path, which
            // has its own dialog in submitOrder.
            default:
                final AlertDialog failDig = new AlertDialog.Builder(aq.getContext())
                        .setCancelable(false).create();
                failDig.show();
                Window dig = failDig.getWindow();
                dig.setContentView(R.layout.dialog_orderfail_layout);
                final Button btn = (Button) dig.findViewById(R.id.positiveButton);
                TextView tvTips = (TextView) dig.findViewById(R.id.tv_order_fail_tips);
                tvTips.setText(msg);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        failDig.dismiss();
                        aq.id(R.id.submit).enabled(true);
                        mOrderDateTime.reset();
                        submitOrderFragment.clearTimeAndDriver();
                    }
                });
                break;
        }
    }

    /**
     * Clears the time card and calls the panel's halfReset, doing nothing for a child that does
     * not exist yet.
     */
    private void reset() {
        if (submitOrderFragment != null)
            submitOrderFragment.halfReset();
        if (mOrderDateTime != null)
            mOrderDateTime.reset();
    }

    /**
     * TimeEvent and ResetTime both lead to the same reset.
     */
    public void onEventMainThread(TimeEvent event) {
        reset();
    }

    public void onEventMainThread(AddressEvent event) {
        // Only type 1004 is handled, the tag the pickup picker is started with; events with other
        // types are ignored.
        if (event.getType() == 1004) {
            // String concatenation turns a null accuracy into the text "null"; the coordinates
            // become text through String.valueOf, so 31.2304 becomes "31.2304".
            String address_accurate = event.getAddress_accurate() + "";
            String address = event.getAddress();
            String street = event.getStreet();
            String get_on_longitude = String.valueOf(event.getLng());
            String get_on_latitude = String.valueOf(event.getLat());
            // The card and the panel get the same coordinates, so what the panel works with
            // matches what submitOrder later sends.
            mGetOnAddress.setAddress(address, street, address_accurate, get_on_longitude, get_on_latitude);
            submitOrderFragment.setGetOnAddress(get_on_longitude, get_on_latitude, address);
        }
    }


    /**
     * Each SendOrder callback first dismisses the loading dialog that the last line of this method
     * shows after sendOrder is called.
     */
    private void submitOrder() {
        SendOrder orderUtils = new SendOrder() {
            @Override
            public void onOrderTokenExceptResponse(String error_msg, int error_code) {
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                // A token failure shows the plain fail dialog, and its button only re-enables
                // submit, leaving every input as it was.
                final AlertDialog dlg = new AlertDialog.Builder(getActivity())
                        .setCancelable(false).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                final Button btnConfirm = (Button) window.findViewById(R.id.positiveButton);
                TextView title = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                title.setText(error_msg);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aq.id(R.id.submit).enabled(true);
                    }
                });
            }

            @Override
            public void onSendOrderExceptResponse(String error_msg, int error_code) {
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                // Errors from the send itself go through the code-based handling.
                submitOrderFeatury(error_msg, error_code);
            }

            @Override
            public void onSendOrderSuccessResponse(String orderRequestId) {
                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                // On success submit is re-enabled, and the tracking screen receives the request id
                // under "UserOrder" with from_tag "CarRentalActivity".
                aq.id(R.id.submit).enabled(true);
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", orderRequestId);
                bundle.putString("from_tag", "CarRentalActivity");
                Intent intent = new Intent(getActivity(),
                        OrderTrackingActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, REQUEST_CODE_CAR_HALF);
            }
        };
        // The take coordinates come from the host's base location, not from the chosen pickup
        // point.
        String lat_base_from = ((CarRentalActivity) getActivity()).getLatBase();
        String lon_base_from = ((CarRentalActivity) getActivity()).getLonBase();

        Bundle bundle = new Bundle();
        bundle.putString("RuleId", submitOrderFragment.getRuleId());
        bundle.putString("FromPoiName", mGetOnAddress.getAddress());
        bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street());
        // Pickup coordinates are sent only with a street; the submit checks already require one,
        // so on that path they are always present.
        if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())) {
            bundle.putString("GetOnLongitude", "");
            bundle.putString("GetOnLatitude", "");
        } else {
            bundle.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());
            bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());
        }
        // All drop-off fields are sent as empty strings; this screen collects no destination.
        bundle.putString("OrderSource", "2");
        bundle.putString("PassengerArea", mOrderUser.getPassenger_area());
        bundle.putString("PassengerPhone", mOrderUser.getPassenger_phone());
        bundle.putString("TakeLongitude", lon_base_from);
        bundle.putString("TakeLatitude", lat_base_from);
        bundle.putString("PayMethod", submitOrderFragment.getPay_method());
        bundle.putString("BookTime", mOrderDateTime.getCurrentDate());
        bundle.putString("ToPoiName", "");
        bundle.putString("GetOffAddress", "");
        bundle.putString("GetOffLongitude", "");
        bundle.putString("GetOffLatitude", "");
        bundle.putString("PassengerName", mOrderUser.getPassenger_name());
        bundle.putString("FromAddressSupplement", "");
        bundle.putString("Note", submitOrderFragment.getComment());
        bundle.putString("CouponCode", submitOrderFragment.getCoupon_code());
        bundle.putString("DeptId", submitOrderFragment.getDept_id());
        bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());
        bundle.putString("CarLevelId", submitOrderFragment.getCar_level());
        bundle.putString("driver_id", submitOrderFragment.getDriver_id());
        // nice_driver is the only integer extra; every other field is a string.
        bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());
        bundle.putString("from_address_accurate", mGetOnAddress.getAccurate());
        bundle.putString("to_address_accurate", "");
        orderUtils.sendOrder(bundle);
        ((BaseActivity) getActivity()).loadingDialogShowOrder(false);
    }

    /**
     * Reads the cached ServiceAllDto under "service" and picks the service of type 7 for the given
     * city. When one is found, it sets the time card's start and end limits and the panel's car
     * list and service id. With a cache but no match, allDto becomes null; with no cache, it is
     * left unchanged.
     */
    public void ServiceHalfDayRentChange(String cityCode) {
        ServiceAllDto serviceDtos = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceDtos != null) {
            allDto = ServiceGlobal.getServiceByType(serviceDtos, 7, cityCode);// 半日租服务
            if (allDto != null) {
                mOrderDateTime.setStartTime(allDto.getMin_time());
                mOrderDateTime.setEndTime(allDto.getMax_time());
                submitOrderFragment.setCarList(allDto.getCar_list());
                submitOrderFragment.setServiceId(allDto.getId());
            }
        }
    }

    /**
     * Runs on every city change: it clears the panel's addresses and service type and the
     * passenger card, resolves a city that has service, resets the panel, and then seeds the
     * pickup location.
     */
    private void initInputData(String cityCode, String cityName, String cityLat, String cityLon) {
        if (submitOrderFragment != null) {
            submitOrderFragment.setService_type("7");//半日租
            submitOrderFragment.setGetOnAddress("", "", "");
            submitOrderFragment.setGetOffAddress("", "", "");
        }
        if (mOrderUser != null) {
            mOrderUser.reset();
        }

        mCityCode = cityCode;
        mCityName = cityName;
        ServiceHalfDayRentChange(mCityCode);
        // Fallback example: a CityEvent for city A with no service and an adapter whose first city
        // is B sets mCityCode to B and looks again. ResponseCityEvent(B, name) is posted only if B
        // has service, so listeners learn which city is really used.
        if (allDto == null) {
            if (((CarRentalActivity) getActivity()).getCitiesGridAdapter().getCount() > 0) {
                mCityCode = ((CarRentalActivity) getActivity()).getCitiesGridAdapter().getItem(0).getCode();
                mCityName = ((CarRentalActivity) getActivity()).getCitiesGridAdapter().getItem(0).getName();
            } else {
                mCityCode = getResources().getString(R.string.default_citycode);
                mCityName = getResources().getString(R.string.default_cityname);
            }
            ServiceHalfDayRentChange(mCityCode);
            if (allDto != null) {
                EventBus.getDefault().post(new ResponseCityEvent(mCityCode, mCityName));
            }
        }

        if (submitOrderFragment != null)
            submitOrderFragment.setCityCode(mCityCode);
        // The panel is reset after it receives the resolved city code, so its reset applies to
        // that city.
        if (submitOrderFragment != null)
            submitOrderFragment.reset();
        if (mOrderDateTime != null)
            submitOrderFragment.setTime(mOrderDateTime.getCurrentDate());

        // The resolved city is compared with the host's base city code to choose where the pickup
        // point starts.
        String selected_cityCode = ((CarRentalActivity) getActivity()).getCityCodeBase();
        String lat_base_from = ((CarRentalActivity) getActivity()).getLatBase();
        String lon_base_from = ((CarRentalActivity) getActivity()).getLonBase();
        if (mCityCode.equals(selected_cityCode)) {
            // When the "service_from_city_list" preference holds its own key, pickup and drop-off
            // start at the base coordinates with accuracy "0". Otherwise a location lookup is
            // started, and only while the fragment is visible.
            if (ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list")) {

                if (mGetOnAddress != null)
                    mGetOnAddress.setAddress("", "", "0", lon_base_from, lat_base_from);
                if (submitOrderFragment != null)
                    submitOrderFragment.setGetOnAddress(lon_base_from, lat_base_from, "");
                if (submitOrderFragment != null)
                    submitOrderFragment.setGetOffAddress(lon_base_from, lat_base_from, "");
            } else {
                if (isVisible)
                    GetCurrentAddress.getInstance(getActivity()).getLocation();
            }
        } else {
            // For any other city, the pickup card and the panel start at the coordinates passed in
            // with the event.
            if (mGetOnAddress != null)
                mGetOnAddress.setAddress("", "", "0", cityLon, cityLat);
            if (submitOrderFragment != null)
                submitOrderFragment.setGetOnAddress(cityLon, cityLat, "");
            if (submitOrderFragment != null)
                submitOrderFragment.setGetOffAddress(cityLon, cityLat, "");
        }
    }

    /**
     * Follows the same path as activate, driven by the bus instead of the host.
     */
    public void onEventMainThread(CityEvent event) {
        initInputData(event.getCityCode(), event.getCityName(), event.getCityLat(), event.getCityLon());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Checked first because losing visibility may already have unregistered this fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void activate(Object bundle) {
        // A null argument is ignored; any other value must be a CityEvent, or the cast throws.
        if (bundle == null)
            return;
        CityEvent event = (CityEvent) bundle;
        initInputData(event.getCityCode(), event.getCityName(), event.getCityLat(), event.getCityLon());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 8080 from the tracking screen closes the host; other results leave this
        // screen open.
        if (requestCode == REQUEST_CODE_CAR_HALF && resultCode == 8080) {
            getActivity().finish();
        }
    }

    public void onEventMainThread(ResetTime resetTime) {
        reset();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Read after the super call, so isVisible always equals isVisibleToUser.
        if (getUserVisibleHint()) {
            isVisible = true;
        } else {
            isVisible = false;
        }
        // This fragment and the panel receive bus events only while visible, which keeps hidden
        // tabs from reacting to city, address and time events meant for the visible one.
        if (isVisibleToUser) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            if(submitOrderFragment!=null)
            submitOrderFragment.registerEventBus();
        } else {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if(submitOrderFragment!=null)
                submitOrderFragment.unRegisterEventBus();
        }
    }
}
