/*
 * Shows the real-name certification result: onCreate sets the layout, initView sets the title and
 * wires the exit button, and initData reads the name and ID number stored in ShareFavors under
 * CERT_REALNAME and CERT_NO. initData writes to tvCertInfo, which initView looks up, so initView
 * has to run before initData.
 */
package com.quavivia.client.user.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.network.utils.ShareFavors;

/**
 * 实名认证页
 *
 */
public class CertificationSuccessActivity extends BaseActivity {
    TextView commonTextTitle;
    TextView tvCertInfo;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_certification);
    }


    @Override
    protected void initView() {
        commonTextTitle = (TextView) findViewById(R.id.common_text_title);
        tvCertInfo = (TextView) findViewById(R.id.tv_cert_info);
        commonTextTitle.setText("实名认证");
        findViewById(R.id.common_btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
    }


    @Override
    protected void initData() {

        //姓名
        String cert_realname = ShareFavors.getInstance().get("CERT_REALNAME");
        String cert_no = ShareFavors.getInstance().get("CERT_NO");
        tvCertInfo.setText(cert_realname + "  " + cert_no);
    }
    public void exit() {
        finish();
        // Plays the slide-left-in and slide-right-out pair as the screen closes;
        // overridePendingTransition is called right after finish so the animation applies to this
        // exit.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

}
