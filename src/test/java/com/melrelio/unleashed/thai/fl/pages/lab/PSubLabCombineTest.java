/*
 * Seeds a player with 40 money and four more noxes, then drives the combine tab. Feeding gorm into
 * ari is refused at a cost of 50 and allowed once money is 5000, leaving ari at level 2. Composing
 * tia then uses up tia and one code-8 nox and yields a code-9 nox. Combine runs the pick-target,
 * pick-material, confirm sequence and waits for the 50-cost preview. Every step is checked against
 * the Player record and the tab's thumbnails.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.Player;

/** The combine tab as a player uses it: feeding a nox to another (money checked first) and a compose recipe. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class PSubLabCombineTest
{
	static final String COMBINE_PAGE = "pages/lab/LTPage_Lab_Combine.ashx";

	@Test
	public void combinesANoxIntoAnotherAndComposesOne()
	{
		// A lambda can only capture effectively final locals, so the setup writes the IDs into
		// this array.
		long[] ids = new long[2];
		Play g = Play.Open("combine@example.com", p -> {
			p.money = 40;
			ids[0] = p.AddNox(7, 20).noxID;
			Player.Nox tia = p.AddNox(1, 40);
			tia.lv = 10;
			ids[1] = tia.noxID;
			p.AddNox(8, 20);
			p.AddNox(8, 20);
		}, UIText.Menu_bottom_lab(), UIText.Lab_remain_stat_point());
		Player p = g.player;
		// ari is the code-3 nox the player already owns.
		long ari = p.noxes.stream().filter(n -> n.cdNox == 3).findFirst().get().noxID, gorm = ids[0], tia = ids[1];
		g.Tab(UIText.Lab_menu_combine(), COMBINE_PAGE);

		Combine(g, ari, gorm);
		g.Wait(UIText.Msg_not_enough_money(50), 900);
		g.Tap(UIText.Text_Confirm());
		assertTrue(p.FindNox(gorm) != null);
		p.money = 5000;
		// Leaving for Leviathan and coming back makes the combine page be requested again.
		g.Tab(UIText.Lab_menu_lev(), "pages/lab/LTPage_Lab_Leviathan.ashx");
		g.Tab(UIText.Lab_menu_combine(), COMBINE_PAGE);
		Combine(g, ari, gorm);
		g.Wait(UIText.Name_exp(), 900);
		assertEquals(2, p.FindNox(ari).lv);
		// 5000 - 50 = 4950.
		assertEquals(4950, p.money);
		g.host.frames(200);
		g.Tap(UIText.Text_Confirm());
		assertEquals(2, g.Thumb(ari, 300).nox().lv());
		assertNull(g.Thumb(gorm, 0));

		g.TapNox(tia);
		g.Tap(UIText.Lab_mix_nox());
		g.host.frames(30);
		g.host.tap(53, 125); // the nox's only recipe: two level-1 ภูตหมอก make it its summer outfit
		g.Tap(UIText.Lab_compose_run());
		g.Wait(UIText.Lab_compose_run_confirm(), 900);
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait(UIText.Play_msg_get_nox("เทีย"), 900);
		assertNull(p.FindNox(tia));
		// Tia and one of the two code-8 noxes are used up, and the compose costs 4950 - 1950 =
		// 3000.
		assertEquals(1, p.noxes.stream().filter(n -> n.cdNox == 8).count());
		assertEquals(1950, p.money);
		g.CloseNoxPopups();
		long summer = p.noxes.stream().filter(n -> n.cdNox == 9).findFirst().get().noxID;
		assertEquals(9, g.Thumb(summer, 300).nox().cd_nox());
	}

	/** Picks the target in the tab's list, then the material in the selector, and says yes to the preview. */
	static void Combine(Play g, long target, long material)
	{
		g.TapNox(target);
		g.Tap(UIText.Lab_combine_nox());
		g.host.frames(20);
		g.TapNox(material);
		g.Tap(UIText.Text_Select());
		g.Wait(UIText.Msg_confirm_combine_cost(50), 900);
		g.Tap(UIText.Uipop_btn_yes());
	}
}
