package com.melrelio.unleashed.thai.fl.pages.world;

import static com.melrelio.unleashed.thai.fl.pages.PagePlay.Me;
import static com.melrelio.unleashed.thai.fl.pages.PagePlay.Shows;
import static com.melrelio.unleashed.thai.fl.pages.PagePlay.Tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.fl.pages.PagePlay;
import com.melrelio.unleashed.thai.fl.pages.base.LTPage_Base;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.host.GameHost;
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
		host = PagePlay.AtBase();
		Player me = Me();
		Tap(host, UIText.Base_worldmap(), 150);

		TapTown(host, 3);
		Tap(host, UIText.Text_move(), 30);
		assertTrue(Shows(host, UIText.Msg_cannot_move_town()));
		assertEquals(1, me.basetown);

		Tap(host, UIText.Uipop_btn_ok(), 30);
		TapTown(host, 2);
		Tap(host, UIText.Text_move(), 250);
		assertEquals(2, me.basetown);
		assertEquals(2, PagePlay.Find(LTPage_Base.class).userdata.basetown);
	}

	/** Taps the lower part of the town's icon (the tab bar covers the top of the screen). */
	private static void TapTown(GameHost host, long cdTown)
	{
		for (TownImageButton b : PagePlay.All(TownImageButton.class))
			if (b.cd_town == cdTown)
				host.tap(GameHost.cache(b, "_cache_drawX") + 10, GameHost.cache(b, "_cache_drawY") + GameHost.cache(b, "_cache_drawH") - 8);
		host.frames(10);
	}
}
