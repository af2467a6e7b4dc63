package com.melrelio.unleashed.thai.fl.pages.world;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.pages.base.LTPage_Base;
import com.melrelio.unleashed.thai.fl.text.UIText;

import Gix.android.flash.DisplayObject;
import Gix.android.opengles.Texture;
import standin.host.GameHost;
import standin.server.game.Accounts;
import standin.server.game.Player;

/** The World page: a locked town is refused, an open one becomes the base town the Base page shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTPage_WorldTest
{
	GameHost host;

	@After
	public void End()
	{
		host.stop();
	}

	@Test
	public void movesTheBaseTownButNotToALockedTown()
	{
		Play g = new Play("world.move@example.com", p -> { });
		host = g.host;
		Player me = g.player;
		g.Tap(UIText.Base_worldmap(), 150);

		TapTown(host, 3);
		g.Tap(UIText.Text_move(), 30);
		assertTrue(g.Shows(UIText.Msg_cannot_move_town()));
		assertEquals(1, me.basetown);

		g.Tap(UIText.Uipop_btn_ok(), 30);
		TapTown(host, 2);
		g.Tap(UIText.Text_move(), 250);
		assertEquals(2, me.basetown);
		assertEquals(2, Play.Find(LTPage_Base.class).userdata.basetown);
	}

	/** A friend's line in the town shows the thumb of the friend's partner nox, not of the level cake. */
	@Test
	public void friendsLineShowsThePartnerNox() throws ReflectiveOperationException
	{
		Accounts.Register("world.partner@example.com", Play.PASSWORD);
		Player friend = Accounts.LoginEmail("world.partner@example.com", Play.PASSWORD);
		Play g = new Play("world.friend@example.com", p -> { p.friends.add(friend.uID); friend.friends.add(p.uID); });
		host = g.host;
		g.Tap(UIText.Base_worldmap(), 150);
		TapTown(host, friend.basetown);

		DisplayObject thumb = Play.All(WorldFriendLine.class).get(0).getChildAt(0);
		Field texture = DisplayObject.class.getDeclaredField("_texture");
		texture.setAccessible(true);
		long noxCake = LTNoxData.GetInstance(friend.FindNox(friend.partnerNoxID).cdNox).cd_cake(false);
		assertEquals(LTImageCake.GetThumb(noxCake), ((Texture) texture.get(thumb)).fileName);
	}

	/** Taps the lower part of the town's icon (the tab bar covers the top of the screen). */
	private static void TapTown(GameHost host, long cdTown)
	{
		for (TownImageButton b : Play.All(TownImageButton.class))
			if (b.cd_town == cdTown)
				host.tap(GameHost.cache(b, "_cache_drawX") + 10, GameHost.cache(b, "_cache_drawY") + GameHost.cache(b, "_cache_drawH") - 8);
		host.frames(10);
	}
}
