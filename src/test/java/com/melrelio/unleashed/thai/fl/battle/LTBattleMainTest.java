package com.melrelio.unleashed.thai.fl.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.pages.base.LTPage_Base;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopQuestClear;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.Battle;
import standin.server.game.GameServer;
import standin.server.game.Player;
import standin.server.game.QuestHandlers;
import standin.server.game.QuestPlay;

/** A quest battle (LTBattleMain against the stand-in's Battle) from the encounter to the quest's clear, as the host drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTBattleMainTest
{
	static final float ATTACK_X = 940, ATTACK_Y = 210, SKILL_X = 940, SKILL_Y = 294, MODE_X = 935, MODE_Y = 120;
	/** The first enemy dealer's card. */
	static final float ENEMY_1_X = 217, ENEMY_1_Y = 40;

	@Test
	public void BattleOnTheBoardIsWonAndTheQuestCleared()
	{
		// Quest 2 in progress, its gold and nox spaces taken: the next space holds monster set 2.
		Play b = new Play("quest.battle@example.com", p -> {
			QuestPlay q = QuestHandlers.Begin(p, 2, GameServer.Now());
			q.space = 3;
			q.cleared.add(2);
			q.cleared.add(3);
		});
		Player p = b.player;
		b.Tap(UIText.Base_quest_continue());
		b.host.frames(30);
		b.Tap(UIText.Base_quest_continue_continue());
		b.WaitBoard();
		b.Tap(UIText.Play_move_mode_select());
		b.host.frames(30);
		b.host.tap(193 + 48, 261 + 48);
		b.Wait(UIText.Play_battle_mode_maual(), 300);
		b.host.frames(120);
		assertEquals(2, p.questPlay.encounterMset);

		b.Tap(UIText.Play_battle_mode_maual());
		LTBattleMain scene = b.WaitFor(LTBattleMain.class, 600);
		b.host.frames(120);
		Battle battle = p.battle;
		assertNotNull(battle);
		assertEquals(battle.e.dealers[0].hpMax, scene.enemy_dealer[0].hp);

		// A skill of the commanding line (เขี้ยวพิษ, 80% of its ATK) on the first enemy.
		b.host.tap(SKILL_X, SKILL_Y);
		b.Wait("เขี้ยวพิษ", 60);
		b.Tap("เขี้ยวพิษ");
		b.host.frames(10);
		b.Tap(UIText.Text_Select());
		b.host.frames(10);
		b.host.tap(ENEMY_1_X, ENEMY_1_Y);
		b.host.frames(150);
		int afterSkill = battle.e.dealers[0].hp;
		assertTrue(afterSkill < battle.e.dealers[0].hpMax);
		assertEquals(afterSkill, scene.enemy_dealer[0].hp);

		// A normal attack on the same enemy.
		b.host.tap(ATTACK_X, ATTACK_Y);
		b.host.frames(10);
		b.host.tap(ENEMY_1_X, ENEMY_1_Y);
		b.host.frames(250);
		assertTrue(battle.e.dealers[0].hp < afterSkill);
		assertEquals(battle.e.dealers[0].hp, scene.enemy_dealer[0].hp);
		assertEquals(2, battle.turn);

		// Auto mode to the win; its reward shows.
		long money = p.money;
		b.host.tap(MODE_X, MODE_Y);
		b.host.frames(30);
		b.Tap(UIText.Battle_control_mode_confirm_auto());
		b.Wait(UIText.Text_Close(), 3000);
		assertEquals(Battle.WIN, battle.result);
		assertNull(p.battle);
		assertTrue(p.money > money);
		assertNotNull(b.host.find(String.valueOf(p.money - money)));

		// Back on the board, the space is beaten; the end space clears the quest with its reward.
		b.Tap(UIText.Text_Close());
		b.WaitBoard();
		assertTrue(p.questPlay.cleared.contains(4));
		money = p.money;
		b.Tap(UIText.Play_move_mode_select());
		b.host.frames(30);
		b.host.tap(193 + 48, 261 + 48);
		b.WaitFor(LTQPopQuestClear.class, 300);
		assertEquals(1, (int) p.questClears.get(2L));
		assertEquals(money + 500, p.money);
		b.host.frames(30);
		b.host.tap(512, 300);
		b.Wait("500", 300);
		b.Tap(UIText.Text_Close());
		b.host.frames(60);
		b.BackToGame();
		b.WaitFor(LTPage_Base.class, 600);
		assertEquals(0, p.questInProgress);
	}
}
