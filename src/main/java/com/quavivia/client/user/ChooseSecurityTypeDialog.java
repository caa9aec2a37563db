/*
 * The Builder collects a message, two labelled buttons with their listeners, and a cancelable
 * flag. create() inflates the layout, fills it in and returns a dialog that is not yet shown. Each
 * button goes through bind. When a listener is set, it receives the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE. The layout's separate cancel button only dismisses.
 */
package com.quavivia.client.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quavivia.client.R;

/**
 * <p><b>类描述</b>:
 * 选择密保方式对话框 (password recovery: mailbox or ID card). The two buttons hand the dialog to
 * their listeners, which close it themselves.
 */
public class ChooseSecurityTypeDialog extends Dialog {

    /**
     * create() always passes R.style.Dialog as the theme.
     */
    public ChooseSecurityTypeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Collects the message, the two buttons and cancelability, then wires them onto the inflated
     * layout in create().
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;
        /**
         * Defaults to true, so back-key cancelling is allowed unless a caller sets it to false.
         */
        private boolean canCancleable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * An unset or null message leaves the content text empty.
         */
        public ChooseSecurityTypeDialog.Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ChooseSecurityTypeDialog.Builder setCancelable(boolean canCancleable) {
            this.canCancleable = canCancleable;
            return this;
        }

        public ChooseSecurityTypeDialog.Builder setPositiveButton(String positiveButtonText,
                                                                  DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public ChooseSecurityTypeDialog.Builder setNegativeButton(String negativeButtonText,
                                                                  DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public ChooseSecurityTypeDialog create() {
            // Each call to create builds a new dialog. Calling it twice gives two dialogs that
            // share the same listeners.
            final ChooseSecurityTypeDialog dialog = new ChooseSecurityTypeDialog(context, R.style.Dialog);
            View layout = View.inflate(context, R.layout.user_dialog_choose_security, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.tv_content_dialog)).setText(message);
            bind(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveButtonText,
                    positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bind(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeButtonText,
                    negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            // This button dismisses even when setCancelable(false) was set, because that flag
            // governs cancelling, not a direct dismiss.
            layout.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // The flag decides whether the back key and an outside touch may cancel the dialog.
            dialog.setCancelable(canCancleable);
            return dialog;
        }

        /**
         * A button without text is hidden; with text but no listener it only closes the dialog.
         */
        private void bind(final Dialog dialog, Button button, String text,
                          final DialogInterface.OnClickListener listener, final int which) {
            // Only a null label hides the button. An empty string "" still shows a blank,
            // clickable button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The `which` constant lets one listener tell the two buttons apart. The
                        // dialog stays open unless that listener dismisses it.
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
