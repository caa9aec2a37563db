/*
 * Shares content through WeChat, SMS, QQ and Qzone. The four WeChat methods send a web page with
 * the launcher icon as thumbnail, a web page with a caller-supplied thumbnail, plain text, and an
 * image read from a resource. Each one follows the same order: create and register an IWXAPI with
 * the app id, stop with a toast if WeChat is missing or the content is empty, build a
 * WXMediaMessage, wrap it in a SendMessageToWX.Req with a timestamped transaction, and send it.
 * The boolean flag picks the timeline scene when true and a chat session otherwise. The QQ and
 * Qzone methods only assemble parameter Bundles and send nothing.
 */
package com.quavivia.client.user.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.quavivia.client.R;
import com.quavivia.client.network.utils.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

public class ShareUtil {
    /**
     * Side length in pixels of the square thumbnail used by the image share. The source is scaled
     * to 150x150 whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    //微信的APPID
    private static final String wxAppid = "YOUR_WX_APP_ID";
    //QQ的ID
    public static final String qqAppid = "YOUR_QQ_APP_ID";
    //分享给qq时logo的Url
    public static final String qqLogleUrl
            = "https://static02.example/img/ic_launcher.png?tdsourcetag=s_pctim_aiomsg";

    /**
     * 跳转到分享
     * @param context showContent分享的内容，titleStr分享的标题，canShareCommunity:是否可以分享到朋友圈
     */
    public static void gotoShare(Context context, String url, String title,String showContent,
                                 boolean canShareCommunity) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        // 将应用的appId注册到微信
        api.registerApp(wxAppid);
        // The install check comes before the content check, so with WeChat missing the user sees
        // only the "not installed" toast.
        if (!isWXAppInstalledAndSupported(context, api)) {
            Toast.makeText(context,context.getString(R.string.unexist_weixin),Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the description is validated. A null url or title still reaches the request.
        if(showContent==null || showContent.length()==0){
            Toast.makeText(context,context.getString(R.string.share_no_content),Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage=new WXWebpageObject();
        webpage.webpageUrl=url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title=title;
        msg.description = showContent;
        // The app's launcher icon is decoded and serialized into the message's thumbnail bytes.
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        msg.thumbData=PhotoUtils.bmpToByteArray(thumb,true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // A true flag sends to the timeline. A false flag sends to a single chat.
        req.scene = canShareCommunity?
                SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;

        // The send result is only printed to stdout. The user gets no feedback either way.
        if (api.sendReq(req)) {
            System.out.println("微信发生成功");
        } else {
            System.out.println("微信发生失败");
        }

    }
    /**
     * 跳转到分享
     * @param context showContent分享的内容，titleStr分享的标题，canShareCommunity:是否可以分享到朋友圈
     */
    public static void gotoShareWithBitmap(Context context, String url, String title, String showContent,
                                 Bitmap thumb,boolean canShareCommunity) {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        // 将应用的appId注册到微信
        api.registerApp(wxAppid);
        if (!isWXAppInstalledAndSupported(context, api)) {
            Toast.makeText(context,context.getString(R.string.unexist_weixin),Toast.LENGTH_SHORT).show();
            // Unlike the other variants, this one also closes the hosting screen when WeChat is
            // missing, but only if the context is an Activity.
            if(context instanceof Activity){
                ((Activity)context).finish();
            }
            return;
        }
        if(showContent==null || showContent.length()==0){
            Toast.makeText(context,context.getString(R.string.share_no_content),Toast.LENGTH_SHORT).show();
            return;
        }
        WXWebpageObject webpage=new WXWebpageObject();
        webpage.webpageUrl=url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title=title;
        msg.description = showContent;
        // The caller's bitmap becomes the thumbnail instead of the launcher icon.
        msg.setThumbImage(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = canShareCommunity?
                SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;

        if (api.sendReq(req)) {
            System.out.println("微信发生成功");
        } else {
            System.out.println("微信发生失败");
        }

    }


    /**
     * 分享文字给微信
     * @param canShareCommunity: 分享到朋友圈
     */
    public static void gotoShare(Context context,String content,boolean canShareCommunity) {

        // Sends a text-only message, checked in the same order as the web page shares.
        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        api.registerApp(wxAppid);
        if (!isWXAppInstalledAndSupported(context, api)) {
            Toast.makeText(context,context.getString(R.string.unexist_weixin),Toast.LENGTH_SHORT).show();
            return;
        }
        if(content==null || content.length()==0){
            Toast.makeText(context,context.getString(R.string.share_no_content),Toast.LENGTH_SHORT).show();
            return;
        }
        WXTextObject wxTextObject = new WXTextObject();
        wxTextObject.text = content;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxTextObject;
        // The text is also used as the description, so it appears in both fields.
        msg.description = content;
        Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
                R.mipmap.ic_launcher);
        msg.thumbData=PhotoUtils.bmpToByteArray(thumb,true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = canShareCommunity?
                SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        if (api.sendReq(req)) {
            System.out.println("微信发生成功");
        } else {
            System.out.println("微信发生失败");
        }
    }
    /**
     * 分享图片给微信
     */
    public static void gotoShare(Context context,
                                    String url,String title,String description,int imgResId,boolean isAddtocircle) {

        IWXAPI api = WXAPIFactory.createWXAPI(context, wxAppid);
        api.registerApp(wxAppid);
        if (!isWXAppInstalledAndSupported(context, api)) {
            Toast.makeText(context,context.getString(R.string.unexist_weixin),Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the description is checked. The image comes from the resource id regardless.
        if (description == null || description.length() == 0) {
            Toast.makeText(context, context.getString(R.string.share_no_content),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The full-size bitmap is both the shared image and the source of the thumbnail.
        Bitmap bmp = PhotoUtils.readBitmap(context, imgResId);
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = description;
        msg.title=title;

        // The scaled copy must be made before the recycle below, because a recycled bitmap can no
        // longer be read.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = PhotoUtils.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene =  isAddtocircle?
                SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;

        if (api.sendReq(req)) {
            System.out.println("微信发生成功");
        } else {
            System.out.println("微信发生失败");
        }
    }

    private static String buildTransaction(final String type) {
        // Appends the current millis to the type, e.g. "img" at 1234567 ms gives "img1234567". A
        // null type gives the digits alone, and two calls with the same type in the same
        // millisecond produce equal strings.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 短信分享
     */
    public static void sendmsg(Context context, String content, int img_share) {
        Uri sms_uri =Uri.parse(
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://"+ context.getResources().getResourceName(img_share));//获取该资源图片的uri整个路径

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");// 此处可发送多种文件
        /**
         * 对应发短信对应的包名和类名
         * （如果需要通过邮件发送，只需要找到邮件的包名和类名即可）
         */
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> activityList_default = pm.queryIntentActivities(sendIntent, 0);
        boolean flag =false;
        if (!activityList_default.isEmpty()){
            for (ResolveInfo app : activityList_default) {
                // Picks the first activity whose package or class name contains com.android.mms,
                // ignoring case. The text and image extras are attached only once a match is
                // found.
                if ((app.activityInfo.packageName.toLowerCase().contains("com.android.mms"))
                        || app.activityInfo.name.toLowerCase().contains("com.android.mms")) {
                    flag = true;
                    sendIntent.putExtra(Intent.EXTRA_TEXT, content);
                    sendIntent.putExtra(Intent.EXTRA_STREAM, sms_uri);
                    sendIntent.setPackage(app.activityInfo.packageName);
                    break;
                }
            }
            // Without a match the method returns silently. With one, the chooser is limited to
            // that package by setPackage.
            if (flag) {
                context.startActivity(Intent.createChooser(sendIntent, "Select"));

            }
        }
    }

    /**
     * 验证微信是否安装
     */
    public static boolean isWXAppInstalledAndSupported(Context context, IWXAPI api) {
        try {
            // Installation is decided only by looking up the WeChat package, so any installed
            // version counts as supported.
            context.getPackageManager().getPackageInfo("com.tencent.mm",
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("TAG", "未安装微信");
            return false;
        }

        Log.d("TAG", "已安装微信");
        return true;
    }

    /**
     * 组装分享到qq的内容
     */
    public static Bundle getQQShareTextParams(
            String url,String title,String content,String logoUrl){
        Bundle params = new Bundle();
        params.putString(
                "title",title);
        params.putString(
                "targetUrl",url);
        params.putString("summary",content);
        // The image always comes from the qqLogleUrl constant.
        params.putString("imageUrl",qqLogleUrl);
        params.putInt(
                "req_type",1);
        params.putInt("cflag",
                0);
        return params;
    }
    /**
     * 组装发到qq空间的内容
     */
    public static Bundle getQzoneShareTextParams(
            String url,String title,String content,String logoUrl){
        Bundle params = new Bundle();
        // Qzone takes a list of images, so the single logoUrl is wrapped in a one-element list
        // stored under "imageUrl".
        ArrayList<String> shuoshuoImgs = new ArrayList<>();
        shuoshuoImgs.add(logoUrl);
        params.putInt(
                "req_type",
                1);
        //分享标题
        params.putString(
                "title",title);
        //分享摘要
        params.putString("summary",
                content);
        //分享的跳转URL
        params.putString("targetUrl",
                url);
        //分享图片的URL或者本地路径
        params.putStringArrayList(
                "imageUrl",shuoshuoImgs);
        return params;
    }

}
