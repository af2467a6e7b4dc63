package com.melrelio.unleashed.thai.fl.pages.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.Player;

/** The quest party editor as a player uses it: renaming, saving, one more party slot, the cost limit, the party chosen
 *  for quests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class PSubPartyEditorQuestTest
{
	static final String SAVE = "game.example/LT/pages/party/Func_PartySave.ashx";

	@Test
	public void renamesSavesAndExpandsTheQuestParties()
	{
		Play g = Play.Open("editor@example.com", p -> {
			p.cash = 150;
			// what the second party slot will hold once bought: three dealers of cost 6 + 8 + 4 = 18, over the limit of 15
			Player.Party second = new Player.Party(102, "");
			second.noxAt.put(1, p.AddNox(4, 60).noxID);
			second.noxAt.put(11, p.AddNox(6, 80).noxID);
			second.noxAt.put(21, p.AddNox(2, 50).noxID);
			p.parties.put(102, second);
		}, UIText.Menu_bottom_party(), UIText.Party_menu_converse());
		Player p = g.player;
		g.Tap(UIText.Party_menu_quest());
		g.Wait("4/15", 900);
		g.host.frames(30);

		Rename(g, "ชื่อปาร์ตี้ที่ยาวเกินไป");
		g.Wait(UIText.Party_set_party_name_too_long(), 900);
		g.Tap(UIText.Text_Confirm());
		Rename(g, "ทีมเทีย");
		g.Wait("ทีมเทีย", 900);
		assertEquals("ทีมเทีย", p.parties.get(101).name);

		g.host.tap(180, 341); // the dealer of the second line leaves the party
		g.Wait("3/15", 900);
		g.Tap(UIText.Party_set_save());
		g.Wait(UIText.Party_set_save_ok(), 900);
		g.Tap(UIText.Text_Confirm());
		assertFalse(p.parties.get(101).noxAt.containsKey(11));
		assertEquals(2, p.parties.get(101).noxAt.size());
		g.Tap(UIText.Party_menu_converse());
		g.host.frames(60);
		g.Tap(UIText.Party_menu_quest());
		g.Wait("3/15", 900);
		g.host.frames(30);
		assertNotNull(g.host.find("ทีมเทีย"));

		g.Tap(UIText.Party_set_edit_select_party());
		g.Wait(UIText.Party_select_party_expand(), 900);
		g.Tap(UIText.Party_select_party_expand());
		g.Wait(UIText.Party_set_expand_partyID(100), 900);
		g.host.tap(291, 374); // the purchase policy box
		g.Tap(UIText.Uipop_btn_yes());
		g.Wait(UIText.Party_set_expand_ok(), 900);
		g.Tap(UIText.Text_Confirm());
		assertEquals(2, p.maxPartyID);
		assertEquals(50, p.cash);

		g.Tap(UIText.Party_set_edit_select_party());
		g.Wait("ปาร์ตี้ 2", 900);
		g.Tap("ปาร์ตี้ 2");
		g.Wait("18/15", 900);
		int saves = Play.Count(SAVE);
		g.Tap(UIText.Party_set_save());
		g.Wait(UIText.Party_set_cost_over(), 900);
		assertEquals(saves, Play.Count(SAVE));
		g.Tap(UIText.Text_Confirm());

		g.Tap(UIText.Party_menu_converse()); // leaving the tab makes the party shown the quest party
		for (int i = 0; i < 300 && p.partyIDQuest != 102; i++) g.host.frame();
		assertEquals(102, p.partyIDQuest);
	}

	static void Rename(Play g, String name)
	{
		g.Tap(UIText.Party_set_edit_partyname());
		g.DialogOpen();
		g.host.command("type " + name);
		g.host.command("dialog 1");
	}
}
