package com.melrelio.unleashed.thai.fl.quest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.element.quest.LTQuestMapSpace;
import com.melrelio.unleashed.thai.fl.pages.base.LTPage_Base;
import com.melrelio.unleashed.thai.fl.pop.PopAPCharge;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.GameServer;
import standin.server.game.Player;
import standin.server.game.QuestHandlers;

/** Quest play on the board (LTQuestMain/LTQuestCore against the stand-in's QuestHandlers), as the host drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTQuestMainTest
{
	@After
	public void RestoreDice()
	{
		QuestHandlers.dice = new Random();
	}

	/** The chosen-number button n (1-6) of LTQUI_Move_Selector. */
	static void TapNumber(Play b, int n)
	{
		b.host.frames(30);
		b.host.tap(193 + 106 * (n - 1) + 48, 261 + 48);
	}

	/** The marker stands where the server says the player is. */
	static void AssertMarkerOn(Play b, int space)
	{
		MarkerUser marker = b.WaitFor(MarkerUser.class, 1);
		for (LTQuestMapSpace s : Play.All(LTQuestMapSpace.class))
			if (s.no == space) {
				assertEquals(s.x, marker.x, 0.5f);
				assertEquals(s.y, marker.y, 0.5f);
				return;
			}
		throw new AssertionError("no space " + space);
	}

	@Test
	public void QuestStartedOnBaseMovesOnItsMapAndRetires()
	{
		Play b = new Play("quest.board@example.com", p -> p.SetAp(3, GameServer.Now()));
		Player p = b.player;
		QuestHandlers.dice = new Random() {
			@Override public int nextInt(int n) { return 0; }
		};

		b.Tap(UIText.Base_quest());
		b.Wait("ของหายที่ท่าเรือ", 300);
		b.Tap("ของหายที่ท่าเรือ");
		b.host.frames(20);
		b.Tap(UIText.Quest_Start());
		b.WaitBoard();
		assertEquals(2, p.questInProgress);
		assertEquals(5, Play.All(LTQuestMapSpace.class).size());
		AssertMarkerOn(b, 1);

		// A chosen-number move of 1 (AP 2) lands on the gold space.
		long money = p.money;
		b.Tap(UIText.Play_move_mode_select());
		TapNumber(b, 1);
		b.Wait(UIText.Play_msg_get_money(200), 300);
		assertEquals(money + 200, p.money);
		assertEquals(1, p.Ap(GameServer.Now()));
		AssertMarkerOn(b, 2);
		b.host.tap(512, 300);
		b.host.frames(60);

		// A roulette move (AP 1): the dice say 1, the nox space gives a nox.
		int noxes = p.noxes.size();
		b.Tap(UIText.Play_move_mode_random());
		b.host.frames(30);
		b.Tap(UIText.Play_walk_rnd_go());
		b.Wait(UIText.Play_msg_get_nox("กอร์ม"), 600);
		assertEquals(1, p.questPlay.lastDice);
		assertEquals(3, p.questPlay.space);
		assertEquals(noxes + 1, p.noxes.size());
		assertEquals(7, p.noxes.get(noxes).cdNox);
		AssertMarkerOn(b, 3);
		b.host.tap(512, 300);
		b.host.frames(60);

		// No AP left: a move opens the AP popup and the server is not asked.
		b.Tap(UIText.Play_move_mode_select());
		b.WaitFor(PopAPCharge.class, 30);
		b.host.frames(60);
		assertEquals(3, p.questPlay.space);
		b.Tap(UIText.Text_Cancel());
		b.host.frames(30);

		// Retiring (asked twice) ends the quest and returns to Base.
		b.Tap(UIText.Play_title_menu());
		b.host.frames(20);
		b.Tap(UIText.Play_menu_retire());
		b.Wait(UIText.Play_msg_menu_retire(), 60);
		b.Tap(UIText.Uipop_btn_yes());
		b.Wait(UIText.Play_msg_menu_retire_2nd(), 60);
		b.Tap(UIText.Uipop_btn_yes());
		b.WaitFor(LTPage_Base.class, 600);
		assertEquals(0, p.questInProgress);
		assertNull(p.questPlay);
		assertTrue(b.host.waitFor(UIText.Base_quest(), 300));
	}
}
