package com.quavivia.client.user.widget.messagenumber;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * The unread count on the launcher icon, through ShortcutBadger; 0 removes the badge.
 */
public class BadgeUtil {

	public static void setBadgeCount(Context context, int count) {
		if (count <= 0) {
			ShortcutBadger.removeCount(context);
		} else {
			ShortcutBadger.applyCount(context, count);
		}
	}
}
