package com.melrelio.unleashed.thai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.w3c.dom.Element;

import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbButton;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopNox;
import com.melrelio.unleashed.thai.fl.text.UIText;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.TextField;
import standin.host.GameHost;
import standin.server.GameData;
import standin.server.StandInServer;
import standin.server.game.Accounts;
import standin.server.game.BaseData;
import standin.server.game.Player;

/**
 * What the tests that drive the game through the host share, as the README's start does (they run with
 * @Config(qualifiers = "w1024dp-h647dp-land-mdpi")): the game started from its launcher, an e-mail player (registered on
 * the stand-in server, opening and Base tutorials already seen, state arranged first) signed in and on the Base page,
 * what the screen shows, taps on it and the requests the stand-in servers got.
 */
public class Play
{
	public static final String PASSWORD = "pass1234";

	public final GameHost host;
	public final Player player;

	public Play(String email, Consumer<Player> arrange)
	{
		host = Title();
		Accounts.Register(email, PASSWORD);
		player = Accounts.LoginEmail(email, PASSWORD);
		player.openingSeen = true;
		for (Element s : BaseData.All("sys_script")) player.scriptsSeen.add(GameData.Id(s, "cd_sys_script"));
		arrange.accept(player);
		Tap(UIText.CreateAccount_form_email());
		host.command("type " + email);
		host.command("dialog 1");
		host.frames(5);
		host.command("type " + PASSWORD);
		host.command("dialog 1");
		Wait(UIText.Base_worldmap(), 3000);
		host.frames(60);
	}

	/** As above, then the daily OD notice a player above level 1 gets closed and a bottom-bar page opened (text shows). */
	public static Play Open(String email, Consumer<Player> arrange, String bottomButton, String loaded)
	{
		Play g = new Play(email, arrange);
		if (g.player.lv > 1) {
			g.Wait(UIText.OD_added(), 900);
			g.Tap(UIText.Text_Confirm());
		}
		g.Bottom(bottomButton);
		g.Wait(loaded, 900);
		g.host.frames(60);
		return g;
	}

	/** Starts the game from its launcher and waits for the login window. */
	public static GameHost Title()
	{
		GameHost host = new GameHost();
		host.start();
		if (!host.waitFor(UIText.Login_touch_screen(), 3000)) throw new AssertionError("no login window");
		return host;
	}

	/** How many times the stand-in servers were asked for host/path, e.g. game.example/LT/pages/LTPage_Base.ashx. */
	public static int Count(String hostAndPath)
	{
		int n = 0;
		for (String r : StandInServer.requests) if (r.equals(hostAndPath)) n++;
		return n;
	}

	/** Every shown object of that class, in drawing order. */
	public static <T> List<T> All(Class<T> type)
	{
		return GameHost.all(type);
	}

	/** The top-most shown object of that class, or null. */
	public static <T> T Find(Class<T> type)
	{
		List<T> all = All(type);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** Every shown TextField showing exactly text. */
	public static List<TextField> Texts(String text)
	{
		List<TextField> list = new ArrayList<TextField>();
		for (TextField t : All(TextField.class)) if (text.equals(t.text())) list.add(t);
		return list;
	}

	public void Wait(String text, int frames)
	{
		assertTrue("on screen: " + text, host.waitFor(text, frames));
	}

	public boolean Shows(String text)
	{
		return host.waitFor(text, 120);
	}

	/** Runs frames until a display object of the class is on the stage (at most n frames); the first found. */
	public <T> T WaitFor(Class<T> type, int n)
	{
		for (int i = 0; i < n && All(type).isEmpty(); i++) host.frame();
		List<T> all = All(type);
		assertTrue("on stage: " + type.getSimpleName(), !all.isEmpty());
		return all.get(0);
	}

	/** Waits for the quest board's move bar and lets it settle. */
	public void WaitBoard()
	{
		Wait(UIText.Play_move_mode_select(), 900);
		host.frames(90);
	}

	/** Taps what shows that text (waiting for it a while); fails when it does not show. */
	public void Tap(String text)
	{
		Tap(text, 0);
	}

	/** Taps what shows that text (waiting for it a while), then runs frames; fails when it does not show. */
	public void Tap(String text, int frames)
	{
		if (!host.waitFor(text, 120)) {
			host.dump();
			throw new AssertionError("not on screen: " + text);
		}
		Tap(host.find(text), frames);
	}

	/** Taps the middle of what is drawn, then runs frames. */
	public void Tap(DisplayObject d, int frames)
	{
		host.tap(GameHost.cache(d, "_cache_drawX") + GameHost.cache(d, "_cache_drawW") / 2,
				GameHost.cache(d, "_cache_drawY") + GameHost.cache(d, "_cache_drawH") / 2);
		host.frames(frames);
	}

	/** Taps a button of the Base page's bottom bar once it has slid in, and lets the page open. */
	public void Bottom(String text)
	{
		for (int i = 0; i < 600 && (host.find(text) == null || GameHost.cache(host.find(text), "_cache_drawY") > 600); i++) host.frame();
		Tap(text, 300);
	}

	/** Taps a tab of the page and waits until its page request (path relative to http://game.example/LT/) has been answered. */
	public void Tab(String tab, String path)
	{
		int asked = Count("game.example/LT/" + path);
		Tap(tab);
		for (int i = 0; i < 600 && Count("game.example/LT/" + path) == asked; i++) host.frame();
		host.frames(60);
	}

	/** The top-most shown thumb of the player's nox (a selector's over the page's), waiting up to n frames for it. */
	public NoxThumbButton Thumb(long noxID, int n)
	{
		for (int i = 0; i <= n; i++) {
			NoxThumbButton found = null;
			for (NoxThumbButton t : All(NoxThumbButton.class))
				if (t.nox() != null && t.nox().noxID == noxID) found = t;
			if (found != null || i == n) return found;
			host.frame();
		}
		return null;
	}

	public void TapNox(long noxID)
	{
		NoxThumbButton t = Thumb(noxID, 300);
		assertNotNull("nox " + noxID + " on screen", t);
		Tap(t, 10);
	}

	/** Waits for the Android input dialog the game opens. */
	public void DialogOpen()
	{
		for (int i = 0; i < 300 && host.openDialog() == null; i++) host.frame();
		assertNotNull("an input dialog", host.openDialog());
	}

	/** Taps away the popups that show a nox received, until none is left. */
	public void CloseNoxPopups()
	{
		for (int i = 0; i < 20 && Find(LTQPopNox.class) != null; i++) {
			host.tap(512, 300);
			host.frames(20);
		}
	}

	/** Closes the platform's pages (event dialogs) over the game. */
	public void BackToGame()
	{
		for (int i = 0; i < 5 && host.top() != host.game; i++) {
			host.back();
			host.frames(10);
		}
	}
}
