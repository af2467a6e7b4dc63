package com.galridex.noco;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GMTWebViewActivityTest {
	/**
	 * Records each listener call; success entries include the status and data, so the JSON parsed
	 * from a link can be checked.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final GMTWebViewActivity.GMTWebEventListener listener = new GMTWebViewActivity.GMTWebEventListener() {
		public void onSuccess(String type, int gmtStatus, JSONObject data) { heard.add("success " + type + " " + gmtStatus + " " + data); }
		public void onError(String type, int gmtStatus, JSONObject data) { heard.add("error " + type + " " + gmtStatus); }
		public void onCancel() { heard.add("cancel"); }
	};

	private ActivityController<GMTWebViewActivity> open(int template, String path, Hashtable<String, ?> params) {
		Application app = RuntimeEnvironment.getApplication();
		// BASE_URL is static, so every opened page uses whatever was set last.
		GMTWebViewActivity.BASE_URL = "http://www.vendor.example";
		GMTWebViewActivity.openWebView(app, template, path, params, listener);
		// openWebView only starts an intent; the test builds the activity from that intent and
		// runs it to resumed with setup().
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(GMTWebViewActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(GMTWebViewActivity.class, started).setup();
	}

	private static WebView web(GMTWebViewActivity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	@Test public void openWebViewShowsThePageAndAClosedPageReportsCancel() {
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("where", "search");
		ActivityController<GMTWebViewActivity> c = open(GMTTemplate.LANDSCAPE_NAVI, "/game/go/", params);
		// The parameters become the query string appended to BASE_URL plus path.
		assertEquals("http://www.vendor.example/game/go/?where=search", shadowOf(web(c.get())).getLastLoadedUrl());

		c.get().findViewById(R.id.bottom_close).performClick();
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertEquals("[cancel]", heard.toString());
	}

	@Test public void aPageReportsItsResultThroughTheGmtScheme() {
		ActivityController<GMTWebViewActivity> c = open(GMTTemplate.LANDSCAPE_NONE, "/game/terms/", null);
		WebView w = web(c.get());
		// A true return means the gmt link was handled in place. The host success selects
		// onSuccess, type and gmt_status come from the query, and data is URL-decoded JSON, here
		// {"a":1}.
		assertTrue(shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, "gmt://success?type=terms&gmt_status=201&data=%7B%22a%22%3A1%7D"));
		assertTrue(c.get().isFinishing());
		c.pause().stop().destroy();
		assertEquals("[success terms 201 {\"a\":1}]", heard.toString());
	}

	@Test public void theEventDialogShowsEachEventInOrderThenBroadcastsDequeueDone() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		final int[] done = {0};
		app.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) { done[0]++; }
		}, new IntentFilter(GMTWebViewActivity.ACTION_DEQUEUE_DONE));
		GMTTracker.DisplayableEvent first = new GMTTracker.DisplayableEvent(), second = new GMTTracker.DisplayableEvent();
		// _html set makes this event load its image_url directly as the page.
		first.sort = 1; first._html = true; first.image_url = "http://www.vendor.example/event/1";
		second.sort = 2; second.image_url = "http://cdn.example/e2.png"; second.click_target = "Browser";
		// The & in the destination must appear as &amp; in the generated HTML.
		second.destination_url = "http://www.vendor.example/e?x=1&y=2";
		// The events are passed out of order; first, with the lower sort, must still load first.
		GMTTracker.DisplayableEvent[] events = { second, first };

		ActivityController<GMTWebViewActivity> c = Robolectric.buildActivity(GMTWebViewActivity.class);
		GMTWebViewActivity.openEventDialogWebView(c.get(), events);
		Intent started = shadowOf(c.get()).getNextStartedActivity();
		ActivityController<GMTWebViewActivity> dc = Robolectric.buildActivity(GMTWebViewActivity.class, started).setup();
		GMTWebViewActivity dialog = dc.get();
		WebView w = web(dialog);
		assertEquals("http://www.vendor.example/event/1", shadowOf(w).getLastLoadedUrl());

		dialog.findViewById(R.id.bottom_close).performClick();
		// The second event is loaded as a URL-encoded HTML page, so it is decoded before being
		// searched for the linked image.
		String page = java.net.URLDecoder.decode(shadowOf(w).getLastLoadedUrl(), "UTF-8");
		assertTrue(page, page.contains("<a href=\"http://www.vendor.example/e?x=1&amp;y=2\"><img src=\"http://cdn.example/e2.png\""));
		assertEquals(0, done[0]);

		dialog.findViewById(R.id.bottom_close).performClick();
		assertTrue(dialog.isFinishing());
		dc.pause().stop().destroy();
		// The broadcast is delivered on the main looper, so the looper is idled before counting.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, done[0]);
	}
}
