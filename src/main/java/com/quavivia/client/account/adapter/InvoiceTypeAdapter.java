/*
 * Feeds wheel items from a list of strings, reusing the parent's text-item layout. getItem
 * rewrites each row's text view from invoiceList at the same index.
 */
package com.quavivia.client.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.order.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class InvoiceTypeAdapter extends AbstractWheelTextAdapter{

	private List<String> invoiceList;
	
	protected InvoiceTypeAdapter(Context context) {
		// The text resource id is passed as 0 here and then set to R.id.text_wheel on the next
		// line.
		super(context, R.layout.wheel_text_item, 0);
		invoiceList = new ArrayList<String>();
		setItemTextResource(R.id.text_wheel);
	}
	
    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // The parent creates or reuses the view, then the text is overwritten from invoiceList, so
        // the index must be below getItemsCount.
        View view = super.getItem(index, cachedView, parent);
        TextView WheelText = (TextView) view.findViewById(R.id.text_wheel);
        WheelText.setText(invoiceList.get(index));
        return view;
    }

	@Override
	public int getItemsCount() {
		return invoiceList.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		return invoiceList.get(index);
	}


	
}
