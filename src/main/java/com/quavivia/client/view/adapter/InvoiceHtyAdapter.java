/*
 * Fills the shared old_history_item row with one invoice record each. Title, time and amount are
 * copied as text, and the numeric status is turned into a localized label.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;
import com.quavivia.client.account.beans.InvoiceHistoryDto;

import java.util.List;

/**
 * 开票历史适配器（抬头、时间、金额、状态）
 */
public class InvoiceHtyAdapter extends CommonAdapter<InvoiceHistoryDto> {

	public InvoiceHtyAdapter(Context context, List<InvoiceHistoryDto> list) {
		super(context, R.layout.old_history_item, list);
	}

	@Override
	public void convert(CommonViewHolder holder, InvoiceHistoryDto dto, int position) {
		holder.<TextView>getView(R.id.tv_title).setText(String.valueOf(dto.getTitle()));
		holder.<TextView>getView(R.id.tv_time).setText(String.valueOf(dto.getUpdated_at()));
		holder.<TextView>getView(R.id.tv_amount).setText(String.valueOf(dto.getAmount()));
		TextView status = holder.getView(R.id.tv_status);
		// The status is compared as text, so a value of 1 and a value of "1" both map to
		// invoice_status_2. Only "0", "1" and "2" have labels. Any other value, such as "5" or
		// null, is shown raw as "5" or "null".
		if ("0".equals(String.valueOf(dto.getStatus()))) {
			status.setText(mContext.getString(R.string.invoice_status_1));
		} else if ("1".equals(String.valueOf(dto.getStatus()))) {
			status.setText(mContext.getString(R.string.invoice_status_2));
		} else if ("2".equals(String.valueOf(dto.getStatus()))) {
			status.setText(mContext.getString(R.string.invoice_status_3));
		} else {
			status.setText(String.valueOf(dto.getStatus()));
		}
	}
}
