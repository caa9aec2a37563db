/*
 * Downloads an update package from the URL passed in the start intent and reports progress in a
 * custom notification. onStartCommand stores the extras, createNotification posts the notification
 * with its progress layout, and createThread runs downloadUpdateFile on a new thread. The download
 * thread updates the shared RemoteViews and reposts the same notification id. When it finishes, it
 * sends DOWN_OK with the saved file, or DOWN_ERROR, to the handler. The handler switches the
 * notification to a status line and makes it auto-cancel on tap. On success, it also points the
 * notification's tap action at viewing the downloaded package.
 */
package com.quavivia.client.common.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.quavivia.client.R;
import com.quavivia.client.common.activities.MainActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    /**
     * 通知栏
     */
    private int notificationId = 0;
    /**
     * notification, notificationManager and contentView are set in createNotification and later
     * changed by both the download thread and the handler. Because the notification id is always
     * 0, each notify replaces the same entry.
     */
    private Notification notification;
    private NotificationManager notificationManager;
    private RemoteViews contentView;
    /**
     * Holds the MainActivity intent first and is replaced by the install intent on success.
     */
    private PendingIntent pendingIntent;


    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 10000;// 超时
    /**
     * Message codes that the download thread sends to the handler.
     */
    private static final int DOWN_OK = 1;// 下载完成
    private static final int DOWN_ERROR = 0;

    private String downloadUrl;// 下载链接
    private String appName;// 应用名

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each non-null start overwrites the URL and name and starts another download thread, and
        // all of them share the one notification and file path.
        if (intent != null) {
            appName = intent.getStringExtra("app_name");
            downloadUrl = intent.getStringExtra("url");
            createNotification();
            createThread();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Must run before createThread, since the download loop writes into the contentView and
     * notificationManager created here.
     */
    public void createNotification() {
        Bitmap largeIconBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle("标题")
                .setContentText("内容")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(largeIconBitmap)
                .build();
        contentView = new RemoteViews(getPackageName(), R.layout.service_update);// 显示在通知栏的内容
        contentView.setTextViewText(R.id.notificationTitle, getString(R.string.downloading_wait));
        contentView.setTextViewText(R.id.notificationPercent, "0%");
        // The progress bar has a max of 100 and starts at 0. The status row stays hidden until the
        // handler shows the result.
        contentView.setProgressBar(R.id.notificationProgress, 100, 0, false);
        contentView.setViewVisibility(R.id.ll_notificationStatus, View.GONE);
        contentView.setViewVisibility(R.id.rl_notificationProgress, View.VISIBLE);
        notification.contentView = contentView;
        // 点击跳转意图
        updateIntent = new Intent(this, MainActivity.class);
        updateIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Uses request code 0 with no flags, and the install intent later reuses the same request
        // code.
        pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
        notification.contentIntent = pendingIntent;
        // 发送一个通知
        notificationManager.notify(notificationId, notification);
    }

    public void createThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadUpdateFile();
            }
        }).start();
    }

    /**
     * 下载
     */
    public void downloadUpdateFile() {
        // progress is the percentage last shown in the notification, always a multiple of 5.
        int progress = 0;
        int currentSize = 0;
        int updateTotalSize = 0;
        HttpURLConnection httpConnection = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setConnectTimeout(TIMEOUT);
            httpConnection.setReadTimeout(TIMEOUT);
            // Returns -1 when the server sends no length. It is read before the status code check.
            updateTotalSize = httpConnection.getContentLength();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            // A fixed name under files/download. mkdirs creates the folder on first use, and each
            // download truncates the previous file.
            File file = new File(getBaseContext().getFilesDir(), "/download/" + "aayongche" + ".apk");
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file, false);

            BufferedInputStream bis = new BufferedInputStream(is);

            byte[] buffer = new byte[1024];
            while (true) {
                int len = bis.read(buffer);
                if (len == -1) {
                    break;
                } else {
                    os.write(buffer, 0, len);
                    currentSize += len;
                    // 进度每增加5%刷新一次通知
                    if (progress == 0 || (currentSize * 100L / updateTotalSize - 5) >= progress) {
                        // The first chunk always bumps progress to 5. After that, progress only
                        // steps by 5 once the real percent minus 5 reaches it. For example, with
                        // 1000 bytes total, 5 becomes 10 only when at least 100 bytes are in. So
                        // the display trails the real percent by about 5 and climbs at most 5 per
                        // chunk. A length of 0 throws ArithmeticException on the second chunk, and
                        // a length of -1 stops updates after the first chunk.
                        progress += 5;
                        contentView.setTextViewText(R.id.notificationPercent, progress + "%");
                        contentView.setProgressBar(R.id.notificationProgress, 100, progress, false);
                        notificationManager.notify(notificationId, notification);
                    }
                }
            }
            // 下载完成
            Message msg = new Message();
            // Reached only when the loop hits end of stream. The file travels in obj so the
            // handler can build the install Uri.
            msg.what = DOWN_OK;
            msg.obj = file;
            handler.sendMessage(msg);
        } catch (Exception e) {
            // Any failure ends here, including the 404 above or division by a zero length.
            Message msg = Message.obtain();
            msg.what = DOWN_ERROR;
            handler.sendMessage(msg);
        } finally {
            // The connection is released first, then each stream is closed separately so one
            // failing close does not skip the other.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // 忽略
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // 忽略
                }
            }
        }
    }

    private Intent updateIntent;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service, so
     * handleMessage runs there and not on the download thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_OK:
                    File file = (File) msg.obj;
                    Intent localIntent = new Intent();
                    // 执行动作
                    localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    localIntent.setAction(Intent.ACTION_VIEW);
                    // 执行的数据类型

                    localIntent.setDataAndType(
                            Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    // Swapping contentIntent makes a tap on the finished notification open a view
                    // of the downloaded package instead of MainActivity.
                    pendingIntent = PendingIntent.getActivity(UpdateService.this, 0, localIntent, 0);
                    notification.contentIntent = pendingIntent;
                    contentView.setViewVisibility(R.id.ll_notificationStatus, View.VISIBLE);
                    contentView.setViewVisibility(R.id.rl_notificationProgress, View.GONE);
                    contentView.setTextViewText(R.id.tv_notificationStatus, getString(R.string.download_success));
                    // Auto-cancel is added only at the end, so the progress notification is not
                    // given it while downloading.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
                    notificationManager.notify(notificationId, notification);
                    // 结束掉当前的服务
                    stopService(updateIntent);
                    break;
                // On failure, the tap action keeps the MainActivity intent set in
                // createNotification.
                case DOWN_ERROR:
                    contentView.setViewVisibility(R.id.ll_notificationStatus, View.VISIBLE);
                    contentView.setViewVisibility(R.id.rl_notificationProgress, View.GONE);
                    contentView.setTextViewText(R.id.tv_notificationStatus, getString(R.string.download_fail));
                    notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
                    notificationManager.notify(notificationId, notification);
                    // 结束掉当前的服务
                    stopService(updateIntent);
                    break;
                // Codes other than DOWN_OK and DOWN_ERROR only make the stopService call.
                default:
                    // 结束掉当前的服务
                    stopService(updateIntent);
                    break;
            }
        }
    };
}
