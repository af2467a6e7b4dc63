package com.melrelio.unleashed.thai.fl.pages.party;

import static org.junit.Assert.assertNotNull;

import java.util.function.Consumer;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbButton;
import com.melrelio.unleashed.thai.fl.pages.PagePlay;
import com.melrelio.unleashed.thai.fl.quest.AtBase;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopNox;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.Player;

/** What the Party and Lab page tests share: an e-mail player arranged on the stand-in and signed in (AtBase), one of
 *  the bottom bar's pages opened, and taps on a nox of the lists shown. */
public class PartyLabPlay
{
	/** Signs in, closes the daily OD notice a player above level 1 gets, taps the bottom button and waits for text. */
	public static AtBase Open(String email, Consumer<Player> arrange, String bottomButton, String loaded)
	{
		AtBase g = new AtBase(email, arrange);
		if (g.player.lv > 1) {
			g.Wait(UIText.OD_added(), 900);
			g.Tap(UIText.Text_Confirm());
		}
		g.Tap(bottomButton);
		g.Wait(loaded, 900);
		g.host.frames(60);
		return g;
	}

	/** The top-most shown thumb of the player's nox (a selector's over the page's), waiting up to n frames for it. */
	public static NoxThumbButton Thumb(AtBase g, long noxID, int n)
	{
		for (int i = 0; i <= n; i++) {
			NoxThumbButton found = null;
			for (NoxThumbButton t : PagePlay.All(NoxThumbButton.class))
				if (t.nox() != null && t.nox().noxID == noxID) found = t;
			if (found != null || i == n) return found;
			g.host.frame();
		}
		return null;
	}

	public static void TapNox(AtBase g, long noxID)
	{
		NoxThumbButton t = Thumb(g, noxID, 300);
		assertNotNull("nox " + noxID + " on screen", t);
		PagePlay.Tap(g.host, t, 10);
	}

	/** Taps a tab of the page and waits until its page request has been answered and the old tab has gone. */
	public static void Tab(AtBase g, String tab, String path)
	{
		int asked = Asked(path);
		g.Tap(tab);
		for (int i = 0; i < 600 && Asked(path) == asked; i++) g.host.frame();
		g.host.frames(60);
	}

	/** Waits for the Android input dialog the game opens. */
	public static void DialogOpen(AtBase g)
	{
		for (int i = 0; i < 300 && g.host.openDialog() == null; i++) g.host.frame();
		assertNotNull("an input dialog", g.host.openDialog());
	}

	/** Taps away the popups that show a nox received, until none is left. */
	public static void CloseNoxPopups(AtBase g)
	{
		for (int i = 0; i < 20 && PagePlay.Find(LTQPopNox.class) != null; i++) {
			g.host.tap(512, 300);
			g.host.frames(20);
		}
	}

	/** How many times the game has asked the game server for this path (relative to http://game.example/LT/). */
	public static int Asked(String path)
	{
		return Play.Count("game.example/LT/" + path);
	}
}
