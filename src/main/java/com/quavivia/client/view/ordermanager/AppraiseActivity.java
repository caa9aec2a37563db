/*
 * Lets a passenger rate a finished order and then routes them on according to their account
 * balance. On start, three requests run one after another, each started from uiHandler when the
 * previous one's result arrives: the feedback reasons (filling lv_evaluate), then the order
 * details (filling the fare, driver and car views), then the passenger record stored in login. The
 * rating bar, the leave-message checkbox and the back key switch which panels are visible.
 * Submitting posts the grade, the chosen feedback keys and the optional message. On success,
 * switchWays reads login to choose between the main menu and the payment screen, so it relies on
 * the third request having finished first.
 */
package com.quavivia.client.view.ordermanager;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.AppraiseReasonDto;
import com.quavivia.client.order.beans.CarInfoDto;
import com.quavivia.client.dto.Dlogin;
import com.quavivia.client.dto.DriverInfoDto;
import com.quavivia.client.dto.OrderDetailDto;
import com.quavivia.client.dto.OrderInfoDto;
import com.quavivia.client.dto.PassengerInfoDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.broadcast.GiftReceiver;
import com.quavivia.client.model.cache.NetFileHelper;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.DeviceUtil;
import com.quavivia.client.utils.ListViewUtils;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.utils.keyboard.KeyboardLayout;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.MainMenuActivity;
import com.quavivia.client.view.WelcomeActivity;
import com.quavivia.client.view.adapter.AppraiseAdapter;
import com.quavivia.client.view.payment.PayBeforeActivity;
import com.quavivia.client.view.user.LoginActivity;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements the rating, checkbox and editor-action callbacks itself. Clicks reach the onClick
 * override below, which handles the submit, pay-detail and collapse ids and passes every other id
 * on to BaseActivity.
 */
public class AppraiseActivity extends BaseActivity implements RatingBar.OnRatingBarChangeListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {
    private final static String TAG = AppraiseActivity.class.getSimpleName();
    /**
     * Holds the same text as the literal key used when orderInfoDto is handed to
     * PayDetailActivity.
     */
    public final static String ORDER_INFO_KEY = "orderInfo";
    private RatingBar appraise_bar;
    private Button appraise_submit;
    private Button appraise_submit_second;
    private LinearLayout footer, body, header;
    private TextView amount, pre_amount;
    private TextView mileage_time;
    private TextView pay_detail;
    /**
     * Starts as an empty object, so a pay-detail tap before the order details load still passes a
     * non-null value; it is replaced when ACTION_GET_ORDER_INFO arrives.
     */
    private OrderInfoDto orderInfoDto = new OrderInfoDto();
    private CheckBox evaluate_leave_message;
    private FrameLayout layout_AnyTime_remark;
    private ImageView iv_leave_msg_tri, driver_img;
    private TextView driver_name, car_name, car_no;
    private EditText anyTime_remark_content;
    private KeyboardLayout appraise;
    private DriverInfoDto driverInfoDto;
    private CarInfoDto carInfoDto;
    /**
     * Order id taken from the "order_id" extra; used both to fetch the order details and to post
     * the grade.
     */
    private String id;
    private NetFileHelper instance;
    /**
     * Mirrors the checked state of evaluate_leave_message and is written in onCheckedChanged.
     */
    private boolean msgBoardsShowFlag = false;// 留言板,false,不显示,true,显示
    private ScrollView ScrollLayout;// 支持滚动的viewGroup
    private ListView lv_evaluate;// 内容listview
    private AppraiseAdapter adapter;// 内容适配器
    /**
     * Passenger record from the third request. It stays null until ACTION_GET_USER_INFO is
     * handled, and switchWays shows a data-lost toast if it is still null.
     */
    private Dlogin login;
    /**
     * Reason items shared with the adapter. On submit, every item whose type is 1 adds its key to
     * the reason string.
     */
    private List<ServiceAllDto.Feedback> feedbacks;
    /**
     * What codes for uiHandler messages; the handler also uses -2 for server errors and -3 for
     * network failures.
     */
    public final static int ACTION_GET_ORDER_INFO = 0;
    public final static int ACTION_GET_USER_INFO = 1;
    public final static int ACTION_APPRAISE_ORDER = 2;
    public final static int ACTION_GET_APPRAISE_REASON = 3;
    public final static int ACTION_PAY_ = 4;
    private TextView tv_evaluate_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.appraise);
        findViews();
        setListeners();
        initData();
    }

    /**
     * Without an "order_id" extra the screen cannot work, so it shows a toast and finishes. With
     * the extra, it starts the request chain if the device is online and otherwise shows the
     * dialog that closes the screen.
     */
    private void initData() {
        instance = NetFileHelper.getInstance();
        if (getIntent().hasExtra("order_id")) {
            id = getIntent().getStringExtra("order_id");
            if (DeviceUtil.IsHaveInternet(this)) {
                getAppraiseReason();
            } else {
                showErrorDialog();
            }
        } else {
            Toast.makeText(this, getString(R.string.shujudiushi), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    @Override
    protected void findViews() {
        footer = (LinearLayout) findViewById(R.id.footer);
        appraise_bar = (RatingBar) findViewById(R.id.appraise_bar);
        appraise_submit = (Button) findViewById(R.id.appraise_submit);
        header = (LinearLayout) findViewById(R.id.header);
        amount = (TextView) findViewById(R.id.amount);
        pre_amount = (TextView) findViewById(R.id.pre_amount);
        mileage_time = (TextView) findViewById(R.id.mileage_time);
        pay_detail = (TextView) findViewById(R.id.pay_detail);
        body = (LinearLayout) findViewById(R.id.body);
        driver_img = (ImageView) findViewById(R.id.driver_img);
        driver_name = (TextView) findViewById(R.id.driver_name);
        car_name = (TextView) findViewById(R.id.car_name);
        car_no = (TextView) findViewById(R.id.car_no);
        appraise = (KeyboardLayout) findViewById(R.id.appraise);
        evaluate_leave_message = (CheckBox) findViewById(R.id.evaluate_leave_message); // 留言
        layout_AnyTime_remark = (FrameLayout) findViewById(R.id.layout_AnyTime_remark);
        anyTime_remark_content = (EditText) findViewById(R.id.AnyTime_remark_content);
        iv_leave_msg_tri = (ImageView) findViewById(R.id.iv_leave_msg_tri);
        ScrollLayout = (ScrollView) findViewById(R.id.ScrollLayout);
        lv_evaluate = (ListView) findViewById(R.id.lv_evaluate);
        // A zero divider height keeps the rows flush, so the list height measured later is just
        // the sum of the rows.
        lv_evaluate.setDividerHeight(0);
        appraise_submit_second = (Button) findViewById(R.id.appraise_submit_second);
        tv_evaluate_title = (TextView) findViewById(R.id.tv_evaluate_title);
    }

    @Override
    protected void setListeners() {
        // This listener only logs the view id and sends an analytics event; rating changes
        // themselves arrive through onRatingChanged.
        appraise_bar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                System.out.println(v.getId());
                MobclickAgent.onEvent(AppraiseActivity.this, "3701");

            }
        });
        pay_detail.setOnClickListener(this);
        appraise_bar.setOnRatingBarChangeListener(this);
        appraise_submit.setOnClickListener(this);
        evaluate_leave_message.setOnCheckedChangeListener(this);
        appraise_submit_second.setOnClickListener(this);
        iv_leave_msg_tri.setOnClickListener(this);
        anyTime_remark_content.setOnEditorActionListener(this);
        // Caps the message at 200 characters by keeping a copy taken before each edit. For
        // example, pasting 5 characters into a 199-character text gives 204, so the 199-character
        // copy is put back. That setText fires the watcher again, but the restored text is within
        // the limit, so it stops there.
        anyTime_remark_content.addTextChangedListener(new TextWatcher() {
            private String text;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                text = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 留言最多 200 字,超出时恢复为修改前的内容
                if (anyTime_remark_content.getText().length() > 200) {
                    anyTime_remark_content.setText(text);
                }

            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns true, marking the key event as handled, when its key code is ENTER or UNKNOWN;
        // any other key falls through to the default handling.
        return event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.appraise_submit:
        case R.id.appraise_submit_second:
            // The float rating is truncated to an int, so a half-star value such as 4.5 is sent as
            // 4.
            int grade = (int) appraise_bar.getRating();
            MobclickAgent.onEvent(this, "3702");
            // Builds a comma list with a trailing comma, e.g. selected keys "a" and "b" give
            // "a,b,". The string is empty when nothing is selected or the reasons never loaded.
            StringBuilder stringBuilder = new StringBuilder();
            String content = "";
            if (feedbacks != null && feedbacks.size() > 0) {
                for (ServiceAllDto.Feedback feedback : feedbacks) {
                    if (feedback.type == 1) {
                        stringBuilder.append(feedback.getKey()).append(",");
                    }
                }
            }
            // The typed message counts only while the checkbox is checked. Collapsing the panel
            // with the triangle leaves it checked, so the text is still sent.
            if (evaluate_leave_message.isChecked()) {
                content = anyTime_remark_content.getText().toString().trim();
            }

            // Grade 5 is sent with an empty reason and empty content, which drops any selected
            // feedback or typed message. Grades 1 to 4 send both. Both submit paths check
            // connectivity first and fall back to the closing error dialog.
            if (grade < 1) {
                Toast.makeText(this, getString(R.string.get_point), Toast.LENGTH_SHORT).show();
            } else if (grade == 5) {
                if (DeviceUtil.IsHaveInternet(this)) {
                    postOrderGread(grade, "", "");
                } else {
                    showErrorDialog();
                }

            } else {
                if (DeviceUtil.IsHaveInternet(this)) {
                    postOrderGread(grade, new String(stringBuilder), content);
                } else {
                    showErrorDialog();
                }

            }
            break;
        case R.id.pay_detail:
            // Opens the fare breakdown with the current orderInfoDto serialized under "orderInfo".
            // Any exception while building or starting the intent is caught and shown as a long
            // toast instead.
            try {
                Intent intent = new Intent(AppraiseActivity.this, PayDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfo", orderInfoDto);
                intent.putExtras(bundle);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(AppraiseActivity.this, "bug1,error", Toast.LENGTH_LONG).show();
            }
            break;

        // Collapses the message panel back to the reason list and hides the keyboard. Focus moves
        // to the checkbox so the edit box no longer holds it.
        case R.id.iv_leave_msg_tri:
            lv_evaluate.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            layout_AnyTime_remark.setVisibility(View.GONE);
            tv_evaluate_title.setVisibility(View.VISIBLE);
            evaluate_leave_message.requestFocus();
            iv_leave_msg_tri.setVisibility(View.GONE);
            hideSoft();
            break;

        default:
            super.onClick(v);
            break;
        }

    }

    /**
     * Runs after a successful grade. With a null login the user stays on this screen with a toast.
     * A card number other than "0", or a positive amount, leads to sendGiftReceiver. Otherwise the
     * amount is zero or negative and is turned into cents for the payment screen: for example,
     * "-12.5" gives 1250.0 as a Double extra, and "0" with card "0" gives 0.0. A non-numeric
     * amount makes parseDouble throw.
     */
    private void switchWays(Dlogin login) {
        System.out.println("switchWays");
        if (login == null) {
            Toast.makeText(this, R.string.shujudiushi, Toast.LENGTH_SHORT).show();
        } else {
            String amount = login.getAmount();
            String cardNo = login.getCredit_card_no();
            Double tmpAmount = Double.parseDouble(amount);
            if (!cardNo.equals("0")) {
                sendGiftReceiver();
            } else if (tmpAmount > 0) {
                sendGiftReceiver();
            } else {
                Double tmp = Math.abs(tmpAmount) * 100;
                Intent intent = new Intent();
                intent.setClass(this, PayBeforeActivity.class);
                intent.putExtra("com.quavivia.client.action.PAY_DEBTS", tmp);
                startActivity(intent);
                finish();

            }
        }

    }

    /**
     * First sends an explicit broadcast addressed to GiftReceiver, then returns to
     * MainMenuActivity with CLEAR_TOP so that the activities above it are removed, and finally
     * finishes this screen.
     */
    private void sendGiftReceiver() {
        System.out.println("发送广播");
        Intent intent = new Intent(this, GiftReceiver.class);
        sendBroadcast(intent);// 发送广播到 GiftReceiver

        Intent intent_main = new Intent(this, MainMenuActivity.class);
        intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent_main);
        finish();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating < 1) {
            ratingBar.setRating(1);
            body.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            appraise.setVisibility(View.VISIBLE);
        } else if (rating >= 5) {
            body.setVisibility(View.VISIBLE);
            header.setVisibility(View.VISIBLE);
            appraise.setVisibility(View.GONE);
            footer.setVisibility(View.VISIBLE);
            if (evaluate_leave_message.isPressed()) {

            }
        } else if (rating >= 1 && rating <= 4 && fromUser) {
            body.setVisibility(View.GONE);
            header.setVisibility(View.GONE);
            appraise.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Opening the message panel only happens when the rating is not 5. At 5 stars the checkbox
        // can become checked while the panel stays hidden, and the typed text would be ignored on
        // submit anyway. Unchecking always restores the reason list and hides the keyboard.
        switch (buttonView.getId()) {
        case R.id.evaluate_leave_message:
            msgBoardsShowFlag = isChecked;
            if (isChecked) {
                if (appraise_bar.getRating() != 5) {
                    evaluate_leave_message.setTextColor(getResources().getColor(R.color.white));
                    lv_evaluate.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    layout_AnyTime_remark.setVisibility(View.VISIBLE);
                    tv_evaluate_title.setVisibility(View.GONE);
                    anyTime_remark_content.requestFocus();
                    iv_leave_msg_tri.setVisibility(View.VISIBLE);
                }
            } else {
                evaluate_leave_message.setTextColor(getResources().getColor(R.color.gray));
                lv_evaluate.setVisibility(View.VISIBLE);
                footer.setVisibility(View.VISIBLE);
                layout_AnyTime_remark.setVisibility(View.GONE);
                tv_evaluate_title.setVisibility(View.VISIBLE);
                iv_leave_msg_tri.setVisibility(View.GONE);
                hideSoft();

            }

            break;
        default:
            // Only evaluate_leave_message is registered with this listener, so any other id is
            // treated as a programming error.
            throw new IllegalArgumentException("未定义事件");
        }
    }

    @Override
    public void onBackPressed() {
        // While the message panel is open, back only collapses it, in the same way as the triangle
        // tap. Otherwise, when the static MainMenuActivity.mInt is 0, WelcomeActivity is started
        // before the normal back handling finishes this screen.
        if (layout_AnyTime_remark.getVisibility() == View.VISIBLE) {
            lv_evaluate.setVisibility(View.VISIBLE);
            footer.setVisibility(View.VISIBLE);
            layout_AnyTime_remark.setVisibility(View.GONE);
            tv_evaluate_title.setVisibility(View.VISIBLE);
            iv_leave_msg_tri.setVisibility(View.GONE);
            hideSoft();

        } else {
            if (MainMenuActivity.mInt == 0) {
                Intent intent = new Intent(AppraiseActivity.this, WelcomeActivity.class);
                startActivity(intent);
            }
            super.onBackPressed();
        }
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden no matter which view has
     * focus. The call is skipped when the token or the input service is missing, or when no input
     * is active.
     */
    private void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder binder = getWindow().getDecorView().getWindowToken();
        if (null != binder && null != imm && imm.isActive()) {
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 获取评价原因
     */

    private void getAppraiseReason() {
        // First step of the chain. The loading dialog shown here stays up through the order and
        // passenger requests and is only dismissed by ACTION_GET_USER_INFO or by an error message.
        loadingDialogShow(true);
        // Every outcome is forwarded to uiHandler as a message. Error codes 3008 and 3002 instead
        // log the user out and open LoginActivity; other errors go out as a -2 message carrying
        // "code:message", and network failures go out as -3.
        TaskStart.getAppraiseReasonTask(ShareFavors.getInstance().get("user_token"), new HttpCallback() {

            @Override
            public void onSuccess(Object result) {
                Message msg = uiHandler.obtainMessage(ACTION_GET_APPRAISE_REASON);
                msg.obj = result;
                msg.sendToTarget();

            }

            @Override
            public void TaskExcept(String msg, int errorCode) {
                if (errorCode == 3008 || errorCode == 3002) {
                    Toast.makeText(AppraiseActivity.this, msg, Toast.LENGTH_LONG).show();
                    SomeLimit.logout(AppraiseActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(AppraiseActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Message msg_exc = uiHandler.obtainMessage(-2);
                    msg_exc.obj = errorCode + ":" + msg;
                    msg_exc.sendToTarget();
                }
            }

            @Override
            public void NetExcept() {
                Message msg_exc = uiHandler.obtainMessage(-3);
                msg_exc.sendToTarget();
            }
        });

    }

    /**
     * 获取订单信息
     */
    private void getAppData(String orderId) {
        // Second step, started from the ACTION_GET_APPRAISE_REASON case. It shows no dialog of its
        // own and relies on the one from getAppraiseReason, forwarding results and errors the same
        // way.
        TaskStart.getOrderShowTask(ShareFavors.getInstance().get("user_token"), orderId, new HttpCallback() {

            @Override
            public void onSuccess(Object result) {
                Message msg = uiHandler.obtainMessage(ACTION_GET_ORDER_INFO);
                msg.obj = result;
                msg.sendToTarget();
            }

            @Override
            public void TaskExcept(String msg, int errorCode) {
                if (errorCode == 3008 || errorCode == 3002) {
                    Toast.makeText(AppraiseActivity.this, msg, Toast.LENGTH_LONG).show();
                    SomeLimit.logout(AppraiseActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(AppraiseActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Message msg_exc = uiHandler.obtainMessage(-2);
                    msg_exc.obj = errorCode + ":" + msg;
                    msg_exc.sendToTarget();
                }
            }

            @Override
            public void NetExcept() {
                Message msg_exc = uiHandler.obtainMessage(-3);
                msg_exc.sendToTarget();
            }
        });

    }

    /**
     * 判断是否有欠费
     * 
     * 
     */
    private void getUserInfo() {
        // Third step, started after the order details are shown. Its PassengerInfoDto result
        // supplies the login that later decides between the main menu and the payment screen.
        TaskStart.startPassengerShowTask(ShareFavors.getInstance().get("user_token"), new HttpCallback() {

            @Override
            public void onSuccess(Object result) {
                Message msg = uiHandler.obtainMessage(ACTION_GET_USER_INFO);
                msg.obj = result;
                msg.sendToTarget();
            }

            @Override
            public void TaskExcept(String msg, int errorCode) {
                if (errorCode == 3008 || errorCode == 3002) {
                    Toast.makeText(AppraiseActivity.this, msg, Toast.LENGTH_LONG).show();
                    SomeLimit.logout(AppraiseActivity.this);
                    Intent intent = new Intent();
                    intent.setClass(AppraiseActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Message msg_exc = uiHandler.obtainMessage(-2);
                    msg_exc.obj = errorCode + ":" + msg;
                    msg_exc.sendToTarget();
                }
            }

            @Override
            public void NetExcept() {
                Message msg_exc = uiHandler.obtainMessage(-3);
                msg_exc.sendToTarget();
            }
        });
    }

    /***
     * 提交订单评价
     * 
     * @param grade
     *            订单评价等级
     * @param reason
     *            评价原因
     * @param content
     *            选填评价内容
     */
    private void postOrderGread(int grade, String reason, String content) {
        // Posts the grade as a string together with the order id. Unlike the three loading
        // requests, error codes 3008 and 3002 here both log out and also post a -2 message, so the
        // dialog is dismissed and the error shown.
        loadingDialogShow(false);
        TaskInfo.getOrderGreadTask(ShareFavors.getInstance().get("user_token"), id, grade + "", reason, content,
                new TaskCallBack() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // Hands the grade back to the calling activity as the result code, for
                        // example 4 for a four-star rating.
                        AppraiseActivity.this.setResult(grade);
                        Message msg = uiHandler.obtainMessage(ACTION_APPRAISE_ORDER);
                        msg.sendToTarget();
                    }

                    @Override
                    public void TaskExcept(String msg, int errorCode) {
                        if (errorCode == 3008 || errorCode == 3002) {
                            Toast.makeText(AppraiseActivity.this, msg, Toast.LENGTH_LONG).show();
                            SomeLimit.logout(AppraiseActivity.this);
                            Intent intent = new Intent();
                            intent.setClass(AppraiseActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        Message msg_exc = uiHandler.obtainMessage(-2);
                        msg_exc.obj = errorCode + ":" + msg;
                        msg_exc.sendToTarget();
                    }

                    @Override
                    public void NetExcept() {
                        Message msg_exc = uiHandler.obtainMessage(-3);
                        msg_exc.sendToTarget();
                    }
                });

    }

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        public String toString() {
            return super.toString();
        };

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Both error codes dismiss the loading dialog. Code -2 only shows a toast and the user
            // stays on the screen; -3 shows the dialog that closes the screen.
            case -2:
                loadingDialogDismiss();
                Toast.makeText(AppraiseActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                break;
            case -3:
                loadingDialogDismiss();
                showErrorDialog();
                break;
            // The reason list sits inside a ScrollView, so its height is set from its rows to show
            // them all. After that the chain moves on to the order details, or to the closing
            // dialog when offline.
            case ACTION_GET_APPRAISE_REASON:
                AppraiseReasonDto appraiseReason = (AppraiseReasonDto) msg.obj;
                feedbacks = appraiseReason.getPassenger_feedback_star();
                adapter = new AppraiseAdapter(AppraiseActivity.this, feedbacks);
                lv_evaluate.setAdapter(adapter);
                ListViewUtils.setListViewHeightBasedOnChildren(lv_evaluate);
                adapter.notifyDataSetInvalidated();
                if (DeviceUtil.IsHaveInternet(AppraiseActivity.this)) {
                    getAppData(id);
                } else {
                    showErrorDialog();
                }

                break;
            case ACTION_GET_ORDER_INFO:
                // Fills the fare, the driver and the car from one OrderDetailDto. The prepaid line
                // is hidden only when that value is null or exactly "0", so a value such as "0.00"
                // would still appear.
                OrderDetailDto odd = (OrderDetailDto) msg.obj;
                orderInfoDto = odd.getOrder_info();
                driverInfoDto = odd.getDriver_info();
                carInfoDto = odd.getCar_info();
                String temp = orderInfoDto.getSub_amount();// 实收价格
                String format = getString(R.string.sub_amount);
                String finalStr = String.format(format, temp);
                amount.setText(finalStr);

                temp = orderInfoDto.getPre_amount();// 预付款
                if (temp == null || temp.equals("0")) {
                    pre_amount.setVisibility(View.GONE);
                } else {
                    pre_amount.setVisibility(View.VISIBLE);
                    format = getString(R.string.pre_amount);
                    finalStr = String.format(format, temp);
                    pre_amount.setText(finalStr);
                }

                String tempMileage = orderInfoDto.getService_mileage();
                String tempTime = orderInfoDto.getService_length();
                format = getString(R.string.mileage_time);
                // The mileage_time string resource takes two arguments in order, the mileage first
                // and then the service length.
                finalStr = String.format(format, tempMileage, tempTime);
                mileage_time.setText(finalStr);
                driver_name.setText(driverInfoDto.getDriver_name());
                car_name.setText(carInfoDto.getCar_name());
                car_no.setText(carInfoDto.getCar_no());

                String avatarUrl = driverInfoDto.getDriver_avatar();
                // The avatar URL is stored as the view's tag before the download is queued with
                // NetFileHelper for that view.
                driver_img.setTag(avatarUrl);
                instance.addTask(avatarUrl, driver_img);
                if (DeviceUtil.IsHaveInternet(AppraiseActivity.this)) {
                    getUserInfo();
                } else {
                    showErrorDialog();
                }

                break;
            // Last step of the chain: the dialog from getAppraiseReason is dismissed here and the
            // passenger record is kept for switchWays.
            case ACTION_GET_USER_INFO:
                loadingDialogDismiss();
                PassengerInfoDto pasDto = (PassengerInfoDto) msg.obj;
                login = pasDto.getPassenger_info();
                break;
            // If the grade is posted before ACTION_GET_USER_INFO has arrived, login is still null
            // and switchWays only shows a toast.
            case ACTION_APPRAISE_ORDER:
                loadingDialogDismiss();
                Toast.makeText(AppraiseActivity.this, getString(R.string.get_point_success), Toast.LENGTH_SHORT).show();
                switchWays(login);
                break;
            case ACTION_PAY_:

                break;
            default:
                super.handleMessage(msg);
                break;
            }
        };
    };

    /**
     * The dialog cannot be cancelled, so its only button is the way out, and that button finishes
     * the activity. It is used for every offline or network-failure case here.
     */
    private void showErrorDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this).setCancelable(false).setMessage(R.string.net_error).setPositiveButton(R.string.action_sure, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.create();
        dialog.show();
    }
}
