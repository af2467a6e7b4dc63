package com.melrelio.unleashed.thai.fl.pages.base;

import static com.melrelio.unleashed.thai.fl.pages.PagePlay.Me;
import static com.melrelio.unleashed.thai.fl.pages.PagePlay.Shows;
import static com.melrelio.unleashed.thai.fl.pages.PagePlay.Tap;
import static com.melrelio.unleashed.thai.fl.pages.PagePlay.Texts;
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
import com.melrelio.unleashed.thai.fl.pages.PagePlay;
import com.melrelio.unleashed.thai.fl.text.UIText;

import Gix.android.flash.TextField;
import standin.host.GameHost;
import standin.server.game.Accounts;
import standin.server.game.GameServer;
import standin.server.game.Player;

/** The Base page as a new guest plays it, against the stand-in game server's state of that player. */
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
		host = PagePlay.AtBase();
		Player me = Me();
		LTPage_Base page = PagePlay.Find(LTPage_Base.class);
		assertEquals(me.money, page.userdata.point_money);
		assertEquals(me.Ap(GameServer.Now()), page.userdata.point_ap);
		assertEquals(me.lv, page.userdata.lv);

		me.SetAp(0, GameServer.Now());
		Tap(host, UIText.Base_quest(), 150);
		Tap(host, QUEST_1, 30);
		Tap(host, UIText.Quest_Start(), 150);
		assertTrue(Shows(host, UIText.Base_quest_cannot_start()));
		assertEquals(0, me.questInProgress);

		int restores = Play.Count(RESTORE_AP);
		me.SetAp(me.MaxAp() - 1, GameServer.Now() - Player.AP_RESTORE_MS + 500); // the last point half a second away
		Tap(host, UIText.Uipop_btn_ok(), 30);
		Tap(host, UIText.Base_quest(), 300);
		assertTrue(Play.Count(RESTORE_AP) > restores);
		assertEquals(me.MaxAp(), page.userdata.point_ap);
		Tap(host, QUEST_1, 30);
		int maps = Play.Count(MAP_DATA);
		Tap(host, UIText.Quest_Start(), 150);
		assertEquals(1, me.questInProgress);
		assertTrue("the quest scene opens", Play.Count(MAP_DATA) > maps);
	}

	@Test
	public void buysADlcOnlyWithTheMoneyAndShowsItOwned()
	{
		host = PagePlay.AtBase();
		Player me = Me();
		me.money = 19999;
		OpenDlc(host);
		Tap(host, UIText.Text_buy(), 30);
		assertTrue(Shows(host, UIText.Msg_not_enough_money(20000).split("\n")[0]));
		assertTrue(me.dlcs.isEmpty());

		me.money = 25000;
		Tap(host, UIText.Uipop_btn_ok(), 30);
		Tap(host, UIText.Text_Cancel(), 30);
		OpenDlc(host);
		me.money = 100; // spent since the list was shown: the server refuses
		Buy(host);
		assertTrue(Shows(host, UIText.Msg_dlc_buy_failed()));
		assertTrue(me.dlcs.isEmpty());

		me.money = 25000;
		Tap(host, UIText.Uipop_btn_ok(), 30);
		OpenDlc(host);
		Buy(host);
		assertTrue(Shows(host, UIText.Msg_dlc_buy_success()));
		assertEquals(5000, me.money);

		Tap(host, UIText.Uipop_btn_ok(), 30);
		OpenDlc(host);
		assertNotNull(host.find(UIText.Quest_dlc_already_have()));
		Tap(host, UIText.Quest_menu_quest_list(), 30);
		assertNotNull("the DLC's quest", host.find("แสงจันทร์ในป่าลึก"));
	}

	private static void OpenDlc(GameHost host)
	{
		Tap(host, UIText.Base_quest(), 150);
		Tap(host, UIText.Quest_menu_DLC(), 30);
		Tap(host, DLC_1, 30);
	}

	/** Buy, the purchase policy ticked, yes. */
	private static void Buy(GameHost host)
	{
		Tap(host, UIText.Text_buy(), 30);
		Tap(host, PagePlay.Find(LTCheckBox.class), 10);
		Tap(host, UIText.Uipop_btn_yes(), 150);
	}

	@Test
	public void takesGiftsOneOrAllAndRepliesToAFriend()
	{
		host = PagePlay.AtBase();
		Player me = Me();
		long money = me.money;
		Player friend = Accounts.LoginPlatform("friend-" + System.nanoTime(), false);
		me.friends.add(friend.uID);
		friend.friends.add(me.uID);
		Player.Mail hello = new Player.Mail();
		hello.uIDSend = friend.uID;
		hello.text = "สวัสดีเพื่อนใหม่";
		me.AddMail(hello, GameServer.Now());

		Tap(host, UIText.Base_post(), 100);
		Tap(host, "ยินดีต้อนรับสู่ Unleashed! รับเงินทุนเริ่มต้นไปใช้ได้เลย", 30);
		Tap(host, UIText.Base_post_cmd_get(), 100);
		assertEquals(money + 1000, me.money);
		Tap(host, UIText.Base_post_batch(), 100);
		assertEquals(2, (int) me.items.get(3L));
		assertEquals(1, me.mails.size());

		Tap(host, "สวัสดีเพื่อนใหม่", 30);
		Tap(host, UIText.Base_post_cmd_reply(), 60);
		host.tap(500, 320);
		host.command("type ขอบคุณนะ");
		host.command("dialog 1");
		host.frames(10);
		Tap(host, UIText.Text_Confirm(), 100);
		assertTrue(Shows(host, UIText.Friend_list_msg_ok()));
		assertEquals("ขอบคุณนะ", friend.mails.get(friend.mails.size() - 1).text);
		assertEquals(me.uID, friend.mails.get(friend.mails.size() - 1).uIDSend);
	}

	@Test
	public void odShopTradesTheDailyOd()
	{
		host = PagePlay.AtBase();
		Player me = Me();
		me.lv = 2;
		Tap(host, UIText.Menu_bottom_menu(), 150);
		Tap(host, UIText.Text_Back(), 200);
		assertTrue(Shows(host, UIText.OD_added()));
		assertEquals(10, me.odPoints);

		long money = me.money;
		Tap(host, UIText.Uipop_btn_ok(), 30);
		Tap(host, UIText.Base_OD(), 100);
		TextField line = host.find("เงินx1000");
		TextField buy = null;
		for (TextField t : Texts(UIText.Text_buy()))
			if (buy == null || Math.abs(GameHost.cache(t, "_cache_drawY") - GameHost.cache(line, "_cache_drawY"))
					< Math.abs(GameHost.cache(buy, "_cache_drawY") - GameHost.cache(line, "_cache_drawY"))) buy = t;
		Tap(host, buy, 30);
		Tap(host, UIText.Uipop_btn_yes(), 150);
		assertTrue(Shows(host, UIText.OD_buy_result_ok()));
		assertEquals(0, me.odPoints);
		assertEquals(money + 1000, me.money);
	}
}
