/*
 * Shows the invited friends that are loaded page by page. addList appends each page to dataList,
 * and showNoMoreView or hideNoMoreView adds or removes one footer row after the data. Rows are
 * reused through a holder whose AQuery is bound to the row view. Because one row view can serve as
 * either a footer or a friend, each branch of getView sets the visibility of every element it
 * touches. getItem and getItemId return null and 0, so callers read entries through getList.
 */
package com.quavivia.client.user.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.InviteListItemDto;
import com.quavivia.client.utils.SomeLimit;

import java.util.ArrayList;
import java.util.List;

public class InviteListAdapter extends BaseAdapter {
    private List<InviteListItemDto> dataList = new ArrayList<>();
    private Context context;
    /**
     * Either 0 or 1, added to getCount so the footer occupies the position just after the last
     * data row.
     */
    private int noMoreViewCount;

    public InviteListAdapter(Context context) {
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
            convertView = View.inflate(context, R.layout.item_invite_list, null);
            holder.aQuery = new AQuery(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InviteListViewHolder) convertView.getTag();
        }

        // Example: 5 friends with the footer on gives getCount 6, and position 5 takes this
        // branch. With the footer off, no position reaches dataList.size().
        if (position == dataList.size() && noMoreViewCount == 1) {
            //显示 数据加载完成
            holder.aQuery.id(R.id.name).gone();
            holder.aQuery.id(R.id.time).gone();
            holder.aQuery.id(R.id.avatar).gone();
            holder.aQuery.id(R.id.no_more_tips).visible();
            // An empty list with the footer on shows the "no successful invites" text instead of
            // the end-of-list text.
            if (getRealDataCount() == 0) {
                holder.aQuery.id(R.id.no_more_tips).text(context.getString(R.string.did_not_invite_successful_friends));
            } else {
                holder.aQuery.id(R.id.no_more_tips).text(context.getString(R.string.no_more_inviting_friends));
            }
        } else {
            // A reused footer row has avatar, name and time hidden, so the data branch must make
            // each one visible again.
            holder.aQuery.id(R.id.avatar).visible();
            holder.aQuery.id(R.id.no_more_tips).gone();
            holder.aQuery.id(R.id.name).visible().text(dataList.get(position).getReal_name());
            holder.aQuery.id(R.id.time).visible().text(dataList.get(position).getFirst_login_time());
            // An empty avatar skips the network load and shows the local placeholder. On a load,
            // the callback only sets a bitmap when one arrives.
            if (!SomeLimit.isNull(dataList.get(position).getAvatar())) {
                holder.aQuery.id(R.id.avatar).image(dataList.get(position).getAvatar(), true, true, 0, R.mipmap.user_avatar, new BitmapAjaxCallback() {
                    @Override
                    protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                        if (bm != null) {
                            iv.setImageBitmap(bm);
                        }
                    }
                });
            } else {
                holder.aQuery.id(R.id.avatar).image(R.mipmap.user_avatar);
            }
        }
        return convertView;
    }

    /**
     * Neither toggle nor addList calls notifyDataSetChanged, so the caller must do it for the list
     * to redraw.
     */
    public void showNoMoreView() {
        noMoreViewCount = 1;
    }

    public void hideNoMoreView() {
        noMoreViewCount = 0;
    }


    public void addList(List<InviteListItemDto> list) {
        dataList.addAll(list);
    }

    /**
     * Returns the adapter's own list, so changes made through it change the rows.
     */
    public List<InviteListItemDto> getList() {
        return dataList;
    }

    public int getRealDataCount() {
        return dataList.size();
    }

    class InviteListViewHolder {
        AQuery aQuery;
    }
}
