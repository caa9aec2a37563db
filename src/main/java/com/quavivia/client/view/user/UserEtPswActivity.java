/*
 * Lets a logged-in user change their password. Submit checks the trimmed fields in order: old
 * present, new present, new at least 6 characters, confirmation present, confirmation equal to
 * new, new different from old. It shows a toast and stops at the first check that fails. Once all
 * pass, it shows a non-cancelable progress dialog and sends the stored user_token with the new and
 * old passwords. On success the returned token replaces user_token and the screen closes.
 */
package com.quavivia.client.view.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.quavivia.client.R;
import com.quavivia.client.model.task.TaskCallBack;
import com.quavivia.client.model.task.TaskInfo;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.utils.SomeLimit;
import com.quavivia.client.view.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEtPswActivity extends BaseActivity {

    private ImageButton btn_back;
    private Button btnSub;
    private EditText etNewpsw, etRepsw;
    private EditText oldpswd;
    private ProgressDialog dialog;
    private LinearLayout layout;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_etpsw);
        // findViews must come before setListeners, which registers listeners on btnSub and
        // btn_back that findViews assigns.
        findViews();

        initDialog();
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.imageBtn_left:
            finish();
            break;
        case R.id.bt_revise_sub:
            // All three values are trimmed, so leading and trailing spaces are neither counted nor
            // sent.
            String old_Str = oldpswd.getText().toString().trim();
            String newpswStr = etNewpsw.getText().toString().trim();
            String repswStr = etRepsw.getText().toString().trim();
            if (SomeLimit.isNull(old_Str)) {
                Toast.makeText(this, getString(R.string.edit_old_pswd), Toast.LENGTH_SHORT).show();
                return;
            }
            if (SomeLimit.isNull(newpswStr)) {
                Toast.makeText(this, getString(R.string.edit_new_swd), Toast.LENGTH_SHORT).show();
                return;
            }
            // Length is counted after trimming: "12345" (5) is rejected, while "abcdef" (6)
            // passes.
            if (newpswStr.length() < 6) {
                Toast.makeText(this, getString(R.string.edit_short_pswd), Toast.LENGTH_SHORT).show();
                return;
            }
            if (SomeLimit.isNull(repswStr)) {
                Toast.makeText(this, getString(R.string.edit_sure_pswd), Toast.LENGTH_SHORT).show();

                return;
            }
            if (!repswStr.equals(newpswStr)) {
                Toast.makeText(this, getString(R.string.edit_error_pswd), Toast.LENGTH_SHORT).show();
                // A mismatch clears only the new and confirmation fields and keeps the old
                // password typed.
                clearTx();
                return;
            }
            // This check comes after the confirmation match, so an unchanged password is reported
            // only once both new fields agree.
            if (newpswStr.equals(old_Str)) {
                Toast.makeText(this, getString(R.string.edit_chongfu_pswd), Toast.LENGTH_SHORT).show();
                return;
            }
            dialogShow();
            // The request takes the new password before the old one.
            TaskInfo.startUpdatePwdTask(ShareFavors.getInstance().get("user_token"), newpswStr, old_Str, new CallBack());
            break;

        }
    }

    private void clearTx() {
        etNewpsw.setText("");
        etRepsw.setText("");
    }

    protected void findViews() {
        initTitle();
        etNewpsw = (EditText) findViewById(R.id.et_newpsw);
        etRepsw = (EditText) findViewById(R.id.et_repsw);
        btnSub = (Button) findViewById(R.id.bt_revise_sub);
        // initTitle already set btn_back from the title layout; this lookup replaces it with the
        // first match for that id in the whole content view.
        btn_back = (ImageButton) findViewById(R.id.imageBtn_left);
        oldpswd = (EditText) findViewById(R.id.old_pswd);
    }

    protected void setListeners() {
        btnSub.setOnClickListener(this);
        btn_back.setOnClickListener(this);
    }

    /**
     * 初始化 请求对话框
     */
    public void initDialog() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("loading...");
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Key code 84 is consumed while the dialog shows; every other key passes on.
                if (keyCode == 84)
                    return true;
                else
                    return false;
            }
        });
    }

    // 对话框显示
    public void dialogShow() {
        if (!dialog.isShowing())
            dialog.show();
    }

    // 对话框取消
    public void dialogDimss() {
        // The null check lets callbacks dismiss the dialog even if initDialog has not run.
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * @Description: 标题栏
     * @return void
     */
    private void initTitle() {
        layout = (LinearLayout) findViewById(R.id.title_layout);
        btn_back = (ImageButton) layout.findViewById(R.id.imageBtn_left);
        tv_title = (TextView) layout.findViewById(R.id.tv_title);

        tv_title.setText(getString(R.string.user_re_password));
    }

    // 回调接口
    class CallBack implements TaskCallBack {

        @Override
        public void onSuccess(JSONObject result) {
            Toast.makeText(UserEtPswActivity.this, getString(R.string.re_pswd_success), Toast.LENGTH_SHORT).show();
            try {
                // The returned token replaces the stored user_token that this request used. A
                // missing token key throws before finish, which leaves the screen open after the
                // success toast; the dialog is dismissed in either case.
                ShareFavors.getInstance().put("user_token", result.get("token").toString());
                finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dialogDimss();
        }

        @Override
        public void TaskExcept(String msg, int ext) {
            // The server's message is shown as is, and the fields keep their input for another
            // try.
            Toast.makeText(UserEtPswActivity.this, msg, Toast.LENGTH_SHORT).show();
            dialogDimss();
        }

        @Override
        public void NetExcept() {
            Toast.makeText(UserEtPswActivity.this, getString(R.string.net_error), Toast.LENGTH_SHORT).show();
            dialogDimss();
        }

    }
}
