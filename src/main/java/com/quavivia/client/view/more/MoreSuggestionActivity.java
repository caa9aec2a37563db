/*
 * Collects complaint or suggestion text and submits it. When the submit view is tapped, the text
 * is checked for being blank and for length. A valid text shows a progress dialog and is sent with
 * the stored user token through TaskInfo.startCreateFeedbacksTask. On success a toast is shown and
 * the activity finishes. On a server or network error a toast is shown and the dialog is dismissed
 * so the user can try again. The dialog field is created in findViews, so dialogShow depends on
 * findViews having run first.
 */
package com.quavivia.client.view.more;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.BaseActivity;

import org.json.JSONObject;

/**
 * 投诉建议
 *
 */
public class MoreSuggestionActivity extends BaseActivity {
	private ProgressDialog dialog;
	private TextView tsjy, tv_title;
	private ImageButton imageBtn_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggestion);
		findViews();
		setListeners();
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void findViews() {
		// The dialog is created here so it exists before any submit tap calls dialogShow.
		initDialog();
		tsjy = (TextView) findViewById(R.id.tsjy);
		imageBtn_left=(ImageButton) findViewById(R.id.imageBtn_left);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_title.setText(getResources().getString(R.string.tsjy_tsjy));
	}

	protected void setListeners() {
		this.findViewById(R.id.qrtj).setOnClickListener(this);
		imageBtn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.imageBtn_left:
			this.finish();
			break;
		case R.id.qrtj:
			
			// The blank check trims first, so text made only of spaces is treated as empty.
			if("".equals(tsjy.getText().toString().trim())){
				Toast.makeText(this, getString(R.string.edit_you_message), Toast.LENGTH_SHORT).show();
			}else if(tsjy.getText().toString().length()>200){
				Toast.makeText(this, getString(R.string.edit_you_message_five), Toast.LENGTH_SHORT).show();
			}else{
				dialogShow();
				// The token is read from ShareFavors at submit time, and the callbacks report the
				// result.
				TaskInfo.startCreateFeedbacksTask(
						ShareFavors.getInstance().get("user_token"),
						tsjy.getText().toString().trim(), new TaskCallBack() {
							
							@Override
							public void onSuccess(JSONObject result) {
								Toast.makeText(MoreSuggestionActivity.this, getString(R.string.edit_success), Toast.LENGTH_SHORT).show();
								MoreSuggestionActivity.this.finish();
							}
							
							@Override
							public void TaskExcept(String msg, int errorCode) {
								Toast.makeText(MoreSuggestionActivity.this, msg, Toast.LENGTH_SHORT).show();
								// Dismissing the dialog on error leaves the form open so the text
								// can be edited and sent again.
								dialogDimss();
							}
							
							@Override
							public void NetExcept() {
								Toast.makeText(MoreSuggestionActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
								dialogDimss();
							}
						});
			}
			break;
		}

	}

	public void initDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("loading...");
		// With cancelable set to false, the back key cannot close the dialog, so it stays until a
		// callback or finish removes it.
		dialog.setCancelable(false);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning true for the search key consumes it while the dialog is up, and all
				// other keys are passed on.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

	}
	/**
	 * Same as initDialog, but it uses the given context, allows cancelling, and replaces whatever
	 * dialog the field held before.
	 */
	public void initCancelDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setMessage("loading...");
		dialog.setCancelable(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
		});

	}
	public void dialogShow() {
		// The showing check keeps a second tap from calling show on a dialog that is already open.
		if (!dialog.isShowing())
			dialog.show();
	}
	public void dialogDimss() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}


}
