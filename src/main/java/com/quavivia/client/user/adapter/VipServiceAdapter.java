/*
 * A list adapter for membership benefits. Each row shows a name and, when a match exists, an icon
 * for the current grade loaded through AQuery. setData supplies the benefits keyed by position,
 * the full list and the grade id. The row count comes separately from setCount and applies only
 * while the list is non-empty.
 */
package com.quavivia.client.user.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import client.xfzd.com.freamworklibs.util.BitmapUtil;

import com.androidquery.AQuery;
import com.androidquery.callback.ImageOptions;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.Membership;

import java.util.List;

public class VipServiceAdapter extends BaseAdapter {

    private Context context;
    private List<Membership> memberships;

    private SparseArray<Membership> membershipsById;//会员权益集合
    private String gradeId;
    private AQuery query;

    /**会员权益个数*/
    private int count;
    public void setCount(int count){
        this.count = count;
    }

    public VipServiceAdapter(Context context, AQuery query) {
        this.context = context;
        this.query = query;
    }

    @Override
    public int getCount() {
        // Returns zero until setData gives a non-empty list, and setCount's value after that.
        // Every position below that count needs an entry in membershipsById, because getView reads
        // its name directly.
        return (memberships != null && memberships.size() > 0) ? count : 0;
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

        // Inflates a new row on every call without reusing convertView.
        View view = View.inflate(context, R.layout.item_vip_service, null);

        Membership membership = membershipsById.get(position);
        TextView tvName = (TextView) view.findViewById(R.id.tv_service_name);
        ImageView ivIcon = (ImageView)view.findViewById(R.id.iv_service_icon);
        tvName.setText(membershipsById.get(position).getName());

        // Uses image options with vip_permit_icon as their image resource.
        ImageOptions imageOptions = BitmapUtil.getLoadImageOptionsEx
                (R.mipmap.vip_permit_icon, false);

        if(membership != null && membership.getIcon_level() != null){
            // Uses the first icon_level entry whose grade id equals gradeId. If none matches, no
            // image load starts for the row.
            for(int i = 0; i < membership.getIcon_level().size(); i++){
                if(gradeId.equals(membership.getIcon_level().get(i).getGrade_id())){
                    BitmapUtil.loadImageEx(query.id(ivIcon),
                            membership.getIcon_level().get(i).getIcon(), imageOptions);
                    break;
                }
            }
        }
        return view;
    }


    public void setData(SparseArray<Membership> membershipsById, List<Membership> memberships,
                        String gradeId){
        this.membershipsById = membershipsById;
        this.memberships = memberships;
        this.gradeId = gradeId;
        // Refreshes the list only after all three fields are set, so getView never sees a partial
        // update.
        notifyDataSetChanged();
    }
}
