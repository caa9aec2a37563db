/*
 * Builds a comment dialog from a layout resource: the Builder gathers the cancelable flag, the
 * starting text and the text and listener of each of two buttons, and create() inflates the
 * layout, fills the field and wires the buttons. The built dialog keeps the field, so a button
 * listener can read the trimmed text through the dialog it receives. A button left without text is
 * hidden.
 */
package com.quavivia.client.order.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivia.client.R;

/**
 * A dialog to write an appraisal comment, with a confirm and a cancel button; the listeners read
 * the text with getEditeMsg().
 */
public class AppraiseAlertDialog extends Dialog {

	/**
	 * Set only by Builder.create(); a dialog made through the constructor alone has no field,
	 * which is why getEditeMsg() checks for null.
	 */
	private EditText mEditText;

	public AppraiseAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	/** The text written, or "" when none. */
	public String getEditeMsg() {
		return mEditText == null ? "" : mEditText.getText().toString().trim();
	}

	public static class Builder {
		private final Activity activity;
		private boolean cancelable = true;
		private String editMsg;
		private CharSequence positiveButtonText;
		private CharSequence negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/** The text the field starts with. */
		public Builder setEditMsg(String editMsg) {
			this.editMsg = editMsg;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			// The text is read from the activity's resources at once, so textId must name a string
			// resource.
			this.positiveButtonText = activity.getText(textId);
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = activity.getText(textId);
			this.negativeButtonClickListener = listener;
			return this;
		}

		public AppraiseAlertDialog create() {
			final AppraiseAlertDialog dialog = new AppraiseAlertDialog(activity, R.style.Dialog);
			View layout = LayoutInflater.from(activity).inflate(R.layout.appraise_alert_dialog, null);
			dialog.setContentView(layout);
			dialog.setCancelable(cancelable);
			dialog.mEditText = (EditText) layout.findViewById(R.id.appraise_dialog_edit);
			if (editMsg != null) {
				dialog.mEditText.setText(editMsg);
				// Puts the cursor after the starting text, e.g. after 5 characters for "Great", so
				// typing continues it.
				dialog.mEditText.setSelection(editMsg.length());
			}
			bind(dialog, (TextView) layout.findViewById(R.id.appraise_dialog_positive), positiveButtonText,
					positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (TextView) layout.findViewById(R.id.appraise_dialog_negative), negativeButtonText,
					negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final AppraiseAlertDialog dialog, TextView button, CharSequence text,
						  final DialogInterface.OnClickListener listener, final int which) {
			// A button given no text through the Builder is removed from the layout (GONE) and
			// gets no click handler.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no listener a click only dismisses; with one, dismissing is left to the
					// listener, which gets this dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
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
