/*
 * Runs the station send-off ordering screen. The user picks a pick-up address, a drop-off station,
 * a booking time and a passenger. A submit click validates these, shows a preview check, sends the
 * order through SendOrder, and either opens order tracking or shows a dialog chosen by the
 * returned status. A city change arrives through activate or a CityEvent. It loads that city's
 * station configuration from the cached "service" preference object and reseeds the child
 * fragments from it. EventBus registration for this fragment and for the submit child follows the
 * user-visible hint, so events reach the page only while it is visible.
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

/**
 * Implements OnActivate so the host can call activate with a CityEvent; the same path runs when a
 * CityEvent is posted while this fragment is registered.
 */
public class SendOffStation extends Fragment implements OnActivate {

    /**
     * Request code passed to startActivityForResult when the station picker opens;
     * onActivityResult matches it to read the chosen station.
     */
    public static final int RESULT_CODE_SENDOFF_STATION = 19;

    /**
     * Bound to this fragment's root view in onViewCreated, so every aq.id lookup searches this
     * layout; it is null until then, and every click handler and dialog uses it for its context.
     */
    private AQuery aq;
    /**
     * Set in activate from the CityEvent; it may then be replaced by a fallback city when the
     * requested one has no station configuration.
     */
    private String mCityCode;
    private String mCityName;

    /**
     * Child fragments resolved once in initView through getFragment; each may be null if the
     * layout lacks it, hence the null checks elsewhere.
     */
    private GetOnAddress mGetOnAddress;
    private GetOffAddress mGetOffAddress;
    private OrderDateTime mOrderDateTime;
    private OrderUser mOrderUser;
    /**
     * Station configuration for the current city, chosen in ServiceStationChange; null when the
     * city has no matching entry. It supplies the station list, the allowed booking window and the
     * car list.
     */
    private ServiceStationDto mServiceStationDto;

    /**
     * Request code for OrderTrackingActivity after a successful order; a result of 8080 on it
     * finishes the host activity.
     */
    public static final int REQUEST_CODE_STRTION_SEND = 4002;

    /**
     * Holds rule id, car level, payment, coupon, driver and estimate values read when the order is
     * built; initView uses it without a null check, so the layout must contain it.
     */
    private SubmitOrderFragment submitOrderFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.order_frgm_sendoff_station, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Scoping AQuery to the inflated view makes aq.id(R.id.submit) find this fragment's own
        // submit button.
        aq = new AQuery(this.getActivity(), view);

        initView();

    }

    private void initView() {

        // Lookups happen here, after the view exists, because child fragments declared in the
        // layout are only attached once it is inflated.
        submitOrderFragment = (SubmitOrderFragment) getFragment(R.id.sendoff_submit_order_frgm);

        // Syncs the child's EventBus registration with the current hint. setUserVisibleHint may
        // have run before this child existed, and then its null check skipped the child.
        if (getUserVisibleHint()) {
            submitOrderFragment.registerEventBus();
        }else {
            submitOrderFragment.unRegisterEventBus();
        }

        mGetOnAddress = (GetOnAddress) getFragment(R.id.sendoff_get_on_address_frgm);
        if (mGetOnAddress != null) {
            mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {
                @Override
                public void onSelectAddress() {
                    Intent intent = new Intent(aq.getContext(), ChooseAddressActivity.class);
                    // Tag 1004 is the same type onEventMainThread(AddressEvent) accepts, so the
                    // chosen address comes back as an event rather than through onActivityResult.
                    intent.putExtra("ACT_TAG", 1004);
                    // Coordinates are passed only when present, parsed from strings with
                    // AMapUtil.getDouble, so the chooser can start from the current pick-up point.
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
        }

        mGetOffAddress = (GetOffAddress) getFragment(R.id.sendoff_get_off_address_frgm);
        if (mGetOffAddress != null) {
            mGetOffAddress.setOnSelectAddress(new OnSelectAddress() {
                @Override
                public void onSelectAddress() {
                    Bundle bundle = new Bundle();
                    // The station list is attached only when a city configuration exists; without
                    // it the picker gets no "StationList" extra.
                    if (mServiceStationDto != null) {
                        bundle.putSerializable("StationList", (Serializable) mServiceStationDto.getStations());
                    }
                    bundle.putString("longitude", mGetOffAddress.getGet_off_longitude());
                    bundle.putString("latitude", mGetOffAddress.getGet_off_latitude());
                    Intent intent = new Intent(aq.getContext(), SelectStationActivity.class);
                    intent.putExtras(bundle);
                    // The picker's result is read in onActivityResult under
                    // RESULT_CODE_SENDOFF_STATION.
                    startActivityForResult(intent, RESULT_CODE_SENDOFF_STATION);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            });
        }

        mOrderDateTime = (OrderDateTime) getFragment(R.id.sendoff_get_on_time_frgm);
        mOrderUser = (OrderUser) getFragment(R.id.sendoff_order_user_frgm);

        // Checks run in order and the first failure shows a toast and returns with the button
        // still enabled; only after every check passes is the button disabled.
        aq.id(R.id.submit).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {

                if (!SystemInfoUtil.isNetworkAvailable()) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(),R.string.network_unable);
                    return;
                }
                if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(),R.string.ruleidisnull);
                    return;
                }
                // The booking time must already be chosen; activate seeds it from mOrderDateTime
                // and onGetTime keeps it in sync.
                if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(),R.string.timeisnull);
                    return;
                }

                // Both addresses need a street and both coordinates. The coordinates alone are not
                // enough, because activate seeds coordinates with an empty street.
                if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())
                        || TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(),R.string.getonaddressisnull);
                    return;
                }

                if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street())
                        || TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude()) || TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(),R.string.getoffaddressisnull);
                    return;
                }

                if (TextUtils.isEmpty(mOrderUser.getPassenger_area()) || TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(),R.string.passengerisnull);
                    return;
                }

                // These cached coordinates are the ones sent as TakeLongitude and TakeLatitude in
                // submitOrder, so an order cannot go out without them.
                if (TextUtils.isEmpty(ShareFavors.getInstance().get("lng")) || TextUtils.isEmpty(ShareFavors.getInstance().get("lat"))) {
                    ((BaseActivity) getActivity()).toastShow(aq.getContext(),R.string.passengeraddressisnull);
                    return;
                }

                ((AQuery)aq.id(R.id.submit)).enabled(false);

                // The button is disabled just before this call, so every outcome must enable it
                // again. Here the negative choice does so; the success and failure callbacks in
                // submitOrder do so otherwise.
                OrderViewDialogFragment.checkOrderView(getActivity(), mCityCode,
                        mGetOnAddress.getGet_on_longitude(), mGetOnAddress.getGet_on_latitude(),
                        mOrderDateTime.getCurrentDate(), submitOrderFragment.getCar_level(),submitOrderFragment.getPay_method(), new OrderViewDialogFragment.DialogFragmentClickImpl() {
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
                                ((AQuery)aq.id(R.id.submit)).enabled(true);
                            }
                        }
                );
            }
        });

        // A picked time is copied into both the submit fragment and the display, keeping the value
        // sent as BookTime consistent with the one shown.
        mOrderDateTime.setOnGetTime(new OnGetTime() {
            @Override
            public void onGetTime(String timeString) {
                submitOrderFragment.setTime(timeString);
                mOrderDateTime.setSelectedTime(timeString);
            }
        });

    }

    /**
     * Clears the booking time and half-resets the submit fragment after a TimeEvent or ResetTime.
     * The null checks cover events that arrive before initView has set the fields.
     */
    private void reset() {

        if (submitOrderFragment != null) {
            submitOrderFragment.halfReset();
        }

        if (mOrderDateTime != null ) {
            mOrderDateTime.reset();
        }

    }

    /**
     * Maps a failed send's status code to a dialog. Each branch enables the submit button again on
     * every way out of its dialog; a code with no case of its own falls to the generic failure
     * dialog.
     */
    private void submitOrderFeatury(String msg, int code) {

        switch (code) {
            case 13013: {
                // Not cancelable, so only the button can close it, and that button's handler is
                // the single place the submit button is enabled again.
                final AlertDialog dlg = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                dlg.show();
                Window window = dlg.getWindow();
                // The custom layout is set after show(), so the content the dialog installs while
                // showing does not replace it.
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveBtn = (Button) window.findViewById(R.id.positiveButton);
                positiveBtn.setText(R.string.confirm_r);
                ((TextView) window.findViewById(R.id.tv_order_fail_tips)).setText(msg);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        ((AQuery)aq.id(R.id.submit)).enabled(true);
                    }
                });
                break;
            }
            // Shows a toast and clears the chosen time and driver, so the user must pick a new
            // time before submitting again.
            case 5022:

                Toast.makeText(aq.getContext(), msg, Toast.LENGTH_LONG).show();

                mOrderDateTime.reset();
                submitOrderFragment.clearTimeAndDriver();
                ((AQuery) aq.id(R.id.submit)).enabled(true);
                break;
            case 135002:

                // The positive choice opens RechargeActivity tagged with "go_to_the_car" =
                // "SendOffStation"; either choice closes the dialog and enables the button again.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msg, getResources().getString(R.string.recharge), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car","SendOffStation");
                        startActivity(intent);
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            case 135005:

                // The positive choice posts an AccountEvent for other subscribers to handle and
                // opens no screen from here.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msg, getResources().getString(R.string.dangmianfu), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new AccountEvent("", "2", "0",""));
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            case 135001:

                UiUtil.showHaveArrearsDialog(aq.getContext(), msg, getResources().getString(R.string.pay_debt), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car","SendOffStation");
                        startActivity(intent);
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            case 135006:

                // The positive choice opens CreditCardActivity with no extras.
                UiUtil.showHaveArrearsDialog(aq.getContext(), msg, getResources().getString(R.string.bind_card), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(aq.getContext(), CreditCardActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            case 135003:

                // A three-choice dialog: the first opens RechargeActivity, the second posts the
                // same AccountEvent as the case above, and the third only closes.
                UiUtil.showFaceToFaceOrRechargeMsgDialog(aq.getContext(), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car","SendOffStation");
                        startActivity(intent);
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        EventBus.getDefault().post(new AccountEvent("", "2", "0",""));
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            case 135004:

                // A three-choice dialog: the first opens RechargeActivity, the second opens
                // CreditCardActivity, and the third only closes.
                UiUtil.showBindCardOrRechargeMsgDialog(aq.getContext(), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(aq.getContext(), RechargeActivity.class);
                        intent.putExtra("go_to_the_car","SendOffStation");
                        startActivity(intent);
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(aq.getContext(), CreditCardActivity.class);
                        startActivity(intent);
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            case 13018: {

                final AlertDialog dlg = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveBtn = (Button) window.findViewById(R.id.positiveButton);
                positiveBtn.setText(R.string.confirm_r);
                ((TextView) window.findViewById(R.id.tv_order_fail_tips)).setText(msg);
                // Unlike the other failure dialogs, confirming here runs a full
                // submitOrderFragment.reset() rather than only clearing the time.
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                         submitOrderFragment.reset();
                         dlg.dismiss();
                         ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });

                break;
            }
            // Every unlisted code ends here. No button text is set, so the layout's own label
            // shows, and confirming also clears the time and driver like the time-conflict case.
            default: {
                final AlertDialog dlg = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveBtn = (Button) window.findViewById(R.id.positiveButton);
                ((TextView) window.findViewById(R.id.tv_order_fail_tips)).setText(msg);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                        mOrderDateTime.reset();
                        submitOrderFragment.clearTimeAndDriver();
                    }
                });
                break;
            }
        }
    }

    /**
     * Builds the order request from the child fragments and sends it. The three SendOrder
     * callbacks each dismiss the loading dialog shown at the end and then branch to failure
     * dialogs or order tracking.
     */
    private void submitOrder() {

        SendOrder sendOrder = new SendOrder() {
            @Override
            public void onOrderTokenExceptResponse(String message, int Status) {

                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                final AlertDialog dlg = new AlertDialog.Builder(aq.getContext()).setCancelable(false).create();
                dlg.show();
                Window window = dlg.getWindow();
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveBtn = (Button) window.findViewById(R.id.positiveButton);
                ((TextView) window.findViewById(R.id.tv_order_fail_tips)).setText(message);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlg.dismiss();
                        ((AQuery) aq.id(R.id.submit)).enabled(true);
                    }
                });
            }

            @Override
            public void onSendOrderExceptResponse(String message, int Status) {

                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                // Any other failure is handled by status code in submitOrderFeatury.
                submitOrderFeatury(message, Status);

            }

            @Override
            public void onSendOrderSuccessResponse(String userOrder) {

                ((BaseActivity) getActivity()).loadingDialogDismissOrder();
                ((AQuery) aq.id(R.id.submit)).enabled(true);

                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", userOrder);

                bundle.putString("from_tag", "StationOrdersActivity");
                Intent intent = new Intent(aq.getContext(), OrderTrackingActivity.class);
                intent.putExtras(bundle);
                // Started for a result so that a return code of 8080 from tracking can close the
                // host activity.
                startActivityForResult(intent, REQUEST_CODE_STRTION_SEND);
            }
        };

        // The keys below form the request passed to SendOrder.sendOrder.
        Bundle bundle = new Bundle();
        bundle.putString("RuleId", submitOrderFragment.getRuleId());
        bundle.putString("FromPoiName", mGetOnAddress.getAddress());
        bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street());
        // With no street, empty coordinates are sent instead of whatever the address fragment
        // holds.
        if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())) {
            bundle.putString("GetOnLongitude", "");
            bundle.putString("GetOnLatitude", "");
        } else {
            bundle.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());
            bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());
        }
        // OrderSource, IsInvoice and IsRemind are fixed strings on every order from this screen.
        bundle.putString("OrderSource", "2");
        bundle.putString("PassengerArea", mOrderUser.getPassenger_area());
        bundle.putString("PassengerPhone", mOrderUser.getPassenger_phone());
        // The take point comes from the shared location preferences, not from the pick-up
        // fragment.
        bundle.putString("TakeLongitude", ShareFavors.getInstance().get("lng"));
        bundle.putString("TakeLatitude", ShareFavors.getInstance().get("lat"));

        bundle.putString("PayMethod", submitOrderFragment.getPay_method());
        bundle.putString("BookTime", mOrderDateTime.getCurrentDate());

        bundle.putString("ToPoiName", mGetOffAddress.getAddress());
        bundle.putString("GetOffAddress", mGetOffAddress.getGet_off_street());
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
        bundle.putString("IsInvoice", "2");
        bundle.putString("IsRemind", "1");
        bundle.putString("CouponCode", submitOrderFragment.getCoupon_code());
        bundle.putString("DeptId", submitOrderFragment.getDept_id());
        bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no());

        bundle.putString("CarLevelId", submitOrderFragment.getCar_level());
        bundle.putString("driver_id", submitOrderFragment.getDriver_id());
        bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());
        bundle.putString("from_address_accurate", mGetOnAddress.getAccurate());
        bundle.putString("to_address_accurate", mGetOffAddress.getAccurate());

        // Concatenating with "" turns the estimate into a string whatever numeric type the getter
        // returns.
        bundle.putString("estimate_amount", "" + submitOrderFragment.getEstimateAmount());
        bundle.putString("estimate_mileage", submitOrderFragment.getEstimateMileage());
        bundle.putString("estimate_time", submitOrderFragment.getEstimateTime());

        sendOrder.sendOrder(bundle);
        ((BaseActivity) getActivity()).loadingDialogShowOrder(false);

    }

    /**
     * Searches the manager this fragment belongs to first, then its child manager, so children are
     * found whether the activity or this fragment hosts them; it returns null when neither has the
     * id.
     */
    private Fragment getFragment(int id) {
        Fragment fragment = getFragmentManager().findFragmentById(id);
        if (fragment == null) {
            fragment = this.getChildFragmentManager().findFragmentById(id);
        }
        return fragment;
    }

    /**
     * A posted CityEvent takes the same path as a direct activate call from the host.
     */
    public void onEventMainThread(CityEvent event) {
        activate(event);
    }

    public void onEventMainThread(AddressEvent event) {
        // Only address events tagged 1004, the tag sent to ChooseAddressActivity, are taken as the
        // pick-up address.
        if (event.getType() == 1004) {

            // Concatenation and String.valueOf turn the numeric accuracy and coordinates into the
            // strings the child fragments store.
            String accurate = ""+event.getAddress_accurate();
            String address  = event.getAddress();
            String street   = event.getStreet();
            String lng      = String.valueOf(event.getLng());
            String lat      = String.valueOf(event.getLat());

            if (null != mGetOnAddress)
                mGetOnAddress.setAddress(address,street,accurate,lng,lat);

            if (null != submitOrderFragment)
                submitOrderFragment.setGetOnAddress(lng,lat,address);

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker returns null data and changes nothing. A result missing any of the
        // three extras is also ignored.
        if (requestCode == RESULT_CODE_SENDOFF_STATION) {

            if (data == null) {
                return;
            }

            if (data.hasExtra("address") && data.hasExtra("longitude") && data.hasExtra("latitude")) {

                String address = data.getStringExtra("address");
                String lng  = data.getStringExtra("longitude");
                String lat  = data.getStringExtra("latitude");

                // The station name is used as both address and street, and the accuracy is fixed
                // to "0".
                if (null != mGetOffAddress)
                    mGetOffAddress.setAddress(address,address,"0",lng, lat);

                if (null != submitOrderFragment)
                    submitOrderFragment.setGetOffAddress(lng,lat,address);

            }
        }

        // Only this code and result pair closes the screen; other results from tracking leave it
        // open.
        if (requestCode == REQUEST_CODE_STRTION_SEND && resultCode == 8080) {
            getActivity().finish();
        }
    }

    // 按城市切换站台服务
    public void ServiceStationChange(String city_code) {

        // Reads the cached service configuration stored under "service". It clears the car list
        // and the station configuration first, so a city with no match leaves them empty. The loop
        // has no break, so if several entries share the city code, the last one stays.
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");

        if (null != submitOrderFragment)
            submitOrderFragment.setCarList(new ArrayList<>(0));

        mServiceStationDto = null;

        if (null != serviceAllDto) {
            for (ServiceStationDto serviceStationDto : ServiceGlobal.getStationService(serviceAllDto)) {
                if (city_code.equals(serviceStationDto.getCity_code())) {
                    mServiceStationDto = serviceStationDto;
                    // Each match sets the allowed booking window from the station configuration's
                    // min and max times.
                    if (mOrderDateTime != null && mServiceStationDto != null) {
                        mOrderDateTime.setStartTime(mServiceStationDto.getTo_station_min_time());
                        mOrderDateTime.setEndTime(mServiceStationDto.getTo_station_max_time());
                    }
                    if (null != submitOrderFragment && null != mServiceStationDto) {
                        // Each match also sets the service id and the car list; these replace the
                        // empty list set above.
                        submitOrderFragment.setServiceId(mServiceStationDto.getTo_station_service_id());
                        submitOrderFragment.setCarList(mServiceStationDto.getTo_station_car_list());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration is checked first, because the hint may already have unregistered this
        // fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void activate(Object object) {

        // The argument must be a CityEvent, or this cast throws.
        CityEvent cityEvent = (CityEvent) object;
        if (null != submitOrderFragment) {
            // Sets the fixed service type and blanks both addresses before the new city is loaded.
            submitOrderFragment.setService_type("14");
            submitOrderFragment.setGetOnAddress("", "","");
            submitOrderFragment.setGetOffAddress("", "","");
        }

        if (null != mOrderUser)
            mOrderUser.reset();

        mCityCode = cityEvent.getCityCode();
        mCityName = cityEvent.getCityName();

        // A first attempt with the requested city. If it finds no station configuration, the block
        // below falls back to another city.
        ServiceStationChange(mCityCode);

        if (null == mServiceStationDto) {
            // 没有站台开启，默认第一个城市
            if (((StationOrdersActivity) getActivity()).getCitiesGridAdapter().getCount() > 0) {
                // Example: the requested city has no entry and the host's grid lists cities. The
                // first grid city becomes the city, and if it has a configuration, a
                // ResponseCityEvent tells other listeners about the substitution. An empty grid
                // uses the default city resources instead.
                mCityCode = ((StationOrdersActivity) getActivity()).getCitiesGridAdapter().getItem(0).getCode();
                mCityName = ((StationOrdersActivity) getActivity()).getCitiesGridAdapter().getItem(0).getName();
            } else {
                mCityCode = getResources().getString(R.string.default_citycode);
                mCityName = getResources().getString(R.string.default_cityname);
            }
            ServiceStationChange(mCityCode);
            if (null != mServiceStationDto) {
                EventBus.getDefault().post(new ResponseCityEvent(mCityCode, mCityName));
            }
        }

        if (null != submitOrderFragment)
            submitOrderFragment.setCityCode(mCityCode);

        // The full reset runs after setCityCode and before setTime, so the new city and the
        // current booking time are what remain.
        if (null != submitOrderFragment)
            submitOrderFragment.reset();

        if (null != mOrderDateTime)
            submitOrderFragment.setTime(mOrderDateTime.getCurrentDate());

        if (null != mGetOnAddress) {
            // The pick-up point is cleared first, then seeded by one of three paths depending on
            // whether this is the host's base city.
            mGetOnAddress.setAddress("", "", "0","", "");

            // The host must be a StationOrdersActivity, which supplies the base city and its
            // coordinates.
            String cityCodeBase = ((StationOrdersActivity) getActivity()).getCityCodeBase();
            String latBase      = ((StationOrdersActivity) getActivity()).getLatBase();
            String lonBase      = ((StationOrdersActivity) getActivity()).getLonBase();
            if (mCityCode.equals(cityCodeBase)) {
                // In the base city, the preference holding the value "service_from_city_list"
                // selects the stored base coordinates; otherwise GetCurrentAddress requests a
                // fresh location.
                if (ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list")) {
                    if (null != mGetOnAddress)
                        mGetOnAddress.setAddress("", "", "0",lonBase, latBase);
                    if (null != submitOrderFragment)
                        submitOrderFragment.setGetOnAddress(lonBase,latBase, "");
                } else {
                    GetCurrentAddress.getInstance(getActivity()).getLocation();
                }
            } else {
                // Outside the base city, the pick-up point starts at the configured city
                // coordinates, or stays empty without a configuration.
                if (null != mServiceStationDto)
                    mGetOnAddress.setAddress("", "", "0",mServiceStationDto.getCity_longitude(), mServiceStationDto.getCity_latitude());
                else
                    mGetOnAddress.setAddress("", "", "0","", "");
            }
        }

        if (null != mGetOffAddress) {
            if (null != mServiceStationDto) {
                // With exactly one station, it is selected as the drop-off in both the display and
                // the submit fragment. With several, only the city coordinates are set so the
                // picker opens there. A null station list leaves the drop-off unchanged.
                if (mServiceStationDto.getStations() != null) {
                    if (mServiceStationDto.getStations().size() == 1) {
                        // The list element is cast to StationsDto, so the configuration's stations
                        // must hold that type.
                        StationsDto stationsDto = (StationsDto) mServiceStationDto.getStations().get(0);
                        mGetOffAddress.setAddress(stationsDto.getName(), stationsDto.getName(), "0", stationsDto.getLongitude(), stationsDto.getLatitude());
                        submitOrderFragment.setGetOffAddress(stationsDto.getLongitude(), stationsDto.getLatitude(), stationsDto.getName());
                    } else {
                        mGetOffAddress.setAddress("", "", "0",mServiceStationDto.getCity_longitude(), mServiceStationDto.getCity_latitude());
                    }
                }
            } else {
                mGetOffAddress.setAddress("", "", "0","", "");
            }
        }
    }

    /**
     * A time event clears the booking time and half-resets the submit fragment so a fresh time is
     * chosen.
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
        }else {
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            if (null != submitOrderFragment)
                submitOrderFragment.unRegisterEventBus();
        }
    }
}
