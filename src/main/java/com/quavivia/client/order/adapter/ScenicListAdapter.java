/*
 * Adapts a caller-supplied list of ScenicListDto entries to rows showing a name, two service
 * badges, a starting price and a background image loaded from a URL. The list is held by
 * reference, so changes the caller makes to it show after the next notifyDataSetChanged.
 */
package com.quavivia.client.order.adapter;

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
import com.quavivia.client.common.beans.ScenicListDto;

import java.util.List;

public class ScenicListAdapter extends BaseAdapter {

    private AQuery aQuery;
    private List<ScenicListDto> list;

    public ScenicListAdapter(Context context, List<ScenicListDto> list) {
        this.aQuery = new AQuery(context);
        this.list = list;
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

        // Reuses or inflates scenic_list_item, and recycle scopes the lookups below to this row.
        convertView = aQuery.inflate(convertView, R.layout.scenic_list_item, parent);
        aQuery.recycle(convertView);

        ScenicListDto dto = list.get(position);
        aQuery.id(R.id.scenic_item_name).text(dto.getName());


        // A badge is hidden only for the exact text "0". Any other value, null included, shows it.
        if (!"0".equals(dto.getSingle_service())) {
            aQuery.id(R.id.scenic_item_dancheng).visibility(View.VISIBLE);
        } else {
            aQuery.id(R.id.scenic_item_dancheng).visibility(View.GONE);
        }

        if (!"0".equals(dto.getDouble_service())) {
            aQuery.id(R.id.scenic_item_wangfan).visibility(View.VISIBLE);
        } else {
            aQuery.id(R.id.scenic_item_wangfan).visibility(View.GONE);
        }

        // The minimum price is placed between a fixed currency prefix and a fixed suffix.
        aQuery.id(R.id.scenic_item_money).text("￥" + dto.getMin_money() + "起");
        //加载图片
        aQuery.id(R.id.scenic_item_background).image(dto.getImage(), true, true, 0, R.mipmap.bg_scenic_item, new BitmapAjaxCallback() {
            // Uses memory and file caching, with a target width of 0 and a fallback image. This
            // override sets the bitmap only when one was returned.
            @Override
            public void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
                if (bm != null) {
                    iv.setImageBitmap(bm);
                }
            }
        });

        return convertView;
    }
}
