/*
 * Reports the device as rooted only when an su file exists in /system/bin or /system/xbin and
 * running su with "exit" ends with status 0. The outcome reaches listeners through Checker.
 */
package com.quavivia.client.security;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;

public class RootChecker extends Checker {

	@Override
	protected boolean doCheck() {
		// Because && short-circuits, su is executed only when one of the su files is found.
		boolean rooted = checkSuBinaries() && getRootAhth1();
		return rooted;

	}

	private boolean checkSuBinaries() {
		boolean rooted = false;
		try {
			if ((new File("/system/bin/su").exists())
					|| (new File("/system/xbin/su").exists())) {
				rooted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rooted;
	}

	public synchronized boolean getRootAhth1() {
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			// Blocks the checker's background thread until the su process exits.
			int exitValue = process.waitFor();
			if (exitValue == 0) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			Log.d("*** DEBUG ***", "Unexpected error - Here is what I know: "
					+ e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
				process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
