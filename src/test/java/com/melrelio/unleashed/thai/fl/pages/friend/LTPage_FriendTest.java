/*
 * Runs a friend request through two players in turn. Kai's game searches for mira by a name
 * prefix, invites her and is finished. A second game signed in as mira then accepts the request
 * and messages him, and the effect is read from both Player records. Lines waits for list rows of
 * a given class to be built, and TapLine taps inside a row relative to its cached draw position.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.text.UIText;

import Gix.android.flash.DisplayObject;
import standin.host.GameHost;
import standin.server.game.Accounts;
import standin.server.game.Player;

/** The Friend page against the stand-in's FriendHandlers, as two players drive the game one after the other. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class LTPage_FriendTest
{
	static final String SEARCH = "game.example/LT/pages/friend/LTPage_Friend_Search.ashx";

	@Test
	public void FoundByNameInvitedAcceptedByThatFriendWhoseMessageReachesTheMailbox()
	{
		// Mira is registered and logged in on the server first, so she exists to be found by her
		// nickname.
		Accounts.Register("friend.mira@example.com", Play.PASSWORD);
		Player mira = Accounts.LoginEmail("friend.mira@example.com", Play.PASSWORD);
		mira.nickname = "มิรา";
		Play a = new Play("friend.kai@example.com", p -> p.nickname = "ไค");
		GameHost host = a.host;
		a.Bottom(UIText.Menu_bottom_friend());
		a.Tap(UIText.Friend_menu_add(), 200);
		Lines(host, LineFriendSearch.class);
		// (470, 115) opens the search field for the typed prefix.
		host.tap(470, 115);
		host.command("type มิ");
		host.command("dialog 1");
		host.frames(5);
		int searched = Play.Count(SEARCH);
		a.Tap(UIText.Friend_search_button(), 200);
		// Waits at most 600 frames for the search to be requested and the blocking screen to be
		// gone.
		for (int i = 0; i < 600 && (Play.Count(SEARCH) == searched || Play.Find(ScreenBlockSimple.class) != null); i++) host.frame();
		assertEquals(1, Lines(host, LineFriendSearch.class).size());
		TapLine(host, Lines(host, LineFriendSearch.class).get(0));
		a.Tap(UIText.Friend_button_invite(), 30);
		a.Tap(UIText.Uipop_btn_yes(), 200);
		assertTrue(host.waitFor(UIText.Friend_search_invite_result_ok(), 600));
		assertTrue(mira.friendRequestsRecv.contains(a.player.uID));
		a.Tap(UIText.Uipop_btn_ok(), 30);

		// Kai's game is finished before mira's Play opens on a new host.
		host.game.finish();
		host.frames(5);
		Play b = new Play("friend.mira@example.com", p -> { });
		host = b.host;
		b.Bottom(UIText.Menu_bottom_friend());
		b.Tap(UIText.Friend_menu_recv(), 200);
		TapLine(host, Lines(host, LineFriendReqRecv.class).get(0));
		b.Tap(UIText.Friend_button_recv_accept(), 30);
		b.Tap(UIText.Uipop_btn_yes(), 200);
		assertTrue(host.waitFor(UIText.Friend_recv_invite_accept_ok(), 600));
		assertTrue(a.player.friends.contains(mira.uID) && mira.friends.contains(a.player.uID));

		b.Tap(UIText.Uipop_btn_ok(), 30);
		b.Tap(UIText.Friend_menu_list(), 200);
		TapLine(host, Lines(host, LineFriends.class).get(0));
		b.Tap(UIText.Friend_button_msg_send(), 30);
		host.tap(500, 320);
		host.command("type ขอบคุณนะ");
		host.command("dialog 1");
		host.frames(5);
		b.Tap(UIText.Text_Confirm(), 200);
		assertTrue(host.waitFor(UIText.Friend_list_msg_ok(), 600));
		b.Tap(UIText.Uipop_btn_ok(), 30); // UIPop's queue is static: a popup left open would hold back the next test's
		Player.Mail m = a.player.mails.get(a.player.mails.size() - 1);
		assertEquals("ขอบคุณนะ", m.text);
		assertEquals(mira.uID, m.uIDSend);
		assertEquals(1, (int) a.player.relations.get(mira.uID));
	}

	/** The lines of that class once the page's answer has filled its list. */
	private static <T extends DisplayObject> List<T> Lines(GameHost host, Class<T> type)
	{
		// Polls up to 600 frames for the first row, then runs 30 more so the rest of the list is
		// filled. It returns whatever exists, which may be empty.
		for (int i = 0; i < 600 && Play.All(type).isEmpty(); i++) host.frame();
		host.frames(30);
		return Play.All(type);
	}

	private static void TapLine(GameHost host, DisplayObject line)
	{
		// Taps 200 px right and 80 px down from the row's cached draw position, then gives the
		// selection 10 frames.
		host.tap(GameHost.cache(line, "_cache_drawX") + 200, GameHost.cache(line, "_cache_drawY") + 80);
		host.frames(10);
	}
}
