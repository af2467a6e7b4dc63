/*
 * Uses the lab's collector, gacha and sell tabs as one player who starts with 250 scarabs,
 * checking the server's Player record after each step. Collecting nox code 7 costs 50 scarabs (250
 * to 200), and the scarab gacha spends the remaining 200. The sell tab refuses a party member but
 * sells the collected nox for 100 money. The owned set taken at the start lets the last check
 * confirm that every earlier nox still shows.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.Player;

/** The collector and the sell tab as a player uses them: a nox for scarabs, a gacha draw, selling (never a party member). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class PSubLabCollectorTest
{
	@Test
	public void collectsDrawsAndSellsNoxes()
	{
		Play g = Play.Open("collector@example.com", p -> p.scarab = 250, UIText.Menu_bottom_lab(),
				UIText.Lab_remain_stat_point());
		Player p = g.player;
		Set<Long> owned = new HashSet<Long>();
		// IDs owned before any step; each must still have a thumbnail at the end.
		p.noxes.forEach(n -> owned.add(n.noxID));
		g.Tab(UIText.Lab_menu_collector(), "pages/lab/LTPage_Lab_Collector.ashx");

		LineLabCollectorNox gorm = Play.All(LineLabCollectorNox.class).stream().filter(l -> l.cd_nox() == 7).findFirst().get();
		g.Tap(gorm, 10);
		g.Wait(UIText.Lab_collector_confirm(), 900);
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait(UIText.Play_msg_get_nox("กอร์ม"), 900);
		// 250 - 200 = 50 scarabs for the collect.
		assertEquals(200, p.scarab);
		Player.Nox collected = p.noxes.get(p.noxes.size() - 1);
		assertEquals(7, collected.cdNox);
		g.CloseNoxPopups();

		g.Tap(UIText.Lab_menu_gacha());
		g.Wait("กาชาท่าเรือเอเลน", 900);
		g.host.tap(168, 278); // the scarab gacha's card
		g.Wait(UIText.Gacha_exec_confirm(false, 200), 900);
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait("ได้รับ ", 900); // ได้รับ <the nox drawn>!
		assertEquals(0, p.scarab);
		Player.Nox drawn = p.noxes.get(p.noxes.size() - 1);
		// Accepts any of these codes; the test does not fix which one is drawn.
		assertTrue(Arrays.asList(7L, 8L, 3L, 1L, 2L).contains(drawn.cdNox));
		g.CloseNoxPopups();
		g.Wait(UIText.Text_Cancel(), 900);
		g.Tap(UIText.Text_Cancel());

		long money = p.money;
		// Slot 1 of party 101 holds a party member, so selling it must be refused.
		long member = p.parties.get(101).noxAt.get(1);
		g.Tap(UIText.Lab_menu_noxsell());
		g.TapNox(member);
		g.Tap(UIText.Text_Select());
		g.Wait(UIText.Lab_msg_cannot_sell_in_party(), 900);
		g.Tap(UIText.Text_Confirm());
		// The member is tapped again to unselect it, so only the collected nox is sold.
		g.TapNox(member);
		g.TapNox(collected.noxID);
		g.Tap(UIText.Text_Select());
		g.Wait(UIText.Lab_msg_sell_confirm(100), 900);
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait(UIText.Lab_msg_sell_complete(), 900);
		g.Tap(UIText.Text_Confirm());
		assertEquals(money + 100, p.money);
		assertNull(p.FindNox(collected.noxID));
		assertNotNull(p.FindNox(member));

		g.Tap(UIText.Lab_menu_noxsell());
		assertNotNull(g.Thumb(drawn.noxID, 300));
		assertNull(g.Thumb(collected.noxID, 0));
		assertTrue(owned.stream().allMatch(id -> g.Thumb(id, 0) != null));
	}
}
