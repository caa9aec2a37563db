/*
 * Base Application that, on startup, gives AQuery's utility this application as its shared
 * context, and clears AQuery's in-memory bitmap cache when the system reports low memory.
 */
package client.xfzd.com.freamworklibs;

import androidx.multidex.MultiDexApplication;

import com.androidquery.callback.BitmapAjaxCallback;
import com.androidquery.util.AQUtility;

public abstract class BaseApplication extends MultiDexApplication {
	private static final String TAG = "BaseApplication";
	private boolean Debug = true;
	// 清理 2m
	private static long fileCacheTargetSize = 1000 * 1000 * 2;
	// 触发清理 4m
	private static long fileCacheTriggerSize = 1000 * 1000 * 4;

	public void setDebug(boolean debug) {
		Debug = debug;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// BaseService's static helpers build their intents from this stored context.
		AQUtility.setContext(this);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();

		BitmapAjaxCallback.clearCache();
	}
}
