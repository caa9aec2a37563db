/*
 * Checks the server for a newer app version and guides the user through installing it. checkData
 * sends the version request and, for manual checks, first prepares a loading dialog.
 * UpdateCallBack reads the reply and shows either the update prompt from showDownDialog or, for
 * manual checks, a toast. Confirming a forced update downloads the package on a worker thread
 * behind a progress dialog, then posts success or failure to mHandler, which starts installation
 * or shows an exit-only error dialog. Other updates are handed to UpdateService. isAu, set once in
 * the constructor, decides throughout whether the loading dialog and result toasts appear.
 */
package com.quavivia.client.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.quavivia.client.R;
import com.quavivia.client.common.beans.QuitEvent;
import com.quavivia.client.common.beans.UpdateDto;
import com.quavivia.client.common.service.UpdateService;
import com.quavivia.client.common.view.CommonProgressDialog;
import com.quavivia.client.common.view.MainAlertDialog;
import com.quavivia.client.network.protocol.AAClientProtocol;
import com.quavivia.client.network.protocol.HttpCallBack;
import com.ypy.eventbus.EventBus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class UpdateUtil {
    private static final int IS_AUTOMATIC = 0;    //0为自动更新，其他为手动更新
    private static final String NEED_UPDTE = "1";    // 1为需要更新
    private Context mContext;
    private AQuery aQuery;

    /**
     * Check mode compared against IS_AUTOMATIC: automatic checks stay silent, and any other value
     * shows the loading dialog and result toasts.
     */
    private int isAu;
    /**
     * Built by initLoadingDialog and closed by dismissLoadingDialog when the callback finishes; it
     * stays null until a manual check runs.
     */
    private Dialog loadingDialog;

    public UpdateUtil(Context pContext, int pAutoUpdate, AQuery query) {
        mContext = pContext;
        isAu = pAutoUpdate;
        aQuery = query;
    }

    /**
     * 检查版本
     */
    public void checkData() {
        // Only a manual check prepares the loading dialog, which is why every dismiss call in the
        // callback is guarded by the same test.
        if (isAu != IS_AUTOMATIC) {
            initLoadingDialog(mContext);
        }
        // The reply arrives in UpdateCallBack, which drives every later step: the prompt, the
        // toasts and closing the loading dialog.
        AAClientProtocol.getUpdataVersionTask(aQuery, UpdateDto.class, new UpdateCallBack());
    }


    /**
     * 展示更新对话框
     */
    public void showDownDialog(final String pDownload_url, String pContent, final String pIsFocus) {
        // A null or empty message from the server falls back to the default update text.
        if(TextUtils.isEmpty(pContent)){
            pContent = mContext.getString( R.string.need_update_msg );
        }

        MainAlertDialog.Builder builder = new MainAlertDialog.Builder(mContext);
        // The prompt is not cancelable, so the user must pick one of the two buttons.
        builder.setMessage(pContent )
                .setTitle( mContext.getString( R.string.need_update_title ) )
                .setCancelable(false).setPositiveButton( mContext.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Values 1 and 2 download in-app behind a progress dialog. The dialog is created
                // before the thread starts because downloadUpdateFile writes its max and progress
                // into it. Any other value, including null, hands the URL and app name to
                // UpdateService as the url and app_name extras.
                if ("1".equals(pIsFocus) || "2".equals( pIsFocus )) {//强制手动更新
                    initProgressDialogDialog( mContext.getString(R.string.update_doing) );
                    downloadThread( pDownload_url );
                } else {
                    Intent intent = new Intent( mContext,UpdateService.class );
                    intent.putExtra( "url", pDownload_url );
                    intent.putExtra( "app_name", mContext.getString( R.string.app_name ) );
                    mContext.startService( intent );
                }
            }
        })
                .setNegativeButton( mContext.getResources().getString(R.string.cancel ), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only value 1 makes cancelling fatal: a QuitEvent is posted so
                        // subscribers can react, then the process is killed. With value 2 or any
                        // other value, cancelling just closes the prompt.
                        if ("1".equals(pIsFocus)) {// 强制更新点关闭直接退出应用
                            EventBus.getDefault().post(new QuitEvent());
                            android.os.Process.killProcess(android.os.Process.myPid());
                            System.exit(0);
                        }
                    }
                });
        builder.create().show();
    }


    /**
     * 启动进度条对话框显示线程
     */
    private void downloadThread(final String pUrl) {

        // Network I/O runs off the main thread. Any exception from the download becomes a
        // DOWN_LOAD_ERROR message, so the error dialog is still shown through mHandler.
        new Thread() {
            @Override
            public void run() {
                try {
                    downloadUpdateFile(pUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                    Message mes = new Message();
                    mes.what = DOWN_LOAD_ERROR;
                    mHandler.sendMessage( mes );
                }
            }
        }.start();
    }

    /**
     * 下载文件
     *
     * @param urlStr url地址
     */
    private void downloadUpdateFile(String urlStr) throws Exception {
        int count = 0;
        HttpURLConnection con = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL( urlStr );
            con = (HttpURLConnection) url.openConnection();
            con.setConnectTimeout( TIMEOUT );
            con.setReadTimeout( TIMEOUT );
            // The content length becomes the progress maximum. It is -1 when the server sends no
            // length, and then the count <= max test below never passes, so the bar stays at zero.
            int max = con.getContentLength();
            commonProgressDialog.setMax( max );
            // A 404 aborts before any file is created; other status codes go on to getInputStream.
            if (con.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
                throw new Exception( "fail!" );
            // 取回请求的资源
            is = con.getInputStream();

            // The download always goes to the same path under the app's files directory and
            // overwrites it each time, since append is false. mkdirs creates the download folder
            // the first time.
            File file = new File( mContext.getFilesDir() + "/download/aayongche.apk" );
            file.getParentFile().mkdirs();
            fos = new FileOutputStream( file, false );
            BufferedInputStream bis = new BufferedInputStream( is );
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read( buffer )) != -1) {
                fos.write( buffer, 0, len );
                count += len;
                // Progress never goes past the declared length. With max 2048, two 1024-byte reads
                // set progress to 1024 and then 2048, and any bytes beyond that leave the bar
                // unchanged.
                if (count <= max) {
                    commonProgressDialog.setProgress( count );
                }
            }

            // The finished file travels in msg.obj to mHandler, which installs it.
            Message mes = new Message();
            mes.what = DOWN_LOAD_APK;
            mes.obj = file;
            mHandler.sendMessage( mes );

        } catch (Exception ex) {
            throw ex;
        } finally {
            // Runs on both success and failure, so the progress dialog is closed before the
            // handler acts. Errors while closing the streams are ignored.
            dimssProgressDialogDialog();
            if (con != null) {
                con.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }


    /**
     * Created for each forced download in initProgressDialogDialog and shared with the download
     * thread, which updates its max and progress.
     */
    private CommonProgressDialog commonProgressDialog;

    /**
     * 初始化对话框
     */
    private void initProgressDialogDialog(String pMassage) {
        commonProgressDialog = new CommonProgressDialog( mContext );
        commonProgressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
        commonProgressDialog.setMessage( pMassage );
        commonProgressDialog.setIndeterminate( false );
        // Starts at 0 of 100; downloadUpdateFile replaces the max with the real content length
        // once the connection opens.
        commonProgressDialog.setProgress( 0 );
        commonProgressDialog.setMax( 100 );
        commonProgressDialog.setCancelable( false );
        commonProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
            /**
             * Called when a key is dispatched to the dialog. Allows the DialogInterface owner to handle key events
             * before the dialog.
             *
             * @param dialog  The dialog the key has been dispatched to.
             * @param keyCode The code for the physical key that was pressed * @param event The KeyEvent object
             *                containing full information about the event. * @return True if the listener has consumed
             *                the event, false otherwise.
             */
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                // Consumes only the search key. The back key is already blocked by
                // setCancelable(false), so the user cannot dismiss the dialog.
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        } );
        commonProgressDialog.show();
    }

    /***
     * 关闭进度条
     */
    private void dimssProgressDialogDialog() {

        // Checks isShowing because both the download's finally block and the handler call this for
        // the same dialog.
        if (commonProgressDialog != null && commonProgressDialog.isShowing()) {
            commonProgressDialog.dismiss();
        }
    }

    /** 下载成功 **/
    private static final int DOWN_LOAD_APK = 0x5e6;

    /**
     * 下载失败
     **/
    private static final int DOWN_LOAD_ERROR = 0x5e7;

    /**
     * 下载超时
     */
    private static final int TIMEOUT = 10 * 1000;


    /**
     * Receives the download results posted by the worker thread and carries out the follow-up on
     * the dialogs and the installer.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DOWN_LOAD_APK: //下载成功
                    dimssProgressDialogDialog();
                    File file = (File) msg.obj;
                    ApkInstaller.installApk(mContext, file);
                    break;

                case DOWN_LOAD_ERROR:// 下载失败
                    dimssProgressDialogDialog();
                    // The error dialog is not cancelable and offers only an exit button, so a
                    // failed in-app download ends the app.
                    AlertDialog.Builder dilaog = new AlertDialog.Builder(mContext);
                    dilaog.setCancelable(false)
                            .setTitle(mContext.getString(R.string.update_fail) )
                            .setNegativeButton("退出程序", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    EventBus.getDefault().post(new QuitEvent());
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }
                            });
                    dilaog.show();
                    break;
            }
        }
    };

    /**
     * Handles the version-check reply. Only the single-object onSuccess, taskExcept and netExcept
     * act, and the failure paths give feedback only for manual checks.
     */
    class UpdateCallBack implements HttpCallBack<UpdateDto>{

        @Override
        public void netStatus(boolean pIsLogin, boolean pIsIdentityCardApproved) {
            return;
        }

        @Override
        public void onSuccess(UpdateDto updateDto) {
            if (updateDto != null) {
                UpdateDto.UpdateContentDto info = updateDto.getApp_info();
                // need_update equal to 1 shows the prompt. Any other value means no update is
                // needed, which a manual check reports with a toast. A null reply is ignored.
                if (NEED_UPDTE.equals(info.getNeed_update())) {
                    showDownDialog(info.getDownload_url(), info.getContent(), info.getIs_focus());
                    if (isAu != IS_AUTOMATIC) {
                        dismissLoadingDialog();
                    }
                } else {
                    if(isAu != IS_AUTOMATIC){
                        Toast.makeText(mContext, mContext.getString(R.string.aways_news), Toast.LENGTH_SHORT).show();
                        dismissLoadingDialog();
                    }
                }
            }
            return;
        }

        @Override
        public void onSuccess(List<UpdateDto> list) {
            return;
        }

        @Override
        public void taskExcept(String s, int i) {
            // Task errors reuse the same message string as the no-update branch rather than a
            // separate error text.
            if(isAu!=IS_AUTOMATIC){
                Toast.makeText(mContext, mContext.getString(R.string.aways_news), Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        }

        @Override
        public void netExcept(String s, int i) {
            if(isAu!=IS_AUTOMATIC){
                // Network failures show the separate net_error message.
                Toast.makeText(mContext, mContext.getString(R.string.net_error), Toast.LENGTH_SHORT).show();
                dismissLoadingDialog();
            }
        }
    }

    public void initLoadingDialog(Context pContext) {
        // Uses the app's Dialog style and the common_toast layout sized to its content. The dialog
        // is only configured here, not shown.
        loadingDialog = new Dialog(pContext, R.style.Dialog);
        LinearLayout.LayoutParams scrollTextParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 底部加载数据布局
        View viewLoadding = View.inflate(pContext, R.layout.common_toast, null);
        loadingDialog.setContentView(viewLoadding, scrollTextParams);
        //点击返回不能取消加载
        loadingDialog.setCancelable(false);
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            /**
             * Called when a key is dispatched to the dialog. Allows the DialogInterface owner to handle key events
             * before the dialog.
             *
             * @param dialog  The dialog the key has been dispatched to.
             * @param keyCode The code for the physical key that was pressed * @param event The KeyEvent object
             *                containing full information about the event. * @return True if the listener has consumed
             *                the event, false otherwise.
             */
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
    }
    /**
     * 退出加载框
     */
    private void dismissLoadingDialog() {
        // Does nothing when no manual check created the dialog or when it is not showing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
