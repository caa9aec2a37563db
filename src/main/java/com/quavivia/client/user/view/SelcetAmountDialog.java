/*
 * AlertDialog that lists amount strings in lv_amount and has a cancel text that dismisses it. The
 * constructor only stores the context, the list and the item listener. onCreate builds the layout,
 * attaches a CommonAdapter over the list and passes row taps straight to the stored listener.
 * lv_amount is assigned only in onCreate, so it is null before the dialog is first shown.
 */
package com.quavivia.client.user.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.adapter.CommonAdapter;
import com.quavivia.client.common.adapter.CommonViewHolder;

import java.util.List;

/**
 * 选择金额的Dialog
 */
public class SelcetAmountDialog extends AlertDialog{

	private Context context;
	private List<String> slecte_amount_list;
	private AdapterView.OnItemClickListener itemClickListener;
	private TextView tv_cancel;
	public ListView lv_amount;

	public SelcetAmountDialog(Context context, List<String> slecte_amount_list, AdapterView.OnItemClickListener itemClickListener) {
		super(context);
		this.context = context;
		this.itemClickListener = itemClickListener;
		this.slecte_amount_list = slecte_amount_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_selecte_amount_dialog);
		lv_amount = (ListView) findViewById(R.id.lv_amount);
		lv_amount.setAdapter(new CommonAdapter<String>(context, R.layout.user_selecte_amount_item, slecte_amount_list) {
			
			@Override
			public int getCount() {
				// A null or empty list still shows one row. For example, with an empty list
				// getCount returns 1, getItem(0) returns "¥100" and convert writes "¥100". super
				// is never called in that case.
				return slecte_amount_list != null && slecte_amount_list.size() > 0 ? super.getCount() : 1;
			}

			@Override
			public String getItem(int position) {
				return slecte_amount_list != null && slecte_amount_list.size() > 0 ? super.getItem(position) : "¥100";
			}

			@Override
			public void convert(CommonViewHolder holder, String model, int position) {
				// Writes from the list by position rather than from model, repeating the same
				// empty check used in getCount and getItem.
				if (slecte_amount_list != null && slecte_amount_list.size() > 0) {
					((TextView) holder.getView(R.id.tv_selecte_amount)).setText("" + slecte_amount_list.get(position));
				} else {
					((TextView) holder.getView(R.id.tv_selecte_amount)).setText("¥100");
				}
			}
		});
		// The listener also receives taps on the fallback row, which arrive as position 0.
		lv_amount.setOnItemClickListener(itemClickListener);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
