package com.melrelio.unleashed.thai.fl.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import Gix.util.GString;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.pages.base.LTPage_Base;
import com.melrelio.unleashed.thai.fl.pages.base.PopRaidDetail;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.GameServer;
import standin.server.game.Player;
import standin.server.game.QuestData;
import standin.server.game.Raid;

/** A raid (LTRaid, LTBattleMain with isRaid) started from the Base page's raid list and fought, as the host drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTRaidTest
{
	static Raid raid;

	@Test
	public void RaidFromTheListIsFoughtAndItsDamageListed()
	{
		Play b = new Play("raid.list@example.com", p -> raid = Raid.Found(p, QuestData.MonsterSet(3), GameServer.Now()));
		Player p = b.player;
		int ap = p.Ap(GameServer.Now());

		b.Tap(UIText.Base_raid());
		b.Wait(UIText.Raid_finder(), 300);
		b.Tap(UIText.Raid_finder());
		b.WaitFor(PopRaidDetail.class, 60);
		b.Wait(String.valueOf(raid.eHpMax[0]), 300);
		b.host.frames(30);
		b.Tap(UIText.Raid_detail_go());
		LTBattleMain scene = b.WaitFor(LTBattleMain.class, 600);
		assertEquals(ap - 3, p.Ap(GameServer.Now()));
		assertEquals(1, raid.LogOf(p.uID).countJoin);
		b.host.frames(120);
		assertEquals(raid.eHp[0], scene.enemy_dealer[0].hp);

		// Raids start in manual mode: auto plays the raid's turns, then its reward and the way back to Base.
		b.host.tap(LTBattleMainTest.MODE_X, LTBattleMainTest.MODE_Y);
		b.host.frames(30);
		b.Tap(UIText.Battle_control_mode_confirm_auto());
		b.Wait(UIText.Text_Close(), 3000);
		long damage = raid.LogOf(p.uID).totalDamage;
		assertTrue(damage > 0);
		assertEquals(raid.eHpMax[0] + raid.eHpMax[1] - damage, raid.eHp[0] + raid.eHp[1]);
		b.Tap(UIText.Text_Close());
		b.WaitFor(LTPage_Base.class, 600);
		b.host.frames(60);

		// The raid list's detail shows the HP left and the player's damage.
		b.Tap(UIText.Base_raid());
		b.Wait(UIText.Raid_finder(), 300);
		b.Tap(UIText.Raid_finder());
		b.Wait(GString.FormatNumber(damage), 300);
		assertNotNull(b.host.find(String.valueOf(raid.eHp[0])));
		assertEquals("ON", raid.Rstat(GameServer.Now()));

		// With less AP than the raid's, the stand-in refuses it (93) and the page says how much it needs.
		p.SetAp(2, GameServer.Now());
		b.host.frames(30);
		b.Tap(UIText.Raid_detail_go());
		b.Wait(UIText.Raid_msg_no_ap(3), 300);
		assertEquals(1, raid.LogOf(p.uID).countJoin);
		assertEquals(2, p.Ap(GameServer.Now()));
		b.Tap(UIText.Uipop_btn_ok());
		b.host.frames(30);
	}
}
