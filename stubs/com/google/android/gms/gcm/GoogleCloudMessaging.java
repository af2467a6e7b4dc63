// Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services' GCM client
// (play-services-gcm is not served by any registry). Only the members the game calls: getInstance and
// getMessageType, which reads the message type the push intent carries as Google's client does.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {

	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	// the type of a normal message, which carries no message_type extra
	private static final String MESSAGE_TYPE_MESSAGE = "gcm";

	private static GoogleCloudMessaging instance;

	private GoogleCloudMessaging() {
	}

	// one instance per process, as Google's client keeps
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleCloudMessaging();
		}
		return instance;
	}

	/**
	 * "gcm" for a normal message, otherwise the status type it carries ("deleted_messages",
	 * "send_error", "send_event"); null when the intent is not a GCM receive intent.
	 */
	public String getMessageType(Intent intent) {
		if (intent == null || !ACTION_RECEIVE.equals(intent.getAction())) {
			return null;
		}
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}
}
