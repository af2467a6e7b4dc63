/*
 * Checks LTNotify by sending the receive intent as an ordered broadcast, idling the main looper,
 * and reading the notification posted under NOTIFICATION_ID from the shadow NotificationManager.
 * An event push is shown with the app name as its title. It is dropped when the event preference
 * is off, when message_type is deleted_messages, or when type or msg is missing.
 */
package com.melrelio.unleashed.thai.service.noti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LTNotifyTest {

	private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	// delivers a push as GCM does (an ordered broadcast to the manifest's receiver) and returns what the status bar shows
	private Notification push(String messageType, String type, String msg) {
		Intent i = new Intent(RECEIVE).addCategory(app.getPackageName()).setPackage(app.getPackageName())
				.putExtra("type", type).putExtra("msg", msg);
		// With no messageType the extra is left out entirely rather than set to null.
		if (messageType != null) i.putExtra("message_type", messageType);
		app.sendOrderedBroadcast(i, null);
		// The broadcast is delivered on the main looper, so the looper must be idled before the
		// notification is read; null means nothing was posted.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(LTNotify.NOTIFICATION_ID);
	}

	@Test
	public void showsPushedEventMessage() {
		Notification n = push(null, "event", "กิจกรรมใหม่เริ่มแล้ว");
		assertEquals("กิจกรรมใหม่เริ่มแล้ว", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(app.getString(com.melrelio.unleashed.thai.R.string.app_name),
				n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void dropsEventWhenPlayerTurnedEventNotificationsOff() {
		// commit writes the preference synchronously, so the next push already sees it.
		app.getSharedPreferences(LTNotify.PROP_file_name, Context.MODE_PRIVATE).edit()
				.putBoolean(LTNotify.PROP_config_is_note_on_event, false).commit();
		assertNull(push(null, "event", "กิจกรรมใหม่เริ่มแล้ว"));
		// raid messages are still shown
		assertEquals("เรดบอสปรากฏตัว", push(null, "raid", "เรดบอสปรากฏตัว").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
	}

	@Test
	public void dropsDeletedMessagesStatus() {
		assertNull(push("deleted_messages", "event", "x"));
	}

	@Test
	public void ignoresPushWithoutTypeOrMessage() {
		assertNull(push(null, null, "x"));
		assertNull(push(null, "event", null));
	}
}
