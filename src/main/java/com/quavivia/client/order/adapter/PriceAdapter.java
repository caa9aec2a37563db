/*
 * Lists price segments for time-based or distance-based charges, each showing its time window and
 * a per-unit price. Prices are stored in hundredths, divided by 100 and formatted with at most one
 * decimal. The result goes into a per-minute or per-kilometre string resource, chosen once at
 * construction.
 */
package com.quavivia.client.order.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.ExceedDetail;
import com.quavivia.client.order.utils.AMapUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PriceAdapter extends BaseAdapter {

	/**
	 * #0.# keeps at least one integer digit and at most one decimal, dropping a trailing zero: 3.0
	 * shows as "3" and 2.5 as "2.5".
	 */
	private final DecimalFormat baseDF = new DecimalFormat("#0.#");
	private List<ExceedDetail> listExceedDetails = null;
	private AQuery aq;
	private boolean isTime = false;

	public PriceAdapter(Context context, List<ExceedDetail> list, boolean isTime) {
		aq = new AQuery(context);
		this.isTime = isTime;
		listExceedDetails = new ArrayList<ExceedDetail>();
		// Copies the given entries, so later changes to the caller's list do not affect the
		// adapter.
		listExceedDetails.addAll(list);
	}

	@Override
	public int getCount() {
		return listExceedDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return listExceedDetails.get(position);
	}

	/**
	 * Appends to the adapter's copy without notifying the view.
	 */
	public void addExceedDetails(List<ExceedDetail> list) {
		listExceedDetails.addAll(list);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup list) {
		convertView = aq.inflate(convertView, R.layout.exceed_time_item, list);
		aq.recycle(convertView);
		final ExceedDetail exceedDetail = listExceedDetails.get(position);
		String strTime = "";
		// If either the start or the end time is missing, the segment gets a fixed default label
		// instead of a range.
		if(TextUtils.isEmpty(exceedDetail.getStart_time()) || TextUtils.isEmpty(exceedDetail.getEnd_time())) {
			strTime = "普通时段";
		} else {
			strTime = String.format("%s-%s", exceedDetail.getStart_time(), exceedDetail.getEnd_time());
		}
		String strShow;
		if(isTime) {
			// Example: price "250" becomes 2.5 and is placed in the per-minute string, while "300"
			// becomes "3".
			strShow = String.format(aq.getContext().getString(R.string.per_minute), baseDF.format(AMapUtil.getFloat(exceedDetail.getPrice()) / 100.0F));
		} else {
			strShow = String.format(aq.getContext().getString(R.string.per_kilometre), baseDF.format(AMapUtil.getFloat(exceedDetail.getPrice()) / 100.0F));
		}
		// Html.fromHtml renders any markup the resource string carries.
		aq.id(R.id.exceed_price).text(Html.fromHtml(strShow));
		aq.id(R.id.exceed_time).text(strTime);
		
		return convertView;
	}
}
