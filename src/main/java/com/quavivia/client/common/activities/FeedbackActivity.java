/*
 * Collects free-text feedback and sends it. initView links the back and submit views to the public
 * onClick method by name. onClick either closes the screen or checks the text length and calls
 * commitAdvices. That request shows a loading dialog: success shows a toast and closes the screen,
 * and failure dismisses the dialog and shows a message but keeps the text for another try.
 */
package com.quavivia.client.common.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;

import java.util.List;

/**
 *  问题反馈
 */
public class FeedbackActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_act_feedback);
    }

    @Override
    protected void initView() {
        // AQuery finds the handler by the string "onClick", so the method must stay public, keep
        // that exact name and take a single View.
        aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
        aQuery.id(R.id.common_text_title).text("问题反馈").textColorId(R.color.text_black);
        aQuery.find(R.id.common_text_right).text("提交").clicked(this,"onClick").textColorId(R.color.blue_1577cc);
    }

    @Override
    protected void initData() {

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                break;
            case R.id.common_text_right:
               String content=aQuery.id(R.id.edit_content).getText().toString();
                // The trimmed text needs at least 5 characters. For example, "  ab c " trims to
                // "ab c", length 4, and is rejected. The untrimmed text is what gets sent.
                if(content.toString().trim().length()>=5){
                    commitAdvices(content);
                }else{
                    Toast.makeText(this,getResources().getText(R.string.edit_error_message_count),Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //提交意见
    public void commitAdvices(String content){
        loadingDialogShow(false);
        // Object.class is passed as the reply type, so the success callback gets a reply this
        // class does not read.
        AAClientProtocol.feedback(aQuery, Object.class, content, new HttpCallBack<Object>() {

            @Override
            public void onSuccess(Object feedBackDto) {
                loadingDialogDismiss();
                Toast.makeText(FeedbackActivity.this,getResources().getText(R.string.feedback_success),Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }

            @Override
            public void onSuccess(List<Object> objects) {

            }

            @Override
            public void taskExcept(String errorMsg, int errorCode) {
                loadingDialogDismiss();
                // Business errors show the server's text, while network errors below show a fixed
                // local message.
                Toast.makeText(FeedbackActivity.this,errorMsg,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void netExcept(String errorMsg, int errorCode) {
                loadingDialogDismiss();
                Toast.makeText(FeedbackActivity.this,getResources().getString(R.string.net_error),Toast.LENGTH_SHORT).show();

            }

            @Override
            public void netStatus(boolean netIsConnected, boolean isWifi) {

            }
        });
    }

}
