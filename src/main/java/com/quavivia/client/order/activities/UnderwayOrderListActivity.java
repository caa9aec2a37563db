/*
 * Shows the user's in-progress orders in a pull-to-refresh list, fetched ten at a time through
 * AAClientProtocol.getOrderGoingTask. currentPage decides whether a response replaces the list
 * (page 0) or is appended. It also decides whether an empty or failed load finishes the screen,
 * clears the list or only ends the refresh. The list reloads on every onResume, pull-down restarts
 * at offset 0, and pull-up requests the rows after those already shown. Tapping a row opens
 * OrderTrackingActivity for that order.
 */
package com.quavivia.client.order.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshBase;
import com.quavivia.client.common.view.PullToRefreshListView.PullToRefreshListView;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.UserOrderDto;
import com.quavivia.client.order.beans.UserOrderListDto;
import com.quavivia.client.user.utils.time.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class UnderwayOrderListActivity extends BaseActivity{

    /**
     * Backing list shared with the adapter. Responses are added to it in place, then
     * notifyDataSetChanged redraws the list.
     */
    private List<UserOrderDto> userOrderList=new ArrayList<>();
    private PullToRefreshListView listView;
    private CommonAdapter<UserOrderDto> adapter;
    private ShareFavors share;
    /**
     * Zero-based page counter: at 0 the next successful response replaces the list; higher values
     * append to it.
     */
    private int currentPage=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_act_underway);
        // Shows the loading dialog; getOrderGoingList shows it again, and only onSuccess dismisses
        // it.
        loadingDialogShow(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from OrderTrackingActivity. The offset is
        // currentPage times 10; after two pull-ups, for example, it is 20, and that response is
        // appended rather than replacing the list.
        getOrderGoingList(currentPage*10);
    }


    @Override
    protected void initView() {
        listView = (PullToRefreshListView) aQuery.id(R.id.listView_UnderwayOrder).getView();
        aQuery.id(R.id.common_text_title).text(R.string.tv_order_going_list);
        aQuery.id(R.id.common_btn_exit).clicked(this,"onClicked");
        //设置点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id){

                // The order comes from the adapter at the click position. Its id is passed under
                // "UserOrder", together with the "ACT_TAG" extra set to "1".
                UserOrderDto dto = (UserOrderDto) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("UserOrder", dto.getOrder_id());
                Intent intent;
                intent = new Intent(UnderwayOrderListActivity.this, OrderTrackingActivity.class);
                intent.putExtras(bundle);
                intent.putExtra("ACT_TAG", "1");
                startActivity(intent);
            }
        });
    }
    /**
     * Target of the AQuery click binding by method name, so it must stay public with this
     * signature.
     */
    public void onClicked(View view){
        if(view.getId()==R.id.common_btn_exit){
            finish();
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);

        }
    }

    @Override
    protected void initData() {
        share = ShareFavors.getInstance();
        // Both pull directions start enabled; a failed first-page load later limits the list to
        // pull-down.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new CommonAdapter<UserOrderDto>(UnderwayOrderListActivity.this, R.layout.underway_orderlist_item, userOrderList) {
            // Only orders with status 1, 2, 3, 4, 6, 7 or 8 have their row filled. For any other
            // status the row views keep whatever they held when inflated or recycled.
            @Override
            public void convert(CommonViewHolder holder, UserOrderDto userOrder, int position) {

                //只显示报单中，已接单，正在接客，等待服务,服务中的状态
                if(userOrder.getStatus()==1||userOrder.getStatus()==2||userOrder.getStatus()==3||userOrder.getStatus()==4||userOrder.getStatus()==6||userOrder.getStatus()==7||userOrder.getStatus()==8){

                    ((TextView) holder.getView(R.id.user_order_service_name)).setText(userOrder.getService_type_name());
                    ((TextView) holder.getView(R.id.user_order_time)).setText(userOrder.getBook_time());

                    /**即坐标,或圆弧或单箭头*/
                    String fromType = userOrder.getScenic();
                    // A switch on a String throws NullPointerException when getScenic returns
                    // null, so the field must be present. "1" shows the zhuan_xian_single image,
                    // "2" the zhuan_xian_round image, and any other value hides the view but keeps
                    // its space.
                    switch (fromType) {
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

                    //是否显示起字
                    if(userOrder.getOrder_type().equals("2")){
                        ((TextView) holder.getView(R.id.tv_qi)).setVisibility(View.VISIBLE);
                    } else {
                        ((TextView) holder.getView(R.id.tv_qi)).setVisibility(View.GONE);
                    }

                    //优先显示POI名称，否则显示地址
                    if (TextUtil.isEmpty(userOrder.getTo_poi_name())) {
                        ((TextView) holder.getView(R.id.tv_end_address_unserwaylist)).setText(userOrder.getTo_address());
                    } else {
                        ((TextView) holder.getView(R.id.tv_end_address_unserwaylist)).setText(userOrder.getTo_poi_name());
                    }

                    if (TextUtil.isEmpty(userOrder.getFrom_poi_name())) {
                        ((TextView) holder.getView(R.id.tv_start_address_unserwaylist)).setText(userOrder.getFrom_address());
                    } else {
                        ((TextView) holder.getView(R.id.tv_start_address_unserwaylist)).setText(userOrder.getFrom_poi_name());
                    }
                    // The stored phone is read again for every row. A missing value becomes "", so
                    // the comparison below never receives null from it.
                    String userPhone = ShareFavors.getInstance().getDecrypt("phone");
                    if(TextUtil.isEmpty(userPhone)){
                        userPhone = "";
                    }
                    // A passenger whose phone equals the user's own is shown with the ben_ren
                    // string; otherwise the name is shown, or the phone when the name is empty.
                    // getPassenger_phone must not return null.
                    if(userOrder.getPassenger_phone().equals(userPhone)){
                        ((TextView) holder.getView(R.id.tv_user_name_underwaylist)).setText(R.string.ben_ren);
                    } else if(!TextUtil.isEmpty(userOrder.getPassenger_name())){
                        ((TextView) holder.getView(R.id.tv_user_name_underwaylist)).setText(userOrder.getPassenger_name());
                    } else {
                        ((TextView) holder.getView(R.id.tv_user_name_underwaylist)).setText(userOrder.getPassenger_phone());
                    }

                    // Statuses 6, 7 and 8 share one label; status 5 never reaches this switch
                    // because of the filter above.
                    switch (userOrder.getStatus()) {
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
                        case 6:
                        case 7:
                        case 8:
                            ((TextView) holder.getView(R.id.tv_order_status)).setText(R.string.order_status_service);
                            break;
                        default:
                            break;
                    }
                }

            }
        };
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 0 and offset 0, so the response replaces the list.
                currentPage=0;
                getOrderGoingList(currentPage*10);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up uses the number of rows already shown as the offset; with 10 rows
                // loaded, for example, currentPage becomes 1 and the offset is 10. currentPage is
                // not rolled back if that page comes back empty.
                currentPage++;
                getOrderGoingList(adapter.getCount());
            }
        });
    }

    /**
     * Requests up to 10 orders starting at currentCount, both sent as strings. The callbacks below
     * read currentPage to choose between replacing and appending.
     */
    private void getOrderGoingList(int currentCount){
        loadingDialogShow(false);
        AAClientProtocol.getOrderGoingTask(aQuery, UserOrderListDto.class,
                "10",currentCount+"", new HttpCallBack<UserOrderListDto>() {

                    @Override
                    public void onSuccess(UserOrderListDto response) {

                        loadingDialogDismiss();
                        List<UserOrderDto> listData = response.getOrder_list();
                        // A null or empty order list counts as no data.
                        if (listData != null && listData.size() > 0) {
                            // Page 0 restores both pull directions, which a failed first load may
                            // have limited, and drops the old rows.
                            if (currentPage == 0){
                                listView.setMode(PullToRefreshBase.Mode.BOTH);
                                userOrderList.clear();
                            }
                            userOrderList.addAll(response.getOrder_list());
                            adapter.notifyDataSetChanged();
                            listView.onRefreshComplete();
                        }
                        else{
                            // An empty first page finishes the activity and also makes the empty
                            // view visible; on later pages only the refresh is ended.
                            if (currentPage == 0){
                                finish();
                                listView.setVisibility(View.INVISIBLE);
                                aQuery.id(R.id.fr_empty_underwayList).visibility(View.VISIBLE);
                            }
                            else
                                listView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void taskExcept(String code,int message) {
                        // Both failure callbacks end the refresh animation and show a toast. On
                        // page 0 they also empty the list and allow only pull-down, so the user
                        // retries from the top.
                        listView.onRefreshComplete();
                        if (currentPage == 0){
                            CommonUtil.toast(Toast.LENGTH_LONG, R.string.except_data);
                            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            userOrderList.clear();
                            adapter.notifyDataSetChanged();
                        }else
                            CommonUtil.toast(Toast.LENGTH_LONG, R.string.except_data);
                    }

                    @Override
                    public void netExcept(String code,int netMessage) {
                        // Same handling as taskExcept, with the network-error message.
                        listView.onRefreshComplete();
                        if (currentPage == 0){
                            CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
                            listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                            userOrderList.clear();
                            adapter.notifyDataSetChanged();
                        }else
                            CommonUtil.toast(Toast.LENGTH_LONG, R.string.net_error);
                    }

                    @Override
                    public void netStatus(boolean isSuccess,boolean isPostErr) {

                    }

                    @Override
                    public void onSuccess(List<UserOrderListDto> result) {

                    }
                });
    }
}
