/*
 * Fragment that shows an order comment and lets the user edit it in a pop-up dialog. onViewCreated
 * binds an AQuery to the inflated view and then calls initView, which needs that binding to find
 * its child views. Tapping comment_text passes the current text into a fresh EditDialogFragment
 * shown under the tag "EditCommentDialog". When the user confirms, the dialog's text is written
 * back into comment_text, which is also where getComment reads from.
 */
package com.quavivia.client.order.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quavivia.client.R;

public class OrderComment extends Fragment {

	private AQuery aQuery;
	private PopupWindow popupWindow;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.order_frgm_comment, container, false);
		EditDialogFragment dialogFragment = new EditDialogFragment();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		aQuery = new AQuery(this.getActivity(), view);
		initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	private void initView() {
		// When this fragment is placed under the container id meeting_order_comment_frgm, the
		// container's height is set to the size_forty_four dimension, converted to pixels.
		if (this.getId() == R.id.meeting_order_comment_frgm) {
			int favo = getActivity().getResources().getDimensionPixelSize(R.dimen.size_forty_four);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) aQuery.id(R.id.container).getView().getLayoutParams();
			lp.height = favo;
		}

		/* 点击事件 */
		aQuery.id(R.id.comment_text).clicked(this, "onOrderUserClick");
	}

	private void initData() {

	}

	/**
	 * 备注 点击事件，弹出编辑框
	 * @param v
	 */
	public void onOrderUserClick(View v) {

		// The cast holds because this handler is only attached to comment_text. The text shown at
		// the moment of the tap becomes the dialog's starting text.
		popAwindow(((TextView) v).getText().toString());

	}

	/**
	 * Returns whatever comment_text shows now, including any text written back by a confirmed
	 * edit.
	 */
	public String getComment() {
		return aQuery.id(R.id.comment_text).getText().toString();
	}

	private void popAwindow(final String textComment) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Any earlier dialog with the same tag is removed in the same transaction that shows the
		// new one, so only one edit dialog is attached at a time.
		Fragment prev = getFragmentManager().findFragmentByTag("EditCommentDialog");
		if (prev != null) {
			ft.remove(prev);
		}
		final EditDialogFragment dialogFragment = new EditDialogFragment();
		dialogFragment.setComment(textComment);
		dialogFragment.setDialogFragmentClick(new EditDialogFragment.DialogFragmentClickImpl() {

			@Override
			public void doPositiveClick() {
				// Reads from the final dialogFragment captured here, so the confirmed text comes
				// from the dialog instance that was just shown.
				aQuery.id(R.id.comment_text).text(dialogFragment.getComment());
			}

			@Override
			public void doNegativeClick() {

			}
		});
		dialogFragment.show(ft, "EditCommentDialog");
	}

}
