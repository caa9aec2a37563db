/*
 * Runs a QQ or Qzone share of an order's link and closes itself once the SDK reports an outcome.
 * Callers start it through share, which packs the OrderShareDto and a timeline flag into the
 * intent. onCreate reads them back and sends the dto's url, title, info and logo to Qzone when the
 * flag is set, otherwise to QQ. The SDK's result arrives in onActivityResult, which passes it to
 * Tencent.onActivityResultData so qqShareListener can toast cancel, success or failure and finish.
 */
package com.quavivia.client.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quavivia.client.R;
import com.quavivia.client.order.beans.OrderShareDto;
import com.quavivia.client.user.utils.ShareUtil;

public class QQShareActivity extends Activity {

    public static void share (Activity activity, int requestCode, OrderShareDto orderShareDto, boolean isTimelineCb) {
        Intent shareIntent = new Intent();
        shareIntent.setClass(activity, QQShareActivity.class);
        shareIntent.putExtra("orderShareDto", orderShareDto);
        shareIntent.putExtra("isTimelineCb", isTimelineCb);
        activity.startActivityForResult(shareIntent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qqshare);

        // Precondition: the intent must carry the dto, since its getters are called right below.
        OrderShareDto dto = (OrderShareDto) getIntent().getSerializableExtra("orderShareDto");
        // A missing flag counts as false, so the share goes to QQ.
        boolean isTimelineCb = getIntent().getBooleanExtra("isTimelineCb", false);

        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        if(isTimelineCb){
            tencent.shareToQzone(this, ShareUtil.getQzoneShareTextParams(dto.getShare_url(),
                    dto.getShare_title(),
                    dto.getShare_info(),
                    dto.getShare_logo()), qqShareListener);
        } else {
            tencent.shareToQQ(this, ShareUtil.getQQShareTextParams(dto.getShare_url(), dto.getShare_title(), dto.getShare_info(), dto.getShare_logo()), qqShareListener);
        }
    }

    /**
     * Kept as a field so the same listener serves the share call and the result routing below;
     * every callback finishes the activity, which returns control to the caller that used
     * startActivityForResult.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            Toast.makeText(QQShareActivity.this.getApplicationContext(), getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
            QQShareActivity.this.finish();
        }
        @Override
        public void onComplete(Object response) {
            Toast.makeText(QQShareActivity.this.getApplicationContext(), getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            QQShareActivity.this.finish();
        }
        @Override
        public void onError(UiError e) {
            Toast.makeText(QQShareActivity.this.getApplicationContext(), getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            QQShareActivity.this.finish();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code is passed over, so no toast or finish follows from it.
        switch(requestCode){
            // QQ share and Qzone share request codes
            case 10103:
            case 10104:
                Tencent.onActivityResultData(requestCode,resultCode,data, qqShareListener);
                break;
        }
    }
}
