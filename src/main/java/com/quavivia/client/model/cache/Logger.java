/*
 * Static wrappers over android.util.Log that write only while Constants.DEBUG is true. The Class
 * overloads use the simple class name as the tag. getStackTrace formats a throwable whatever the
 * flag says.
 */
package com.quavivia.client.model.cache;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志输出，受 Constants.DEBUG 控制
 */
public class Logger {

	public static void debug(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void debug(Class<?> cls, String format, Object... args) {
		// The arguments are formatted before debug checks the flag. For example, (Foo.class,
		// "n=%d", 3) logs "n=3" under the tag "Foo".
		debug(cls.getSimpleName(), String.format(format, args));
	}

	public static void info(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.i(tag, msg);
		}
	}

	public static void warning(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.w(tag, msg);
		}
	}

	public static void error(String tag, String msg) {
		if (Constants.DEBUG) {
			Log.e(tag, msg);
		}
	}

	public static void error(Class<?> cls, String msg) {
		error(cls.getSimpleName(), msg);
	}

	public static void error(String tag, String msg, Throwable tr) {
		if (Constants.DEBUG) {
			Log.e(tag, msg, tr);
		}
	}

	/** 异常堆栈转为字符串 */
	public static String getStackTrace(Throwable tr) {
		// A null throwable gives an empty string instead of an exception.
		if (tr == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);
		// Flushing before reading sw makes sure every line the PrintWriter holds has reached the
		// StringWriter.
		pw.flush();
		return sw.toString();
	}
}
