/*
 * Callbacks for a Weibo dialog ending: a result Bundle, an exception, a dialog error or
 * cancellation.
 */
package com.quavivia.client.utils.sinalib;

import android.os.Bundle;

public interface WeiboDialogListener {
	public void onComplete(Bundle values);

	public void onWeiboException(WeiboException e);

	public void onError(DialogError e);

	public void onCancel();
}
