package com.quavivia.client.view;

import android.content.Context;

import com.amap.api.location.LocationManagerProxy;
import com.androidquery.util.AQUtility;
import com.baidu.frontia.FrontiaApplication;

/**
 * Application class that holds static handles to the application context, the application itself
 * and one shared location proxy. When the running Application is another one (AQuery's context
 * is set), the handles fall back to it.
 */
public class AAClientApplication extends FrontiaApplication {
	private static Context mContext;
	private static LocationManagerProxy locationManager;
	private static AAClientApplication mApp;

	@Override
	public void onCreate() {
		super.onCreate();
		initApp();

	}

	@Override
	public void onTerminate() {
		releaseApp();
		super.onTerminate();
	}

	private void initApp() {
		mContext = getApplicationContext();
		mApp = this;
	}

	private void releaseApp() {
		if (mApp != null) {
			mApp = null;
		}
		if (mContext != null) {
			mContext = null;
		}

		if (locationManager != null) {
			locationManager.destroy();
			locationManager = null;
		}
	}

	public static Context getContext() {
		return mContext != null ? mContext : AQUtility.getContext();
	}

	public static Context getApplication() {
		return mApp != null ? mApp : AQUtility.getContext();
	}

	/**
	 * Creates the proxy on first call. releaseApp destroys and clears it, so a later call builds a
	 * fresh one.
	 */
	public static LocationManagerProxy getManager() {
		if (locationManager == null) {
			locationManager = LocationManagerProxy
					.getInstance(getApplication());
		}
		return locationManager;
	}
}
