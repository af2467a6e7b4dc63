package com.melrelio.unleashed.thai;


import com.galridex.noco.GMTWebViewActivity;
import com.galridex.noco.LoginActivity;
import com.melrelio.unleashed.thai.fl.text.UIText;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import standin.host.GameHost;
import standin.server.StandInServer;

/**
 * What a player does to get into the game, for the tests that drive it through the host as the README's
 * start does (tests using it run with @Config(qualifiers = "w1024dp-h647dp-land-mdpi")).
 */
public class Play
{
	public static final String BASE_PAGE = "game.example/LT/pages/LTPage_Base.ashx";

	/** Starts the game from its launcher and waits for the login window. */
	public static GameHost Title()
	{
		GameHost host = new GameHost();
		host.start();
		if (!host.waitFor(UIText.Login_touch_screen(), 3000)) throw new AssertionError("no login window");
		return host;
	}

	/** Signs in through the platform as a guest (accepting the terms the first time) and plays on to the Base page. */
	public static GameHost GuestToBase()
	{
		GameHost host = Title();
		ToPlatformLogin(host);
		host.click("guest");
		return ToBase(host);
	}

	/** Taps the platform sign-in on the login window and accepts the terms if asked, until the SDK's LoginActivity shows. */
	public static void ToPlatformLogin(GameHost host)
	{
		host.command("tap " + UIText.Login_touch_screen());
		for (int i = 0; i < 600 && !(host.top() instanceof LoginActivity); i++) {
			if (host.top() instanceof GMTWebViewActivity) host.web("gmt://success?type=terms&gmt_status=200");
			host.frame();
		}
	}

	/** Plays through the prologue if it runs (next, first choice) until the Base page has answered and shows. */
	public static GameHost ToBase(GameHost host)
	{
		int asked = Count(BASE_PAGE);
		for (int i = 0; i < 4000 && Count(BASE_PAGE) == asked; i++) {
			DisplayObject choice = FindClass(Stage.stage, "LTTalkSelectionLine");
			if (choice != null) host.tap(GameHost.cache(choice, "_cache_drawX") + 20, GameHost.cache(choice, "_cache_drawY") + 20);
			else if (i % 20 == 0 && FindClass(Stage.stage, "LTTalkPlayer") != null) host.tap(512, 520);
			else host.frame();
		}
		if (Count(BASE_PAGE) == asked) { host.dump(); throw new AssertionError("the Base page was never asked for"); }
		host.frames(200);
		return host;
	}

	public static int Count(String hostAndPath)
	{
		int n = 0;
		for (String r : StandInServer.requests) if (r.equals(hostAndPath)) n++;
		return n;
	}

	public static DisplayObject FindClass(DisplayObject d, String simpleName)
	{
		if (d == null || !d.visible()) return null;
		if (d.getClass().getSimpleName().equals(simpleName)) return d;
		if (d instanceof Sprite)
			for (int i = ((Sprite) d).numChildren() - 1; i >= 0; i--) {
				DisplayObject f = FindClass(((Sprite) d).getChildAt(i), simpleName);
				if (f != null) return f;
			}
		return null;
	}
}
