/*
 * Shows point records that are loaded page by page, each with an amount and a time. addList
 * appends records, and an optional footer row, counted through noMoreViewCount, reports no data or
 * no more data. Rows are reused through a holder holding an AQuery bound to the row view, and each
 * branch switches between the data layout and the footer layout. getItem and getItemId return null
 * and 0.
 */
package com.quavivia.client.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.MemberScoreItemDto;

import java.util.ArrayList;
import java.util.List;

public class MemberScoreAdapter extends BaseAdapter {
    private List<MemberScoreItemDto> dataList = new ArrayList<>();
    private Context context;
    /**
     * Either 0 or 1, set by showNoMoreView or hideNoMoreView; the caller must call
     * notifyDataSetChanged afterwards.
     */
    private int noMoreViewCount;

    public MemberScoreAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return dataList.size() + noMoreViewCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InviteListViewHolder holder;
        if (convertView == null) {
            holder = new InviteListViewHolder();
            convertView = View.inflate(context, R.layout.merber_score_list, null);
            holder.aQuery = new AQuery(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InviteListViewHolder) convertView.getTag();
        }

        // The footer sits at index dataList.size(), for example position 4 when there are 4
        // records.
        if (position == dataList.size() && noMoreViewCount == 1) {
            //显示 没有更多数据
            holder.aQuery.id(R.id.data_layout).gone();
            holder.aQuery.id(R.id.no_more_data_layout).visible();
            // With no records the footer shows only the "no data" text and hides its separator
            // line. Otherwise it shows the line with the "no more data" text.
            if (getRealDataCount() == 0) {
                holder.aQuery.id(R.id.no_data_desc).text(context.getString(R.string.no_data));
                holder.aQuery.id(R.id.no_more_line).gone();
            } else {
                holder.aQuery.id(R.id.no_data_desc).text(context.getString(R.string.no_more_data));
                holder.aQuery.id(R.id.no_more_line).visible();
            }
        } else {
            // Both layouts are reset here because a reused row may last have been drawn as the
            // footer.
            holder.aQuery.id(R.id.data_layout).visible();
            holder.aQuery.id(R.id.no_more_data_layout).gone();
            // The amount is converted to a String before being set so it is shown as its digits.
            holder.aQuery.id(R.id.number).visible().text(String.valueOf(dataList.get(position).getIntegral()));
            holder.aQuery.id(R.id.time).visible().text(dataList.get(position).getIncrease_time());
        }
        return convertView;
    }

    public void showNoMoreView() {
        noMoreViewCount = 1;
    }

    public void hideNoMoreView() {
        noMoreViewCount = 0;
    }


    public void addList(List<MemberScoreItemDto> list) {
        dataList.addAll(list);
    }

    public List<MemberScoreItemDto> getList() {
        return dataList;
    }

    public int getRealDataCount() {
        return dataList.size();
    }

    class InviteListViewHolder {
        AQuery aQuery;
    }
}
