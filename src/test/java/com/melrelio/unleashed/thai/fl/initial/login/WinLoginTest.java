/*
 * Drives the title screen through three ways of signing in: a guest through the platform SDK, an
 * email account made in WinCreateAccount, and a member through the platform's web page. Each way
 * must reach the Base page with a passport. Progress is measured with Play.Count: a helper notes a
 * URL's request count before acting, then runs frames until that count grows. ToPlatformLogin must
 * come before host.click on the SDK's buttons, and each flow ends in ToBase or
 * ToBaseWithoutPrologue.
 */
package com.melrelio.unleashed.thai.fl.initial.login;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.galridex.noco.GMTWebViewActivity;
import com.galridex.noco.LoginActivity;
import com.galridex.noco.MemberLoginActivity;
import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.talk.LTTalkPlayer;
import com.melrelio.unleashed.thai.fl.talk.LTTalkSelectionLine;
import com.melrelio.unleashed.thai.fl.text.LTSysMsg;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import android.webkit.WebView;

import standin.host.GameHost;
import standin.server.StandInServer;
import standin.server.game.Accounts;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class WinLoginTest
{
	/**
	 * Set by each test; tearDown skips it while null, so a test that fails before creating it does
	 * not fail again in tearDown.
	 */
	private GameHost host;

	@After public void tearDown() { if (host != null) host.stop(); }

	@Test
	public void guestSignInPlaysThePrologueAndOpensTheBasePageWithThePassport()
	{
		// Request counts accumulate across tests in the process, so the check compares against
		// this snapshot rather than a fixed number.
		int prologues = Play.Count(PROLOGUE);
		host = Play.Title();
		ToPlatformLogin();
		host.click("guest");
		ToBase();
		assertTrue(LTUser.is_guest);
		assertTrue(LTWebLoader.passPortName.Get_uID() > 0);
		assertEquals("a new player gets the prologue", prologues + 1, Play.Count(PROLOGUE));
		assertTrue(StandInServer.requests.contains(BASE_PAGE));
	}

	/**
	 * Host-and-path keys for Play.Count; a count that grows means the game made that request.
	 */
	private static final String BASE_PAGE = "game.example/LT/pages/LTPage_Base.ashx";
	private static final String PROLOGUE = "cdn.example/LT/res/xml/sc/c1/Prologue.xml";
	private static final String REGIST = "game.example/LT/account/GixRegist.ashx";

	/** Taps the platform sign-in on the login window and accepts the terms if asked, until the SDK's LoginActivity shows. */
	private void ToPlatformLogin()
	{
		host.command("tap " + UIText.Login_touch_screen());
		// Runs at most 600 frames. The terms page may or may not appear, so on each frame it is
		// closed with its success link if it is on top. If the loop runs out, the later host.click
		// is what fails.
		for (int i = 0; i < 600 && !(host.top() instanceof LoginActivity); i++) {
			if (host.top() instanceof GMTWebViewActivity) host.web("gmt://success?type=terms&gmt_status=200");
			host.frame();
		}
	}

	/** Plays through the prologue if it runs (next, first choice) until the Base page has answered and shows. */
	private void ToBase()
	{
		int asked = Play.Count(BASE_PAGE);
		// Runs at most 4000 frames, waiting for one more Base request. Each frame does one of
		// three things: it taps 20 px into a shown choice, taps (512, 520) on every 20th frame
		// while a talk player exists, or just advances.
		for (int i = 0; i < 4000 && Play.Count(BASE_PAGE) == asked; i++) {
			LTTalkSelectionLine choice = Play.Find(LTTalkSelectionLine.class);
			if (choice != null) host.tap(GameHost.cache(choice, "_cache_drawX") + 20, GameHost.cache(choice, "_cache_drawY") + 20);
			else if (i % 20 == 0 && Play.Find(LTTalkPlayer.class) != null) host.tap(512, 520);
			else host.frame();
		}
		// Without this check, a prologue that stalls would only surface later as an unrelated
		// assertion.
		if (Play.Count(BASE_PAGE) == asked) { host.dump(); throw new AssertionError("the Base page was never asked for"); }
		// Gives the Base page 200 frames to apply its answer before the test reads LTUser and the
		// passport.
		host.frames(200);
	}

	/** Fills one field of WinCreateAccount (tapped at its stage position) through the game's input dialog. */
	private void Field(int y, String text)
	{
		// x 574 is the form's field column. y picks the field the test fills: 208 for the email,
		// 311 for the password, 372 for the confirmation. dialog(1) confirms the typed text.
		host.tap(574, y);
		host.type(text);
		host.dialog(1);
		host.frames(3);
	}

	/** Plays on until the Base page is asked for, failing if the opening talk shows on the way. */
	private void ToBaseWithoutPrologue()
	{
		int asked = Play.Count(BASE_PAGE);
		for (int i = 0; i < 4000 && Play.Count(BASE_PAGE) == asked; i++) {
			// Checked on every frame, so the talk player appearing even briefly fails the test.
			assertNull("the prologue plays again", Play.Find(LTTalkPlayer.class));
			host.frame();
		}
		// Requires exactly one new Base request, which also fails when the loop ran out.
		assertEquals(asked + 1, Play.Count(BASE_PAGE));
	}

	@Test
	public void anEmailAccountMadeInTheFormSignsInAndTheNextLoginSkipsThePrologue()
	{
		// nanoTime gives a fresh address on each run, so the registration is never a duplicate.
		String email = "p" + System.nanoTime() + "@mail.example";
		int prologues = Play.Count(PROLOGUE), regists = Play.Count(REGIST);
		host = Play.Title();
		host.command("tap " + UIText.CreateAccount_Title());
		Field(208, email);
		Field(311, "secret1");
		Field(372, "secret2");
		// Sends the form. With mismatched passwords the game answers on screen, and REGIST must
		// not be requested.
		host.tap(398, 458);
		assertTrue(host.waitFor(UIText.Msg_pass_not_match(), 30));
		assertEquals("nothing is sent", regists, Play.Count(REGIST));
		host.command("tap " + UIText.Uipop_btn_ok());

		Field(372, "secret1");
		// Saved so the address can be put back once the failing send has run.
		String server = LTWebLoader.DOMAIN_SERVER;
		LTWebLoader.DOMAIN_SERVER = "http://nohost.example/LT/"; // the first sending fails: the form is usable again
		host.tap(398, 458);
		// 120 frames for the failed request to end before the address is restored.
		host.frames(120);
		LTWebLoader.DOMAIN_SERVER = server;
		host.tap(398, 458);
		assertTrue(host.waitFor(LTSysMsg.GetMsg(10000001), 600));
		host.command("tap " + UIText.Uipop_btn_ok());
		ToBase();
		assertFalse(LTUser.is_guest);
		assertEquals("a new player gets the prologue", prologues + 1, Play.Count(PROLOGUE));
		long uID = LTWebLoader.passPortName.Get_uID();
		assertNotNull("the session the Base page was asked with", Accounts.Check("" + uID, LTWebLoader.passPortName.Get_passport()));
		// Ends this game. The next Play.Title starts a new one against the same accounts, so the
		// email account made above can sign in.
		host.stop();

		host = Play.Title();
		// Email, then password, each confirmed through the input dialog on the title's login form.
		host.command("tap " + UIText.CreateAccount_form_email());
		host.type(email);
		host.dialog(1);
		host.frames(3);
		host.type("secret1");
		host.dialog(1);
		ToBaseWithoutPrologue();
		// The same uID shows that the sign-in reached the account created above, not a new one.
		assertEquals(uID, LTWebLoader.passPortName.Get_uID());
	}

	@Test
	public void aMemberSignsInOnThePlatformsPageAndReachesBase() throws Exception
	{
		host = Play.Title();
		ToPlatformLogin();
		host.click("member");
		assertTrue(host.top() instanceof MemberLoginActivity);
		// The SDK's web view has loaded the platform's authorize page, and its URL carries the
		// parameters the member form posts with.
		String auth = shadowOf((WebView) host.top().findViewById(com.galridex.noco.R.id.webview)).getLastLoadedUrl();
		// The page's member form posts to /oauth2/login with the page's own parameters; the platform redirects.
		HttpURLConnection form = (HttpURLConnection) new URL(auth.replace("/oauth2/auth?", "/oauth2/login?")).openConnection();
		// Redirects are not followed, so the 302's Location can be handed to the game's web view
		// through host.web.
		form.setInstanceFollowRedirects(false);
		form.setDoOutput(true);
		try (OutputStream out = form.getOutputStream()) {
			out.write(("mode=member&email=" + URLEncoder.encode("m" + System.nanoTime() + "@mail.example", "UTF-8")
					+ "&password=secret").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(302, form.getResponseCode());
		host.web(form.getHeaderField("Location"));
		ToBase();
		assertFalse(LTUser.is_guest);
		assertTrue(LTWebLoader.passPortName.Get_uID() > 0);
	}
}
