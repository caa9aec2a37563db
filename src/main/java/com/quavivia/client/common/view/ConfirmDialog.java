/*
 * Two-button confirmation dialog whose whole view is built in the constructor by init, so the
 * title and message fields must be assigned before init runs. Both buttons dismiss by default; the
 * setters replace a button's text and listener, or hide a button together with the divider. A
 * one-time pre-draw listener caps the content area at half the screen height, and the message
 * scrolls inside it.
 */
package com.quavivia.client.common.view;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivia.client.R;


public class ConfirmDialog extends Dialog {
    /**
     * Empty by default, which init reads as no title; init calls equals on it, so it must never be
     * null.
     */
    private String title = "";
    private String message = "";

    private Button positiveBtn;
    private Button negativeBtn;

    private TextView tvMessage, tvTitle;
    private LinearLayout ll_con;

    private View imgLine;
    /**
     * Set once the pre-draw cap has been applied, so later pre-draw passes leave the layout alone.
     */
    private boolean hasMeasured;
    private ScrollView sview;
    Context context;

    public ConfirmDialog(Context context) {
        super(context, R.style.Dialog);
        init();
    }

    public ConfirmDialog(Context context, int type) {
        super(context, R.style.Dialog);
        init();
    }

    public ConfirmDialog(Context context, String message) {
        super(context, R.style.Dialog);
        this.message = message;
        hasMeasured = false;
        init();
    }

    public ConfirmDialog(Context context, String title, String message) {
        super(context, R.style.Dialog);
        this.message = message;
        this.title = title;
        this.context = context;
        hasMeasured = false;

        init();
    }

    private void init() {
        setContentView(R.layout.common_dialog);
        tvTitle = (TextView) findViewById(R.id.confirm_dialog_title);
        tvMessage = (TextView) findViewById(R.id.confirm_dialog_content);


        if (title.equals("")) {
            tvTitle.setVisibility(View.GONE);
            // Without a title, the message gets 40 px of top and bottom padding and black text.
            tvMessage.setPadding(0, 40, 0, 40);
            tvMessage.setTextColor(getContext().getResources().getColor(R.color.text_black));
        } else {
            tvTitle.setText(title);
        }


        ll_con = (LinearLayout) findViewById(R.id.ll_con);
        // Lets the message scroll when the height cap below clips it.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        ll_con.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                if (!hasMeasured) {
                    WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                    Display display = windowManager.getDefaultDisplay();
                    int h = display.getHeight();

                    int height = ll_con.getMeasuredHeight();

                    // For example, a 1920 px display and a 1200 px measured container set the
                    // container to 960 px.
                    if (height > h / 2) {
                        ViewGroup.LayoutParams lp = ll_con.getLayoutParams();
                        lp.height = h / 2;
                        ll_con.setLayoutParams(lp);
                    }
                    hasMeasured = true;
                }
                // Returning true lets the current draw go ahead instead of cancelling it.
                return true;
            }
        });
        positiveBtn = (Button) findViewById(R.id.confirm_dialog_confirm);
        negativeBtn = (Button) findViewById(R.id.confirm_dialog_cancel);
        tvMessage.setText(message);
        imgLine = findViewById(R.id.confirm_dialog_line);
        positiveBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });
        negativeBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                dismiss();
            }
        });


    }

    public void setMessage(String str) {
        tvMessage.setText(str);
    }

    /**
     * Replaces the default dismiss listener, so the dialog stays open unless the given listener
     * dismisses it.
     */
    public void setPositiveBtn(String str, android.view.View.OnClickListener onClick) {
        positiveBtn.setText(str);
        positiveBtn.setOnClickListener(onClick);
    }


    public void setNegativeBtn(String str, android.view.View.OnClickListener onClick) {
        negativeBtn.setText(str);
        negativeBtn.setOnClickListener(onClick);
    }

    public void setNegativeBtnText(String str) {
        negativeBtn.setText(str);
    }

    /**
     * The text is set before the button is hidden, and the divider is hidden along with it.
     */
    public void hideCanclBtn(String str) {
        negativeBtn.setText(str);
        negativeBtn.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
    }
    public void hideCanclBtn() {
        negativeBtn.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
    }
    public void hidePositiveBtn(){
        positiveBtn.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
    }
}
