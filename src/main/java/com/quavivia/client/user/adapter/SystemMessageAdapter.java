/*
 * Shows system messages, each with a description and a formatted time. A ViewHolder holding the
 * two TextViews is stored as the row's tag, so reused rows skip findViewById. A null list gives
 * zero rows, and getItem and getItemId return null and 0.
 */
package com.quavivia.client.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.user.beans.SystemMessageDto;
import com.quavivia.client.utils.MessageUtils;

import java.util.List;

public class SystemMessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<SystemMessageDto> mDataList;


    public SystemMessageAdapter(Context context, List<SystemMessageDto> dataList) {
        mContext = context;
        mDataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = View.inflate(mContext, R.layout.item_system_message, null);
            holder.tvDesc = (TextView) view.findViewById(R.id.tv_item_system_message_desc);
            holder.tvTime = (TextView) view.findViewById(R.id.tv_item_system_message_time);
            // The holder is stored on the row so a later call with this view can take it back from
            // getTag.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tvDesc.setText(mDataList.get(position).getSystemMessageDesc());
        // The raw time value is passed through MessageUtils.formatTime before it is displayed.
        holder.tvTime.setText(MessageUtils.formatTime(mDataList.get(position)
                .getSystemMessageTime()));

        return view;
    }

    static class ViewHolder {
        public TextView tvDesc;
        public TextView tvTime;
    }
}
