/*
 * Shows the recharge success screen with the amount from the launching intent and a button that
 * continues to the car. initView reads the go_to_the_car extra. In onClick that value decides
 * whether the button opens MainActivity or posts UseCarAfterSuccessfulRechargeEvent carrying the
 * tag and closes this screen.
 */
package com.quavivia.client.user.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.androidquery.AQuery;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;
import com.quavivia.client.user.event.UseCarAfterSuccessfulRechargeEvent;
import com.ypy.eventbus.EventBus;

import java.text.DecimalFormat;

/**
 * 充值成功
 */
public class RechargeSuccessActivity extends BaseActivity {

    /**
     * Value of the go_to_the_car extra, possibly null; onClick compares it and passes it on.
     */
    private String goToTheCarTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_success);
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        String amount = intent.getStringExtra("amount");
        goToTheCarTag = intent.getStringExtra("go_to_the_car");


        aQuery.find(R.id.common_btn_exit).clicked(this, "onClick").image(R.mipmap.common_title_back);
        aQuery.id(R.id.common_text_title).text(R.string.back).textColorId(R.color.text_black).visible();

        aQuery.id(R.id.tv_amount).text(R.string.recharge_amount_content, formatAmount(amount));
        aQuery.id(R.id.btn_complete).text(R.string.go_to_the_car).clicked(this, "onClick");

    }

    @Override
    protected void initData() {

    }

    /**
     * Treats the amount extra as an integer count of hundredths: "1250" gives 12.5 and "1200"
     * gives 12, since #0.## drops trailing zeros. An empty or absent extra yields an empty string,
     * and text that is not an integer makes parseInt throw NumberFormatException.
     */
    private String formatAmount(String amount) {
        String strAmount = "";
        if (!TextUtils.isEmpty(amount)) {
            DecimalFormat df = new DecimalFormat("#0.##");
            strAmount = df.format(Integer.parseInt(amount) / 100f);
        }
        return strAmount;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // 判断是否从主页面跳转进来的
                if ("UserMainActivity".equals(goToTheCarTag)) {
                    // Only the UserMainActivity tag opens MainActivity, and this screen is not
                    // finished on that path.
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else {
                    // Any other tag, including null, is passed on through EventBus before this
                    // screen closes.
                    EventBus.getDefault().post(new UseCarAfterSuccessfulRechargeEvent(goToTheCarTag));
                    finish();
                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out); // back
                }
                break;
            case R.id.common_btn_exit:
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out); // back
                break;
        }
    }

}
