/*
 * Downloads a file from a URL into app-private storage on the IntentService worker thread, then
 * renames it to a requested name on the main thread. startActionDown packs the URL and target name
 * into an intent, and onHandleIntent checks the action and passes both to copyBigDataToSD. That
 * method writes the body to a fixed temporary file in the files directory. It posts the rename
 * only after the whole body has been written and flushed, so a download that throws never touches
 * the final name.
 */
package com.quavivia.client.common.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

//请使用startActionDown方法调用
public class SkinIntentService extends IntentService {
    private static final String ACTION_FOO = "com.quavivia.client.common.service.action.DOWN";

    private static final String DOWN_LOAD_URL = "DOWN_LOAD_URL";
    private static final String OUT_FILE_NAME = "OUT_FILE_NAME";

    /**
     * Callers should start downloads through this method, since onHandleIntent ignores intents
     * without this action. IntentService queues these requests and runs them one at a time on its
     * worker thread.
     */
    public static void startActionDown(Context context, String downLoadUrl, String outFileName) {
        Intent intent = new Intent(context, SkinIntentService.class);
        intent.setAction(ACTION_FOO);
        intent.putExtra(DOWN_LOAD_URL, downLoadUrl);
        intent.putExtra(OUT_FILE_NAME, outFileName);
        context.startService(intent);
    }

    public SkinIntentService() {
        super("SkinIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_FOO.equals(action)) {
                String downLoadUrl = intent.getStringExtra(DOWN_LOAD_URL);
                String outFileName = intent.getStringExtra(OUT_FILE_NAME);
                copyBigDataToSD(outFileName, downLoadUrl);
            }
        }
    }

    /**
     * The parameter order is output name first and URL second, the reverse of startActionDown.
     */
    private void copyBigDataToSD(final String strOutFileName, final String downLoadUrl) {
        // 内部存储目录不可用时直接返回
        if (this.getFilesDir() == null) {
            return;
        }

        // Every request writes to this same temporary path with append off, so each download
        // truncates whatever an earlier one left there.
        final File strOutFile = new File(this.getFilesDir().getAbsolutePath()
                + File.separator + "AAClientSkin.skin");
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            URL url = new URL(downLoadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Only a 404 is rejected here, and the thrown exception skips the copy and the rename
            // and is just printed. For other codes of 400 and above, getInputStream throws an
            // IOException, which is handled the same way.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            myInput = conn.getInputStream();
            myOutput = new FileOutputStream(strOutFile, false);

            BufferedInputStream bis = new BufferedInputStream(myInput);

            // Copies in 1 KB chunks until read returns -1 at end of stream. For example, a
            // 2500-byte body takes three writes of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            while (true) {
                int len = bis.read(buffer);
                if (len == -1) {
                    break;
                } else {
                    myOutput.write(buffer, 0, len);
                }
            }
            myOutput.flush();
            // The rename is posted to the main looper, so it runs on the main thread and not on
            // this worker.
            Handler handler = new Handler(this.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The target sits in the same files directory as the temporary file, so
                    // renameTo moves the file within one directory.
                    File strOutputFile = new File(getApplicationContext().getFilesDir()
                            .getAbsolutePath() + File.separator + strOutFileName);
                    strOutFile.renameTo(strOutputFile);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            //关闭流
            try {
                if (myInput != null) {
                    myInput.close();
                }
                if (myOutput != null) {
                    myOutput.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
