/*
 * Drives the Storage page through Play and its GameHost and checks both the screen and the Player
 * behind it. It covers a nox put into storage and taken back, a buy on the purchase screen, the
 * daily buy limit, and an exchange refused for lack of money. Taps by coordinate rely on the
 * 1024x647 landscape layout set in Config.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.host.GameHost;
import standin.server.game.Player;
import standin.server.game.StorageHandlers;

/** The Storage page against the stand-in's StorageHandlers, as the host drives the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTPage_StorageTest
{
	@Test
	public void NoxGoesIntoStorageAndBack()
	{
		Play a = new Play("storage.nox@example.com", p -> { });
		GameHost host = a.host;
		Player p = a.player;
		a.Bottom(UIText.Menu_bottom_storage());
		assertTrue(host.waitFor(UIText.Storage_nox_title_sub(), 600));
		host.frames(30);
		host.tap(99, 194);
		assertTrue(host.waitFor(UIText.Text_Select(), 600));
		host.frames(30);
		host.tap(108, 492);
		a.Tap(UIText.Text_Select(), 200);
		// The counter shows 1/10 while the roster drops from 3 noxes to 2; taking the nox back
		// below restores 0/10 and 3.
		assertTrue(host.waitFor("1/10", 600));
		assertEquals(1, p.storage.size());
		assertEquals(2, p.noxes.size());

		host.tap(99, 194);
		host.frames(200);
		assertTrue(host.waitFor("0/10", 600));
		assertEquals(0, p.storage.size());
		assertEquals(3, p.noxes.size());
	}

	@Test
	public void BoughtItemShowsInInventoryAtItsPriceThenDailyLimitAndExchangeWithoutMoneyAreRefused()
	{
		Play a = new Play("storage.shop@example.com", p -> p.money = 1100);
		GameHost host = a.host;
		Player p = a.player;
		a.Bottom(UIText.Menu_bottom_storage());
		a.Tap(UIText.Storage_menu_purchase(), 300);
		String potion = LTItem.GetInstance(3).name;
		TapFirst(a, UIText.Text_buy());
		a.Tap(UIText.Uipop_btn_yes(), 200);
		assertTrue(host.waitFor(UIText.Msg_buy_item(potion), 600));
		// Money goes from 1100 to 800, so one of item 3 costs 300 here.
		assertEquals(800, p.money);
		assertEquals(1, (int) p.items.get(3L));

		// Sets the day's bought count for item 3 to its daily maximum, so the next buy hits the
		// limit without a real purchase.
		p.boughtToday.put(3L, LTItem.GetInstance(3).max_buy_day);
		a.Tap(UIText.Uipop_btn_ok(), 30);
		TapFirst(a, UIText.Text_buy());
		a.Tap(UIText.Uipop_btn_yes(), 200);
		assertTrue(host.waitFor(UIText.Msg_buy_item_error_limit(potion, LTItem.GetInstance(3).max_buy_day), 600));
		assertEquals(800, p.money);

		a.Tap(UIText.Uipop_btn_ok(), 30);
		a.Tap(UIText.Storage_menu_inven(), 300);
		assertTrue(host.waitFor("x1", 600));
		assertTrue(host.find(potion) != null);

		int asked = Play.Count("game.example/LT/pages/storage/Func_PointExchange.ashx");
		a.Tap(UIText.Storage_menu_exchange(), 300);
		TapFirst(a, UIText.Text_Exchange());
		assertTrue(host.waitFor(UIText.Msg_error_exchange_money(StorageHandlers.EXCHANGE_MONEY), 600));
		// An unchanged count of exchange calls shows the money check is made before any request is
		// sent.
		assertEquals(asked, Play.Count("game.example/LT/pages/storage/Func_PointExchange.ashx"));
		assertEquals(800, p.money);
		a.Tap(UIText.Uipop_btn_ok(), 30); // UIPop's queue is static: a popup left open would hold back the next test's
	}

	/** Waits for the text to show (a page or popup whose answer has come), then taps the first drawn. */
	static void TapFirst(Play a, String text)
	{
		// Polls up to 600 frames for the text, then waits 30 more so it is laid out before the
		// first match is tapped; get(0) throws if it never appeared.
		for (int i = 0; i < 600 && Play.Texts(text).isEmpty(); i++) a.host.frame();
		a.host.frames(30);
		a.Tap(Play.Texts(text).get(0), 30);
	}
}
