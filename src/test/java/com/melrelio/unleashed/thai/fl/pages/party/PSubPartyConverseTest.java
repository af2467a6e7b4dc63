/*
 * Drives the party screen's converse tab through Play for an account whose quest 2 counts one
 * clear. It marks the nox with cdNox 3 and checks that the reward reaches the Player. It then
 * checks that a second mark is refused without a new call to the mark handler. Last, it opens that
 * character's story quest list.
 */
package com.melrelio.unleashed.thai.fl.pages.party;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.server.game.Player;

/** The converse tab as a player uses it: rating a nox (once per nox) and a character's story quests. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class PSubPartyConverseTest
{
	@Test
	public void marksANoxOnceAndListsItsCharactersQuests()
	{
		Play g = Play.Open("converse@example.com", p -> p.questClears.put(2L, 1), UIText.Menu_bottom_party(),
				UIText.Party_menu_converse());
		Player p = g.player;
		// Keeps the noxID that TapNox needs, looked up by cdNox; get() throws if the account holds
		// no nox with cdNox 3.
		long ari = p.noxes.stream().filter(n -> n.cdNox == 3).findFirst().get().noxID;
		long money = p.money;
		g.TapNox(ari);

		g.Tap(UIText.Party_converse_mark());
		g.Wait(UIText.Pop_noxmark_title(), 900);
		g.host.tap(625, 325);
		g.Tap(UIText.Pop_noxmark_ok());
		g.Wait(UIText.Msg_noxmark_result_success(100), 900);
		assertEquals(money + 100, p.money);
		assertTrue(p.noxMarks.contains(3L));
		g.Tap(UIText.Text_Confirm());
		// The second mark below must leave this handler count unchanged, so the refusal comes
		// before any request.
		int marks = Play.Count("game.example/LT/pages/party/Func_NoxMark.ashx");
		g.Tap(UIText.Party_converse_mark());
		g.Wait(UIText.Party_msg_mark_did(), 900);
		assertEquals(marks, Play.Count("game.example/LT/pages/party/Func_NoxMark.ashx"));
		g.Tap(UIText.Text_Confirm());

		g.Tap(UIText.Party_converse_view_story());
		g.Wait(UIText.Party_chr_quest_title("อาริ"), 900);
		g.Wait("ของหายที่ท่าเรือ", 900);
	}
}
