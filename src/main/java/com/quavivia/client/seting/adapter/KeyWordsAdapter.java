/*
 * Binds a list of KeyWordsAddDto, held by reference, to rows. Rows are reused through a ViewHolder
 * stored as each view's tag. The caller changes the list's contents and calls notifyDataSetChanged
 * to refresh, and a null list shows no rows.
 */
package com.quavivia.client.seting.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.seting.beans.KeyWordsAddDto;

import java.util.List;

/**
 * The rows of the address search: the place's name over its district or street.
 */
public class KeyWordsAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final List<KeyWordsAddDto> mList;

	public KeyWordsAdapter(Activity activity, List<KeyWordsAddDto> list) {
		mInflater = LayoutInflater.from(activity);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem is then never asked for a position.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public KeyWordsAddDto getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, so ids are not stable when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// attachToRoot is false because the list view adds the returned row itself; the parent
			// is passed only for layout params.
			convertView = mInflater.inflate(R.layout.keywords_address_item, parent, false);
			holder = new ViewHolder();
			holder.address = (TextView) convertView.findViewById(R.id.tv_keywords_address);
			holder.distract = (TextView) convertView.findViewById(R.id.tv_keywords_distract);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById runs once per inflated
			// row, not once per bind.
			holder = (ViewHolder) convertView.getTag();
		}
		KeyWordsAddDto dto = getItem(position);
		holder.address.setText(dto.getAddress());
		holder.distract.setText(dto.getDistract());
		return convertView;
	}

	private static class ViewHolder {
		TextView address;
		TextView distract;
	}
}
