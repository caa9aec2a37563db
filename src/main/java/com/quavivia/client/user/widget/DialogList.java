/*
 * Shows a list of strings in a styled dialog and passes each row click to the caller's listener.
 * The constructor stores its arguments and then builds the whole view at once. Because the adapter
 * works on its own list of maps, later changes to the caller's list do not appear.
 */
package com.quavivia.client.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quavivia.client.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogList extends Dialog {
	ListView listView;
	Context context;
	SimpleAdapter simpleAdapter;
	List<String> array;
	AdapterView.OnItemClickListener onItemClickListener;

	/**
	 * 
	 * @param context
	 * @param array
	 *            数组
	 * @param onItemClickListener
	 *            点击事件
	 */
	public DialogList(Context context, List<String> array,
			AdapterView.OnItemClickListener onItemClickListener) {
		super(context, R.style.Dialog);
		this.array = array;
		this.context = context;
		this.onItemClickListener = onItemClickListener;
		init();
	}

	/**
	 * Each string is wrapped in a one-entry map under key tv, which the adapter binds to the tv
	 * text view in each row layout. An empty list gives a dialog with no rows.
	 */
	private void init() {
		setContentView(R.layout.dialog_list);
		List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.size(); i++) {
			Map<String, Object> listem = new HashMap<String, Object>();
			listem.put("tv", array.get(i));
			listems.add(listem);
		}
		simpleAdapter = new SimpleAdapter(context, listems,
				R.layout.item_dialog_list, new String[] { "tv" },
				new int[] { R.id.tv });

		listView = (ListView) findViewById(R.id.lv);
		listView.setOnItemClickListener(onItemClickListener);
		listView.setAdapter(simpleAdapter);
	}

}
