/*
 * Wraps android.util.Log behind one on-off switch and turns a null message into "" before logging;
 * the one-argument error form logs under the tag "AppLog".
 */
package com.evlatra.qiyun.Utils;

import android.util.Log;

public class LogUtils {
	private static boolean loggingEnabled = true;
	private static String defaultTag = "AppLog";

	public static void logInfo(String tag, String msg) {
		if (!loggingEnabled) return;
		Log.i(tag, msg == null ? "" : msg);
	}

	public static void logError(String msg) {
		logError(defaultTag, msg);
	}

	public static void logError(String tag, String msg) {
		if (!loggingEnabled) return;
		Log.e(tag, msg == null ? "" : msg);
	}
}
