// Part of the stand-in game server (see GameServer): the mailbox of the Base page: the
// list, the count, deleting a mail or taking a gift (money, cash, items, a nox while the nox box has room), taking
// every gift at once. Friends' text mails and replies are FriendHandlers' (Func_Friend_msg); the welcome gifts and
// the event-code gifts come from base.xml.
package standin.server.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import standin.server.GameData;

public class MailHandlers
{
	public static final int OK = 1, NOX_MAX = 91, ERROR = 99;

	static void Register()
	{
		GameServer.Register("msg/LTMsgList.ashx", MailHandlers::List);
		GameServer.Register("msg/LTMsgCount.ashx", MailHandlers::Count);
		GameServer.Register("msg/LTMsgDelete.ashx", MailHandlers::Delete);
		GameServer.Register("msg/LTMsgDeleteBatch.ashx", MailHandlers::DeleteBatch);
	}

	/** The welcome gifts of base.xml, in a new player's mailbox. */
	static void WelcomeGifts(Player p, long now)
	{
		for (Element g : QuestData.Children(QuestData.Child(BaseData.Root(), "welcome"), "gift")) p.AddMail(Gift(g), now);
	}

	/** A gift mail (msgType 2) as a base.xml gift element describes it: name_send, money, cash, cd_item + item_count, cd_nox, text. */
	static Player.Mail Gift(Element g)
	{
		Player.Mail m = new Player.Mail();
		m.msgType = 2;
		m.nameSend = g.getAttribute("name_send");
		m.money = GameData.Int(g, "money");
		m.cash = GameData.Int(g, "cash");
		m.cdItem = GameData.Id(g, "cd_item");
		m.itemCount = GameData.Int(g, "item_count");
		m.cdNox = GameData.Id(g, "cd_nox");
		m.text = g.getTextContent().trim();
		return m;
	}

	static void WriteList(Player p, XmlOut x)
	{
		x.Open("msgList");
		List<Player.Mail> mails = new ArrayList<Player.Mail>(p.mails);
		for (int i = mails.size() - 1; i >= 0; i--) {
			Player.Mail m = mails.get(i);
			x.Open("msg", "msgDate", m.msgDate, "msgID", m.msgID, "msgType", m.msgType, "cd_cake_display", m.cdCakeDisplay,
					"uIDSend", m.uIDSend, "money", m.money, "cash", m.cash, "itemCount", m.itemCount, "cd_item", m.cdItem, "cd_nox", m.cdNox);
			x.Text("nameSend", m.nameSend).Text("msgText", m.text);
			x.Close();
		}
		x.Close();
	}

	static String List(Player p, Map<String, String> params)
	{
		XmlOut x = StorageHandlers.Common(p);
		WriteList(p, x);
		return x.toString();
	}

	static String Count(Player p, Map<String, String> params)
	{
		return XmlOut.Root().El("msgCount", "count", p.mails.size()).toString();
	}

	static Player.Mail Find(Player p, int msgDate, long msgID)
	{
		for (Player.Mail m : p.mails) if (m.msgDate == msgDate && m.msgID == msgID) return m;
		return null;
	}

	/** Gives what a gift mail holds; false (nothing given) when it holds a nox and the nox box is full. */
	static boolean Take(Player p, Player.Mail m)
	{
		Element nox = m.cdNox > 0 ? GameData.Find("table_nox", "nox", "cd_nox", m.cdNox) : null;
		if (nox != null && p.noxes.size() >= p.MaxNox()) return false;
		p.money += m.money;
		p.cash += m.cash;
		if (m.cdItem > 0 && m.itemCount > 0) p.items.merge(m.cdItem, m.itemCount, Integer::sum);
		if (nox != null) p.AddNox(m.cdNox, GameData.Int(nox, "limit_lv_nox"));
		return true;
	}

	/** Deletes a mail, taking it first if it is a gift: 1, 91 when its nox does not fit the nox box (the mail stays), 99 no such mail. */
	static String Delete(Player p, Map<String, String> params)
	{
		int date = StorageHandlers.Int(params, "msgDate");
		long id = StorageHandlers.Long(params, "msgID");
		Player.Mail m = Find(p, date, id);
		int result;
		long noxAdded = 0;
		if (m == null) result = ERROR;
		else if (m.msgType == 2 && !Take(p, m)) result = NOX_MAX;
		else {
			if (m.msgType == 2) noxAdded = m.cdNox;
			p.mails.remove(m);
			result = OK;
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("msg_delete", "msgDate", date, "msgID", id, "result", result, "cd_nox_add", noxAdded);
		return x.toString();
	}

	/** Takes every gift that fits; gifts whose nox does not fit the nox box stay (isReachedNoxMax). */
	static String DeleteBatch(Player p, Map<String, String> params)
	{
		boolean reachedMax = false;
		List<Long> noxes = new ArrayList<Long>();
		for (Player.Mail m : new ArrayList<Player.Mail>(p.mails)) {
			if (m.msgType != 2) continue;
			if (!Take(p, m)) {
				reachedMax = true;
				continue;
			}
			p.mails.remove(m);
			if (m.cdNox > 0) noxes.add(m.cdNox);
		}
		XmlOut x = StorageHandlers.Common(p);
		WriteList(p, x);
		x.Open("msg_delete_batch", "isReachedNoxMax", reachedMax);
		for (long cd : noxes) x.El("nox", "cd_nox", cd);
		x.Close();
		return x.toString();
	}
}
