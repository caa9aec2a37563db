/*
 * AlertDialog with a single copy row. Clicking the row reports R.id.tv_copy to the registered
 * DialogItemClickListener, then the dialog dismisses. Callers set the listener and can fill texts
 * by view id through setText.
 */
package com.quavivia.client.user.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivia.client.R;

public class EnterpriseShareDialog extends AlertDialog implements View.OnClickListener{
    DialogItemClickListener dialogItemClickListener;
    public void setDialogItemClickListener(DialogItemClickListener dialogItemClickListener) {
        this.dialogItemClickListener = dialogItemClickListener;
    }
    public EnterpriseShareDialog(Context context) {
        super(context);
    }


    protected EnterpriseShareDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    protected EnterpriseShareDialog(Context context, int theme) {
        super(context, theme);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_share_enterprise_dialog);
        findViewById(R.id.ll_cpopy).setOnClickListener(this);
    }

    /**
     * Looks the view up in the layout set by onCreate, which a Dialog runs on first show, so call
     * this after show(). It returns this for chaining.
     */
    public EnterpriseShareDialog setText(int id,String str){
        TextView view = (TextView)findViewById(id);
        view.setText(str);
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_cpopy:
                if (dialogItemClickListener != null) {
                    // Reports tv_copy rather than the clicked row's id, so listeners must compare
                    // against R.id.tv_copy.
                    dialogItemClickListener.onDialogItemClick(R.id.tv_copy);
                }
                break;
        }
        // Dismisses after every click, whether or not a listener is set.
        dismiss();
    }

    public interface DialogItemClickListener{
        void onDialogItemClick(int id);
    }
}
