/*
 * Opens the Menu page as a signed-in player. It checks which platform web page each entry loads,
 * read back by Page as the URL path plus its where parameter. Closing the platform's own page with
 * its success link must add one Func_GMTWeb request. The options test reads the saved state
 * through new LTFileOption instances, so its assertions reflect the options file rather than the
 * open popup.
 */
package com.melrelio.unleashed.thai.fl.pages.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.galridex.noco.GMTWebViewActivity;
import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.common.localfile.LTFileOption;
import com.melrelio.unleashed.thai.fl.pop.goption.GOptionRadio;
import com.melrelio.unleashed.thai.fl.text.UIText;

import Gix.android.flash.Stage;
import android.net.Uri;
import android.webkit.WebView;
import standin.host.GameHost;

/** The Menu page: the platform's pages it opens (the web page's close reaches the game server) and the options popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTPage_MenuTest
{
	GameHost host;

	@After
	public void End()
	{
		host.stop();
	}

	@Test
	public void opensThePlatformPagesAndReportsTheWebPageClosed()
	{
		Play g = new Play("menu.web@example.com", p -> { });
		host = g.host;
		g.Tap(UIText.Menu_bottom_menu(), 150);
		g.Tap(UIText.GMT_official_Party(), 30);
		assertEquals("/game/go/ party", Page(host));
		// back returns from the web activity to the game before the next tap.
		host.command("back");
		host.tap(100, 300); // the magazine banner (LTPage_Menu: 17,263)
		host.frames(30);
		assertEquals("/game/go/ magazine", Page(host));
		host.command("back");

		// Counted before the page opens, so only the report sent after the close link is measured.
		int sent = Play.Count("game.example/LT/pages/menu/Func_GMTWeb.ashx");
		host.tap(100, 165); // the platform's own page (LTPage_Menu: 17,128)
		host.frames(30);
		// "null" is a missing where parameter: getQueryParameter gives null, and concatenation
		// writes it as that word.
		assertEquals("/game/main/ null", Page(host));
		host.command("web gmt://success?type=notice&gmt_status=200");
		// 100 frames for the game to send its report after the page closes.
		host.frames(100);
		assertEquals(sent + 1, Play.Count("game.example/LT/pages/menu/Func_GMTWeb.ashx"));
	}

	/** The platform page open: its path and its "where". */
	private static String Page(GameHost host)
	{
		assertTrue(host.top() instanceof GMTWebViewActivity);
		Uri url = Uri.parse(((WebView) host.top().findViewById(com.galridex.noco.R.id.webview)).getUrl());
		return url.getPath() + " " + url.getQueryParameter("where");
	}

	@Test
	public void optionsTurnTheMusicOffAndKeepIt() throws Exception
	{
		Play g = new Play("menu.options@example.com", p -> { });
		host = g.host;
		g.Tap(UIText.Menu_bottom_menu(), 150);
		g.Tap(UIText.Menus_option(), 60);
		GOptionRadio bgm = Play.All(GOptionRadio.class).get(0);
		host.tap(GameHost.cache(bgm, "_cache_drawX") + 200, GameHost.cache(bgm, "_cache_drawY") + 20); // its Off button (x 180)
		host.tap(857, 601); // Close (PopGameOption: 757,569)
		host.frames(30);
		assertTrue(Stage.isMusicOff);
		// A new LTFileOption reads the file, so false here shows the setting was saved.
		assertFalse("as read at the next start", LTFileOption.New(Stage.gameGL()).is_BGM_on);

		g.Tap(UIText.Menus_option(), 60);
		// Reopened, the BGM radio must have index 1 selected, the Off button tapped above.
		assertEquals(1, Play.All(GOptionRadio.class).get(0).selectedIndex());

		// A cut-short options file (one line of its 40) still saves whole.
		try (OutputStream out = Stage.gameGL().getFileIO().writeES(".ovarephas1k1")) { out.write("0\n".getBytes()); }
		// Loads from the one-line file and saves. A fresh read then keeps BGM off from that line
		// and has SFX on.
		LTFileOption.New(Stage.gameGL()).save();
		assertFalse(LTFileOption.New(Stage.gameGL()).is_BGM_on);
		assertTrue(LTFileOption.New(Stage.gameGL()).is_SFX_on);
	}
}
