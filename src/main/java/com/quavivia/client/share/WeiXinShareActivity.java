package com.quavivia.client.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quavivia.client.order.beans.OrderShareDto;
import com.quavivia.client.user.utils.ShareUtil;

/**
 * Hosts a single WeChat share of an order's share link over the WeChat OpenSDK (ShareUtil), then
 * finishes. Without WeChat installed ShareUtil shows its "not installed" toast and nothing is
 * sent; the result is then 1, otherwise RESULT_OK.
 */
public class WeiXinShareActivity extends Activity {

    /**
     * isTimelineCb true shares to the WeChat timeline (朋友圈), false to a chat.
     */
    public static void share(Activity activity, int requestCode, OrderShareDto orderShareDto, boolean isTimelineCb) {
        Intent shareIntent = new Intent();
        shareIntent.setClass(activity, WeiXinShareActivity.class);
        shareIntent.putExtra("orderShareDto", orderShareDto);
        shareIntent.putExtra("isTimelineCb", isTimelineCb);
        activity.startActivityForResult(shareIntent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OrderShareDto dto = (OrderShareDto) getIntent().getSerializableExtra("orderShareDto");
        boolean isTimelineCb = getIntent().getBooleanExtra("isTimelineCb", false);
        if (dto == null) {
            setResult(1);
        } else {
            // Checked before the share, which itself shows the not-installed toast and stops.
            boolean installed = ShareUtil.isWXAppInstalledAndSupported(this, null);
            ShareUtil.gotoShare(getApplicationContext(), dto.getShare_url(), dto.getShare_title(),
                    dto.getShare_info(), isTimelineCb);
            setResult(installed ? RESULT_OK : 1);
        }
        finish();
    }
}
