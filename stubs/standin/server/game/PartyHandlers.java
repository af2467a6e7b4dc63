// Part of the stand-in game server (see GameServer): the Party page: the converse
// tab (nox marks, a character's story quests) and the quest/duel party editor (names, saving, the default party,
// more party slots). The background story and first script go through trans/ (TransHandlers).
package standin.server.game;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import standin.server.GameData;

public class PartyHandlers
{
	/** Money given for rating a nox once (Func_NoxMark). */
	public static final int MARK_MONEY = 100;
	/** Party slots per mode at most, and the spheres one more slot costs. */
	public static final int MAX_PARTY_ID = 5;
	public static final int CASH_PARTY_EXPAND = 100;
	/** The longest party name the editor sends (LTPartyEditor). */
	public static final int PARTY_NAME_MAX = 10;

	static final int RESULT_OK = 1, RESULT_MAX = 91, RESULT_NOT_ENOUGH = 92;

	static void Register()
	{
		GameServer.Register("pages/party/LTPage_Party_Converse.ashx", PartyHandlers::PageConverse);
		GameServer.Register("pages/party/LTPage_Party_Quest.ashx", PartyHandlers::PageEditor);
		GameServer.Register("pages/party/LTPage_Party_Duel.ashx", PartyHandlers::PageEditor);
		GameServer.Register("pages/party/Func_ChrQuests.ashx", PartyHandlers::ChrQuests);
		GameServer.Register("pages/party/Func_NoxMark.ashx", PartyHandlers::NoxMark);
		GameServer.Register("pages/party/Func_PartyNameChange.ashx", PartyHandlers::NameChange);
		GameServer.Register("pages/party/Func_PartySave.ashx", PartyHandlers::Save);
		GameServer.Register("pages/party/Func_PartyIDExpand.ashx", PartyHandlers::Expand);
		GameServer.Register("pages/party/Func_PartyDefaultSelect.ashx", PartyHandlers::DefaultSelect);
	}

	/** Converse tab: the common sections and the cd_nox already rated ("12:40:7"). */
	static String PageConverse(Player p, Map<String, String> params)
	{
		XmlOut x = XmlOut.Root();
		p.WriteCommon(x, GameServer.Now());
		WriteNoxMarks(p, x);
		WriteQuestApp(p, x);
		return x.toString();
	}

	/** Quest (and duel) party editor: the parties, their names and the player's party slots. */
	static String PageEditor(Player p, Map<String, String> params)
	{
		XmlOut x = XmlOut.Root();
		p.WriteCommon(x, GameServer.Now());
		WritePartyInfo(p, x);
		WriteQuestApp(p, x);
		return x.toString();
	}

	static void WriteNoxMarks(Player p, XmlOut x)
	{
		StringBuilder sb = new StringBuilder();
		for (long cd : p.noxMarks) sb.append(sb.length() > 0 ? ":" : "").append(cd);
		x.Text("nox_marks", sb.toString());
	}

	static void WriteQuestApp(Player p, XmlOut x)
	{
		if (p.questInProgress != 0) x.El("quest_app_simple", "cd_quest", p.questInProgress);
	}

	/** party_user_info and party_names (the partyList is in the common sections). */
	static void WritePartyInfo(Player p, XmlOut x)
	{
		x.El("party_user_info", "partyID_quest", p.partyIDQuest, "partyID_duel", p.partyIDDuel, "maxPartyID", p.maxPartyID,
				"cashPartyExpand", CASH_PARTY_EXPAND);
		x.Open("party_names");
		for (Player.Party party : p.parties.values())
			if (party.name != null && !party.name.isEmpty()) x.El("partyName", "partyID", party.partyID, "partyName", party.name);
		x.Close();
	}

	/** A party id of this player's slots: quest 101..100+max, duel 201..200+max. */
	static boolean ValidPartyID(Player p, int partyID)
	{
		return (partyID > 100 && partyID <= 100 + p.maxPartyID) || (partyID > 200 && partyID <= 200 + p.maxPartyID);
	}

	static Player.Party PartyOf(Player p, int partyID)
	{
		Player.Party party = p.parties.get(partyID);
		if (party == null) {
			party = new Player.Party(partyID, "");
			p.parties.put(partyID, party);
		}
		return party;
	}

	/** The quests of a character's story: chr quests whose reward names the character or gives one of its noxes. */
	static String ChrQuests(Player p, Map<String, String> params)
	{
		long cdChr = GameServer.ParseLong(params.get("cd_chr"));
		XmlOut x = XmlOut.Root();
		x.Open("chr_quest_clear", "cd_chr", cdChr);
		for (Element q : QuestData.Quests()) {
			if (!q.getAttribute("type").equals("chr") || !QuestIsOfChr(q, cdChr)) continue;
			long cdQuest = GameData.Id(q, "cd_quest");
			x.Open("chr_quest", "isClear", p.questClears.getOrDefault(cdQuest, 0) > 0 ? 1 : 0);
			QuestData.WriteQuest(x, q);
			x.Close();
		}
		x.Close();
		return x.toString();
	}

	static boolean QuestIsOfChr(Element q, long cdChr)
	{
		Element r = QuestData.Child(q, "reward");
		if (r == null || cdChr <= 0) return false;
		if (GameData.Id(r, "cd_chr") == cdChr) return true;
		for (String attr : new String[] { "nox_stt_cd", "nox_rnd_cd" })
			for (String code : r.getAttribute(attr).trim().split("\\s+")) {
				if (code.isEmpty()) continue;
				Element nox = GameData.Find("table_nox", "nox", "cd_nox", IdOf(code));
				if (nox != null && GameData.Id(nox, "cd_chr") == cdChr) return true;
			}
		return false;
	}

	/** Rates an owned nox once per cd_nox (points 0-5 each) for MARK_MONEY; a nox already rated is refused. */
	static String NoxMark(Player p, Map<String, String> params)
	{
		Player.Nox n = p.FindNox(GameServer.ParseLong(params.get("noxID")));
		int pfm = GameServer.ParseInt(params.get("point_pfm")), grp = GameServer.ParseInt(params.get("point_grp"));
		XmlOut x = XmlOut.Root();
		if (n == null || p.noxMarks.contains(n.cdNox) || pfm < 0 || pfm > 5 || grp < 0 || grp > 5) {
			x.El("mark_result", "hasMark", 0, "money_add", 0, "cd_nox", 0);
		} else {
			p.noxMarks.add(n.cdNox);
			p.money += MARK_MONEY;
			x.El("mark_result", "hasMark", 1, "money_add", MARK_MONEY, "cd_nox", n.cdNox);
		}
		p.WriteUserData(x, GameServer.Now());
		return x.toString();
	}

	/** Renames one of the player's parties (trimmed, 1..PARTY_NAME_MAX characters); answers every name. */
	static String NameChange(Player p, Map<String, String> params)
	{
		int partyID = GameServer.ParseInt(params.get("partyID"));
		String name = params.getOrDefault("partyName", "").trim();
		if (ValidPartyID(p, partyID) && !name.isEmpty() && name.length() <= PARTY_NAME_MAX) PartyOf(p, partyID).name = name;
		XmlOut x = XmlOut.Root();
		WritePartyInfo(p, x);
		return x.toString();
	}

	/**
	 * Saves a party from "noxID:position/...": each nox owned and once, each position a slot of its kind (dealer x1,
	 * support x2..x5, assist 41..46) that the nox may take and the player's level has opened, one character once, and
	 * the total cost within max_party_cost. Anything else leaves the party as it was. Answers the party list.
	 */
	static String Save(Player p, Map<String, String> params)
	{
		int partyID = GameServer.ParseInt(params.get("partyID"));
		Map<Integer, Long> noxAt = ParsePartyData(p, params.getOrDefault("partyData", ""));
		if (ValidPartyID(p, partyID) && noxAt != null) {
			Player.Party party = PartyOf(p, partyID);
			party.noxAt.clear();
			party.noxAt.putAll(noxAt);
		}
		XmlOut x = XmlOut.Root();
		p.WriteUserData(x, GameServer.Now());
		p.WritePartyList(x);
		return x.toString();
	}

	/** The positions of partyData, or null when it breaks a rule of Save. */
	static Map<Integer, Long> ParsePartyData(Player p, String data)
	{
		Map<Integer, Long> noxAt = new LinkedHashMap<Integer, Long>();
		Set<Long> chrs = new HashSet<Long>();
		int cost = 0;
		for (String entry : data.split("/")) {
			if (entry.trim().isEmpty()) continue;
			String[] kv = entry.trim().split(":");
			if (kv.length != 2) return null;
			long noxID = GameServer.ParseLong(kv[0]);
			int pos = GameServer.ParseInt(kv[1]);
			Player.Nox n = p.FindNox(noxID);
			Element row = n == null ? null : GameData.Find("table_nox", "nox", "cd_nox", n.cdNox);
			if (row == null || noxAt.containsKey(pos) || noxAt.containsValue(noxID) || !chrs.add(GameData.Id(row, "cd_chr"))) return null;
			if (!PositionFits(p, pos, row)) return null;
			noxAt.put(pos, noxID);
			cost += GameData.Int(row, "cost");
		}
		return cost <= p.MaxPartyCost() ? noxAt : null;
	}

	/** LTParty's positions and the levels LTParty.GetLevelForSupport/GetLevelForAssist open them at. */
	static boolean PositionFits(Player p, int pos, Element row)
	{
		int line = pos / 10, ordinal = pos % 10;
		if (line == 4) return ordinal >= 1 && ordinal <= 6 && GameData.Int(row, "isAssist") > 0 && p.lv >= LevelForAssist(ordinal);
		if (line < 0 || line > 3) return false;
		if (ordinal == 1) return GameData.Int(row, "isDealer") > 0;
		return ordinal >= 2 && ordinal <= 5 && GameData.Int(row, "isSupport") > 0 && p.lv >= LevelForSupport(ordinal - 1);
	}

	static int LevelForAssist(int count)
	{
		return count <= 2 ? 0 : (count - 2) * 10;
	}

	static int LevelForSupport(int count)
	{
		return count <= 1 ? 0 : count <= 2 ? 15 : count <= 3 ? 30 : count <= 4 ? 45 : 35;
	}

	/** One more quest and duel party slot for CASH_PARTY_EXPAND spheres, up to MAX_PARTY_ID. */
	static String Expand(Player p, Map<String, String> params)
	{
		int result;
		if (p.maxPartyID >= MAX_PARTY_ID) result = RESULT_MAX;
		else if (p.cash < CASH_PARTY_EXPAND) result = RESULT_NOT_ENOUGH;
		else {
			p.cash -= CASH_PARTY_EXPAND;
			p.maxPartyID++;
			PartyOf(p, 100 + p.maxPartyID).name = "ปาร์ตี้ " + p.maxPartyID;
			PartyOf(p, 200 + p.maxPartyID).name = "ปาร์ตี้ดวล " + p.maxPartyID;
			result = RESULT_OK;
		}
		XmlOut x = XmlOut.Root();
		x.El("result_expand_pt", "result", result);
		p.WriteUserData(x, GameServer.Now());
		p.WritePartyList(x);
		WritePartyInfo(p, x);
		return x.toString();
	}

	/** The party the player fights with (quest) or is matched with (duel); the quest scene reads its name. */
	static String DefaultSelect(Player p, Map<String, String> params)
	{
		int partyID = GameServer.ParseInt(params.get("partyID"));
		boolean quest = "1".equals(params.get("isQuestParty"));
		if (quest && partyID > 100 && partyID <= 100 + p.maxPartyID) p.partyIDQuest = partyID;
		if (!quest && partyID > 200 && partyID <= 200 + p.maxPartyID) p.partyIDDuel = partyID;
		Player.Party party = p.parties.get(p.partyIDQuest);
		XmlOut x = XmlOut.Root();
		x.Text("party_name_selected_quest", party == null ? "" : party.name, "partyID", p.partyIDQuest);
		return x.toString();
	}

	// ---------------------------------------------------------------- parameters

	static long IdOf(String code)
	{
		int i = 0;
		while (i < code.length() && !Character.isDigit(code.charAt(i))) i++;
		return GameServer.ParseLong(code.substring(i));
	}

	static List<Long> ParseIDs(String s)
	{
		List<Long> ids = new ArrayList<Long>();
		if (s == null) return ids;
		for (String t : s.trim().split("\\s+")) {
			long id = GameServer.ParseLong(t);
			if (id > 0 && !ids.contains(id)) ids.add(id);
		}
		return ids;
	}
}
