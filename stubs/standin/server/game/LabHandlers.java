// Part of the stand-in game server (see GameServer): the Lab page: the Leviathan
// (stat points, reset, partner, nickname, comment, skins, feeding noxes to it), the combine tab (levelling a nox with
// others, recipes, skins), the collector (noxes bought with scarabs, the gachas of stubs/standin/data/server/gacha.xml)
// and selling noxes.
package standin.server.game;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;


import org.w3c.dom.Element;

import standin.server.GameData;

public class LabHandlers
{
	/** Stat points per Leviathan level gained, and what one point adds (AP and NOX are Player.MaxAp/MaxNox's). */
	public static final int STAT_POINTS_PER_LV = 3;
	public static final int ATK_PER_POINT = 5;
	public static final int HP_PER_POINT = 20;
	/** Spheres a stat reset costs. */
	public static final int COST_RESET_STAT = 100;
	/** Days between nickname changes; nickname and comment lengths as PSubLabLeviathan checks them. */
	public static final int NICK_CHANGE_DAYS = 7;
	public static final int NICK_MIN = 2, NICK_MAX = 9, COMMENT_MAX = 30;
	/** At most this many noxes fed at once (LTNoxList's selection cap). */
	public static final int COMBINE_MAX = 20;
	public static final long DAY_MS = 24L * 60 * 60 * 1000;

	static final int RESULT_OK = 1, RESULT_NOT_ENOUGH = 91, RESULT_NOT_ENOUGH_POINT = 92, RESULT_LEVEL = 93, RESULT_ERROR = 99;
	static final int NICK_SAME = 91, NICK_EXISTS = 92, NICK_CANNOT = 93;
	static final int GACHA_NOT_ENOUGH = 2;

	/** The gachas' draws; a test may replace it. */
	public static Random random = new Random();

	static void Register()
	{
		GameServer.Register("pages/lab/LTPage_Lab_Leviathan.ashx", LabHandlers::PageLeviathan);
		GameServer.Register("pages/lab/LTPage_Lab_Combine.ashx", LabHandlers::PageCombine);
		GameServer.Register("pages/lab/LTPage_Lab_Collector.ashx", LabHandlers::PageCollector);
		GameServer.Register("pages/lab/Func_AddStat.ashx", LabHandlers::AddStat);
		GameServer.Register("pages/lab/Func_ResetStat.ashx", LabHandlers::ResetStat);
		GameServer.Register("pages/lab/Func_SetPartner.ashx", LabHandlers::SetPartner);
		GameServer.Register("pages/lab/Func_ChangeNick.ashx", LabHandlers::ChangeNick);
		GameServer.Register("pages/lab/Func_ChangeComment.ashx", LabHandlers::ChangeComment);
		GameServer.Register("pages/lab/Func_GetCombineCost.ashx", LabHandlers::CombineCost);
		GameServer.Register("pages/lab/Func_ExcuteCombine.ashx", LabHandlers::Combine);
		GameServer.Register("pages/lab/Func_Compose.ashx", LabHandlers::Compose);
		GameServer.Register("pages/lab/Func_NoxSkinBuy.ashx", LabHandlers::SkinBuy);
		GameServer.Register("pages/lab/Func_NoxSkinApply.ashx", LabHandlers::SkinApply);
		GameServer.Register("pages/lab/Func_CollectNox.ashx", LabHandlers::Collect);
		GameServer.Register("gacha/LTNoxGacha_list.ashx", LabHandlers::GachaList);
		GameServer.Register("gacha/LTNoxGacha_execute.ashx", LabHandlers::GachaExecute);
		GameServer.Register("pages/lab/Func_NoxPrice.ashx", LabHandlers::NoxPrice);
		GameServer.Register("pages/lab/Func_NoxSell.ashx", LabHandlers::NoxSell);
	}

	// ---------------------------------------------------------------- page inits

	/** Leviathan tab: its nox, whether the nickname may change, the reset price, the partner, the comment, the skins owned. */
	static String PageLeviathan(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		XmlOut x = XmlOut.Root();
		p.WriteCommon(x, now);
		PartyHandlers.WriteQuestApp(p, x);
		x.El("user_lev_info", "cd_nox_lev", Battle.LEV_NOX);
		WriteNickChange(p, x, now);
		x.El("cost_for_reset", "cash", COST_RESET_STAT);
		WritePartner(p, x);
		x.Text("user_comment", p.comment);
		WriteSkinList(p, x);
		return x.toString();
	}

	static String PageCombine(Player p, Map<String, String> params)
	{
		XmlOut x = XmlOut.Root();
		p.WriteCommon(x, GameServer.Now());
		PartyHandlers.WriteQuestApp(p, x);
		WriteSkinList(p, x);
		return x.toString();
	}

	/** Collector tab: the rated noxes, the noxes of the base town the player has owned (with their scarab price) and the scarabs. */
	static String PageCollector(Player p, Map<String, String> params)
	{
		XmlOut x = XmlOut.Root();
		p.WriteCommon(x, GameServer.Now());
		PartyHandlers.WriteQuestApp(p, x);
		PartyHandlers.WriteNoxMarks(p, x);
		x.Open("collector_nox_list");
		for (Element row : CollectorRows(p))
			x.El("cn", "cd_nox", GameData.Id(row, "cd_nox"), "price", CollectPrice(row), "is_gold", CollectIsGold(row));
		x.Close();
		WriteScarabInfo(p, x);
		return x.toString();
	}

	static void WriteNickChange(Player p, XmlOut x, long now)
	{
		int remain = NickRemainDays(p, now);
		x.El("enable_nick_change", "isEnableNickChange", remain <= 0 ? 1 : 0, "remainDayForNickChange", Math.max(0, remain));
	}

	static void WritePartner(Player p, XmlOut x)
	{
		Player.Nox partner = p.FindNox(p.partnerNoxID);
		x.El("parter_nox", "cd_nox_display", partner == null ? 0 : partner.cdNox);
	}

	static void WriteSkinList(Player p, XmlOut x)
	{
		x.Open("nox_skin_list");
		for (Map.Entry<Long, Set<Long>> e : p.skinsOwned.entrySet())
			for (long cake : e.getValue()) x.El("nox_skin", "cd_nox", e.getKey(), "cd_cake", cake);
		x.Close();
	}

	static void WriteSkinApplyList(Player p, XmlOut x)
	{
		x.Open("nox_skin_apply_list");
		for (Map.Entry<Long, Long> e : p.skinsApplied.entrySet()) x.El("nox_skin_apply", "cd_nox", e.getKey(), "cd_cake", e.getValue());
		x.Close();
	}

	static void WriteScarabInfo(Player p, XmlOut x)
	{
		x.El("scarab_info", "scarab", p.scarab, "scarab_gold", p.scarabGold);
	}

	// ---------------------------------------------------------------- Leviathan

	/** statForAdd ap/nox/atk/hp, statCount 1 or 10, paid with stat points; nothing happens without enough points. */
	static String AddStat(Player p, Map<String, String> params)
	{
		int count = GameServer.ParseInt(params.get("statCount"));
		String stat = params.getOrDefault("statForAdd", "");
		if ((count == 1 || count == 10) && p.StatPoint() >= count) {
			switch (stat) {
			case "ap": p.statAp += count; break;
			case "nox": p.statNox += count; break;
			case "atk": p.statAtk += count; break;
			case "hp": p.statHp += count; break;
			default: break;
			}
		}
		XmlOut x = XmlOut.Root();
		p.WriteUserData(x, GameServer.Now());
		return x.toString();
	}

	/** Gives back every stat point put in for COST_RESET_STAT spheres; refused without spheres or points put in. */
	static String ResetStat(Player p, Map<String, String> params)
	{
		boolean reset = p.cash >= COST_RESET_STAT && p.statAp + p.statNox + p.statAtk + p.statHp > 0;
		if (reset) {
			p.cash -= COST_RESET_STAT;
			p.statAp = p.statNox = p.statAtk = p.statHp = 0;
		}
		XmlOut x = XmlOut.Root();
		x.El("reset_stat", "isReset", reset ? 1 : 0);
		p.WriteUserData(x, GameServer.Now());
		return x.toString();
	}

	/** The partner shown beside the Leviathan and on the Base page: an owned nox, or none with noxID 0. */
	static String SetPartner(Player p, Map<String, String> params)
	{
		long noxID = GameServer.ParseLong(params.get("noxID"));
		if (noxID == 0 || p.FindNox(noxID) != null) p.partnerNoxID = noxID;
		XmlOut x = XmlOut.Root();
		WritePartner(p, x);
		return x.toString();
	}

	/** Days until the nickname may change again (0 or less: now). */
	static int NickRemainDays(Player p, long now)
	{
		if (p.nickChangedAt < 0) return 0;
		long left = p.nickChangedAt + NICK_CHANGE_DAYS * DAY_MS - now;
		return left <= 0 ? 0 : (int) ((left + DAY_MS - 1) / DAY_MS);
	}

	/** A new nickname: 91 the same one, 92 another player's, 93 not allowed (guest, too soon, wrong length). */
	static String ChangeNick(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		String nick = params.getOrDefault("nickName", "").trim();
		int result;
		if (p.isGuest || NickRemainDays(p, now) > 0 || nick.length() < NICK_MIN || nick.length() > NICK_MAX) result = NICK_CANNOT;
		else if (nick.equals(p.nickname)) result = NICK_SAME;
		else if (NickTaken(p, nick)) result = NICK_EXISTS;
		else {
			p.nickname = nick;
			p.nickChangedAt = now;
			result = RESULT_OK;
		}
		XmlOut x = XmlOut.Root();
		x.El("result_nick_change", "result", result);
		WriteNickChange(p, x, now);
		p.WriteUserData(x, now);
		return x.toString();
	}

	static boolean NickTaken(Player self, String nick)
	{
		for (Player o : Accounts.All()) if (o != self && o.nickname.equalsIgnoreCase(nick)) return true;
		return false;
	}

	/** The profile comment (trimmed, at most COMMENT_MAX characters; empty allowed). */
	static String ChangeComment(Player p, Map<String, String> params)
	{
		String comment = params.getOrDefault("comment", "").trim();
		if (comment.length() <= COMMENT_MAX) p.comment = comment;
		XmlOut x = XmlOut.Root();
		x.Text("user_comment", p.comment);
		return x.toString();
	}

	// ---------------------------------------------------------------- combine (feeding noxes to the Leviathan or a nox)

	/** What one combine would do: the materials kept (owned, not the target, at most COMBINE_MAX), their experience and price. */
	static class CombinePlan
	{
		boolean isNoxTarget;
		Player.Nox target;
		final List<Player.Nox> materials = new ArrayList<Player.Nox>();
		int exp, cost;
	}

	static CombinePlan Plan(Player p, Map<String, String> params)
	{
		CombinePlan plan = new CombinePlan();
		plan.isNoxTarget = "1".equals(params.get("isNoxTarget"));
		if (plan.isNoxTarget) {
			plan.target = p.FindNox(GameServer.ParseLong(params.get("noxID_target")));
			if (plan.target == null) return plan;
		}
		Set<Long> doubles = plan.isNoxTarget ? LinkedChrs(plan.target.cdNox) : new LinkedHashSet<Long>();
		int targetLv = plan.isNoxTarget ? plan.target.lv : p.lv;
		for (long id : PartyHandlers.ParseIDs(params.get("noxIDs_combine"))) {
			Player.Nox m = p.FindNox(id);
			if (m == null || m == plan.target || plan.materials.size() >= COMBINE_MAX) continue;
			Element row = NoxRow(m.cdNox);
			int rarity = row == null ? 1 : Math.max(1, GameData.Int(row, "rarity"));
			int exp = 30 * rarity + 10 * (m.lv - 1);
			if (row != null && doubles.contains(GameData.Id(row, "cd_chr"))) exp *= 2;
			plan.materials.add(m);
			plan.exp += exp;
			plan.cost += 50 * rarity * targetLv;
		}
		return plan;
	}

	/** The character of a nox and the characters linked to it (LTChrData.linked_chrs): materials of these count twice. */
	static Set<Long> LinkedChrs(long cdNox)
	{
		Set<Long> chrs = new LinkedHashSet<Long>();
		Element row = NoxRow(cdNox);
		if (row == null) return chrs;
		long cdChr = GameData.Id(row, "cd_chr");
		chrs.add(cdChr);
		Element chr = GameData.Find("table_chr", "chr", "cd_chr", cdChr);
		if (chr != null)
			for (String code : chr.getAttribute("linked_chr").trim().split("[\\s:]+"))
				if (!code.isEmpty()) chrs.add(PartyHandlers.IdOf(code));
		return chrs;
	}

	static String CombineCost(Player p, Map<String, String> params)
	{
		CombinePlan plan = Plan(p, params);
		XmlOut x = XmlOut.Root();
		if (!plan.isNoxTarget || plan.target != null) {
			int expNext = plan.isNoxTarget ? plan.target.ExpNext() - plan.target.exp : p.ExpNext() - p.exp;
			x.El("combine_cost", "noxIDs_combine", Ids(plan.materials), "noxID_target", plan.isNoxTarget ? plan.target.noxID : 0,
					"cost_money", plan.cost, "exp_result", plan.exp, "exp_next", expNext);
		}
		return x.toString();
	}

	/**
	 * Feeds the materials to the target: they are gone (from parties too), the target gains their experience and levels
	 * up to its cap (a nox: max_lv_chr and limit_lv_nox; the Leviathan: lv_max), and the price is paid in money. Nothing
	 * happens without materials, without the money or with the target at its cap.
	 */
	static String Combine(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		CombinePlan plan = Plan(p, params);
		XmlOut x = XmlOut.Root();
		boolean can = !plan.materials.isEmpty() && p.money >= plan.cost && (plan.isNoxTarget ? plan.target != null
				&& plan.target.lv < NoxCap(plan.target) : p.lv < p.lvMax);
		if (can) {
			p.money -= plan.cost;
			for (Player.Nox m : plan.materials) RemoveNox(p, m);
			if (plan.isNoxTarget) {
				Player.Nox n = plan.target;
				int prevLv = n.lv, prevExp = n.exp, prevNext = n.ExpNext();
				int cap = NoxCap(n);
				n.exp += plan.exp;
				while (n.lv < cap && n.exp >= n.ExpNext()) { n.exp -= n.ExpNext(); n.lv++; }
				if (n.lv >= cap) n.exp = 0;
				WriteCombineResult(x, true, n.noxID, prevLv, prevExp, prevNext, NoxExpTotal(prevLv, prevExp), n.lv, n.exp, n.ExpNext(),
						NoxExpTotal(n.lv, n.exp));
			} else {
				int prevLv = p.lv, prevExp = p.exp, prevNext = p.ExpNext();
				p.exp += plan.exp;
				while (p.lv < p.lvMax && p.exp >= p.ExpNext()) { p.exp -= p.ExpNext(); p.lv++; }
				if (p.lv >= p.lvMax) p.exp = 0;
				if (p.lv > prevLv) p.SetAp(Math.max(p.Ap(now), p.MaxAp()), now);
				WriteCombineResult(x, false, 0, prevLv, prevExp, prevNext, LevExpTotal(prevLv, prevExp), p.lv, p.exp, p.ExpNext(),
						LevExpTotal(p.lv, p.exp));
			}
		}
		p.WriteUserData(x, now);
		p.WritePartyList(x);
		p.WriteNoxList(x);
		return x.toString();
	}

	static void WriteCombineResult(XmlOut x, boolean isNox, long noxID, int prevLv, int prevExp, int prevNext, int prevTotal,
			int afterLv, int afterExp, int afterNext, int afterTotal)
	{
		x.El("combine_result", "isNoxTarget", isNox ? 1 : 0, "noxID_target", noxID, "prevExp", prevExp, "prevLv", prevLv,
				"prevExpNext", prevNext, "prevExpTotal", prevTotal, "prevExpPer", Per(prevExp, prevNext), "afterExp", afterExp,
				"afterLv", afterLv, "afterExpNext", afterNext, "afterExpTotal", afterTotal, "afterExpPer", Per(afterExp, afterNext));
	}

	static float Per(int exp, int next)
	{
		return next <= 0 ? 0f : Math.min(1f, (float) exp / next);
	}

	/** Experience from level 1: Nox.ExpNext is 20 per level, Player.ExpNext 100 per level. */
	static int NoxExpTotal(int lv, int exp) { return 10 * lv * (lv - 1) + exp; }
	static int LevExpTotal(int lv, int exp) { return 50 * lv * (lv - 1) + exp; }

	/** The level a nox stops at: LTNox.max_lv, the lower of its character cap and the nox's limit_lv_nox. */
	static int NoxCap(Player.Nox n)
	{
		Element row = NoxRow(n.cdNox);
		int limit = row == null ? n.maxLvChr : GameData.Int(row, "limit_lv_nox");
		return Math.min(n.maxLvChr, limit > 0 ? limit : n.maxLvChr);
	}

	/** Takes a nox from the player, from every party and from the partner's place. */
	static void RemoveNox(Player p, Player.Nox n)
	{
		p.noxes.remove(n);
		for (Player.Party party : p.parties.values()) party.noxAt.values().removeIf(id -> id == n.noxID);
		if (p.partnerNoxID == n.noxID) p.partnerNoxID = 0;
	}

	// ---------------------------------------------------------------- compose (a recipe turns a nox into another)

	/**
	 * table_compose: the nox (at the recipe's level) and the recipe's level-1 materials (other than itself, party
	 * members last) become the result nox at level 1, in the nox's party places, for the price in money or spheres.
	 */
	static String Compose(Player p, Map<String, String> params)
	{
		Player.Nox n = p.FindNox(GameServer.ParseLong(params.get("noxID")));
		long cdResult = GameServer.ParseLong(params.get("cd_nox_result"));
		boolean isCash = "1".equals(params.get("isCash"));
		Element recipe = null;
		if (n != null)
			for (Element c : GameData.Rows("table_compose", "compose"))
				if (GameData.Id(c, "cd_nox") == n.cdNox && GameData.Id(c, "cd_nox_result") == cdResult
						&& (GameData.Int(c, "isCash") > 0) == isCash) recipe = c;
		int result;
		List<Player.Nox> used = new ArrayList<Player.Nox>();
		int price = recipe == null ? 0 : GameData.Int(recipe, "price");
		if (recipe == null || NoxRow(cdResult) == null) result = RESULT_ERROR;
		else if (n.lv < GameData.Int(recipe, "lv")) result = RESULT_LEVEL;
		else if (!Materials(p, n, recipe, used)) result = RESULT_NOT_ENOUGH;
		else if (isCash ? p.cash < price : p.money < price) result = RESULT_NOT_ENOUGH_POINT;
		else {
			if (isCash) p.cash -= price;
			else p.money -= price;
			for (Player.Nox m : used) RemoveNox(p, m);
			Player.Nox made = p.AddNox(cdResult, GameData.Int(NoxRow(cdResult), "limit_lv_nox"));
			for (Player.Party party : p.parties.values()) party.noxAt.replaceAll((pos, id) -> id == n.noxID ? made.noxID : id);
			if (p.partnerNoxID == n.noxID) p.partnerNoxID = made.noxID;
			RemoveNox(p, n);
			result = RESULT_OK;
		}
		XmlOut x = XmlOut.Root();
		x.El("result_compose_nox", "result", result, "cd_nox_result", result == RESULT_OK ? cdResult : 0);
		p.WriteUserData(x, GameServer.Now());
		p.WritePartyList(x);
		p.WriteNoxList(x);
		return x.toString();
	}

	/** Picks the recipe's materials into used (level-1 noxes of each code, not n, noxes outside parties first); false when short. */
	static boolean Materials(Player p, Player.Nox n, Element recipe, List<Player.Nox> used)
	{
		String[] cds = recipe.getAttribute("cds_nox_material").trim().split("\\s+");
		String[] counts = recipe.getAttribute("counts_nox_material").trim().split("\\s+");
		Set<Long> inParty = new LinkedHashSet<Long>();
		for (Player.Party party : p.parties.values()) inParty.addAll(party.noxAt.values());
		for (int i = 0; i < cds.length; i++) {
			if (cds[i].isEmpty()) continue;
			long cd = PartyHandlers.IdOf(cds[i]);
			int need = i < counts.length ? GameServer.ParseInt(counts[i]) : 1;
			List<Player.Nox> found = new ArrayList<Player.Nox>();
			for (int pass = 0; pass < 2; pass++)
				for (Player.Nox m : p.noxes)
					if (m != n && m.cdNox == cd && m.lv <= 1 && !used.contains(m) && !found.contains(m) && inParty.contains(m.noxID) == (pass == 1))
						found.add(m);
			if (found.size() < need) return false;
			used.addAll(found.subList(0, need));
		}
		return true;
	}

	// ---------------------------------------------------------------- skins

	/** table_nox_skin's row for this nox and cake, or null. */
	static Element SkinRow(long cdNox, long cdCake)
	{
		for (Element s : GameData.Rows("table_nox_skin", "nox_skin"))
			if (GameData.Id(s, "cd_nox") == cdNox && GameData.Id(s, "cd_cake") == cdCake) return s;
		return null;
	}

	static boolean OwnsSkin(Player p, long cdNox, long cdCake)
	{
		Set<Long> owned = p.skinsOwned.get(cdNox);
		return owned != null && owned.contains(cdCake);
	}

	/** Buys a buyable skin not yet owned for its price in spheres (result 1, else 0). */
	static String SkinBuy(Player p, Map<String, String> params)
	{
		long cdNox = GameServer.ParseLong(params.get("cd_nox")), cdCake = GameServer.ParseLong(params.get("cd_cake"));
		Element row = SkinRow(cdNox, cdCake);
		int price = row == null ? 0 : GameData.Int(row, "price");
		boolean ok = row != null && GameData.Int(row, "isBuyable") > 0 && !OwnsSkin(p, cdNox, cdCake) && p.cash >= price;
		if (ok) {
			p.cash -= price;
			p.skinsOwned.computeIfAbsent(cdNox, k -> new LinkedHashSet<Long>()).add(cdCake);
		}
		XmlOut x = XmlOut.Root();
		x.El("result_nox_skin_buy", "result", ok ? 1 : 0);
		WriteSkinList(p, x);
		WriteSkinApplyList(p, x);
		p.WriteUserData(x, GameServer.Now());
		return x.toString();
	}

	/** Wears an owned skin (cd_cake 0 takes it off); on the Leviathan it is also userData@cd_cake_lev. */
	static String SkinApply(Player p, Map<String, String> params)
	{
		long cdNox = GameServer.ParseLong(params.get("cd_nox")), cdCake = GameServer.ParseLong(params.get("cd_cake"));
		boolean ok = NoxRow(cdNox) != null && (cdCake == 0 ? p.skinsApplied.containsKey(cdNox) : OwnsSkin(p, cdNox, cdCake));
		if (ok) {
			if (cdCake == 0) p.skinsApplied.remove(cdNox);
			else p.skinsApplied.put(cdNox, cdCake);
			if (cdNox == Battle.LEV_NOX) p.cdCakeLev = cdCake != 0 ? cdCake : GameData.Id(NoxRow(cdNox), "cd_cake");
		}
		XmlOut x = XmlOut.Root();
		x.El("result_nox_skin_apply", "result", ok ? 1 : 0);
		WriteSkinApplyList(p, x);
		p.WriteUserData(x, GameServer.Now());
		return x.toString();
	}

	// ---------------------------------------------------------------- collector and gachas

	/** The base town's noxes the player has owned at some time (the collector's log), in table order. */
	static List<Element> CollectorRows(Player p)
	{
		List<Element> rows = new ArrayList<Element>();
		for (Element row : GameData.Rows("table_nox", "nox"))
			if (GameData.Id(row, "cd_town") == p.basetown && p.noxLog.contains(GameData.Id(row, "cd_nox"))) rows.add(row);
		return rows;
	}

	/** Rarity 4 and up is paid in gold scarabs (10 per rarity above 3), the rest in scarabs (50 per rarity). */
	static int CollectIsGold(Element row)
	{
		return GameData.Int(row, "rarity") >= 4 ? 1 : 0;
	}

	static int CollectPrice(Element row)
	{
		int rarity = Math.max(1, GameData.Int(row, "rarity"));
		return rarity >= 4 ? 10 * (rarity - 3) : 50 * rarity;
	}

	/** A nox of the collector's list for its scarabs: 91 not enough scarabs, 92 nox box full, 99 not in the list. */
	static String Collect(Player p, Map<String, String> params)
	{
		long cdNox = GameServer.ParseLong(params.get("cd_nox"));
		Element row = null;
		for (Element r : CollectorRows(p)) if (GameData.Id(r, "cd_nox") == cdNox) row = r;
		int result;
		if (row == null) result = RESULT_ERROR;
		else if (p.noxes.size() >= p.MaxNox()) result = 92;
		else if ((CollectIsGold(row) > 0 ? p.scarabGold : p.scarab) < CollectPrice(row)) result = RESULT_NOT_ENOUGH;
		else {
			if (CollectIsGold(row) > 0) p.scarabGold -= CollectPrice(row);
			else p.scarab -= CollectPrice(row);
			p.AddNox(cdNox, GameData.Int(row, "limit_lv_nox"));
			result = RESULT_OK;
		}
		XmlOut x = XmlOut.Root();
		x.El("result_collect_nox", "result", result, "cd_nox_result", result == RESULT_OK ? cdNox : 0);
		WriteScarabInfo(p, x);
		p.WriteUserData(x, GameServer.Now());
		p.WriteNoxList(x);
		return x.toString();
	}

	public static File GachaFile()
	{
		return new File(GameData.DataDir(), "server/gacha.xml");
	}

	/** The gachas of gacha.xml, read once per change of the file. */
	static List<Element> Gachas()
	{
		return QuestData.Children(GameData.Load(GachaFile()), "nox_gacha");
	}

	/** The gachas of the player's base town. */
	static String GachaList(Player p, Map<String, String> params)
	{
		XmlOut x = XmlOut.Root();
		x.Open("user_nox_gacha_list");
		for (Element g : Gachas()) {
			if (GameData.Id(g, "cd_town") != p.basetown) continue;
			Element desc = QuestData.Child(g, "desc");
			x.Open("nox_gacha", "cd_nox_gacha", GameData.Id(g, "cd_nox_gacha"), "name", g.getAttribute("name"), "isCash",
					GameData.Int(g, "isCash") > 0 ? 1 : 0, "price", GameData.Int(g, "price"), "nox_rnd_cd", g.getAttribute("nox_rnd_cd"),
					"image", g.getAttribute("image"));
			x.Text("desc", desc == null ? "" : desc.getTextContent().trim());
			x.Close();
		}
		x.Close();
		return x.toString();
	}

	/** One draw of a base-town gacha, paid in spheres or scarabs (result 2 when short), by the weights of nox_rnd_rate. */
	static String GachaExecute(Player p, Map<String, String> params)
	{
		long cd = GameServer.ParseLong(params.get("cd_nox_gacha"));
		Element g = null;
		for (Element e : Gachas()) if (GameData.Id(e, "cd_nox_gacha") == cd && GameData.Id(e, "cd_town") == p.basetown) g = e;
		XmlOut x = XmlOut.Root();
		int result;
		long drawn = g == null ? 0 : Draw(g);
		boolean isCash = g != null && GameData.Int(g, "isCash") > 0;
		int price = g == null ? 0 : GameData.Int(g, "price");
		if (g == null || NoxRow(drawn) == null || p.noxes.size() >= p.MaxNox()) result = RESULT_ERROR;
		else if ((isCash ? p.cash : p.scarab) < price) result = GACHA_NOT_ENOUGH;
		else {
			if (isCash) p.cash -= price;
			else p.scarab -= price;
			boolean newNox = !p.noxLog.contains(drawn);
			long cdChr = GameData.Id(NoxRow(drawn), "cd_chr");
			boolean newChr = true;
			for (long logged : p.noxLog) {
				Element r = NoxRow(logged);
				if (r != null && GameData.Id(r, "cd_chr") == cdChr) newChr = false;
			}
			p.AddNox(drawn, GameData.Int(NoxRow(drawn), "limit_lv_nox"));
			x.Open("reward_noxs");
			x.El("nox_add", "cd_nox", drawn, "isMax", 0, "isAddSuccess", 1, "isNewNox", newNox ? 1 : 0, "isNewChr", newChr ? 1 : 0,
					"isAddToStorage", 0);
			x.Close();
			result = RESULT_OK;
		}
		x.El("result_gacha_excute", "result", result);
		WriteScarabInfo(p, x);
		p.WriteUserData(x, GameServer.Now());
		p.WriteNoxList(x);
		return x.toString();
	}

	static long Draw(Element g)
	{
		String[] cds = g.getAttribute("nox_rnd_cd").trim().split("\\s+");
		String[] rates = g.getAttribute("nox_rnd_rate").trim().split("\\s+");
		int total = 0;
		int[] w = new int[cds.length];
		for (int i = 0; i < cds.length; i++) total += w[i] = i < rates.length ? Math.max(0, GameServer.ParseInt(rates[i])) : 1;
		if (total <= 0) return 0;
		int r = random.nextInt(total);
		for (int i = 0; i < cds.length; i++) {
			if (r < w[i]) return PartyHandlers.IdOf(cds[i]);
			r -= w[i];
		}
		return 0;
	}

	// ---------------------------------------------------------------- selling

	/** The noxes of noxIDs_sell that may be sold: owned and in no party. */
	static List<Player.Nox> Sellable(Player p, Map<String, String> params)
	{
		Set<Long> inParty = new LinkedHashSet<Long>();
		for (Player.Party party : p.parties.values()) inParty.addAll(party.noxAt.values());
		List<Player.Nox> list = new ArrayList<Player.Nox>();
		for (long id : PartyHandlers.ParseIDs(params.get("noxIDs_sell"))) {
			Player.Nox n = p.FindNox(id);
			if (n != null && !inParty.contains(id)) list.add(n);
		}
		return list;
	}

	/** 100 money per rarity plus 50 per level above 1. */
	static int SellPrice(List<Player.Nox> noxes)
	{
		int price = 0;
		for (Player.Nox n : noxes) {
			Element row = NoxRow(n.cdNox);
			price += 100 * Math.max(1, row == null ? 1 : GameData.Int(row, "rarity")) + 50 * (n.lv - 1);
		}
		return price;
	}

	static String NoxPrice(Player p, Map<String, String> params)
	{
		List<Player.Nox> list = Sellable(p, params);
		XmlOut x = XmlOut.Root();
		x.El("nox_sell_price", "price", SellPrice(list), "noxIDs_sell", Ids(list));
		return x.toString();
	}

	/** Sells the sellable noxes of noxIDs_sell for their price in money. */
	static String NoxSell(Player p, Map<String, String> params)
	{
		List<Player.Nox> list = Sellable(p, params);
		p.money += SellPrice(list);
		for (Player.Nox n : list) RemoveNox(p, n);
		XmlOut x = XmlOut.Root();
		p.WriteUserData(x, GameServer.Now());
		p.WritePartyList(x);
		p.WriteNoxList(x);
		return x.toString();
	}

	// ---------------------------------------------------------------- helpers

	static Element NoxRow(long cdNox)
	{
		return cdNox <= 0 ? null : GameData.Find("table_nox", "nox", "cd_nox", cdNox);
	}

	static String Ids(List<Player.Nox> noxes)
	{
		StringBuilder sb = new StringBuilder();
		for (Player.Nox n : noxes) sb.append(sb.length() > 0 ? " " : "").append(n.noxID);
		return sb.toString();
	}
}
