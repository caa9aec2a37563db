/*
 * Full-screen dialog with a text field, a positive button, a cancel button and a "get code" button
 * that counts down while disabled. Builder.create inflates the layout, wires the positive button
 * to the text field and the cancel button to dismiss. The dialog's own onCreate finds the code
 * button. The CountDownTimer is built lazily in show() from millisInFuture and torn down in
 * dismiss(), so the countdown length must be set before the dialog is shown. getEditeOne reads
 * back whatever the user typed.
 */
package com.quavivia.client.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.user.utils.time.TextUtil;

/**
 * <p><b>类描述</b>:
 * 获取验证码对话框
 */

public class GetIdentifyCodeDialog extends Dialog {

    /**
     * Assigned in onCreate, so it is null until the dialog has been created; the timer callbacks
     * rely on that having happened.
     */
    Button btn_get_identify_code;

    /**
     * Null until show() builds it and null again after dismiss(); one timer is reused across
     * repeated show() calls while the dialog stays undismissed.
     */
    CountDownTimer timer;

    /**
     * Countdown length in milliseconds; it is 0 unless the setter is called, and it is read only
     * when show() builds a new timer.
     */
    long millisInFuture;

    /**
     * 调用时间 是 毫秒
     */
    public void setMillisInFuture(long millisInFuture) {
        // A change made while a timer exists only takes effect after dismiss() clears it and the
        // next show() builds a fresh one.
        this.millisInFuture = millisInFuture;
    }

    /**
     * Sizes the window to the full display in pixels; the 1.0 factor keeps the whole size, so a
     * 1080x1920 display gives a 1080x1920 window.
     */
    public GetIdentifyCodeDialog(Context context, int theme) {
        super(context, theme);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        layoutParams.width = (int) (dm.widthPixels * 1.0d);
        layoutParams.height = (int) (dm.heightPixels * 1.0d);
        dialogWindow.setAttributes(layoutParams);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lookup succeeds because Builder.create adds the inflated layout as content before
        // the dialog is shown.
        btn_get_identify_code = ((Button) findViewById(R.id
                .btn_get_identify_code));
        btn_get_identify_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first stops repeated taps from restarting the countdown; the button is
                // re-enabled only in the timer's onFinish.
                btn_get_identify_code.setEnabled(false);
                if (timer != null) {
                    timer.start();
                }

            }
        });

    }

    @Override
    public void show() {
        super.show();
        // super.show() runs first, so onCreate has already set the button before any timer
        // callback can touch it.
        if (timer == null) {
            // Ticks once per second for millisInFuture milliseconds.
            timer = new CountDownTimer(millisInFuture, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 59500 ms remaining shows as "59s".
                    btn_get_identify_code.setText((millisUntilFinished / 1000) +
                            "s");
                }

                @Override
                public void onFinish() {
                    // Restores the button to its clickable state and original label once the
                    // countdown ends.
                    btn_get_identify_code.setEnabled(true);
                    btn_get_identify_code.setText(getContext().getString(R
                            .string.btn_get_code));
                }
            };
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            // Cancelling stops ticks from updating a dismissed dialog; nulling the field makes the
            // next show() pick up the current millisInFuture.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returns the raw text of et_one, or "" when that view is not found or holds no text.
     */
    public String getEditeOne() {
        EditText editText = (EditText) findViewById(R.id.et_one);
        if (editText != null && !TextUtils.isEmpty(editText.getText()
                .toString())) {
            return editText.getText().toString();
        }
        return "";
    }


    /**
     * Collects title, positive button text and listener, and the cancelable flag, then applies
     * them all in create(); the flag stays false unless setCancelable(true) is called.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private DialogInterface.OnClickListener
                positiveButtonClickListener;
        private boolean canCancleable;

        public Builder(Context context) {
            this.context = context;

        }

        public GetIdentifyCodeDialog.Builder setCancelable(boolean
                                                                   canCancleable) {
            this.canCancleable = canCancleable;
            return this;
        }

        public GetIdentifyCodeDialog.Builder setPositiveButton(int
                                                                       positiveButtonText,
                                                               DialogInterface.OnClickListener listener) {
            // The string resource is resolved immediately against the builder's context.
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public GetIdentifyCodeDialog.Builder setPositiveButton(String
                                                                       positiveButtonText,
                                                               DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public GetIdentifyCodeDialog.Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public GetIdentifyCodeDialog.Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        /**
         * Builds a new dialog on each call; every view lookup below needs the layout to have been
         * added first.
         */
        public GetIdentifyCodeDialog create() {
            final GetIdentifyCodeDialog dialog = new GetIdentifyCodeDialog
                    (context, R.style.Dialog);
            View layout = View.inflate(context, R
                    .layout.identify_code_dialog, null);
            // Adding the layout as content fills the window and makes the findViewById calls below
            // find its views.
            dialog.addContentView(layout, new ViewGroup.LayoutParams
                    (ViewGroup.LayoutParams
                            .FILL_PARENT, ViewGroup.LayoutParams
                            .FILL_PARENT));
            final Button positiveButton = (Button) dialog
                    .findViewById(R
                            .id.positiveButton);
            EditText editText = (EditText) dialog
                    .findViewById(R
                            .id.et_one);
            TextView textView = (TextView) dialog.findViewById(R.id.title);
            textView.setText(title);

            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int
                        count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int
                        before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The positive button is enabled only while the field holds text by TextUtil's
                    // test, and is re-checked after every edit.
                    if (TextUtil.isEmpty(s.toString())) {
                        positiveButton.setEnabled(false);
                    } else {
                        positiveButton.setEnabled(true);
                    }
                }
            });

            // With no text the positive button is hidden; with text but no listener it stays
            // visible with no click handler set here.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
                if (positiveButtonClickListener != null) {
                    positiveButton.setOnClickListener(new View
                            .OnClickListener() {
                        public void onClick(View v) {
                            // Hands the dialog and BUTTON_POSITIVE to the listener, so the
                            // listener decides whether to dismiss.
                            positiveButtonClickListener.onClick(dialog,
                                    DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                }
            } else {
                positiveButton.setVisibility(View.GONE);
            }

            // Cancel goes through the overridden dismiss(), which also stops any running
            // countdown.
            dialog.findViewById(R.id.cancelButton).setOnClickListener(new
                                                                              View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Applies the builder flag, so back-press and outside-touch cancelling are off by
            // default.
            dialog.setCancelable(canCancleable);
            return dialog;
        }
    }
}
