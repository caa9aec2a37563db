/*
 * Runs the screen for topping up a balance, or for paying off a debt when the cached
 * "recharge_switch" is "0". In that mode the amount is fixed to the stored debt and the amount
 * picker, history and voucher entries are hidden. initData fetches the enabled pay-method codes
 * and shows one row per code, and every resume refreshes the preset amounts and the balance.
 * Confirming turns the chosen amount into hundredths and passes it to the Pays handler chosen by
 * the selected row's id. A PaymentResultEvent of 13 then opens the success page, while UnionPay
 * results first arrive through onActivityResult. The amount string, the static preset list and
 * selectedView are shared by all these callbacks.
 */
package com.quavivia.client.user.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.beans.GiftDto;
import com.quavivia.client.user.beans.PayMethodDto;
import com.quavivia.client.user.beans.SelectAmountList;
import com.quavivia.client.user.beans.UserInfoDto;
import com.quavivia.client.user.event.PaymentResultEvent;
import com.quavivia.client.user.event.UseCarAfterSuccessfulRechargeEvent;
import com.quavivia.client.user.utils.pay.Pays;
import com.quavivia.client.user.widget.SelectAmountWheelDialog;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RechargeActivity extends BaseActivity {


    /**
     * Current amount in yuan, as a decimal string. It is replaced by the first preset, by the
     * wheel-dialog choice, or by the negated debt in debt mode. The confirm button parses it with
     * BigDecimal, so it must always hold a plain number.
     */
    private String selecte_amount_str = "50";//默认50
    /**
     * Static, so the entries outlive a single activity instance. initData appends to it,
     * getSelecteAmount clears and refills it, and getUserInfo may drop its first entry. The wheel
     * dialog is given this same list.
     */
    private static List<String> slecte_amount_list = new ArrayList<>();

    /**
     * Fallback pay-method codes, used when the server list cannot be fetched. selectedPayMethod
     * maps 12 to row 0 (WeChat), 3 to row 1 (Alipay), 4 to row 2 (UnionPay) and 11 to row 3
     * (PayPal). The first code in the array that has a row is preselected.
     */
    private int[] newPayMethodsInts = new int[]{12, 3, 4, 11};
    /**
     * Amount in hundredths of a yuan as a string, set only when confirm is pressed and forwarded
     * as the "amount" extra to the success page.
     */
    private String rechargeAmount = "";

    // 当前支付方式的view//xml中被选中的View
    private View selectedView;
    /**
     * Taken from the starting intent's "go_to_the_car" extra and passed on unchanged to
     * RechargeSuccessActivity; it is null when the extra is absent.
     */
    private String goToTheCarTag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_act_recharge);
        goToTheCarTag = getIntent().getStringExtra("go_to_the_car");

        // The check prevents a second registration of the same instance; onDestroy unregisters it
        // again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initView() {
        // Handlers are bound by the method name "onClick", so renaming onClick or changing its
        // View parameter silently breaks every one of these clicks.
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").getImageView().setImageResource(R.mipmap.back_icon);
        aQuery.id(R.id.rl_pay_method1).clicked(this, "onClick");
        aQuery.id(R.id.rl_pay_method2).clicked(this, "onClick");
        aQuery.id(R.id.rl_pay_method3).clicked(this, "onClick");
        aQuery.id(R.id.rl_pay_method4).clicked(this, "onClick");

        aQuery.id(R.id.btn_confirm_pay).clicked(this, "onClick");


        String recharge_switch = ShareFavors.getInstance().get("recharge_switch");
        // "0" selects debt-repayment mode, and any other value shows the normal recharge screen
        // with voucher, history and amount picker.
        if (recharge_switch.equals("0")) {
            aQuery.id(R.id.common_text_title).text(getString(R.string.pay_qiankuan)).textColorId(R.color.black_51);
            aQuery.id(R.id.common_text_right).visibility(View.GONE);
            aQuery.id(R.id.recharge_history).visibility(View.GONE);

            aQuery.id(R.id.rl_amount).enabled(false);
            aQuery.id(R.id.tv_select_other_money).visibility(View.GONE);
            aQuery.id(R.id.other_money_arrow).visibility(View.GONE);



            aQuery.id(R.id.tv_selecte_amount_title).text(getString(R.string.debt_account));//欠款余额
            String amount = ShareFavors.getInstance().getDecrypt("amount");//余额
            // The cached balance is negative while in debt, so negating it yields the amount owed.
            // For example, a stored "-23.5" shows 23.5 yuan and sets selecte_amount_str to "23.5";
            // "-20" gives "20.0", because a double is concatenated.
            aQuery.id(R.id.tv_selecte_amount).text(-Double.parseDouble(amount) + getResources().getString(R.string.yuan)).textColorId(R.color.color_fd5623);
            selecte_amount_str = "" + (-Double.parseDouble(amount));
        } else {
            aQuery.id(R.id.common_text_title).text(getString(R.string.recharge));
            // Opens the voucher exchange with request code 17, whose result onActivityResult
            // detects through the "Voucher" extra.
            aQuery.id(R.id.common_text_right).visible().text(getString(R.string.Voucher)).clicked(this, "onClick");//兑换券

            aQuery.id(R.id.tv_selecte_amount).text(selecte_amount_str + getResources().getString(R.string.yuan));
            aQuery.id(R.id.recharge_history).clicked(this, "onClick");
            aQuery.id(R.id.rl_amount).clicked(this, "onClick");
        }
    }

    @Override
    protected void initData() {
        // Gives the picker at least one entry before the preset request returns; in debt mode that
        // entry is the debt amount.
        slecte_amount_list.add(selecte_amount_str);
        //获取支付方式列表
        AAClientProtocol.getPayMethodTask(aQuery, PayMethodDto.class, new HttpCallBack<PayMethodDto>() {
            @Override
            public void onSuccess(PayMethodDto payMethodDto) {
                // The server's codes replace the defaults; both failure callbacks below keep
                // whatever array is already held.
                newPayMethodsInts = payMethodDto.getPay_invoke();
                if (newPayMethodsInts != null && newPayMethodsInts.length >= 0) {
                    sortPayMethods(newPayMethodsInts);
                }
                loadingDialogDismiss();
            }

            public void onSuccess(List<PayMethodDto> paramList) {
            }

            @Override
            public void taskExcept(String s, int i) {
                // On a failed request the rows are still built from the fallback codes, so the
                // screen always offers some method.
                sortPayMethods(newPayMethodsInts);
                loadingDialogDismiss();
            }

            @Override
            public void netExcept(String s, int i) {
                sortPayMethods(newPayMethodsInts);
                loadingDialogDismiss();
            }

            @Override
            public void netStatus(boolean b, boolean b1) {

            }
        });

    }

    /**
     * Fetches the preset amounts. A non-empty reply replaces the list, makes its first entry the
     * current amount, updates the label and caches the reply under "select_amount_list". On either
     * failure the cached copy is used instead, if present. Because this runs on every resume, a
     * wheel choice is reset to the first preset whenever the screen comes back to the front.
     */
    private void getSelecteAmount() {
        AAClientProtocol.getSelecteAmountTask(aQuery, SelectAmountList.class, new HttpCallBack<SelectAmountList>() {
            @Override
            public void taskExcept(String msg, int errorCode) {
                SelectAmountList array = (SelectAmountList) ShareFavors.getInstance().getObjBySharedPreferences("select_amount_list");
                if (array != null) {
                    slecte_amount_list.clear();
                    slecte_amount_list.addAll(array.getList());
                    // The first preset becomes the selected amount, just as on success.
                    selecte_amount_str = array.getList().get(0);
                    aQuery.id(R.id.tv_selecte_amount).text(selecte_amount_str + getResources().getString(R.string.yuan));
                }
            }

            @Override
            public void onSuccess(SelectAmountList array) {
                if (array != null && array.getList() != null && array.getList().size() >= 1) {
                    slecte_amount_list.clear();
                    slecte_amount_list.addAll(array.getList());
                    selecte_amount_str = array.getList().get(0);
                    aQuery.id(R.id.tv_selecte_amount).text(selecte_amount_str + getResources().getString(R.string.yuan));
                    // The cached copy is what taskExcept and netExcept read when the network is
                    // unavailable.
                    ShareFavors.getInstance().saveObjBySharedPreferences(array, "select_amount_list");
                }
            }

            @Override
            public void onSuccess(List<SelectAmountList> arrayOfO) {
            }

            @Override
            public void netExcept(String msg, int errorCode) {
                SelectAmountList array = (SelectAmountList) ShareFavors.getInstance().getObjBySharedPreferences("select_amount_list");
                if (array != null) {
                    slecte_amount_list.clear();
                    slecte_amount_list.addAll(array.getList());
                    selecte_amount_str = array.getList().get(0);
                    aQuery.id(R.id.tv_selecte_amount).text(selecte_amount_str + getResources().getString(R.string.yuan));
                }
            }

            @Override
            public void netStatus(boolean b, boolean l) {

            }

        });
    }

    @Override
    protected void onResume() {
        // Both requests run on every resume, so the balance and presets are current again after
        // returning from a payment or voucher screen.
        getSelecteAmount();
        getData();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // A voucher redeemed while in debt mode closes this screen rather than refreshing it.
        if (data.hasExtra("Voucher")) {//兑换券
            if (ShareFavors.getInstance().get("recharge_switch").equals("0")) {
                finish();
            }
        }
        // UnionPay reports its result as a string, matched case-insensitively. "success" becomes
        // 13, "fail" 12, "cancel" 11 and anything else 0, the same codes onEventMainThread tests
        // against 13.
        if (data.hasExtra("pay_result")) {//银联的支付返回
            String payResult = data.getExtras().getString("pay_result");
            // 13 成功, 12 失败, 11 取消, 其他为 0
            int paymentResult = 0;
            if ("success".equalsIgnoreCase(payResult)) {
                paymentResult = 13;
            } else if ("fail".equalsIgnoreCase(payResult)) {
                paymentResult = 12;
            } else if ("cancel".equalsIgnoreCase(payResult)) {
                paymentResult = 11;
            }
            Pays.dispatchPaymentResult(paymentResult, "pay_type_yin_lian");
        }
    }


    /**
     * 对支付方式进行排序
     *
     * @param newPayMethodsArray
     */
    private void sortPayMethods(int[] newPayMethodsArray) {
        // Despite the name, rows keep their fixed positions; each code in turn is passed to
        // selectedPayMethod to show its row. Only the first code that has a row gets its check
        // marked and stored in selectedView. For example, [4, 3] shows UnionPay and Alipay with
        // UnionPay preselected, while an unknown code such as 99 shows nothing.
        boolean firstTokenWallet = true;
        for (int i = 0; i < newPayMethodsArray.length - 0; i++) {
            HashMap<String, Object> map = selectedPayMethod(newPayMethodsArray[i]);

            // hasPay comes back as the text "true" or "false" and is parsed back into a boolean
            // here.
            if (Boolean.parseBoolean(map.get("hasPay").toString()) && firstTokenWallet) {
                if (map.get("imageView") != null) {
                    selectedView = (ImageView) map.get("imageView");
                    selectedView.setSelected(true);
                }
                firstTokenWallet = false;
            }
        }
        // A lone code 0 means no online method is offered, so the confirm button is disabled and
        // shows the contact-support text.
        if (newPayMethodsArray.length == 1 && newPayMethodsArray[0] == 0) {
            aQuery.id(R.id.btn_confirm_pay).text("暂不支持线下充值，请联系客服").enabled(false);
        }
    }

    /**
     * 设置已选择的支付方式
     *
     * @param payMethodId
     * @return hashMap 是否已选
     */
    private HashMap<String, Object> selectedPayMethod(int payMethodId) {
        // Expects ll_pay_type to hold at least four FrameLayout rows, each with a TextView at
        // child 0 and a check ImageView at child 1. Every call makes the text and check of all
        // four rows visible, but shows and fills in only the row whose index matches the code.
        // When no row matches, the map holds "false" and a null image.
        ImageView imageView = null;
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        boolean hasPay = false;
        LinearLayout linearLayout = (LinearLayout) aQuery.id(R.id.ll_pay_type).getView();
        for (int i = 0; i < 4; i++) {
            FrameLayout layout = (FrameLayout) linearLayout.getChildAt(i);
            TextView textView = (TextView) layout.getChildAt(0);
            textView.setVisibility(View.VISIBLE);
            ImageView imgSelect = (ImageView) layout.getChildAt(1);
            imgSelect.setVisibility(View.VISIBLE);
            switch (payMethodId) {
                case 3:
                    if (i == 1) {
                        layout.setVisibility(View.VISIBLE);
                        textView.setText(getString(R.string.pay_ali));
                        setTextViewDrawableLeft(textView, R.mipmap.zhifubao_icon);
                        // The check view's id is replaced by a method-specific id, and the confirm
                        // button's switch picks the payment handler by exactly these ids.
                        imgSelect.setId(R.id.zhi_fu_bao_pay);
                        imageView = imgSelect;
                        hasPay = true;
                    }
                    break;
                case 4:
                    if (i == 2) {
                        layout.setVisibility(View.VISIBLE);
                        textView.setText(getString(R.string.pay_yin_lian));
                        setTextViewDrawableLeft(textView, R.mipmap.yinlian_icon);
                        imgSelect.setId(R.id.yin_lian_pay);
                        imageView = imgSelect;
                        hasPay = true;
                    }
                    break;
                case 12:
                    if (i == 0) {
                        layout.setVisibility(View.VISIBLE);
                        textView.setText(getString(R.string.pay_wei_xin));
                        setTextViewDrawableLeft(textView, R.mipmap.weixin_icon);
                        imgSelect.setId(R.id.wei_xin_pay);
                        imageView = imgSelect;
                        hasPay = true;

                    }
                    break;
                case 11:
                    if (i == 3) {
                        layout.setVisibility(View.VISIBLE);
                        textView.setText(getString(R.string.pay_pay_pal));
                        setTextViewDrawableLeft(textView, R.mipmap.paypal_icon);
                        imgSelect.setId(R.id.pay_pal_pay);
                        imageView = imgSelect;
                        hasPay = true;
                    }
                    break;

            }
        }
        // The boolean is stored as a String because the map's other value is a view;
        // sortPayMethods converts it back.
        hashMap.put("hasPay", String.valueOf(hasPay));
        hashMap.put("imageView", imageView);
        return hashMap;
    }

    /**
     * 给TextView添加左侧图标
     *
     * @param tv_pay_method
     * @param length
     */
    private void setTextViewDrawableLeft(TextView tv_pay_method, int length) {
        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its intrinsic minimum size. The parameter named length is a drawable resource id.
        Drawable drawable = getResources().getDrawable(length);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        tv_pay_method.setCompoundDrawables(drawable, null, null, null);
    }


    /**
     * 支付成功(13)后跳转到充值成功页面
     */
    public void onEventMainThread(PaymentResultEvent event) {
        // Only code 13 opens the success page, with the amount in hundredths and the car tag. For
        // every code, ll_pay_type is re-enabled below.
        if (event.getPaymentResult() == 13) {//已支付成功
            Intent intent = new Intent(RechargeActivity.this, RechargeSuccessActivity.class);
            intent.putExtra("amount", rechargeAmount);
            intent.putExtra("go_to_the_car", goToTheCarTag);
            startActivity(intent);
        }

        //开启充值按钮
        aQuery.id(R.id.ll_pay_type).enabled(true);
    }


    /**
     * Closes this screen when that event is posted, so it does not remain behind whatever follows
     * a successful recharge.
     */
    public void onEventMainThread(UseCarAfterSuccessfulRechargeEvent event) {
        this.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly, without the slide animation that the exit button
        // applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_btn_exit://返回
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.recharge_history://充值记录
                Intent intent = new Intent(RechargeActivity.this, RechargeHistoryActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.common_text_right://兑换券
                Intent intent2 = new Intent(RechargeActivity.this, VoucherExchangeActivity.class);
                startActivityForResult(intent2, 17);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
            case R.id.rl_amount://充值金额
                showSelectAmountWheelDialog(slecte_amount_list);
                break;
            case R.id.btn_confirm_pay://确认支付
                // Converts yuan to hundredths, truncating anything finer. "50" gives "5000",
                // "23.5" gives "2350" and "0.005" gives "0"; a non-numeric string makes BigDecimal
                // throw.
                rechargeAmount = "" + new BigDecimal(selecte_amount_str).multiply(new BigDecimal(100)).intValue();
                // The id was assigned by selectedPayMethod. WeChat starts without the loading
                // dialog, and UnionPay passes -1 where the other methods pass R.id.ll_pay_type;
                // its result returns through onActivityResult.
                switch (selectedView.getId()) {
                    case R.id.wei_xin_pay:// 微信支付
                        Pays.getPay("pay_type_wx").pay(this, rechargeAmount, null, R.id.ll_pay_type);
                        break;
                    case R.id.zhi_fu_bao_pay:// 支付宝
                        loadingDialogShow(false);
                        Pays.getPay("pay_type_ali").pay(this, rechargeAmount, null, R.id.ll_pay_type);
                        break;
                    case R.id.yin_lian_pay:// 银联
                        loadingDialogShow(false);
                        Pays.getPay("pay_type_yin_lian").pay(this, rechargeAmount, null, -1);
                        break;
                    case R.id.pay_pal_pay:// paypal支付
                        loadingDialogShow(false);
                        Pays.getPay("pay_type_pay_pal").pay(this, rechargeAmount, null, R.id.ll_pay_type);
                        break;
                }

                break;
            // Child 1 of each row is its check image. The previous check is cleared before the new
            // one is set, so at most one row appears selected, and that row decides the handler at
            // confirm.
            case R.id.rl_pay_method1: {
                ViewGroup viewGroup = (ViewGroup) aQuery.id(R.id.rl_pay_method1).getView();
                if (selectedView != null) {
                    //框
                    selectedView.setSelected(false);
                }
                selectedView = viewGroup.getChildAt(1);
                selectedView.setSelected(true);
            }
            break;
            case R.id.rl_pay_method2: {
                ViewGroup viewGroup = (ViewGroup) aQuery.id(R.id.rl_pay_method2).getView();
                if (selectedView != null) {
                    //框
                    selectedView.setSelected(false);
                }
                selectedView = viewGroup.getChildAt(1);
                selectedView.setSelected(true);
            }
            break;
            case R.id.rl_pay_method3: {
                ViewGroup viewGroup = (ViewGroup) aQuery.id(R.id.rl_pay_method3).getView();
                if (selectedView != null) {
                    //框
                    selectedView.setSelected(false);
                }
                selectedView = viewGroup.getChildAt(1);
                selectedView.setSelected(true);
            }
            break;

            case R.id.rl_pay_method4: {
                ViewGroup viewGroup = (ViewGroup) aQuery.id(R.id.rl_pay_method4).getView();
                if (selectedView != null) {
                    //框
                    selectedView.setSelected(false);
                }
                selectedView = viewGroup.getChildAt(1);
                selectedView.setSelected(true);
            }
            break;
        }
    }


    /**
     * 获取余额信息
     */
    private void getData() {
        // Shows the loading dialog and, only when the cached "service" config has gift_enable set
        // to "1", requests the gift amount first. Whatever that request returns is ignored, and
        // the flow then always ends in getUserInfo, except for error codes 3008 and 3002, which
        // show the message and log the user out.
        loadingDialogShow(false);
        //判断后台开关打开着，才查询"我的余额"
        ServiceAllDto serviceAllDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        if (serviceAllDto != null && "1".equals(serviceAllDto.getGift_enable())) {
            AAClientProtocol.getGiftAmountTask(aQuery, GiftDto.class, new HttpCallBack<GiftDto>() {
                @Override
                public void onSuccess(GiftDto t) {
                    getUserInfo();
                }

                @Override
                public void onSuccess(List<GiftDto> paramList) {
                }

                @Override
                public void taskExcept(String msg, int errorCode) {
                    if (errorCode == 3008 || errorCode == 3002) {
                        Toast.makeText(RechargeActivity.this, msg, Toast.LENGTH_LONG).show();
                        SomeLimit.logout(RechargeActivity.this);
                    } else {
                        getUserInfo();
                    }
                }

                @Override
                public void netExcept(String msg, int errorCode) {
                    getUserInfo();
                }

                @Override
                public void netStatus(boolean b, boolean b1) {

                }
            });
        } else {
            getUserInfo();
        }
    }

    /**
     * 请求后台获取用户信息
     */
    public void getUserInfo() {
        // Shows the loading dialog again, since getUserInfo may also be called on its own. Success
        // displays the balance, caches it encrypted, and shows the locked amount when relevant.
        loadingDialogShow(false);
        AAClientProtocol.getUserInfoTask(aQuery, UserInfoDto.class, new HttpCallBack<UserInfoDto>() {
            @Override
            public void onSuccess(UserInfoDto userInfo) {
                loadingDialogDismiss();
                String amount = userInfo.getPassenger_info().getAmount();
                //添加锁定金额字段
                double lock_amount = userInfo.getPassenger_info().getLock_amount();
                // Drops the ".0" of whole locked amounts: 30.0 shows as "30", while 12.5 stays
                // "12.5".
                String string_lock_amount = "" + lock_amount;
                int i_int = (int) lock_amount;
                if (lock_amount == i_int) {
                    string_lock_amount = "" + i_int;
                }
                Double doubleAmount = Double.parseDouble(amount);
                // With a positive balance, a negative first entry is removed from the shared
                // preset list so it is not offered in the picker.
                if (doubleAmount > 0) {
                    if (slecte_amount_list.get(0) != null && Double.parseDouble(slecte_amount_list.get(0)) < 0) {
                        slecte_amount_list.remove(0);
                    }
                }
                // A negative balance is shown without its minus sign, under the debt title, in
                // orange; zero or more is shown under the usable-balance title in blue.
                if (doubleAmount < 0) {//欠款
                    aQuery.id(R.id.tv_can_use_amount).text(amount.replace("-", "") + getResources().getString(R.string.yuan));
                    aQuery.id(R.id.tv_can_use_amount_title).text(getResources().getString(R.string.debt_account));
                    aQuery.id(R.id.tv_can_use_amount).getTextView().setTextColor(getResources().getColor(R.color.orange_ff6243));
                } else {
                    aQuery.id(R.id.tv_can_use_amount).text(amount + getResources().getString(R.string.yuan));
                    aQuery.id(R.id.tv_can_use_amount_title).text(getResources().getString(R.string.can_use_account));
                    aQuery.id(R.id.tv_can_use_amount).getTextView().setTextColor(getResources().getColor(R.color.blue_1577cc));
                }
                // This cached value is what initView reads for the debt amount and what the
                // failure callbacks below fall back on.
                ShareFavors.getInstance().putEncrypt("amount", amount);

                // The locked-amount row is shown only in recharge mode and only when something is
                // locked; otherwise it is hidden.
                if (ShareFavors.getInstance().get("recharge_switch").equals("1") && lock_amount > 0) {
                    //显示锁定金额
                    aQuery.id(R.id.rl_lock_amount).visibility(View.VISIBLE);
                    aQuery.id(R.id.tv_lock_amount).text(string_lock_amount + getResources().getString(R.string.yuan));
                } else {
                    //隐藏锁定金额
                    aQuery.id(R.id.rl_lock_amount).visibility(View.GONE);
                }
            }

            public void onSuccess(List<UserInfoDto> paramList) {
            }

            @Override
            public void taskExcept(String s, int i) {
                loadingDialogDismiss();
                // On failure the cached balance is shown with the same debt rule, but non-negative
                // amounts use green_c682 instead of blue. Nothing is shown if no balance was ever
                // cached, and the locked-amount row is left as it was.
                String amount = ShareFavors.getInstance().getDecrypt("amount");
                if (!SomeLimit.isNull(amount)) {
                    if (Double.valueOf(Double.parseDouble(amount)) < 0) {
                        aQuery.id(R.id.tv_can_use_amount).text(amount.replace("-", "") + getResources().getString(R.string.yuan));
                        aQuery.id(R.id.tv_can_use_amount_title).text(getResources().getString(R.string.debt_account));
                        aQuery.id(R.id.tv_can_use_amount).getTextView().setTextColor(getResources().getColor(R.color.orange_ff6243));
                    } else {
                        aQuery.id(R.id.tv_can_use_amount).text(amount + getResources().getString(R.string.yuan));
                        aQuery.id(R.id.tv_can_use_amount_title).text(getResources().getString(R.string.can_use_account));
                        aQuery.id(R.id.tv_can_use_amount).getTextView().setTextColor(getResources().getColor(R.color.green_c682));
                    }
                }
            }

            @Override
            public void netExcept(String s, int i) {
                loadingDialogDismiss();
                String amount = ShareFavors.getInstance().getDecrypt("amount");
                if (!SomeLimit.isNull(amount)) {
                    if (Double.valueOf(Double.parseDouble(amount)) < 0) {
                        aQuery.id(R.id.tv_can_use_amount).text(amount.replace("-", "") + getResources().getString(R.string.yuan));
                        aQuery.id(R.id.tv_can_use_amount_title).text(getResources().getString(R.string.debt_account));
                        aQuery.id(R.id.tv_can_use_amount).getTextView().setTextColor(getResources().getColor(R.color.orange_ff6243));
                    } else {
                        aQuery.id(R.id.tv_can_use_amount).text(amount + getResources().getString(R.string.yuan));
                        aQuery.id(R.id.tv_can_use_amount_title).text(getResources().getString(R.string.can_use_account));
                        aQuery.id(R.id.tv_can_use_amount).getTextView().setTextColor(getResources().getColor(R.color.green_c682));
                    }
                }
            }

            @Override
            public void netStatus(boolean b, boolean b1) {

            }
        });
    }

    /**
     * 充值滚动弹框
     */
    private void showSelectAmountWheelDialog(List<String> data) {
        // The dialog cannot be dismissed by back or by touching outside it, and it receives the
        // shared preset list itself. Confirm stores the chosen string as the current amount;
        // cancel only closes it.
        SelectAmountWheelDialog.Builder builder = new SelectAmountWheelDialog.Builder(this);
        builder.setCancelable(false);
        builder.setData(data);
        /**
         * 设置确认的点击事件
         */
        builder.setPositiveButton(R.string.confirm, new SelectAmountWheelDialog.Builder.OnpositiveButtonClickListener() {
            @Override
            public void onClick(String amount) {
                // The picked string is later parsed by BigDecimal at confirm, so preset entries
                // must be plain decimal numbers.
                selecte_amount_str = amount;
                aQuery.id(R.id.tv_selecte_amount).text(amount + getResources().getString(R.string.yuan));

            }
        });

        /**
         * 设置取消的按钮点击事件
         */
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        /**
         * 创建一个弹框,
         */
        SelectAmountWheelDialog wheelDialog = builder.create();
        /**
         * 直接显示这个弹框
         */
        wheelDialog.show();
    }

}
