package client.xfzd.com.freamworklibs.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.androidquery.util.AQUtility;

import java.lang.reflect.Method;

public class CommonUtil {
	
	/**
	 * 关闭一个对象（一般是InputStream/OutputStream/Cursor），如果该对象已经为null本函数不进行任何操作。
	 * @param obj 关闭对象。
	 */
	public static void close(Object obj) {
		if (obj == null) {
			return ;
		}
		
		try {
			Method close = obj.getClass().getMethod("close");
			
			if (close != null) {
				close.invoke(obj);
			}
		}
		catch (Exception e) {}
	}
	
	/**
	 * 线程/进程sleep，相比Thread类的sleep接口，不用写try...catch语句。
	 * @param millis 睡眠时间。
	 * @return 指定线程是否正常sleep起来。false代表线程有可能sleep了一会但被打断，后续行文逻辑及返回值肯定需要考虑这种情况。
	 */
	public static boolean sleep(long millis) {
		return sleep(Thread.currentThread(), millis);
	}
	
	/**
	 * 当前线程sleep，相比Thread类的sleep接口，不用写try...catch语句。thread参数不参与运算。
	 * @param thread 线程/进程句柄。
	 * @param millis 睡眠时间。
	 * @return 是否正常sleep起来。false代表线程有可能sleep了一会但被打断，后续行文逻辑及返回值肯定需要考虑这种情况。
	 */
	public static boolean sleep(Thread thread, long millis) {
		try {
			Thread.sleep(millis);
			
			return true;
		}
		catch (InterruptedException e) {
			return false;
		}
	}
	
	/**
	 * 当前线程或进程join，相比Thread类的join接口，不用写try...catch语句。
	 * @param millis 最大等待时间（可选，为空或者该值小于0代表按无限等待处理）。
	 * @return 是否正常的从join中退出。false代表线程被打断，后续行文逻辑及返回值肯定需要考虑这种情况。
	 */
	public static boolean join(long... millis) {
		return join(Thread.currentThread(), millis);
	}
	
	/**
	 * 指定线程或进程join，相比Thread类的join接口，不用写try...catch语句。
	 * @param thread 线程/进程句柄。
	 * @param millis 最大等待时间（可选，为空或者该值小于0代表按无限等待处理）。
	 * @return 是否正常的从join中退出。false代表线程被打断，后续行文逻辑及返回值肯定需要考虑这种情况。
	 */
	public static boolean join(Thread thread, long... millis) {
		try {
			if (millis.length == 0 || millis[0] < 0) thread.join();
			else thread.join(millis[0]);
			return true;
		}
		catch (InterruptedException e) {
			return false;
		}
	}
	
	/**
	 * 在当前线程对象上wait，相比Object类的wait接口，不用写try...catch语句。
	 * @param millis 最大等待时间（可选，为空或者该值小于0代表按无限等待处理）。
	 * @return 当前线程是否在wait的时候未被打断。
	 */
	public static boolean wait(long... millis) {
		return wait(Thread.currentThread(), millis);
	}
	
	/**
	 * Object的wait，相比Object类的wait接口，不用写try...catch语句，本函数内部会先对object进行synchronized操作。
	 * @param object 对象的句柄，为null时返回false。
	 * @param millis 最大等待时间（可选，为空或者该值小于0代表按无限等待处理）。
	 * @return 是否正常结束wait。false代表线程被打断，后续行文逻辑及返回值肯定需要考虑这种情况。
	 */
	public static boolean wait(Object object, long... millis) {
		if (object == null) {
			return false;
		}
		
		try {
			synchronized (object) {
				if (millis.length == 0 || millis[0] < 0) object.wait();
				else object.wait(millis[0]);
				return true;
			}
		}
		catch (InterruptedException e) {
			return false;
		}
	}
	
	/**
	 * 唤醒一个正在该对象上wait的线程。
	 * @param object 对象的句柄。
	 */
	public static void notify(Object object) {
		if (object == null) {
			return;
		}
		
		synchronized (object) {
			object.notify();
		}
	}
	
	/**
	 * 唤醒所有正在该对象上wait的线程。
	 * @param object 对象的句柄。
	 */
	public static void notifyAll(Object object) {
		if (object == null) {
			return;
		}
		
		synchronized (object) {
			object.notifyAll();
		}
	}
	
	/**
	 * 显示短消息。
	 * @param duration 消息显示时间（可以在Toast.LENGTH_SHORT/Toast.LENGTH_LONG中取值）。
	 * @param message 消息字符串。
	 */
	public static void toast(int duration, String message) {
		Toast.makeText(AQUtility.getContext(), message, duration).show();
	}
	
	/**
	 * 显示短消息。
	 * @param duration 消息显示时间（可以在Toast.LENGTH_SHORT/Toast.LENGTH_LONG中取值）。
	 * @param resid 消息字符串的资源id。
	 */
	public static void toast(int duration, int resid) {
		Toast.makeText(AQUtility.getContext(), resid, duration).show();
	}
	
	/**
	 * 显示短消息。
	 * @param duration 消息显示时间（可以在Toast.LENGTH_SHORT/Toast.LENGTH_LONG中取值）。
	 * @param resid 消息格式字符串的资源id。
	 * @param formatArgs 格式化参数。
	 */
	public static void toast(int duration, int resid, Object... formatArgs) {
		toast(duration, AQUtility.getContext().getString(resid, formatArgs));
	}
	
	/**
	 * 显示“等待对话框”。
	 * @param ctx 父窗口。
	 * @param message 提示消息。
	 * @return 弹出的对话框。
	 */
	public static Dialog progressDialog(Context ctx, String message) {
		ProgressDialog dialog = new ProgressDialog(ctx);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		
		lp.alpha = 0.5f;
		lp.dimAmount = 0.5f;
		window.setAttributes(lp);
		
		dialog.setMessage(message);
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
		
		return dialog;
	}
	
	/**
	 * 显示“等待对话框”。
	 * @param ctx 父窗口。
	 * @param resid 提示消息的资源id。
	 * @param formatArgs 格式化参数。
	 * @return 弹出的对话框。
	 */
	public static Dialog progressDialog(Context ctx, int resid, Object... formatArgs) {
		return progressDialog(ctx, ctx.getString(resid, formatArgs));
	}
}
