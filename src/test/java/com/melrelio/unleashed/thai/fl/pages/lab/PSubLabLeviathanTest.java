/*
 * Drives the Leviathan tab for a level-5 player with 300 cash, checking both the screen text and
 * the server's Player record. Stat points go to AP and ATK and are refunded by a reset costing 100
 * cash. A one-character nickname is refused, a longer one is accepted, and then the name cannot be
 * changed again. The comment changes, and a 200-cash skin is bought, applied and shown as cake
 * sprite 23. Input taps a button, waits for the input dialog, types and confirms.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.Player;

/** The Leviathan tab as a player uses it: stat points, the reset, nickname and comment, buying and wearing a skin. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class PSubLabLeviathanTest
{
	@Test
	public void raisesStatsRenamesAndWearsASkin()
	{
		Play g = Play.Open("leviathan@example.com", p -> { p.lv = 5; p.cash = 300; }, UIText.Menu_bottom_lab(),
				UIText.Lab_remain_stat_point());
		Player p = g.player;
		// 12 unspent stat points are expected on screen, the count that StatPoint later returns
		// after the reset.
		g.Wait("12", 900);

		g.host.tap(849, 204); // AP +1
		g.Wait(UIText.Lab_msg_stat_up_ap(1), 900);
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait("10/15", 900);
		g.host.tap(912, 320); // ATK +10
		g.Wait(UIText.Lab_msg_stat_up_atk(10), 900);
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait("425", 900);
		assertEquals(1, p.statAp);
		assertEquals(10, p.statAtk);
		// 12 - 1 - 10 = 1 point left after AP +1 and ATK +10.
		assertEquals(1, p.StatPoint());

		g.Tap(UIText.Lab_reset_stat());
		g.Wait(UIText.Lab_msg_stat_reset_confirm(100), 900);
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait(UIText.Lab_msg_stat_reset_success(), 900);
		g.Tap(UIText.Text_Confirm());
		g.Wait("375", 900);
		// The reset returns all 12 points for 100 cash, from 300 down to 200.
		assertEquals(12, p.StatPoint());
		assertEquals(200, p.cash);

		Input(g, UIText.Lab_nick_change(), "ก");
		g.Wait(UIText.Lab_change_too_short(), 900);
		g.Tap(UIText.Text_Confirm());
		Input(g, UIText.Lab_nick_change(), "ทะเล");
		g.Wait(UIText.Msg_confirm_nick_change("ทะเล"), 900);
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait(UIText.Lab_change_nick_result_ok(), 900);
		g.Tap(UIText.Text_Confirm());
		g.Wait("ทะเล", 900);
		assertEquals("ทะเล", p.nickname);
		g.Tap(UIText.Lab_nick_change());
		g.Wait(UIText.Msg_cannnot_change_nick(7), 900);
		g.Tap(UIText.Text_Confirm());
		Input(g, UIText.Lab_comment_change(), "ล่องเรือทุกวัน");
		g.Wait("ล่องเรือทุกวัน", 900);
		assertEquals("ล่องเรือทุกวัน", p.comment);

		g.Tap(UIText.Lab_skin_change());
		g.host.frames(30);
		g.host.tap(53, 125); // the first skin of the list
		g.Tap(UIText.Text_buy());
		g.Wait(UIText.Lab_nox_skin_buy_confirm("ชุดราตรีห้วงลึก", 200), 900);
		g.host.tap(291, 374); // the purchase policy box
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait(UIText.Lab_msg_nox_skin_buy_success(), 900);
		g.Tap(UIText.Text_Confirm());
		g.Tap(UIText.Lab_skin_change());
		g.host.frames(30);
		g.host.tap(53, 125);
		g.Tap(UIText.Text_apply());
		g.Wait(UIText.Lab_msg_nox_skin_apply_success(), 900);
		g.Tap(UIText.Text_Confirm());
		// 200 for the skin after 100 for the reset uses up all 300.
		assertEquals(0, p.cash);
		assertEquals(23, p.cdCakeLev);
		assertTrue(Play.All(LTCakeSprite.class).stream().anyMatch(c -> c.cd_cake() == 23));
	}

	/**
	 * DialogOpen is awaited before typing, so the text goes into the dialog.
	 */
	static void Input(Play g, String button, String text)
	{
		g.Tap(button);
		g.DialogOpen();
		g.host.command("type " + text);
		g.host.command("dialog 1");
	}
}
