/*
 * Shows messages with a title, description, creation time, a thumbnail loaded with a loading
 * placeholder, and a red dot for unread ones. One AQuery built from the context is rebound to each
 * row through recycle before its lookups. The point_message field is overwritten on every getView,
 * so it only ever holds the dot of the last row bound.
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
import com.quavivia.client.user.beans.MessageDto;

import java.util.ArrayList;

/**
 * 消息列表适配器
 * 
 */

public class MessageAdapter extends BaseAdapter {

	private AQuery aQuery;


	ImageView point_message;

	private ArrayList<MessageDto> list = new ArrayList<MessageDto>();

	public MessageAdapter(Context context, ArrayList<MessageDto> list) {


		aQuery = new AQuery(context);
		this.list= list;

	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public MessageDto getItem(int position) {

		return list.get(position);

	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// inflate reuses convertView when possible, and recycle makes the following id() calls
		// search this row.
		convertView = aQuery.inflate(convertView, R.layout.message_list_item, parent);

		aQuery.recycle(convertView);

		MessageDto mess = list.get(position);
		// 消息标题
		aQuery.id(R.id.tv_title_message).text(mess.getTitle());
		// 消息内容
		aQuery.id(R.id.tv_content_message).text( mess.getDescribe());
		// 消息时间
		aQuery.id(R.id.tv_time_message).text( mess.getCreated_at());

		//消息缩略图
		aQuery.id(R.id.img_message).image(list.get(position).getImage(),true,true,0,R.mipmap.img_loading,new BitmapAjaxCallback(){


			@Override
			protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
				// Only a loaded bitmap replaces the image; otherwise the view keeps what it
				// already shows.
				if(bm!=null){
					iv.setImageBitmap(bm);
				}
			}
		});

		//消息未读状态展示

		point_message = aQuery.id(R.id.image_red_point_message).getImageView();
		// A read_status of "0" shows the unread dot, and any other string hides it. equals is
		// called on the status, so it must not be null.
		if(list.get(position).getRead_status().equals("0")){

			point_message.setVisibility(View.VISIBLE);

		}else {
			point_message.setVisibility(View.GONE);
		}



		return convertView;
	}


}
