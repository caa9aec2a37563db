/*
 * Holds fixed names shared by the cache code: the external cache folder name used by FileUtils,
 * the SharedPreferences file name and a debug-log switch.
 */
package com.quavivia.client.model.cache;

public class Constants {
	/**
	 * 缓存文件路径名称
	 */
	public static final String FILE_DIR = "aacar";
	/**
	 * SharedPreferences文件名
	 */
	public final static String SharePreName = "AAcar_preference";
	/**
	 * 是否打开log
	 */
	public static final boolean DEBUG = true;
}
