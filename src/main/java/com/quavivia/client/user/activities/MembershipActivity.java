/*
 * Shows the signed-in member's level screen: a header built from locally stored profile values,
 * this month's points and upgrade distance styled by grade, and a grid of services fetched for the
 * current month. initView binds the views and sets up the grid adapter over serviceList. initData
 * fills the two menu entries and starts the request. The success callback appends to serviceList
 * and refreshes that same adapter. Header clicks reach onClick by name, grid taps open a service
 * detail, and the title-bar button toggles a drop-down menu that opens the rule or points-detail
 * screens.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.order.beans.MoreActionDto;
import com.quavivia.client.user.adapter.MemberShipAdapter;
import com.quavivia.client.user.beans.Membership;
import com.quavivia.client.user.beans.MembershipResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MembershipActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private GridView gridView;
    /**
     * The same list instance is handed to memberShipAdapter, so the reply only needs to append
     * here and call notifyDataSetChanged. It stays empty until a request succeeds.
     */
    private List<Membership> serviceList = new ArrayList<>();
    private MemberShipAdapter memberShipAdapter ;
    private ShareFavors share;
    /**
     * The points total from the last reply, kept as text and passed to MyScoresActivity. It stays
     * null for SVIP members and until a reply arrives.
     */
    private String monthIntegral;
    private TextView integralTotal,integralUpgrade;//本月总积分  距离升级还需积分
    //头部右侧按钮
    private View rightBtn;
    private PopupWindow popupWindowMenu;
    /**
     * Entries of the more menu, filled in initData. Each entry's statu (1 or 2) picks the screen
     * opened when its row is tapped.
     */
    private List<MoreActionDto> moreActionDatas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // share must be set before initView runs, since initUserInfoView reads the avatar, name
        // and grade flags from it.
        share = ShareFavors.getInstance();
        setContentView(R.layout.activity_membership);
    }

    @Override
    protected void initView() {
        ((AQuery)aQuery.id(R.id.common_text_title)).text(getString(R.string.membership_level));
        ((AQuery)aQuery.id(R.id.common_btn_exit)).clicked(this,"onClick");
        ((AQuery)aQuery.id(R.id.btn_title_right)).clicked(this,"onClick");
        // Kept as the anchor under which the more menu drops down.
        rightBtn=aQuery.id(R.id.btn_title_right).getView();
        ((AQuery)aQuery.id(R.id.integral_total)).clicked(this,"onClick");//积分明细

        integralTotal=(TextView)aQuery.id(R.id.integral_total).getView();//本月总积分
        integralUpgrade=(TextView)aQuery.id(R.id.Upgrade_requires_integral).getView();//距离升级所需积分

        gridView = (GridView)aQuery.id(R.id.grid_view).getView();
        gridView.setOnItemClickListener(this);
        memberShipAdapter = new MemberShipAdapter(this,serviceList);
        gridView.setAdapter(memberShipAdapter);

        // The header is filled from stored values alone, so it shows before any network reply
        // arrives.
        initUserInfoView();

    }
    @Override
    protected void initData() {

        moreActionDatas.add(new MoreActionDto(getString(R.string.member_level_rule),1));
        moreActionDatas.add(new MoreActionDto(getString(R.string.point_details),2));

        // The reply uses integralTotal, integralUpgrade and memberShipAdapter, so initView must
        // have set them before it arrives.
        getMembershipInfo();
    }

    public void onClick(View v){
        switch (v.getId()){
            case R.id.btn_title_right:
                //显示更多菜单
                showMenu(rightBtn);
                break;
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
                break;
            case R.id.integral_total:
                // Tapping the points total opens the scores screen with the cached monthly total;
                // before a successful reply the extra is null.
                Intent intent = new Intent(this, MyScoresActivity.class);
                intent.putExtra("month_integral",monthIntegral);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps at or past the end of serviceList are ignored, so only a loaded Membership is
        // passed on. While the list is empty, every tap stops here.
        if(position >= serviceList.size()){
            return;
        }
        Intent intent = new Intent(this, ServiceDetailActivity.class);
        intent.putExtra("service", serviceList.get(position));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in,R.anim.slide_left_out);
    }

    private void initUserInfoView() {
        // The avatar loads with memory and file caching and falls back to the default mipmap. The
        // callback sets the bitmap only when one arrived, leaving the fallback otherwise.
        String avatar=share.get("avatar");
        ((AQuery)aQuery.id(R.id.avatar)).image(avatar, true, true, 0, R.mipmap.user_avatar, new BitmapAjaxCallback() {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                if(bm!=null) {
                    iv.setImageBitmap(bm);
                }
            }
        });
        String name=share.getDecrypt("real_name");
        ((AQuery)aQuery.id(R.id.name)).text(name);
        aQuery.id(R.id.member_ship).getView().setBackgroundResource(getMemberShipBackgroundResource());
    }
    /**
     * Chooses the header badge. SVIP "1" wins over any VIP grade and also swaps the top background
     * as a side effect. VIP "1" to "3" map to their badges, and any other value, null included,
     * falls to the level 4 badge. For example, SVIP "0" with VIP "2" gives vip_level_2.
     */
    private int getMemberShipBackgroundResource(){
        String vipGrade=share.get("VIP");
        String isSVIP =  share.get("SVIP");
        if(isSVIP.equals("1")){
            ((AQuery)aQuery.id(R.id.top_bg)).image(R.mipmap.member_ship_top_svip_bg);
            return R.mipmap.vip_level_s;
        }else if("1".equals(vipGrade)){
            return R.mipmap.vip_level_1;
        }else if("2".equals(vipGrade)){
            return R.mipmap.vip_level_2;
        }else if("3".equals(vipGrade)){
            return R.mipmap.vip_level_3;
        }else{
            return R.mipmap.vip_level_4;
        }
    }

    /**
     * 获取会员的积分等级
     */
    private void getMembershipInfo() {
        // The single-result onSuccess, taskExcept and netExcept dismiss this dialog.
        loadingDialogShow(false);
        Calendar calendar= Calendar.getInstance();
        Date mydate2=calendar.getTime();
        // Requests the current month, formatted as four-digit year, dash and two-digit month in
        // the device locale.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String date = dateFormat.format(mydate2);
        AAClientProtocol.getMembershipInfo(aQuery,MembershipResult.class,date,new HttpCallBack<MembershipResult>() {
            @Override
            public void onSuccess(List<MembershipResult> datas) {

            }

            @Override
            public void onSuccess(MembershipResult result) {
                loadingDialogDismiss();
                // SVIP members get no points line or grade styling, while the services below are
                // appended for every member.
                if (!"1".equals(result.getSvip())) {
                    integralTotal.setVisibility(View.VISIBLE);
                    monthIntegral=String.valueOf(result.getVip_integral_total());
                    integralTotal.setText(String.format(getString(R.string.this_month_integral_total), monthIntegral));
                    // Grades 1 to 3 show the points still needed, and 2 and 3 also recolour both
                    // lines and set a right-side icon. Grade 4 only recolours the total and sets
                    // its icon, so the upgrade line keeps its layout visibility. Other ids keep
                    // the default styling.
                    switch (result.getGrade_id()) {//等级ID
                        case "1":
                            integralUpgrade.setVisibility(View.VISIBLE);
                            integralUpgrade.setText(String.format(getString(R.string.integral_requires),String.valueOf(result.getVip_integral_diff())));
                            break;
                        case "2":
                            integralTotal.setTextColor(getResources().getColor(R.color.color_705d50));
                            integralUpgrade.setVisibility(View.VISIBLE);
                            integralUpgrade.setTextColor(getResources().getColor(R.color.color_705d50));
                            integralUpgrade.setText(String.format(getString(R.string.integral_requires),String.valueOf(result.getVip_integral_diff())));
                            setDrawableRight(integralTotal, R.mipmap.integral_total_right_icon_vip2);
                            break;
                        case "3":
                            integralTotal.setTextColor(getResources().getColor(R.color.gray_303030));
                            integralUpgrade.setVisibility(View.VISIBLE);
                            integralUpgrade.setTextColor(getResources().getColor(R.color.gray_303030));
                            integralUpgrade.setText(String.format(getString(R.string.integral_requires),String.valueOf(result.getVip_integral_diff())));
                            setDrawableRight(integralTotal, R.mipmap.integral_total_right_icon_vip3);
                            break;
                        case "4":
                            integralTotal.setTextColor(getResources().getColor(R.color.color_8b6324));
                            setDrawableRight(integralTotal, R.mipmap.integral_total_right_icon_vip4);
                            break;
                    }

                }
                // Appends rather than replaces, so each reply's list is added after whatever the
                // grid already holds.
                serviceList.addAll(result.getList());

                memberShipAdapter.notifyDataSetChanged();
            }

            @Override
            public void taskExcept(String msg, int err) {
                loadingDialogDismiss();
            }

            @Override
            public void netStatus(boolean isNet, boolean isAutoDismiss) {

            }

            @Override
            public void netExcept(String msg, int err) {
                toastShow(MembershipActivity.this,R.string.net_error);
                loadingDialogDismiss();
            }

        });
    }
    /**
     * setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set to its
     * minimum size first. The left, top and bottom drawables are cleared.
     */
    private void setDrawableRight(TextView view, int res) {
        Drawable myDrawable = view.getContext().getResources().getDrawable(res);
        myDrawable.setBounds(0, 0, myDrawable.getMinimumWidth(), myDrawable.getMinimumHeight());
        view.setCompoundDrawables(null, null, myDrawable, null);
    }
    /**
     * 在标题栏右侧按钮下方显示或关闭更多菜单
     */
    private void showMenu(View view) {
        // A second tap on the title button closes the open menu instead of reopening it.
        if (!isFinishing() && popupWindowMenu != null && popupWindowMenu.isShowing()) {
            popupWindowMenu.dismiss();
            return;
        }
        // A fresh adapter is built on every opening; each row shows its entry's action text.
        CommonAdapter<MoreActionDto> mAdapter = new CommonAdapter<MoreActionDto>(this, R.layout.more_actions_list_item, moreActionDatas) {
            @Override
            public void convert(CommonViewHolder holder, final MoreActionDto datas, final int position) {
                ((TextView) holder.getView(R.id.tv_more_action_item))
                        .setText(datas.getAction());
            }
        };
        View contentView = View.inflate(this, R.layout.more_menu_layout, null);
        // The popup is created once, around the first content view, and reused after that.
        if (popupWindowMenu == null) {
            popupWindowMenu = new PopupWindow(contentView, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
            // A background drawable, here fully transparent, lets the focusable popup close on an
            // outside touch.
            popupWindowMenu.setBackgroundDrawable(new ColorDrawable(0x00000000));
        }
        final ListView listView = (ListView) contentView.findViewById(R.id.more_actions_list);

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes moreActionDatas directly, so row order equals list order. Statu
                // 1 opens the rule screen, 2 opens the scores detail screen, and other values open
                // nothing; the menu closes in every case.
                int statu = moreActionDatas.get(position).getStatu();
                switch (statu){
                    case 1://会员等级规则
                        Intent intent = new Intent(MembershipActivity.this, MembershipRuleActivity.class);
                        startActivity(intent);
                        break;
                    case 2://积分明细
                        Intent intentScores = new Intent(MembershipActivity.this, ScoresDetailsActivity.class);
                        startActivity(intentScores);
                        break;
                }
                if (popupWindowMenu != null) {
                    popupWindowMenu.dismiss();
                }
            }
        });

        mAdapter.notifyDataSetChanged();
        // Dismissing first makes the isShowing check below pass, so the menu is shown anchored
        // under the given view.
        popupWindowMenu.dismiss();
        if (!isFinishing() && popupWindowMenu != null && !popupWindowMenu.isShowing()) {
            popupWindowMenu.showAsDropDown(view);
        }
    }
}
