/*
 * Shows the signed-in user's message list under a header row for coupon-based system notices, with
 * pull-to-refresh, paging by ten, swipe-to-delete and tap-to-open. getMessageList resets two
 * completion flags, then starts a message request and a coupon request in parallel; each callback
 * sets its flag and calls showView, which lays out the list, header, empty and error panels only
 * once both flags are set. New coupons are found by comparing server ids against ids kept in
 * ShareFavors, and may trigger a notice fetch whose text, time and id batch are saved into a
 * stored system-message history. Unread counts go out on EventBus once both loads finish.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;
import com.quavivia.client.common.event.MainRedPoint;
import com.quavivia.client.common.event.RedPointEvent;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.promotion.bean.AllCouponDto;
import com.quavivia.client.promotion.bean.AllCouponListDto;
import com.quavivia.client.user.adapter.MessageAdapter;
import com.quavivia.client.user.beans.CouponSystemMsgDto;
import com.quavivia.client.user.beans.MessageDto;
import com.quavivia.client.user.beans.MessageListDto;
import com.quavivia.client.user.beans.SystemMessageDto;
import com.quavivia.client.user.beans.SystemMessageListDto;
import com.quavivia.client.user.view.RoundRectImageView;
import com.quavivia.client.user.widget.listview.SwipeMenu;
import com.quavivia.client.user.widget.listview.SwipeMenuCreator;
import com.quavivia.client.user.widget.listview.SwipeMenuItem;
import com.quavivia.client.user.widget.pulltorefreshswipemenulistview.IXListViewListener;
import com.quavivia.client.user.widget.pulltorefreshswipemenulistview.OnMenuItemClickListener;
import com.quavivia.client.user.widget.pulltorefreshswipemenulistview.PullToRefreshSwipeMenuListView;
import com.quavivia.client.utils.MessageUtils;
import com.quavivia.client.utils.SomeLimit;
import com.ypy.eventbus.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MessageListActivity extends BaseActivity implements IXListViewListener, AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * List view with a refresh header and a load-more footer, whose rows are swipeable to reveal
     * the delete menu built by creator.
     */
    private PullToRefreshSwipeMenuListView pullToRefreshListView;
    /**
     * Backing list shared with mAdapter; page loads append to it, a load of page zero replaces it,
     * and deletions remove from it in place.
     */
    private ArrayList<MessageDto> messageList = new ArrayList<MessageDto>();
    private MessageAdapter mAdapter;
    /**
     * Zero-based page index; the request offset is always currentPage * 10 because pages are fixed
     * at ten rows.
     */
    private int currentPage = 0;
    /**
     * Holds whether the list had ten or more rows after the last first-page load or delete check.
     */
    private boolean isFresh = false;
    TextView tv_title;
    /**
     * Completion flags: mTagMessage and mTagCoupon become 1 when their request has answered either
     * way, and showView waits for both; the mNetTag pair are set only on network failure and
     * together select the error panel over the empty panel.
     */
    private int mTagMessage=0;
    private int mTagCoupon = 0;
    private int mNetTagMessage = 0;
    private int mNetTagCoupon = 0;

    RelativeLayout headLinearLayout;

    /**
     * Comma-terminated ids of coupons not seen before, rebuilt on every coupon load and sent as
     * one batch to fetch the notice text.
     */
    private StringBuilder mStringBuilderId = new StringBuilder();
    /**
     * Unread message count from the server, lowered by one on each mark-read or delete of an
     * unread row.
     */
    private int mNotReadNumber = 0;
    /**
     * Count of coupons new since the stored id list; above zero it shows the header with its red
     * dot.
     */
    private int mNotReadCouponNumber = 0;

    TextView mTvTimeMessageCoupon;
    TextView mTvContentCoupon;
    private TextView tv_red_point_message_coupon;
    private AllCouponListDto mAllCouponListDto;
    /**
     * Stored system-message history, reloaded from preferences at the start of every
     * getMessageList and read by showView to decide whether the header is worth showing.
     */
    private SystemMessageListDto systemMessageListDto;
    /**
     * Format used to parse stored notice times in isBeyondTheTime; it must match the pattern used
     * when those times are written.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers on the default EventBus so onEventMainThread receives MainRedPoint posts,
        // including the ones this activity sends itself.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws rows so read states changed while another screen was on top are shown; mAdapter
        // must already exist, since it is created in initData.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Builds one delete item per row; because it is the only item, it always arrives as index 0 in
     * the menu click listener.
     */
    SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x62, 0x43)));
            // Width is given in dp and converted so the button keeps its physical size across
            // screen densities.
            deleteItem.setWidth(dp2px(63));
            deleteItem.setTitle(R.string.delete);
            deleteItem.setTitleSize(19);
            deleteItem.setTitleColor(Color.WHITE);
            menu.addMenuItem(deleteItem);
        }
    };

    @Override
    protected void initView() {
        // The exit button is wired by name to onClicked through the aQuery helper rather than
        // through the View.OnClickListener method.
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");
        aQuery.id(R.id.common_text_title).text(R.string.message);
        pullToRefreshListView = (PullToRefreshSwipeMenuListView) this.findViewById(R.id.lv_user_message);
        pullToRefreshListView.setPullRefreshEnable(true);// 设置上下拉
        pullToRefreshListView.setPullLoadEnable(true);// 设置上下拉
        pullToRefreshListView.setXListViewListener(this);// 设置监听
        aQuery.id(R.id.image_common_empty).getImageView().setBackground(getResources().getDrawable(R.mipmap.no_message));
        aQuery.id(R.id.tv_empty_content).text(R.string.now_no_message);
        // Builds the network error message with part of it tappable as a retry link.
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.net_error_click_again));
        //设置部分文字点击事件
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue_1577cc));
                ds.bgColor = getResources().getColor(R.color.white);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Retrying restarts from the first page with refresh 0, so the list's size after
                // loading decides isFresh.
                currentPage = 0;
                getMessageList(currentPage * 10, 0);
            }
        };
        // Only characters 6 to 9 of the string take the span, so the string resource must be at
        // least ten characters long.
        style.setSpan(clickableSpan, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        aQuery.id(R.id.tv_error_content).getTextView().setText(style);
        //配置给TextView
        aQuery.id(R.id.tv_error_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());

        pullToRefreshListView.setMenuCreator(creator);
        pullToRefreshListView.setOnMenuItemClickListener(new OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0:
                    // The position comes from the swipe list and is used directly as an index into
                    // messageList, unlike onItemClick which subtracts header rows.
                    deleteMessage("" + messageList.get(position).getId(), position);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Deletes one message on the server and, only on success, updates local state: the unread
     * count, the row itself and, if the list got short, a reload of the first page.
     */
    private void deleteMessage(String id, final int position) {
        loadingDialogShow(false);
        AAClientProtocol.deleteUserMessage(aQuery, Object.class, id, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                loadingDialogDismiss();
                // A deleted unread message must leave the unread total, so the count drops and is
                // re-posted before the row goes away.
                if (messageList.get(position).getRead_status().equals("0")) {
                    mNotReadNumber--;
                    showMessageNumber();
                    messageList.get(position).setRead_status("1");
                }
                if (null != messageList && messageList.size() > 0) {
                    messageList.remove(position);

                    // Assigns isFresh and tests it in one step: with nine or fewer rows left the
                    // first page is fetched again so the list fills back up, e.g. deleting one of
                    // ten rows leaves nine and triggers a reload at offset 0.
                    if (isFresh = messageList.size() < 10) {
                        currentPage = 0;
                        getMessageList(currentPage * 10, 1);
                    }
                }
                // showView and the adapter refresh run whether or not a reload was started, so the
                // removal is visible at once.
                showView(messageList);

                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void taskExcept(String msg, int id) {
                loadingDialogDismiss();
                CommonUtil.toast(Toast.LENGTH_LONG, msg);
            }

            @Override
            public void netExcept(String msg, int id) {
                loadingDialogDismiss();
                CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
            }

            @Override
            public void onSuccess(List<Object> result) {
            }

            @Override
            public void netStatus(boolean isNetWorkUseful, boolean isNetWorkTrouble) {
            }
        });
    }

    @Override
    protected void initData() {
        // The header row carrying the system-message entry is inflated and added here, before
        // setAdapter, so it sits above the message rows.
        View view= View.inflate(this, R.layout.layout_header_message, null);
        pullToRefreshListView.addHeaderView(view);
        headLinearLayout= (RelativeLayout) view.findViewById(R.id.head_message);
        // The header stays hidden until showView has both load results and knows whether there is
        // anything to show in it.
        headLinearLayout.setVisibility(View.GONE);
        tv_title = (TextView) view.findViewById(R.id.message_new_action);
        tv_red_point_message_coupon = (TextView) view.findViewById(R.id.tv_red_point_message_coupon);
        RoundRectImageView img= (RoundRectImageView) view.findViewById(R.id.img_message_coupon);
        img.setBackgroundResource(R.mipmap.system_message_center);
        ((TextView) view.findViewById(R.id.tv_title_message_coupon)).setText(getResources().getString(R.string.system_message));
        mTvTimeMessageCoupon = (TextView) view.findViewById(R.id.tv_time_message_coupon);
        mTvContentCoupon = (TextView) view.findViewById(R.id.tv_content_message_coupon);
        headLinearLayout.setOnClickListener(this);
        // The list is hidden until showView reveals it, so no half-loaded state is shown.
        pullToRefreshListView.setVisibility(View.GONE);
        // The first load starts before mAdapter exists; this relies on the callbacks running
        // later, after the adapter lines below have run.
        getMessageList(currentPage * 10, 0);
        mAdapter = new MessageAdapter(MessageListActivity.this, messageList);
        pullToRefreshListView.setAdapter(mAdapter);
        pullToRefreshListView.setOnItemClickListener(this);
    }

    /**
     * item is the row offset sent to the server and refresh tells a first load (0) from a pull or
     * load-more (1); only a first load may change isFresh from the success path.
     */
    private void getMessageList(final int item, final int refresh) {
        // Both completion and network flags are cleared so showView waits for fresh answers from
        // this round of requests.
        mTagMessage=0;
        mTagCoupon = 0;
        mNetTagCoupon = 0;
        mNetTagMessage = 0;
        systemMessageListDto = (SystemMessageListDto) ShareFavors.getInstance().getObjBySharedPreferences("system_message_list");
        // Without a login the screen shows a re-login toast and closes, and no request is made.
        if (SomeLimit.isLogin()) {
            loadingDialogShow(false);
            // Page size is fixed at "10"; item carries the offset, e.g. page 2 sends "20".
            AAClientProtocol.getUserMessageList(aQuery, MessageListDto.class, "10", item+"", new HttpCallBack<MessageListDto>() {
                @Override
                public void onSuccess(MessageListDto result) {
                    List<MessageDto> message = result.getList();
                    mNotReadNumber = result.getNot_read();
                    if (null != message && message.size() > 0) {
                        aQuery.id(R.id.lv_user_message).visibility(View.VISIBLE);
                        aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
                        aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                        ShareFavors.getInstance().put(ShareFavors.getInstance().get("phone"), result.getLast_notice_time());
                        // Page zero replaces the list, so a refresh never leaves duplicate rows;
                        // later pages append.
                        if (currentPage == 0) {
                            messageList.clear();
                        }
                        messageList.addAll(message);
                        mTagMessage=1;
                        showView(messageList);
                        mAdapter.notifyDataSetChanged();
                        pullToRefreshListView.stopLoadMore();
                        pullToRefreshListView.stopRefresh();

                        // With refresh 0, fewer than ten rows means no further page is expected,
                        // e.g. seven rows set isFresh false; other refresh values leave isFresh
                        // unchanged.
                        if (refresh == 0 && messageList.size() < 10) {
                            isFresh = false;
                        } else if (refresh == 0 && messageList.size() >= 10) {
                            isFresh = true;
                        }
                    } else {

                        // An empty first page clears the list and hides the header title; an empty
                        // later page just reports that loading is done and keeps the rows already
                        // shown.
                        if(currentPage == 0) {
                            messageList.clear();
                            if (null != message) {
                                messageList.addAll(message);
                            }
                            mTagMessage=1;
                            showView(messageList);
                            mAdapter.notifyDataSetChanged();
                            pullToRefreshListView.stopLoadMore();
                            pullToRefreshListView.stopRefresh();
                            tv_title.setVisibility(View.GONE);

                        }else {
                            Toast.makeText(MessageListActivity.this, R.string.load_done, Toast.LENGTH_SHORT).show();
                            mTagMessage=1;
                            showView(messageList);
                            pullToRefreshListView.stopRefresh();
                            pullToRefreshListView.stopLoadMore();
                        }
                    }
                }

                @Override
                public void taskExcept(String msg, int id) {
                    // A failed first page empties the list so stale rows do not stay; a failed
                    // later page keeps the rows already shown.
                    if(currentPage == 0){
                        CommonUtil.toast(Toast.LENGTH_LONG, msg);
                        messageList.clear();
                        mAdapter.notifyDataSetChanged();
                    }else {
                        CommonUtil.toast(Toast.LENGTH_LONG, R.string.except_data);
                    }
                    mTagMessage=1;
                    showView(messageList);
                    pullToRefreshListView.stopRefresh();
                    pullToRefreshListView.stopLoadMore();
                }

                @Override
                public void netExcept(String msg, int id) {
                    mTagMessage=1;
                    // Marks a network failure so showView can show the error panel if the coupon
                    // request failed on the network too.
                    mNetTagMessage =1;
                    if(currentPage == 0){
                        messageList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                    showView(messageList);
                    pullToRefreshListView.stopRefresh();
                    pullToRefreshListView.stopLoadMore();
                    CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
                }

                @Override
                public void onSuccess(List<MessageListDto> result) {
                }

                @Override
                public void netStatus(boolean isNetWorkUseful, boolean isNetWorkTrouble) {
                    // The loading dialog is closed from netStatus, which this code uses as a
                    // notification that the request has finished.
                    loadingDialogDismiss();
                }
            });

            // The coupon request is started right after the message request without waiting for
            // it; showView sorts out the order in which they finish.
            getCouuponList();
        } else {
            Toast.makeText(this, "请重新登录", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Fetches the user's coupon list and hands it to selectDiffCouponId; on any failure the coupon
     * side counts as done with no new coupons.
     */
    private void getCouuponList() {
        AAClientProtocol.getAllCouponPassengerTask(aQuery, AllCouponListDto.class, "1", new HttpCallBack<AllCouponListDto>() {

            @Override
            public void onSuccess(AllCouponListDto result) {
                AllCouponListDto CouponListDto = result;
                // Kept so the header click can pass the full coupon list to the system message
                // screen.
                mAllCouponListDto = CouponListDto;
                selectDiffCouponId(CouponListDto.getCoupon_list());
            }

            @Override
            public void taskExcept(String msg, int id) {
                mTagCoupon = 1;
                mNotReadCouponNumber = 0;
                showView(messageList);
            }

            @Override
            public void netExcept(String msg, int id) {
                mTagCoupon = 1;
                mNetTagCoupon = 1;
                mNotReadCouponNumber = 0;
                showView(messageList);
            }

            @Override
            public void onSuccess(List<AllCouponListDto> result) {

            }

            @Override
            public void netStatus(boolean isNetWorkUseful, boolean isNetWorkTrouble) {

            }
        });
    }

    /**
     * Does nothing but close the loading dialog until both the message and coupon loads have
     * reported in; after that it decides visibility for the list, header and its red dot, and the
     * empty or error panel, then posts counts.
     */
    private void showView(List<MessageDto> messageList) {
        if(mTagCoupon == 1 && mTagMessage== 1) {
            // The variable named content reads the key ending in COUPON_TIME and time reads the
            // one ending in COUPON_CONTENT; below they are used only to check that both stored
            // values are present.
            String content = ShareFavors.getInstance().get(
                    ShareFavors.getInstance().getDecrypt("phone") + "SYS_MESSAGE_COUPON_TIME");
            String time = ShareFavors.getInstance().get(
                    ShareFavors.getInstance().getDecrypt("phone") + "SYS_MESSAGE_COUPON_CONTENT");
            pullToRefreshListView.setVisibility(View.VISIBLE);
            if (mNotReadCouponNumber > 0) {
                tv_red_point_message_coupon.setVisibility(View.VISIBLE);
            } else {
                loadingDialogDismiss();
                tv_red_point_message_coupon.setVisibility(View.GONE);
                // With no new coupons, the header shows the last saved notice text and time
                // instead.
                showCouponText();
            }

            // With rows present, paging and swipe-to-delete are on; the header is hidden only when
            // there are no new coupons, no stored system messages and no saved notice text and
            // time.
            if (null != messageList && messageList.size() > 0) {
                pullToRefreshListView.setPullLoadEnable(true);
                pullToRefreshListView.setPullRefreshEnable(true);
                pullToRefreshListView.setMenuCreator(creator);
                if(mNotReadCouponNumber > 0){
                    headLinearLayout.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                }else if(mNotReadCouponNumber <= 0 && (null == systemMessageListDto ||systemMessageListDto.getSystemMessageList().size() <=0)
                        && (TextUtils.isEmpty(content) || TextUtils.isEmpty(time))){

                    headLinearLayout.setVisibility(View.GONE);
                    tv_title.setVisibility(View.GONE);
                }else {
                    headLinearLayout.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                }
            } else {
                // With no rows, paging and the swipe menu are turned off, since there is nothing
                // to page or delete.
                tv_title.setVisibility(View.GONE);
                pullToRefreshListView.setPullLoadEnable(false);
                pullToRefreshListView.setPullRefreshEnable(false);
                pullToRefreshListView.setMenuCreator(null);
                if (mNotReadCouponNumber > 0) {
                    headLinearLayout.setVisibility(View.VISIBLE);
                } else if (mNotReadCouponNumber <= 0 && (null == systemMessageListDto ||
                        systemMessageListDto.getSystemMessageList().size() <= 0)
                        && (TextUtils.isEmpty(content) || TextUtils.isEmpty(time))) {
                    // When both requests failed on the network, an empty system history selects
                    // the error panel with its retry link; otherwise the empty panel is shown.
                    if (mNetTagCoupon == 1 && mNetTagMessage == 1) {
                        if (null == systemMessageListDto || systemMessageListDto.getSystemMessageList().size() <= 0) {
                            pullToRefreshListView.setVisibility(View.GONE);
                            aQuery.id(R.id.ll_empty).visibility(View.GONE);
                            aQuery.id(R.id.ll_error).visible();
                        } else {
                            aQuery.id(R.id.ll_error).gone();
                            pullToRefreshListView.setVisibility(View.GONE);
                            aQuery.id(R.id.ll_empty).visibility(View.VISIBLE);
                        }
                    } else {
                        aQuery.id(R.id.ll_error).gone();
                        pullToRefreshListView.setVisibility(View.GONE);
                        aQuery.id(R.id.ll_empty).visibility(View.VISIBLE);
                    }
                } else {
                    headLinearLayout.setVisibility(View.VISIBLE);
                }
            }
            // Counts go out only here and on per-row changes, so other screens see totals after
            // both loads are in.
            showMessageNumber();
        }
        // Runs even when the gate above is not yet met, so the dialog closes after the first of
        // the two loads.
        loadingDialogDismiss();

    }

    /**
     * Finds coupon ids not yet in the stored COUPONS list and counts them as unread. Example:
     * stored "a,b," and server ids a, b, c give newAdd [c], mStringBuilderId "c," and a count of
     * 1, which then triggers a notice fetch for "c,".
     */
    private void selectDiffCouponId(List<AllCouponDto> couponDiffDtos) {
        // Cleared first so ids from an earlier load never leak into this batch.
        mStringBuilderId.delete(0, mStringBuilderId.length());
        if (null != couponDiffDtos && couponDiffDtos.size() > 0) {
            if (ShareFavors.getInstance()
                    .get(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS").equals("")) {// 没有列表，所有未读优惠推送
                for (int i = 0; i < couponDiffDtos.size(); i++) {
                    mStringBuilderId.append(couponDiffDtos.get(i).getId() + ",");
                }
                mNotReadCouponNumber = couponDiffDtos.size();
            } else {// 已有是卷列表，筛选新增卷
                String[] array = ShareFavors.getInstance()
                        .get(ShareFavors.getInstance().getDecrypt("phone") + "COUPONS").split(",");
                List<String> stringArray = new ArrayList<>();
                for (AllCouponDto couponDtos : couponDiffDtos) {
                    stringArray.add(couponDtos.getId());
                }
                List<String> currentList = Arrays.asList(array);
                List<String> newAdd = new ArrayList<String>();
                for (int i = 0; i < stringArray.size(); i++) {
                    // Blank ids are skipped so an empty entry from the split never counts as a new
                    // coupon.
                    if (!stringArray.get(i).equals("") && !currentList.contains(stringArray.get(i))) {
                        mStringBuilderId.append(stringArray.get(i) + ",");
                        newAdd.add(stringArray.get(i));
                    }
                }
                mNotReadCouponNumber = newAdd.size();
                for (int i = 0; i < couponDiffDtos.size(); i++) {
                    new StringBuilder().append(couponDiffDtos.get(i).getId()).append(",");
                }
            }
            String couponIds = new String(mStringBuilderId);
            // The notice fetch runs only when there is at least one new id; otherwise the header
            // keeps its saved text.
            if (!TextUtils.isEmpty(couponIds) && mNotReadCouponNumber != 0) {
                getMsgCouponSystem(couponIds);
            }
        } else {
            mNotReadCouponNumber = 0;
        }
        // Marks the coupon side done after the count is final, so the showView call below can lay
        // out with the right number.
        mTagCoupon = 1;
        if (mNotReadCouponNumber > 0) {
            // The dot shows the text 1 whatever the actual count of new coupons.
            tv_red_point_message_coupon.setText("1");
        }
        showView(messageList);
    }

    /**
     * Fetches the notice text for a batch of new coupon ids, saves text, time and ids under
     * phone-prefixed keys, records the notice in the system history, then lays out again.
     */
    private void getMsgCouponSystem(final String couponIds) {
        loadingDialogShow(false);
        AAClientProtocol.getSystemCouponMsg(aQuery, CouponSystemMsgDto.class, couponIds,
                new HttpCallBack<CouponSystemMsgDto>() {
                    @Override
                    public void onSuccess(CouponSystemMsgDto result) {
                        loadingDialogDismiss();
                        mTvContentCoupon.setText(result.getWord());
                        // Compares this batch with the ids saved by the last fetch: any id not
                        // seen before stamps the notice with the current time, while a repeat
                        // batch keeps the time saved before.
                        List<String> couponIdArray = Arrays.asList(couponIds.split(","));
                        List<String> currentList = Arrays.asList(ShareFavors.getInstance()
                                .get(ShareFavors.getInstance().getDecrypt("phone") + "SYS_COUPON_IDS")
                                .split(","));
                        List<String> newAdd = new ArrayList<String>();
                        for (int i = 0; i < couponIdArray.size(); i++) {
                            if (!couponIdArray.get(i).equals("") && !currentList.contains(couponIdArray.get(i))) {
                                newAdd.add(couponIdArray.get(i));
                            }
                        }
                        if (newAdd.size() > 0) {
                            // The pattern matches mFormatter so the saved time can later be parsed
                            // when aging out old history entries.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                            Date date = new Date(System.currentTimeMillis());
                            mTvTimeMessageCoupon.setText(MessageUtils.formatTime(sdf.format(date)));
                            ShareFavors
                                    .getInstance().put(ShareFavors.getInstance().getDecrypt("phone")
                                            + "SYS_MESSAGE_COUPON_TIME", sdf.format(date));
                        } else {
                            String timeCouponSystem = ShareFavors
                                    .getInstance().get(ShareFavors.getInstance().getDecrypt("phone")
                                            + "SYS_MESSAGE_COUPON_TIME");
                            mTvTimeMessageCoupon.setText(MessageUtils.formatTime(timeCouponSystem));
                        }

                        // Ids, text and time are saved before initSystemMessageList, which reads
                        // the text and time back from storage.
                        ShareFavors
                                .getInstance().put(ShareFavors.getInstance().getDecrypt("phone")
                                        + "SYS_COUPON_IDS", couponIds);
                        ShareFavors.getInstance().put(
                                ShareFavors.getInstance().getDecrypt("phone") + "SYS_MESSAGE_COUPON_CONTENT",
                                mTvContentCoupon.getText().toString().trim());
                        initSystemMessageList(
                                ShareFavors.getInstance()
                                        .get(ShareFavors.getInstance().getDecrypt("phone")
                                                + "SYS_MESSAGE_COUPON_CONTENT"),
                                ShareFavors.getInstance()
                                        .get(ShareFavors.getInstance().getDecrypt("phone")
                                                + "SYS_MESSAGE_COUPON_TIME"),
                                couponIds);
                        showView(messageList);
                    }

                    @Override
                    public void taskExcept(String msg, int id) {
                        // A failed notice fetch clears the new-coupon count so the header does not
                        // show a dot with no text behind it.
                        mNotReadCouponNumber = 0;
                        showView(messageList);
                    }

                    @Override
                    public void netExcept(String msg, int id) {
                        mNotReadCouponNumber = 0;
                        showView(messageList);
                    }

                    @Override
                    public void onSuccess(List<CouponSystemMsgDto> result) {

                    }

                    @Override
                    public void netStatus(boolean isNetWorkUseful, boolean isNetWorkTrouble) {

                    }
                });
    }

    /**
     * Adds one notice per coupon batch to the stored system-message history at the top, drops
     * entries more than 30 days old, and saves the list back.
     */
    private void initSystemMessageList(String Content, String time, String couponIds) {
        // This local copy shadows the field, so showView keeps using the copy loaded at the start
        // of getMessageList until the next reload.
        SystemMessageListDto systemMessageListDto = (SystemMessageListDto) ShareFavors.getInstance()
                .getObjBySharedPreferences("system_message_list");
        if (systemMessageListDto == null) {
            systemMessageListDto = new SystemMessageListDto();
            systemMessageListDto.setSystemMessageList(new ArrayList<SystemMessageDto>());
        }
        List<SystemMessageDto> systemMessagelist = systemMessageListDto.getSystemMessageList();
        List<SystemMessageDto> listeTemep = new ArrayList<>();
        listeTemep.addAll(systemMessagelist);
        // 已保存过这批优惠券的系统消息则不再添加
        for (int i = 0; i < listeTemep.size(); i++) {
            if (listeTemep.get(i).getCouponids().equals(couponIds)) {
                return;
            }
        }
        // A notice with no text or no time is not recorded, but old entries are still pruned.
        if (!TextUtils.isEmpty(Content) && !TextUtils.isEmpty(time)) {
            SystemMessageDto systemMessageDto = new SystemMessageDto();

            systemMessageDto.setSystemMessageDesc(Content);
            systemMessageDto.setSystemMessageTime(time);
            systemMessageDto.setCouponids(couponIds);
            systemMessagelist.add(0,systemMessageDto);
        }
        // The iterator's remove is used so entries can be dropped while walking the list without a
        // concurrent modification error.
        Iterator<SystemMessageDto> list = systemMessagelist.iterator();
        while (list.hasNext()) {
            String timeSystem = list.next().getSystemMessageTime();
            //历史通知时间超过一个月就不显示
            if (isBeyondTheTime(timeSystem)) {
                list.remove();
            }
        }
        ShareFavors.getInstance().saveObjBySharedPreferences(systemMessageListDto,
                "system_message_list");
    }

    //当前收到的消息大于一个月
    private boolean isBeyondTheTime(String timeSystem){
        try {
            // The 30L keeps the product in long: 30*24*60*60*1000 is 2,592,000,000 ms, above the
            // int maximum of 2,147,483,647. A time that cannot be parsed counts as recent and is
            // kept.
            return System.currentTimeMillis()-mFormatter.parse(timeSystem).getTime()> 30L*24*60*60*1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Restores the header's time and text from the saved notice; the variable named content holds
     * the stored time and time holds the stored text, and both must be non-empty.
     */
    private void showCouponText() {
        String content = ShareFavors.getInstance()
                .get(ShareFavors.getInstance().getDecrypt("phone") + "SYS_MESSAGE_COUPON_TIME");
        String time = ShareFavors.getInstance().get(
                ShareFavors.getInstance().getDecrypt("phone") + "SYS_MESSAGE_COUPON_CONTENT");
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(time)) {
            mTvTimeMessageCoupon.setText(MessageUtils.formatTime(content));
            mTvContentCoupon.setText(time);
        }
    }

    /**
     * Posts the unread message and new-coupon counts on two event types, only after both loads are
     * complete so no partial total is sent.
     */
    private void showMessageNumber() {
        if(mTagCoupon == 1 && mTagMessage== 1) {
            EventBus.getDefault().post(new MainRedPoint(mNotReadNumber, mNotReadCouponNumber));
            EventBus.getDefault().post(new RedPointEvent(mNotReadNumber, mNotReadCouponNumber));
        }
    }

    public void onClicked(View v) {
        int key = v.getId();
        switch (key) {
        case R.id.common_btn_exit:
            finish();
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
            break;
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 0;
        getMessageList(currentPage * 10, 1);
    }

    @Override
    public void onLoadMore() {
        // The page index is raised before the offset is computed, e.g. currentPage 1 becomes 2 and
        // requests offset 20.
        getMessageList((++currentPage) * 10, 1);
    }

    private int dp2px(int dp) {
        // Converts dp to pixels using the screen density, e.g. 63 dp at density 2.0 gives 126 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
    }

    /**
     * Marks one message as read on the server; local count and row state change only on success,
     * so a failure leaves the row unread.
     */
    private void markHasRead(String batchId,final int position) {

        AAClientProtocol.markHasReadMessage(aQuery,Object.class,batchId,
                new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                mNotReadNumber--;
                showMessageNumber();
                messageList.get(position).setRead_status("1");
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void taskExcept(String msg, int id) {

            }

            @Override
            public void netExcept(String msg, int id) {

            }

            @Override
            public void onSuccess(List<Object> result) {

            }

            @Override
            public void netStatus(boolean isNetWorkUseful, boolean isNetWorkTrouble) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts 2 to turn the list view position into a messageList index, allowing for two
        // rows ahead of the messages, one of them the system-message header.
        if (messageList.get(position - 2).getRead_status().equals("0")) {
            // The mark-read request is fired without waiting, and the web page opens at once
            // either way.
            markHasRead(messageList.get(position - 2).getBatch_id().toString(), position-2);
        }

        Intent intent = new Intent(MessageListActivity.this, MoWebActivity.class);
        intent.putExtra("webTag", 1);
        intent.putExtra("url", messageList.get(position - 2).getLink());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering matches the register in onCreate so the bus no longer holds this activity
        // once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
        case R.id.head_message:
            // The history is read fresh from storage here so the next screen sees entries saved by
            // the latest notice fetch.
            SystemMessageListDto systemMessageList =(SystemMessageListDto)ShareFavors.getInstance().getObjBySharedPreferences("system_message_list");
            Intent intent = new Intent(this, SystemMessageListActivity.class);
            // Passes the header's shown text, saved notice time, both unread counts, the coupon
            // list and the stored history to the system message screen.
            intent.putExtra("content", mTvContentCoupon.getText().toString().trim());
            intent.putExtra("time", ShareFavors.getInstance().get(ShareFavors.getInstance().getDecrypt("phone") + "SYS_MESSAGE_COUPON_TIME"));
            intent.putExtra("message_number",mNotReadNumber);
            intent.putExtra("coupon_number",mNotReadCouponNumber);
            Bundle bundle = new Bundle();
            bundle.putSerializable("coupons",mAllCouponListDto);
            bundle.putSerializable("SystemMessageListDto",systemMessageList);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * Called for MainRedPoint posts, including those from showMessageNumber here; a new-coupon
     * count of zero hides the dot and resets the local count, while other counts leave it
     * unchanged.
     */
    public void onEventMainThread(MainRedPoint message){
        if(message.getmCouponMessageNumber() == 0){
            tv_red_point_message_coupon.setVisibility(View.GONE);
            mNotReadCouponNumber = 0;
        }
    }
}
