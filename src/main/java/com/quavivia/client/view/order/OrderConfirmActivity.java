/*
 * Shows a summary of an order received in the intent and submits it in two server steps. Confirm
 * fills the token, department id and pay method into the OrderDto, requests an order token, and
 * only once the token arrives sends the order itself. On success it sends a broadcast, picks one
 * of two in-progress order screens by a configuration flag, and finishes. The payer account starts
 * from stored preferences and can be changed through UserAccountActivity. The confirm button stays
 * disabled during submission and is re-enabled when the token is null or the order step fails.
 */
package com.quavivia.client.view.order;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.OrderDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.ordermanager.UnderwayOrderActivity;
import com.quavivia.client.view.ordermanager.UnderwayOrderActivityTmp;
import com.quavivia.client.view.user.LoginActivity;
import com.quavivia.client.view.user.UserAccountActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmActivity extends BaseActivity {
    Button btn_confirm;
    private TextView text_order_time, text_order_type, text_order_cartype, text_fromaddress,
            text_toaddress, text_people, text_note, text_confirm_account,text_timelong;
    TextView text_youhuiquan_name, text_youhuiquan_jine;
    private CheckBox cb;
    private ProgressDialog dialog;
    private ShareFavors share;
    private FrameLayout layout_confirm_account, layout_toaddress, layout_timelong, layout_confirm_remark;
    private LinearLayout layout_youhuiquan;
    /**
     * Replaced in onCreate by the "orderDto" intent extra, which every later step reads and
     * updates.
     */
    private OrderDto orderDto = new OrderDto();
    /**
     * Set only for a group payer; null for the personal account.
     */
    private String dept_id;
    String orderId;
    /**
     * Null unless a group payer is chosen ("3") or the account screen picks personal ("1"); copied
     * into the order as its pay method.
     */
    String people_type;
    long lastClick;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The DTO is read before findViews and setListeners because setListeners fills the views
        // from it; initDialog must precede the first dialogShow on confirm.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm);

        orderDto = (OrderDto) getIntent().getSerializableExtra("orderDto");
        share = ShareFavors.getInstance();

        findViews();
        setListeners();
        initDialog(this);
        // The coupon row is hidden when the code is null, "0", "null" or empty; otherwise it shows
        // the coupon name and amount with the currency suffix.
        if (orderDto.getCoupon_code() == null || "0".equals(orderDto.getCoupon_code()) || "null".equals(orderDto.getCoupon_code()) || "".equals(orderDto.getCoupon_code())) {
            layout_youhuiquan.setVisibility(View.GONE);
        } else {
            layout_youhuiquan.setVisibility(View.VISIBLE);
            text_youhuiquan_name.setText(orderDto.getYouhui_name());
            text_youhuiquan_jine.setText(orderDto.getYouhui_count() + getString(R.string.user_yuan));
        }
        //添加备注信息View
        text_note.setText(orderDto.getNote() + "");
        // The remark row is shown only for a non-empty note.
        if (orderDto.getNote() == null || "".equals(orderDto.getNote())) {
            layout_confirm_remark.setVisibility(View.GONE);
        } else {
            layout_confirm_remark.setVisibility(View.VISIBLE);
        }

        // Stored pay method "3" preselects the saved group account name and id; any other value
        // shows the personal label and leaves people_type null.
        String type = share.get("pay_method");
        if ("3".equals(type)) {
            text_confirm_account.setText(share.get("pay_groupe_name") + "");
            people_type = "3";
            dept_id = share.get("pay_group_id");
        } else {
            text_confirm_account.setText(getString(R.string.account_people));
        }
    }

    /* (non-Javadoc)
     * @see com.quavivia.client.view.BaseActivity#findViews()
     */
    @Override
    protected void findViews() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.sure_order));
        ImageButton imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
        imageBtn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        text_order_type = (TextView) findViewById(R.id.text_order_type);
        text_order_cartype = (TextView) findViewById(R.id.text_order_cartype);
        text_order_time = (TextView) findViewById(R.id.text_order_time);
        text_fromaddress = (TextView) findViewById(R.id.text_fromaddress);
        text_toaddress = (TextView) findViewById(R.id.text_toaddress);
        text_youhuiquan_name = (TextView) findViewById(R.id.text_youhuiquan_name);
        text_youhuiquan_jine = (TextView) findViewById(R.id.text_youhuiquan_jine);
        text_people = (TextView) findViewById(R.id.text_people);
        text_note = (TextView) findViewById(R.id.text_note1);
        text_timelong = (TextView) findViewById(R.id.text_timelong);
        text_confirm_account = (TextView) findViewById(R.id.text_confirm_account);
        layout_toaddress = (FrameLayout) findViewById(R.id.layout_toaddress);
        layout_timelong = (FrameLayout) findViewById(R.id.layout_timelong);
        layout_confirm_account = (FrameLayout) findViewById(R.id.layout_confirm_account);
        layout_confirm_remark=(FrameLayout)findViewById(R.id.layout_confirm_remark);
        layout_youhuiquan = (LinearLayout) findViewById(R.id.layout_youhuiquan);
        cb=(CheckBox)findViewById(R.id.cb);
    }

    /* (non-Javadoc)
     * @see com.quavivia.client.view.BaseActivity#setListeners()
     */
    @Override
    protected void setListeners() {
        // Besides wiring the account row, this fills every summary view from orderDto, so it must
        // run after findViews.
        text_order_type.setText(orderDto.getOrder_type());
        text_order_cartype.setText(orderDto.getCar_type());
        text_order_time.setText(orderDto.getBook_time());
        text_fromaddress.setText(orderDto.getFrom_address());
        // Destination and duration rows are hidden when their values are null or empty.
        if (orderDto.getTo_address() == null || "".equals(orderDto.getTo_address())) {
            layout_toaddress.setVisibility(View.GONE);
        } else {
            text_toaddress.setText(orderDto.getTo_address());
            layout_toaddress.setVisibility(View.VISIBLE);
        }
        if (orderDto.getTime_length() == null || "".equals(orderDto.getTime_length())) {
            layout_timelong.setVisibility(View.GONE);
        } else {
            layout_timelong.setVisibility(View.VISIBLE);
            // The hour suffix is appended to the raw value, so "4" shows as "4" plus the hour
            // string.
            text_timelong.setText(orderDto.getTime_length() + getString(R.string.hour));
        }
        // Shown as name followed by the phone in parentheses.
        text_people.setText(orderDto.getPassenger_name() + "(" + orderDto.getPassenger_phone() + ")");
        // Only is_remind "1" checks the box; every other value unchecks it.
        if(orderDto.getIs_remind().equals("1")){
        	cb.setChecked(true);
        }else{
        	cb.setChecked(false);
        }
        layout_confirm_account.setOnClickListener(this);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_confirm_account:

                Intent intent = new Intent(OrderConfirmActivity.this, UserAccountActivity.class);
                // Request code 106 pairs with result code 1763 in onActivityResult.
                startActivityForResult(intent, 106);
                break;
            case R.id.btn_confirm:
                // Blocks repeat submissions; re-enabled only by a null token or an order-step
                // failure, since the other paths finish the screen.
                btn_confirm.setClickable(false);
                orderDto.setToken(share.get("user_token"));
                orderDto.setDept_id(dept_id);
                orderDto.setPay_method(people_type);
                dialogShow();
                // First step: fetch an order token; CallBack then sends the order.
                TaskInfo.getOrderTokenTask(share.get("user_token"), new CallBack());
                break;

            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "qiye_name" of "1" means the personal account and clears dept_id; any other value
        // takes the returned name and id as a group payer with type "3".
        if (1763 == resultCode && 106 == requestCode) {
            if ("1".equals(data.getStringExtra("qiye_name"))) {
                text_confirm_account.setText(getString(R.string.account_people));
                people_type = "1";
                dept_id = null;
            } else {
                text_confirm_account.setText(data.getStringExtra("qiye_mingzi") + "");
                people_type = "3";
                dept_id = data.getStringExtra("qiye_id");
            }
        }
    }

    /**
     * The dialog cannot be cancelled, and its key listener swallows the search key, so only
     * dialogDimss closes it.
     */
    public void initDialog(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setMessage("loading...");
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_SEARCH)) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示加载图标
     */
    public void dialogShow() {
        // The guard lets CallBack call this again while the dialog is already showing.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 关闭加载图标
     */
    public void dialogDimss() {
        // Closes the dialog in both callback classes, on success and failure.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Handles the token step: a token triggers the order step, while any task or network error
     * closes the screen.
     */
    class CallBack implements TaskCallBack {

        @Override
        public void onSuccess(JSONObject result) {
            try {
                String orderToken = (String) result.get("order_token");
                // The token is stored on the DTO before startOrderTask so it is sent with the
                // order.
                orderDto.setOrder_token(orderToken);
                if (orderDto.getOrder_token() != null) {
                    dialogShow();
                    TaskInfo.startOrderTask(orderDto, new CallBack1());
                } else {
                    // A null token keeps the screen open and lets the user press confirm again.
                    btn_confirm.setClickable(true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void TaskExcept(String msg, int errorCode) {

            Toast.makeText(OrderConfirmActivity.this, msg, Toast.LENGTH_SHORT).show();
            // Error codes 3008 and 3002 also log the user out and open LoginActivity; every error
            // here ends with finish.
            if (errorCode == 3008 || errorCode == 3002) {
                SomeLimit.logout(OrderConfirmActivity.this);
                Toast.makeText(OrderConfirmActivity.this, msg, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(OrderConfirmActivity.this, LoginActivity.class);
                startActivity(intent);
            }
            dialogDimss();
            finish();
        }

        @Override
        public void NetExcept() {
            Toast.makeText(OrderConfirmActivity.this, getString(R.string.net_error),
                    Toast.LENGTH_SHORT).show();
            dialogDimss();
            finish();
        }

    }

    /**
     * Handles the order step: success moves to the order-tracking screen, while failures keep this
     * screen open for a retry.
     */
    class CallBack1 implements TaskCallBack {

        @Override
        public void onSuccess(JSONObject result) {
            try {
                // A missing order_id only prints the trace; the flow continues with whatever
                // orderId holds.
                orderId = result.getString("order_id");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            Toast.makeText(OrderConfirmActivity.this, getString(R.string.order_success), Toast.LENGTH_SHORT)
                    .show();
            dialogDimss();

            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("cn.abel.action.broadcast1");
            // Registered receivers are notified that an order was placed.
            OrderConfirmActivity.this.sendBroadcast(broadcastIntent);

            share = ShareFavors.getInstance();
            ServiceAllDto allDto = (ServiceAllDto) share.getObjBySharedPreferences("service");
            // The "lbs_driver" value "2" opens UnderwayOrderActivity; any other value opens
            // UnderwayOrderActivityTmp, both given the order id.
            String version = allDto.getLbs_driver();
            Intent nextIntent;
            if ("2".equals(version)) {
                nextIntent = new Intent(OrderConfirmActivity.this, UnderwayOrderActivity.class);
            } else {
                nextIntent = new Intent(OrderConfirmActivity.this, UnderwayOrderActivityTmp.class);
            }
            nextIntent.putExtra("order_id", orderId);
            startActivity(nextIntent);

            finish();
        }

        @Override
        public void TaskExcept(String msg, int erroMsg) {

            dialogDimss();

            Toast.makeText(OrderConfirmActivity.this, msg, Toast.LENGTH_SHORT)
                    .show();
            // A retry starts again from the token step, so each attempt gets a fresh token.
            btn_confirm.setClickable(true);
        }

        @Override
        public void NetExcept() {
            dialogDimss();
            Toast.makeText(OrderConfirmActivity.this,
                    getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            btn_confirm.setClickable(true);
        }

    }
}
