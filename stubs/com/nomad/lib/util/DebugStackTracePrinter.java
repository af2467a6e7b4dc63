// Stand-in for com.nomad.lib.util.DebugStackTracePrinter of the noco SDK's utility library
// (not served by any registry). It writes the stack trace through android.util.Log.
package com.nomad.lib.util;

import android.util.Log;

public final class DebugStackTracePrinter {

	private static final String TAG = "DebugStackTrace";

	private DebugStackTracePrinter() {
	}

	public static void printStackTrace(Throwable t) {
		Log.w(TAG, Log.getStackTraceString(t));
	}
}
