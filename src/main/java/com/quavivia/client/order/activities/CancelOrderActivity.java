/*
 * Lets the user cancel an order. It first reads the order id, status and fee flags from the
 * launching Intent. It then shows either a free-cancel panel or a fee description. Cancel reasons
 * are fetched from the server into a single-choice list, and choosing the last reason opens a
 * free-text box. The chosen reason and note are sent in the cancel request. cancelReasonCustomDtos
 * is shared by the adapter, the item-click listener and cancelOrder, and checkedPosition tracks
 * which entry is ticked. After a successful cancel, or leaving after error 31101, it posts
 * OrderCancelNotice and routes on via gotoOrderActivity; otherwise back and exit return to
 * OrderTrackingActivity.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.GlobalConstants;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.order.adapter.CancelReasonAdapter;
import com.quavivia.client.order.beans.CancelReasonCustomDto;
import com.quavivia.client.order.beans.CancelReasonDto;
import com.quavivia.client.order.beans.CancelReasonListDto;
import com.quavivia.client.order.event.CancelOrderEvent;
import com.quavivia.client.order.event.OrderCancelNotice;
import com.quavivia.client.order.event.TimeEvent;
import com.quavivia.client.order.view.RejectEmojiEditText;
import com.quavivia.client.user.utils.time.TextUtil;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/*
 * 取消订单
 */
public class CancelOrderActivity extends BaseActivity {
    /**
     * 请求code:ACT_TAG=1（不做处理），其他（退出此页面并解冻）
     */
    private String ACT_TAG = "0";
    /**
     * 跳转tag
     */
    private String from_tag = "";
    /**
     * 传递到服务器的参数
     */
    private String cancel_cause = "";
    /**
     * Set in cancelOrder from either the typed text (last reason) or the chosen reason's own note,
     * and sent together with cancel_cause.
     */
    private String cancel_note = "";

    /**
     * Free-text box for the last reason; the layout listener toggles its focusability as the
     * keyboard shows and hides.
     */
    private RejectEmojiEditText editText;
    private CancelReasonAdapter adapter;// 数据适配器
    private ListView listView;
    /**
     * 上次选中的position
     */
    private int checkedPosition = -1;
    private String city_code;
    /**
     * Backing list handed to the adapter; getCancelReasonList fills it asynchronously and then
     * notifies the adapter.
     */
    private ArrayList<CancelReasonCustomDto> cancelReasonCustomDtos;
    private InputMethodManager mInputMethodManager;
    /**
     * 取消费用
     */
    private String punish_amount;
    /**
     * 是否收费（1、收）
     */
    private String cancel_punish;
    /**
     * 是否第一次取消（1、是）
     */
    private String first_cancel;
    private String order_id;
    private String currentStatus;
    private String orderSource;
    /**
     * Stays 0 unless the cancel request fails with 31101; after that, the quit and exit buttons
     * run canceledOrderDeal instead of going back to tracking.
     */
    private int cancelCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read before the layout is built, because initView branches on currentStatus,
        // first_cancel and cancel_punish.
        getIntentData();
        setContentView(R.layout.activity_cancel_order);
        EventBus.getDefault().post(new CancelOrderEvent(""));
        orderSource = getIntent().getStringExtra("orderSource");
    }

    /**
     * Each optional extra overwrites its field only when present; fields without a default stay
     * null otherwise. For example, with no first_cancel extra, "1".equals(null) is false, so
     * initView takes the fee branch.
     */
    private void getIntentData() {
        order_id = getIntent().getStringExtra("orderId");
        if (getIntent().hasExtra("ACT_TAG")) {
            ACT_TAG = getIntent().getStringExtra("ACT_TAG");
        }
        if (getIntent().hasExtra("from_tag")) {
            from_tag = getIntent().getStringExtra("from_tag");
        }
        if (getIntent().hasExtra("city_code")) {
            city_code = getIntent().getStringExtra("city_code");
        }
        if (getIntent().hasExtra("first_cancel")) {
            first_cancel = getIntent().getStringExtra("first_cancel");
        }
        if (getIntent().hasExtra("currentStatus")) {
            currentStatus = getIntent().getStringExtra("currentStatus");
        }
        if (getIntent().hasExtra("cancel_punish")) {
            cancel_punish = getIntent().getStringExtra("cancel_punish");
        }
        if (getIntent().hasExtra("punish_amount")) {
            punish_amount = getIntent().getStringExtra("punish_amount");
        }
    }

    @Override
    protected void initView() {
        // Statuses "1", "1.5" and "1.6" show the free-cancel panel with its own button and hide
        // the normal cancel button; any other status does the reverse. Both buttons lead to
        // cancelOrder.
        if (currentStatus.equals("1") ||
                currentStatus.equals("1.6") || currentStatus.equals("1.5")) {
            ((AQuery) aQuery.id(R.id.rl_cancel_free)).visible();
            ((AQuery) aQuery.id(R.id.btn_order_cancel)).gone();
            ((AQuery) aQuery.id(R.id.btn_cancel_free)).clicked(this, "onClick");
        } else {
            ((AQuery) aQuery.id(R.id.rl_cancel_free)).gone();
            ((AQuery) aQuery.id(R.id.btn_order_cancel)).visible();
        }
        ((AQuery) aQuery.id(R.id.container_edit)).clicked(this, "onClick");
        ((AQuery) aQuery.id(R.id.common_btn_exit)).clicked(this, "onClick");
        ((AQuery) aQuery.id(R.id.common_text_right)).text(getString(R.string.cancel_rule));
        ((AQuery) aQuery.id(R.id.common_text_right)).clicked(this, "onClick");
        ((AQuery) aQuery.id(R.id.common_text_title)).text(getString(R.string.cancel_order_hint));
        listView = (ListView) aQuery.id(R.id.lv_cancel_reason).getView();
        ((AQuery) aQuery.id(R.id.btn_order_cancel)).clicked(this, "onClick");
        ((AQuery) aQuery.id(R.id.btn_order_quit)).clicked(this, "onClick");
        editText = (RejectEmojiEditText) findViewById(R.id.editText_otherreason);
        // first_cancel "1" takes priority over cancel_punish; a fee amount is shown only when it
        // is not the first cancel and cancel_punish is "1".
        if ("1".equals(first_cancel)) {
            ((AQuery) aQuery.id(R.id.tv_cancel_desc)).text(R.string.cancel_order_free_start);
            ((AQuery) aQuery.id(R.id.tv_cancel_desc_first)).visibility(View.GONE);
            ((AQuery) aQuery.id(R.id.tv_cancel_desc_end)).visibility(View.GONE);
            ((AQuery) aQuery.id(R.id.tv_pay_next)).visibility(View.VISIBLE);
        } else {
            if ("1".equals(cancel_punish)) {
                String hint = getResources().getString(R.string.cancel_order_punish_amount);
                ((AQuery) aQuery.id(R.id.tv_cancel_desc)).text(punish_amount + aQuery.getContext().getString(R.string.user_yuan));
                ((AQuery) aQuery.id(R.id.tv_cancel_desc_first)).visibility(View.VISIBLE);
                ((AQuery) aQuery.id(R.id.tv_cancel_desc_end)).visibility(View.VISIBLE);
                ((AQuery) aQuery.id(R.id.tv_pay_next)).visibility(View.GONE);
            } else {
                ((AQuery) aQuery.id(R.id.tv_cancel_desc)).text(R.string.free_cancel);
                ((AQuery) aQuery.id(R.id.tv_cancel_desc_first)).visibility(View.GONE);
                ((AQuery) aQuery.id(R.id.tv_cancel_desc_end)).visibility(View.GONE);
                ((AQuery) aQuery.id(R.id.tv_pay_next)).visibility(View.GONE);
            }
        }

        // 监听键盘弹起的高度
        setLayoutListener();
    }

    @Override
    protected void initData() {
        // The list is created before the request starts and before the adapter, so the callback's
        // additions land in the same list the adapter displays.
        cancelReasonCustomDtos = new ArrayList<CancelReasonCustomDto>();
        getCancelReasonList();// 加载选项数据
        adapter = new CancelReasonAdapter(this, cancelReasonCustomDtos);
        // listView is assigned in initView, so that must already have run.
        listView.setAdapter(adapter);
    }


    private int keyHeight;

    /**
     * editText监听
     */
    private void setLayoutListener() {
        // Kept in a field because both the layout listener and the edit-box click listener use it.
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //最外层视图
        View rootView = findViewById(R.id.activity_order_cancel);
        //得到屏幕高度
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        //以屏幕高度的1/3作为软键盘弹起的判断阈值
        keyHeight = screenHeight / 3;

        //判断用户设置键盘布局高度输入框是否能获取焦点
        if (rootView != null) {
            rootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    /**
                     * old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值
                     */
                    if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                        // The root's bottom moving up by more than keyHeight is treated as the
                        // keyboard appearing. Both branches skip the case where either bottom is
                        // 0.
                        editText.setFocusable(true);
                    } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                        // The bottom moving down by more than keyHeight is treated as the keyboard
                        // closing. The input is hidden and the box is made unfocusable so it stops
                        // holding focus.
                        if (mInputMethodManager.isActive()) {
                            mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                            editText.setFocusable(false);
                        }
                    }
                }
            });
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CancelReasonCustomDto custom = cancelReasonCustomDtos.get(position);
                //同一条选项点击时不用取反操作,选中下一条选项时需要还原上一条选项
                if (checkedPosition != position && checkedPosition >= 0) {
                    // Example: with checkedPosition 1, tapping 3 clears item 1 and toggles 3 on.
                    // Tapping 3 again takes the else branch and toggles it off, so at most one
                    // item is checked.
                    cancelReasonCustomDtos.get(checkedPosition).setChecked(false);
                    custom.setChecked(!custom.getChecked());
                } else {
                    custom.setChecked(!custom.getChecked());
                }
                checkedPosition = position;// 当前选择项
                adapter.notifyDataSetChanged();

                /**
                 * 选中最后一项（更多）时显示输入框，否则隐藏
                 */
                if (cancelReasonCustomDtos.get(position).getCancelReasonDto().getId().equals(String.valueOf(adapter.getCount()))
                        && cancelReasonCustomDtos.get(position).getChecked()) {
                    // The last ("more") reason is recognised when its id equals the adapter count
                    // (e.g. 6 reasons and id "6"), and the box shows only while it is checked.
                    // ALWAYS_SCROLL keeps the list at its end so the box below stays visible.
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    aQuery.id(R.id.container_edit).getView().setVisibility(View.VISIBLE);
                    // Runs on every selection of the last reason, replacing the box's click and
                    // focus listeners each time.
                    setEditTextListener();
                } else {
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    // Any other selection, or unticking the last reason, hides the box; its typed
                    // text stays in the field.
                    aQuery.id(R.id.container_edit).getView().setVisibility(View.GONE);
                }
            }
        });
        //输入字符count监听
        aQuery.id(R.id.editText_otherreason).getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length followed by "/100字", e.g. 12 characters gives
                // "12/100字". The count itself does not limit input.
                aQuery.id(R.id.comment_length_reason).getTextView().setText(aQuery.id(R.id.editText_otherreason).getEditText().getText().toString().length() + "/100字");
            }
        });

    }

    /**
     * 选择【更多】后的editText处理
     */
    private void setEditTextListener() {
        // A tap makes the box focusable again and opens the keyboard, undoing setFocusable(false)
        // from the layout listener.
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                editText.findFocus();
                mInputMethodManager.showSoftInput(editText, 2);
            }
        });
        //editText失去焦点时  监听
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocus) {
                // When the box loses focus, the list is set to scroll to its end again and
                // redrawn.
                if (!isFocus) {
                    listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 监听系统back键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always opens the tracking screen and finishes this one instead of the default
            // back handling; false is returned.
            goToOrderTrackingActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel_free:
            case R.id.btn_order_cancel:
                cancelOrder();// 发送取消订单
                break;
            case R.id.btn_order_quit:
            case R.id.common_btn_exit:
                // After error 31101, leaving the screen is handled as if the order had been
                // cancelled.
                if (cancelCode == 31101) {
                    canceledOrderDeal();
                } else {
                    goToOrderTrackingActivity();
                }
                break;
            case R.id.common_text_right:
                // Opens the cancel-rules page in MoWebActivity, selected by webTag 7.
                Intent intent = new Intent(this, MoWebActivity.class);
                intent.putExtra("webTag", 7);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                break;
        }
    }

    private void cancelOrder() {
        // All entries are scanned; since at most one is checked, cancel_cause ends as its id. If
        // none is checked, cause and note keep their earlier values ("" at first) and the request
        // is still sent.
        for (CancelReasonCustomDto list : cancelReasonCustomDtos) {
            if (list.getChecked()) {
                cancel_cause = list.getCancelReasonDto().getId();
                // Here the last reason is detected by comparing its id with the list size, whereas
                // the click listener uses the adapter count. If the box is empty, a toast is shown
                // and the method returns before any request.
                if (TextUtils.equals(list.getCancelReasonDto().getId(), String.valueOf(cancelReasonCustomDtos.size()))) {
                    // The assignment inside the test stores the typed text in cancel_note as it
                    // checks it.
                    if (TextUtil.isEmpty(cancel_note = aQuery.id(R.id.editText_otherreason).getEditText().getText().toString())) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_write_reason), Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    cancel_note = list.getCancelReasonDto().getNote();
                }
            }
        }

        loadingDialogShow(false);
        // Only the single-object onSuccess acts; the list variant is left empty.
        AAClientProtocol.getCancelOrderTask(aQuery, Object.class, order_id, cancel_cause, cancel_note, new HttpCallBack<Object>() {

            @Override
            public void onSuccess(List<Object> list) {

            }

            @Override
            public void netExcept(String neterror, int errorCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void netStatus(boolean on, boolean network) {
                loadingDialogDismiss();
            }

            @Override
            public void taskExcept(String error, int errorCode) {
                loadingDialogDismiss();
                // For 31101, the code is stored, the server's message is shown in the free-cancel
                // panel, its image is swapped and its button hidden; the user then leaves through
                // quit or exit.
                if (errorCode == 31101) {
                    cancelCode = errorCode;
                    ((AQuery) aQuery.id(R.id.tv_MrA_free)).text(error);
                    ((AQuery) aQuery.id(R.id.iv_free)).image(R.mipmap.confirm_cancel_free);
                    ((AQuery) aQuery.id(R.id.btn_cancel_free)).gone();
                } else {
                    // Any other task error is shown as a toast with the server's message, and the
                    // screen stays open.
                    CommonUtil.toast(1, error);
                }
            }

            @Override
            public void onSuccess(Object object) {
                loadingDialogDismiss();
                // A successful cancel notifies subscribers and leaves immediately.
                canceledOrderDeal();
            }

        });

    }

    private void canceledOrderDeal() {
        // OrderCancelNotice is posted before routing, so subscribers learn of the cancel before
        // this screen closes.
        EventBus.getDefault().post(new OrderCancelNotice());
        gotoOrderActivity();
        finish();
        overridePendingTransition(R.anim.slide_in_from_bottom, 0);
    }

    // 获取数据集合
    private void getCancelReasonList() {
        // Every callback path except the unused list onSuccess dismisses this dialog.
        loadingDialogShow(false);
        AAClientProtocol.getCancelReasonList(aQuery, CancelReasonListDto.class, new HttpCallBack<CancelReasonListDto>() {

            @Override
            public void onSuccess(List<CancelReasonListDto> list) {

            }

            @Override
            public void netExcept(String neterror, int errorCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void netStatus(boolean on, boolean network) {
                loadingDialogDismiss();
            }

            @Override
            public void taskExcept(String error, int errorCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.except_data);
            }

            @Override
            public void onSuccess(CancelReasonListDto dto) {
                loadingDialogDismiss();

                // Each returned reason is wrapped unchecked and appended to the shared list; an
                // empty or null list only shows a toast.
                List<CancelReasonDto> cancel_list = dto.getCancel_list();

                if (cancel_list != null && cancel_list.size() > 0) {
                    for (CancelReasonDto list : cancel_list) {
                        CancelReasonCustomDto custom = new CancelReasonCustomDto();
                        custom.setCancelReasonDto(list);
                        custom.setChecked(false);
                        cancelReasonCustomDtos.add(custom);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(CancelOrderActivity.this, "数据为空啊", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void goToOrderTrackingActivity() {
        Bundle bundle = new Bundle();
        // The order id goes under the key "UserOrder"; recLen is reset to 0 before this screen
        // finishes.
        bundle.putString("UserOrder", order_id);
        bundle.putString("from_tag", from_tag);
        bundle.putString("city_code", city_code);
        Intent intent = new Intent(this, OrderTrackingActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        GlobalConstants.recLen = 0;
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        finish();
    }

    /**
     * 回退到上一个Activity并进行解冻操作
     */
    private void gotoOrderActivity() {
        // For orderSource "5": ACT_TAG "1" does nothing; otherwise the screen finishes if no saved
        // state is held in mIceSavedInstanceState, or PlaceOrderMapActivity is started with THAW
        // true and the city code. Any other source posts a TimeEvent.
        if (orderSource.equalsIgnoreCase("5")) {
            if (ACT_TAG.equalsIgnoreCase("1")) {
            } else {// 直接退出此page
                if (GlobalConstants.mIceSavedInstanceState == null) {
                    finish();
                } else {
                    Intent intent = new Intent(CancelOrderActivity.this, PlaceOrderMapActivity.class);
                    intent.putExtra("THAW", true);// 需要解冻
                    intent.putExtra("city_code", city_code);//城市code
                    startActivity(intent);
                }
            }
        } else {
            EventBus.getDefault().post(new TimeEvent());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The isRegistered check guards the unregister, so it runs only while this activity is
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
