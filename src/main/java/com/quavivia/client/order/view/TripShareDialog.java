/*
 * Shows a share-target dialog pinned to the bottom of the screen at full width, with a WeChat row,
 * a QQ row, an SMS row and a cancel row. The Builder collects the cancelable flag and the
 * listener, and create() builds the dialog, sizes its window and gives all four rows one shared
 * click handler. That handler dismisses the dialog first and then reports the tapped row's view id
 * to the listener.
 */
package com.quavivia.client.order.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.quavivia.client.R;

/**
 * Trip share choice: WeChat (R.id.ll_wei_xin), QQ (R.id.ll_qq) or SMS (R.id.ll_msg). The listener
 * gets the id of the chosen row; every tap, the cancel row included, closes the dialog.
 */
public class TripShareDialog extends Dialog {

    /**
     * Receives the view id of the tapped row, so callers compare it with R.id.ll_wei_xin,
     * R.id.ll_qq or R.id.ll_msg.
     */
    public interface DialogItemClickListener {
        void onDialogItemClick(int resId);
    }

    /**
     * Private, so the only way to get a dialog is Builder.create, which sets the content and the
     * click handlers.
     */
    private TripShareDialog(Activity activity) {
        super(activity, R.style.Dialog);
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Defaults to true, so the back key and taps outside close the dialog unless
         * setCancelable(false) is called.
         */
        private boolean cancelable = true;
        /**
         * May stay null; a tap then only closes the dialog.
         */
        private DialogItemClickListener dialogItemClickListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDialogItemClickListener(DialogItemClickListener listener) {
            this.dialogItemClickListener = listener;
            return this;
        }

        public TripShareDialog create() {
            final TripShareDialog dialog = new TripShareDialog(activity);
            // Must come before setContentView, because Android throws if a window feature is
            // requested after the content has been added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_trip_share);
            dialog.setCancelable(cancelable);
            // One flag drives both the back key and taps outside the dialog.
            dialog.setCanceledOnTouchOutside(cancelable);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                // Uses the full screen width, and the height follows the layout's content.
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            View.OnClickListener onClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listener, so the listener runs while the dialog
                    // is already closing.
                    dialog.dismiss();
                    // The cancel row, or a missing listener, only closes the dialog.
                    if (v.getId() != R.id.tv_cancel && dialogItemClickListener != null) {
                        dialogItemClickListener.onDialogItemClick(v.getId());
                    }
                }
            };
            // The layout must hold views with all four ids, because each lookup is used without a
            // null check.
            dialog.findViewById(R.id.ll_wei_xin).setOnClickListener(onClick);
            dialog.findViewById(R.id.ll_qq).setOnClickListener(onClick);
            dialog.findViewById(R.id.ll_msg).setOnClickListener(onClick);
            dialog.findViewById(R.id.tv_cancel).setOnClickListener(onClick);
            return dialog;
        }
    }
}
