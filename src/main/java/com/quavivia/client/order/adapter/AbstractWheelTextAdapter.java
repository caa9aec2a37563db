/*
 * Turns item indexes into row views for a wheel. getItem builds or reuses a row, finds its
 * TextView, sets the text from the subclass's getItemText and styles it by whether the index
 * equals currentIndex. The row layout and text view id come from the constructor chain, whose
 * shortest form makes each row a plain TextView. Every TextView it fills is remembered in
 * arrayList and exposed through getTestViews. Observers are only stored here; nothing in this
 * class notifies them.
 */
package com.quavivia.client.order.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the wheel adapters: rows are a layout with a TextView (or a plain TextView), filled with
 * getItemText. The row of the current index gets the large text size and colour, the others the
 * small ones; every row's TextView is kept in testViews so a screen can restyle them when the
 * selection moves.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Text view resource: the row itself is the TextView. */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;
	/**
	 * Means no view: getView returns null for it, and as a text id it makes the row itself the
	 * TextView.
	 */
	protected static final int NO_RESOURCE = 0;

	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	/**
	 * Sizes are applied in sp, because getItem uses COMPLEX_UNIT_SP.
	 */
	public static final int DEFAULT_TEXT_SIZE = 18;

	protected Context context;
	protected LayoutInflater inflater;

	protected int itemResourceId;
	protected int itemTextResourceId;
	/**
	 * No constructor here sets this, so it is 0 (NO_RESOURCE) unless a subclass assigns it; with
	 * that value getEmptyItem builds no view.
	 */
	protected int emptyItemResourceId;

	/**
	 * With the default sizes and colours equal, every row looks the same until the long
	 * constructor sets distinct values.
	 */
	private int currentIndex = 0;
	private int maxsize = DEFAULT_TEXT_SIZE;
	private int minsize = DEFAULT_TEXT_SIZE;
	private int maxColor = DEFAULT_TEXT_COLOR;
	private int minColor = DEFAULT_TEXT_COLOR;

	/**
	 * Holds each distinct TextView once and never removes any, so it grows with the number of rows
	 * made.
	 */
	private final ArrayList<View> arrayList = new ArrayList<View>();
	/**
	 * Created on the first registration.
	 */
	private List<DataSetObserver> datasetObservers;

	protected AbstractWheelTextAdapter(Context context) {
		this(context, TEXT_VIEW_ITEM_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource) {
		this(context, itemResource, NO_RESOURCE);
	}

	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
		this.context = context;
		itemResourceId = itemResource;
		itemTextResourceId = itemTextResource;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * @param currentIndex the row drawn with maxsize and maxColor
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
									   int currentIndex, int maxsize, int minsize, int maxColor, int minColor) {
		this(context, itemResource, itemTextResource);
		this.currentIndex = currentIndex;
		this.maxsize = maxsize;
		this.minsize = minsize;
		this.maxColor = maxColor;
		this.minColor = minColor;
	}

	/** The TextViews of the rows made so far. */
	public ArrayList<View> getTestViews() {
		return arrayList;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		if (index >= 0 && index < getItemsCount()) {
			if (convertView == null) {
				// A reused row keeps its view; only a missing one is built from itemResourceId.
				convertView = getView(itemResourceId, parent);
			}
			// Null when the text id is NO_RESOURCE and the row is not itself a TextView; the row
			// is then returned without text.
			TextView textView = getTextView(convertView, itemTextResourceId);
			if (textView != null) {
				// contains keeps a reused row from being listed twice; it is a linear scan using
				// equals.
				if (!arrayList.contains(textView)) {
					arrayList.add(textView);
				}
				CharSequence text = getItemText(index);
				if (text == null) {
					text = "";
				}
				textView.setText(text);
				// The style is set on every call because a reused row may carry the other style;
				// with currentIndex 2, only index 2 gets maxsize and maxColor.
				if (index == currentIndex) {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, maxsize);
					textView.setTextColor(maxColor);
				} else {
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, minsize);
					textView.setTextColor(minColor);
				}
				// Only rows built as plain TextViews are centred and single-line; inflated layouts
				// keep their own settings.
				if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
					configureTextView(textView);
				}
			}
			return convertView;
		}
		return null;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getView(emptyItemResourceId, parent);
		}
		// The id tells how the row was meant to be built, and instanceof guards against a
		// passed-in convertView of another kind.
		if (emptyItemResourceId == TEXT_VIEW_ITEM_RESOURCE && convertView instanceof TextView) {
			configureTextView((TextView) convertView);
		}
		return convertView;
	}

	protected void configureTextView(TextView view) {
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
	}

	private TextView getTextView(View view, int textResource) {
		if (textResource == NO_RESOURCE && view instanceof TextView) {
			return (TextView) view;
		} else if (textResource != NO_RESOURCE) {
			return (TextView) view.findViewById(textResource);
		}
		return null;
	}

	private View getView(int resource, ViewGroup parent) {
		switch (resource) {
			case NO_RESOURCE:
				return null;
			case TEXT_VIEW_ITEM_RESOURCE:
				TextView textView = new TextView(context);
				// Black is overwritten by getItem's colour whenever the row is filled.
				textView.setTextColor(Color.BLACK);
				return textView;
			default:
				return inflater.inflate(resource, parent, false);
		}
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (datasetObservers == null) {
			datasetObservers = new LinkedList<DataSetObserver>();
		}
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (datasetObservers != null) {
			datasetObservers.remove(observer);
		}
	}
}
