/*
 * doCheck short-circuits, so the checks run in a fixed order. The Build-property test runs first,
 * and the files are probed only when it finds no match. A true result from either one reports an
 * emulator to the Checker base class.
 */
package com.quavivia.client.security;

import android.os.Build;

import java.io.File;

/**
 * Checks whether the app runs in an emulator: the build's marks of the Android emulator or the
 * files of its QEMU pipes.
 */
public class SimulatorChecker extends Checker {

	private static final String[] QEMU_FILES = {
			"/dev/socket/qemud",
			"/dev/qemu_pipe",
			"/system/lib/libc_malloc_debug_qemu.so",
			"/sys/qemu_trace",
			"/system/bin/qemu-props"
	};

	@Override
	protected boolean doCheck() {
		return checkBuild() || checkQemuFiles();
	}

	private boolean checkBuild() {
		// A single match is enough; only the BRAND/DEVICE test needs both values to start with
		// "generic".
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| "goldfish".equals(Build.HARDWARE)
				|| "ranchu".equals(Build.HARDWARE)
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}

	private boolean checkQemuFiles() {
		for (String path : QEMU_FILES) {
			try {
				// The loop returns at the first path that exists. If probing a path throws, for
				// example a SecurityException from File.exists, the error is logged and the next
				// path is tried.
				if (new File(path).exists()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Reached only when none of the paths exists or every probe threw.
		return false;
	}
}
