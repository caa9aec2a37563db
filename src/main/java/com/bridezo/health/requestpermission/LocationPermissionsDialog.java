/*
 * The view is built entirely in code in onCreateDialog from three fields, title, content and
 * callback, which only Builder.build sets; the fragment keeps no arguments. Builder also makes the
 * dialog non-cancelable, so only the two buttons close it. The privacy link only reports a click
 * and leaves the dialog open.
 */
package com.bridezo.health.requestpermission;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * Explains why the app asks for the location before the system asks: a title, a text, a link to
 * the privacy policy and agree/disagree buttons, which close the dialog and tell the Callback.
 */
public class LocationPermissionsDialog extends DialogFragment {

	public interface Callback {
		void onArgee();

		void onDisagree();

		/**
		 * Receives the link's displayed text.
		 */
		void onPrivacy(String privacy);
	}

	/**
	 * Only Builder.build sets these, and they are not saved with the fragment's state, so a
	 * recreated dialog has none of them.
	 */
	private String title;
	private String content;
	private Callback callback;

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(requireActivity());
		// No system title bar; the title is drawn by titleView instead.
		dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		float density = getResources().getDisplayMetrics().density;
		// 20dp in pixels, e.g. 60 at density 3. The bottom padding is half of that.
		int pad = (int) (20 * density);
		LinearLayout root = new LinearLayout(requireActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad / 2);

		TextView titleView = new TextView(requireActivity());
		titleView.setText(title);
		titleView.setTextSize(17);
		titleView.setTextColor(0xFF101010);
		titleView.setGravity(Gravity.CENTER);
		root.addView(titleView);

		TextView contentView = new TextView(requireActivity());
		contentView.setText(content);
		contentView.setTextColor(0xFF666666);
		contentView.setPadding(0, pad / 2, 0, pad / 4);
		root.addView(contentView);

		final String privacyText = getString(com.quavivia.client.R.string.location_permission_privacy);
		TextView privacyView = new TextView(requireActivity());
		privacyView.setText(privacyText);
		privacyView.setTextColor(0xFF1577CC);
		privacyView.setPadding(0, 0, 0, pad / 2);
		privacyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click on the link reaches the callback but does not dismiss.
				if (callback != null) {
					callback.onPrivacy(privacyText);
				}
			}
		});
		root.addView(privacyView);

		LinearLayout buttons = new LinearLayout(requireActivity());
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button disagree = new Button(requireActivity());
		disagree.setText(com.quavivia.client.R.string.location_permission_disagree);
		Button agree = new Button(requireActivity());
		agree.setText(com.quavivia.client.R.string.location_permission_agree);
		// Width 0 with weight 1 each splits the row into two equal halves.
		buttons.addView(disagree, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(agree, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);

		disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing with state loss allowed means a click that comes after the host saved
				// its state does not throw. The dialog closes before the callback runs.
				dismissAllowingStateLoss();
				if (callback != null) {
					callback.onDisagree();
				}
			}
		});
		agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissAllowingStateLoss();
				if (callback != null) {
					callback.onArgee();
				}
			}
		});
		dialog.setContentView(root);
		if (dialog.getWindow() != null) {
			// A transparent window lets only the white root show, without the default dialog
			// frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// Recreated without its Builder (after the process was killed) it has no callback: close.
		if (callback == null) {
			dismissAllowingStateLoss();
		}
		return dialog;
	}

	public static class Builder {
		private final Activity activity;
		private String title;
		private String content;
		private Callback callback;

		public Builder(Activity activity) {
			this.activity = activity;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setContent(String content) {
			this.content = content;
			return this;
		}

		public Builder setCallBack(Callback callback) {
			this.callback = callback;
			return this;
		}

		/**
		 * build does not show the dialog; the caller shows it through a FragmentManager.
		 */
		public LocationPermissionsDialog build() {
			LocationPermissionsDialog dialog = new LocationPermissionsDialog();
			dialog.title = title;
			dialog.content = content;
			dialog.callback = callback;
			// Back presses and taps outside cannot close it, so an answer comes only from a
			// button.
			dialog.setCancelable(false);
			return dialog;
		}
	}
}
