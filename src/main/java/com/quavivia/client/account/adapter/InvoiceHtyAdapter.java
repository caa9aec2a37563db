/*
 * Binds a list of invoice history records to list rows, one row per record, showing a title,
 * creation time, formatted amount and a colored status label. Rows are inflated once, and their
 * four text views are cached in a holder stored as the row's tag, so recycled rows skip the view
 * lookups.
 */
package com.quavivia.client.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.account.beans.InvoiceHistoryDto;

import java.text.DecimalFormat;
import java.util.List;

public class InvoiceHtyAdapter extends BaseAdapter {
    /**
     * Backing records; the adapter reads this list on every call and keeps no copy, so count and
     * rows follow whatever the list holds.
     */
    private List<InvoiceHistoryDto> list;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Holder for the row being bound; it is reassigned on every getView, so it only means
     * something within one call.
     */
    private ViewHolder viewHolder;

    public InvoiceHtyAdapter(Context context, List<InvoiceHistoryDto> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_invoice_hty, null);
            viewHolder.payType = (TextView) convertView.findViewById(R.id.tv_pay_type);
            viewHolder.createdAt = (TextView) convertView.findViewById(R.id.tv_created_at);
            viewHolder.account = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Two fixed decimals with no forced integer digit, so an amount of "12.5" shows as
        // "12.50".
        DecimalFormat df = new DecimalFormat("###.00");
        viewHolder.payType.setText(list.get(position).getTitle());
        viewHolder.createdAt.setText(list.get(position).getCreated_at());
        // The amount string must parse as a number, because Double.valueOf throws otherwise.
        viewHolder.account.setText(df.format(Double.valueOf(list.get(position).getAmount())) + "元");
        // Status must be a numeric string. Only 0, 1 and 2 set the label text and color, so any
        // other value leaves whatever a recycled row last showed.
        switch (Integer.parseInt(list.get(position).getStatus())) {
            case 0:
                viewHolder.status.setText(context.getResources().getString(R.string.invoice_status_1));
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.incoice_type_3));
                break;
            case 1:
                viewHolder.status.setText(context.getResources().getString(R.string.invoice_status_2));
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.incoice_type_1));
                break;
            case 2:
                viewHolder.status.setText(context.getResources().getString(R.string.invoice_status_3));
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.incoice_type_2));
                break;
        }
        return convertView;
    }

    private static class ViewHolder {

        TextView payType;
        TextView createdAt;
        TextView account;
        TextView status;
    }
}
