/*
 * Checks that SetForLT posts the static passport's uID and key along with the caller's own fields.
 * A loopback HttpServer records each request body and answers <root/>. post then waits for the
 * body, pumps the main looper until the listener answers, and parses the form body into a sorted
 * map.
 */
package com.melrelio.unleashed.thai.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import Gix.Net.Web.IWebLoadable;
import Gix.Net.Web.WebLoader;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LTWebLoaderTest {
	private HttpServer server;
	/**
	 * Holds up to 4 bodies; add throws if a fifth arrives unread.
	 */
	private final BlockingQueue<String> bodies = new ArrayBlockingQueue<String>(4);

	private String serve() throws Exception {
		// Port 0 lets the system pick a free port, which getAddress reports back for the base URL.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			bodies.add(new String(ex.getRequestBody().readAllBytes(), "UTF-8"));
			// 7 is the byte length of <root/>.
			ex.sendResponseHeaders(200, 7);
			try (OutputStream o = ex.getResponseBody()) { o.write("<root/>".getBytes()); }
		});
		server.start();
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/LT/";
	}

	@After public void stop() {
		if (server != null) server.stop(0);
		LTWebLoader.DisposeClass();
	}

	private Map<String, String> post(LTWebLoader wl) throws Exception {
		final String[] answer = {null};
		wl.listener = new IWebLoadable() {
			public void OnLoadWebLoader(WebLoader w, String s) { answer[0] = s; }
			public void OnLoadFailedWebLoader(WebLoader w) { answer[0] = "failed"; }
		};
		wl.Load(null);
		// The handler runs on the server's own thread, so the body is taken from the queue with a
		// 10-second limit.
		String body = bodies.poll(10, TimeUnit.SECONDS);
		assertNotNull("no request arrived", body);
		// Up to 100 rounds of 50 ms, about 5 seconds, idling the main looper so the listener
		// callback can run there.
		for (int i = 0; i < 100 && answer[0] == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("<root/>\n", answer[0]);
		Map<String, String> fields = new TreeMap<String, String>();
		for (String kv : body.split("&")) {
			// Splitting at the first = only and then decoding keeps an encoded value such as k&y=1
			// whole as one field.
			String[] p = kv.split("=", 2);
			fields.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
		}
		return fields;
	}

	@Test public void setForLTPostsThePassportWithTheRequestsOwnFields() throws Exception {
		LTWebLoader.InitClass("gw.game.example");
		LTWebLoader.DOMAIN_SERVER = serve();
		LTWebLoader.passPortName = LTPassPort.New(4711L, "k&y=1");
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("email", "a b@example.com");

		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "account/GixRegist.ashx", hs);
		Map<String, String> fields = post(wl);

		assertEquals("a b@example.com", fields.get("email"));
		assertEquals("4711", fields.get("uID"));
		assertEquals("k&y=1", fields.get("passport"));
		assertEquals(3, fields.size());
		assertEquals(1, hs.size()); // the caller's table is left as it was
	}

	@Test public void setForLTWithoutParametersStillSendsThePassport() throws Exception {
		LTWebLoader.InitClass("gw.game.example");
		LTWebLoader.DOMAIN_SERVER = serve();
		LTWebLoader.passPortName = LTPassPort.New(12L, "key");

		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "msg/LTMsgCount.ashx");
		Map<String, String> fields = post(wl);

		assertEquals("12", fields.get("uID"));
		assertEquals("key", fields.get("passport"));
		assertEquals(2, fields.size());
	}
}
