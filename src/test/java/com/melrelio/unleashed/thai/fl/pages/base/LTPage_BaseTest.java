/*
 * Plays the Base page as one signed-in player against the game server's Player record. Each test
 * edits that record directly (AP, money, mails, level), drives the screen with Play.Tap frame
 * counts, then reads the record back. The flows cover AP display, restore and quest start; DLC
 * buying with too little money, money spent in between and enough money; mailbox gifts and a reply
 * to a friend; and the OD shop. End stops the host after every test.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.common.etc.LTCheckBox;
import com.melrelio.unleashed.thai.fl.text.UIText;

import Gix.android.flash.TextField;
import standin.host.GameHost;
import standin.server.game.Accounts;
import standin.server.game.GameServer;
import standin.server.game.Player;

/** The Base page as a player plays it, against the stand-in game server's state of that player. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTPage_BaseTest
{
	GameHost host;

	@After
	public void End()
	{
		host.stop();
	}

	static final String QUEST_1 = "หมอกเหนือทางเดินริมป่า", DLC_1 = "ตำนานป่าจันทรา";
	static final String RESTORE_AP = "game.example/LT//trans/LTRestoreAP.ashx", MAP_DATA = "game.example/LT/quest_app/LTQuestApp_MapData.ashx";

	@Test
	public void showsThePlayerRestoresApAndStartsAQuestOnlyWithAp()
	{
		Play g = new Play("base.ap@example.com", p -> { });
		host = g.host;
		Player me = g.player;
		LTPage_Base page = Play.Find(LTPage_Base.class);
		assertEquals(me.money, page.userdata.point_money);
		// AP depends on time, so the server's value is computed for the current moment.
		assertEquals(me.Ap(GameServer.Now()), page.userdata.point_ap);
		assertEquals(me.lv, page.userdata.lv);

		// With AP at 0 the quest start must be refused, and questInProgress must stay 0.
		me.SetAp(0, GameServer.Now());
		g.Tap(UIText.Base_quest(), 150);
		g.Tap(QUEST_1, 30);
		g.Tap(UIText.Quest_Start(), 150);
		assertTrue(g.Shows(UIText.Base_quest_cannot_start()));
		assertEquals(0, me.questInProgress);

		int restores = Play.Count(RESTORE_AP);
		// Once the quest tap's 300 frames have run the last point is due, so the page must ask
		// RESTORE_AP and show MaxAp.
		me.SetAp(me.MaxAp() - 1, GameServer.Now() - Player.AP_RESTORE_MS + 500); // the last point half a second away
		g.Tap(UIText.Uipop_btn_ok(), 30);
		g.Tap(UIText.Base_quest(), 300);
		assertTrue(Play.Count(RESTORE_AP) > restores);
		assertEquals(me.MaxAp(), page.userdata.point_ap);
		g.Tap(QUEST_1, 30);
		int maps = Play.Count(MAP_DATA);
		g.Tap(UIText.Quest_Start(), 150);
		assertEquals(1, me.questInProgress);
		assertTrue("the quest scene opens", Play.Count(MAP_DATA) > maps);
	}

	@Test
	public void buysADlcOnlyWithTheMoneyAndShowsItOwned()
	{
		Play g = new Play("base.dlc@example.com", p -> { });
		host = g.host;
		Player me = g.player;
		// One below the 20000 price, so the purchase must be refused and no DLC added.
		me.money = 19999;
		OpenDlc(g);
		g.Tap(UIText.Text_buy(), 30);
		// Only the first line of the message is matched.
		assertTrue(g.Shows(UIText.Msg_not_enough_money(20000).split("\n")[0]));
		assertTrue(me.dlcs.isEmpty());

		me.money = 25000;
		g.Tap(UIText.Uipop_btn_ok(), 30);
		g.Tap(UIText.Text_Cancel(), 30);
		OpenDlc(g);
		me.money = 100; // spent since the list was shown: the server refuses
		Buy(g);
		assertTrue(g.Shows(UIText.Msg_dlc_buy_failed()));
		assertTrue(me.dlcs.isEmpty());

		me.money = 25000;
		g.Tap(UIText.Uipop_btn_ok(), 30);
		OpenDlc(g);
		Buy(g);
		assertTrue(g.Shows(UIText.Msg_dlc_buy_success()));
		// 25000 - 20000 = 5000 left after the purchase.
		assertEquals(5000, me.money);

		g.Tap(UIText.Uipop_btn_ok(), 30);
		OpenDlc(g);
		assertNotNull(host.find(UIText.Quest_dlc_already_have()));
		g.Tap(UIText.Quest_menu_quest_list(), 30);
		assertNotNull("the DLC's quest", host.find("แสงจันทร์ในป่าลึก"));
	}

	/**
	 * Each attempt reopens the DLC from the Base quest menu: quest, the DLC tab, then DLC_1.
	 */
	private static void OpenDlc(Play g)
	{
		g.Tap(UIText.Base_quest(), 150);
		g.Tap(UIText.Quest_menu_DLC(), 30);
		g.Tap(DLC_1, 30);
	}

	/** Buy, the purchase policy ticked, yes. */
	private static void Buy(Play g)
	{
		g.Tap(UIText.Text_buy(), 30);
		g.Tap(Play.Find(LTCheckBox.class), 10);
		g.Tap(UIText.Uipop_btn_yes(), 150);
	}

	@Test
	public void takesGiftsOneOrAllAndRepliesToAFriend()
	{
		Play g = new Play("base.mail@example.com", p -> {
			// Two gifts: 1000 money, and 2 of item 3.
			p.AddMail(Gift(1000, 0, 0, "ยินดีต้อนรับสู่ Unleashed! รับเงินทุนเริ่มต้นไปใช้ได้เลย"), GameServer.Now());
			p.AddMail(Gift(0, 3, 2, "น้ำยาฟื้นฟู AP สำหรับการผจญภัยครั้งแรก"), GameServer.Now());
		});
		host = g.host;
		Player me = g.player;
		long money = me.money;
		// A second platform account. The friendship is set on both records directly, so a reply
		// can be sent between them.
		Player friend = Accounts.LoginPlatform("friend-" + System.nanoTime(), false);
		me.friends.add(friend.uID);
		friend.friends.add(me.uID);
		Player.Mail hello = new Player.Mail();
		hello.uIDSend = friend.uID;
		hello.text = "สวัสดีเพื่อนใหม่";
		me.AddMail(hello, GameServer.Now());

		g.Tap(UIText.Base_post(), 100);
		g.Tap("ยินดีต้อนรับสู่ Unleashed! รับเงินทุนเริ่มต้นไปใช้ได้เลย", 30);
		g.Tap(UIText.Base_post_cmd_get(), 100);
		// Get takes only the selected gift; batch then takes the other, leaving just the friend's
		// plain message (3 mails - 2 gifts = 1).
		assertEquals(money + 1000, me.money);
		g.Tap(UIText.Base_post_batch(), 100);
		assertEquals(2, (int) me.items.get(3L));
		assertEquals(1, me.mails.size());

		g.Tap("สวัสดีเพื่อนใหม่", 30);
		g.Tap(UIText.Base_post_cmd_reply(), 60);
		// (500, 320) opens the reply text field; the text is typed and confirmed through the
		// dialog.
		host.tap(500, 320);
		host.command("type ขอบคุณนะ");
		host.command("dialog 1");
		host.frames(10);
		g.Tap(UIText.Text_Confirm(), 100);
		assertTrue(g.Shows(UIText.Friend_list_msg_ok()));
		// The friend's newest mail must be the reply, sent by this player.
		assertEquals("ขอบคุณนะ", friend.mails.get(friend.mails.size() - 1).text);
		assertEquals(me.uID, friend.mails.get(friend.mails.size() - 1).uIDSend);
	}

	/**
	 * Builds a mail of msgType 2 with the given money, item code and item count, which get and
	 * batch then take.
	 */
	private static Player.Mail Gift(int money, long cdItem, int itemCount, String text)
	{
		Player.Mail m = new Player.Mail();
		m.msgType = 2;
		m.money = money;
		m.cdItem = cdItem;
		m.itemCount = itemCount;
		m.text = text;
		return m;
	}

	@Test
	public void odShopTradesTheDailyOd()
	{
		Play g = new Play("base.od@example.com", p -> { });
		host = g.host;
		Player me = g.player;
		me.lv = 2;
		g.Tap(UIText.Menu_bottom_menu(), 150);
		g.Tap(UIText.Text_Back(), 200);
		// The OD award message is expected after going to the menu and back, with 10 points
		// credited.
		assertTrue(g.Shows(UIText.OD_added()));
		assertEquals(10, me.odPoints);

		long money = me.money;
		g.Tap(UIText.Uipop_btn_ok(), 30);
		g.Tap(UIText.Base_OD(), 100);
		TextField line = host.find("เงินx1000");
		TextField buy = null;
		// Several buy buttons are on screen. The one whose cached draw y is nearest to the money
		// x1000 line's is picked.
		for (TextField t : Play.Texts(UIText.Text_buy()))
			if (buy == null || Math.abs(GameHost.cache(t, "_cache_drawY") - GameHost.cache(line, "_cache_drawY"))
					< Math.abs(GameHost.cache(buy, "_cache_drawY") - GameHost.cache(line, "_cache_drawY"))) buy = t;
		g.Tap(buy, 30);
		g.Tap(UIText.Uipop_btn_yes(), 150);
		assertTrue(g.Shows(UIText.OD_buy_result_ok()));
		// The trade spends all 10 OD points for 1000 money.
		assertEquals(0, me.odPoints);
		assertEquals(money + 1000, me.money);
	}
}
