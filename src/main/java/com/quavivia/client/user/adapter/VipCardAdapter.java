/*
 * Shows VIP level cards in a ViewPager based on values stored in ShareFavors. An "SVIP" value of
 * "1" gives one special card; otherwise there is one page per entry in cards, with a marker on the
 * page that matches the stored "VIP" level. Each page is inflated when requested and removed in
 * destroyItem.
 */
package com.quavivia.client.user.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavivia.client.R;
import com.quavivia.client.network.utils.ShareFavors;
import com.quavivia.client.user.utils.time.TextUtil;

/**
 * @description: vip卡片的adapter
 */
public class VipCardAdapter extends PagerAdapter {


    private ShareFavors shareFavors;

    private Context context;
    /**
     * 普级vip卡片
     */
    public int[] cards = {
            R.mipmap.vip_level_1,
            R.mipmap.vip_level_2,
            R.mipmap.vip_level_3,
            R.mipmap.vip_level_4};

    /**
     * vip卡片的阴影
     */
    public int[] cardShadows = {
            R.mipmap.shadow_level_1,
            R.mipmap.shadow_level_2,
            R.mipmap.shadow_level_3,
            R.mipmap.shadow_level_4};

    /**
     * VipCardAdapter
     */
    public VipCardAdapter(Context context) {
        this.context = context;
        shareFavors = ShareFavors.getInstance();
    }


    /**
     * 普级vip默认4个，svip一个
     */
    @Override
    public int getCount() {
        // The flag is read on each call. cards and cardShadows are indexed by the same position,
        // so both arrays must stay as long as the count returned here.
        if (shareFavors.get("SVIP").equals("1")) {//判断是否为svip
            return 1;
        } else
            return cards.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = View.inflate(context, R.layout.item_vip_card, null);

        ImageView ivCover = (ImageView) view.findViewById(R.id.image_cover);
        ImageView ivCurrentLevel = (ImageView)view.findViewById(R.id.iv_current_level);
        ImageView ivCardShadow = (ImageView) view.findViewById(R.id.card_shadow);
        //判断是否为svip
        if (shareFavors.get("SVIP").equals("1")) {
            ivCurrentLevel.setVisibility(View.VISIBLE);
            ivCover.setImageDrawable(context.getResources().getDrawable(R.mipmap.vip_level_s));
            ivCardShadow.setBackgroundResource(R.mipmap.shadow_level_s);
        } else {
            String vip = shareFavors.get("VIP");
            // The marker shows only where position plus one equals the stored level. For example,
            // with "VIP" = "3" only page index 2 shows it, and an empty level hides it on every
            // page.
            ivCurrentLevel.setVisibility((TextUtil.isEmpty(vip) || Integer.parseInt(vip) != position + 1)
                    ? View.INVISIBLE : View.VISIBLE);
            ivCover.setImageDrawable(context.getResources().getDrawable(cards[position]));
            ivCardShadow.setBackgroundResource(cardShadows[position]);
        }
        // The page view itself is returned as the key, which isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
