/*
 * Base Service with static helpers that start or stop a service class through the context stored
 * by AQuery, which BaseApplication sets in onCreate; binding is not supported, because onBind
 * returns null.
 */
package client.xfzd.com.freamworklibs;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.androidquery.util.AQUtility;

public abstract class BaseService extends Service{
	
	public static void startService(Class<?> servicelass){
		startService(servicelass, null);
	}
	
	public static void startService(Class<?> servicelass,String action,String... values){
		Intent service = new Intent().setClass(AQUtility.getContext(), servicelass);
		if(action != null && action.length() > 0)
			service.setAction(action);
		// Extras are read as key/value pairs, and a trailing odd value is dropped. For example,
		// ("k1","v1","k2") stores only k1=v1, and an empty values array adds nothing.
		for(int i = 0;i < values.length-1;i+=2){
			service.putExtra(values[i], values[i+1]);
		}
		AQUtility.getContext().startService(service);
	}
	
	public static void stopService(Class<?> servicelass){
		Intent service = new Intent().setClass(AQUtility.getContext(), servicelass);
		AQUtility.getContext().stopService(service);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
