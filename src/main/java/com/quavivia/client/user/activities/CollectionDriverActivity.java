/*
 * Lists the drivers the user has either collected or blacklisted, depending on the intent's "tag"
 * extra ("one" for the collected list, "two" for the blacklist), and lets the user remove them
 * from that list. initView wires the views and listeners, and initData starts the matching list
 * request and attaches one DriverAdapter to two lists: a swipe-to-delete list for normal viewing
 * and a plain list shown in edit mode. Both lists read the same driverInfolistDtos, so every load,
 * removal or checkbox change edits that list and then calls notifyDataSetChanged. Removal runs in
 * this order: a confirm dialog, then a server request, and only on success the matching local rows
 * are deleted.
 */
package com.quavivia.client.user.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import client.xfzd.com.freamworklibs.util.CommonUtil;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.user.adapter.DriverAdapter;
import com.quavivia.client.user.beans.CollectionDriverDto;
import com.quavivia.client.user.beans.DriverCheckState;
import com.quavivia.client.user.beans.DriverInfoCustomDto;
import com.quavivia.client.user.beans.DriverInfoListDto;
import com.quavivia.client.user.widget.listview.SwipeMenu;
import com.quavivia.client.user.widget.listview.SwipeMenuCreator;
import com.quavivia.client.user.widget.listview.SwipeMenuItem;
import com.quavivia.client.user.widget.listview.SwipeMenuListView;
import com.quavivia.client.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class CollectionDriverActivity extends BaseActivity{
    private RelativeLayout container;
    private RelativeLayout container_listview;
    private  CheckBox checkBox_all;
    /**
     * tag_checkall and adapter_tag come from the last DriverCheckState event. They let the
     * select-all listener tell an item-driven uncheck apart from the user unchecking the box.
     */
    private  String tag_checkall;
    private  String adapter_tag;
    /**
     * The mode taken from the intent's "tag" extra. Every branch in this class compares it with
     * "one" or "two", and it is read with equals, so it must not be null.
     */
    private String tag_come;
    private ListView driver_listview;
    /**
     * listView_orderlist is the swipe list for normal mode and driver_listview is the plain list
     * for edit mode. They share adapter2, and only one is visible at a time.
     */
    private SwipeMenuListView listView_orderlist;
    private DriverAdapter adapter2;
    /**
     * The edit-mode flag: 0 means not editing and 1 means editing. The header button in onClicked
     * toggles it.
     */
    private  int tag=0;//标记不编辑的状态
    /**
     * The row whose swipe delete was tapped. It is kept here because the confirm listener runs
     * later and receives no position of its own.
     */
    private   int position_scroll;
    /**
     * The comma-joined IDs of the checked drivers. onClickListener builds it for a batch removal,
     * and each ID, including the last, is followed by a comma.
     */
    private String driver_id_list;
    /**
     * The one list behind both list views. Each entry wraps a server driver together with a local
     * checked flag.
     */
    private ArrayList<DriverInfoCustomDto> driverInfolistDtos=new ArrayList<>();
    /**
     * Reused buffer for building driver_id_list. It is cleared with setLength(0) before each
     * batch.
     */
    private StringBuilder sb=new StringBuilder();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_driver);


    }

    @Override
    protected void initView() {
        // initData reads tag_come, so initView must run before initData, and the intent has to
        // carry this extra.
        tag_come = getIntent().getStringExtra("tag");//获取标记
        aQuery.id(R.id.common_btn_exit).clicked(this, "onClicked");
        if (tag_come.equals("two")) {
            aQuery.id(R.id.common_text_title).text(getString(R.string.driver_backlist)).textColorId(R.color.black_51);
            aQuery.id(R.id.tv_hint_driver).visibility(View.GONE);
            aQuery.id(R.id.container_top_hint).visibility(View.GONE);
        } else if (tag_come.equals("one") ){
            aQuery.id(R.id.common_text_title).text(getString(R.string.driver_collection)).textColorId(R.color.black_51);
        }
        aQuery.id(R.id.btn_delete_dirver).clicked(this,"onClicked");
        // The edit button starts hidden. The load callbacks show it only when at least one driver
        // comes back.
        aQuery.id(R.id.common_text_right).text(getString(R.string.editor)).visibility(View.GONE).clicked(this, "onClicked");
        aQuery.id(R.id.ll_error).gone();
        listView_orderlist = (SwipeMenuListView) aQuery.id(R.id.listView_driver).getView();
        driver_listview= (ListView) aQuery.id(R.id.driver_listView).getView();
        container_listview= (RelativeLayout) aQuery.id(R.id.container_listview).getView();
        checkBox_all= (CheckBox)aQuery.id(R.id.checkbox_all).getView();
        aQuery.id(R.id.btn_delete_dirver).clicked(this, "onClicked");
        //checkbox的监听事件
        checkBox_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // An item in the adapter was unchecked while the box was checked (see
                // onEventMainThread). In that case the box is only cleared, and the other rows
                // keep their checked state, instead of all rows being unchecked.
                if ("false".equals(tag_checkall) && "adapter_tag".equals(adapter_tag)) {
                    checkBox_all.setChecked(false);
                    adapter_tag="";
                } else
                if(b){
                    // If the user toggles the box directly, every row gets the same checked value
                    // and both lists redraw.
                    for(int i=0;i<driverInfolistDtos.size();i++){
                        driverInfolistDtos.get(i).setIsChecked(true);
                    }
                    dataChanged();
                }else{
                    for(int i=0;i<driverInfolistDtos.size();i++){
                        driverInfolistDtos.get(i).setIsChecked(false);
                    }
                    dataChanged();
                }
            }
        });

        container= (RelativeLayout) findViewById(R.id.container_bottom_driver);
        // creator is a field initializer, so it already exists when initView runs. It gives each
        // swipe row a single delete item, and that item has index 0.
        listView_orderlist.setMenuCreator(creator);
        listView_orderlist.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0: // 点击滑动出来的删除按钮
                    // The position is saved first and the confirm dialog is shown next. Only a tap
                    // on confirm (onClickListener_scroll) sends the request, with a message that
                    // matches the mode.
                    position_scroll=position;
                        if(tag_come.equals("one")){
                            UiUtil.showAlertDialog(
                                    CollectionDriverActivity.this, getString(R.string.cancel),
                                    getString(R.string.confirm), false, "",
                                    getString(R.string.driver_delete_dialog_content), null, onClickListener_scroll);
                        }else if(tag_come.equals("two")){
                            UiUtil.showAlertDialog(
                                    CollectionDriverActivity.this, getString(R.string.cancel),
                                    getString(R.string.confirm), false, "",
                                    getString(R.string.driver_out_black_dialog_content), null, onClickListener_scroll);
                        }
                        break;
                }
            }
        });

        // Builds the network-error text with a clickable retry link. Tapping it requests the same
        // list again for the current mode.
        SpannableStringBuilder clickData = new SpannableStringBuilder(getString(R.string.net_error_click_again));
        ClickableSpan clickableSpan_ponit = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(CollectionDriverActivity.this.getResources().getColor(R.color.blue_1577cc));
                ds.bgColor = CollectionDriverActivity.this.getResources().getColor(R.color.white);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (tag_come.equals("two")) {
                    blackDriverList();
                }else if(tag_come.equals("one")){
                    collectionDriverList();
                }
            }
        };
        // The link covers characters 6 to 9 (the end index 10 is exclusive), so the error string
        // must be at least 10 characters long or setSpan throws.
        clickData.setSpan(clickableSpan_ponit, 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        aQuery.id(R.id.tv_error_content).getTextView().setText(clickData);
        // Without LinkMovementMethod the TextView would not send taps to the ClickableSpan.
        aQuery.id(R.id.tv_error_content).getTextView().setMovementMethod(LinkMovementMethod.getInstance());


    }
    /**
     * Loads the blacklist. On a non-empty result it appends one unchecked row per driver and shows
     * the edit button. On an empty result it swaps in the empty-state view with the blacklist art.
     */
    private void blackDriverList() {
        loadingDialogShow(true);
        AAClientProtocol.driverBlackList(aQuery,DriverInfoListDto.class,new HttpCallBack<DriverInfoListDto>() {
            @Override
            public void onSuccess(DriverInfoListDto object) {
                loadingDialogDismiss();
                List<CollectionDriverDto> lists = object.getDrivers();
                aQuery.id(R.id.ll_error).gone();
                //当有司机时候
                if(lists!= null && lists.size() > 0) {
                    // The edit button appears only once there is something to edit.
                    aQuery.id(R.id.common_text_right).visibility(View.VISIBLE);
                    displayListLine();
                    for(CollectionDriverDto list:lists){
                        DriverInfoCustomDto  useritem=new DriverInfoCustomDto();
                        useritem.setCollectionDriverDto(list);
                        useritem.setIsChecked(false);
                        driverInfolistDtos.add(useritem);
                    }
                    // The rows are appended to the shared list, not replaced, and adapter2 is
                    // redrawn so both lists update.
                    adapter2.notifyDataSetChanged();
                } else {
                    // An empty or null driver list hides the content and shows the empty view.
                    aQuery.id(R.id.fr_empty_driverlist).visibility(View.VISIBLE);
                    aQuery.id(R.id.container_content_driverlist).visibility(View.GONE);
                    NoDriverHint("two");
                }
            }
            @Override
            public void taskExcept(String exceptMsg, int exceptCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.except_data);
            }

            @Override
            public void netExcept(String exceptMsg, int exceptCode) {
                loadingDialogDismiss();
                // The retry link is shown only on a network failure. A task failure shows a toast
                // and nothing else.
                aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void netStatus(boolean error, boolean status) {

            }

            @Override
            public void onSuccess(List<DriverInfoListDto> object) {

            }
        });
    }
    /**
     * Same flow as blackDriverList but for collected drivers: ll_error is hidden first, and the
     * top hint row is shown through displayListLine.
     */
    private void collectionDriverList() {
        loadingDialogShow(true);
        AAClientProtocol.driverCollectionList(aQuery,DriverInfoListDto.class,new HttpCallBack<DriverInfoListDto>() {
            @Override
            public void onSuccess(DriverInfoListDto object) {
                loadingDialogDismiss();
                aQuery.id(R.id.ll_error).gone();
                List<CollectionDriverDto> lists = object.getDrivers();
                //当有司机时候
                if(lists!= null && lists.size() > 0) {
                    aQuery.id(R.id.common_text_right).visibility(View.VISIBLE);
                    displayListLine();
                    for(CollectionDriverDto list:lists){
                        DriverInfoCustomDto  useritem=new DriverInfoCustomDto();
                        useritem.setCollectionDriverDto(list);
                        useritem.setIsChecked(false);
                        driverInfolistDtos.add(useritem);
                    }
                    adapter2.notifyDataSetChanged();
                } else {
                    aQuery.id(R.id.fr_empty_driverlist).visibility(View.VISIBLE);
                    aQuery.id(R.id.container_content_driverlist).visibility(View.GONE);
                    NoDriverHint("one");
                }
            }
            @Override
            public void taskExcept(String exceptMsg, int exceptCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.except_data);
            }

            @Override
            public void netExcept(String exceptMsg, int exceptCode) {
                loadingDialogDismiss();
                aQuery.id(R.id.ll_error).visibility(View.VISIBLE);
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void netStatus(boolean error, boolean status) {

            }

            @Override
            public void onSuccess(List<DriverInfoListDto> object) {

            }
        });
    }

    /**
     * 司机移出收藏
     * @param type    2表示移出
     * @param driver_ids 逗号隔开的司机ID列表，单个司机ID不需要逗号
     * @param position 要移除的列表位置，-1表示移除所有选中项
     */
    private void driverOutCollection(String type,String driver_ids,final int position){
        // On success, removes either the row at position or every checked row, then shows the
        // empty state if nothing is left. On failure it shows a toast and leaves the local list as
        // it was.
        loadingDialogShow(true);
        AAClientProtocol.CollectionOrCancel(aQuery, Object.class, type, driver_ids, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                loadingDialogDismiss();
                // A list that is already empty skips the removal step and is only redrawn.
                if(driverInfolistDtos!=null && driverInfolistDtos.size()>0){
                    aQuery.id(R.id.common_text_right).visibility(View.VISIBLE);
                    if(position!=-1) {
                        driverInfolistDtos.remove(position);
                    } else if(position==-1) {
                        // remove(Object) shifts later rows down one slot, so i-- makes the loop
                        // check the same index again. Example: rows 1 and 2 are checked; row 1 is
                        // removed and row 2 moves to index 1; i goes back to 0, then the loop's
                        // i++ brings it to 1, so the shifted row is still removed.
                        for(int i=0;i<driverInfolistDtos.size();i++){
                            if(driverInfolistDtos.get(i).getIsChecked()){
                                driverInfolistDtos.remove(driverInfolistDtos.get(i));
                                i--;
                            }
                        }
                    }
                    // After the last row is removed, the edit button is hidden and the collection
                    // empty state appears.
                    if(driverInfolistDtos.size()<=0){
                        aQuery.id(R.id.fr_empty_driverlist).visibility(View.VISIBLE);
                        aQuery.id(R.id.container_content_driverlist).visibility(View.GONE);
                        aQuery.id(R.id.common_text_right).visibility(View.GONE);
                        NoDriverHint("one");
                    }
                }
                // This runs on every success, including the early-skip case, so the views always
                // match the list.
                adapter2.notifyDataSetChanged();
            }
            @Override
            public void taskExcept(String exceptMsg, int exceptCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.except_data);
            }

            @Override
            public void netExcept(String exceptMsg, int exceptCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void netStatus(boolean error, boolean status) {}

            @Override
            public void onSuccess(List<Object> object) {}
        });

    }
    /**
     * The blacklist version of driverOutCollection. It calls driverToBlack with the same type, ID
     * string and position rules, and falls back to the blacklist empty state.
     */
    private void driverOutBlack(String type,String driver_ids,final int position){
        loadingDialogShow(true);
        AAClientProtocol.driverToBlack(aQuery, Object.class, type, driver_ids, new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                loadingDialogDismiss();
                if(driverInfolistDtos!=null && driverInfolistDtos.size()>0){
                    aQuery.id(R.id.common_text_right).visibility(View.VISIBLE);
                    if(position!=-1) {
                        driverInfolistDtos.remove(position);
                    } else if(position==-1) {
                        // Same backward step after each removal as in driverOutCollection, so rows
                        // next to each other are not skipped.
                        for(int i=0;i<driverInfolistDtos.size();i++){
                            if(driverInfolistDtos.get(i).getIsChecked()){
                                driverInfolistDtos.remove(driverInfolistDtos.get(i));
                                i--;
                            }
                        }
                    }
                    if(driverInfolistDtos.size()<=0){
                        aQuery.id(R.id.fr_empty_driverlist).visibility(View.VISIBLE);
                        aQuery.id(R.id.container_content_driverlist).visibility(View.GONE);
                        aQuery.id(R.id.common_text_right).visibility(View.GONE);
                        NoDriverHint("two");
                    }
                }
                adapter2.notifyDataSetChanged();
            }

            @Override
            public void taskExcept(String exceptMsg, int exceptCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.except_data);
            }

            @Override
            public void netExcept(String exceptMsg, int exceptCode) {
                loadingDialogDismiss();
                CommonUtil.toast(1, R.string.net_error);
            }

            @Override
            public void netStatus(boolean error, boolean status) {
            }

            @Override
            public void onSuccess(List<Object> object) {

            }
        });

    }

    @Override
    protected void initData() {
        // The request starts before adapter2 is created a few lines below. Its success callback
        // calls adapter2, so it relies on the response arriving after initData has returned.
        if (tag_come.equals("two")) {
            blackDriverList();
        }else if(tag_come.equals("one")){
            collectionDriverList();
        }

        // One adapter over the shared list, given to both list views so edit mode and normal mode
        // always show the same rows.
        adapter2=new DriverAdapter(this,driverInfolistDtos);

        listView_orderlist.setAdapter(adapter2);
        driver_listview.setAdapter(adapter2);

    }

   /**
    * Builds each row's swipe menu. Its single delete item is the index 0 that the menu click
    * listener handles.
    */
   SwipeMenuCreator creator = new SwipeMenuCreator() {

        @Override
        public void create(SwipeMenu menu) {
            // create "delete" item
            SwipeMenuItem deleteItem = new SwipeMenuItem(
                    getApplicationContext());
            // set item background
            deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF, 0x62,
                    0x43)));
            // set item width
            deleteItem.setWidth(dp2px(63));
            // add to menu
            deleteItem.setTitle(R.string.delete);
            deleteItem.setTitleSize(19);
            deleteItem.setTitleColor(Color.WHITE);
            // This is the only item added, so the swipe menu always has exactly one action.
            menu.addMenuItem(deleteItem);
        }
    };
    /**
     * Converts dp to pixels using the screen density, and the cast drops any fraction. Example: 63
     * dp at density 2.0 gives 126 px, and at 1.5 gives 94.5, which becomes 94.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }
    private void dataChanged() {
        adapter2.notifyDataSetChanged();
    }
    /**
     * Fills the empty-state image and texts for the given mode. Any value other than "one" or
     * "two" leaves them as they were.
     */
    private void NoDriverHint(String str){
        if(str.equals("two")){
            aQuery.id(R.id.img_null_driverlist).image(R.mipmap.no_driver_black);
            aQuery.id(R.id.tv_zanwu_driverlist).text(R.string.no_back_driver);
            aQuery.id(R.id.tv_hint_driverlist).text(R.string.hint_back_driver);
        }else if(str.equals("one")){
            aQuery.id(R.id.img_null_driverlist).image(R.mipmap.no_driver_collection);
            aQuery.id(R.id.tv_zanwu_driverlist).text(R.string.no_collection_driver);
            aQuery.id(R.id.tv_hint_driverlist).text(R.string.hint_collection_driver);
        }
    }
    /**
     * Handles the clicks bound through AQuery's clicked(this, "onClicked"): close, toggle edit
     * mode, and batch delete.
     */
    public void onClicked(View v) {
        switch (v.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(0,R.anim.slide_right_out );
                break;

            case R.id.common_text_right:
                if(tag == 0){//不编辑状态
                    // Going into edit mode shows the plain list container, hides the swipe list
                    // and unchecks every row and the select-all box, so no earlier selection
                    // carries over.
                    container_listview.setVisibility(View.VISIBLE);
                    listView_orderlist.setVisibility(View.GONE);
                    aQuery.id(R.id.line_bottom).visibility(View.GONE);
                    aQuery.id(R.id.common_text_right).text("取消");
                    adapter2.setTAG(1);
                    for(int i=0;i<driverInfolistDtos.size();i++){
                        driverInfolistDtos.get(i).setIsChecked(false);//同时每个item改变选中状态，item部分
                    }
                    checkBox_all.setChecked(false);
                    dataChanged();
                    // tag is updated last, after the views and adapter have switched, so the next
                    // tap takes the other branch.
                    tag=1;
                }else if(tag==1){//编辑状态
                    container_listview.setVisibility(View.GONE);
                    listView_orderlist.setVisibility(View.VISIBLE);

                    aQuery.id(R.id.common_text_right).text("编辑");
                    adapter2.setTAG(0);
                    dataChanged();
                    tag=0;
                }
                break;

            case R.id.btn_delete_dirver://用户多选删除司机
                // Collects the checked rows only to check that the selection is not empty. The IDs
                // themselves are built again in onClickListener.
                ArrayList<DriverInfoCustomDto> driverInfolistDtos_checked=new ArrayList<>();
               for(int i=0;i<driverInfolistDtos.size();i++){
                   if(driverInfolistDtos.get(i).getIsChecked()) {
                       driverInfolistDtos_checked.add(driverInfolistDtos.get(i));
                   }
                }

                // With nothing checked, a toast for the mode is shown and no dialog opens.
                if(driverInfolistDtos_checked.size()<=0){
                    if (tag_come.equals("one")) {
                        Toast.makeText(CollectionDriverActivity.this, getString(R.string.driver_out_collection),Toast.LENGTH_SHORT).show();
                    }else if(tag_come.equals("two")){
                        Toast.makeText(CollectionDriverActivity.this, getString(R.string.driver_out_black),Toast.LENGTH_SHORT).show();
                    }
                }else if(tag_come.equals("one")){
                    UiUtil.showAlertDialog(
                            CollectionDriverActivity.this, getString(R.string.cancel),
                            getString(R.string.confirm), false, "",
                            getString(R.string.driver_delete_dialog_content), null, onClickListener);
                }else if (tag_come.equals("two")) {
                   UiUtil.showAlertDialog(
                           CollectionDriverActivity.this, getString(R.string.cancel),
                           getString(R.string.confirm), false, "",
                           getString(R.string.driver_out_black_dialog_content), null, onClickListener);
                }
                break;

        }
        }
    /**
     * Confirm handler for the batch removal. It closes the dialog, joins the IDs of the checked
     * rows, and passes position -1 so that on success every checked row is removed.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiUtil.hideAlertDialog();
            if(driverInfolistDtos == null || driverInfolistDtos.size() == 0) {
                return;
            }
                // The buffer is cleared first so IDs from an earlier batch are not sent again.
                sb.setLength(0);
                for (int i = 0; i < driverInfolistDtos.size(); i++) {
                  if( driverInfolistDtos.get(i).getIsChecked()){
                    // Each checked ID is followed by a comma. Example: checked IDs 7 and 9 give
                    // "7,9,". driver_id_list is set again after each append, so it ends up holding
                    // the full string.
                    sb.append(driverInfolistDtos.get(i).getCollectionDriverDto().getDriver_id()+",");//ID
                     driver_id_list=new String(sb);
                  }
                   }
                if (tag_come.equals("one")) {
                    driverOutCollection("2",driver_id_list, -1);
                }else if (tag_come.equals("two")) {
                    driverOutBlack("2",driver_id_list, -1);
                }
            }
    };
    /**
     * Confirm handler for a single swipe delete. It removes the driver at position_scroll, sending
     * that driver's ID and index.
     */
    private View.OnClickListener onClickListener_scroll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiUtil.hideAlertDialog();

            if (driverInfolistDtos == null || driverInfolistDtos.size() == 0) {
                return;
            }
             if (tag_come.equals("one")) {
                driverOutCollection("2",driverInfolistDtos.get(position_scroll).getCollectionDriverDto().getDriver_id().toString(), position_scroll);
            }else if (tag_come.equals("two")) {
                driverOutBlack("2",driverInfolistDtos.get(position_scroll).getCollectionDriverDto().getDriver_id().toString(), position_scroll);
            }
        }
    };
    /**
     * Receives DriverCheckState events and mirrors the adapter's selection in the select-all box:
     * "true" checks it and "false" unchecks it.
     */
    public void onEventMainThread(DriverCheckState driverCheckState) {
        tag_checkall =driverCheckState.getTag();
        adapter_tag=driverCheckState.getTag_check_all();
        if ("false".equals(tag_checkall)) {
            // If this call changes the box, the checkbox listener runs at once, sees the
            // adapter_tag guard and clears adapter_tag itself.
            checkBox_all.setChecked(false);
        }
        if ("true".equals(tag_checkall)) {
            checkBox_all.setChecked(true);
        }
        // If the box was already unchecked, the listener does not run, so the guard flag is
        // cleared here instead and does not carry over to the user's next tap on the box.
        if ("false".equals(tag_checkall) && "adapter_tag".equals(adapter_tag)) {
            checkBox_all.setChecked(false);
            adapter_tag="";
        }
    }
    /**
     * The top hint row is shown only for the collected list.
     */
    private void displayListLine(){
        if(tag_come.equals("one")){
            aQuery.id(R.id.container_top_hint).visibility(View.VISIBLE);
        }else  if(tag_come.equals("two")){
            aQuery.id(R.id.container_top_hint).visibility(View.GONE);
        }
    }
}
