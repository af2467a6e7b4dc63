// Part of the stand-in game server (see GameServer): the Friend page.
// Friends are other players this server holds (Accounts): search by nickname, invites both ways,
// friendship both ways, messages into the friend's mailbox, and friendship points (relation) that
// grow with each message and convert to OD.
package standin.server.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FriendHandlers
{
	public static final int OK = 1, ALREADY = 91, MY_MAX = 92, OTHER_MAX = 93, NO_DATA = 94, ERROR = 99;

	/** At most this many requests wait in one player's received list. */
	public static final int RECV_MAX = 30;
	/** Users shown by a search or as recommendations. */
	public static final int SEARCH_MAX = 20;
	/** Friendship points for one OD, and the points each message adds to the friendship. */
	public static final int RELATION_PER_OD = 10, RELATION_PER_MSG = 1;
	public static final int MSG_MAX_LENGTH = 200;
	static final long DAY_MS = 24L * 60 * 60 * 1000;

	/** Friend actions change two players; they run one at a time. */
	private static final Object LOCK = new Object();

	static void Register()
	{
		GameServer.Register("pages/friend/LTPage_Friend_List.ashx", FriendHandlers::PageList);
		GameServer.Register("pages/friend/LTPage_Friend_Search.ashx", FriendHandlers::PageSearch);
		GameServer.Register("pages/friend/LTPage_Friend_Invite_Recv.ashx", FriendHandlers::PageInviteRecv);
		GameServer.Register("pages/friend/LTPage_Friend_Invite_Send.ashx", FriendHandlers::PageInviteSend);
		GameServer.Register("pages/friend/Func_Friend_delete.ashx", FriendHandlers::Delete);
		GameServer.Register("pages/friend/Func_Friend_msg.ashx", FriendHandlers::Msg);
		GameServer.Register("pages/friend/Func_Friend_msg_all.ashx", FriendHandlers::MsgAll);
		GameServer.Register("pages/friend/Func_Relation_to_OD_Check.ashx", FriendHandlers::RelationCheck);
		GameServer.Register("pages/friend/Func_Relation_to_OD_excute.ashx", FriendHandlers::RelationExcute);
		GameServer.Register("pages/friend/Func_Invite_send.ashx", FriendHandlers::InviteSend);
		GameServer.Register("pages/friend/Func_Invite_accept.ashx", FriendHandlers::InviteAccept);
		GameServer.Register("pages/friend/Func_Invite_reject.ashx", FriendHandlers::InviteReject);
		GameServer.Register("pages/friend/Func_Invite_cancel.ashx", FriendHandlers::InviteCancel);
	}

	// ---------------------------------------------------------------- pages

	static String PageList(Player p, Map<String, String> params)
	{
		XmlOut x = StorageHandlers.Common(p);
		WriteFriendList(p, x, GameServer.Now());
		return x.toString();
	}

	/** Without searchName: players to befriend (not yet friends, no request either way); with it: players whose nickname holds it. */
	static String PageSearch(Player p, Map<String, String> params)
	{
		String name = params.getOrDefault("searchName", "").toLowerCase(Locale.ROOT);
		boolean search = params.containsKey("searchName");
		XmlOut x = StorageHandlers.Common(p);
		x.Open("user_list");
		int n = 0;
		List<Player> all = Accounts.All();
		all.sort((a, b) -> Long.compare(b.lastPlay, a.lastPlay));
		for (Player o : all) {
			if (n >= SEARCH_MAX) break;
			if (o == p || o.isGuest) continue;
			if (search ? !o.nickname.toLowerCase(Locale.ROOT).contains(name)
					: p.friends.contains(o.uID) || p.friendRequestsSent.contains(o.uID) || p.friendRequestsRecv.contains(o.uID))
				continue;
			x.Text("user", o.comment, "uID", o.uID, "nickName", o.nickname, "cd_cake_lev", o.cdCakeLev, "lv", o.lv,
					"cd_nox_display", PartnerCdNox(o), "cd_cake_display", 0);
			n++;
		}
		x.Close();
		return x.toString();
	}

	static String PageInviteRecv(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		XmlOut x = StorageHandlers.Common(p);
		x.Open("friend_req_list_recv");
		for (long id : p.friendRequestsRecv) {
			Player o = Accounts.Get(id);
			if (o == null) continue;
			x.Text("req_recv", o.comment, "uID_send", o.uID, "name_send", o.nickname, "cd_cake_lev_send", o.cdCakeLev,
					"lv_send", o.lv, "cd_nox_display_send", PartnerCdNox(o), "cd_cake_display_send", 0,
					"days", Days(p.friendRequestTimes.get(id), now));
		}
		x.Close();
		return x.toString();
	}

	static String PageInviteSend(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		XmlOut x = StorageHandlers.Common(p);
		x.Open("friend_req_list_send");
		for (long id : p.friendRequestsSent) {
			Player o = Accounts.Get(id);
			if (o == null) continue;
			x.Text("req_send", o.comment, "uID_recv", o.uID, "name_recv", o.nickname, "cd_cake_lev_recv", o.cdCakeLev,
					"lv_recv", o.lv, "cd_nox_display_recv", PartnerCdNox(o), "cd_cake_display_recv", 0,
					"days", Days(p.friendRequestTimes.get(id), now));
		}
		x.Close();
		return x.toString();
	}

	/** friend_list/friend (LTFriend) for each of the player's friends; also what the World page and the raid list show. */
	public static void WriteFriendList(Player p, XmlOut x, long now)
	{
		x.Open("friend_list");
		for (long id : p.friends) {
			Player o = Accounts.Get(id);
			if (o == null) continue;
			x.Text("friend", o.comment, "friendID", o.uID, "nickName", o.nickname, "cd_cake_lev", o.cdCakeLev, "lv", o.lv,
					"cd_nox_display", PartnerCdNox(o), "cd_cake_display", 0, "basetown", o.basetown,
					"dayLastPlay", Days(o.lastPlay, now), "relation", p.relations.getOrDefault(id, 0));
		}
		x.Close();
	}

	static long PartnerCdNox(Player o)
	{
		Player.Nox n = o.FindNox(o.partnerNoxID);
		return n == null ? 0 : n.cdNox;
	}

	static int Days(Long since, long now)
	{
		return since == null || since <= 0 || now < since ? 0 : (int) ((now - since) / DAY_MS);
	}

	// ---------------------------------------------------------------- friends

	static String Delete(Player p, Map<String, String> params)
	{
		long id = StorageHandlers.Long(params, "uIDTarget");
		int result;
		synchronized (LOCK) {
			Player o = Accounts.Get(id);
			result = p.friends.remove(id) ? OK : ERROR;
			p.relations.remove(id);
			if (o != null) {
				o.friends.remove(p.uID);
				o.relations.remove(p.uID);
			}
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_delete", "uIDTarget", id, "result", result);
		return x.toString();
	}

	static String Msg(Player p, Map<String, String> params)
	{
		int result;
		synchronized (LOCK) {
			result = Send(p, StorageHandlers.Long(params, "uIDTarget"), params.getOrDefault("msg", ""), GameServer.Now()) ? OK : ERROR;
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_msg", "result", result);
		return x.toString();
	}

	static String MsgAll(Player p, Map<String, String> params)
	{
		int sent = 0;
		synchronized (LOCK) {
			long now = GameServer.Now();
			for (long id : new ArrayList<Long>(p.friends))
				if (Send(p, id, params.getOrDefault("msg", ""), now)) sent++;
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_msg", "result", sent > 0 ? OK : ERROR);
		return x.toString();
	}

	/** A text mail from p in the friend's mailbox; the friendship grows on both sides. False for a non-friend or an empty or too long text. */
	static boolean Send(Player p, long to, String text, long now)
	{
		Player o = Accounts.Get(to);
		if (o == null || !p.friends.contains(to) || text.trim().isEmpty() || text.length() > MSG_MAX_LENGTH) return false;
		Player.Mail m = new Player.Mail();
		m.msgType = 1;
		m.uIDSend = p.uID;
		m.nameSend = p.nickname;
		m.cdCakeDisplay = p.cdCakeLev;
		m.text = text;
		o.AddMail(m, now);
		o.relations.merge(p.uID, RELATION_PER_MSG, Integer::sum);
		p.relations.merge(to, RELATION_PER_MSG, Integer::sum);
		return true;
	}

	static String RelationCheck(Player p, Map<String, String> params)
	{
		int total = TotalRelation(p);
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_relation_check", "totalRelation", total, "expect_OD", total / RELATION_PER_OD);
		return x.toString();
	}

	/** Whole OD for the friendship points: the points used are taken from the friends in list order, the rest stay. */
	static String RelationExcute(Player p, Map<String, String> params)
	{
		int od = TotalRelation(p) / RELATION_PER_OD;
		int used = od * RELATION_PER_OD;
		p.odPoints += od;
		int left = used;
		for (Map.Entry<Long, Integer> e : p.relations.entrySet()) {
			int take = Math.min(left, e.getValue());
			e.setValue(e.getValue() - take);
			left -= take;
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_convert_od", "totalRelation", used, "result_OD", od);
		WriteFriendList(p, x, GameServer.Now());
		return x.toString();
	}

	static int TotalRelation(Player p)
	{
		int total = 0;
		for (long id : p.friends) total += p.relations.getOrDefault(id, 0);
		return total;
	}

	// ---------------------------------------------------------------- invites

	/** 91 already friends or a request already waits (either way), 92 p's friend list is full, 93 the target's received list is full. */
	static String InviteSend(Player p, Map<String, String> params)
	{
		long id = StorageHandlers.Long(params, "uIDTarget");
		int result;
		synchronized (LOCK) {
			Player o = Accounts.Get(id);
			if (o == null || o == p || o.isGuest) result = ERROR;
			else if (p.friends.contains(id) || p.friendRequestsSent.contains(id) || p.friendRequestsRecv.contains(id)) result = ALREADY;
			else if (p.friends.size() >= Player.FRIEND_MAX) result = MY_MAX;
			else if (o.friendRequestsRecv.size() >= RECV_MAX) result = OTHER_MAX;
			else {
				long now = GameServer.Now();
				p.friendRequestsSent.add(id);
				p.friendRequestTimes.put(id, now);
				o.friendRequestsRecv.add(p.uID);
				o.friendRequestTimes.put(p.uID, now);
				result = OK;
			}
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_send", "uIDTarget", id, "result", result);
		return x.toString();
	}

	/** 94 no such request, 91 already friends, 92 p's list is full, 93 the sender's list is full; the request goes in every case but 92 and 93. */
	static String InviteAccept(Player p, Map<String, String> params)
	{
		long id = StorageHandlers.Long(params, "uIDTarget");
		int result;
		synchronized (LOCK) {
			Player o = Accounts.Get(id);
			if (o == null || !p.friendRequestsRecv.contains(id)) result = NO_DATA;
			else if (p.friends.contains(id)) result = ALREADY;
			else if (p.friends.size() >= Player.FRIEND_MAX) result = MY_MAX;
			else if (o.friends.size() >= Player.FRIEND_MAX) result = OTHER_MAX;
			else {
				p.friends.add(id);
				o.friends.add(p.uID);
				result = OK;
			}
			if (result != MY_MAX && result != OTHER_MAX) DropRequest(o, p);
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_accept", "uIDTarget", id, "result", result);
		return x.toString();
	}

	static String InviteReject(Player p, Map<String, String> params)
	{
		long id = StorageHandlers.Long(params, "uIDTarget");
		int result;
		synchronized (LOCK) {
			result = p.friendRequestsRecv.contains(id) ? OK : NO_DATA;
			DropRequest(Accounts.Get(id), p);
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_reject", "uIDTarget", id, "result", result);
		return x.toString();
	}

	static String InviteCancel(Player p, Map<String, String> params)
	{
		long id = StorageHandlers.Long(params, "uIDTarget");
		int result;
		synchronized (LOCK) {
			result = p.friendRequestsSent.contains(id) ? OK : NO_DATA;
			DropRequest(p, Accounts.Get(id));
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_cancel", "uIDTarget", id, "result", result);
		return x.toString();
	}

	/** Removes the request from sender to receiver on both sides (either may be null: a player the server does not hold). */
	static void DropRequest(Player sender, Player receiver)
	{
		if (sender != null && receiver != null) {
			sender.friendRequestsSent.remove(receiver.uID);
			sender.friendRequestTimes.remove(receiver.uID);
			receiver.friendRequestsRecv.remove(sender.uID);
			receiver.friendRequestTimes.remove(sender.uID);
		}
	}
}
