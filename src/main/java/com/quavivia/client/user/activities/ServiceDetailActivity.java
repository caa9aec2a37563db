/*
 * Shows the detail of one membership service passed in the "service" extra: its name as the title,
 * its description and its banner image. The exit button closes the screen with a slide animation.
 */
package com.quavivia.client.user.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.quavivia.client.BaseActivity;
import com.quavivia.client.R;
import com.quavivia.client.user.beans.Membership;

public class ServiceDetailActivity extends BaseActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
    }

    @Override
    protected void initView()
    {
        // Requires the caller to put a serialized Membership under "service"; without it, service
        // is null and the next line throws.
        Membership service = (Membership) getIntent().getSerializableExtra("service");

        aQuery.id(R.id.common_text_title).text(service.getName());
        aQuery.id(R.id.common_btn_exit).clicked(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });

        aQuery.id(R.id.introduction).text(service.getDescr());
        // AQuery options: both trues turn on memory and file caching, and 0 means no target-width
        // downsampling. The default banner serves as the fallback, and the callback sets a bitmap
        // only when one was loaded.
        aQuery.id(R.id.banner).image(service.getPermit_banner_image(), true, true, 0, R.mipmap.member_benefits_default_banner, new BitmapAjaxCallback()
        {
            @Override
            protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status)
            {
                if (bm != null)
                {
                    iv.setImageBitmap(bm);
                }
            }
        });
    }

    @Override
    protected void initData()
    {

    }
}
