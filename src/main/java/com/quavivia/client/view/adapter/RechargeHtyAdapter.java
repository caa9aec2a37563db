/*
 * Fills the shared old_history_item row with one recharge record each: payment type, creation time
 * and amount. The status field of the layout is hidden.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.user.beans.RechargeHistoryDto;

import java.util.List;

/**
 * 充值历史适配器（充值方式、时间、金额）
 */
public class RechargeHtyAdapter extends CommonAdapter<RechargeHistoryDto> {

	public RechargeHtyAdapter(Context context, List<RechargeHistoryDto> list) {
		super(context, R.layout.old_history_item, list);
	}

	@Override
	public void convert(CommonViewHolder holder, RechargeHistoryDto dto, int position) {
		holder.<TextView>getView(R.id.tv_title).setText(String.valueOf(dto.getPay_type()));
		holder.<TextView>getView(R.id.tv_time).setText(String.valueOf(dto.getCreated_at()));
		holder.<TextView>getView(R.id.tv_amount).setText(String.valueOf(dto.getAmount()));
		// The row layout is shared with invoice history, which uses the status view. Recharge
		// records have no status, so the view is removed from the layout with GONE instead of
		// being left blank.
		holder.getView(R.id.tv_status).setVisibility(View.GONE);
	}
}
