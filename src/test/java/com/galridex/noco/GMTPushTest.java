/*
 * Runs the SDK's push and event calls over HTTPS against StandInServer, reached through JVM proxy
 * properties. A guest login first sets the session's game user id, and register only sends once a
 * user is signed in. The event call then starts GMTWebViewActivity, and closing its pages reports
 * back to the tracker's listener. Every callback appends to heard, and the helpers idle the main
 * looper until enough entries have arrived.
 */
package com.galridex.noco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.galridex.noco.net.AbsHttpJsonRequest;
import com.galridex.noco.net.HttpsConnector;

import standin.server.Platform;
import standin.server.StandInServer;

/** The SDK's push calls, which the game does not make yet, and its event list (the game shows it after a quest's reward,
 *  LTRewardDisplay, and a nox's level-up, PopCombineResult), against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GMTPushTest {
	/**
	 * Listener calls land here in arrival order, and the assertions compare its whole toString.
	 */
	private final List<String> heard = new ArrayList<String>();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		// The short sleep lets work off the main thread progress between looper passes.
		try { Thread.sleep(10); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	private void idleUntil(int n) {
		// Stops after 400 passes, about four seconds of sleeping, after which the caller's
		// assertion fails on the short list.
		for (int i = 0; i < 400 && heard.size() < n; i++) idle();
	}

	@Test public void aSignedInUserRegistersForPushIsMessagedAndSeesTheEventList() throws Exception {
		String port = String.valueOf(StandInServer.start());
		// Routes https connections through the server's local port, so requests for the platform's
		// hosts reach StandInServer.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", port);
		Application app = RuntimeEnvironment.getApplication();
		// Fixes ANDROID_ID so the device id is known, matching the push-device used in the login
		// request below.
		android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "push-device");

		// Clears any stored token so the first register call finds no signed-in user and returns
		// false.
		GMTSession.closeAndClearTokenInformation(app);
		assertFalse("no user yet: nothing is sent", GMTPush.register(app, "reg-1", true));
		GMTSession.guestLogin(app, new GMTSession.LoginListener() {
			public void onSuccess(String type, String gameUserId, JSONObject o) { heard.add(type); }
			public void onError(int code, JSONObject o) { heard.add("error " + code); }
			public void onCancel() { heard.add("cancel"); }
		});
		idleUntil(1);
		assertEquals("[guest_login]", heard.toString());
		String gid = GMTSession.getGameUserId();
		// An answer that is neither 200 nor an error, such as the login page's redirect, comes back with its code.
		assertEquals(302, new HttpsConnector(app).requestGet(AbsHttpJsonRequest.BASE_URL + "/oauth2/login?mode=guest&device_id=push-device"
				+ "&client_id=lt&redirect_uri=" + URLEncoder.encode("http://" + Platform.REDIRECT_HOST + "/", "UTF-8")).code);

		assertTrue(GMTPush.register(app, "reg-1", true));
		// The ids are comma separated; only gid has a registration, so exactly that user receives
		// the pushed text.
		assertTrue(GMTPush.message(app, gid + ",nobody", "กิจกรรมใหม่"));
		assertTrue(Platform.pushed.contains(gid + ": กิจกรรมใหม่"));
		assertFalse("no active registration among the ids", GMTPush.message(app, "nobody", "x"));

		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		GMTTracker.event(game, "title", true, new GMTTracker.EventPopupFinishListener() {
			public void onPopupFinished(int remaining) { heard.add("finished " + remaining); }
			public void onError(int code) { heard.add("error " + code); }
		});
		Intent popup = null;
		// Polls until GMTTracker starts the pop-up activity, idling between tries.
		for (int i = 0; i < 400 && (popup = shadowOf(game).getNextStartedActivity()) == null; i++) idle();
		assertNotNull("the event pop-up opens", popup);
		ActivityController<GMTWebViewActivity> c = Robolectric.buildActivity(GMTWebViewActivity.class, popup).setup();
		c.get().findViewById(R.id.bottom_close).performClick();
		// Two clicks: the first moves from the first event to the second, and the second finishes
		// the activity.
		c.get().findViewById(R.id.bottom_close).performClick();
		assertTrue("both events shown, then the pop-up closes", c.get().isFinishing());
		c.pause().stop().destroy();
		// onPopupFinished arrives only after the pop-up is torn down, reporting 2 here.
		idleUntil(2);
		assertEquals("[guest_login, finished 2]", heard.toString());
	}
}
