// Part of the stand-in game server (see GameServer): the World page (the friends' towns,
// the highest town the player may go to, moving the base town) and the Menu page (the partner shown,
// the platform's web page closed, event codes whose gift arrives in the mailbox).
package standin.server.game;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import standin.server.GameData;

public class WorldMenuHandlers
{
	public static final int OK = 1, REFUSED = 91;
	public static final int CODE_OK = 1, CODE_BAD = 91, CODE_USED = 92, CODE_APPLIED = 93, CODE_ERROR = 99;

	/** Single-use event codes already used by some player. */
	private static final Set<String> usedCodes = new HashSet<String>();

	static void Register()
	{
		GameServer.Register("pages/world/LTPage_world.ashx", WorldMenuHandlers::PageWorld);
		GameServer.Register("pages/world/Func_move_town.ashx", WorldMenuHandlers::MoveTown);
		GameServer.Register("pages/menu/LTPage_Menu.ashx", WorldMenuHandlers::PageMenu);
		GameServer.Register("pages/menu/Func_GMTWeb.ashx", WorldMenuHandlers::GmtWeb);
		GameServer.Register("pages/menu/Func_EventCodeInput.ashx", WorldMenuHandlers::EventCode);
	}

	static String PageWorld(Player p, Map<String, String> params)
	{
		XmlOut x = StorageHandlers.Common(p);
		FriendHandlers.WriteFriendList(p, x, GameServer.Now());
		x.El("world_town_max", "cd_town_max", p.townMax);
		return x.toString();
	}

	/** Makes a town of the config the base town, if it is not above the player's highest town and no quest is in
	 * progress; else nothing changes (result_move_town 91). */
	static String MoveTown(Player p, Map<String, String> params)
	{
		long cd = StorageHandlers.Long(params, "cd_town");
		Element town = GameData.Find("table_town", "town", "cd_town", cd);
		boolean ok = town != null && cd <= p.townMax && p.questInProgress == 0;
		if (ok) p.basetown = cd;
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_move_town", "result", ok ? OK : REFUSED, "basetown", p.basetown);
		return x.toString();
	}

	static String PageMenu(Player p, Map<String, String> params)
	{
		XmlOut x = StorageHandlers.Common(p);
		x.El("parter_nox", "cd_nox_display", FriendHandlers.PartnerCdNox(p));
		return x.toString();
	}

	/** After the platform's web page: the player's state as it is now. */
	static String GmtWeb(Player p, Map<String, String> params)
	{
		return StorageHandlers.Common(p).toString();
	}

	/** An event code of base.xml: 91 unknown, 92 a single-use code someone used, 93 this player used a code of that
	 * event, 99 a guest; else its gift goes to the mailbox. */
	static String EventCode(Player p, Map<String, String> params)
	{
		String code = params.getOrDefault("eventCode", "").trim();
		Element ec = BaseData.EventCode(code);
		int result;
		synchronized (usedCodes) {
			String key = code.toUpperCase(Locale.ROOT);
			if (p.isGuest) result = CODE_ERROR;
			else if (ec == null) result = CODE_BAD;
			else if ("1".equals(ec.getAttribute("single")) && usedCodes.contains(key)) result = CODE_USED;
			else if (p.eventsUsed.contains(GameData.Id(ec, "event"))) result = CODE_APPLIED;
			else {
				if ("1".equals(ec.getAttribute("single"))) usedCodes.add(key);
				p.eventsUsed.add(GameData.Id(ec, "event"));
				for (Element g : QuestData.Children(ec, "gift")) p.AddMail(MailHandlers.Gift(g), GameServer.Now());
				result = CODE_OK;
			}
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_code_input", "result", result);
		return x.toString();
	}
}
