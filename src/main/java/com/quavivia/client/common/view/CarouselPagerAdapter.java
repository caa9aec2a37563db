/*
 * Feeds a ViewPager with one image page per coupon and lets it page endlessly: getCount reports a
 * huge count when more than one coupon exists, and instantiateItem folds each page position back
 * onto a list index with a modulo. Each page is inflated fresh and loads the coupon image or a
 * placeholder. Clicks report the folded index to an optional listener. destroyItem removes the
 * same view that instantiateItem returned.
 */
package com.quavivia.client.common.view;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import client.xfzd.com.freamworklibs.util.BitmapUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.quavivia.client.R;
import com.quavivia.client.promotion.bean.ActiveCouponDto;

import java.util.List;

public class CarouselPagerAdapter extends PagerAdapter {
	private Context context;
	private List<ActiveCouponDto> carouselList;
	private AQuery aQuery;
	/**
	 * Modulo base for page positions; it is 1 when the list is null or has at most one entry, so
	 * the modulo never divides by zero.
	 */
	private int pagerSize;
	private OnItemClickListener onItemClickListener;
	
	public CarouselPagerAdapter(AQuery aQuery ,Context context, List<ActiveCouponDto> carouselList) {
		this.context = context;
		this.carouselList = carouselList;
		this.aQuery = aQuery;
		
		if(carouselList != null && carouselList.size() > 1){
			pagerSize = carouselList.size();
		}else{
			pagerSize = 1;
		}
	}

	@Override
	public int getCount() {
		if (carouselList != null && carouselList.size() > 1) {
			return Integer.MAX_VALUE;
		}else {
			return 1;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page view itself as the key object.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 coupons, page 7 maps to index 1.
		final int finalNewPosition =  Math.abs(position) % pagerSize;
        View view = View.inflate(context, R.layout.item_advertisement, null);
        ImageView	imgView = (ImageView)view.findViewById(R.id.iv_image) ;
        imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (carouselList != null && carouselList.size() > 0 && carouselList.get(finalNewPosition) != null && carouselList
				.get(finalNewPosition).getImg() != null) {
        	Log.d("ssss", ">>>>>>>>>>>>>>"+finalNewPosition );
        	ImageOptions options = BitmapUtil.getLoadImageOptionsEx(R.mipmap.image_loading,false);
			BitmapUtil.loadImageEx(aQuery.id(imgView), this.carouselList.get(finalNewPosition).getImg(),options);
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemClickListener != null) {
						onItemClickListener.onItemClick(v, finalNewPosition);
					}
				}
			});
		} else {
			// This placeholder path is taken for an empty list or a coupon without an image, and
			// no click listener is set.
			aQuery.id(imgView).image(R.mipmap.banner);
		}

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}
	
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
}
