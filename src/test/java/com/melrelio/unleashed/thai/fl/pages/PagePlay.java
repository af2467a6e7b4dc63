package com.melrelio.unleashed.thai.fl.pages;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import org.robolectric.RuntimeEnvironment;

import android.Manifest;
import android.app.Application;
import android.telephony.TelephonyManager;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import standin.host.GameHost;
import standin.server.game.Accounts;
import standin.server.game.Player;

/** What the town-page tests share: a new guest on the Base page with its tutorial talk played, the stand-in's
 * Player of that guest, and taps on what the screen shows. */
public class PagePlay
{
	/** A guest on a device of its own (so a new player of the stand-in, whatever ran before in this JVM) on the Base page. */
	public static GameHost AtBase()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("test-" + System.nanoTime());
		GameHost host = Play.GuestToBase();
		SkipTalk(host);
		return host;
	}

	/** Plays a talk on screen to its end (skip, then a tap per line). */
	public static void SkipTalk(GameHost host)
	{
		for (int i = 0; i < 600 && Play.FindClass(Stage.stage, "LTTalkPlayer") != null; i++) {
			if (host.find(UIText.Text_Skip()) != null) host.command("tap " + UIText.Text_Skip());
			else if (i % 10 == 0) host.tap(512, 520);
			else host.frame();
		}
		host.frames(60);
	}

	/** The stand-in's state of the player signed in. */
	public static Player Me()
	{
		return Accounts.Get(LTWebLoader.passPortName.Get_uID());
	}

	/** The top-most shown object of that class, or null. */
	public static <T> T Find(Class<T> type)
	{
		List<T> all = All(type);
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	/** Every shown object of that class, in drawing order. */
	public static <T> List<T> All(Class<T> type)
	{
		List<T> list = new ArrayList<T>();
		All(Stage.stage, type, list);
		return list;
	}

	private static <T> void All(DisplayObject d, Class<T> type, List<T> list)
	{
		if (d == null || !d.visible()) return;
		if (type.isInstance(d)) list.add(type.cast(d));
		if (d instanceof Sprite)
			for (int i = 0; i < ((Sprite) d).numChildren(); i++) All(((Sprite) d).getChildAt(i), type, list);
	}

	/** Every shown TextField showing exactly text. */
	public static List<TextField> Texts(String text)
	{
		List<TextField> list = new ArrayList<TextField>();
		for (TextField t : All(TextField.class)) if (text.equals(t.text())) list.add(t);
		return list;
	}

	/** Taps the middle of what is drawn, then lets the answers arrive. */
	public static void Tap(GameHost host, DisplayObject d, int frames)
	{
		host.tap(GameHost.cache(d, "_cache_drawX") + GameHost.cache(d, "_cache_drawW") / 2,
				GameHost.cache(d, "_cache_drawY") + GameHost.cache(d, "_cache_drawH") / 2);
		host.frames(frames);
	}

	/** Taps the top-most text showing exactly that (waiting for it a while), then waits; fails when it does not show. */
	public static void Tap(GameHost host, String text, int frames)
	{
		List<TextField> shown = Texts(text);
		for (int i = 0; i < 120 && shown.isEmpty(); i++) {
			host.frame();
			shown = Texts(text);
		}
		if (shown.isEmpty()) {
			host.dump();
			throw new AssertionError("not on screen: " + text);
		}
		Tap(host, shown.get(shown.size() - 1), frames);
	}

	public static boolean Shows(GameHost host, String text)
	{
		return host.waitFor(text, 120);
	}
}
