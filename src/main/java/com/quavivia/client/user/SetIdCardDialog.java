/*
 * The Builder sets only the positive button. create() inflates the form, wires the positive and
 * cancel buttons, and returns a dialog that is not yet shown. The positive listener reads the
 * entries through getEditeOne and getEditeTow, which search the dialog's own content. Both return
 * "" until create has added the layout, because textOf returns "" when a field is missing.
 */
package com.quavivia.client.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quavivia.client.R;

/**
 * <p><b>类描述</b>:
 * 身份证找回密码对话框: the real name (et_one) and the ID number (et_two). The positive button
 * hands the dialog to its listener without closing it, so a rejected entry can be corrected.
 */
public class SetIdCardDialog extends Dialog {

    public SetIdCardDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The name as typed, trimmed; "" when empty.
     */
    public String getEditeOne() {
        // This reads et_one each time it is called, so the value reflects the current text.
        return textOf(R.id.et_one);
    }

    /**
     * The ID number as typed, trimmed; "" when empty.
     */
    public String getEditeTow() {
        // This reads et_two each time it is called; no validation of the ID format happens here.
        return textOf(R.id.et_two);
    }

    private String textOf(int id) {
        EditText editText = (EditText) findViewById(id);
        // The empty test runs before the trim, so "   " also ends up as "", and "  Li Lei "
        // becomes "Li Lei".
        if (editText != null && !TextUtils.isEmpty(editText.getText().toString())) {
            return editText.getText().toString().trim();
        }
        return "";
    }

    public static class Builder {
        private Context context;
        private String positiveButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public SetIdCardDialog.Builder setPositiveButton(String positiveButtonText,
                                                         DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public SetIdCardDialog create() {
            final SetIdCardDialog dialog = new SetIdCardDialog(context, R.style.Dialog);
            View layout = View.inflate(context, R.layout.user_dialog_set_idcard, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            // A null label keeps whatever text the layout gives the button, and the button stays
            // visible.
            if (positiveButtonText != null) {
                positiveButton.setText(positiveButtonText);
            }
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveButtonClickListener != null) {
                        // The listener is called without a dismiss, so it must close the dialog
                        // itself once the entries pass its checks.
                        positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        // With no listener set, the button only closes the dialog.
                        dialog.dismiss();
                    }
                }
            });
            layout.findViewById(R.id.cancelButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This closes the dialog whatever was typed; nothing is reported back to the
                    // caller.
                    dialog.dismiss();
                }
            });
            // The dialog keeps Dialog's default cancelable setting, since this Builder has no
            // setter for it.
            return dialog;
        }
    }
}
