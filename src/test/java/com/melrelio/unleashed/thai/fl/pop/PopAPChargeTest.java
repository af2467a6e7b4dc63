package com.melrelio.unleashed.thai.fl.pop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.pages.base.LTPage_Base;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.host.GameHost;
import standin.server.game.ApIapHandlers;
import standin.server.game.GameServer;
import standin.server.game.Player;

/** The AP charge popup of the Base page against the stand-in's ApIapHandlers, as the host drives the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class PopAPChargeTest
{
	@Test
	public void ApItemFillsApAndCashRestoresItFull()
	{
		Play a = new Play("ap.charge@example.com", p -> {
			p.SetAp(2, GameServer.Now());
			p.items.put(3L, 1);
			p.cash = 60;
		});
		GameHost host = a.host;
		Player p = a.player;
		OpenPopup(host);
		a.Tap(UIText.Text_Use(), 300);
		assertEquals(12, p.Ap(GameServer.Now()));
		assertEquals(0, (int) p.items.get(3L));
		assertEquals(12, Play.Find(LTPage_Base.class).userdata.point_ap);

		p.SetAp(3, GameServer.Now());
		OpenPopup(host);
		assertTrue(host.waitFor(UIText.PopAP_ap_no_item(), 600));
		a.Tap(UIText.PopAP_restore_full_purchase(), 30);
		a.Tap(UIText.Uipop_btn_yes(), 300);
		assertEquals(p.MaxAp(), p.Ap(GameServer.Now()));
		assertEquals(60 - ApIapHandlers.AP_FULL_CASH, p.cash);
		assertEquals(p.MaxAp(), Play.Find(LTPage_Base.class).userdata.point_ap);
	}

	/** Taps the AP gauge of the bottom bar once it has slid in, and waits for the popup's list. */
	private static void OpenPopup(GameHost host)
	{
		for (int i = 0; i < 600 && (host.find("AP") == null || GameHost.cache(host.find("AP"), "_cache_drawY") > 560); i++) host.frame();
		host.tap(100, 600);
		host.frames(200);
		assertTrue(host.waitFor(UIText.PopAP_title(), 600));
	}
}
