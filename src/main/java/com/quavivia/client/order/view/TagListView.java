/*
 * Turns a list of Tag into TagView children with 5dp margins, checking each whose type is 1, and
 * makes itself each view's click handler. A click toggles the view and then calls the
 * checked-changed listener before the click listener, both with the view and its Tag.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A FlowLayout with one TagView per Tag, checked when the tag's type is 1. A tap toggles the view,
 * tells the OnTagCheckedChangedListener and then the OnTagClickListener.
 */
public class TagListView extends FlowLayout implements View.OnClickListener {

	private OnTagClickListener mOnTagClickListener;
	private OnTagCheckedChangedListener mOnTagCheckedChangedListener;

	public interface OnTagClickListener {
		void onTagClick(TagView view, Tag tag);
	}

	public interface OnTagCheckedChangedListener {
		void onTagCheckedChanged(TagView view, Tag tag);
	}

	public TagListView(Context context) {
		super(context);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		mOnTagClickListener = listener;
	}

	public void setOnTagCheckedChangedListener(OnTagCheckedChangedListener listener) {
		mOnTagCheckedChangedListener = listener;
	}

	/** Shows the given tags in place of the ones shown. */
	public void setTags(List<? extends Tag> tags) {
		// The loop runs over a copy taken before the old views are removed.
		List<Tag> copy = new ArrayList<Tag>(tags);
		removeAllViews();
		for (Tag tag : copy) {
			addTag(tag);
		}
	}

	private void addTag(Tag tag) {
		TagView tagView = new TagView(getContext());
		tagView.setText(tag.getTitle());
		tagView.setTag(tag);
		tagView.setChecked(tag.getType() == 1);
		tagView.setOnClickListener(this);
		// 5dp in pixels: 10 at density 2, truncated on fractions, e.g. 7 at density 1.5.
		int margin = (int) (5 * getResources().getDisplayMetrics().density);
		MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(margin, margin, margin, margin);
		addView(tagView, lp);
	}

	@Override
	public void onClick(View v) {
		if (v instanceof TagView) {
			TagView tagView = (TagView) v;
			// The Tag was attached by addTag() through setTag().
			Tag tag = (Tag) v.getTag();
			// Toggled before the listeners run, so isChecked() already gives the new state; the
			// Tag's type is left as it is.
			tagView.toggle();
			if (mOnTagCheckedChangedListener != null) {
				mOnTagCheckedChangedListener.onTagCheckedChanged(tagView, tag);
			}
			if (mOnTagClickListener != null) {
				mOnTagClickListener.onTagClick(tagView, tag);
			}
		}
	}
}
