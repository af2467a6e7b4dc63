// Stand-in for it.partytrack.sdk.Track, the Partytrack ad-tracking SDK (not served by any registry).
// Nothing is sent anywhere: it logs the start and each event it is given through android.util.Log.
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public final class Track {

	private static final String TAG = "Track";

	private static boolean debugMode;
	private static int appId;
	private static boolean started;

	private Track() {
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
		Log.i(TAG, "setDebugMode " + debug);
	}

	public static void start(Context context, int app_id, String app_key) {
		appId = app_id;
		started = true;
		Log.i(TAG, "start app_id=" + app_id + " package=" + context.getPackageName() + (debugMode ? " (debug)" : ""));
	}

	public static void event(int eventId) {
		log("event id=" + eventId);
	}

	public static void event(String eventName) {
		log("event name=" + eventName);
	}

	private static void log(String what) {
		if (started) {
			Log.i(TAG, what + " app_id=" + appId);
		} else {
			Log.w(TAG, what + " before start");
		}
	}
}
