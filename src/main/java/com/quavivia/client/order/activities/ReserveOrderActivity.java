/*
 * Builds the booked-time ride order screen out of five layout fragments: pick-up, drop-off,
 * booking time, passenger and order summary. It keeps all of them in step with the chosen city.
 * City and service settings come from the cached "service" object, filtered to service type 4.
 * initInputData reapplies a city to every fragment and falls back to another city when the
 * requested one has no type-4 service. Chosen addresses arrive as AddressEvent posts on EventBus
 * and fill both the address fragments and the summary. Submitting validates the form, shows a
 * confirmation view, then sends a Bundle through SendOrder and maps each error code to a toast or
 * dialog that re-enables the submit button.
 */
package com.quavivia.client.order.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import client.xfzd.com.freamworklibs.map.IGeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.IGeocodeSearchTarget;
import client.xfzd.com.freamworklibs.map.IOnGeocodeSearchListenerTarget;
import client.xfzd.com.freamworklibs.map.IPoiItemTarget;
import client.xfzd.com.freamworklibs.map.IRegeocodeResultTarget;
import client.xfzd.com.freamworklibs.map.MapFactory;
import client.xfzd.com.freamworklibs.util.SystemInfoUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.account.activities.CreditCardActivity;
import com.quavivia.client.common.beans.CityCDto;
import com.quavivia.client.common.beans.CityServiceDto;
import com.quavivia.client.common.beans.MapEngineDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.adapter.CitiesGridExAdapter;
import com.quavivia.client.order.beans.RecommendAddressDto;
import com.quavivia.client.order.callback.OnGetTime;
import com.quavivia.client.order.callback.OnSelectAddress;
import com.quavivia.client.order.callback.SelectRecommendAddressListener;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.order.event.AddressEvent;
import com.quavivia.client.order.event.TimeEvent;
import com.quavivia.client.order.utils.GetCurrentAddress;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.SendOrder;
import com.quavivia.client.order.utils.ServiceGlobal;
import com.quavivia.client.order.view.GetOffAddress;
import com.quavivia.client.order.view.GetOnAddress;
import com.quavivia.client.order.view.OrderDateTime;
import com.quavivia.client.order.view.OrderUser;
import com.quavivia.client.order.view.OrderViewDialogFragment;
import com.quavivia.client.order.view.SubmitOrderFragment;
import com.quavivia.client.seting.activities.ChooseAddressActivity;
import com.quavivia.client.seting.activities.PoiKeywordSearchActivity;
import com.quavivia.client.user.activities.RechargeActivity;
import com.quavivia.client.utils.UiUtil;
import com.ypy.eventbus.EventBus;

import java.util.List;

/**
 * 预约下单
 */
public class ReserveOrderActivity extends BaseActivity  implements IOnGeocodeSearchListenerTarget{
    /**
     * Sent as the "from_tag" extra to OrderTrackingActivity together with the order JSON after a
     * successful submit.
     */
    private static final String TAG = "ReserveOrderActivity";

    /**
     * Request code used when opening OrderTrackingActivity; onActivityResult matches it before
     * closing this screen.
     */
    public static final int REQUEST_CODE_YU = 2001;
    /**
     * Result code that, together with REQUEST_CODE_YU, makes this activity finish; the Integer is
     * unboxed when compared with the int resultCode.
     */
    private static final Integer START_SERVICE = 8080;
    /**
     * Created on the first opening of the city picker and reused afterwards; its adapter and
     * listeners are rebound on every opening.
     */
    private PopupWindow popupWindow;
    /**
     * City in effect for the order, set by initInputData (possibly to a fallback city) and sent to
     * the address pickers and the summary fragment.
     */
    private String mCityCode;
    private String mCityName;
    /**
     * Base city: the code comes from the intent or from preferences, and fillCities fills the name
     * and coordinates only when a listed city has that code.
     */
    private String mCityNameBase;
    private String mCityCodeBase;
    /**
     * Base coordinates are sent as TakeLongitude/TakeLatitude, used for pick-up and drop-off
     * defaults and for the recommendation lookup after reverse geocoding.
     */
    private String mLonBase;
    private String mLatBase;

    /**
     * Holds the type-4 city list shown in the popup grid and records which code is current;
     * initData, initInputData and popAwindow all read it.
     */
    private CitiesGridExAdapter citiesGridAdapter;

    /**
     * Type-4 service settings for the current city; initInputData treats null as "no reservation
     * service here" and switches to a fallback city.
     */
    private CityServiceDto allDto;

    private SubmitOrderFragment submitOrderFragment;

    private OrderDateTime mOrderDateTime;

    private OrderUser mOrderUser;

    private GetOnAddress mGetOnAddress;

    private GetOffAddress mGetOffAddress;

    /**
     * Reverse-geocode results come back to onRegeocodeSearched because this activity registers
     * itself as the listener.
     */
    IGeocodeSearchTarget geocoderSearch;
    /**
     * Map provider type read from the "CTREATE_TYPE" preference; it selects the geocoder
     * implementation and is passed to recommended-address requests.
     */
    private String createType = "";
    //是否是第一次收到广播去加载推荐地址,每次重新选择城市后触发定位的时候，将该字段置为true,防止重复加载
    private boolean isFirstRecommend = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An explicit "city_code" extra wins; otherwise the decrypted stored city code is used.
        if (getIntent().hasExtra("city_code")) {
            this.mCityCodeBase = getIntent().getStringExtra("city_code");

        } else {
            this.mCityCodeBase = ShareFavors.getInstance().getDecrypt("city_code");
        }
        // Created before setContentView so the adapter exists before any city list is added or the
        // picker is opened.
        citiesGridAdapter = new CitiesGridExAdapter(this);
        setContentView(R.layout.order_act_reserve);
        // The check keeps a second register call from being made for the same activity; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        createType = ShareFavors.getInstance().get("CTREATE_TYPE");
        // The geocoder is built only once, from the stored provider type, and this activity
        // receives its callbacks.
        if (geocoderSearch == null) {
            geocoderSearch = MapFactory.GenerateGeocodeSearch(this, createType);
            MapEngineDto mapEngineDto = (MapEngineDto) ShareFavors.getInstance().getObjBySharedPreferences("MAP_ENGING_DTO");
            // With no stored map-engine settings, an empty MapEngineDto is used so getMap_mapping
            // can still be called.
            if (mapEngineDto == null) {
                mapEngineDto = new MapEngineDto();
            }
            geocoderSearch.get(this).get(mapEngineDto.getMap_mapping());
            geocoderSearch.setOnGeocodeSearchListener(this);
        }

    }
    @Override
    protected void initView() {
        // Lets the layout draw behind a translucent navigation bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        aQuery.id(R.id.common_text_title).text(R.string.order_car).textColor(Color.BLACK);
        aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen slides it out to the right instead of using the default
                // transition.
                finish();
                overridePendingTransition(0, R.anim.slide_right_out);
            }
        });

        // Fragments are fetched by id from the layout; each cast assumes the layout declares that
        // fragment class.
        mGetOnAddress = (GetOnAddress) getSupportFragmentManager().findFragmentById(
                R.id.reserveorder_get_on_address_frgm); // 上车点
        mGetOnAddress.setOnSelectAddress(new OnSelectAddress() {
            @Override
            public void onSelectAddress() {
                // ACT_TAG 1004 matches the AddressEvent type that onEventMainThread treats as the
                // pick-up point.
                Intent i = new Intent(aQuery.getContext(), ChooseAddressActivity.class);
                i.putExtra("ACT_TAG", 1004);
                // Coordinates are passed only when present, because Double.parseDouble throws on
                // empty text.
                if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude())) {
                    i.putExtra("LAT", Double.parseDouble(mGetOnAddress.getGet_on_latitude()));
                }
                if (!TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    i.putExtra("LNG", Double.parseDouble(mGetOnAddress.getGet_on_longitude()));
                }
                i.putExtra("CITY_CODE", mCityCode);
                i.putExtra("CITY_NAME", mCityName);
                startActivity(i);
                // Only the pick-up picker slides in from the bottom; the drop-off picker opens
                // with the default transition.
                overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        });
        mGetOffAddress = (GetOffAddress) getSupportFragmentManager().findFragmentById(
                R.id.reserveorder_get_off_address_frgm); // 下车点
        mGetOffAddress.setOnSelectAddress(new OnSelectAddress() {
            @Override
            public void onSelectAddress() {
                // The drop-off point uses the keyword search screen with tag 1005, the
                // AddressEvent type handled as drop-off.
                Intent i = new Intent(aQuery.getContext(), PoiKeywordSearchActivity.class);
                i.putExtra("ACT_TAG", 1005);
                if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude())) {
                    i.putExtra("LAT", Double.parseDouble(mGetOffAddress.getGet_off_latitude()));
                }
                if (!TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                    i.putExtra("LNG", Double.parseDouble(mGetOffAddress.getGet_off_longitude()));
                }
                i.putExtra("CITY_CODE", mCityCode);
                i.putExtra("CITY_NAME", mCityName);
                startActivity(i);
            }
        });
        // Picking a recommended drop-off writes it to the drop-off fragment and the summary, the
        // same two targets as an AddressEvent of type 1005.
        mGetOffAddress.setSelectRecommendAddressListener(new SelectRecommendAddressListener() {
            @Override
            public void onSelectRecommendAddress(RecommendAddressDto recommendAddressDto) {
                // The accuracy value is turned into a String by concatenating it with an empty
                // string.
                mGetOffAddress.setAddress(
                        recommendAddressDto.getAddress_name(),
                        recommendAddressDto.getAddress_detail(),
                        recommendAddressDto.getAddress_accurate() + "",
                        recommendAddressDto.getLongitude(),
                        recommendAddressDto.getLatitude());
                submitOrderFragment.setGetOffAddress(
                        recommendAddressDto.getLongitude(),
                        recommendAddressDto.getLatitude(),
                        recommendAddressDto.getAddress_name());
            }
        });
        // Booking time, passenger details and order summary are plain lookups; they get their city
        // data later through initInputData.
        mOrderDateTime = (OrderDateTime) getSupportFragmentManager().findFragmentById(
                R.id.reserveorder_get_on_time_frgm); // 预约时间
        mOrderUser = (OrderUser) getSupportFragmentManager().findFragmentById(
                R.id.reserveorder_order_user_frgm); // 乘客信息
        submitOrderFragment = (SubmitOrderFragment) getSupportFragmentManager().findFragmentById(
                R.id.reserveorder_submit_order_frgm); // 下单信息
        // Uses whatever mCityCode holds at this point; initInputData sets the city code again each
        // time a city is applied.
        submitOrderFragment.setCityCode(mCityCode);

        // 确认
        aQuery.id(R.id.submit).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Without a network the order is not attempted at all.
                if (!SystemInfoUtil.isNetworkAvailable()) {
                    toastShow(ReserveOrderActivity.this, R.string.network_unable);
                    return;
                }

                if (TextUtils.isEmpty(submitOrderFragment.getRuleId())) {
                    toastShow(ReserveOrderActivity.this, R.string.ruleidisnull);
                    return;
                }

                if (TextUtils.isEmpty(mOrderDateTime.getCurrentDate())) {
                    toastShow(ReserveOrderActivity.this, R.string.timeisnull);
                    return;
                }

                // Street, latitude and longitude must all be present, so a named point without
                // coordinates is rejected.
                if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_latitude()) || TextUtils.isEmpty(mGetOnAddress.getGet_on_longitude())) {
                    toastShow(ReserveOrderActivity.this, R.string.getonaddressisnull);
                    return;
                }

                if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street()) || TextUtils.isEmpty(mGetOffAddress.getGet_off_latitude()) || TextUtils.isEmpty(mGetOffAddress.getGet_off_longitude())) {
                    toastShow(ReserveOrderActivity.this, R.string.getoffaddressisnull);
                    return;
                }

                if (TextUtils.isEmpty(mOrderUser.getPassenger_area()) || TextUtils.isEmpty(mOrderUser.getPassenger_phone())) {
                    toastShow(ReserveOrderActivity.this, R.string.passengerisnull);
                    return;
                }
                // The stored "lng"/"lat" values are only required to exist here; the order itself
                // carries mLonBase/mLatBase as the take coordinates.
                String longitude = ShareFavors.getInstance().get("lng");
                String latitude = ShareFavors.getInstance().get("lat");
                if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                    toastShow(ReserveOrderActivity.this, R.string.passengeraddressisnull);
                    return;
                }

                // Disabled to block repeat submits; every response path, and the confirmation
                // view's negative choice, enables it again.
                aQuery.id(R.id.submit).enabled(false);

                // Shows the order check view for the city, pick-up point, time, car level and
                // payment method; both the positive and the final callback place the order.
                OrderViewDialogFragment.checkOrderView(ReserveOrderActivity.this, mCityCode,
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
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        });
            }
        });

        // A chosen time goes to the summary for pricing and back to the date view as its selected
        // value.
        mOrderDateTime.setOnGetTime(new OnGetTime() {

            @Override
            public void onGetTime(String date) {
                submitOrderFragment.setTime(date);
                mOrderDateTime.setSelectedTime(date);
            }
        });

        // AQuery calls the public method OnCitiesShowOrHide(View) by name through reflection, so
        // that method must keep its name, visibility and signature.
        aQuery.id(R.id.common_text_right).clicked(this, "OnCitiesShowOrHide");
    }

    /**
     * The title's tag holds the current city code, set by fillCities, initInputData or a grid
     * click; with no tag an empty code is passed.
     */
    public void OnCitiesShowOrHide(View view) {
        String initCode = "";
        if (view.getTag() != null) {
            initCode = view.getTag().toString();
        }

        // The picker drops down under the whole title bar rather than under the tapped text.
        popAwindow(aQuery.id(R.id.common_layout_title).getView(), initCode);
    }

    private void popAwindow(View view, String currentCityCode) {
        // The final constructor argument makes the window focusable from the start.
        if (popupWindow == null) {
            View convertView = View.inflate(this, R.layout.order_pop_cities, null);
            popupWindow = new PopupWindow(convertView, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, true);

        }

        // The adapter and the click listener are set again on every opening so they act on the
        // current content view and city code.
        AQuery popAQuery = new AQuery(popupWindow.getContentView());
        citiesGridAdapter.setCurrentCityCode(currentCityCode);
        popAQuery.id(R.id.gridViewCities).adapter(citiesGridAdapter);
        // setCompoundDrawables draws with the drawable's existing bounds, so bounds are set first;
        // the open arrow is swapped back to drop_icon in onDismiss.
        Drawable drawable = getResources().getDrawable(R.mipmap.re_drop);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        aQuery.id(R.id.common_text_right).getTextView().setCompoundDrawables(null, null, drawable, null);
        popAQuery.id(R.id.gridViewCities).itemClicked(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The clicked city becomes the title text and tag before the popup closes and the
                // city is applied.
                CityCDto cDto = citiesGridAdapter.getItem(position);
                aQuery.id(R.id.common_text_right).tag(cDto.getCode());
                aQuery.id(R.id.common_text_right).text(cDto.getName());
                popupWindow.dismiss();
                // The old code is saved so a real change can be detected; the comparison uses
                // mCityCode after initInputData because that call may substitute a fallback city.
                String mCityCodeTemp = mCityCode;
                initInputData(cDto.getCode(), cDto.getName(), cDto.getLatitude(), cDto.getLongitude());
                if (!TextUtils.isEmpty(mCityCode)
                        && !mCityCode.equals(mCityCodeTemp)) {
                    // Clears the drop-off recommendations shown for the previous city; choosing
                    // the same city again keeps them.
                    mGetOffAddress.recommenddeAddressDismiss();
                    //修改城市后推荐地址的初始化flag
                    isFirstRecommend = true;
                }
                // The "driver_selected" flag in the "setting" preferences is cleared on every
                // pick, even when the city stays the same.
                ReserveOrderActivity.this.getSharedPreferences(
                        "setting", Context.MODE_PRIVATE)
                        .edit().putBoolean("driver_selected", false)
                        .apply();
            }
        });
        // Redraws the grid with the newly set current city code.
        citiesGridAdapter.notifyDataSetChanged();
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // 设置PopupWindow的其他属性
        backgroundAlpha(true);
        // The half-screen mask is shown with the popup and hidden again in onDismiss.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // 设置PopupWindow消失监听事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs however the popup closes, so the mask and the arrow icon go back to their
                // closed state.
                backgroundAlpha(false);
                Drawable drawable = getResources().getDrawable(R.mipmap.drop_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                aQuery.id(R.id.common_text_right).getTextView().setCompoundDrawables(null, null, drawable, null);
            }

        });

        // Applies the property changes to the already existing window before it is shown.
        popupWindow.update();
        // PopupWindow的显示
        popupWindow.showAsDropDown(view);
    }

    /**
     * Shows or hides the maskhalf view; no alpha value is changed.
     */
    public void backgroundAlpha(boolean isHide) {
        if (isHide) {
            findViewById(R.id.maskhalf).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.maskhalf).setVisibility(View.GONE);
        }
    }

    /**
     * Partial reset used when a TimeEvent arrives: the summary gets halfReset and the date view is
     * cleared, while addresses and passenger stay.
     */
    private void reset() {
        if (submitOrderFragment != null) {
            submitOrderFragment.halfReset();
        }
        if (mOrderDateTime != null) {
            mOrderDateTime.reset();
        }
    }


    /**
     * Maps a failed submit's server code to its UI; Java matches case values regardless of where
     * default sits, so 135001 to 135006 still reach their own cases. For example, code 5022 shows
     * a long toast, clears time and driver, and enables the button at once.
     */
    private void submitOrderFeatury(String message, int code) {
        switch (code) {
            // Plain failure dialog that only closes and enables the button again.
            case 13013:
                // show() comes before setContentView because AlertDialog builds its own content
                // when first shown, which would replace an earlier layout.
                AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false)
                        .create();
                dlg.show();
                Window window = dlg.getWindow();
                // 设置窗口里的内容:style定义的对话框
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button positive_button = (Button) window.findViewById(R.id.positiveButton);
                positive_button.setText(R.string.confirm_r);
                TextView tv_content = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tv_content.setText(message);
                positive_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                break;
            // Same dialog as 13013, but confirming also fully resets the summary fragment.
            case 13018:
                AlertDialog unpaidDlg = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false)
                        .create();
                unpaidDlg.show();
                Window win = unpaidDlg.getWindow();
                // 设置窗口里的内容:style定义的对话框
                win.setContentView(R.layout.dialog_orderfail_layout);
                Button pos_bt_alert = (Button) win.findViewById(R.id.positiveButton);
                pos_bt_alert.setText(R.string.confirm_r);
                TextView content = (TextView) win.findViewById(R.id.tv_order_fail_tips);
                content.setText(message);
                pos_bt_alert.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitOrderFragment.reset();
                        unpaidDlg.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
                break;
            // The only branch that re-enables submit at once, without waiting for a button press.
            case 5022:
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                mOrderDateTime.reset();
                submitOrderFragment.clearTimeAndDriver();
                aQuery.id(R.id.submit).enabled(true);
                break;
            // Like 13013 but keeps the layout's own button text, and confirming also clears the
            // time and driver.
            default:
                AlertDialog dialog = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false)
                        .create();
                dialog.show();
                Window win1 = dialog.getWindow();
                // 设置窗口里的内容:style定义的对话框
                win1.setContentView(R.layout.dialog_orderfail_layout);
                Button positiveButton = (Button) win1.findViewById(R.id.positiveButton);
                TextView tv_content_text = (TextView) win1.findViewById(R.id.tv_order_fail_tips);
                tv_content_text.setText(message);
                positiveButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                        mOrderDateTime.reset();
                        submitOrderFragment.clearTimeAndDriver();
                    }
                });
                break;
            // Debt dialog with a pay-debt button that opens RechargeActivity marked with this
            // screen's name; either button enables submit again.
            case 135001:
                UiUtil.showHaveArrearsDialog(aQuery.getContext(),
                        message,
                        getResources().getString(R.string.pay_debt),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ReserveOrderActivity.this, RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "ReserveOrderActivity");
                                startActivity(intent);
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            // Same flow as 135001, with the button labelled as recharge.
            case 135002:
                UiUtil.showHaveArrearsDialog(aQuery.getContext(),
                        message,
                        getResources().getString(R.string.recharge),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ReserveOrderActivity.this, RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "ReserveOrderActivity");
                                startActivity(intent);
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            // Three-button dialog: the first listener opens RechargeActivity, the second posts an
            // AccountEvent with the listed arguments, the third only dismisses.
            case 135003:
                UiUtil.showFaceToFaceOrRechargeMsgDialog(aQuery.getContext(),
                        message,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(ReserveOrderActivity.this, RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "ReserveOrderActivity");
                                startActivity(intent);
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            // Three-button dialog: the first listener opens RechargeActivity, the second
            // CreditCardActivity, the third only dismisses.
            case 135004:
                UiUtil.showBindCardOrRechargeMsgDialog(aQuery.getContext(),
                        message,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(ReserveOrderActivity.this, RechargeActivity.class);
                                intent.putExtra("go_to_the_car", "ReserveOrderActivity");
                                startActivity(intent);

                                aQuery.id(R.id.submit).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(ReserveOrderActivity.this, CreditCardActivity.class);
                                startActivity(intent);

                                aQuery.id(R.id.submit).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            // The positive button posts the same AccountEvent as the second button of 135003
            // instead of opening a screen.
            case 135005:
                UiUtil.showHaveArrearsDialog(this,
                        message,
                        getResources().getString(R.string.dangmianfu),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                EventBus.getDefault().post(new AccountEvent("", "2", "0", ""));
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        });
                break;
            // The positive button opens CreditCardActivity to bind a card.
            case 135006:
                UiUtil.showHaveArrearsDialog(this,
                        message,
                        getResources().getString(R.string.bind_card),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(ReserveOrderActivity.this, CreditCardActivity.class);
                                startActivity(intent);
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                aQuery.id(R.id.submit).enabled(true);
                            }
                        });
                break;
        }
    }



    /**
     * Builds a SendOrder whose three callbacks handle success, a coded failure and a token
     * failure. It then fills the request Bundle from every fragment, sends it and shows the
     * loading dialog. Each callback dismisses that dialog.
     */
    private void submitOrder() {

        SendOrder sendOrder = new SendOrder() {

            @Override
            public void onSendOrderSuccessResponse(String jsondata) {

                // On success the button is enabled again and the tracking screen opens for result,
                // so a START_SERVICE reply can close this screen.
                loadingDialogDismissOrder();
                aQuery.id(R.id.submit).enabled(true);
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", jsondata);
                bundle.putString("from_tag", TAG);
                Intent i = new Intent(ReserveOrderActivity.this, OrderTrackingActivity.class);
                i.putExtras(bundle);

                startActivityForResult(i, REQUEST_CODE_YU);
            }

            @Override
            public void onSendOrderExceptResponse(String msg, int code) {
                loadingDialogDismissOrder();


                submitOrderFeatury(msg, code);

            }

            @Override
            public void onOrderTokenExceptResponse(String msg, int code) {
                loadingDialogDismissOrder();
                AlertDialog dlg = new AlertDialog.Builder(aQuery.getContext()).setCancelable(false)
                        .create();
                dlg.show();
                Window window = dlg.getWindow();
                // 设置窗口里的内容:style定义的对话框
                window.setContentView(R.layout.dialog_orderfail_layout);
                Button positive_button = (Button) window.findViewById(R.id.positiveButton);
                TextView tv_content = (TextView) window.findViewById(R.id.tv_order_fail_tips);
                tv_content.setText(msg);
                positive_button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        aQuery.id(R.id.submit).enabled(true);
                    }
                });
            }

        };
        // Keys below are the request field names read by SendOrder; values are Strings except
        // nice_driver.
        Bundle bundle = new Bundle();
        bundle.putString("RuleId", submitOrderFragment.getRuleId()); // 规则id
        bundle.putString("FromPoiName", mGetOnAddress.getAddress()); // 上车点 地址名称
        bundle.putString("GetOnAddress", mGetOnAddress.getGet_on_street()); // 上车点
        // Submit checks already reject an empty pick-up street, so the order path always sends the
        // real coordinates here.
        if (TextUtils.isEmpty(mGetOnAddress.getGet_on_street())) {
            bundle.putString("GetOnLongitude", "");
            bundle.putString("GetOnLatitude", "");
        } else {
            bundle.putString("GetOnLongitude", mGetOnAddress.getGet_on_longitude());
            bundle.putString("GetOnLatitude", mGetOnAddress.getGet_on_latitude());
        }

        bundle.putString("OrderSource", "2");

        bundle.putString("PassengerArea", mOrderUser.getPassenger_area());
        bundle.putString("PassengerPhone", mOrderUser.getPassenger_phone()); // 乘客手机号
        // Take coordinates come from the base city, not from the chosen pick-up point.
        bundle.putString("TakeLongitude", mLonBase);
        bundle.putString("TakeLatitude", mLatBase);
        //支付方式
        bundle.putString("PayMethod", submitOrderFragment.getPay_method());

        bundle.putString("BookTime", mOrderDateTime.getCurrentDate()); // 预约时间

        bundle.putString("ToPoiName", mGetOffAddress.getAddress()); // 下车点名称
        bundle.putString("GetOffAddress", mGetOffAddress.getGet_off_street());

        // As with pick-up, submit checks ensure the drop-off street is set, so the real
        // coordinates are sent.
        if (TextUtils.isEmpty(mGetOffAddress.getGet_off_street())) {
            bundle.putString("GetOffLongitude", "");
            bundle.putString("GetOffLatitude", "");
        } else {
            bundle.putString("GetOffLongitude", mGetOffAddress.getGet_off_longitude());
            bundle.putString("GetOffLatitude", mGetOffAddress.getGet_off_latitude());
        }

        bundle.putString("PassengerName", mOrderUser.getPassenger_name());
        // Fixed values that do not depend on any user input.
        bundle.putString("FromAddressSupplement", "");
        bundle.putString("Note", submitOrderFragment.getComment()); // 备注信息

        bundle.putString("IsInvoice", "2");

        bundle.putString("IsRemind", "1");

        bundle.putString("CouponCode", submitOrderFragment.getCoupon_code()); // 优惠券编号

        bundle.putString("DeptId", submitOrderFragment.getDept_id()); // 单位id
        bundle.putString("CreditCardNo", submitOrderFragment.getCredit_card_no()); // 信用卡信息
        bundle.putString("CarLevelId", submitOrderFragment.getCar_level());
        bundle.putString("driver_id", submitOrderFragment.getDriver_id());
        // The only int field in the request bundle.
        bundle.putInt("nice_driver", submitOrderFragment.getNice_driver());

        // 预估价格的相关参数
        bundle.putString("from_address_accurate", mGetOnAddress.getAccurate());
        bundle.putString("to_address_accurate", mGetOffAddress.getAccurate());
        // The estimate amount is converted to text by concatenation; mileage and time are already
        // Strings.
        bundle.putString("estimate_amount", submitOrderFragment.getEstimateAmount() + "");
        bundle.putString("estimate_mileage", submitOrderFragment.getEstimateMileage());
        bundle.putString("estimate_time", submitOrderFragment.getEstimateTime());
        sendOrder.sendOrder(bundle);
        // The loading dialog is shown after the send call, and each SendOrder callback dismisses
        // it.
        loadingDialogShowOrder(false);
    }


    /**
     * EventBus delivers AddressEvent here on the main thread; type 1004 is a pick-up point and
     * 1005 a drop-off point, matching the ACT_TAG values sent to the pickers.
     */
    public void onEventMainThread(AddressEvent event) {
        if (event.getType() == 1004) {
            event.getChoose_type();
            // Numbers become Strings for the fragments; latitude and longitude are parsed back to
            // double for the recommendation request.
            String address_accurate = "" + event.getAddress_accurate();
            String address = event.getAddress();
            String street = event.getStreet();
            String longitude = String.valueOf(event.getLng());
            String latitude = String.valueOf(event.getLat());

            if (isFirstRecommend) {
                //第一次加载推荐地址
                isFirstRecommend = false;
                //获取推荐地址
                mGetOffAddress.getRecommendAddress(
                        createType,
                        mCityCode,
                        Double.parseDouble(latitude),
                        Double.parseDouble(longitude),
                        "4",
                        address);
            }
            // The pick-up point is stored in both the address fragment and the summary so the
            // summary can price the trip.
            mGetOnAddress.setAddress(address, street, address_accurate, longitude, latitude);
            submitOrderFragment.setGetOnAddress(longitude, latitude, address);
        }
        // Drop-off events update the same two targets as the pick-up branch and never trigger
        // recommendations.
        if (event.getType() == 1005) {
            String address_accurate = "" + event.getAddress_accurate();

            String address = event.getAddress();
            String street = event.getStreet();
            String longitude = String.valueOf(event.getLng());
            String latitude = String.valueOf(event.getLat());
            mGetOffAddress.setAddress(address, street, address_accurate, longitude, latitude);
            submitOrderFragment.setGetOffAddress(longitude, latitude, address);

        }
    }


    /**
     * Without a network only a toast is shown; the cached data below is still loaded.
     */
    @Override
    protected void initData() {
        if (!SystemInfoUtil.isNetworkAvailable()) {
            toastShow(this, R.string.network_unable);
        }

        // Cities come from the cached service object filtered to type 4; with no cache the grid
        // stays empty and initInputData falls back to the default city.
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceAllDto != null) {
            List<CityCDto> list = ServiceGlobal.getCitiesByType(serviceAllDto, 4); // 给城市初始化
            citiesGridAdapter.addCities(list); // 全局化城市列表
            fillCities(list); // 填充到adapter

        }
        // If no listed city matches the base code, the base name and coordinates are still unset
        // when passed here.
        initInputData(mCityCodeBase, mCityNameBase, mLatBase, mLonBase);
    }


    /**
     * Copies the first city whose code equals the base code into the title (text and tag) and into
     * the base fields, then stops.
     */
    private void fillCities(List<CityCDto> list) {
        citiesGridAdapter.addCities(list);

        for (CityCDto cDto : list) {
            if (!cDto.getCode().equals(mCityCodeBase)) {
                continue;
            }
            aQuery.id(R.id.common_text_right).text(cDto.getName());
            aQuery.id(R.id.common_text_right).tag(cDto.getCode());

            mCityNameBase = cDto.getName();
            mCityCodeBase = cDto.getCode();
            mLatBase = cDto.getLatitude();
            mLonBase = cDto.getLongitude();
            break;
        }
    }

    /**
     * Loads the type-4 service for a city into allDto and pushes its time window, car list and
     * service id to the fragments. With no cached services allDto keeps its previous value. A
     * missing service for that city sets it to null.
     */
    public void ServiceReserveChange(String cityCode) {
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceAllDto != null) {
            allDto = ServiceGlobal.getServiceByType(serviceAllDto, 4, cityCode);
            // 自定义配置
            if (allDto != null) {
                // Booking times are limited to the service's minimum and maximum time.
                mOrderDateTime.setStartTime(allDto.getMin_time());
                mOrderDateTime.setEndTime(allDto.getMax_time());
                submitOrderFragment.setCarList(allDto.getCar_list());
                submitOrderFragment.setServiceId(allDto.getId());

            }
        }

    }

    // 初始化
    private void initInputData(String cityCodeBase, String cityNameBase, String lat, String lon) {
        // Clears both addresses in the summary and sets service type "4" before a city is chosen.
        if (submitOrderFragment != null) {
            submitOrderFragment.setService_type("4");
            submitOrderFragment.setGetOnAddress("", "", "");
            submitOrderFragment.setGetOffAddress("", "", "");
        }
        if (mOrderUser != null) {
            mOrderUser.reset();
        }
        // The requested city is tried first; ServiceReserveChange sets allDto for it.
        this.mCityCode = cityCodeBase;
        mCityName = cityNameBase;

        ServiceReserveChange(cityCodeBase);


        // Fallback: a city with no type-4 service is replaced by the grid's first city, or by the
        // resource default when the grid is empty. The title changes only if that fallback city
        // has the service.
        if (allDto == null) {
            if (citiesGridAdapter.getCount() > 0) {
                mCityCode = citiesGridAdapter.getItem(0).getCode();
                mCityName = citiesGridAdapter.getItem(0).getName();
            } else {
                mCityCode = getResources().getString(R.string.default_citycode);
                mCityName = getResources().getString(R.string.default_cityname);
            }
            ServiceReserveChange(mCityCode);
            if (allDto != null) {
                aQuery.id(R.id.common_text_right).text(mCityName);
                aQuery.id(R.id.common_text_right).tag(mCityCode);
            }
        }

        // The summary gets the final city code before its full reset.
        if (submitOrderFragment != null) {
            submitOrderFragment.setCityCode(mCityCode);
        }
        if (submitOrderFragment != null) {
            submitOrderFragment.reset();
        }
        // After the reset, the summary receives whatever date the booking-time view now reports.
        if (mOrderDateTime != null) {
            submitOrderFragment.setTime(mOrderDateTime.getCurrentDate());
        }
        //初始化下车点
        if (mCityCode.equals(mCityCodeBase)) {

            // When the stored value equals the text "service_from_city_list", both points start at
            // the base city's coordinates with empty names. Otherwise the current location is
            // requested and the drop-off point is cleared completely.
            if (ShareFavors.getInstance().get("service_from_city_list").equals("service_from_city_list")) {

                if (mGetOnAddress != null) {
                    mGetOnAddress.setAddress("", "", "0", mLonBase, mLatBase);
                }
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOnAddress(mLonBase, mLatBase, "");
                }
                if (mGetOffAddress != null) {
                    mGetOffAddress.setAddress("", "", "0", mLonBase, mLatBase);
                }
                if (submitOrderFragment != null) {
                    submitOrderFragment.setGetOffAddress(mLonBase, mLatBase, "");
                }
            } else {
                GetCurrentAddress.getInstance(getApplicationContext()).getLocation();
                if (mGetOffAddress != null) {
                    mGetOffAddress.setAddress("", "", "0", "", "");
                }
            }

        } else {
            // A different city: both points start at the lat/lon arguments with empty names, so
            // the user must still pick real addresses before submit checks pass.
            if (mGetOnAddress != null) {
                mGetOnAddress.setAddress("", "", "0", lon, lat);
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOnAddress(lon, lat, "");

            }
            if (mGetOffAddress != null) {
                mGetOffAddress.setAddress("", "", "0", lon, lat);
            }
            if (submitOrderFragment != null) {
                submitOrderFragment.setGetOffAddress(lon, lat, "");
            }
        }
    }


    /**
     * Closes this screen only when the tracking screen opened from here returns START_SERVICE.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_YU && resultCode == START_SERVICE) {
            this.finish();
        }
    }

    /**
     * Pairs with the register in onCreate so a destroyed activity no longer receives events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any TimeEvent triggers the partial reset of the summary and the booking time.
     */
    public void onEventMainThread(TimeEvent event) {

        reset();
    }

    /**
     * On rCode 0 the first POI's title names the place, and recommendations are requested at the
     * base coordinates rather than at the result's location.
     */
    @Override
    public void onRegeocodeSearched(IRegeocodeResultTarget result, int rCode) {
        if (rCode == 0) {
            String address = ((IPoiItemTarget) result.getRegeocodeAddress().getPois().get(0)).getTitle();
            mGetOffAddress.getRecommendAddress(
                    createType,
                    mCityCode,
                    Double.parseDouble(mLatBase),
                    Double.parseDouble(mLonBase),
                    "4",
                    address
            );
        }
    }

    /**
     * Left empty: forward geocode results have no effect on this screen.
     */
    @Override
    public void onGeocodeSearched(IGeocodeResultTarget geocodeResult, int rCode) {

    }
}
