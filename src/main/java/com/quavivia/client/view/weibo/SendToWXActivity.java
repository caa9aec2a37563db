/*
 * Static helpers that build and send share requests to WeChat through the Tencent OpenSDK, plus
 * one helper that hands text to the phone's SMS app. Each WeChat method creates and registers its
 * own IWXAPI and checks that WeChat is installed and new enough. It then requires non-empty text
 * and wraps a webpage, text or image object in a WXMediaMessage with a thumbnail. It tags the
 * request with buildTransaction, picks chat or timeline, and sends it. Problems are reported by
 * toast, and the send result is only printed. No state is kept between calls.
 */
package com.quavivia.client.view.weibo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.quavivia.client.R;
import com.quavivia.client.model.cache.PhotoUtils;
import com.quavivia.client.utils.UiUtil;
import com.quavivia.client.utils.wxlib.WXUtil;

import java.util.List;

/**
 * 微信分享
 * 
 */
public class SendToWXActivity {
	/**
	 * Edge length in pixels of the square thumbnail for image shares; a source of any aspect ratio
	 * is stretched to 150x150.
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * 分享链接
	 * */
	public static void gotoShare(Context context, String url, String title,
			String description, boolean isTimelineCb) {
		// The handle is created and registered inside each method, so no share call depends on an
		// earlier one.
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		if (isWXAppInstalledAndSupported(context, api)) {
			// A null or empty description stops the share with a toast, even though url and title
			// are not checked.
			if (description != null && description.length() != 0) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = description;
				Bitmap thumb = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher);
				// The thumbnail here is the launcher icon, converted to bytes by UiUtil.
				msg.thumbData = UiUtil.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// The id is the prefix followed by the current millis, e.g. time 12345 gives
				// "webpage12345".
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				// true sends to the timeline, false to a one-to-one chat.
				req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				// The result is only printed; the method returns void, so callers cannot learn
				// whether sending worked.
				boolean resule = api.sendReq(req);
				if (resule) {
					System.out.println("微信发生成功");
				} else {
					System.out.println("微信发生失败");
				}
			} else {
				Toast.makeText(context,
						context.getString(R.string.share_no_content),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, context.getString(R.string.exist_weixin),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享图文+链接
	 * */
	public static void gotoShareWithBitmap(Context context, String url,
			String title, String description, int bitmap, boolean isTimelineCb) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		if (isWXAppInstalledAndSupported(context, api)) {
			if (description != null && description.length() != 0) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = description;
				Bitmap thumb = BitmapFactory.decodeResource(
						context.getResources(), bitmap);
				// The thumbnail comes from the caller's drawable id and is set through
				// setThumbImage rather than converted by hand as in gotoShare.
				msg.setThumbImage(thumb);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = msg;
				req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				boolean resule = api.sendReq(req);
				if (resule) {
					System.out.println("微信发生成功");
				} else {
					System.out.println("微信发生失败");
				}
			} else {
				Toast.makeText(context,
						context.getString(R.string.share_no_content),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, context.getString(R.string.exist_weixin),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 单独分享文字
	 * */
	public static void gotoShare(Context context, String description,
			boolean isTimelineCb) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");

		if (isWXAppInstalledAndSupported(context, api)) {
			if (description != null && description.length() != 0) {
				WXTextObject textObj = new WXTextObject();
				textObj.text = description;
				// A plain text message has no title; the description repeats the text.
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = textObj;
				msg.description = description;
				Bitmap thumb = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ic_launcher);
				msg.thumbData = UiUtil.bmpToByteArray(thumb, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				req.scene = isTimelineCb ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				boolean resule = api.sendReq(req);
				if (resule) {
					System.out.println("微信发生成功");
				} else {
					System.out.println("微信发生失败");
				}
			} else {
				Toast.makeText(context,
						context.getString(R.string.share_no_content),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, context.getString(R.string.exist_weixin),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 分享图片
	 * */
	public static void gotoShare(Context context, String url, String title,
			String content, int bmpID, boolean isTimeline) {
		IWXAPI api = WXAPIFactory.createWXAPI(context,
				"YOUR_WX_APP_ID"); // 注册
		api.registerApp("YOUR_WX_APP_ID");

		if (isWXAppInstalledAndSupported(context, api)) {
			if (content != null && content.length() != 0) {
				// The full image is read from the resource id; the content check above is still
				// required even though the payload is a picture.
				Bitmap bmp = PhotoUtils.readBitmap(context, bmpID);

				WXImageObject imgObject = new WXImageObject(bmp);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObject;
				msg.description = content;
				msg.title = title;
				// The thumbnail is scaled from bmp before bmp.recycle(); swapping these two steps
				// would scale a recycled bitmap.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("img");
				req.message = msg;
				req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline
						: SendMessageToWX.Req.WXSceneSession;
				boolean resule = api.sendReq(req);
				if (resule) {
					System.out.println("微信发生成功");
				} else {
					System.out.println("微信发生失败");
				}
			} else {
				Toast.makeText(context,
						context.getString(R.string.share_no_content),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, context.getString(R.string.exist_weixin),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A null type yields only the millis; otherwise the type is the prefix, so ids differ for
	 * calls made in different milliseconds.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/*使用手机默认短信软件分享短信*/
	public static void sendmsg(Context context,String contents)
    {
            // Matched case-insensitively as a substring of the package or activity name, e.g. an
            // activity named com.android.mms.ui.ComposeMessageActivity matches.
            String packageFilter = "com.android.mms";
            boolean found=false;
            //先new出一个intent，匹配下所有支持分享短信信息的应用.
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            // Lists every activity that accepts ACTION_SEND with text/plain.
            List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share_intent, 0);
            if (!resInfo.isEmpty()){
                    for (ResolveInfo info : resInfo) {
                            if (info.activityInfo.packageName.toLowerCase().contains(packageFilter) ||
                                            info.activityInfo.name.toLowerCase().contains(packageFilter) )
                            {
                                    share_intent.putExtra(Intent. EXTRA_TEXT, contents);
                                    // The intent is pinned to the first matching package, and
                                    // break stops the search there.
                                    share_intent.setPackage(info.activityInfo.packageName);
                                    found = true;
                                    break;
                            }
                    }
                    // With no match, or with an empty list, nothing happens and the user gets no
                    // message.
                    if (!found)
                    {
                            return;
                    }
                    // A chooser is still shown, but the intent is limited to the matched package.
                    context.startActivity(Intent.createChooser(share_intent, "Select"));
            }
    }

	private static boolean isWXAppInstalledAndSupported(Context ctx,
			IWXAPI iwxapi) {
		// Both checks must pass: the app must be installed and must report an API level at least
		// the SDK's Build.SDK_INT.
		return iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT;
	}
	
	
}
