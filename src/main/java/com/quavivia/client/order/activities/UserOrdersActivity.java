/*
 * Shows the user's orders in a pull-to-refresh list and pages through them with requests sent by
 * AAClientProtocol.getUserOrdersTask. Every load goes through getOderList. It reads the page
 * counter currentPage, the chosen order-type index ORDER_TYPE and the sort choice SORT_TYPE. On
 * page 0 it replaces the shared userOrderList, on later pages it appends to it, and it switches
 * between the list, empty and error layouts. A popup changes ORDER_TYPE and SORT_TYPE before a
 * reload, and pull gestures and posted events also reload. Tapping a row opens a tracking screen
 * for status up to 8 and a detail screen otherwise.
 */
package com.quavivia.client.order.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.utils.DensityUtil;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.UserOrderDto;
import com.quavivia.client.order.beans.UserOrderListDto;
import com.quavivia.client.order.event.OrderCancelNotice;
import com.quavivia.client.order.event.OrderEvent;
import com.quavivia.client.order.event.UpdateOrdersEvent;
import com.quavivia.client.user.beans.WaitPayEvent;
import com.quavivia.client.user.utils.time.ScreenUtil;
import com.quavivia.client.user.utils.time.TextUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class UserOrdersActivity extends BaseActivity implements AdapterView.OnItemClickListener
        , RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Built in initData, so every method that calls notifyDataSetChanged on it must run after
     * initData.
     */
    private CommonAdapter<UserOrderDto> adapter;
    /**
     * Backing list for the adapter. Row positions from the list view and from UpdateOrdersEvent
     * are used as indexes into it, so it must stay in step with what the adapter shows.
     */
    private List<UserOrderDto> userOrderList = new ArrayList<>();
    /**
     * Zero-based page counter; each request sends currentPage * 10, so page 3 sends 30. Page 0 is
     * the state in which results replace the list and failures show the full error layout.
     */
    private int currentPage = 0;
    /**
     * Kept between calls so showSelectPop and the confirm button can tell whether the popup is on
     * screen and dismiss it.
     */
    private PopupWindow popupWindow;
    private RelativeLayout commonTitleContainer;
    private boolean orderTypeOpen = false;
    private String[] order_type;
    private boolean duringOrderTypeAnimation = false;
    /**
     * Index into order_type for the label shown in the empty view, and the order-type value sent
     * with each request. The grid in the popup overwrites it as soon as an item is tapped.
     */
    private int ORDER_TYPE = 0;
    /**
     * Sort choice sent with each request: 1 when the by-car-time radio button is checked, 2 for
     * the created-time one, as set in onCheckedChanged.
     */
    private int SORT_TYPE = 1;
    /**
     * Always two decimals with no grouping, for example 35 becomes "35.00" and 0.5 becomes "0.50".
     */
    final DecimalFormat df2 = new DecimalFormat("######0.00");
    /**
     * onCreate overwrites this default with the intent extra, which can be null when the extra is
     * absent.
     */
    private String user_type = "1";// "1"个人 "2"企业

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user_type = getIntent().getStringExtra("user_type");
        // The enterprise label set is used when either the intent extra or the stored preference
        // equals "2". Comparing with "2".equals keeps a null extra or a null preference from
        // throwing.
        if (!"2".equals(user_type) && !"2".equals(ShareFavors.getInstance().get("user_type"))) {
            order_type = getResources().getStringArray(R.array.order_type);
        } else {
            order_type = getResources().getStringArray(R.array.order_type_enterprise);
        }
        // order_type is filled before the layout is set, because initView and initData index it
        // with ORDER_TYPE.
        setContentView(R.layout.user_atc_orders);
    }

    @Override
    protected void initView() {
        commonTitleContainer = (RelativeLayout) aQuery.id(R.id.common_layout_title).getView();
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClick").getImageView().setImageResource(R.mipmap.back_icon);
        aQuery.id(R.id.common_text_title).text(getString(R.string.orders)).textColorId(R.color.black_51);
        // The right-hand title text opens the filter popup through onClick.
        aQuery.id(R.id.common_text_right).text(getString(R.string.select_order_type)).clicked(this, "onClick").enabled(true);
        PullToRefreshListView lvOrders = (PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView();
        lvOrders.setOnItemClickListener(this);
        // The network-error text gets a clickable range that retries the first page.
        final SpannableStringBuilder sb = new SpannableStringBuilder(getString(R.string.net_error_click_again));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue_1577cc));
                ds.bgColor = getResources().getColor(R.color.white);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // A retry always restarts from page 0, so a successful result replaces the list
                // rather than appending to it.
                currentPage = 0;
                getOderList(currentPage * 10, ORDER_TYPE);
            }
        };
        // Only the four characters at offsets 6 through 9 of the string react to taps. If the
        // string resource is shorter than 10 characters, setSpan throws.
        sb.setSpan(span, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        aQuery.id(R.id.tv_error_content).getTextView().setText(sb);
        // LinkMovementMethod is what routes touches on the TextView to the ClickableSpan. Without
        // it the span is drawn but cannot be clicked.
        aQuery.id(R.id.tv_error_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
        // Primes the empty view with the label of the current type, so it reads correctly if the
        // first load returns nothing.
        emptyOrderLayoutShow(order_type[ORDER_TYPE]);

        PullToRefreshListView pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_user_orders);
        // Sets the label shown while a pull is refreshing.
        pullToRefreshListView.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
    }

    /**
     * 无订单界面显示
     * @param s
     */
    private void emptyOrderLayoutShow(String s) {

        // Builds the empty-state text as the type label followed by the no-order message. A
        // tappable range inside the message retries page 0.
        final SpannableStringBuilder sb = new SpannableStringBuilder(s);
        sb.append(getString(R.string.no_order_msg));
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.blue_1577cc));
                ds.bgColor = getResources().getColor(R.color.white);
                ds.setUnderlineText(false);
            }
            @Override
            public void onClick(View widget) {
                currentPage = 0;
                getOderList(currentPage * 10, ORDER_TYPE);
            }
        };
        // The span offsets are shifted by the label length so they fall inside the appended
        // message. With a 4-character label the span covers offsets 10 through 13.
        sb.setSpan(span, s.length() + 6, s.length() + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        aQuery.id(R.id.tv_empty_content).getTextView().setText(sb);
        aQuery.id(R.id.tv_empty_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void initData() {

        PullToRefreshListView lvOrders = (PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView();
        // Starts with pull-down only. Pull-up paging is enabled only after a first page with
        // results arrives in getOderList.
        lvOrders.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // The layout id -1 is passed because each row's layout comes from the multi-type listener
        // below.
        adapter = new CommonAdapter<UserOrderDto>(UserOrdersActivity.this, -1, userOrderList) {
            @Override
            public void convert(CommonViewHolder holder, UserOrderDto dto, int position) {
                // The view type picks the binder. It comes from the status rule in
                // getItemViewType, so status 3 uses goingOrders and status 9 uses completeOrders.
                int viewType = adapter.getItemViewType(position);
                switch (viewType) {
                    case 0:
                        // 进行中的订单
                        goingOrders(holder, dto);
                        break;
                    case 1:
                        // 已完成的订单
                        completeOrders(holder, dto);
                        break;
                    case 2:
                        // 待支付的订单
                        waitPayOrders(holder, dto);
                        break;
                }
            }
        };
        adapter.setMultiItemTypeSupportListener(new CommonAdapter.MultiItemTypeSupportListener() {
            @Override
            public int getViewTypeCount() {
                // Three types are declared for recycling, while getItemViewType below yields only
                // 0 or 1.
                return 3;
            }

            @Override
            public int getItemViewType(int position) {
                // order_status <=8 进行中的订单
                if (userOrderList.get(position).getStatus() <= 8) {
                    return 0;
                } else
                    return 1;
            }

            @Override
            public int getLayoutId(int itemType) {
                // order_status <=8 进行中的订单
                if (userOrderList.get(itemType).getStatus() <= 8) {
                    return R.layout.user_going_order_list_item;
                } else
                    return R.layout.user_order_list_item;
            }
        });
        lvOrders.setAdapter(adapter);
        lvOrders.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down resets to page 0 so the response replaces the list.
                currentPage = 0;
                getOderList(currentPage * 10, ORDER_TYPE);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up advances the counter before the request, so the second page asks for 10,
                // the third for 20.
                currentPage++;
                getOderList(currentPage * 10, ORDER_TYPE);
            }
        });
        // Initial load with currentPage 0 and the default type index 0.
        getOderList(currentPage * 10, ORDER_TYPE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                // The exit animation is applied right after finish so the screen slides out to the
                // right.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.common_text_right:
                showSelectPop();
                break;
            // Confirm button inside the popup, wired in showSelectPop. ORDER_TYPE and SORT_TYPE
            // were already updated by the grid and radio listeners, so this only closes the popup
            // and reloads from page 0.
            case R.id.tv_confirm_select_order:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                currentPage = 0;
                int pageSize = currentPage * 10;
                int order_type_val = ORDER_TYPE;
                getOderList(pageSize,order_type_val);

                break;
        }
    }

    /**
     * 订单item公共部分
     * @param holder
     * @param dto
     */
    private void initOrderItemCommonView(CommonViewHolder holder, UserOrderDto dto) {
        // The getOrder_type value "2" shows the tv_qi marker. The call requires a non-null order
        // type.
        if (dto.getOrder_type().equals("2")) {
            ((TextView) holder.getView(R.id.tv_qi)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) holder.getView(R.id.tv_qi)).setVisibility(View.GONE);
        }

        // 专线   单程， 往返
        String scenic = dto.getScenic();
        // Switching on a String dereferences it, so scenic must be non-null. "1" and "2" pick the
        // two route badges, and any other value hides the badge while keeping its space.
        switch (scenic) {
            case "1":
                holder.getView(R.id.zhuan_xian_route).setVisibility(View.VISIBLE);
                holder.getView(R.id.zhuan_xian_route).setBackgroundResource(R.mipmap.zhuan_xian_single);
                break;
            case "2":
                holder.getView(R.id.zhuan_xian_route).setVisibility(View.VISIBLE);
                holder.getView(R.id.zhuan_xian_route).setBackgroundResource(R.mipmap.zhuan_xian_round);
                break;
            default:
                holder.getView(R.id.zhuan_xian_route).setVisibility(View.INVISIBLE);
                break;
        }

        ((TextView) holder.getView(R.id.user_order_service_name)).setText(dto.getService_type_name());
        ((TextView) holder.getView(R.id.user_order_time)).setText(dto.getBook_time());


        // 乘车人
        String own_phone = ShareFavors.getInstance().getDecrypt("phone");
        if (TextUtil.isEmpty(own_phone)) own_phone = "";
        // The passenger label is chosen in order: the ben_ren string when the passenger phone
        // equals the stored phone, otherwise the passenger name when present, otherwise the
        // passenger phone.
        if (dto.getPassenger_phone().equals(own_phone)) {
            ((TextView) holder.getView(R.id.user_passenger_name)).setText(R.string.ben_ren);
        } else if (!TextUtil.isEmpty(dto.getPassenger_name())) {
            ((TextView) holder.getView(R.id.user_passenger_name)).setText(dto.getPassenger_name());
        } else {
            ((TextView) holder.getView(R.id.user_passenger_name)).setText(dto.getPassenger_phone());
        }

        // A point-of-interest name takes precedence over the raw address when it is not empty, and
        // the same applies to the destination below.
        if (TextUtil.isEmpty(dto.getFrom_poi_name())) {
            ((TextView) holder.getView(R.id.tv_from_address)).setText(dto.getFrom_address());
        } else {
            ((TextView) holder.getView(R.id.tv_from_address)).setText(dto.getFrom_poi_name());
        }
        if (TextUtil.isEmpty(dto.getTo_poi_name())) {
            ((TextView) holder.getView(R.id.tv_to_address)).setText(dto.getTo_address());
        } else {
            ((TextView) holder.getView(R.id.tv_to_address)).setText(dto.getTo_poi_name());
        }

    }

    /**
     * 待支付订单item
     *
     * @param holder
     * @param dto
     */
    private void waitPayOrders(CommonViewHolder holder, UserOrderDto dto) {
        // 初始化公共的显示
        initOrderItemCommonView(holder, dto);
        // The amount is shown only when sub_amount parses to a positive number, for example "12.5"
        // shows "¥12.50", while "0" or empty hides it.
        if (!TextUtil.isEmpty(dto.getSub_amount()) && Double.parseDouble(dto.getSub_amount()) > 0) {
            ((TextView) holder.getView(R.id.tv_amount)).setVisibility(View.VISIBLE);
            ((TextView) holder.getView(R.id.tv_amount)).setText("¥"+df2.format(Double.parseDouble(dto.getSub_amount())));
        } else {
            ((TextView) holder.getView(R.id.tv_amount)).setVisibility(View.GONE);
        }
        //待支付金额
        ((TextView) holder.getView(R.id.tv_wait_pay_money)).setText("¥"+df2.format(dto.getWait_pay()));

        ((LinearLayout) holder.getView(R.id.containerline_wait_pay)).setVisibility(View.GONE);
    }

    /**
     * 进行中的订单
     *
     * @param holder
     * @param dto
     */
    private void goingOrders(CommonViewHolder holder, UserOrderDto dto) {
        // 初始化公共的显示
        initOrderItemCommonView(holder, dto);

        //设置进行中订单的状体
        switch (dto.getStatus()) {
            case 1:
                ((TextView) holder.getView(R.id.tv_order_status)).setText(R.string.order_status_single);
                break;
            case 2:
                ((TextView) holder.getView(R.id.tv_order_status)).setText(R.string.order_status_assign);
                break;
            case 3:
                ((TextView) holder.getView(R.id.tv_order_status)).setText(R.string.order_status_start);
                break;
            case 4:
                ((TextView) holder.getView(R.id.tv_order_status)).setText(R.string.order_status_arrive);
                break;
            // Statuses 6, 7 and 8 share one in-service label.
            case 6:
            case 7:
            case 8:
                ((TextView) holder.getView(R.id.tv_order_status)).setText(R.string.order_status_service);
                break;
        }

    }

    /**
     * 订单完成item的显示
     *
     * @param holder
     * @param dto
     */
    private void completeOrders(CommonViewHolder holder, UserOrderDto dto) {
        // 初始化公共的显示
        initOrderItemCommonView(holder, dto);

        //订单完成的，订单状态的文本
        switch (dto.getStatus()) {
            // Status 9 always shows the amount and chooses the label from getGrade, where 0 gives
            // the unevaluated text and any other value gives the evaluated one. Setting grade to 1
            // from the UpdateOrdersEvent handler switches a row to the evaluated label on the next
            // redraw.
            case 9:
                int evaluateStatus = dto.getGrade();//0.未评价,1.已评价
                if (evaluateStatus == 0) {
                    ((TextView) holder.getView(R.id.tv_status)).setText(R.string.order_status_unevaluated);
                    ((TextView) holder.getView(R.id.tv_amount)).setVisibility(View.VISIBLE);
                } else {
                    ((TextView) holder.getView(R.id.tv_status)).setText(R.string.order_status_evaluated);
                    ((TextView) holder.getView(R.id.tv_amount)).setVisibility(View.VISIBLE);
                }
                ((TextView) holder.getView(R.id.tv_amount)).setText("¥"+df2.format(Double.parseDouble(dto.getSub_amount())));
                break;
            // Status 10 shows the pay-fail label with no amount.
            case 10:
                ((TextView) holder.getView(R.id.tv_status)).setText(R.string.pay_fail);
                ((TextView) holder.getView(R.id.tv_amount)).setVisibility(View.GONE);
                break;
            // Every other status above 8 gets the cancel label. The amount appears only when it is
            // positive, as in waitPayOrders.
            default:
                ((TextView) holder.getView(R.id.tv_status)).setText(R.string.order_status_cancel);
                if (!TextUtil.isEmpty(dto.getSub_amount()) && Double.parseDouble(dto.getSub_amount()) > 0) {
                    ((TextView) holder.getView(R.id.tv_amount)).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_amount)).setText("¥"+df2.format(Double.parseDouble(dto.getSub_amount())));
                } else {
                    ((TextView) holder.getView(R.id.tv_amount)).setVisibility(View.GONE);
                }
                break;
        }
    }
    /**
     * 获取订单列表
     *
     * @param pageSize
     */
    private void getOderList(int pageSize,int order_type_val) {
        // The loading dialog is shown before the request, and each callback that handles a result
        // dismisses it first.
        loadingDialogShow(false);
        // The count argument is the literal "10" and the second is the caller's value of
        // currentPage * 10. The type index and SORT_TYPE are sent with them.
        AAClientProtocol.getUserOrdersTask(aQuery,UserOrderListDto.class, "10", pageSize + "",order_type_val,SORT_TYPE, new HttpCallBack<UserOrderListDto>() {

            @Override
            public void onSuccess(UserOrderListDto dto) {
                loadingDialogDismiss();
                List<UserOrderDto> order_list = dto.getOrder_list();
                // Non-empty result: show the list and hide the error and empty layouts.
                if (order_list != null && order_list.size() > 0) {
                    aQuery.id(R.id.lv_user_orders).visibility(View.VISIBLE);
                    aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);

                    // On page 0 the list is cleared before adding, and pull-up is enabled by
                    // switching the mode to BOTH.
                    if (currentPage == 0) {
                        ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).setMode(PullToRefreshBase.Mode.BOTH);
                        userOrderList.clear();
                    }

                    userOrderList.addAll(dto.getOrder_list());
                    adapter.notifyDataSetChanged();
                    ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).onRefreshComplete();
                    // After a fresh first page the list scrolls back to the top. Appended pages
                    // keep the current scroll position.
                    if (currentPage == 0) {
                        ListView lv = ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).mRefreshableView;
                        lv.smoothScrollToPosition(0);
                    }

                } else if (order_list != null && order_list.size() == 0) {
                    if (currentPage == 0) {
                        userOrderList.clear();
                        aQuery.id(R.id.lv_user_orders).visibility(View.INVISIBLE);
                        aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
                        emptyOrderLayoutShow(order_type[ORDER_TYPE]);
                        aQuery.id(R.id.ll_empty).visibility(View.VISIBLE);
                    } else {
                        userOrderList.addAll(dto.getOrder_list());
                        adapter.notifyDataSetChanged();
                        ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).setFootViewTextState(3);
                    }
                } else {
                    // A null order list on page 0 is handled like an empty one. On later pages it
                    // changes nothing.
                    if (currentPage == 0) {
                        aQuery.id(R.id.lv_user_orders).visibility(View.INVISIBLE);
                        aQuery.id(R.id.ll_error).visibility(View.INVISIBLE);
                        emptyOrderLayoutShow(order_type[ORDER_TYPE]);
                        aQuery.id(R.id.ll_empty).visibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onSuccess(List<UserOrderListDto> dtos) {

            }

            @Override
            public void netStatus(boolean isNetError, boolean isNetSlowly) {

            }

            // Server-side failure. Page 0 clears the list, shows the error layout and drops back
            // to pull-down only. A later page only shows the fail_more toast and keeps what is
            // already listed.
            @Override
            public void taskExcept(String message, int code) {
                loadingDialogDismiss();
                ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).onRefreshComplete();
                if (currentPage == 0) {
                    aQuery.id(R.id.lv_user_orders).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                    aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                    Toast.makeText(UserOrdersActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
                    ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    userOrderList.clear();
                    adapter.notifyDataSetChanged();
                    ListView lv = ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).mRefreshableView;
                    lv.smoothScrollToPosition(0);
                } else {
                    Toast.makeText(UserOrdersActivity.this, R.string.fail_more, Toast.LENGTH_SHORT).show();
                }
            }

            // Network failure follows the same page-0 and later-page handling as taskExcept.
            @Override
            public void netExcept(String message, int code) {
                loadingDialogDismiss();
                ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).onRefreshComplete();
                if (currentPage == 0) {
                    aQuery.id(R.id.lv_user_orders).visibility(View.INVISIBLE);
                    aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                    aQuery.id(R.id.ll_empty).visibility(View.INVISIBLE);
                    Toast.makeText(UserOrdersActivity.this, R.string.fail, Toast.LENGTH_SHORT).show();
                    ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    userOrderList.clear();
                    adapter.notifyDataSetChanged();
                    ListView lv = ((PullToRefreshListView) aQuery.id(R.id.lv_user_orders).getView()).mRefreshableView;
                    lv.smoothScrollToPosition(0);
                } else {
                    Toast.makeText(UserOrdersActivity.this, R.string.fail_more, Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    // 事件处理----------------------------------------------------------------
    public void onEventMainThread(OrderEvent orderEvent) {
        // Only cancel and finish statuses trigger a reload. Other order statuses are ignored.
        if (orderEvent.getOrderStatus() == OrderEvent.OrderStatus.cancel
                || orderEvent.getOrderStatus() == OrderEvent.OrderStatus.finish) {

            currentPage = 0;
            int pageSize = currentPage * 10;
            int order_type_val = ORDER_TYPE;
            getOderList(pageSize,order_type_val);
        }
    }

    public void onEventMainThread(OrderCancelNotice notice) {
        currentPage = 0;
        int pageSize = currentPage * 10;
        int order_type_val = ORDER_TYPE;
        getOderList(pageSize,order_type_val);
    }

    public void onEventMainThread(UpdateOrdersEvent event) {
        int order_index = event.getOrder_index();
        boolean update_orders_item = event.isUpdate_orders_item();
        // An event is ignored unless update_orders_item is true and an index other than -1 was
        // sent.
        if (!update_orders_item || order_index == -1) {
            return;
        }
        // order_index is the row position that onItemClick passed to OrderInfoActivity, so it must
        // still be a valid index into userOrderList.
        UserOrderDto userOrderDto1 = userOrderList.get(order_index);
        // Marking the order as graded makes completeOrders show the evaluated label when the
        // adapter redraws the row.
        userOrderDto1.setGrade(1);
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetInvalidated();
    }

    public void onEventMainThread(WaitPayEvent event) {

        currentPage = 0;
        int pageSize = currentPage * 10;
        int order_type_val = ORDER_TYPE;
        getOderList(pageSize,order_type_val);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into userOrderList.
        UserOrderDto userOrderDto = userOrderList.get(position);
        // Status 8 or lower opens OrderTrackingActivity with request code 1002. A higher status
        // opens OrderInfoActivity with the whole order and its row position.
        if (userOrderDto.getStatus() <= 8) {
            Intent track = new Intent(this, OrderTrackingActivity.class);
            track.putExtra("UserOrder", userOrderDto.getOrder_id());
            track.putExtra("ACT_TAG", "1");
            startActivityForResult(track, 1002);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else {
            Intent intent = new Intent(this, OrderInfoActivity.class);
            // This position comes back as order_index in an UpdateOrdersEvent when the order is
            // graded.
            intent.putExtra("order_index", position);
            intent.putExtra("order_id", userOrderDto.getOrder_id());
            intent.putExtra("status", userOrderDto.getStatus());
            intent.putExtra("grade", userOrderDto.getGrade());
            intent.putExtra("user_order",userOrderDto);
            UserOrdersActivity.this.startActivity(intent);
        }
    }

    /**
     * 显示选择订单的pop
     */
    private void showSelectPop() {
        // The title button toggles the popup. A second tap closes it without rebuilding it.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        //56布局顶部， getStatusBarHeight状态栏高度，
        int screenHeight = ScreenUtil.getInstance(this).getScreenHeight();
        // The popup fills the screen below the title bar. For example, with a screen height of
        // 1920, dip2px(56) returning 168 and a status bar of 72, the height is 1920 − 168 − 72 =
        // 1680.
        int height = screenHeight - DensityUtil.dip2px(this, 56) - getStatusBarHeight();

        View popLayout = LayoutInflater.from(this).inflate(R.layout.client_order_orders_select_pop_layout, null, false);
        GridView gv_order_type = (GridView) popLayout.findViewById(R.id.order_type);
        RadioGroup rg_select = (RadioGroup) popLayout.findViewById(R.id.rg_time_select_order);
        RadioButton rb_time = (RadioButton) popLayout.findViewById(R.id.rb_by_car_time_select_order);
        RadioButton rb_created = (RadioButton) popLayout.findViewById(R.id.rb_create_order_time_select_order);
        TextView tv_confirm = (TextView) popLayout.findViewById(R.id.tv_confirm_select_order);

        // Each grid cell shows one label from order_type, so grid positions line up with
        // ORDER_TYPE indexes.
        gv_order_type.setAdapter(new CommonAdapter<String>(this, R.layout.order_type_layout_item, order_type) {
            @Override
            public void convert(CommonViewHolder holder, String orderTypeData, int position) {
                ((TextView) holder.getConvertView()).setText(orderTypeData);
            }
        });
        gv_order_type.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        // The currently stored type is pre-selected each time the popup opens.
        gv_order_type.setItemChecked(ORDER_TYPE, true);
        gv_order_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GridView gv = ((GridView) parent);
                gv.setItemChecked(position, true);
                // The tapped index is stored at once, so it also applies to reloads triggered
                // later by pulls or events, even if the popup is closed without confirming.
                ORDER_TYPE = position;
            }
        });
        // The radio listener is attached before the initial check below, so that check calls
        // onCheckedChanged with the value SORT_TYPE already holds.
        rg_select.setOnCheckedChangeListener(this);
        tv_confirm.setOnClickListener(this);

        if (SORT_TYPE == 1) {
            rb_time.setChecked(true);
            rb_created.setChecked(false);
        } else {
            rb_time.setChecked(false);
            rb_created.setChecked(true);
        }
        // 创建一个PopupWindow，宽为屏幕宽度，高为标题栏以下的剩余高度
        popupWindow = new PopupWindow(popLayout, width, height);

        // A fully transparent background is set on the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(false);
        popupWindow.setTouchable(true);

        // Anchoring below the title container places the popup directly under the title bar,
        // matching the height computed above.
        popupWindow.showAsDropDown(commonTitleContainer);

    }

    private int getStatusBarHeight() {
        // 获取状态栏高度
        Rect frame = new Rect();
        // The top of the window's visible frame is the space taken by the status bar. The title
        // container supplies the window for this lookup.
        commonTitleContainer.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the two known radio ids change SORT_TYPE. The new value takes effect on the next
        // getOderList call.
        switch (checkedId) {
            case R.id.rb_by_car_time_select_order:
                SORT_TYPE = 1;
                break;
            case R.id.rb_create_order_time_select_order:
                SORT_TYPE = 2;
                break;
            default:
                break;
        }
    }
}
