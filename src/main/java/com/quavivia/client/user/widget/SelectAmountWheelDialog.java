/*
 * Builds a full-width dialog at the bottom of the screen, with a cancel/confirm button row above a
 * wheel of amount strings. The Builder collects the cancelable flag, the list, and each button's
 * text and listener. create assembles the views and wires each button to call its listener, if one
 * is set, and then dismiss. Confirm passes on the string under the wheel's current item, read from
 * the same list the wheel's adapter shows.
 */
package com.quavivia.client.user.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quavivia.client.R;
import com.quavivia.client.order.adapter.AbstractWheelTextAdapter;
import com.quavivia.client.order.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of amounts at the bottom of the screen; confirm hands the chosen amount to the
 * OnpositiveButtonClickListener.
 */
public class SelectAmountWheelDialog extends Dialog {

	public SelectAmountWheelDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {

		public interface OnpositiveButtonClickListener {
			void onClick(String amount);
		}

		private final Activity activity;
		private boolean cancelable = true;
		/**
		 * Starts empty so create works without setData; confirm then has nothing to hand over.
		 */
		private List<String> data = new ArrayList<String>();
		private String positiveText;
		private String negativeText;
		private OnpositiveButtonClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setData(List<String> data) {
			// The list itself is kept, not copied, so the wheel's adapter and the confirm handler
			// both read this same list.
			this.data = data;
			return this;
		}

		public Builder setPositiveButton(int textId, OnpositiveButtonClickListener listener) {
			// Without this call the button has no text and no listener, but a tap on it still
			// dismisses the dialog.
			this.positiveText = activity.getString(textId);
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeText = activity.getString(textId);
			this.negativeListener = listener;
			return this;
		}

		public SelectAmountWheelDialog create() {
			final SelectAmountWheelDialog dialog = new SelectAmountWheelDialog(activity, R.style.Dialog);
			dialog.setCancelable(cancelable);
			LinearLayout root = new LinearLayout(activity);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(0xFFFFFFFF);

			LinearLayout buttons = new LinearLayout(activity);
			buttons.setOrientation(LinearLayout.HORIZONTAL);
			Button negative = new Button(activity);
			negative.setText(negativeText);
			Button positive = new Button(activity);
			positive.setText(positiveText);
			View space = new View(activity);
			buttons.addView(negative);
			// Width 0 with weight 1 lets the spacer take all the width the two buttons leave,
			// pushing cancel to the left edge and confirm to the right.
			buttons.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
			buttons.addView(positive);
			root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			final WheelView wheel = new WheelView(activity);
			wheel.setViewAdapter(new AmountAdapter(activity, data));
			root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (negativeListener != null) {
						negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
					}
					// Dismissal follows the listener call whether or not a listener was set.
					dialog.dismiss();
				}
			});
			positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty list has no item to read, so the listener is skipped then; the
					// dialog still closes.
					if (positiveListener != null && !data.isEmpty()) {
						positiveListener.onClick(data.get(wheel.getCurrentItem()));
					}
					dialog.dismiss();
				}
			});
			dialog.setContentView(root);
			Window window = dialog.getWindow();
			// getWindow can return null, hence the check. Bottom gravity and full width lay the
			// dialog as a strip along the bottom edge.
			if (window != null) {
				window.setGravity(Gravity.BOTTOM);
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			return dialog;
		}
	}

	private static class AmountAdapter extends AbstractWheelTextAdapter {
		private final List<String> items;

		AmountAdapter(Context context, List<String> items) {
			super(context, R.layout.wheel_text_item, 0);
			setItemTextResource(R.id.text_wheel);
			this.items = items;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// The index comes from the wheel and must lie between 0 and the list's size minus 1.
			return items.get(index);
		}

		@Override
		public int getItemsCount() {
			return items.size();
		}
	}
}
