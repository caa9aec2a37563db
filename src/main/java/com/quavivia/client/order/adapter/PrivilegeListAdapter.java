/*
 * Renders CouponDto entries as coupon rows in a list view. The owner fills the adapter through
 * addList, which replaces the current entries, and the framework then pulls rows through getCount
 * and getView. One AQuery instance is shared by all rows and is pointed at the row being filled
 * before any of its child views are looked up.
 */
package com.quavivia.client.order.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.CouponDto;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeListAdapter extends BaseAdapter {

    private AQuery aq;
    private List<CouponDto> mCouponList;

    public PrivilegeListAdapter(Activity activity) {
        aq = new AQuery(activity);
        mCouponList = new ArrayList<CouponDto>();
    }

    @Override
    public int getCount() {
        return mCouponList == null ? 0 : mCouponList.size();
    }

    @Override
    public Object getItem(int i) {
        return mCouponList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Clears and then copies, so each call replaces the entries rather than appending. A null list
     * throws after the old entries are already gone. Observers are not notified here, so the
     * caller must call notifyDataSetChanged for the list to redraw.
     */
    public void addList(List<CouponDto> list) {
        mCouponList.clear();
        mCouponList.addAll(list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflate reuses convertView when it can and otherwise inflates item_user_coupon; recycle
        // then scopes every following id() lookup to this row.
        convertView = aq.inflate(convertView, R.layout.item_user_coupon, parent);
        aq.recycle(convertView);

        // Every part of the row is put into the selected state, so any state-dependent drawables
        // or colors in the layout show their selected variant.
        aq.id(R.id.coupon_border_shape).getView().setSelected(true);
        aq.id(R.id.container_money_coupon).getView().setSelected(true);
        aq.id(R.id.tv_coupon_amount).getView().setSelected(true);
        aq.id(R.id.tv_coupon_amount_small).getView().setSelected(true);
        aq.id(R.id.tv_coupon_title).getView().setSelected(true);
        aq.id(R.id.tv_coupon_detail).getView().setSelected(true);
        aq.id(R.id.tv_coupon_time).getView().setSelected(true);
        aq.id(R.id.tv_coupon_discount_small).getView().setSelected(true);
        aq.id(R.id.tv_coupon_dallor).getView().setSelected(true);
        aq.id(R.id.tv_coupon_discount_big).getView().setSelected(true);
        aq.id(R.id.tv_rule_content_simple).getView().setSelected(true);

        aq.id(R.id.coupon_split_line).backgroundColor(aq.getContext().getResources().getColor(R.color.blue_7cc2ff));

        CouponDto couponDto = mCouponList.get(position);
        // Type 1 shows the amount block with value_name minus its first character. Every other
        // type shows the discount block and splits value_name, so "ABC" puts "A" in the big view
        // and "BC" in the small one. Both branches need value_name to have at least one character.
        if (couponDto.getType() == 1) {// 立减
            aq.id(R.id.rl_coupon_discount).invisible();
            aq.id(R.id.rl_coupon_amount).visible();
            aq.id(R.id.tv_coupon_amount).text(couponDto.getValue_name().substring(1));
            aq.id(R.id.tv_coupon_dallor).getView().setEnabled(false);
        } else { // 折扣
            aq.id(R.id.rl_coupon_amount).invisible();
            aq.id(R.id.rl_coupon_discount).visible();
            aq.id(R.id.tv_coupon_discount_small).text(couponDto.getValue_name().substring(1));
            aq.id(R.id.tv_coupon_discount_big).text(couponDto.getValue_name().substring(0, 1));
        }
        // With no short rule text, the rule line is removed and the detail column centers what is
        // left vertically.
        if (TextUtils.isEmpty(couponDto.getRule_content_simple())) {
            LinearLayout ll_coupon_detail = (LinearLayout) aq.id(R.id.ll_coupon_detail).getView();
            ll_coupon_detail.setGravity(Gravity.CENTER_VERTICAL);
            aq.id(R.id.tv_rule_content_simple).gone();
        } else {
            aq.id(R.id.tv_rule_content_simple).visible();
            aq.id(R.id.tv_rule_content_simple).text(couponDto.getRule_content_simple());
        }
        // The usable marker and the detail controls are hidden on every row of this list.
        aq.id(R.id.iv_coupon_useful).invisible();
        aq.id(R.id.iv_coupon_detail).gone();
        aq.id(R.id.tv_coupon_detail).gone();

        aq.id(R.id.tv_coupon_title).text(couponDto.getEvent_name());
        // The localized valid_time prefix is joined directly to overdue_time, with no separator
        // added.
        aq.id(R.id.tv_coupon_time).text(parent.getContext().getString(R.string.valid_time) + couponDto.getOverdue_time());
        return convertView;
    }
}
