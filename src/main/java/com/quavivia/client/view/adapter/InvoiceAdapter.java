/*
 * Shows each invoice type's name in a one-text-view row, reusing recycled rows, and returns the
 * InvoiceTypeDto itself from getItem so a click handler can read the chosen type.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceTypeDto;

import java.util.List;

/**
 * 发票类型适配器
 *
 */
public class InvoiceAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as passed and read on every call, so later changes to it appear
     * once the view is refreshed.
     */
    private List<InvoiceTypeDto> invoiceTypeList;
    private LayoutInflater inflater;

    public InvoiceAdapter(Context context, List<InvoiceTypeDto> invoiceTypeList) {
        this.invoiceTypeList = invoiceTypeList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return invoiceTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry itself rather than its position, so a selection can be cast straight
        // to InvoiceTypeDto.
        return invoiceTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing row is inflated. The name is reset on every call, so a recycled row shows
        // the current entry.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.invoice_type_item, null);
        }
        TextView invoiceName = (TextView) convertView.findViewById(R.id.invoiceName);
        invoiceName.setText(invoiceTypeList.get(position).getInvoiceName());
        return convertView;
    }
}
