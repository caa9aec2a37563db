package com.quavivia.client.order.callback;

import com.quavivia.client.order.beans.RecommendAddressDto;

/**
 * 地址回调
 */
public interface SelectRecommendAddressListener {
	/**
	 * 选择地址后的回调
	 * 
	 * @param address
	 */
	void onSelectRecommendAddress(RecommendAddressDto address);
}
