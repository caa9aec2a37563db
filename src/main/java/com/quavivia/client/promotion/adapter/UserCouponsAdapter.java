/*
 * Binds each AllCouponDto into one coupon row through CommonAdapter's convert callback. It first
 * picks one of two value blocks by coupon type: type 1 shows a money amount cut from value_name,
 * and every other type shows a discount cut from value. It then styles the row by the status
 * string, using the selected state, a corner badge, an arrow image and a divider colour. Last, it
 * fills the title, the validity line and the short rule text. The Context kept by the constructor
 * supplies the string and colour resources used on the way.
 */
package com.quavivia.client.promotion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.promotion.bean.AllCouponDto;

import java.util.List;

/**
 * @description：我的优惠券adapter
 */
public class UserCouponsAdapter extends CommonAdapter<AllCouponDto> {

    /**
     * Kept only to read resources inside convert, namely the discount and valid_time strings and
     * the divider colours.
     */
    private Context mContext;

    /**
     * Hands the layout id and list to CommonAdapter and keeps the context for resource lookups
     * during binding.
     */
    public UserCouponsAdapter(Context context, int layoutId, List<AllCouponDto> datas) {
        super(context, layoutId, datas);
        this.mContext = context;
    }

    /**
     * Expects non-null value_name (type 1) or value (other types) with at least one character,
     * since both have their first character sliced off by substring.
     */
    @Override
    public void convert(CommonViewHolder holder, AllCouponDto item, int position) {
        // 优惠类型
        final int type = item.getType();
        // Status must be non-null, because a Java switch on a null String throws
        // NullPointerException.
        String status = item.getStatus();
        // INVISIBLE rather than GONE keeps the hidden block's space, so the row keeps the same
        // size in both layouts. In the other branch, value "85" gives "8" in the big text and "5"
        // plus the discount string in the small text.
        if (type == 1) {
            ((RelativeLayout) holder.getView(R.id.rl_coupon_discount)).setVisibility(View.INVISIBLE);
            ((RelativeLayout) holder.getView(R.id.rl_coupon_amount)).setVisibility(View.VISIBLE);
            // With value_name "X12.50", location is 3, so the big text is substring(1,3) = "12"
            // and the small text is substring(3) = ".50". The dot must come after index 0, or
            // substring(1, 0) throws. Without a dot, "X12" shows "12" and the small text is
            // removed from the layout.
            if (item.getValue_name().contains(".")) {
                ((TextView) holder.getView(R.id.tv_coupon_amount_small)).setVisibility(View.VISIBLE);
                // 优惠值
                int location = item.getValue_name().indexOf(".");
                ((TextView) holder.getView(R.id.tv_coupon_amount)).setText(
                        item.getValue_name().substring(1, location));
                // 优惠小数点及之后部分
                ((TextView) holder.getView(R.id.tv_coupon_amount_small)).setText(
                        item.getValue_name().substring(location));
            } else {
                ((TextView) holder.getView(R.id.tv_coupon_amount_small)).setVisibility(View.GONE);
                ((TextView) holder.getView(R.id.tv_coupon_amount)).setText(item.getValue_name().substring(1));
            }
        } else {
            ((RelativeLayout) holder.getView(R.id.rl_coupon_discount)).setVisibility(View.VISIBLE);
            ((RelativeLayout) holder.getView(R.id.rl_coupon_amount)).setVisibility(View.INVISIBLE);
            // 优惠值
            ((TextView) holder.getView(R.id.tv_coupon_discount_small)).setText(
                    item.getValue().substring(1) + mContext.getString(R.string.discount));
            ((TextView) holder.getView(R.id.tv_coupon_discount_big)).setText(item.getValue().substring(0, 1));
        }
        // 优惠状态 1-未使用 2-已使用 3-已过期
        switch (status) {
            // Unused: every coupon view is set selected, which is the only thing setting these
            // views apart from statuses 2 and 3. The badge is hidden, the active arrow is used and
            // the divider is blue.
            case "1":  // 未使用
                ((LinearLayout) holder.getView(R.id.coupon_border_shape)).setSelected(true);
                ((FrameLayout) holder.getView(R.id.container_money_coupon)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_coupon_amount)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_coupon_amount_small)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_coupon_title)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_coupon_detail)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_coupon_time)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_coupon_discount_small)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_coupon_dallor)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_coupon_discount_big)).setSelected(true);
                ((TextView) holder.getView(R.id.tv_rule_content_simple)).setSelected(true);
                // 隐藏右上角图标
                ((ImageView) holder.getView(R.id.iv_coupon_useful)).setVisibility(View.INVISIBLE);
                ((ImageView) holder.getView(R.id.iv_coupon_detail)).setBackgroundResource(R.mipmap.user_coupon_detail_arrow);
                // 分隔线设置颜色
                holder.getView(R.id.coupon_split_line).setBackgroundColor(mContext.getResources().getColor(R.color.blue_7cc2ff));
                // Without this break, control would fall into case "2" and undo the selected state
                // just set.
                break;
            // Used: the same views are deselected as in case "1", and the badge is shown with the
            // used icon. The inactive arrow and grey divider are shared with case "3".
            case "2":  // 已使用
                ((LinearLayout) holder.getView(R.id.coupon_border_shape)).setSelected(false);
                ((FrameLayout) holder.getView(R.id.container_money_coupon)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_amount)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_amount_small)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_title)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_detail)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_time)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_discount_small)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_discount_big)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_dallor)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_rule_content_simple)).setSelected(false);
                // 显示右上角图标-已使用
                ((ImageView) holder.getView(R.id.iv_coupon_useful)).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.iv_coupon_useful)).setBackgroundResource(R.mipmap.promotion_icon_coupon_used);
                ((ImageView) holder.getView(R.id.iv_coupon_detail)).setBackgroundResource(R.mipmap.user_coupon_useless_detail_arrow);
                // 分隔线设置颜色
                holder.getView(R.id.coupon_split_line).setBackgroundColor(mContext.getResources().getColor(R.color.gray_c7c7c7));
                // Ends the used branch before the expired badge would replace the used icon.
                break;
            // Expired: the same as case "2" except for the badge image.
            case "3":  // 已过期
                ((LinearLayout) holder.getView(R.id.coupon_border_shape)).setSelected(false);
                ((FrameLayout) holder.getView(R.id.container_money_coupon)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_amount)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_amount_small)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_title)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_detail)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_time)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_discount_small)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_discount_big)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_coupon_dallor)).setSelected(false);
                ((TextView) holder.getView(R.id.tv_rule_content_simple)).setSelected(false);
                // 显示右上角图标-已过期
                ((ImageView) holder.getView(R.id.iv_coupon_useful)).setVisibility(View.VISIBLE);
                ((ImageView) holder.getView(R.id.iv_coupon_useful)).setBackgroundResource(R.mipmap.promotion_icon_coupon_over_time);
                ((ImageView) holder.getView(R.id.iv_coupon_detail)).setBackgroundResource(R.mipmap.user_coupon_useless_detail_arrow);
                // 分隔线设置颜色
                holder.getView(R.id.coupon_split_line).setBackgroundColor(mContext.getResources().getColor(R.color.gray_c7c7c7));
                // Ends the expired branch.
                break;
            // Any other status string leaves selection, badge, arrow and divider untouched. The
            // title, validity and rule text below are still set for every status.
            default:
                break;
        }
        // 优惠活动名称
        ((TextView) holder.getView(R.id.tv_coupon_title)).setText(item.getEvent_name());
        // 有效期
        ((TextView) holder.getView(R.id.tv_coupon_time)).setText(
                mContext.getString(R.string.valid_time) + item.getOverdue_time());
        // 优惠券规则简述文本
        String rule_content_simple = item.getRule_content_simple();
        ((TextView) holder.getView(R.id.tv_rule_content_simple)).setText(rule_content_simple);
    }
}
