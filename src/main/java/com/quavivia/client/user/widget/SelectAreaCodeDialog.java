/*
 * Shows the given area codes as a white list in a dialog, one label per PhoneDto in list order.
 * Because of that order, the position a tap reports indexes the given list directly. The click
 * listener can come through the constructor or later, and reaches the list either way.
 */
package com.quavivia.client.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quavivia.client.dto.PhoneDto;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of the telephone area codes to choose from; a tap goes to the OnItemClickListener with
 * the position in the given list.
 */
public class SelectAreaCodeDialog extends Dialog {

	private final List<PhoneDto> mPhoneDtos;
	private AdapterView.OnItemClickListener mOnItemClickListener;
	private ListView mListView;

	public SelectAreaCodeDialog(Activity activity, List<PhoneDto> phoneDtos) {
		this(activity, null, phoneDtos);
	}

	public SelectAreaCodeDialog(Activity activity, AdapterView.OnItemClickListener listener, List<PhoneDto> phoneDtos) {
		super(activity);
		mOnItemClickListener = listener;
		mPhoneDtos = phoneDtos;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content is set here, after any requestWindowFeature of the caller.
		List<String> codes = new ArrayList<String>();
		// A null list gives an empty dialog rather than a failure.
		if (mPhoneDtos != null) {
			for (PhoneDto dto : mPhoneDtos) {
				// The label is getCode alone when getCn_name is null; otherwise it is the name,
				// two spaces and the code, so a name N and a code 86 give "N  86".
				codes.add(dto.getCn_name() == null ? dto.getCode() : dto.getCn_name() + "  " + dto.getCode());
			}
		}
		mListView = new ListView(getContext());
		mListView.setBackgroundColor(0xFFFFFFFF);
		mListView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, codes));
		mListView.setOnItemClickListener(mOnItemClickListener);
		setContentView(mListView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
		// Before onCreate there is no list yet, so the listener is only stored and onCreate
		// attaches it.
		if (mListView != null) {
			mListView.setOnItemClickListener(listener);
		}
	}
}
