/*
 * Sends each message to the Android system log and, once start has run, queues a formatted copy
 * for a background thread that writes it to a file. Callers use start(path) to open the file and
 * launch the writer, then e/w/i/d/v to log, then stop to end the thread and close the file. The
 * queue, thread, stream and level are static, so one file session serves the whole process. Only
 * messages whose level number is at most the set level reach the file.
 */
package client.xfzd.com.freamworklibs.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 轻量级的日志输出器。
 * 调用start后，日志由一个后台线程写入文件；使用完毕后请调用stop结束该线程并释放资源。
 *
 */
public class Logger {
	private static class LogThread extends Thread {
		@Override
		public void run() {
			try {
				// The loop blocks in take until a line arrives; stop ends it by interrupting,
				// which makes take throw InterruptedException and leave run. An IOException while
				// writing also ends the thread.
				while (mOutputLines != null && mOutputStream != null) {
					String line = mOutputLines.take();
					
					if (line == null) return;
					
					// Each line is flushed right after it is written, so every dequeued line is on
					// disk even if stop is never called.
					mOutputStream.write(line.getBytes("UTF-8"));
					mOutputStream.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InterruptedException e) {}
		}
	}
	
	/**
	 * 日志级别的定义。
	 */
	public static final int ERROR = 1;
	public static final int WARN = 2;
	public static final int INFO = 3;
	public static final int DEBUG = 4;
	public static final int VERBOSE = 5;
	
	private static BlockingQueue<String> mOutputLines = new LinkedBlockingQueue<String>();
	private static Thread mOutputThread;
	/**
	 * With the default ERROR, only e() reaches the file until setLogLevel raises the level.
	 */
	private static int mOutputLevel = ERROR;
	private static OutputStream mOutputStream;
	
	/**
	 * 开启日志文件输出（不开启时，日志只输出到系统日志）。
	 * @param path 日志文件的路径。
	 * @param timeStamp 【可选】是否在日志文件名后加上当前时间戳。
	 * @return true/false表示函数是否运行成功。
	 */
	public static boolean start(String path, boolean... timeStamp) {
		if (path == null || path.length() == 0) {
			return false;
		}

		// A second start while a session is open returns true and keeps the old file; the new path
		// is ignored.
		if (mOutputThread != null && mOutputStream != null) {
			return true;
		}
		
		// With timeStamp true the name becomes path + "_" + the current time in
		// yyyy-MM-dd_HH_mm_ss + ".log"; otherwise path is used as given.
		String actualPath = (timeStamp.length > 0 && timeStamp[0] == true ? path + "_" + FormatUtil.formatCurrentTime("yyyy-MM-dd_HH_mm_ss") + ".log" : path);
		
		try {
			File file = new File(actualPath);
			
			if (file.exists() == false) {
				file.getParentFile().mkdirs(); // 确保父目录已被创建，否则创建文件会失败。
				file.createNewFile();
			}
			
			// A FileOutputStream opened this way replaces any existing content of the file.
			mOutputStream = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		// Lines left over from an earlier session are dropped before the new writer thread starts.
		mOutputLines.clear();
		mOutputThread = new LogThread();
		mOutputThread.start();
		return true;
	}

	/**
	 * 关闭日志，释放资源，结束日志保存线程。
	 */
	public static void stop() {
		if (mOutputThread != null && mOutputThread.isAlive()) {
			mOutputThread.interrupt();
			// Joining before close means the writer has left its loop, so the stream is not closed
			// in the middle of a write.
			CommonUtil.join(mOutputThread);
			CommonUtil.close(mOutputStream);
			mOutputThread = null;
			mOutputStream = null;
		}
	}
	
	/**
	 * 设置写入日志文件的最大级别。
	 * @param level 日志级别。其中，ERROR < WARN < INFO < DEBUG < VERBOSE。
	 */
	public static void setLogLevel(int level) {
		mOutputLevel = level;
	}
	
	/**
	 * 出错日志。
	 * @param tag 日志标签。
	 * @param message 消息。
	 */
	public static void e(String tag, String message) {
		Log.e(tag, message);
		if (mOutputLevel >= ERROR) _log("ERROR", tag, message);
	}
	
	/**
	 * 警告日志。
	 * @param tag 日志标签。
	 * @param message 消息。
	 */
	public static void w(String tag, String message) {
		Log.w(tag, message);
		if (mOutputLevel >= WARN) _log("WARN", tag, message);
	}
	
	/**
	 * 信息日志。
	 * @param tag 日志标签。
	 * @param message 消息。
	 */
	public static void i(String tag, String message) {
		Log.i(tag, message);
		if (mOutputLevel >= INFO) _log("INFO", tag, message);
	}
	
	/**
	 * 调试日志。
	 * @param tag 日志标签。
	 * @param message 消息。
	 */
	public static void d(String tag, String message) {
		Log.d(tag, message);
		if (mOutputLevel >= DEBUG) _log("DEBUG", tag, message);
	}
	
	/**
	 * 详细日志。
	 * @param tag 日志标签。
	 * @param message 消息。
	 */
	public static void v(String tag, String message) {
		Log.v(tag, message);
		if (mOutputLevel >= VERBOSE) _log("VERBOSE", tag, message);
	}
	
	private static void _log(String level, String tag, String message) {
		// 未开启文件输出时不缓存日志行，避免队列无限增长。
		if (mOutputThread == null) return;
		
		// Each file line holds the timestamp, the level, then tag/message, and ends in CRLF.
		String line = String.format("%s %s/%s %s\r\n", FormatUtil.formatCurrentTime(), level, tag, message);
		
		// offer on this unbounded queue does not block the caller; the file write happens later on
		// the LogThread.
		mOutputLines.offer(line);
	}
}
