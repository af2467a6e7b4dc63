// Part of the stand-in game server (see GameServer): the Base (town) page: the
// page init, the quest list of the base town and the start of a quest, DLC, the OD shop and its daily points, and
// the raid list and a raid's status. The mailbox is MailHandlers'; retiring a quest is QuestHandlers'.
package standin.server.game;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import standin.server.GameData;

public class BaseHandlers
{
	/** DLC buy and OD buy: the client counts any result above 0 as done, so every refusal is 0. */
	public static final int OK = 1, REFUSED = 0;

	static void Register()
	{
		GameServer.Register("pages/LTPage_Base.ashx", BaseHandlers::PageBase);
		GameServer.Register("quest/LTQuestList.ashx", BaseHandlers::QuestList);
		GameServer.Register("quest_app/LTQuestApp_Start.ashx", BaseHandlers::QuestStart);
		GameServer.Register("quest/Func_DLC_buy.ashx", BaseHandlers::BuyDlc);
		GameServer.Register("pages/base/Func_OD_list.ashx", BaseHandlers::OdList);
		GameServer.Register("pages/base/Func_OD_buy.ashx", BaseHandlers::OdBuy);
		GameServer.Register("pages/base/Func_OD_add.ashx", BaseHandlers::OdAdd);
		GameServer.Register("raid/LTRaid_List.ashx", BaseHandlers::RaidList);
		GameServer.Register("raid/LTRaid_Status.ashx", BaseHandlers::RaidStatus);
	}

	/** The common sections, syscheck, feature switches, the quest in progress, the system scripts not yet viewed, the
	 * partner's chat and the badges. The first visit marks the opening seen and puts the welcome gifts in the mailbox. */
	static String PageBase(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		if (!p.openingSeen) MailHandlers.WelcomeGifts(p, now);
		p.openingSeen = true;
		XmlOut x = XmlOut.Root();
		p.WriteCommon(x, now);
		x.Raw(GameServer.SysCheckXml());
		x.El("sys_menu_on", MenuAttrs());
		if (p.questInProgress != 0) x.El("quest_app_simple", "cd_quest", p.questInProgress);
		x.Open("sys_script_list");
		for (Element s : BaseData.All("sys_script"))
			if ("1".equals(s.getAttribute("reserved")) && !p.scriptsSeen.contains(GameData.Id(s, "cd_sys_script"))) TransHandlers.WriteSysScript(x, s);
		x.Close();
		WriteDialogSet(p, x, now);
		x.El("msgCount", "count", p.mails.size());
		x.El("raid_on_info", "raidOnCount", VisibleRaids(p, "ON", now).size());
		x.El("friend_req_info", "friend_req_recv_count", p.friendRequestsRecv.size());
		return x.toString();
	}

	static Object[] MenuAttrs()
	{
		String[] keys = { "P", "L", "S", "F", "P_QST", "P_DUE", "L_NOX", "L_COL", "L_SEL", "B_WLD", "B_RID", "B_DLC", "B_DUL" };
		Object[] attrs = new Object[keys.length * 2];
		for (int i = 0; i < keys.length; i++) {
			attrs[2 * i] = keys[i];
			attrs[2 * i + 1] = Boolean.TRUE.equals(GameServer.MENU_ON.get(keys[i]));
		}
		return attrs;
	}

	/** dset_dp: the partner nox shown (else the Leviathan's own picture) and what it says, from the player's state. */
	static void WriteDialogSet(Player p, XmlOut x, long now)
	{
		Player.Nox partner = p.FindNox(p.partnerNoxID);
		x.Open("dset_dp", "cd_nox_display", partner == null ? 0 : partner.cdNox, "mchr_cd_cake", p.cdCakeLev);
		String name = p.nickname.isEmpty() ? "" : " " + p.nickname;
		x.Text("nd_normal", "ยินดีต้อนรับกลับมา" + name + "!");
		int ap = p.Ap(now), max = p.MaxAp();
		x.Text("nd_normal", ap >= max ? "AP เต็มแล้ว ออกไปผจญภัยกันเถอะ!" : "AP ตอนนี้ " + ap + "/" + max + " รอสักครู่นะ");
		if (!p.mails.isEmpty()) x.Text("nd_normal", "มีจดหมายมาถึง " + p.mails.size() + " ฉบับ");
		x.Text("nd_touch", "อย่าจิ้มสิ!");
		x.Text("nd_touch", "มีเงินอยู่ " + p.money + " นะ");
		x.Close();
	}

	// ---------------------------------------------------------------- quests

	/** The quests the player may pick in the base town: a DLC's quests once it is owned; a unique quest (main, chr or
	 * isUnique) until cleared; of the main story only the first quest not yet cleared. */
	static List<Element> Quests(Player p)
	{
		List<Element> list = new ArrayList<Element>();
		boolean mainListed = false;
		for (Element q : QuestData.Quests()) {
			if (GameData.Id(q, "cd_town") != p.basetown) continue;
			long dlc = GameData.Id(q, "cd_dlc");
			if (dlc > 0 && !p.dlcs.contains(dlc)) continue;
			String type = q.getAttribute("type");
			boolean unique = type.equals("main") || type.equals("chr") || GameData.Int(q, "isUnique") > 0;
			if (unique && p.questClears.getOrDefault(GameData.Id(q, "cd_quest"), 0) > 0) continue;
			if (type.equals("main")) {
				if (mainListed) continue;
				mainListed = true;
			}
			list.add(q);
		}
		return list;
	}

	/** The quest parties with at least one nox (the quest list's cnt_pt). */
	static int PartiesWithNox(Player p)
	{
		int n = 0;
		for (Player.Party party : p.parties.values())
			if (party.partyID > 100 && party.partyID < 200 && !party.noxAt.isEmpty()) n++;
		return n;
	}

	static String QuestList(Player p, Map<String, String> params)
	{
		XmlOut x = StorageHandlers.Common(p);
		x.Open("dlc_coupon").El("item", "cd_item", BaseData.DlcCouponItem(), "item_count", p.items.getOrDefault(BaseData.DlcCouponItem(), 0)).Close();
		x.El("cnt_pt", "cnt", PartiesWithNox(p));
		List<Element> quests = Quests(p);
		x.Open("user_quest_list");
		for (Element q : quests) QuestData.WriteQuest(x, q);
		x.Close();
		x.Open("user_quest_clear_list");
		for (Map.Entry<Long, Integer> e : p.questClears.entrySet()) x.El("q_clear", "cd_q", e.getKey(), "cnt", e.getValue());
		x.Close();
		x.Open("user_quest_list_noxs");
		for (Element q : quests) x.El("q_nox", "cd_q", GameData.Id(q, "cd_quest"), "cds", String.join(" ", NoxesOfQuest(q)));
		x.Close();
		x.Open("user_dlc_list");
		for (long d : p.dlcs) x.El("dlc", "cd_dlc", d);
		x.Close();
		return x.toString();
	}

	/** The noxes a quest may give: its reward's fixed and random noxes and the noxes on its map's spaces. */
	static List<String> NoxesOfQuest(Element q)
	{
		Set<String> cds = new LinkedHashSet<String>();
		Element r = QuestData.Child(q, "reward");
		if (r != null)
			for (String a : new String[] { "nox_stt_cd", "nox_rnd_cd" })
				for (String cd : r.getAttribute(a).trim().split("\\s+")) if (!cd.isEmpty()) cds.add("" + Rewards.Code(cd));
		for (Element mn : QuestData.Children(QuestData.MapOfQuest(q), "mn"))
			if (!mn.getAttribute("cd_nox").isEmpty()) cds.add("" + GameData.Id(mn, "cd_nox"));
		return new ArrayList<String>(cds);
	}

	/** Starts a listed quest while none is in progress. A script-only quest is cleared at once (its reward given,
	 * quest_complete); a quest with a map needs a nox in the quest party and the AP of a first move. */
	static String QuestStart(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		long cd = StorageHandlers.Long(params, "cd_quest");
		Element quest = null;
		for (Element q : Quests(p)) if (GameData.Id(q, "cd_quest") == cd) quest = q;
		XmlOut rest = new XmlOut();
		boolean started = false, scriptOnly = false;
		String script = "";
		if (quest != null && p.questInProgress == 0) {
			script = quest.getAttribute("script_only");
			scriptOnly = !script.isEmpty();
			if (scriptOnly) {
				rest.Open("quest_complete");
				Rewards.Give(p, QuestData.Child(quest, "reward"), rest);
				rest.El("quest_info", "cd_quest", cd);
				rest.Close();
				p.questClears.merge(cd, 1, Integer::sum);
				started = true;
			} else {
				Element map = QuestData.MapOfQuest(quest);
				Player.Party party = p.parties.get(p.partyIDQuest);
				boolean hasParty = party != null && !party.noxAt.isEmpty();
				if (map != null && hasParty && p.Ap(now) >= GameData.Int(map, "ap_walk") && QuestHandlers.Begin(p, cd, now) != null) {
					rest.El("quest_app_simple", "cd_quest", cd);
					started = true;
				}
			}
		}
		XmlOut x = XmlOut.Root();
		x.El("quest_start", "isStartNewQuest", started, "is_only_script_quest", started && scriptOnly,
				"quest_only_script_file", started && scriptOnly ? script : "");
		x.Raw(rest.toString());
		p.WriteCommon(x, now);
		return x.toString();
	}

	// ---------------------------------------------------------------- DLC

	/** Buys a DLC not yet owned: with coupons when the player has the DLC's coupon price in coupons, else with cash or
	 * money as the DLC asks; refused (0) for an unknown or owned DLC or without enough to pay. */
	static String BuyDlc(Player p, Map<String, String> params)
	{
		long cd = StorageHandlers.Long(params, "cd_dlc");
		Element dlc = GameData.Find("table_dlc", "dlc", "cd_dlc", cd);
		int result;
		if (dlc == null || p.dlcs.contains(cd)) result = REFUSED;
		else {
			int coupon = GameData.Int(dlc, "coupon"), price = GameData.Int(dlc, "price");
			long couponItem = BaseData.DlcCouponItem();
			int coupons = p.items.getOrDefault(couponItem, 0);
			result = OK;
			if (coupon > 0 && coupons >= coupon) p.items.put(couponItem, coupons - coupon);
			else if (GameData.Int(dlc, "isCash") > 0) {
				if (p.cash >= price) p.cash -= price;
				else result = REFUSED;
			} else if (p.money >= price) p.money -= price;
			else result = REFUSED;
			if (result == OK) p.dlcs.add(cd);
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_buy_dlc", "result", result);
		return x.toString();
	}

	// ---------------------------------------------------------------- OD

	static String OdList(Player p, Map<String, String> params)
	{
		XmlOut x = StorageHandlers.Common(p);
		x.El("user_od_info", "count", p.odPoints);
		x.Open("od_list");
		for (Element od : BaseData.All("od"))
			x.El("od", "i", GameData.Int(od, "i"), "t", GameData.Int(od, "t"), "c", GameData.Id(od, "c"), "v", GameData.Int(od, "v"),
					"u", GameData.Int(od, "u"));
		x.Close();
		return x.toString();
	}

	/** Trades OD points for an entry of the OD shop (a nox goes to the mailbox while the nox box is full); refused (0)
	 * for an unknown entry or without enough OD. */
	static String OdBuy(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		Element od = BaseData.Od(StorageHandlers.Int(params, "index_od"));
		int result;
		if (od == null || p.odPoints < GameData.Int(od, "u")) result = REFUSED;
		else {
			p.odPoints -= GameData.Int(od, "u");
			int v = GameData.Int(od, "v");
			long c = GameData.Id(od, "c");
			switch (GameData.Int(od, "t")) {
			case 1: p.money += v; break;
			case 2: p.cash += v; break;
			case 3: p.items.merge(c, v, Integer::sum); break;
			case 4: for (int i = 0; i < v; i++) StorageHandlers.GiveNox(p, c, now); break;
			default: break;
			}
			result = OK;
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_od_buy", "result", result);
		return x.toString();
	}

	/** The daily OD points, once a day. */
	static String OdAdd(Player p, Map<String, String> params)
	{
		long day = StorageHandlers.Day(GameServer.Now());
		boolean added = p.odAddDay != day && BaseData.OdDaily() > 0;
		if (added) {
			p.odPoints += BaseData.OdDaily();
			p.odAddDay = day;
		}
		XmlOut x = StorageHandlers.Common(p);
		x.El("result_od_add", "result", added ? OK : REFUSED);
		return x.toString();
	}

	// ---------------------------------------------------------------- raids

	/** The raids the player sees, newest first: those the player or a friend found, in the given list (ON, SUCCESS,
	 * FAILD; null for all). */
	static List<Raid> VisibleRaids(Player p, String rstat, long now)
	{
		List<Raid> list = new ArrayList<Raid>();
		List<Player> finders = new ArrayList<Player>();
		finders.add(p);
		for (long id : p.friends) {
			Player o = Accounts.Get(id);
			if (o != null) finders.add(o);
		}
		for (Player o : finders)
			for (Raid r : o.raids) if (rstat == null || r.Rstat(now).equals(rstat)) list.add(r);
		list.sort((a, b) -> Long.compare(b.foundMs, a.foundMs));
		return list;
	}

	static String RaidList(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		XmlOut x = StorageHandlers.Common(p);
		FriendHandlers.WriteFriendList(p, x, now);
		x.Open("raid_list");
		for (Raid r : VisibleRaids(p, params.getOrDefault("rstat", "ON"), now)) r.Write(x, now);
		x.Close();
		return x.toString();
	}

	static String RaidStatus(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		int date = StorageHandlers.Int(params, "raidDate");
		long id = StorageHandlers.Long(params, "raidID");
		XmlOut x = XmlOut.Root();
		for (Raid r : VisibleRaids(p, null, now)) {
			if (r.raidDate != date || r.raidID != id) continue;
			Element mset = r.MonsterSet();
			if (mset != null) QuestData.WriteMonsterSet(x, mset);
			r.Write(x, now);
			r.WriteDamageLogs(x);
		}
		return x.toString();
	}
}
