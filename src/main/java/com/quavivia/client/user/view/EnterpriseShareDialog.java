/*
 * AlertDialog with a single copy row. onCreate sets the layout and registers the dialog itself as
 * the row's click listener. A click passes R.id.tv_copy to the optional DialogItemClickListener
 * and then dismisses the dialog. setText fills any TextView in the layout and returns this so that
 * calls can be chained.
 */
package com.quavivia.client.user.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivia.client.R;

/**
 * 用于 企业用户分享弹框提示
 *
 */
public class EnterpriseShareDialog extends AlertDialog implements View.OnClickListener {

	DialogItemClickListener dialogItemClickListener;
	
	public void setDialogItemClickListener(DialogItemClickListener dialogItemClickListener) {
		this.dialogItemClickListener = dialogItemClickListener;
	}

	public EnterpriseShareDialog(Context context) {
		super(context);
	}

	protected EnterpriseShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	protected EnterpriseShareDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_share_enterprise_dialog);
		findViewById(R.id.ll_cpopy).setOnClickListener(this);
	}
	
	/**
	 * Only works after onCreate has set the content view. Before that, findViewById finds nothing
	 * and setText throws.
	 */
	public EnterpriseShareDialog setText(int id, String msg) {
	    TextView msg_title = (TextView) findViewById(id);
	    msg_title.setText(msg);
        return this;
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cpopy:
			if(dialogItemClickListener != null){
				// Reports tv_copy, not the id of the clicked row ll_cpopy, so listeners must
				// compare against tv_copy.
				dialogItemClickListener.onDialogItemClick(R.id.tv_copy);
				}
			break;
		}
		// Runs for every click, whether or not a listener is set.
		dismiss();
	}
	
	public interface DialogItemClickListener
	{
		public void onDialogItemClick(int id);
	}

}
