/*
 * AlertDialog offering four share rows, R.id.ll_wei_bo, ll_wei_xin, ll_wei_xin_friend_circle and
 * ll_sms. Each row forwards its own view id to the DialogItemClickListener, and then the dialog
 * dismisses. The changeCar constructor flag hides the SMS row.
 */
package com.quavivia.client.user.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quavivia.client.R;

public class UserShareDialog extends AlertDialog implements View.OnClickListener{
    DialogItemClickListener dialogItemClickListener;
    /**
     * Set only by the two-argument constructor; when true, onCreate hides the SMS row.
     */
    private boolean mChangeCar=false;

    protected UserShareDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected UserShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setDialogItemClickListener(DialogItemClickListener dialogItemClickListener) {
        this.dialogItemClickListener = dialogItemClickListener;
    }

    public UserShareDialog(Context context) {
        super(context);
    }

    public UserShareDialog(Context context,boolean changeCar) {
        super(context);
        mChangeCar = changeCar;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_share_dialog);
        findViewById(R.id.ll_wei_bo).setOnClickListener(this);
        findViewById(R.id.ll_wei_xin).setOnClickListener(this);
        findViewById(R.id.ll_wei_xin_friend_circle).setOnClickListener(this);
        findViewById(R.id.ll_sms).setOnClickListener(this);
        if (mChangeCar) {
            // GONE removes the row from layout and touch handling, so its listener never fires.
            findViewById(R.id.ll_sms).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_wei_bo:
                // Each case forwards the clicked row's own id, so listeners compare against these
                // ll_ ids.
                if (dialogItemClickListener != null) {
                    dialogItemClickListener.onDialogItemClick(R.id.ll_wei_bo);
                }
                break;
            case R.id.ll_wei_xin:
                if (dialogItemClickListener != null) {
                    dialogItemClickListener.onDialogItemClick(R.id.ll_wei_xin);
                }
                break;
            case R.id.ll_wei_xin_friend_circle:
                if (dialogItemClickListener != null) {
                    dialogItemClickListener.onDialogItemClick(R.id.ll_wei_xin_friend_circle);
                }
                break;
            case R.id.ll_sms:
                if (dialogItemClickListener != null) {
                    dialogItemClickListener.onDialogItemClick(R.id.ll_sms);
                }
                break;
        }
        // Dismisses after every click, even when no listener is set.
        dismiss();
    }

    public interface DialogItemClickListener{
        void onDialogItemClick(int id);
    }
}
