/*
 * Drives the order-submission panel: it shows selectable car types, the chosen driver, payment
 * account, coupon, comment and a fare figure, and hands the chosen values to the host through
 * getters. The host feeds it a car list, an order time and pickup/drop-off points. Each of those,
 * and each EventBus result from the account, coupon and driver pickers, re-runs a chain of
 * selectCarType, getCoupons and estimate that ends in ServiceEstimate or changeStepPrice redrawing
 * the price. Shared fields such as mCarDto, driver_id, pay_method, mNoFree and nightFee feed every
 * price calculation, so the order in which callbacks update them decides what is shown. initData
 * must load rule prices before the user profile is requested.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import client.xfzd.com.freamworklibs.util.BitmapUtil;
import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.androidquery.util.AQUtility;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.dto.CarListDto;
import com.quavivia.client.common.view.BaseDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.NetUtils;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.activities.AccountActivity;
import com.quavivia.client.order.activities.CarRentalActivity;
import com.quavivia.client.order.activities.PrivilegeActivity;
import com.quavivia.client.order.activities.ScenicSpotLineActivity;
import com.quavivia.client.order.activities.SpecifyDriverActivity;
import com.quavivia.client.order.beans.CouponDto;
import com.quavivia.client.order.beans.CouponListDto;
import com.quavivia.client.order.beans.EstimateDto;
import com.quavivia.client.order.beans.EstimateInfoDto;
import com.quavivia.client.order.beans.ExceedDetail;
import com.quavivia.client.order.beans.Price;
import com.quavivia.client.order.beans.RulePrice;
import com.quavivia.client.order.event.AccountEvent;
import com.quavivia.client.order.event.DriverEvent;
import com.quavivia.client.order.event.OrderEvent;
import com.quavivia.client.order.event.PrivilegeEvent;
import com.quavivia.client.order.utils.AMapUtil;
import com.quavivia.client.order.utils.NoDoubleClickListener;
import com.quavivia.client.order.utils.NumberValidationUtils;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.user.beans.Dlogin;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.utils.time.TextUtil;
import com.quavivia.client.utils.SystemUtils;
import com.ypy.eventbus.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The host must be a BaseActivity, because toasts cast getActivity() to it; CarRentalActivity and
 * ScenicSpotLineActivity hosts change when estimates run and which price is shown.
 */
public class SubmitOrderFragment extends Fragment {

    /**
     * Private "setting" preferences, opened in onCreate; should_show_dialog is read from them and
     * DRIVER_SELECTED is written on destroy.
     */
    private SharedPreferences sp;
    private final static String DRIVER_SELECTED = "driver_selected";
    private final static String IS_FIRST_OPEN = "is_first_open";

    private AQuery aQuery;
    /**
     * Shows at most one decimal and drops a trailing zero: 20.0 becomes "20" and 12.5 stays
     * "12.5".
     */
    private final DecimalFormat baseDF = new DecimalFormat("#0.#");
    private Dlogin mUserInfoDto;
    /**
     * Empty means no coupon is applied; the value is sent with every estimate request.
     */
    private String coupon_code = "";
    /**
     * ServiceEstimate calls the server only when this and the other five pickup/drop-off fields
     * are all non-empty.
     */
    private String get_on_longitude = "";
    private String get_on_latitude = "";
    private String get_on_address = "";

    private String get_off_longitude = "";
    private String get_off_latitude = "";
    private String get_off_address = "";
    private String city_code = "";
    private String service_id = "";
    /**
     * Used only as an extra for the pricing-rule web page.
     */
    private String service_type;

    /**
     * Empty means no driver is specified. A non-empty value adds the driver fee when mNoFree is 1,
     * and in rental and scenic hosts it is what lets estimate run at all.
     */
    private String driver_id = "";
    private String driver_name = "";

    private BaseDialog amountInfoDialog;

    private LinearLayout vehicleModel;
    private CarListDto mCarDto;
    private List<CarListDto> mCarTypeList;

    /**
     * Level id from the last DriverEvent that carried one.
     */
    private int level_id = 0;
    /**
     * Amounts from the matched estimate row, in hundredths; the UI divides them by 100 before
     * display.
     */
    private float estimateAmount = 0;
    private float discountedAmount = 0;
    /**
     * Empty until setTime; the driver picker refuses to open while it is empty.
     */
    private String orderTime = "";

    private String commentContent = "";

    /**
     * Distance and duration text from the last estimate; the fare dialog shows them only when both
     * are non-empty.
     */
    private String needMile;
    private String needTime;

    /**
     * Pay methods "1" and "2" use coupons; any other value is treated as a company account, with
     * mNoFree 3 and coupons turned off.
     */
    private String pay_group_name = "";
    private String pay_method = "";
    private String credit_card_no = "";

    /**
     * Maps a level id string to a pair of icons: resetColor gives every item the first one and the
     * selected item the second.
     */
    private HashMap<String, Pair<Integer, Integer>> hashMapImages = new HashMap<>();

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setService_type(String service_type) {
        this.service_type = service_type;
    }

    public float getEstimateAmount() {
        return estimateAmount;
    }

    public void setEstimateAmount(float estimateAmount) {
        this.estimateAmount = estimateAmount;
    }

    public float getDiscountedAmount() {
        return discountedAmount;
    }

    public void setDiscountedAmount(float discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    /**
     * Returns the mile value exactly as the estimate returned it, not the divided needMile text.
     */
    public String getEstimateMileage() {
        return mileage;
    }

    public void setEstimateMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * Shares needTime with the fare dialog, so setEstimateTime also changes what that dialog
     * shows.
     */
    public String getEstimateTime() {
        return needTime;
    }

    public void setEstimateTime(String estimateTime) {
        this.needTime = estimateTime;
    }

    public int getNice_driver() {
        return nice_driver;
    }

    public void setNice_driver(int nice_driver) {
        this.nice_driver = nice_driver;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public String getCar_level() {
        return car_level;
    }

    public String getPay_method() {
        return pay_method;
    }

    /**
     * "0" for personal pay methods; a company group id after getPayGroupName or an AccountEvent.
     */
    public String getDept_id() {
        return dept_id;
    }

    public String getCredit_card_no() {
        return credit_card_no;
    }

    public String getComment() {
        return commentContent;
    }

    public void setCityCode(String city_code) {
        this.city_code = city_code;
    }

    public void setServiceId(String serviceId) {
        this.service_id = serviceId;
    }

    /**
     * Estimate row for the selected level from the last non-rental estimate; the fare dialog's fee
     * rows read it, and only a matching estimate replaces it.
     */
    private EstimateInfoDto estimateInfoData;
    private List<ExceedDetail> listExceedTimeDetail;
    private List<ExceedDetail> listExceedMileageDetail;

    /**
     * Level id of the selected car as a string, set by selectCarType and passed to the
     * pricing-rule page.
     */
    private String car_level;


    /**
     * The preferences are opened here so they exist before event handlers read them and before
     * onDestroy writes to them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sp = getActivity().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Registers for events, with a guard so a recreated view does not register twice. The icon map
     * is refilled with the six built-in levels, which also drops any default entries added for
     * unknown levels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        View view = inflater.inflate(R.layout.order_frgm_submit_rent, container, false);
        hashMapImages.clear();
        hashMapImages.put("1", new Pair<Integer, Integer>(R.mipmap.jingji2_icon, R.mipmap.jingji_icon));
        hashMapImages.put("2", new Pair<Integer, Integer>(R.mipmap.shushi2_icon, R.mipmap.shushi_icon));
        hashMapImages.put("4", new Pair<Integer, Integer>(R.mipmap.shangwu2_icon, R.mipmap.shangwu_icon));
        hashMapImages.put("3", new Pair<Integer, Integer>(R.mipmap.haohua2_icon, R.mipmap.haohua_icon));
        hashMapImages.put("5", new Pair<Integer, Integer>(R.mipmap.shehua2_icon, R.mipmap.shehua_icon));
        hashMapImages.put("6", new Pair<Integer, Integer>(R.mipmap.tesila2_icon, R.mipmap.tesila_icon));
        return view;
    }

    /**
     * aQuery must be bound to the inflated view before initView and resetView run, because both
     * find their views through it.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        aQuery = new AQuery(getActivity(), view);
        initView();
        resetView();

    }

    /**
     * Clearing saved_pay_method makes getUserInfo adopt the profile's pay method rather than a
     * remembered choice.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        saved_pay_method = "";
        initData();
    }

    /**
     * Wires the click handlers for account, fare details, coupon, driver and comment, and records
     * the price text's paint flags before any strikethrough is applied.
     */
    private void initView() {
        openAccountActivity();
        initAmountInfo();
        openPrivilegeActivity();
        // Captured here, while the text is not struck through, so ServiceEstimate and resetView
        // can remove a strikethrough by restoring these flags.
        amount_original_flags = aQuery.id(R.id.amount_original).textColorId(R.color.blue_1577cc).getTextView().getPaint().getFlags();
        vehicleModel = (LinearLayout) aQuery.id(R.id.vehicle_model).getView();
        aQuery.id(R.id.driver).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The driver picker needs a selected car for its rule id and an order time; with
                // no car selected the tap does nothing.
                if (mCarDto != null) {
                    if (TextUtils.isEmpty(orderTime)) {
                        ((BaseActivity) getActivity()).toastShow(aQuery.getContext(), R.string.timeisnull);
                    } else {
                        Intent intent = new Intent(aQuery.getContext(), SpecifyDriverActivity.class);
                        intent.putExtra("driver_id", driver_id);
                        intent.putExtra("book_time", orderTime);
                        intent.putExtra("rule_id", mCarDto.getRule_id());
                        intent.putExtra("pay_method", pay_method);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                    }
                }
            }
        });
        aQuery.id(R.id.base_free).visible();
        aQuery.id(R.id.comment_text).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popAwindow(commentContent);
            }
        });
        // The fare-details area stays disabled until initData enables it for rental hosts or an
        // estimate succeeds.
        aQuery.id(R.id.amount_container).enabled(false);
    }

    /**
     * 删除线时需要
     */
    private int amount_original_flags;

    /**
     * Resets pay state and the price lists, then requests rule prices for the current moment. Only
     * a successful price response goes on to load the user profile, so a failed price request
     * leaves the pay method and coupons unloaded.
     */
    private void initData() {
        pay_method = "";
        // "0" is the personal-account department; getPayGroupName may replace it for company
        // accounts.
        dept_id = "0";
        listExceedTimeDetail = new ArrayList<>();
        listExceedMileageDetail = new ArrayList<>();
        mListPrice = new ArrayList<>();
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        AAClientProtocol.rulePrice(aQuery, RulePrice.class, service_id, format, new HttpCallBack<RulePrice>() {
            @Override
            public void onSuccess(RulePrice dto) {
                // changeStepPrice looks prices up in mListPrice, so the step price is redrawn once
                // prices arrive if a car is already selected.
                mListPrice.addAll(dto.getList());
                if (mCarDto != null)
                    changeStepPrice(mCarDto.getLevel_id() + "");

                // The profile is fetched only after prices load, so the price list is ready before
                // its pay-method handling calls getCoupons and estimate.
                getUserInfo();
            }

            @Override
            public void netExcept(String err, int code) {
            }

            @Override
            public void netStatus(boolean status, boolean status1) {
            }

            @Override
            public void onSuccess(List<RulePrice> listDto) {

            }

            @Override
            public void taskExcept(String err, int code) {
            }
        });
        // Fare details can be tapped straight away only in rental and scenic hosts; elsewhere a
        // successful estimate enables them.
        if (getActivity() instanceof CarRentalActivity || getActivity() instanceof ScenicSpotLineActivity) {
            aQuery.id(R.id.amount_container).enabled(true);
        } else {
            aQuery.id(R.id.amount_container).enabled(false);
        }
    }

    private List<Price> mListPrice;

    /**
     * Loads the passenger profile and applies its pay method. Methods "1" and "2" keep coupons on
     * and reload them for the selected car; any other value switches to the company account with
     * the coupon cleared. mNoFree records whether the specified-driver fee is charged.
     */
    private void getUserInfo() {
        AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class, new HttpCallBack<UserInfoDto>() {
            @Override
            public void onSuccess(final UserInfoDto dto) {
                mUserInfoDto = dto.getPassenger_info();
                if (mUserInfoDto.getSpecify_free().equals("1")) {//1是可以免费
                    // With mNoFree 2, changeStepPrice and the fare dialog leave out the driver
                    // fee; freeCount fills the VIP tip text.
                    mNoFree = 2;
                    freeCount = mUserInfoDto.getFree_specify();
                } else {
                    mNoFree = 1;
                }

                // A pay method chosen earlier in this fragment's life survives initData reloads;
                // only reset and onActivityCreated clear the remembered value.
                if (TextUtils.isEmpty(saved_pay_method)) {
                    pay_method = mUserInfoDto.getPay_method();
                    saved_pay_method = pay_method;
                } else {
                    pay_method = saved_pay_method;
                }
                if (pay_method.equals("1")) {
                    aQuery.id(R.id.tv_saomapay).visibility(View.GONE);
                    aQuery.id(R.id.account_icon).image(R.mipmap.order_icon_account);
                    dept_id = "0";
                    use_privilege = true;
                    if (mUserInfoDto.getAmount().equals("0")) {
                        if (!TextUtils.isEmpty(mUserInfoDto.getCredit_card_no()) && !mUserInfoDto.getCredit_card_no().equals("0")) {
                            aQuery.id(R.id.account_static).text(R.string.personal_account);
                            aQuery.id(R.id.account_static).visible();
                        } else {
                            aQuery.id(R.id.account_static).text(R.string.personal_account);
                            aQuery.id(R.id.account_static).visible();
                        }
                    } else {
                        aQuery.id(R.id.account_static).text(R.string.personal_account);
                        aQuery.id(R.id.account_static).visible();
                    }
                    if (mCarDto != null)
                        getCoupons(mCarDto.getRule_id());

                    nice_driver = 0;
                } else if (pay_method.equals("2")) {
                    aQuery.id(R.id.tv_saomapay).visibility(View.VISIBLE);
                    aQuery.id(R.id.account_icon).image(R.mipmap.dangmian);
                    dept_id = "0";
                    use_privilege = true;
                    if (mUserInfoDto.getAmount().equals("0")) {
                        if (!TextUtils.isEmpty(mUserInfoDto.getCredit_card_no()) && !mUserInfoDto.getCredit_card_no().equals("0")) {
                            aQuery.id(R.id.account_static).text(R.string.dangmianfu);
                            aQuery.id(R.id.account_static).visible();
                        } else {
                            aQuery.id(R.id.account_static).text(R.string.dangmianfu);
                            aQuery.id(R.id.account_static).visible();
                        }
                    } else {
                        aQuery.id(R.id.account_static).text(R.string.dangmianfu);
                        aQuery.id(R.id.account_static).visible();
                    }
                    if (mCarDto != null)
                        getCoupons(mCarDto.getRule_id());
                    nice_driver = 0;
                } else {
                    // Company account: mNoFree 3 means no driver fee is added, and the coupon is
                    // dropped because coupons only apply to methods "1" and "2".
                    mNoFree = 3;
                    aQuery.id(R.id.tv_saomapay).visibility(View.GONE);
                    aQuery.id(R.id.account_icon).image(R.mipmap.order_icon_account);
                    coupon_code = "";
                    // Called before the label is set, so dept_id and pay_group_name match the
                    // profile's pay group.
                    getPayGroupName();
                    aQuery.id(R.id.account_static).text(R.string.qiyezhanghao);
                    changePrivilegeStatus();
                    nice_driver = 0;
                }
            }

            @Override
            public void taskExcept(String err, int code) {
                CommonUtil.toast(1, err);
            }

            @Override
            public void netExcept(String err, int code) {
                CommonUtil.toast(1, getResources().getString(R.string.net_error));
            }

            @Override
            public void netStatus(boolean status, boolean status1) {
            }

            @Override
            public void onSuccess(List<UserInfoDto> listDto) {
            }
        });

    }

    /**
     * Reloads rule prices for a new booking time and redraws the step price for the selected car.
     * The response is appended to mListPrice, and getPrice takes the first entry it finds for a
     * level, so entries already in the list stay in effect until initData replaces the list.
     */
    public void orderTimeChange(String bookTime) {
        AAClientProtocol.rulePrice(aQuery, RulePrice.class, service_id, bookTime, new HttpCallBack<RulePrice>() {
            @Override
            public void onSuccess(RulePrice dto) {
                mListPrice.addAll(dto.getList());
                if (mCarDto != null)
                    changeStepPrice(mCarDto.getLevel_id() + "");
            }

            @Override
            public void netExcept(String err, int code) {
            }

            @Override
            public void netStatus(boolean status, boolean status1) {
            }

            @Override
            public void onSuccess(List<RulePrice> listDto) {

            }

            @Override
            public void taskExcept(String err, int code) {
            }
        });
    }

    /**
     * Builds a fresh key/value map on each tap, so the dialog reflects the current car, price rule
     * and last estimate; popAwindow hides the rows whose keys are missing from the map.
     */
    private void initAmountInfo() {
        Log.i("SubmitOrderFragment", "initAmountInfo : " + buttonClickStatus);
        aQuery.id(R.id.amount_container).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Distance and duration are added only when both came back from an estimate; the
                // values are wrapped in blue font tags that popAwindow renders with Html.fromHtml.
                if (!TextUtils.isEmpty(needMile) && !TextUtils.isEmpty(needTime)) {
                    map.put("distance_duration", aQuery.getContext().getString(R.string.bencixingcheng) + "<font color=\"#1577cc\">" + needMile + aQuery.getContext().getString(R.string.mails) + "</font>"
                            + aQuery.getContext().getString(R.string.yongshi) + "<font color=\"#1577cc\">" + needTime + aQuery.getContext().getString(R.string.minutes) + "</font>");
                }
                if (mCarDto != null) {
                    Price priceDto = getPrice(mCarDto.getLevel_id() + "");
                    String base_price = "0";
                    if (priceDto != null) {
                        base_price = SystemUtils.formatIntToDouble(AMapUtil.getInt(priceDto.getBase_price()));
                        // Integer division: a free distance of 3500 becomes "3".
                        map.put("free_distance", AMapUtil.getInt(priceDto.getFree_distance()) / 1000 + "");
                        map.put("free_time", priceDto.getFree_time_length() + "");
                    }
                    map.put("price_first_step", base_price + "元");
                    // For example, a specify fee of "20" formats as "20"; popAwindow parses it
                    // back to decide whether to show the driver-fee row.
                    map.put("free_specify", baseDF.format(AMapUtil.getFloat(mCarDto.getSpecify_fee())));
                    // nightFee is already in currency units, because ServiceEstimate divided it by
                    // 100.
                    if (nightFee > 0) {
                        map.put("night_fee", baseDF.format(nightFee) + "元");
                    }
                }
                popAwindow(map);
            }
        });
    }

    /**
     * Delay in milliseconds before the car items are enabled again after an estimate response.
     */
    final static private int CLICKCONTROLTIME = 500;
    /**
     * Holds this default until changeStepPrice or ServiceEstimate copy the selected car's specify
     * fee into it.
     */
    float driverFee = 20;

    /**
     * The coupon picker opens only with a car selected, because it needs the car's rule id; its
     * result comes back as a PrivilegeEvent.
     */
    private void openPrivilegeActivity() {
        aQuery.id(R.id.privilege).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (mCarDto != null) {
                    Bundle b = new Bundle();
                    b.putString("ruleId", mCarDto.getRule_id());
                    Intent intent = new Intent(aQuery.getContext(), PrivilegeActivity.class);
                    intent.putExtras(b);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
                }
            }
        });

    }

    /**
     * Passes the current profile, pay method and group to the account picker, whose result comes
     * back as an AccountEvent; pay_from tells the picker which kind of host started it.
     */
    private void openAccountActivity() {
        aQuery.id(R.id.account).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Bundle b = new Bundle();
                b.putSerializable("UserInfo", mUserInfoDto);
                b.putString("pay_method", pay_method);
                b.putString("pay_group_id", dept_id);
                b.putString("pay_group_name", pay_group_name);

                if (getActivity() instanceof CarRentalActivity) {
                    b.putString("pay_from", "CarRentalActivity");
                } else if (getActivity() instanceof ScenicSpotLineActivity) {
                    b.putString("pay_from", "ScenicSpotLineActivity");
                } else {
                    b.putString("pay_from", "");
                }
                Intent intent = new Intent(aQuery.getContext(), AccountActivity.class);
                intent.putExtras(b);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);
            }
        });
    }

    /**
     * Any comment dialog already tagged EditCommentDialog is removed in the same transaction
     * before the new one is shown, so only one is attached. commentContent changes only on the
     * positive button.
     */
    private void popAwindow(String dialogComment) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("EditCommentDialog");
        if (prev != null)
            ft.remove(prev);
        final EditDialogFragment dialogFragment = new EditDialogFragment();
        dialogFragment.setComment(dialogComment);
        dialogFragment.setDialogFragmentClick(new EditDialogFragment.DialogFragmentClickImpl() {

            @Override
            public void doPositiveClick() {
                commentContent = dialogFragment.getComment();
                if (!TextUtils.isEmpty(commentContent))
                    ((BaseActivity) getActivity()).toastShow(aQuery.getContext(), R.string.comment_success);
            }

            @Override
            public void doNegativeClick() {
            }
        });
        dialogFragment.show(ft, "EditCommentDialog");
    }

    /**
     * Stores the time and reloads rule prices for it. A chosen driver is dropped: the driver label
     * and icon are reset, the full car list is shown again and the stored preferred level is
     * reselected.
     */
    public void setTime(String time) {
        this.orderTime = time;
        orderTimeChange(time);
        if (TextUtils.isEmpty(driver_id)) {
            deployCarList(mCarTypeList);
        } else {
            driver_id = "";
            aQuery.id(R.id.driver_static).text(R.string.driver_specified);
            aQuery.id(R.id.driver_icon).image(R.mipmap.driver_icon);
            mCarDto = null;
            deployCarList(mCarTypeList);
            String levels = ShareFavors.getInstance().get("GCARLEVELID");
            if (!TextUtils.isEmpty(levels)) {
                // A stored -1 becomes level 0; selectCarType changes nothing when no car type has
                // that level.
                int level = AMapUtil.getInt(levels) == -1 ? 0 : AMapUtil.getInt(levels);
                selectCarType(level);
            }
        }
    }

    public String getRuleId() {
        return mCarDto == null ? "" : mCarDto.getRule_id();
    }

    /**
     * Each address change schedules a new estimate; while the other end is still empty,
     * ServiceEstimate only redraws the step price.
     */
    public void setGetOnAddress(String longitude, String latitude, String address) {
        this.get_on_longitude = longitude;
        this.get_on_latitude = latitude;
        this.get_on_address = address;
        estimate();
    }

    public void setGetOffAddress(String longitude, String latitude, String address) {
        this.get_off_longitude = longitude;
        this.get_off_latitude = latitude;
        this.get_off_address = address;
        estimate();
    }

    /**
     * Applies the coupon picker's result. A code turns coupons on; the no-privilege flag clears
     * the code and turns them off, and because it is checked last it wins when both are set. The
     * estimate then runs again with the new code.
     */
    public void onEventMainThread(PrivilegeEvent event) {
        if (event == null)
            return;

        aQuery.id(R.id.privilege_dynamic).visible();
        if (!TextUtils.isEmpty(event.getCoupon_code())) {
            coupon_code = event.getCoupon_code();
            use_privilege = true;
        }
        if (!TextUtils.isEmpty(event.getCoupon_value())) {
            aQuery.id(R.id.privilege_icon).image(R.mipmap.order_icon_coupon);
            aQuery.id(R.id.privilege_dynamic).text(getString(R.string.coupon) + " " + event.getCoupon_value()).textColorId(R.color.text_coupon);
        }
        if (!TextUtils.isEmpty(event.getNo_privilege())) {
            coupon_code = "";
            use_privilege = false;
            aQuery.id(R.id.privilege_icon).image(R.mipmap.order_icon_coupon);
            aQuery.id(R.id.privilege_dynamic).text(R.string.bushiyongyouhuiquan).textColorId(R.color.blue_1577cc);
        }
        estimate();
    }

    /**
     * Does nothing without a network connection. Non-empty fields overwrite the current account,
     * and a new pay method resets mNoFree to 1. For methods "1" and "2" the profile is fetched
     * again to recompute the driver-fee status and coupons; the saved_ fields are committed on
     * success and restored on failure.
     */
    public void onEventMainThread(AccountEvent event) {
        if (event == null) {
            return;
        }
        if (!NetUtils.isNetworkAvailable(getContext(), "网络连接失败，请稍后重试")) {
            return;
        }
        if (!TextUtils.isEmpty(event.getPay_group_id()))
            dept_id = event.getPay_group_id();
        if (!TextUtils.isEmpty(event.getPay_group_name()))
            pay_group_name = event.getPay_group_name();
        if (!TextUtils.isEmpty(event.getCredit_card_no())) {
            credit_card_no = event.getCredit_card_no();
        }
        if (!TextUtils.isEmpty(event.getPay_method())) {
            pay_method = event.getPay_method();
            mNoFree = 1;
            if (pay_method.equals("1")) {
                aQuery.id(R.id.account_icon).image(R.mipmap.order_icon_account);
                aQuery.id(R.id.tv_saomapay).visibility(View.GONE);
                AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class, new HttpCallBack<UserInfoDto>() {
                    @Override
                    public void onSuccess(final UserInfoDto dto) {
                        mUserInfoDto = dto.getPassenger_info();
                        if (mUserInfoDto.getSpecify_free().equals("1")) {//1是可以免费
                            mNoFree = 2;
                            freeCount = mUserInfoDto.getFree_specify();
                            // Here the VIP tip appears only when should_show_dialog is set and a
                            // driver is already chosen.
                            if (sp.getBoolean("should_show_dialog", false)) {
                                if (!TextUtils.isEmpty(driver_id)) {
                                    showVipTipDialog();
                                }
                            }
                        } else {
                            mNoFree = 1;
                        }

                        if (mUserInfoDto.getAmount().equals("0")) {
                            if (!TextUtils.isEmpty(mUserInfoDto.getCredit_card_no()) && !mUserInfoDto.getCredit_card_no().equals("0")) {
                                aQuery.id(R.id.account_static).text(R.string.personal_account);
                                aQuery.id(R.id.account_static).visible();
                            } else {
                                aQuery.id(R.id.account_static).text(R.string.personal_account);
                                aQuery.id(R.id.account_static).visible();
                            }
                        } else {
                            aQuery.id(R.id.account_static).text(R.string.personal_account);
                            aQuery.id(R.id.account_static).visible();
                        }
                        nice_driver = 0;
                        // Committing the choice lets later initData runs keep it through
                        // getUserInfo.
                        saved_pay_method = pay_method;
                        dept_id = "0";
                        saved_dept_id = dept_id;
                        if (mCarDto != null)
                            getCoupons(mCarDto.getRule_id());
                    }

                    @Override
                    public void taskExcept(String err, int code) {
                        CommonUtil.toast(1, err);
                        // Rolls back so pay_method and dept_id match the last confirmed choice.
                        pay_method = saved_pay_method;
                        dept_id = saved_dept_id;
                    }

                    @Override
                    public void netExcept(String err, int code) {
                        CommonUtil.toast(1, getResources().getString(R.string.net_error));
                        pay_method = saved_pay_method;
                        dept_id = saved_dept_id;
                        // Only the restored method's icons are redrawn; for the company method the
                        // account label is also set back.
                        if (pay_method.equals("2")) {
                            aQuery.id(R.id.account_icon).image(R.mipmap.dangmian);
                            aQuery.id(R.id.tv_saomapay).visibility(View.VISIBLE);
                        } else if (pay_method.equals("3")) {
                            aQuery.id(R.id.account_icon).image(R.mipmap.order_icon_account);
                            aQuery.id(R.id.tv_saomapay).visibility(View.GONE);
                            aQuery.id(R.id.account_static).text(R.string.qiyezhanghao);
                        }
                    }

                    @Override
                    public void netStatus(boolean status, boolean status1) {
                    }

                    @Override
                    public void onSuccess(List<UserInfoDto> listDto) {
                    }
                });
            } else if (pay_method.equals("2")) {
                aQuery.id(R.id.account_icon).image(R.mipmap.dangmian);
                aQuery.id(R.id.tv_saomapay).visibility(View.VISIBLE);
                AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class, new HttpCallBack<UserInfoDto>() {
                    @Override
                    public void onSuccess(final UserInfoDto dto) {
                        mUserInfoDto = dto.getPassenger_info();
                        if (mUserInfoDto.getSpecify_free().equals("1")) {//1是可以免费
                            mNoFree = 2;
                            freeCount = mUserInfoDto.getFree_specify();
                            if (sp.getBoolean("should_show_dialog", false)) {
                                if (!TextUtils.isEmpty(driver_id)) {
                                    showVipTipDialog();
                                }
                            }
                        } else {
                            mNoFree = 1;
                        }
                        if (mUserInfoDto.getAmount().equals("0")) {
                            if (!TextUtils.isEmpty(mUserInfoDto.getCredit_card_no()) && !mUserInfoDto.getCredit_card_no().equals("0")) {
                                aQuery.id(R.id.account_static).text(R.string.dangmianfu);
                                aQuery.id(R.id.account_static).visible();
                            } else {
                                aQuery.id(R.id.account_static).text(R.string.dangmianfu);
                                aQuery.id(R.id.account_static).visible();
                            }
                        } else {
                            aQuery.id(R.id.account_static).text(R.string.dangmianfu);
                            aQuery.id(R.id.account_static).visible();
                        }
                        nice_driver = 0;
                        dept_id = "0";
                        saved_pay_method = pay_method;
                        saved_dept_id = dept_id;
                        if (mCarDto != null)
                            getCoupons(mCarDto.getRule_id());
                    }

                    @Override
                    public void taskExcept(String err, int code) {
                        CommonUtil.toast(1, err);
                        pay_method = saved_pay_method;
                        dept_id = saved_dept_id;
                    }

                    @Override
                    public void netExcept(String err, int code) {
                        CommonUtil.toast(1, getResources().getString(R.string.net_error));
                        pay_method = saved_pay_method;
                        dept_id = saved_dept_id;
                        if (pay_method.equals("1")) {
                            aQuery.id(R.id.account_icon).image(R.mipmap.order_icon_account);
                            aQuery.id(R.id.tv_saomapay).visibility(View.GONE);
                        } else if (pay_method.equals("3")) {
                            aQuery.id(R.id.account_icon).image(R.mipmap.order_icon_account);
                            aQuery.id(R.id.tv_saomapay).visibility(View.GONE);
                            aQuery.id(R.id.account_static).text(R.string.qiyezhanghao);
                        }
                    }

                    @Override
                    public void netStatus(boolean status, boolean status1) {
                    }

                    @Override
                    public void onSuccess(List<UserInfoDto> listDto) {
                    }
                });
            } else {
                // The company account needs no profile request: the coupon is cleared, mNoFree 3
                // drops the driver fee, and the choice is committed immediately.
                mNoFree = 3;
                aQuery.id(R.id.account_icon).image(R.mipmap.order_icon_account);
                aQuery.id(R.id.tv_saomapay).visibility(View.GONE);
                coupon_code = "";
                aQuery.id(R.id.account_static).text(R.string.qiyezhanghao);
                use_privilege = true;
                changePrivilegeStatus();
                nice_driver = 0;
                saved_pay_method = pay_method;
                saved_dept_id = dept_id;
            }
        }
        // Scheduled straight away, before a profile request for methods "1" and "2" has returned;
        // that request's success path schedules another estimate through getCoupons when a car is
        // selected.
        estimate();
    }

    private int nice_driver = 0;
    private float nightFee = 0;
    private String freeCount = "";

    /**
     * Replaces "$$" in the tip text with freeCount. The dialog ignores back presses and outside
     * taps, so only its button dismisses it, and that button also sets mVipTip to false.
     */
    private void showVipTipDialog() {
        String body = getResources().getString(R.string.vip_tips).replace("$$", freeCount);
        vipTipDialog = VipTipDialog.getInstance(getActivity(), R.style.VipTipDialog, body);
        vipTipDialog.setCancelable(false);
        vipTipDialog.setCanceledOnTouchOutside(false);
        vipTipDialog.show();
        vipTipDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mVipTip = false;
                vipTipDialog.dismiss();
            }
        });
    }

    /**
     * 1: the driver fee is charged; 2: the profile's specify_free is "1"; 3: the pay method is
     * neither "1" nor "2". changeStepPrice, ServiceEstimate and the fare dialog add or show the
     * driver fee only when this is 1.
     */
    private int mNoFree = 1;
    private VipTipDialog vipTipDialog;
    private boolean mVipTip = true;

    /**
     * Applies the driver picker's result. With no driver, the full car list and the stored
     * preferred level come back. With a driver, the list narrows to the car type matching the
     * event's level id. If no type matches, the full list and the default driver label are shown,
     * while driver_id stays set.
     */
    public void onEventMainThread(DriverEvent event) {
        if (event == null)
            return;
        ImageOptions options = BitmapUtil.getLoadImageOptionsEx(R.mipmap.driver_icon, new boolean[]{false});
        // Cleared first, so an event without an id means no driver.
        driver_id = "";
        if (!TextUtils.isEmpty(event.getDriver_id()))
            driver_id = event.getDriver_id();
        if (!TextUtils.isEmpty(event.getDriver_name())) {
            driver_name = event.getDriver_name();
            aQuery.id(R.id.driver_static).text(driver_name);
            BitmapUtil.loadImageEx(aQuery.id(R.id.driver_icon), event.getDriver_avatar(), options);
        } else {
            aQuery.id(R.id.driver_static).text(R.string.driver_specified);
            aQuery.id(R.id.driver_icon).image(R.mipmap.driver_icon);
        }
        if (TextUtils.isEmpty(driver_id)) {
            aQuery.id(R.id.driver_static).text(R.string.driver_specified);
            aQuery.id(R.id.driver_icon).image(R.mipmap.driver_icon);
            mCarDto = null;
            deployCarList(mCarTypeList);
            String levels = ShareFavors.getInstance().get("GCARLEVELID");
            if (!TextUtils.isEmpty(levels)) {
                int level = AMapUtil.getInt(levels) == -1 ? 0 : AMapUtil.getInt(levels);
                selectCarType(level);
            }
        } else {
            // The tip shows only while mVipTip is true, that is, until the user has dismissed it
            // once.
            if (mNoFree == 2 && mVipTip) {
                showVipTipDialog();
            }
            if (!TextUtils.isEmpty(event.getLevel_id())) {
                level_id = Integer.parseInt(event.getLevel_id());
                boolean isDriverPermitCarType = false;
                // For example, level id "2" with types 1, 2 and 4 shows only the type-2 item and
                // selects it.
                for (int i = 0; i < mCarTypeList.size(); i++) {
                    if (mCarTypeList.get(i).getLevel_id() == level_id) {
                        List<CarListDto> list = new ArrayList<CarListDto>();
                        list.add(mCarTypeList.get(i));
                        deployCarList(list);
                        selectCarType(level_id);
                        isDriverPermitCarType = true;
                    }
                }
                if (!isDriverPermitCarType) {
                    aQuery.id(R.id.driver_static).text(R.string.driver_specified);
                    aQuery.id(R.id.driver_icon).image(R.mipmap.driver_icon);
                    deployCarList(mCarTypeList);

                }
            }
        }
    }

    private String mileage;

    /**
     * Schedules ServiceEstimate one second later through AQUtility; each call in quick succession
     * schedules its own run. Rental and scenic hosts estimate only once a driver is chosen.
     */
    public void estimate() {
        if (getActivity() instanceof CarRentalActivity || getActivity() instanceof ScenicSpotLineActivity) {
            if (!TextUtil.isEmpty(driver_id)) {
                AQUtility.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ServiceEstimate();
                    }
                }, 1000);
            }
        } else {
            AQUtility.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ServiceEstimate();
                }
            }, 1000);
        }
    }

    /**
     * Requests a fare for the route, driver, department, city, service, coupon and time. Missing
     * route data falls back to the step price. While the request is in flight the car items are
     * disabled, so the selection cannot change under it.
     */
    public void ServiceEstimate() {

        // Captured before the request, so the response is matched against the car that was
        // selected when the request was sent.
        final String levelId = mCarDto != null ? String.valueOf(mCarDto.getLevel_id()) : "";
        // Removes any strikethrough left by a previous discounted estimate.
        aQuery.id(R.id.amount_original).textColorId(R.color.blue_1577cc).getTextView().getPaint().setFlags(amount_original_flags);
        if (TextUtils.isEmpty(service_id) || TextUtils.isEmpty(get_on_longitude) ||
                TextUtils.isEmpty(get_on_latitude) ||
                TextUtils.isEmpty(get_on_address) ||
                TextUtils.isEmpty(get_off_longitude) ||
                TextUtils.isEmpty(get_off_latitude) ||
                TextUtils.isEmpty(get_off_address)) {
            if (mCarDto != null)
                changeStepPrice(mCarDto.getLevel_id() + "");
            return;
        }
        setAllEnable(false);

        AAClientProtocol.getServiceEstimateTask(aQuery, EstimateDto.class,
                get_on_longitude, get_on_latitude, get_off_longitude,
                get_off_latitude, driver_id, dept_id, city_code, service_id, coupon_code, orderTime, new HttpCallBack<EstimateDto>() {
                    @Override
                    public void onSuccess(EstimateDto dto) {
                        // The hint shows driverFee only for a charged driver: mNoFree 1, a driver
                        // chosen and a positive fee. driverFee is a float, so 20 prints as "20.0".
                        if (!TextUtil.isEmpty(driver_id) && mNoFree == 1 && driverFee > 0)
                        {
                            aQuery.id(R.id.base_free).visible();
                            aQuery.id(R.id.base_free).text("含 " + driverFee + " 元指定司机服务费");
                        }else {
                            aQuery.id(R.id.base_free).gone();
                        }
                        aQuery.id(R.id.amount_container).enabled(true);
                        mileage = dto.getMile();
                        // For example, a night fee of "500" becomes 5.0.
                        nightFee = AMapUtil.getFloat(dto.getNight_fee()) / 100;
                        if (!TextUtils.isEmpty(dto.getMile())) {
                            DecimalFormat format = new DecimalFormat("#0.#");
                            // For example, "8600" gives "8.6" and "15000" gives "15" under the
                            // "#0.#" pattern.
                            float l = AMapUtil.getFloat(dto.getMile()) / 1000;
                            needMile = format.format(l);
                        }
                        if (!TextUtils.isEmpty(dto.getTime())) {
                            needTime = dto.getTime();
                        }
                        // Rental and scenic hosts always show the step price, never the server's
                        // total.
                        if (getActivity() instanceof CarRentalActivity
                                || getActivity() instanceof ScenicSpotLineActivity) {
                            if (mCarDto != null)
                                changeStepPrice(mCarDto.getLevel_id() + "");
                        } else {

                            List<EstimateInfoDto> list = dto.getEstimate_list();
                            EstimateInfoDto data = null;
                            // Only the row whose level id equals the captured levelId is used;
                            // with no car selected, levelId is "" and no row matches.
                            for (EstimateInfoDto estimateInfoDto : list) {
                                if (estimateInfoDto.getLevel_id().equals(levelId)) {
                                    data = estimateInfoDto;
                                    estimateInfoData = data;
                                    driverFee = AMapUtil.getFloat(mCarDto.getSpecify_fee());
                                    estimateAmount = AMapUtil.getFloat(data.getAmount());
                                    discountedAmount = AMapUtil.getFloat(data.getDiscount());
                                    // Equal amounts mean no discount, so a single approximate
                                    // price is shown. Otherwise the original is struck through
                                    // next to the discounted one: 2350 and 2000 show ¥23.5 struck
                                    // through and ¥20.
                                    if (estimateAmount == discountedAmount) {
                                        float amount = estimateAmount / 100f;
                                        DecimalFormat df1 = new DecimalFormat("#0.##");
                                        aQuery.id(R.id.amount_original).textColorId(R.color.blue_1577cc).text("约 ¥" + df1.format(amount)).getTextView().getPaint().setFlags(amount_original_flags);
                                        aQuery.id(R.id.amount_additional).gone();
                                        aQuery.id(R.id.amount_layout).visible();
                                        aQuery.id(R.id.amount_privilege).gone();
                                    } else {
                                        float amount = estimateAmount / 100f;
                                        float discounted = discountedAmount / 100f;
                                        DecimalFormat df1 = new DecimalFormat("#0.##");
                                        aQuery.id(R.id.amount_original).textColorId(R.color.color_fd5623).text("¥" + df1.format(amount)).getTextView().getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                        aQuery.id(R.id.amount_additional).text(R.string.yue).visible();
                                        aQuery.id(R.id.amount_layout).visible();
                                        aQuery.id(R.id.amount_privilege).textColorId(R.color.blue_1577cc).text("¥" + df1.format(discounted)).visible();
                                    }
                                    // Both lists are cleared and refilled, so they hold only the
                                    // matched row's details.
                                    listExceedTimeDetail.clear();
                                    listExceedTimeDetail.addAll(data.getExceed_time_detail());
                                    listExceedMileageDetail.clear();
                                    listExceedMileageDetail.addAll(data.getExceed_mileage_detail());
                                }
                            }
                        }
                        // The car items come back CLICKCONTROLTIME ms after the response, on
                        // success and on both failure paths.
                        AQUtility.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setAllEnable(true);
                            }
                        }, CLICKCONTROLTIME);
                    }

                    @Override
                    public void onSuccess(List<EstimateDto> listDto) {

                    }

                    @Override
                    public void taskExcept(String err, int code) {
                        AQUtility.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setAllEnable(true);
                            }
                        }, CLICKCONTROLTIME);
                    }

                    @Override
                    public void netExcept(String err, int code) {
                        AQUtility.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setAllEnable(true);
                            }
                        }, CLICKCONTROLTIME);
                    }

                    @Override
                    public void netStatus(boolean status, boolean status1) {
                    }
                });
    }

    /**
     * Reloads coupons, which also schedules a new estimate; does nothing without a selected car.
     */
    public void refreshCoupons() {
        if (mCarDto != null)
            getCoupons(mCarDto.getRule_id());
    }

    /**
     * Null until initData sets "0"; sent as the department with every estimate.
     */
    private String dept_id = null;

    /**
     * 获取部门名称
     */
    private void getPayGroupName() {
        // 用户公司的部门列表
        List<DGroupList> group_list = mUserInfoDto.getCompany().getGroup_list();
        // If several groups share the id, the last one wins; with no match, dept_id and
        // pay_group_name keep their previous values.
        for (DGroupList group_listDto : group_list) {
            if (group_listDto.getId().equals(mUserInfoDto.getPay_group_id())) {
                dept_id = group_listDto.getId();
                pay_group_name = group_listDto.getName();
                saved_dept_id = dept_id;
            }
        }

    }

    /**
     * A cancelled or newly placed order can change which coupons are available, so they are
     * reloaded.
     */
    public void onEventMainThread(OrderEvent event) {
        if (event.getOrderStatus() == OrderEvent.OrderStatus.cancel ||
                event.getOrderStatus() == OrderEvent.OrderStatus.ordering) {
            refreshCoupons();
        }
    }

    /**
     * The dialog is inflated once and reused. Every call fills each row again, hiding rows whose
     * map key is missing or whose estimateInfoData amount is not positive.
     */
    private void popAwindow(HashMap<String, String> map) {
        if (map.size() <= 0)
            return;

        if (this.amountInfoDialog == null) {
            amountInfoDialog = new BaseDialog(getActivity());
            final View view = View.inflate(aQuery.getContext(), R.layout.order_layout_amount, null);
            amountInfoDialog.setContentView(view);
        }

        // The rows are found through the dialog's decor view because they live in the dialog's
        // content, not in the fragment's layout.
        final AQuery aq = new AQuery(amountInfoDialog.getWindow().getDecorView());
        //行程
        if (map.containsKey("distance_duration")) {
            aq.id(R.id.distance_duration).visible();
            aq.id(R.id.journey).text(Html.fromHtml(map.get("distance_duration")));
        } else {
            aq.id(R.id.distance_duration).gone();
        }
        //起步价
        if (map.containsKey("price_first_step")) {
            aq.id(R.id.tv_starting_price).text(map.get("price_first_step"));
            aq.id(R.id.ll_starting_price).visible();
        } else {
            aq.id(R.id.tv_starting_price).text("");
            aq.id(R.id.ll_starting_price).gone();
        }
        if (map.containsKey("price_first_step")) {
            aq.id(R.id.tv_starting_price).text(map.get("price_first_step"));
            aq.id(R.id.ll_starting_price).visible();
        } else {
            aq.id(R.id.tv_starting_price).text("");
            aq.id(R.id.ll_starting_price).gone();
        }
        //里程费
        if (estimateInfoData != null && estimateInfoData.getExceed_mileage_amount() > 0) {
            aq.id(R.id.tv_mileage_gare).text(SystemUtils.formatIntToDouble(estimateInfoData.getExceed_mileage_amount()) + "元");
            aq.id(R.id.ll_mileage_gare).visible();
        } else {
            aq.id(R.id.tv_mileage_gare).text("");
            aq.id(R.id.ll_mileage_gare).gone();
        }
        //时长费
        if (estimateInfoData != null && estimateInfoData.getExceed_time_amount() > 0) {
            aq.id(R.id.tv_time_fare).text(SystemUtils.formatIntToDouble(estimateInfoData.getExceed_time_amount()) + "元");
            aq.id(R.id.ll_time_fare).visible();
        } else {
            aq.id(R.id.tv_time_fare).text("");
            aq.id(R.id.ll_time_fare).gone();
        }
        //长途服务费
        if (estimateInfoData != null && estimateInfoData.getLong_distance_amount() > 0) {
            aq.id(R.id.tv_long_distance_service_fee).text(SystemUtils.formatIntToDouble(estimateInfoData.getLong_distance_amount()) + "元");
            aq.id(R.id.ll_long_distance_service_fee).visible();
        } else {
            aq.id(R.id.tv_long_distance_service_fee).text("");
            aq.id(R.id.ll_long_distance_service_fee).gone();
        }
        //过路费
        if (estimateInfoData != null && estimateInfoData.getTolls() > 0) {
            aq.id(R.id.tv_toll_fee).text(SystemUtils.formatIntToDouble(estimateInfoData.getTolls()) + "元");
            aq.id(R.id.ll_toll_fee).visible();
        } else {
            aq.id(R.id.tv_toll_fee).text("");
            aq.id(R.id.ll_toll_fee).gone();
        }
        //围范费
        if (estimateInfoData != null && estimateInfoData.getFence_amount() > 0) {
            aq.id(R.id.tv_fence_adjustment_fee).text(SystemUtils.formatIntToDouble(estimateInfoData.getFence_amount()) + "元");
            aq.id(R.id.ll_fence_adjustment_fee).visible();
        } else {
            aq.id(R.id.tv_fence_adjustment_fee).text("");
            aq.id(R.id.ll_fence_adjustment_fee).gone();
        }
        //夜间费用
        if (!map.containsKey("night_fee")) {
            aq.id(R.id.night_free_ll).gone();
        } else {
            aq.id(R.id.night_free_ll).visible();
            aq.id(R.id.first_night_free).text(map.get("night_fee"));
        }
        //计费规则
        aq.id(R.id.valuation_rule).clicked(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(aq.getContext(),
                        MoWebActivity.class);
                intent.putExtra("webTag", 4);
                intent.putExtra("service_id", service_id);
                intent.putExtra("service_type", service_type);
                intent.putExtra("level_id", car_level);
                startActivity(intent);
                amountInfoDialog.dismiss();
                getActivity().overridePendingTransition(R.anim.slide_in_from_bottom, 0);

            }
        });

        String startPriceContain = aq.getContext().getResources().getString(R.string.start_price_include);
        if (map.containsKey("free_distance"))
            startPriceContain = startPriceContain.replace("**", map.get("free_distance"));
        if (map.containsKey("free_time"))
            startPriceContain = startPriceContain.replace("##", map.get("free_time"));
        float specify_fee = AMapUtil.getFloat(map.get("free_specify"));
        // The driver-fee row follows the same rule as changeStepPrice: charged mode, a driver
        // chosen and a positive fee.
        if (mNoFree == 1 && !TextUtil.isEmpty(driver_id) && specify_fee > 0) {
            aq.id(R.id.tv_driver_fee).text(map.get("free_specify") + "元");
            aq.id(R.id.ll_driver_fee).visibility(View.VISIBLE);
        } else {
            aq.id(R.id.ll_driver_fee).visibility(View.GONE);
        }

        amountInfoDialog.show();
    }

    /**
     * Shows or hides the host activity's mask view, so the host layout must contain R.id.mask.
     */
    public void backgroundAlpha(boolean bgAlpha) {
        if (bgAlpha) {
            // 显示遮罩层
            getActivity().getWindow().getDecorView().findViewById(R.id.mask).setVisibility(View.VISIBLE);
        } else {
            getActivity().getWindow().getDecorView().findViewById(R.id.mask).setVisibility(View.GONE);
        }
    }

    /**
     * Stores the list even when it is null. It then clears the selection and the old distance and
     * time, redraws the items and reselects the stored preferred level; if no level is stored,
     * deployCarList has already selected the first item.
     */
    public void setCarList(List<CarListDto> listDto) {
        this.mCarTypeList = listDto;
        if (listDto == null)
            return;
        mCarDto = null;
        needMile = null;
        needTime = null;
        deployCarList(listDto);
        String levels = ShareFavors.getInstance().get("GCARLEVELID");
        if (!TextUtils.isEmpty(levels)) {
            int level = AMapUtil.getInt(levels) == -1 ? 0 : AMapUtil.getInt(levels);
            selectCarType(level);
        }
    }

    /**
     * Rebuilds one item per car type. Unknown level ids get the first built-in icon pair so that
     * resetColor always finds an entry. Items are skipped while the fragment is detached from an
     * activity.
     */
    private void deployCarList(List<CarListDto> listDto) {
        vehicleModel.removeAllViews();
        if (listDto == null)
            return;

        // More than five items are aligned to the start; five or fewer are centred.
        if (listDto.size() > 5)
            ((FrameLayout.LayoutParams) vehicleModel.getLayoutParams()).gravity = Gravity.START;
        else
            ((FrameLayout.LayoutParams) vehicleModel.getLayoutParams()).gravity = Gravity.CENTER;
        if (listDto.size() > 0) {
            for (int i = 0; i < listDto.size(); i++) {
                CarListDto dto = listDto.get(i);
                if (!hashMapImages.containsKey(dto.getLevel_id() + "")) {
                    hashMapImages.put(dto.getLevel_id() + "", new Pair<Integer, Integer>(R.mipmap.jingji2_icon, R.mipmap.jingji_icon));
                }
                if (getActivity() == null) {
                    continue;
                }
                View view = View.inflate(getActivity(), R.layout.order_item_car, null);
                AQuery aQuery = new AQuery(view);
                vehicleModel.addView(view);

                // Each item carries its level id as a tag, which the click handler and resetColor
                // read back.
                aQuery.id(R.id.car_icon).image(hashMapImages.get(dto.getLevel_id() + "").first).tag(dto.getLevel_id() + "");
                aQuery.id(R.id.car_type).text(dto.getLevel_name()).tag(dto.getLevel_id() + "");
                aQuery.id(R.id.car_item).tag(dto.getLevel_id() + "").clicked(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        selectCarType(Integer.valueOf(v.getTag().toString()));
                    }
                });
                // With nothing selected, the first item is chosen; otherwise the previous
                // selection is applied again when it is in this list, which refreshes its
                // highlight and price.
                if (i == 0) {
                    if (mCarDto == null)
                        selectCarType(dto.getLevel_id());
                }
                if (mCarDto != null) {
                    if (mCarDto.getLevel_id() == dto.getLevel_id())
                        selectCarType(dto.getLevel_id());
                }
            }
        }
    }

    /**
     * Searches the full mCarTypeList, not only the displayed items, and an unknown level changes
     * nothing. On a match it highlights the item and shows the step price when there is no
     * drop-off or the host is a rental one. It then reloads coupons, which in turn schedules an
     * estimate.
     */
    private void selectCarType(int level_id) {
        for (CarListDto carListDto : mCarTypeList) {
            if (carListDto.getLevel_id() != level_id)
                continue;
            mCarDto = carListDto;
            car_level = mCarDto.getLevel_id() + "";
            resetColor(level_id);
            if (TextUtils.isEmpty(get_off_longitude) && TextUtils.isEmpty(get_off_latitude)) {
                if (mCarDto != null)
                    changeStepPrice(mCarDto.getLevel_id() + "");
            } else {
                if (getActivity() instanceof CarRentalActivity
                        || getActivity() instanceof ScenicSpotLineActivity) {
                    if (mCarDto != null)
                        changeStepPrice(mCarDto.getLevel_id() + "");
                }
            }
            getCoupons(mCarDto.getRule_id());
            break;
        }
    }

    /**
     * Shows a starting price: the base price in hundredths, plus the night fee, plus the driver
     * fee when mNoFree is 1 and a driver is chosen. For example, base 1000, night fee 5.0 and
     * driver fee 20 give 35. A hint line built from a string template follows.
     */
    private void changeStepPrice(String levelId) {
        Price priceDto = getPrice(levelId);
        // mCarDto must be non-null here; each caller checks it or has just set it.
        driverFee = AMapUtil.getFloat(mCarDto.getSpecify_fee());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        float basePrice = 0.0f;
        if (priceDto != null) {
            basePrice = AMapUtil.getFloat(priceDto.getBase_price()) / 100f;
        }
        float actualPayment = basePrice + nightFee;
        if (mNoFree == 1 && !TextUtil.isEmpty(driver_id))
            actualPayment += driverFee;
        aQuery.id(R.id.amount_privilege).gone();
        // Formatted by formatPrice when isDecimal accepts its string form; otherwise the fraction
        // is dropped by the int cast.
        if (NumberValidationUtils.isDecimal(String.valueOf(actualPayment))) {
            aQuery.id(R.id.amount_original).textColorId(R.color.blue_1577cc).text("¥" + NumberValidationUtils.formatPrice(actualPayment));
        } else {
            aQuery.id(R.id.amount_original).textColorId(R.color.blue_1577cc).text("¥" +  (int) actualPayment);

        }
        aQuery.id(R.id.amount_additional).text(R.string.qibu).visible();
        aQuery.id(R.id.amount_layout).visible();
        aQuery.id(R.id.base_free).visible();

        String originInfo = "";
        // Choosing the template: with a driver under mNoFree 1, both the night fee and the specify
        // fee decide the text; with mNoFree 2 or 3, or with no driver, only the night fee does.
        if (!TextUtil.isEmpty(driver_id)) {
            float specify_fee = AMapUtil.getFloat(mCarDto.getSpecify_fee());

            if (mNoFree == 1) {
                if (nightFee > 0) {
                    if (specify_fee > 0)
                        originInfo = aQuery.getContext().getResources().getString(R.string.specify_driver_and_night_fee);
                    else
                        originInfo = aQuery.getContext().getResources().getString(R.string.han);
                } else {
                    if (specify_fee > 0)
                        originInfo = aQuery.getContext().getResources().getString(R.string.han2);
                    else
                        originInfo = aQuery.getContext().getResources().getString(R.string.han1);
                }
            } else if (mNoFree == 3 || mNoFree == 2) {
                if (nightFee > 0) {
                    originInfo = aQuery.getContext().getResources().getString(R.string.han);
                } else {
                    originInfo = aQuery.getContext().getResources().getString(R.string.han1);
                }
            }

        } else {
            if (nightFee > 0) {
                originInfo = aQuery.getContext().getResources().getString(R.string.han);
            } else {
                originInfo = aQuery.getContext().getResources().getString(R.string.han1);
            }
        }
        if (priceDto != null) {
            // Marker substitution: "**" gets the free distance divided by 1000 (3500 gives 3),
            // "##" the free time, "@@" the car's specify fee, and "$$" the night fee as float text
            // such as "5.0".
            originInfo = originInfo.replace("**", (AMapUtil.getInt(priceDto.getFree_distance())) / 1000 + "").replace("##", priceDto.getFree_time_length());
        }
        if (mCarDto != null) {
            originInfo = originInfo.replace("@@", mCarDto.getSpecify_fee());
        }
        originInfo = originInfo.replace("$$", nightFee + "");
        aQuery.id(R.id.base_free).text(originInfo);
    }

    /**
     * Loops until getChildAt returns null past the last child. Every item goes back to gray text
     * and its normal icon, then the matching item gets black text and its highlighted icon.
     */
    private void resetColor(int level_id) {
        View view;
        for (int i = 0; (view = vehicleModel.getChildAt(i)) != null; i++) {
            ((TextView) view.findViewById(R.id.car_type)).setTextColor(getActivity().getResources().getColor(R.color.text_gray));
            int defPic = hashMapImages.get(view.findViewById(R.id.car_icon).getTag().toString()).first;
            ((ImageView) view.findViewById(R.id.car_icon)).setImageResource(defPic);

            if (Integer.parseInt(view.findViewById(R.id.car_icon).getTag().toString()) == level_id) {
                ((TextView) view.findViewById(R.id.car_type)).setTextColor(getResources().getColor(R.color.text_black));
                ((ImageView) view.findViewById(R.id.car_icon)).setImageResource(hashMapImages.get(level_id + "").second);
            }
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" and returns null for null or unparsable input.
     */
    public Date getDate(String dateString) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.parse(dateString);
        } catch (Exception e) {
            return null;
        }
        return date;
    }

    // 显示优惠劵 或 无优惠劵
    private List<CouponDto> listCoupons;

    /**
     * For pay methods other than "1" and "2", the coupon is cleared and an estimate scheduled.
     * Otherwise the coupons available for the rule id are loaded, and every callback except the
     * list variant schedules an estimate.
     */
    public void getCoupons(final String what) {
        if (!pay_method.equals("1") && !pay_method.equals("2")) {
            coupon_code = "";
            changePrivilegeStatus();
            estimate();
        } else {// 使用优惠劵
            // A null rule id skips the request, and then no estimate is scheduled.
            if (what != null) {
                AAClientProtocol.getCouponAvailableTask(aQuery, CouponListDto.class,
                        what, new HttpCallBack<CouponListDto>() {
                            @Override
                            public void onSuccess(CouponListDto listDto) {
                                listCoupons = listDto.getCoupon_list();
                                // 有可用优惠券，则是否使用优惠券
                                if (listCoupons == null || listCoupons.size() <= 0) {
                                    coupon_code = "";
                                    estimate();
                                    changePrivilegeStatus();
                                } else {
                                    // Keeps the current code if it is still offered, otherwise
                                    // takes the first coupon: a code of "" with coupons A and B
                                    // picks A.
                                    if (use_privilege) {
                                        CouponDto dto = listCoupons.get(0);
                                        for (CouponDto couponDto : listCoupons) {
                                            if (coupon_code.equals(String.valueOf(couponDto.getCoupon_code()))) {
                                                dto = couponDto;
                                                break;
                                            }
                                        }
                                        coupon_code = dto.getCoupon_code() + "";
                                        aQuery.id(R.id.privilege_dynamic).text(getString(R.string.coupon) + " " + dto.getValue_name());
                                        estimate();
                                    } else {
                                        coupon_code = "";
                                        estimate();
                                    }
                                    changePrivilegeStatus();
                                }
                            }

                            @Override
                            public void onSuccess(List<CouponListDto> listDto) {

                            }

                            @Override
                            public void taskExcept(String err, int code) {
                                estimate();
                                CommonUtil.toast(1, err);
                            }

                            @Override
                            public void netExcept(String err, int code) {
                                estimate();
                            }

                            @Override
                            public void netStatus(boolean status, boolean status1) {
                                estimate();
                            }
                        });
            }
        }
    }

    /**
     * False only after the user opts out in the coupon picker; getCoupons then applies no coupon
     * even when some are available.
     */
    private boolean use_privilege = true;

    /**
     * Sets one of three states: a disabled no-coupons look for company accounts, a coupon or
     * opt-out look when coupons exist, or an enabled no-coupon label otherwise. The coupon value
     * text itself is set by getCoupons and by the PrivilegeEvent handler.
     */
    private void changePrivilegeStatus() {
        if (!pay_method.equals("1") && !pay_method.equals("2")) {
            aQuery.id(R.id.privilege_icon).image(R.mipmap.privilege_icon_no);
            aQuery.id(R.id.privilege_dynamic).text(R.string.wuyouhuiquan).textColorId(R.color.gray_b4b4b4);
            aQuery.id(R.id.privilege).enabled(false);
        } else {
            if (listCoupons != null && listCoupons.size() > 0) {
                if (use_privilege) {
                    aQuery.id(R.id.privilege).enabled(true);
                    aQuery.id(R.id.privilege_icon).image(R.mipmap.order_icon_coupon);
                    aQuery.id(R.id.privilege_dynamic).textColorId(R.color.text_coupon);
                } else {
                    aQuery.id(R.id.privilege).enabled(true);
                    aQuery.id(R.id.privilege_icon).image(R.mipmap.order_icon_coupon);
                    aQuery.id(R.id.privilege_dynamic).text(R.string.bushiyongyouhuiquan).textColorId(R.color.blue_1577cc);
                }
            } else {
                aQuery.id(R.id.privilege_icon).image(R.mipmap.order_icon_coupon);
                aQuery.id(R.id.privilege_dynamic).text(R.string.no_coupon).textColorId(R.color.blue_1577cc);
                aQuery.id(R.id.privilege).enabled(true);
            }
        }
    }

    /**
     * Enables or disables each car item; ServiceEstimate uses it to lock the selection while its
     * request is in flight.
     */
    private void setAllEnable(boolean enable) {
        if (!(vehicleModel instanceof ViewGroup))
            return;
        for (int i = 0; i < vehicleModel.getChildCount(); i++)
            vehicleModel.getChildAt(i).setEnabled(enable);
    }

    /**
     * Linear lookup by level id string that returns the first match, or null when the list is null
     * or nothing matches.
     */
    private Price getPrice(String levelId) {
        if (mListPrice != null) {
            for (int i = 0; i < mListPrice.size(); i++) {
                if (mListPrice.get(i).getLevel_id().equals(levelId)) {
                    return mListPrice.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Clears the time, driver, route, comment, coupon and selection, and removes any
     * strikethrough; the pay method and department are reset by initData instead.
     */
    private void resetView() {
        commentContent = "";
        orderTime = "";
        driver_id = "";
        driver_name = "";
        level_id = 0;
        needTime = "";
        needMile = "";
        coupon_code = "";
        mCarDto = null;
        get_on_longitude = "";
        get_on_latitude = "";
        get_on_address = "";
        get_off_longitude = "";
        get_off_latitude = "";
        get_off_address = "";
        aQuery.id(R.id.amount_original).textColorId(R.color.blue_1577cc).getTextView().getPaint().setFlags(amount_original_flags);
    }

    private String saved_pay_method = "";
    private String saved_dept_id = "";

    /**
     * A full reset that also forgets the remembered pay method, so getUserInfo adopts the
     * profile's default. It then posts a DriverEvent built from empty strings and "1", which this
     * fragment also receives while registered, and reloads prices and the profile.
     */
    public void reset() {
        resetView();
        saved_pay_method = "";
        EventBus.getDefault().post(new DriverEvent("", "", "", "1"));
        initData();
    }

    /**
     * Clears only the time before posting the same DriverEvent as reset and reloading; the route,
     * comment and remembered pay method are kept.
     */
    public void halfReset() {
        orderTime = "";
        EventBus.getDefault().post(new DriverEvent("", "", "", "1"));
        initData();
    }

    /**
     * Works like setTime with an empty time, but does not reload rule prices.
     */
    public void clearTimeAndDriver() {
        orderTime = "";
        if (TextUtils.isEmpty(driver_id)) {
            deployCarList(mCarTypeList);
        } else {
            driver_id = "";
            aQuery.id(R.id.driver_static).text(R.string.driver_specified);
            aQuery.id(R.id.driver_icon).image(R.mipmap.driver_icon);
            mCarDto = null;
            deployCarList(mCarTypeList);
            String levels = ShareFavors.getInstance().get("GCARLEVELID");
            if (!TextUtils.isEmpty(levels)) {
                int level = AMapUtil.getInt(levels) == -1 ? 0 : AMapUtil.getInt(levels);
                selectCarType(level);
            }
        }
    }

    /**
     * Looks in this fragment's manager first, then in its child manager; returns null when neither
     * has the fragment.
     */
    private Fragment getFragment(int viewId) {
        Fragment fm = getFragmentManager().findFragmentById(viewId);
        if (fm == null) {
            fm = getChildFragmentManager().findFragmentById(viewId);
        }
        return fm;
    }

    /**
     * Unregisters so events stop reaching a fragment whose views are gone; registerEventBus can
     * attach it again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (vipTipDialog != null)
            vipTipDialog.resetDialog();
    }

    /**
     * Dismisses the fare dialog so its window is not left showing, and writes false to the
     * driver-selected flag in preferences.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (amountInfoDialog != null) {
            amountInfoDialog.dismiss();
        }
        if (sp != null) {
            sp.edit().putBoolean(DRIVER_SELECTED, false).apply();
        }
    }

    /**
     * Guarded so repeated calls never register twice.
     */
    public void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private boolean buttonClickStatus = true;

    /**
     * Detaches the fare-details click listener whatever the argument is; the flag is only written
     * to the log.
     */
    public void setButtonStatus(boolean buttonClickStatus) {
        aQuery.id(R.id.amount_container).clicked(null);
        Log.i("SubmitOrderFragment", "setButtonStatus : " + buttonClickStatus);
    }
}
