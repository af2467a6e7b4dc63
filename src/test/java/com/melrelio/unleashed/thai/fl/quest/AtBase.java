package com.melrelio.unleashed.thai.fl.quest;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.w3c.dom.Element;


import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;

import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.host.GameHost;
import standin.server.GameData;
import standin.server.game.Accounts;
import standin.server.game.BaseData;
import standin.server.game.Player;

/** Test support for the quest and battle tests: the game started by the host, an e-mail player (registered on the
 *  stand-in server, opening and Base tutorials already seen, state arranged first) signed in and on the Base page. */
public class AtBase
{
	public static final String PASSWORD = "pass1234";

	public final GameHost host = new GameHost();
	public final Player player;

	public AtBase(String email, Consumer<Player> arrange)
	{
		host.start();
		Accounts.Register(email, PASSWORD);
		player = Accounts.LoginEmail(email, PASSWORD);
		player.openingSeen = true;
		for (Element s : BaseData.All("sys_script")) player.scriptsSeen.add(GameData.Id(s, "cd_sys_script"));
		arrange.accept(player);
		Wait(UIText.CreateAccount_form_email(), 3000);
		host.command("tap " + UIText.CreateAccount_form_email());
		host.command("type " + email);
		host.command("dialog 1");
		host.frames(5);
		host.command("type " + PASSWORD);
		host.command("dialog 1");
		Wait(UIText.Base_worldmap(), 3000);
		host.frames(60);
	}

	public void Wait(String text, int frames)
	{
		assertTrue("on screen: " + text, host.waitFor(text, frames));
	}

	/** Waits for the quest board's move bar and lets it settle. */
	public void WaitBoard()
	{
		Wait(UIText.Play_move_mode_select(), 900);
		host.frames(90);
	}

	public void Tap(String text)
	{
		host.command("tap " + text);
	}

	/** Runs frames until a display object of the class is on the stage (at most n frames); the first found. */
	public <T extends DisplayObject> T WaitFor(Class<T> c, int n)
	{
		for (int i = 0; i < n && All(c).isEmpty(); i++) host.frame();
		List<T> all = All(c);
		assertTrue("on stage: " + c.getSimpleName(), !all.isEmpty());
		return all.get(0);
	}

	/** Every display object of the class on the stage, in drawing order. */
	public <T extends DisplayObject> List<T> All(Class<T> c)
	{
		List<T> out = new ArrayList<T>();
		Collect(Stage.stage, c, out);
		return out;
	}

	private static <T extends DisplayObject> void Collect(DisplayObject d, Class<T> c, List<T> out)
	{
		if (d == null || d.isDisposed()) return;
		if (c.isInstance(d)) out.add(c.cast(d));
		if (d instanceof Sprite)
			for (int i = 0; i < ((Sprite) d).numChildren(); i++) Collect(((Sprite) d).getChildAt(i), c, out);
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
