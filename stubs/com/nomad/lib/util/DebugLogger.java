// Stand-in for com.nomad.lib.util.DebugLogger, the debug logger of the noco SDK's utility library
// (not served by any registry). It writes through android.util.Log.
package com.nomad.lib.util;

import android.util.Log;

public final class DebugLogger {

	private DebugLogger() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}
}
