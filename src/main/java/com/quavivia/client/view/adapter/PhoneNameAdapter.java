/*
 * Gives contact-name suggestions for an autocomplete field. ArrayFilter runs on the filter thread
 * and builds the matching names from the parallel names and acronyms lists. publishResults then
 * swaps that list into results, and getView shows each name with the phone number found in
 * contacts.
 */
package com.quavivia.client.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 联系人自动完成适配器：按姓名包含或拼音首字母（sortKey）前缀匹配，候选项为姓名
 */
public class PhoneNameAdapter<T> extends BaseAdapter implements Filterable {

	private final LayoutInflater inflater;
	private final int resource;
	/**
	 * Each map is expected to hold "name" and "phoneNum" entries. getView reads this list only to
	 * find phone numbers, never to decide matches.
	 */
	private final List<HashMap<String, String>> contacts;
	private final List<String> names;
	/**
	 * This list runs parallel to names by index, so acronyms.get(i) belongs to names.get(i). If it
	 * is shorter, the later names can still match by name but never by acronym.
	 */
	private final List<String> acronyms;
	/**
	 * The current suggestions. It starts empty and is replaced as a whole on each filter result,
	 * so getCount is 0 before the first filtering.
	 */
	private List<String> results = new ArrayList<String>();
	private ArrayFilter filter;

	public PhoneNameAdapter(Context context, int resource,
			List<HashMap<String, String>> contacts, List<String> names, List<String> acronyms) {
		this.inflater = LayoutInflater.from(context);
		this.resource = resource;
		this.contacts = contacts;
		this.names = names;
		this.acronyms = acronyms;
	}

	@Override
	public int getCount() {
		return results.size();
	}

	@Override
	public Object getItem(int position) {
		return results.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(resource, parent, false);
		}
		String name = results.get(position);
		String phone = "";
		// This is a linear scan that stops at the first contact whose "name" equals the shown
		// name. If two contacts share a name, the first one's phone is shown. With no match, the
		// second line stays empty.
		for (HashMap<String, String> c : contacts) {
			if (name.equals(c.get("name"))) {
				phone = c.get("phoneNum");
				break;
			}
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(phone);
		return convertView;
	}

	@Override
	public Filter getFilter() {
		// The filter is created on first use and then reused for all later requests.
		if (filter == null) {
			filter = new ArrayFilter();
		}
		return filter;
	}

	private class ArrayFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults filterResults = new FilterResults();
			List<String> matched = new ArrayList<String>();
			// A null or empty prefix produces no matches, so clearing the input empties the
			// suggestions.
			if (prefix != null && prefix.length() > 0) {
				String p = prefix.toString().toLowerCase(Locale.getDefault());
				for (int i = 0; i < names.size(); i++) {
					String name = names.get(i);
					String acronym = i < acronyms.size() ? acronyms.get(i) : null;
					// The name matches if the prefix appears anywhere in it, ignoring case. For
					// example, "li" matches "Zhang Li". The acronym is only tried when the name
					// misses. It has its spaces removed and must start with the prefix, so acronym
					// "z l" becomes "zl" and matches the prefix "zl" or "z".
					boolean hit = name != null && name.toLowerCase(Locale.getDefault()).contains(p);
					if (!hit && acronym != null) {
						hit = acronym.toLowerCase(Locale.getDefault()).replace(" ", "").startsWith(p);
					}
					// A null name is never added, even if its acronym matched.
					if (hit && name != null) {
						matched.add(name);
					}
				}
			}
			filterResults.values = matched;
			filterResults.count = matched.size();
			return filterResults;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults filterResults) {
			// If the results are missing, an empty list is used so getCount cannot throw.
			results = filterResults.values == null ? new ArrayList<String>()
					: (List<String>) filterResults.values;
			// Non-empty results trigger a normal refresh. An empty result invalidates the data
			// set, which lets the dropdown close.
			if (filterResults.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
