/*
 * Draws a vertical picker whose rows are views from a WheelViewAdapter, held in a LinearLayout
 * that is never added to the view hierarchy. onMeasure and onDraw rebuild that layout around
 * currentItem, and onDraw paints it shifted by scrollingOffset, with two divider lines around the
 * middle row. Touches go through a GestureDetector: drags call doScroll directly, while flings and
 * the final settle run on a Scroller driven by scrollRunnable. doScroll turns the pixel offset
 * into changes of currentItem and keeps the leftover offset within about half a row. justify then
 * animates that leftover to zero and ends the scroll.
 */
package com.quavivia.client.order.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quavivia.client.order.adapter.WheelViewAdapter;
import com.quavivia.client.order.callback.OnWheelChangedListener;
import com.quavivia.client.order.callback.OnWheelScrollListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A vertical wheel of items from a WheelViewAdapter: the current item sits in the middle between
 * two lines, with visibleItems rows in all. Dragging and flinging scroll it; when it stops it
 * settles on the nearest item. Changing listeners hear each change of the current item, scrolling
 * listeners the start and end of a scroll.
 */
public class WheelView extends View {

	private static final int DEF_VISIBLE_ITEMS = 5;
	/**
	 * Length of the settling animation started by justify, in milliseconds.
	 */
	private static final int SCROLLING_DURATION = 400;
	/**
	 * Pixel threshold: a leftover offset this small counts as settled, and a fling this close to
	 * its end is stopped.
	 */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	private int currentItem = 0;
	private final int visibleItems = DEF_VISIBLE_ITEMS;
	/**
	 * Zero until measureItems runs; doScroll does nothing while it is zero.
	 */
	private int itemHeight = 0;

	private WheelViewAdapter viewAdapter;
	/**
	 * Drawn by hand in onDraw rather than added as a child view.
	 */
	private final LinearLayout itemsLayout;
	/**
	 * Views of real rows removed on each rebuild, handed back to the adapter as convertView.
	 */
	private final List<View> recycledItems = new LinkedList<View>();

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	/**
	 * Last Scroller y seen by scrollRunnable; each new fling or settle resets it to 0 to match the
	 * scroller's start.
	 */
	private int lastScrollY;
	/**
	 * True from the first drag or fling until justify finds the wheel settled, so the start and
	 * end listeners fire once per scroll.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Pixels the rows are shifted from the centred current item; positive moves them down, toward
	 * earlier items.
	 */
	private int scrollingOffset;

	private final Paint linePaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	/**
	 * Any change in the adapter's data re-clamps the current item and rebuilds the rows.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			invalidateWheel();
		}

		@Override
		public void onInvalidated() {
			invalidateWheel();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context, new DecelerateInterpolator());
		linePaint.setColor(Color.parseColor("#DDDDDD"));
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		// Unregisters from the old adapter so its later changes no longer reach this wheel.
		if (this.viewAdapter != null) {
			this.viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		this.viewAdapter = viewAdapter;
		if (this.viewAdapter != null) {
			this.viewAdapter.registerDataSetObserver(dataObserver);
		}
		invalidateWheel();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index (kept within the adapter's items) the current item. */
	public void setCurrentItem(int index) {
		// With no adapter or no items the call is ignored.
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int itemCount = viewAdapter.getItemsCount();
		// Clamps the index, for example 12 with 10 items becomes 9.
		if (index < 0) {
			index = 0;
		} else if (index >= itemCount) {
			index = itemCount - 1;
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			// Resets the scroll shift; doScroll saves its offset before calling here and restores
			// it afterwards.
			scrollingOffset = 0;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// Iterates over a copy, so a listener may add or remove listeners during the callback.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	protected void notifyScrollingListenersAboutStart() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingStarted(this);
		}
	}

	protected void notifyScrollingListenersAboutEnd() {
		for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
			listener.onScrollingFinished(this);
		}
	}

	private void invalidateWheel() {
		// Pulls currentItem back after the data shrinks (for example to 3 when 4 items remain),
		// without notifying the changing listeners.
		if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
			currentItem = Math.max(0, viewAdapter.getItemsCount() - 1);
		}
		scrollingOffset = 0;
		// Both are needed: the row height may change, and the rows must be redrawn.
		requestLayout();
		invalidate();
	}

	// ---------------------------------------------------------------- items

	/**
	 * Fills itemsLayout with the rows from currentItem - visibleItems/2 - 1 to
	 * currentItem + visibleItems/2 + 1 (one extra row on each side for scrolling); rows outside the
	 * adapter are blank.
	 */
	private void buildItems() {
		for (int i = itemsLayout.getChildCount() - 1; i >= 0; i--) {
			View child = itemsLayout.getChildAt(i);
			// Blank placeholders are dropped, while real rows are kept for reuse.
			itemsLayout.removeViewAt(i);
			if (!(child.getTag() instanceof BlankTag)) {
				recycledItems.add(child);
			}
		}
		if (viewAdapter == null) {
			return;
		}
		// With 5 visible items this gives 3, so seven rows are built, from currentItem-3 to
		// currentItem+3; for item 0 the first three are blank.
		int half = visibleItems / 2 + 1;
		int count = viewAdapter.getItemsCount();
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			View view = null;
			if (i >= 0 && i < count) {
				// Takes the oldest recycled view, even if the adapter then returns a different
				// one.
				View convert = recycledItems.isEmpty() ? null : recycledItems.remove(0);
				view = viewAdapter.getItem(i, convert, itemsLayout);
			}
			// Also covers an adapter that returns null for a valid index.
			if (view == null) {
				view = new View(getContext());
				view.setTag(new BlankTag());
				// Uses 1 pixel before the first measure, while itemHeight is still 0; measureItems
				// sets the real height.
				view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						Math.max(itemHeight, 1)));
			} else {
				view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			itemsLayout.addView(view);
		}
	}

	private void measureItems(int width) {
		// The first pass, with unlimited height, finds the natural height of a real row.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			// Takes the first real row with a positive height, so all rows are assumed to be as
			// tall as that one.
			if (!(child.getTag() instanceof BlankTag) && child.getMeasuredHeight() > 0) {
				itemHeight = child.getMeasuredHeight();
				break;
			}
		}
		if (itemHeight == 0) {
			// Falls back to 40 dp when no real row has a height, for example while every row is
			// blank.
			itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
		}
		// Blank rows take the height of a real row.
		for (int i = 0; i < itemsLayout.getChildCount(); i++) {
			View child = itemsLayout.getChildAt(i);
			if (child.getTag() instanceof BlankTag) {
				child.getLayoutParams().height = itemHeight;
			}
		}
		// Measures again so the blank rows' new heights count, then lays out at the given width so
		// draw can paint the rows.
		itemsLayout.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		itemsLayout.layout(0, 0, width, itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Rows must exist before the width can be taken from their content.
		buildItems();
		int width = widthSize;
		if (widthMode != MeasureSpec.EXACTLY) {
			// Without an exact width, the wheel is as wide as its widest row, capped by an AT_MOST
			// limit.
			itemsLayout.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = Math.max(itemsLayout.getMeasuredWidth(), getSuggestedMinimumWidth());
			if (widthMode == MeasureSpec.AT_MOST) {
				width = Math.min(width, widthSize);
			}
		}
		measureItems(width);
		int height = heightSize;
		if (heightMode != MeasureSpec.EXACTLY) {
			// Shows visibleItems rows, for example 40 * 5 = 200 pixels.
			height = Math.max(itemHeight * visibleItems, getSuggestedMinimumHeight());
			if (heightMode == MeasureSpec.AT_MOST) {
				height = Math.min(height, heightSize);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
			return;
		}
		// Rebuilt on each draw so the rows follow currentItem as it changes during a scroll.
		buildItems();
		measureItems(getWidth());

		// The row of currentItem is the (visibleItems/2 + 1)-th child; centre it, then shift by the
		// offset of the scroll in progress.
		int half = visibleItems / 2 + 1;
		// For example, with itemHeight 40 and a height of 200: top = 120 - 80 = 40, so the current
		// row, laid out at 120 to 160, is drawn at 80 to 120, around the centre at 100.
		int top = half * itemHeight - (getHeight() - itemHeight) / 2;
		canvas.save();
		canvas.translate(0, -top + scrollingOffset);
		itemsLayout.draw(canvas);
		canvas.restore();

		int center = getHeight() / 2;
		int offset = itemHeight / 2;
		// The lines mark the current row: at 80 and 120 in the example above.
		canvas.drawLine(0, center - offset, getWidth(), center - offset, linePaint);
		canvas.drawLine(0, center + offset, getWidth(), center + offset, linePaint);
	}

	// ---------------------------------------------------------------- scrolling

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Stops a running fling or settle so the finger takes over from the current position.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				removeCallbacks(scrollRunnable);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			// distanceY is the previous y minus the new y, so dragging down gives a positive delta
			// and moves toward earlier items.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			// The fling is unbounded; doScroll stops it at the first or last item.
			int maxY = 0x7FFFFFFF;
			// The velocity is negated so that, after scrollRunnable's sign flip, the content moves
			// with the finger.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, -maxY, maxY);
			startScrolling();
			post(scrollRunnable);
			return true;
		}
	};

	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int currY = scroller.getCurrY();
				// Reversed sign: a scroller y that falls moves the rows down, matching onScroll.
				int delta = lastScrollY - currY;
				lastScrollY = currY;
				if (delta != 0) {
					doScroll(delta);
				}
				// A fling that reached the end of the items stops early.
				if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
					scroller.forceFinished(true);
				}
			}
			// Keeps running on each animation frame; once finished, justify either starts a settle
			// or ends the scroll.
			if (!scroller.isFinished()) {
				postOnAnimation(this);
			} else {
				justify();
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		// Keeps a scrolling parent from taking over the gesture once the wheel is touched.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// A fling or settle that is still running calls justify itself when it finishes, so only a
		// plain drag is settled here.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			if (isScrollingPerformed) {
				justify();
			}
		}
		return true;
	}

	private void startScrolling() {
		// Marks the start of a scroll once; later drags in the same scroll add no notice.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/** Settles on the nearest item, or ends the scroll when already there. */
	private void justify() {
		if (Math.abs(scrollingOffset) > MIN_DELTA_FOR_SCROLLING) {
			int offset = scrollingOffset;
			// For example, an offset of -10 makes the scroller run from 0 to -10; scrollRunnable
			// feeds doScroll deltas that add up to +10, bringing the offset back to 0.
			lastScrollY = 0;
			// doScroll keeps the offset within half a row, so running it off to 0 centres the
			// current item.
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			post(scrollRunnable);
		} else {
			// Clears a leftover of at most one pixel.
			scrollingOffset = 0;
			invalidate();
			if (isScrollingPerformed) {
				isScrollingPerformed = false;
				notifyScrollingListenersAboutEnd();
			}
		}
	}

	/**
	 * Moves the items by delta pixels (down when positive); each full row passed changes the
	 * current item, within the first and last item.
	 */
	private void doScroll(int delta) {
		if (itemHeight == 0 || viewAdapter == null) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero, so count is the number of whole rows passed in
		// either direction.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemCount = viewAdapter.getItemsCount();
		int fixPos = scrollingOffset % itemHeight;
		// A remainder of at most half a row does not change the item.
		if (Math.abs(fixPos) <= itemHeight / 2) {
			fixPos = 0;
		}
		// Clamps at the first item. For example, with currentItem 0 and a delta of +30, pos stays
		// 0 and the offset is then zeroed below.
		if (pos < 0 || (pos == 0 && scrollingOffset > 0)) {
			count = currentItem;
			pos = 0;
		} else if (pos >= itemCount || (pos == itemCount - 1 && scrollingOffset < 0)) {
			// Clamps at the last item; count becomes the rows needed to get there.
			count = currentItem - itemCount + 1;
			pos = itemCount - 1;
		} else if (fixPos != 0) {
			// More than half of the next row is shown: it is the current one.
			if (fixPos > 0 && pos > 0) {
				// For example, with itemHeight 40, currentItem 5 and a delta of +70: count is 1,
				// pos 4 and fixPos 30, which is more than 20, so pos becomes 3 and count 2.
				pos--;
				count++;
			} else if (fixPos < 0 && pos < itemCount - 1) {
				pos++;
				count--;
			}
		}
		// Saved because setCurrentItem resets scrollingOffset to 0.
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		// Keeps what is left after the rows passed; in the example above, 70 - 80 = -10.
		scrollingOffset = offset - count * itemHeight;
		// At either end the items do not move past the first or last row.
		if ((pos == 0 && scrollingOffset > 0) || (pos == itemCount - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
			// Stops a fling at either end.
			scroller.forceFinished(true);
		}
		// Caps the downward shift at the view's height.
		if (scrollingOffset > getHeight()) {
			scrollingOffset = getHeight();
		}
	}

	/**
	 * Marks placeholder rows so they are neither recycled nor used to measure itemHeight.
	 */
	private static class BlankTag {
	}
}
