/*
 * Watches the SMS provider, reads the newest inbox message when a change is reported, and checks
 * its sender against a fixed set of numbers and prefixes. For a matching sender it extracts the
 * first run of `number` digits and posts it to the handler as message 1 with the code as obj. The
 * same handler dispatches the onChange callbacks and receives the extracted code.
 */
package com.quavivia.client.user.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsContentObserver extends ContentObserver {

	/**
	 * Holds a strong reference, because the weak reference in the constructor is only a local
	 * variable.
	 */
	private Context mContext;
	private Handler mHandler;
	private String code;
	/**
	 * Exact digit length of the code to extract.
	 */
	private int number;

	public SmsContentObserver(Handler handler, Context context, int number) {
		super(handler);
		WeakReference<Context> weakReference = new WeakReference<Context>(context);
		if (weakReference.get() != null) {
			mContext = weakReference.get();
		}
		this.mHandler = handler;
		this.number = number;
	}

	@Override
	public void onChange(boolean selfChange, Uri uri) {
		// Notifications for the raw URI are skipped; every other change URI triggers the inbox
		// query.
		if (uri.toString().equals("content://sms/raw")) {
			return;
		}
		Uri inboxUri = Uri.parse("content://sms/inbox");
		// Sorting by date descending makes moveToFirst land on the newest message.
		Cursor c = mContext.getContentResolver().query(inboxUri, null, null,
				null, "date desc");
		if (c != null) {
			if (c.moveToFirst()) {
				String address = c.getString(c.getColumnIndex("address"));
				String body = c.getString(c.getColumnIndex("body"));
				// 只处理来自验证码短信号码的短信
				if (!address.equals("10655020709934523393")
						&& !address.equals("106571253946160")
						&& !address.equals("10690457120280")
						&& !address.equals("10690333530019")
						&& !address.equals("10690883610178711")

						&& !address.equals("106571253953390")
						&& !address.equals("106903290138710")
						&& !address.equals("106903760178711")
						&& !address.equals("106903290138710")
						&& !address.equals("10690333530019")
						&& !address.equals("1069064910019")
						&& !address.startsWith("10690240")
						&& !address.startsWith("10690835")
						&& !address.startsWith("10690203401")
						&& !address.startsWith("106906392401")
						&& !address.equals("106907236767")
						&& !address.equals("106907066767")
						&& !address.equals("106901566767")
						&& !address.equals("10659021040086767")
						&& !address.equals("106550290106767")
						&& !address.equals("1065905910566767")
						&& !address.equals("106550590250106767")
						&& !address.equals("106903290138711")
						&& !address.equals("1065502006181711")
						&& !address.equals("10690738013390")
						&& !address.equals("1069075032640")
						&& !address.equals("10659057199543078711")
						&& !address.equals("1065905910556767")
						&& !address.equals("1069064686767")
						&& !address.equals("1069034565556767")
						&& !address.startsWith("106905001772")
						&& !address.startsWith("10655020048716")
						&& !address.startsWith("10691137")
						&& !address.startsWith("106902411330")
						&& !address.startsWith("106550207084")) {

					// A sender outside the list ends handling without posting anything.
					return;
				} else {
					// With number 6 the pattern is "(\d{6})". For the body "code 123456789", find
					// returns "123456", the first six digits of the longer run.
					String regEx = "(\\d{" + number +"})";
					Pattern p = Pattern.compile(regEx);
					Matcher m = p.matcher(body);
					if (m.find()) {
						code = m.group(0);
						// Only the first match is posted, as message what 1.
						mHandler.obtainMessage(1, code).sendToTarget();
					}

				}
			}

			c.close();
		}
	}
}
