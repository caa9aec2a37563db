/*
 * Reacts to any broadcast it receives by checking the cached service settings and, when the gift
 * flag is "1", requesting a gift with the stored user token. On success the ResDto result is
 * passed under "key" to GiftActivity, which is started from the application context; the failure
 * callbacks only print to standard output.
 */
package com.quavivia.client.model.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.quavivia.client.dto.ResDto;
import com.quavivia.client.dto.ServiceAllDto;
import com.quavivia.client.model.task.HttpCallback;
import com.quavivia.client.model.task.TaskStart;
import com.quavivia.client.utils.ShareFavors;
import com.quavivia.client.view.dialog.GiftActivity;

public class GiftReceiver extends BroadcastReceiver {

	private static final String TAG = GiftReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, Intent intent) {

		Log.d(TAG, "onReceive");
		
		// The object saved under "service" is cast to ServiceAllDto, and putting the literal first
		// makes a null flag count as disabled.
		if ("1".equals(((ServiceAllDto) ShareFavors
				.getInstance().getObjBySharedPreferences(
						"service")).getGift_enable())) {

			// 获取优惠券
			TaskStart.getGiftTask(
					ShareFavors.getInstance().get("user_token"),
					new HttpCallback() {

						@Override
						public void onSuccess(Object result) {
							System.out.println("onSuccess");
							// The callback result is assumed to be a ResDto, and it must be
							// Serializable to go into the bundle below.
							ResDto res = (ResDto) result;
							// 弹框
							Intent int_gift = new Intent(
									context.getApplicationContext(),
									GiftActivity.class);
							// NEW_TASK is required to start an activity from a non-activity
							// context; SINGLE_TOP stops a second copy if GiftActivity is already
							// on top.
							int_gift.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
									| Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle bundle = new Bundle();
							bundle.putSerializable("key", res);
							int_gift.putExtras(bundle);
							context.getApplicationContext().startActivity(
									int_gift);
						}

						@Override
						public void TaskExcept(String ex_des, int ex_code) {
							// Server-side failures only print their description and code; no
							// dialog is shown.
							System.out.println(ex_des + ":" + ex_code);
						}

						@Override
						public void NetExcept() {
							System.out.println("NetExcept");
						}
					});

		}
	}

}
