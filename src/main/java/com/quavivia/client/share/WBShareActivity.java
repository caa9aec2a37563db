package com.quavivia.client.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;

/**
 * Hosts a single Weibo share of a text and an optional image file: the text (and image) go to the
 * Weibo app by a send intent. Result RESULT_OK when Weibo took it, 1 when Weibo is not installed
 * (the caller shows its failure toast for 1).
 */
public class WBShareActivity extends Activity {

    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static void share(Activity activity, int requestCode, String text, String imagePath) {
        Intent shareIntent = new Intent();
        shareIntent.setClass(activity, WBShareActivity.class);
        shareIntent.putExtra("text", text);
        shareIntent.putExtra("imagePath", imagePath);
        activity.startActivityForResult(shareIntent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = getIntent().getStringExtra("text");
        String imagePath = getIntent().getStringExtra("imagePath");

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setPackage(WEIBO_PACKAGE);
        send.putExtra(Intent.EXTRA_TEXT, text);
        if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
        } else {
            send.setType("text/plain");
        }
        try {
            startActivity(send);
            setResult(RESULT_OK);
        } catch (ActivityNotFoundException e) {
            setResult(1);
        }
        finish();
    }
}
