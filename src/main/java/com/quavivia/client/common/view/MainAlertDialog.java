/*
 * Builds and shows the app's alert dialogs through a fluent Builder. The setters store the title,
 * the message, the cancelable flag and up to two button texts with their listeners. create then
 * inflates the layout, fills whichever of the four views exist, wires the buttons and shows the
 * dialog. The setters can be called in any order before create, because create reads them only at
 * that point; setter calls made after create leave a dialog that is already shown unchanged.
 */
package com.quavivia.client.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavivia.client.R;

/**
 * The app's alert dialog: a title, a message and up to two buttons in the app's own layout (or a
 * layout given to create(int) with the same ids). The Builder's create shows the dialog and returns
 * it.
 */
public class MainAlertDialog extends Dialog {

	public MainAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		/**
		 * Defaults to true, so the back key and a touch outside close the dialog unless
		 * setCancelable(false) is called.
		 */
		private boolean cancelable = true;
		private CharSequence positiveButtonText;
		private CharSequence negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setTitle(int title) {
			// A resource id is resolved through the context at once, so the text is fixed when the
			// setter runs.
			this.title = context.getText(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			// The int overload resolves the string and delegates, so both paths store the same
			// fields.
			return setPositiveButton(context.getString(positiveButtonText), listener);
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(negativeButtonText), listener);
		}

		public MainAlertDialog create() {
			return create(R.layout.main_alert_dialog);
		}

		/**
		 * Builds the dialog in the given layout (views dialog_title, dialog_message,
		 * dialog_positive, dialog_negative; each may be absent) and shows it.
		 */
		public MainAlertDialog create(int layoutId) {
			final MainAlertDialog dialog = new MainAlertDialog(context, R.style.Dialog);
			// Inflated with a null parent, so the root's own layout attributes are dropped and the
			// dialog window sets the size.
			View layout = LayoutInflater.from(context).inflate(layoutId, null);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			// The single cancelable flag drives both cancelling by the back key and cancelling by
			// a touch outside.
			dialog.setCanceledOnTouchOutside(cancelable);

			TextView titleView = (TextView) layout.findViewById(R.id.dialog_title);
			if (titleView != null) {
				// A null or empty title hides the view instead of showing a blank line; the
				// message below follows the same rule.
				if (TextUtils.isEmpty(title)) {
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setText(title);
				}
			}
			TextView messageView = (TextView) layout.findViewById(R.id.dialog_message);
			if (messageView != null) {
				if (TextUtils.isEmpty(message)) {
					messageView.setVisibility(View.GONE);
				} else {
					messageView.setText(message);
				}
			}
			// Each button is bound on its own. If only setPositiveButton was called,
			// negativeButtonText stays null and the negative button is hidden.
			bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (TextView) layout.findViewById(R.id.dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			// create shows the dialog itself, so callers do not need to call show.
			dialog.show();
			return dialog;
		}

		private void bindButton(final MainAlertDialog dialog, TextView button, CharSequence text,
								final DialogInterface.OnClickListener listener, final int which) {
			if (button == null) {
				return;
			}
			// Only null text hides a button. An empty string still shows an empty button, unlike
			// the title and message, which hide when empty.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A listener replaces the default dismiss. It receives the dialog and
					// BUTTON_POSITIVE or BUTTON_NEGATIVE, and it must dismiss the dialog itself if
					// the dialog should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
