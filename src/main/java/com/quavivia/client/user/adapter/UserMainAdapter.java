/*
 * Builds the account menu: eight fixed entries with ids 1 to 8, plus an optional entry 9 that is
 * added or removed through showCharismaPlanItem and hideCharismaPlanItem. Each row shows text, an
 * icon and a count badge that appears only when the count is neither "" nor "0". Entry 5 draws its
 * count as gray text with no badge background. getItemId returns each entry's own id rather than
 * its position.
 */
package com.quavivia.client.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.UserMainItem;

import java.util.ArrayList;
import java.util.List;

public class UserMainAdapter extends BaseAdapter {

	private List<UserMainItem> mItems = new ArrayList<>();
	 private AQuery aQy;
	/**
	 * A single instance is kept so that the same object is added, checked for and removed.
	 */
	private final UserMainItem charismaPlanItem;
	
	public UserMainAdapter(Context ctx){
		this.aQy=new AQuery(ctx);
		// Every count starts as "", so all badges start hidden until counts are set on the items.
		mItems.add(new UserMainItem(1L,R.mipmap.account_icon_order,R.string.myorder,""));
		mItems.add(new UserMainItem(2L,R.mipmap.account_icon_invoice,R.string.myinvoice,""));
		mItems.add(new UserMainItem(3L,R.mipmap.account_icon_address,R.string.common_address,""));
		mItems.add(new UserMainItem(4L,R.mipmap.heart,R.string.my_prefence,""));
		mItems.add(new UserMainItem(5L,R.mipmap.account_icon_driver,R.string.driver_collection,""));
		mItems.add(new UserMainItem(6L,R.mipmap.account_icon_friends,R.string.friends,""));
		mItems.add(new UserMainItem(7L,R.mipmap.user_info_client_service,R.string.client_service_center,""));
		mItems.add(new UserMainItem(8L,R.mipmap.account_icon_feedback,R.string.feedback,""));
		charismaPlanItem = new UserMainItem(9L,R.mipmap.user_main_charisma_plan,R.string.charisma_plan,"");
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public UserMainItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null){
        	convertView = aQy.inflate(null,R.layout.user_act_usermain_item,parent);
        }
        // recycle points the shared AQuery at this row so the following lookups hit its views.
        aQy.recycle(convertView);
		UserMainItem item = getItem(position);
	
		aQy.id(R.id.item_text).text(item.getText());
		aQy.id(R.id.item_icon).image(item.getIcon());
	
		// Example: a count of "3" shows the badge with the text 3, while "" or "0" hides it. The
		// count must not be null.
		if(!item.getCount().equals("")&&!item.getCount().equals("0")){
			aQy.id(R.id.layout_count).visible();
			aQy.id(R.id.tv_count).text(item.getCount());
		}else{
			aQy.id(R.id.layout_count).gone();
		}
		
		// 收藏司机一项的计数不使用角标背景
		if(item.getId()==5L){
			// Both styles are set on every bind because a reused row may carry the other entry's
			// background and text colour.
			aQy.id(R.id.layout_count).background(0);
			aQy.id(R.id.tv_count).textColorId(R.color.text_gray);
		}else{
			aQy.id(R.id.layout_count).background(R.drawable.bg_order_notice);
			aQy.id(R.id.tv_count).textColorId(R.color.white);
		}
		
		return convertView;
	}
	
	public void showCharismaPlanItem(){
		// The contains check stops repeated calls from adding entry 9 twice.
		if(!mItems.contains(charismaPlanItem)){
			mItems.add(charismaPlanItem);
			notifyDataSetChanged();
		}
	}
	
	public void hideCharismaPlanItem(){
		// Removing an entry that is not in the list changes nothing, but the list is still told to
		// redraw.
		mItems.remove(charismaPlanItem);
		notifyDataSetChanged();
	}

}
