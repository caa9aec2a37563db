/*
 * Shows one row per DGroupList entry, labelled with a fixed string plus the stored company name
 * joined to the group name. A check mark appears on groups flagged as paying. The company is read
 * from ShareFavors under the key "compony" each time a row is bound, so it must already be saved
 * there before the list draws.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.dto.DCompany;
import com.quavivia.client.user.beans.DGroupList;
import com.quavivia.client.utils.ShareFavors;

import java.util.List;

public class UserAmountAdapter extends BaseAdapter {
	private Context mC;
	private List<DGroupList> mList;

	/**
	 * Keeps the caller's list by reference; getCount calls size on it, so it must not be null.
	 */
	public UserAmountAdapter(Context c, List<DGroupList> numberList) {
		mC = c;
		mList = numberList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mC).inflate(R.layout.user_amount_itme, null);
		}
		// Bind on every call so recycled rows show the current item
		TextView qyzh = (TextView) convertView.findViewById(R.id.qiye_name_tv);
		TextView bbm = (TextView) convertView.findViewById(R.id.bumen_name_tv);
		ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
		
		qyzh.setText(mC.getString(R.string.qiyezhanghu1));
		// Read per row rather than once, so a company saved after construction is picked up on the
		// next redraw.
		DCompany company = (DCompany) ShareFavors.getInstance().getObjBySharedPreferences("compony");
		bbm.setText(company.getName()+" "+mList.get(position).getName());
		// Only the value 1 shows the check; every other value hides it, which also clears a check
		// left on a recycled row.
		if (mList.get(position).getIs_pay_group()==1) {
			iv_check.setVisibility(View.VISIBLE);
		} else {
			iv_check.setVisibility(View.GONE);
		}
		return convertView;
	}
}
