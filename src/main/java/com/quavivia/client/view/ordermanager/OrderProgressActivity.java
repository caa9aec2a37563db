/*
 * Places a ride order and shows its progress until a car is assigned. After findViews and
 * setListeners, getDate reads the order and requested level from the Intent and chains three
 * requests: GetOrderTokenCallBack obtains an order token, GetOrderIdCallBack submits the order and
 * starts timer2, and timer2 polls the order status through OrderStateTask every three seconds.
 * Each status moves the CPRunnable animation to a new target. Status "1" also starts timer3, whose
 * countdown opens a no-answer dialog timed by timer4. When the animation listener fires,
 * OrderDetail compares the assigned car level with the requested one and either shows a themed
 * upgrade panel with share options or opens the underway-order screen. Timer threads reach the UI
 * only by posting numbered messages to handler.
 */
package com.quavivia.client.view.ordermanager;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.dto.OrderDetailDto;
import com.quavivia.client.dto.OrderDto;
import com.quavivia.client.order.beans.OrderStatusDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.dto.ShareCountDto;
import com.quavivia.client.model.cache.PhotoUtils;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.JsonAPI;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;
import com.quavivia.client.view.WelcomeActivity;
import com.quavivia.client.view.user.LoginActivity;
import com.quavivia.client.view.weibo.SendToWXActivity;
import com.quavivia.client.view.weibo.WeiboShareActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity driven by network callbacks and timers. The shared fields order_id, level_id,
 * carLevelId, the three timers and cpRunnable carry state between the callbacks, so a change to
 * one stage has to keep the fields the later stages read.
 */
public class OrderProgressActivity extends BaseActivity {
    /**
     * Progress view whose drawing is driven by cpRunnable.
     */
    private MyView myView;
    private ImageButton imageBtn_left;
    /**
     * button holds the dialog's positive button; each countdown tick fetches it again and relabels
     * it.
     */
    private Button proc_cancel_order, button;
    /**
     * Stays null until GetOrderIdCallBack succeeds. The back and cancel buttons refuse to act
     * while it is null or empty, while the detail and share requests send it as it is.
     */
    private String order_id;
    /**
     * level_id is the level requested through the Intent. carLevelId is the level of the car
     * actually assigned, set by dealWithResult. carLevelId stays 0 until the detail arrives, and
     * shareImage rejects 0 by throwing.
     */
    private int level_id, carLevelId;
    private TextView proc_num;
    private OrderDto currentOrder;
    /**
     * timer2 polls the status every 3000 ms, timer3 ticks once a second while the order waits for
     * an answer, and timer4 counts down the no-answer dialog. The cancel helpers reset each one to
     * null, so a null check tells whether a timer is live.
     */
    private Timer timer2, timer3, timer4;
    private static final String KEY_TIMER_2 = "com.client.client.key.KEY_TIMER_2";
    private static final String KEY_TIMER_3 = "com.client.client.key.KEY_TIMER_3";
    private static final String KEY_TIMER_4 = "com.client.client.key.KEY_TIMER_4";
    /**
     * Created only once, by startAnimation, and only after a user token was found.
     */
    private CPRunnable cpRunnable;
    private ShareFavors share_;
    /**
     * Spinner created on first use and reused by both cancel paths.
     */
    private ProgressDialog progDialog;
    private LinearLayout title_layout;
    /**
     * acount_tv and title_layout are hidden, and caidan is shown, when handler message 7 reveals
     * the upgrade panel.
     */
    private RelativeLayout acount_tv;
    private RelativeLayout caidan;
    private ImageView caidan1;
    private ImageButton back_but;
    private Button share_but;
    /**
     * Share panel overlay. share_but shows it and cancel_share hides it again.
     */
    private RelativeLayout share;
    private TextView tvShareWeibo;
    private TextView tvShareWeixin;
    private TextView tvShareFriend;
    private TextView tvShareMore;
    private LinearLayout cancel_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views must be found before listeners are attached to them, and
        // getDate runs last because it writes proc_num and starts the animation.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.orderprogress_layout);
        findViews();
        setListeners();
        getDate();
    }

    /**
     * A missing extra only shows a toast, and execution continues with currentOrder null or
     * level_id 0. Without a stored user token the screen hands over to the welcome screen and
     * closes. With a token it starts the order-token request and the opening animation.
     */
    private void getDate() {
        share_ = ShareFavors.getInstance();
        Intent intent = getIntent();
        if (intent.hasExtra("orderDto")) {
            currentOrder = (OrderDto) intent.getSerializableExtra("orderDto");
        } else {
            Toast.makeText(this, getString(R.string.shujudiushi), Toast.LENGTH_SHORT).show();
        }
        if (intent.hasExtra("level_id")) {
            String strLevelId = intent.getStringExtra("level_id");
            // The level arrives as a string. Integer.valueOf throws NumberFormatException if the
            // text is not a decimal integer.
            level_id = Integer.valueOf(strLevelId);
        } else {
            Toast.makeText(this, getString(R.string.shujudiushi), Toast.LENGTH_SHORT).show();
        }
        if (share_ != null) {
            String tmpToken = share_.get("user_token");
            // A null token means nobody is logged in, so no order request is made.
            if (tmpToken == null) {
                Intent tmpIntent = new Intent(this, WelcomeActivity.class);
                startActivity(tmpIntent);
                finish();
            } else {
                // First link of the request chain. Its callback submits the order, and that
                // callback in turn starts the status polling.
                TaskInfo.getOrderTokenTask(tmpToken, new GetOrderTokenCallBack());
                // Request id 1, animating toward 300. The null guard in startAnimation keeps this
                // call from creating a second runnable.
                startAnimation(1, 300);
                proc_num.setText(getString(R.string.zhengzaixiadan));
            }
        }
    }

    @Override
    protected void findViews() {
        myView = (MyView) findViewById(R.id.myView);
        imageBtn_left = (ImageButton) findViewById(R.id.imageBtn_left);
        proc_cancel_order = (Button) findViewById(R.id.proc_cancel_order);
        proc_num = (TextView) findViewById(R.id.proc_num);
        title_layout = (LinearLayout) findViewById(R.id.title_layout);
        acount_tv = (RelativeLayout) findViewById(R.id.acount_tv);
        caidan = (RelativeLayout) findViewById(R.id.caidan);
        caidan1 = (ImageView) findViewById(R.id.caidan1);
        back_but = (ImageButton) findViewById(R.id.back_but);
        share_but = (Button) findViewById(R.id.share_but);
        share = (RelativeLayout) findViewById(R.id.share);
        tvShareWeibo = (TextView) findViewById(R.id.tv_share_weibo);
        tvShareWeixin = (TextView) findViewById(R.id.tv_share_weixin);
        tvShareFriend = (TextView) findViewById(R.id.tv_share_wx_friend);
        tvShareMore = (TextView) findViewById(R.id.tv_share_more);
        cancel_share = (LinearLayout) findViewById(R.id.cancel_share);
    }

    /**
     * Builds the runnable only when none exists yet. It attaches the completion listener before
     * start, so the detail request can fire as soon as the animation completes. It then retargets
     * the animation to endAngle with restart.
     */
    private void startAnimation(int requestId, int endAngle) {
        if (cpRunnable == null) {
            cpRunnable = new CPRunnable(myView);
            cpRunnable.setListener(listener);
            cpRunnable.start(requestId, 3);
            cpRunnable.restart(endAngle, 3);
        }
    }

    @Override
    protected void setListeners() {
        imageBtn_left.setOnClickListener(this);
        proc_cancel_order.setOnClickListener(this);
        back_but.setOnClickListener(this);
        share_but.setOnClickListener(this);
        share.setOnClickListener(this);
        cancel_share.setOnClickListener(this);
        tvShareWeibo.setOnClickListener(this);
        tvShareWeixin.setOnClickListener(this);
        tvShareFriend.setOnClickListener(this);
        tvShareMore.setOnClickListener(this);
    }

    /**
     * Dispatches clicks by view id. The four share rows map to shareMethod types 1 to 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.imageBtn_left:
            MobclickAgent.onEvent(this, "3901");
            // Leaving is blocked until the server has returned an order id. Before finishing, all
            // three timers are cancelled so that no later tick posts to a dead screen.
            if (order_id == null || order_id.length() <= 0) {
                Toast.makeText(this, getString(R.string.order_submit), Toast.LENGTH_SHORT).show();
            } else {
                cancelTimer2();
                cancelTimer3();
                cancelTimer4();
                finish();
            }
            break;
        case R.id.proc_cancel_order:
            MobclickAgent.onEvent(this, "3902");// 取消订单
            // Cancelling also needs an order id, and it goes through a confirmation dialog first.
            if (order_id == null || order_id.length() <= 0) {
                Toast.makeText(this, getString(R.string.order_submit), Toast.LENGTH_SHORT).show();
            } else {
                cancelOrder();
            }
            break;
        // back_but sits on the upgrade panel and moves straight on to the underway-order screen.
        case R.id.back_but:
            startJxzDetial();
            break;
        case R.id.share_but:
            share.setVisibility(View.VISIBLE);
            break;
        case R.id.tv_share_weibo:
            shareMethod(1);
            break;
        case R.id.tv_share_weixin:
            shareMethod(2);
            break;
        case R.id.tv_share_wx_friend:
            shareMethod(3);
            break;
        case R.id.tv_share_more:
            shareMethod(4);
            break;
        case R.id.cancel_share:
            share.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Re-applies every setting on each call, so the reused dialog looks the same each time.
     * Because it is cancelable, the user can dismiss the spinner with back while the request
     * carries on.
     */
    private void showProgressDialog() {
        if (progDialog == null)
            progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage("loading...");
        progDialog.show();
    }

    /**
     * Created in a field initializer on the main thread, so it runs messages there. This lets
     * TimerTask threads trigger UI work. Message ids: 4 is a waiting tick, 10 is a dialog
     * countdown tick, 7 shows the upgrade panel, 8 moves on, 9 shows an error, and 1, 2, 3, 5 and
     * 6 only update the text.
     */
    private Handler handler = new Handler() {
        // Built once, on the first message of any kind, and only shown when the waiting countdown
        // runs out.
        private AlertDialog dialog;
        // times_one is the number of one-second timer3 ticks to wait before asking the user.
        // times_two is the countdown shown on the dialog's confirm button.
        private int times_one = 60;
        private int times_two = 10;

        public void handleMessage(Message msg) {
            // Any message that carries an obj replaces the progress text. This includes message
            // 9's error text and message 7's level number.
            if (msg.obj != null)
                proc_num.setText(msg.obj.toString());
            // A new builder is made on every message, but it is only used while dialog is still
            // null.
            AlertDialog.Builder builder = new AlertDialog.Builder(OrderProgressActivity.this);
            if (dialog == null) {
                dialog = builder.setTitle(OrderProgressActivity.this.getString(R.string.action_promot))
                        .setMessage(OrderProgressActivity.this.getString(R.string.fujinwuyingda))
                        .setNegativeButton(OrderProgressActivity.this.getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                            // Declining stops the waiting countdown and cancels the order at once,
                            // without the confirmation step of cancelOrder.
                            public void onClick(DialogInterface dialog, int which) {
                                cancelTimer3();
                                cancelOrderDialog();
                            }
                        }).setPositiveButton(getString(R.string.action_sure) + "(N/A)", new DialogInterface.OnClickListener() {
                            // Accepting stops the polling and the waiting countdown, then opens
                            // the underway-order screen.
                            public void onClick(DialogInterface dialog, int which) {
                                cancelTimer2();
                                cancelTimer3();
                                startJxzDetial();
                            }
                        }).create();
                // Not cancelable, so the dialog can only close through a button or the countdown.
                dialog.setCancelable(false);
            }
            switch (msg.what) {
            // timer3 fires at 0 ms and then every 1000 ms, so the 60th tick, about 59 seconds
            // after status "1" first arrives, brings times_one to 0 and opens the dialog.
            case 4:
                times_one--;
                if (times_one <= 0) {
                    // Stops the waiting ticks before starting timer4, so the two countdowns do not
                    // interleave.
                    cancelTimer3();
                    if (dialog != null) {
                        dialog.show();
                        // timer4 posts message 10 immediately and then once a second.
                        timer4 = new Timer();
                        timer4.schedule(new TimerTask() {
                            public void run() {
                                Message message = handler.obtainMessage(10);
                                message.sendToTarget();
                            }

                        }, 0, 1000);
                    }
                }
                break;
            case 10:
                // Example: the first tick labels the button "(9)". The tenth tick, about nine
                // seconds later, sets "(0)", dismisses the dialog and proceeds as if the user had
                // accepted.
                times_two--;
                button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                // getButton can return null if the dialog has not been shown yet, so the label
                // update is skipped in that case.
                if (button != null) {
                    button.setText(getString(R.string.action_sure) + "(" + times_two + ")");
                    button.invalidate();
                }
                // Timeout: every timer is cancelled before leaving for the underway-order screen.
                if (times_two <= 0) {
                    dialog.dismiss();
                    cancelTimer4();
                    cancelTimer3();
                    cancelTimer2();
                    startJxzDetial();
                }
                break;
            // These ids need nothing beyond the text update made above. Message 3 has no case at
            // all, so it gets only that update too.
            case 1:
                break;
            case 2:
                break;
            case 5:
                break;
            case 6:
                break;
            // obj is the Integer carLevelId, so the toString and valueOf round trip gets the level
            // back. The panel is then themed per level: 2 green, 3 yellow with the level4 art, 4
            // blue with the level3 art, 5 gray, 6 red. Level 1 keeps the layout defaults, and any
            // other value throws out of handleMessage on the main thread.
            case 7:
                title_layout.setVisibility(View.GONE);
                acount_tv.setVisibility(View.GONE);
                caidan.setVisibility(View.VISIBLE);
                int temp = Integer.valueOf(msg.obj.toString());
                Bitmap bit;
                switch (temp) {
                case 1:
                    break;
                case 2:
                    bit = PhotoUtils.readBitmap(OrderProgressActivity.this, R.drawable.level2);
                    caidan1.setImageBitmap(bit);
                    // back_but gets the same title image for every themed level; only the panel
                    // art and the share button styling differ.
                    back_but.setImageBitmap(BitmapFactory.decodeResource(OrderProgressActivity.this.getResources(), R.drawable.back_title));
                    share_but.setBackgroundResource(R.drawable.level2_share);
                    share_but.setTextColor(getResources().getColor(R.color.level_green));
                    break;
                case 3:
                    bit = PhotoUtils.readBitmap(OrderProgressActivity.this, R.drawable.level4);
                    caidan1.setImageBitmap(bit);
                    back_but.setImageBitmap(BitmapFactory.decodeResource(OrderProgressActivity.this.getResources(), R.drawable.back_title));
                    share_but.setBackgroundResource(R.drawable.level4_share);
                    share_but.setTextColor(getResources().getColor(R.color.level_yellow));
                    break;
                case 4:
                    bit = PhotoUtils.readBitmap(OrderProgressActivity.this, R.drawable.level3);
                    caidan1.setImageBitmap(bit);
                    back_but.setImageBitmap(BitmapFactory.decodeResource(OrderProgressActivity.this.getResources(), R.drawable.back_title));
                    share_but.setBackgroundResource(R.drawable.level3_share);
                    share_but.setTextColor(getResources().getColor(R.color.level_blue));
                    break;
                case 5:
                    bit = PhotoUtils.readBitmap(OrderProgressActivity.this, R.drawable.level5);
                    caidan1.setImageBitmap(bit);
                    back_but.setImageBitmap(BitmapFactory.decodeResource(OrderProgressActivity.this.getResources(), R.drawable.back_title));
                    share_but.setBackgroundResource(R.drawable.level5_share);
                    share_but.setTextColor(getResources().getColor(R.color.gray));
                    break;
                case 6:
                    bit = PhotoUtils.readBitmap(OrderProgressActivity.this, R.drawable.level6);
                    caidan1.setImageBitmap(bit);
                    back_but.setImageBitmap(BitmapFactory.decodeResource(OrderProgressActivity.this.getResources(), R.drawable.back_title));
                    share_but.setBackgroundResource(R.drawable.level6_share);
                    share_but.setTextColor(getResources().getColor(R.color.level_red));
                    break;
                default:
                    throw new IllegalArgumentException("不支持的车型");
                }
                // The entry animation starts after theming, so it plays with the final images.
                Animation animation = AnimationUtils.loadAnimation(OrderProgressActivity.this, R.anim.animation_egg);
                caidan.startAnimation(animation);
                break;
            // Assigned car is not an upgrade, so no panel is shown and the flow moves straight on.
            case 8:
                startJxzDetial();
                break;
            // Error text from the order-detail request. Because obj is set, the text also lands in
            // proc_num through the check at the top.
            case 9:
                Toast.makeText(OrderProgressActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
                break;
            }
        }
    };

    /**
     * When the animation completes, this requests the order detail for the current order_id.
     * OrderDetail handles the reply.
     */
    private CPRunnable.CPListener listener = new CPRunnable.CPListener() {
        @Override
        public void complete() {
            TaskStart.getOrderShowTask(ShareFavors.getInstance().get("user_token"), order_id, new OrderDetail());
        }
    };

    /**
     * Chooses between two underway-order screens using the lbs_driver field of the cached
     * "service" settings. Only the exact string "2" picks UnderwayOrderActivity; any other value,
     * including null, picks the Tmp variant. It finishes this screen so that back does not return
     * to the progress view.
     */
    private void startJxzDetial() {
        Intent intent;
        ServiceAllDto allDto = (ServiceAllDto) ShareFavors.getInstance().getObjBySharedPreferences("service");
        String version = allDto.getLbs_driver();
        if ("2".equals(version)) {
            intent = new Intent(this, UnderwayOrderActivity.class);
        } else {
            intent = new Intent(this, UnderwayOrderActivityTmp.class);
        }
        intent.putExtra("order_id", order_id);
        startActivity(intent);
        finish();
    }

    /**
     * A cancelled java.util.Timer cannot be scheduled again, so each helper resets its field to
     * null. Creation sites then build a fresh Timer, and repeated cancels are harmless.
     */
    private void cancelTimer2() {
        if (timer2 != null) {
            timer2.cancel();
            timer2 = null;
        }
    }

    private void cancelTimer3() {
        if (timer3 != null) {
            timer3.cancel();
            timer3 = null;
        }
    }

    private void cancelTimer4() {
        if (timer4 != null) {
            timer4.cancel();
            timer4 = null;
        }
    }

    @Override
    protected void onPause() {
        // The animation is paused while the screen is not visible and resumed when it comes back.
        super.onPause();
        cpRunnable.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cpRunnable.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Frees the animation and stops all timer threads so that no tick posts into a destroyed
     * activity. super.onDestroy runs last.
     */
    @Override
    protected void onDestroy() {
        // cpRunnable is only created once a user token exists
        if (cpRunnable != null) {
            cpRunnable.destroy();
        }
        cancelTimer2();
        cancelTimer3();
        cancelTimer4();
        super.onDestroy();
    }

    /**
     * Asks for confirmation before cancelling. The positive button checks order_id again with
     * SomeLimit.isNull, shows the spinner and sends the cancel request. Success closes the screen;
     * a server or network failure only toasts and dismisses the spinner, leaving the screen and
     * its timers running. Each button also records an analytics event.
     */
    private void cancelOrder() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.cancle_order)).setMessage(getString(R.string.cancle_order_message))
                .setNegativeButton(getString(R.string.action_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(OrderProgressActivity.this, "3903");// 取消
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        MobclickAgent.onEvent(OrderProgressActivity.this, "3904");// 确定
                        if (SomeLimit.isNull(order_id)) {
                            Toast.makeText(OrderProgressActivity.this, getString(R.string.orderid_nokong), Toast.LENGTH_LONG).show();
                        } else {
                            // Must run before the request, because every callback dismisses
                            // progDialog and relies on it having been created here.
                            showProgressDialog();
                            TaskInfo.cancelOrderTask(ShareFavors.getInstance().get("user_token"), order_id, new TaskCallBack() {

                                @Override
                                public void onSuccess(JSONObject result) {
                                    Toast.makeText(OrderProgressActivity.this, getString(R.string.orderid_cancle), Toast.LENGTH_LONG).show();
                                    progDialog.dismiss();
                                    finish();
                                }

                                @Override
                                public void TaskExcept(String msg, int errorCode) {
                                    Toast.makeText(OrderProgressActivity.this, msg, Toast.LENGTH_LONG).show();
                                    progDialog.dismiss();
                                }

                                @Override
                                public void NetExcept() {
                                    Toast.makeText(OrderProgressActivity.this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                                    progDialog.dismiss();
                                }
                            });
                        }
                    }
                }).create().show();
    }

    /**
     * The same cancel request as cancelOrder but without confirmation. The no-answer dialog calls
     * it after stopping timer3. After a successful finish, any timers still running are stopped by
     * onDestroy.
     */
    private void cancelOrderDialog() {
        if (SomeLimit.isNull(order_id)) {
            Toast.makeText(OrderProgressActivity.this, getString(R.string.orderid_nokong), Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog();
            TaskInfo.cancelOrderTask(ShareFavors.getInstance().get("user_token"), order_id, new TaskCallBack() {

                @Override
                public void onSuccess(JSONObject result) {
                    Toast.makeText(OrderProgressActivity.this, getString(R.string.orderid_cancle), Toast.LENGTH_LONG).show();
                    progDialog.dismiss();
                    finish();
                }

                @Override
                public void TaskExcept(String msg, int errorCode) {
                    Toast.makeText(OrderProgressActivity.this, msg, Toast.LENGTH_LONG).show();
                    progDialog.dismiss();
                }

                @Override
                public void NetExcept() {
                    Toast.makeText(OrderProgressActivity.this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                    progDialog.dismiss();
                }
            });
        }
    }

    /**
     * Handles each status poll from timer2. It compares exact strings: "1" retargets the animation
     * to 900 and starts the waiting countdown, "1.5" goes to 1700, "1.6" to 1900, and "2" or "3"
     * go to 3600 and stop polling. Any other value only suspends the animation, and polling goes
     * on.
     */
    private class OrderStateTask implements HttpCallback {

        @Override
        public void onSuccess(Object result) {
            OrderStatusDto os = (OrderStatusDto) result;
            String temp = os.getStatus();
            // A final array, because the anonymous TimerTask below must assign msg[1], and Java
            // only lets inner classes capture effectively final locals.
            final Message[] msg = new Message[2];
            // Polls repeat every 3 s, so this branch can run many times. Each run restarts the
            // animation toward the same target and posts the text again.
            if (temp.equals("1")) {
                cpRunnable.suspend();
                cpRunnable.restart(900, 3);
                msg[0] = handler.obtainMessage(1);
                msg[0].obj = OrderProgressActivity.this.getString(R.string.xiadan_success);
                msg[0].sendToTarget();
                // Creates the waiting timer only on the first "1" reply, so repeated polls do not
                // stack several timers that would each decrement times_one.
                if (timer3 == null) {
                    timer3 = new Timer();
                    timer3.schedule(new TimerTask() {
                        public void run() {
                            msg[1] = handler.obtainMessage(4);
                            msg[1].sendToTarget();
                        }

                    }, 0, 1000);
                }
            } else if (temp.equals("1.5")) {
                msg[0] = handler.obtainMessage(2);
                msg[0].obj = OrderProgressActivity.this.getString(R.string.zhipaisiji);
                msg[0].sendToTarget();
                cpRunnable.suspend();
                cpRunnable.restart(1700, 3);
            } else if (temp.equals("1.6")) {
                msg[0] = handler.obtainMessage(3);
                msg[0].obj = OrderProgressActivity.this.getString(R.string.go_qiangdan);
                msg[0].sendToTarget();
                cpRunnable.suspend();
                cpRunnable.restart(1900, 3);
            } else if (temp.equals("2")) {
                msg[0] = handler.obtainMessage(5);
                msg[0].obj = OrderProgressActivity.this.getString(R.string.paidan_success);
                msg[0].sendToTarget();
                cpRunnable.suspend();
                // Polling and the waiting countdown stop here. From now on, only the CPRunnable
                // listener set in startAnimation leads on to the order detail request.
                cpRunnable.restart(3600, 30);
                cancelTimer3();
                cancelTimer2();
            } else if (temp.equals("3")) {
                msg[0] = handler.obtainMessage(6);
                msg[0].obj = OrderProgressActivity.this.getString(R.string.paidan_success);
                msg[0].sendToTarget();
                cpRunnable.suspend();
                cpRunnable.restart(3600, 30);
                cancelTimer3();
                cancelTimer2();
            } else {
                cpRunnable.suspend();
            }
        }

        /**
         * A failed poll is only printed, and a network failure is ignored; the next timer2 tick
         * simply tries again.
         */
        @Override
        public void TaskExcept(String msg, int errorCode) {
            // 数据获取无异常提示
            System.out.println(msg);
        }

        @Override
        public void NetExcept() {
            // 不获取网络异常
        }
    }

    /**
     * Handles the order-token reply. The token is stored on currentOrder before the order is
     * submitted, so the submit request carries it.
     */
    private class GetOrderTokenCallBack implements TaskCallBack {
        @Override
        public void onSuccess(JSONObject result) {
            try {
                // A missing key throws JSONException, which the empty catch swallows: no order is
                // submitted and the animation keeps running.
                String tempOrderToken = (String) result.get("order_token");
                currentOrder.setOrder_token(tempOrderToken);
                if (tempOrderToken != null && tempOrderToken.length() >= 0) {
                    // Second link of the chain; GetOrderIdCallBack receives the new order id.
                    TaskInfo.startOrderTask(currentOrder, new GetOrderIdCallBack());
                }
            } catch (JSONException e) {
            }
        }

        /**
         * Stops the animation on any server error. Codes 3008 and 3002 log the user out and open
         * the login screen. Other codes show a modal dialog whose only button stops all timers and
         * closes the screen.
         */
        @Override
        public void TaskExcept(String msg, int errorCode) {
            cpRunnable.suspend();
            Toast.makeText(OrderProgressActivity.this, msg, Toast.LENGTH_SHORT).show();
            if (errorCode == 3008 || errorCode == 3002) {
                SomeLimit.logout(OrderProgressActivity.this);
                Toast.makeText(OrderProgressActivity.this, msg, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(OrderProgressActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                new AlertDialog.Builder(OrderProgressActivity.this).setTitle(msg).setCancelable(false)
                        .setPositiveButton(getString(R.string.action_sure), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                cancelTimer2();
                                cancelTimer3();
                                cancelTimer4();
                                finish();
                            }
                        }).show();
            }
        }

        /**
         * Stops the animation and shows a modal network-error dialog whose button stops all timers
         * and closes the screen.
         */
        @Override
        public void NetExcept() {
            cpRunnable.suspend();
            new AlertDialog.Builder(OrderProgressActivity.this).setTitle(getString(R.string.net_error)).setCancelable(false)
                    .setPositiveButton(getString(R.string.action_sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cancelTimer2();
                            cancelTimer3();
                            cancelTimer4();
                            finish();
                        }
                    }).show();
            finish();
        }
    }

    /**
     * Stores the order id, which unlocks the back and cancel buttons, then starts timer2 with no
     * initial delay and a 3000 ms period. If "order_id" is missing, the JSONException leaves
     * order_id unset and no polling starts, but the analytics event below is still sent.
     */
    private class GetOrderIdCallBack implements TaskCallBack {
        @Override
        public void onSuccess(JSONObject result) {
            try {
                order_id = result.getString("order_id");
                timer2 = new Timer();
                timer2.schedule(new TimerTask() {
                    public void run() {
                        TaskStart.getOrderStatusTask(ShareFavors.getInstance().get("user_token"), order_id,
                                new OrderStateTask());
                    }
                }, 0, 3000);
            } catch (JSONException e) {
            }

            // Records one analytics event per requested level from 1 to 6. Other levels send no
            // event.
            switch (level_id) {
            case 1:
                MobclickAgent.onEvent(OrderProgressActivity.this, "9109");
                break;
            case 2:
                MobclickAgent.onEvent(OrderProgressActivity.this, "9110");
                break;
            case 3:
                MobclickAgent.onEvent(OrderProgressActivity.this, "9112");
                break;
            case 4:
                MobclickAgent.onEvent(OrderProgressActivity.this, "9111");
                break;
            case 5:
                MobclickAgent.onEvent(OrderProgressActivity.this, "9114");
                break;
            case 6:
                MobclickAgent.onEvent(OrderProgressActivity.this, "9113");
                break;
            }
        }

        /**
         * Same handling as the token callback: codes 3008 and 3002 lead to logout and login, and
         * any other error gets a modal dialog that closes the screen.
         */
        @Override
        public void TaskExcept(String msg, int errorCode) {
            cpRunnable.suspend();
            if (errorCode == 3008 || errorCode == 3002) {
                SomeLimit.logout(OrderProgressActivity.this);
                Toast.makeText(OrderProgressActivity.this, msg, Toast.LENGTH_LONG).show();
                Intent intent = new Intent();
                intent.setClass(OrderProgressActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                new AlertDialog.Builder(OrderProgressActivity.this).setTitle(msg).setCancelable(false)
                        .setPositiveButton(getString(R.string.action_sure), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                cancelTimer2();
                                cancelTimer3();
                                cancelTimer4();
                                finish();
                            }
                        }).show();
            }
        }

        /**
         * Network failure while submitting: the animation stops and a modal dialog closes the
         * screen once acknowledged.
         */
        @Override
        public void NetExcept() {
            cpRunnable.suspend();
            new AlertDialog.Builder(OrderProgressActivity.this).setTitle(getString(R.string.net_error)).setCancelable(false)
                    .setPositiveButton(getString(R.string.action_sure), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            cancelTimer2();
                            cancelTimer3();
                            cancelTimer4();
                            finish();
                        }
                    }).show();
        }
    }

    /**
     * Handles the order-detail reply that the animation listener requests. Success sends a
     * broadcast and then decides between the upgrade panel and moving on. Both failure kinds post
     * message 9 so the text is shown on the main thread.
     */
    private class OrderDetail implements HttpCallback {

        @Override
        public void onSuccess(Object result) {
            orderCompleteBroadcast();
            dealWithResult((OrderDetailDto) result);
        }

        @Override
        public void TaskExcept(String msg, int errorCode) {
            Message message = handler.obtainMessage(9);
            message.obj = msg;
            message.sendToTarget();
        }

        @Override
        public void NetExcept() {
            Message message = handler.obtainMessage(9);
            message.obj = getString(R.string.net_error);
            message.sendToTarget();
        }

        /**
         * Parses the assigned car level and posts message 7 with it when the rule for the
         * requested level counts it as an upgrade, otherwise message 8. The rules are: 1 needs >1,
         * 2 needs >2, 3 needs 5–6, 4 needs 3, 5 or 6, 5 and 6 need 6, 7 needs 3–6, and 8 needs 8.
         * Example: requested 4 and assigned 5 posts 7 with obj 5; assigned 4 posts 8. A requested
         * level outside 1–8 throws.
         */
        private void dealWithResult(OrderDetailDto result) {
            carLevelId = Integer.valueOf(result.getCar_info().getCar_level_id());
            // What stays unset here; each branch fills it in before sending.
            Message msg = handler.obtainMessage();
            switch (level_id) {
            case 1:
                if (carLevelId > 1) {
                    msg.what = 7;
                    msg.obj = carLevelId;
                    msg.sendToTarget();
                } else {
                    msg.what = 8;
                    msg.sendToTarget();
                }
                break;
            case 2:
                if (carLevelId > 2) {
                    msg.what = 7;
                    msg.obj = carLevelId;
                    msg.sendToTarget();
                } else {
                    msg.what = 8;
                    msg.sendToTarget();
                }
                break;
            case 3:
                if (carLevelId > 4 && carLevelId < 7) {
                    msg.what = 7;
                    msg.obj = carLevelId;
                    msg.sendToTarget();
                } else {
                    msg.what = 8;
                    msg.sendToTarget();
                }
                break;
            case 4:
                if (carLevelId > 2 && carLevelId < 7 && carLevelId != 4) {
                    msg.what = 7;
                    msg.obj = carLevelId;
                    msg.sendToTarget();
                } else {
                    msg.what = 8;
                    msg.sendToTarget();
                }
                break;
            case 5:
                if (carLevelId > 5 && carLevelId < 7) {
                    msg.what = 7;
                    msg.obj = carLevelId;
                    msg.sendToTarget();
                } else {
                    msg.what = 8;
                    msg.sendToTarget();
                }
                break;
            case 6:
                if (carLevelId == 6) {
                    msg.what = 7;
                    msg.obj = carLevelId;
                    msg.sendToTarget();
                } else {
                    msg.what = 8;
                    msg.sendToTarget();
                }
                break;
            case 7:
                if (carLevelId >= 3 && carLevelId < 7) {
                    msg.what = 7;
                    msg.obj = carLevelId;
                    msg.sendToTarget();
                } else {
                    msg.what = 8;
                    msg.sendToTarget();
                }
                break;
            case 8:
                if (carLevelId == 8) {
                    msg.what = 7;
                    msg.obj = carLevelId;
                    msg.sendToTarget();
                } else {
                    msg.what = 8;
                    msg.sendToTarget();
                }
                break;
            default:
                throw new IllegalArgumentException("下单的级别不存在");
            }
        }

        /**
         * Sends an implicit broadcast with this action string whenever order detail arrives, so
         * any receiver registered for the action is notified.
         */
        private void orderCompleteBroadcast() {
            Intent intent = new Intent();
            intent.setAction("com.quavivia.client.model.service.push");
            sendBroadcast(intent);
        }
    }

    /**
     * Message text from the most recent successful share request.
     */
    private String shareContent;

    /**
     * drawId is computed before the switch for every share type. A carLevelId outside 2–6
     * therefore throws before any branch runs, even for type 4, which never uses the image. Type 1
     * opens the Weibo screen directly. Types 2 to 4 first fetch the share text for this order and
     * then pass it to the WeChat helpers or the system share.
     */
    private void shareMethod(int shareType) {
        final int drawId = shareImage();
        switch (shareType) {
        case 1: {
            // 微博分享
            Intent intent = new Intent(getApplicationContext(), WeiboShareActivity.class);
            // The Weibo screen receives the drawable resource id and the order id as extras.
            intent.setAction("com.quavivia.client.share.wbWithPic");
            intent.putExtra("wbWithPic", drawId);
            intent.putExtra("WB_ORDER", order_id);
            startActivity(intent);
        }
            break;
        case 2: {
            // 微信
            loadingDialogShow(false);
            TaskInfo.getResultShareTask(ShareFavors.getInstance().get("user_token"), order_id, new TaskCallBack() {

                @Override
                public void onSuccess(JSONObject result) {
                    ShareCountDto dto = new ShareCountDto();
                    try {
                        // Parse and share sit in one try, so a bad reply or a null message shows
                        // "error" instead of crashing. The loading dialog is still dismissed after
                        // the catch.
                        dto = JsonAPI.jsonToObject(ShareCountDto.class, result);
                        shareContent = dto.getMsg().toString();
                        // WeChat variant with an empty title, the message as description, and
                        // false as the last flag.
                        SendToWXActivity.gotoShare(OrderProgressActivity.this, dto.getWeixin_download_url(), "", shareContent, drawId, false);
                    } catch (Exception e) {
                        Toast.makeText(OrderProgressActivity.this, "error", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    loadingDialogDismiss();
                }

                @Override
                public void TaskExcept(String msg, int errorCode) {
                    loadingDialogDismiss();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void NetExcept() {
                    loadingDialogDismiss();
                    Toast.makeText(getApplicationContext(), getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });

        }
            break;
        case 3: {
            // 微信朋友圈
            loadingDialogShow(false);
            TaskInfo.getResultShareTask(ShareFavors.getInstance().get("user_token"), order_id, new TaskCallBack() {

                @Override
                public void onSuccess(JSONObject result) {
                    ShareCountDto dto = new ShareCountDto();
                    try {
                        dto = JsonAPI.jsonToObject(ShareCountDto.class, result);
                        shareContent = dto.getMsg().toString();
                        // Same call as type 2, except the message also fills the title and the
                        // last flag is true.
                        SendToWXActivity.gotoShare(OrderProgressActivity.this, dto.getWeixin_download_url(), shareContent, shareContent, drawId,
                                true);
                    } catch (Exception e) {
                        Toast.makeText(OrderProgressActivity.this, "error", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    loadingDialogDismiss();
                }

                @Override
                public void TaskExcept(String msg, int errorCode) {
                    loadingDialogDismiss();
                    Toast.makeText(OrderProgressActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void NetExcept() {
                    loadingDialogDismiss();
                    Toast.makeText(OrderProgressActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });

        }
            break;
        case 4: {
            // 分享工具+更多
            loadingDialogShow(false);
            TaskInfo.getResultShareTask(ShareFavors.getInstance().get("user_token"), order_id, new TaskCallBack() {

                @Override
                public void onSuccess(JSONObject result) {
                    ShareCountDto dto = new ShareCountDto();
                    try {
                        dto = JsonAPI.jsonToObject(ShareCountDto.class, result);
                        shareContent = dto.getMsg().toString();
                        // Text-only share: sendmsg receives only the message, so the image from
                        // shareImage is not used here.
                        SendToWXActivity.sendmsg(OrderProgressActivity.this, shareContent);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                    loadingDialogDismiss();
                }

                @Override
                public void TaskExcept(String msg, int errorCode) {
                    loadingDialogDismiss();
                    Toast.makeText(OrderProgressActivity.this, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void NetExcept() {
                    loadingDialogDismiss();
                    Toast.makeText(OrderProgressActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                }
            });
        }
            break;
        default:
            break;
        }
    }

    /**
     * Maps the assigned car level to its share image using the same pairing as handler message 7:
     * 3 maps to the level4 art and 4 to the level3 art. Level 1 and any value outside 1–6 throw
     * IllegalArgumentException.
     */
    private int shareImage() {
        int draw = 0;
        switch (carLevelId) {
        case 1:
            throw new IllegalArgumentException("经济型车型，无彩蛋");
        case 2:
            draw = R.drawable.level2;
            break;
        case 3:
            draw = R.drawable.level4;
            break;
        case 4:
            draw = R.drawable.level3;
            break;
        case 5:
            draw = R.drawable.level5;
            break;
        case 6:
            draw = R.drawable.level6;
            break;
        default:
            throw new IllegalArgumentException("为支持的车型");
        }
        return draw;
    }

    // 分享多图使用
    public void shareMore(int drawId) {
        Resources r = getResources();
        Uri uri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + r.getResourcePackageName(R.drawable.ic_launcher) + "/"
                + r.getResourceTypeName(R.drawable.ic_launcher) + "/" + r.getResourceEntryName(R.drawable.ic_launcher));
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // Replaces the ACTION_SEND given to the constructor, so the chooser is asked for a
        // multi-item image share.
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
        startActivity(shareIntent);
    }

    /**
     * Holds a share channel id given at construction. Both failure callbacks dismiss the loading
     * dialog, and a server error is shown as "code:message".
     */
    private class ShareTaskCallback implements HttpCallback {
        private int shareChannelId;

        public ShareTaskCallback(int shareChannelId) {
            this.shareChannelId = shareChannelId;
        }

        @Override
        public void onSuccess(Object result) {

        }

        @Override
        public void TaskExcept(String msg, int errorCode) {
            loadingDialogDismiss();
            Toast.makeText(OrderProgressActivity.this, errorCode + ":" + msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void NetExcept() {
            loadingDialogDismiss();
            Toast.makeText(OrderProgressActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
        }
    }

}
