/*
 * Shows a modal dialog with a close button and a rule link, and the rule link opens MoWebActivity
 * with webTag set to 2.
 */
package com.quavivia.client.account.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavivia.client.R;
import com.quavivia.client.common.activities.MoWebActivity;

public class BindCreditInfoDialog extends Dialog {

    public BindCreditInfoDialog(Context context) {
        super(context, R.style.Dialog);
        // A transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_bindcreditinfo);
        // Touching outside does not dismiss the dialog, so the close button is the way out, though
        // the back key still cancels a Dialog by default.
        setCanceledOnTouchOutside(false);
        ImageButton close_btn=(ImageButton)findViewById(R.id.close);
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindCreditInfoDialog.this.dismiss();
            }
        });
        TextView text_rule = (TextView) findViewById(R.id.tv_rule);
        text_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mi = new Intent(getContext(),MoWebActivity.class);
                // The dialog stays open behind the started page. No new-task flag is set, so the
                // constructor's context should be an Activity.
                mi.putExtra("webTag", 2);
                getContext().startActivity(mi);
            }
        });
    }
}
