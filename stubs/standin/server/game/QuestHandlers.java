// Part of the stand-in game server (see GameServer): quest play on the board map, from the
// player's QuestPlay: the map, roulette and chosen-number moves with the events of the spaces passed and reached,
// the battle start, the talk scripts' battle and flag, retiring. Moves and battles take the map's AP.
// Board rules: a move walks next_p space by space (a roulette move takes a fork's next_s at random); it stops early
// on a space whose monsters are not beaten and on the end space; a move that ends on a warp space warps to its
// next_s. The space reached gives its one-time effect (gold, scarab, AP, nox, talk) or its encounter (monsters, a
// raid); the end space clears the quest once its guard (if any) is beaten.
package standin.server.game;

import java.util.Map;
import java.util.Random;

import org.w3c.dom.Element;

import standin.server.GameData;

public class QuestHandlers
{
	public static final int EVT_WALK = 1, EVT_WARP = 2, EVT_AP = 11, EVT_GOLD = 12, EVT_SCARAB = 13, EVT_NOX = 14,
			EVT_BATTLE = 21, EVT_BATTLE_ENTER = 22, EVT_RAID = 23, EVT_RAID_ENTER = 24, EVT_SCRIPT = 31, EVT_DICE = 90,
			EVT_QUEST_END = 101, EVT_QUEST_REWARD = 102, EVT_EXIT = 103;

	/** The dice of roulette moves; a test may replace it. */
	public static Random dice = new Random();

	static void Register()
	{
		GameServer.Register("quest_app/LTQuestApp_MapData.ashx", QuestHandlers::MapData);
		GameServer.Register("quest_app/LTQuestApp_WalkRnd.ashx", (p, params) -> Walk(p, 0));
		GameServer.Register("quest_app/LTQuestApp_WalkStatic.ashx", (p, params) -> Walk(p, GameServer.ParseInt(params.get("moveCount"))));
		GameServer.Register("quest_app/LTQuestApp_Battle_Start.ashx", QuestHandlers::BattleStart);
		GameServer.Register("quest_app/LTQuestApp_script_battle.ashx", QuestHandlers::ScriptBattle);
		GameServer.Register("quest_app/LTQuestApp_script_flag.ashx", QuestHandlers::ScriptFlag);
		GameServer.Register("quest_app/LTQuestApp_Retire.ashx", QuestHandlers::Retire);
	}

	/** Starts the board state of a quest with a map (for LTQuestApp_Start); null for an unknown or script-only quest. */
	public static QuestPlay Begin(Player p, long cdQuest, long now)
	{
		Element quest = QuestData.Quest(cdQuest);
		if (QuestData.MapOfQuest(quest) == null) return null;
		p.questInProgress = cdQuest;
		p.questPlay = new QuestPlay(quest, now);
		return p.questPlay;
	}

	/** The board state of the quest in progress, made when the quest was started without one. */
	static QuestPlay Current(Player p, long now)
	{
		if (p.questInProgress == 0) return null;
		if (p.questPlay == null || p.questPlay.cdQuest != p.questInProgress) Begin(p, p.questInProgress, now);
		return p.questPlay;
	}

	// ---------------------------------------------------------------- answers

	/** quest_map, quest_app, the party's name, and the events waiting: the opening talk, an encounter, the quest's end. */
	static String MapData(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		QuestPlay q = Current(p, now);
		if (q == null || q.Map() == null) return "";
		XmlOut x = XmlOut.Root();
		XmlOut ev = new XmlOut().Open("quest_app_events");
		String intro = q.Quest().getAttribute("script_start");
		if (!q.introShown && !intro.isEmpty()) Event(ev, EVT_SCRIPT, "script_file", intro);
		q.introShown = true;
		if (q.endReached) QuestEnd(p, q, ev);
		else if (q.encounterMset > 0) EncounterBattle(ev, q.encounterMset);
		else if (q.encounterRaid != null) EncounterRaid(ev, q.encounterRaid);
		p.WriteUserData(x, now);
		QuestData.WriteQuestMap(x, q.Map());
		x.El("quest_app", "cd_quest", q.cdQuest, "last_space", q.space, "expire_min", q.ExpireMin(), "remainMSec_expire", q.RemainMsExpire(now));
		Player.Party party = p.parties.get(p.partyIDQuest);
		x.Text("party_name_selected_quest", party == null ? "" : party.name, "partyID", p.partyIDQuest);
		AddEvents(x, ev);
		return x.toString();
	}

	/** A roulette move (steps 0: the dice decide) or a chosen-number move of 1 to 6 steps. */
	static String Walk(Player p, int steps)
	{
		long now = GameServer.Now();
		QuestPlay q = Current(p, now);
		XmlOut x = XmlOut.Root();
		Element map = q == null ? null : q.Map();
		boolean rnd = steps == 0;
		if (map == null || q.endReached || q.encounterMset > 0 || (!rnd && (steps < 1 || steps > 6))
				|| !p.UseAp(GameData.Int(map, rnd ? "ap_walk" : "ap_walk_select"), now)) {
			p.WriteUserData(x, now);
			return x.toString();
		}
		q.encounterRaid = null;
		XmlOut ev = new XmlOut().Open("quest_app_events");
		if (rnd) {
			steps = 1 + dice.nextInt(6);
			q.lastDice = steps;
			Event(ev, EVT_DICE, "dice", steps);
		}
		int cur = q.space, walked = 0;
		for (int i = 0; i < steps; i++) {
			Element sp = QuestData.Space(map, cur);
			int next = GameData.Int(sp, "next_p");
			int fork = GameData.Int(sp, "next_s");
			if (rnd && fork > 0 && !sp.getAttribute("type").equals("warp") && dice.nextBoolean()) next = fork;
			if (next <= 0 || QuestData.Space(map, next) == null) break;
			Event(ev, EVT_WALK, "prev_no", cur, "next_no", next);
			cur = next;
			walked++;
			if (Stops(q, QuestData.Space(map, cur))) break;
		}
		Element sp = QuestData.Space(map, cur);
		if (walked > 0 && sp.getAttribute("type").equals("warp") && QuestData.Space(map, GameData.Int(sp, "next_s")) != null) {
			int to = GameData.Int(sp, "next_s");
			Event(ev, EVT_WARP, "prev_no", cur, "next_no", to);
			cur = to;
		}
		q.space = cur;
		if (walked > 0) Land(p, q, QuestData.Space(map, cur), ev, now);
		p.WriteUserData(x, now);
		AddEvents(x, ev);
		return x.toString();
	}

	/** A space that ends a move when passed: the end, and monsters not yet beaten. */
	private static boolean Stops(QuestPlay q, Element sp)
	{
		int no = GameData.Int(sp, "no");
		return sp.getAttribute("type").equals("end") || (!sp.getAttribute("mset").isEmpty() && !q.cleared.contains(no));
	}

	/** The reached space's effect, once per quest play; its encounter until beaten; the end. */
	private static void Land(Player p, QuestPlay q, Element sp, XmlOut ev, long now)
	{
		int no = GameData.Int(sp, "no");
		boolean end = sp.getAttribute("type").equals("end");
		if (q.cleared.contains(no)) {
			if (end) QuestEnd(p, q, ev);
			return;
		}
		Element mset = sp.getAttribute("mset").isEmpty() ? null : QuestData.MonsterSet(GameData.Id(sp, "mset"));
		if (mset != null && sp.getAttribute("raid").equals("1")) {
			q.cleared.add(no);
			q.encounterRaid = Raid.Found(p, mset, now);
			EncounterRaid(ev, q.encounterRaid);
			return;
		}
		if (mset != null) {
			q.encounterMset = GameData.Id(mset, "cd_monster_set");
			q.encounterSpace = no;
			EncounterBattle(ev, q.encounterMset);
			return;
		}
		if (end) {
			QuestEnd(p, q, ev);
			return;
		}
		q.cleared.add(no);
		if (!sp.getAttribute("script").isEmpty()) Event(ev, EVT_SCRIPT, "script_file", sp.getAttribute("script"));
		int gold = GameData.Int(sp, "gold"), scarab = GameData.Int(sp, "scarab"), ap = GameData.Int(sp, "ap");
		long cdNox = GameData.Id(sp, "cd_nox");
		if (gold > 0) {
			p.money += gold;
			Event(ev, EVT_GOLD, "added_gold", gold);
		}
		if (scarab > 0) {
			p.scarab += scarab;
			Event(ev, EVT_SCARAB, "added_scarab", scarab);
		}
		if (ap > 0) {
			p.SetAp(p.Ap(now) + ap, now);
			Event(ev, EVT_AP, "added_ap", ap);
		}
		if (cdNox > 0) {
			ev.Open("qevt", "type", EVT_NOX);
			GiveNox(p, cdNox, ev);
			ev.Close();
		}
	}

	/** Adds the events to the answer when there are any. */
	private static void AddEvents(XmlOut x, XmlOut ev)
	{
		String s = ev.toString();
		if (!s.equals("<quest_app_events></quest_app_events>")) x.Raw(s);
	}

	private static void Event(XmlOut ev, int type, Object... attrs)
	{
		Object[] a = new Object[attrs.length + 2];
		a[0] = "type";
		a[1] = type;
		System.arraycopy(attrs, 0, a, 2, attrs.length);
		ev.El("qevt", a);
	}

	private static void EncounterBattle(XmlOut ev, long cdMonsterSet)
	{
		Element mset = QuestData.MonsterSet(cdMonsterSet);
		if (mset == null) return;
		ev.Open("qevt", "type", EVT_BATTLE, "cd_monster_set", cdMonsterSet);
		QuestData.WriteMonsterSet(ev, mset);
		ev.Close();
	}

	static void EncounterRaid(XmlOut ev, Raid r)
	{
		ev.Open("qevt", "type", EVT_RAID, "cd_monster_set", r.cdMonsterSet, "raidDate", r.raidDate, "raidID", r.raidID);
		QuestData.WriteMonsterSet(ev, r.MonsterSet());
		ev.Close();
	}

	/** The quest is cleared: its reward is given (Rewards), the clear counted, the quest ended; events clear, reward, exit. */
	private static void QuestEnd(Player p, QuestPlay q, XmlOut ev)
	{
		Event(ev, EVT_QUEST_END);
		ev.Open("qevt", "type", EVT_QUEST_REWARD);
		Rewards.Give(p, QuestData.Child(q.Quest(), "reward"), ev);
		ev.El("quest_info", "cd_quest", q.cdQuest);
		ev.Close();
		Event(ev, EVT_EXIT);
		p.questClears.merge(q.cdQuest, 1, Integer::sum);
		p.questInProgress = 0;
		p.questPlay = null;
	}

	/** Gives the player a nox and writes nox_add (LTNoxAdd): isMax when the nox box is full. */
	static void GiveNox(Player p, long cdNox, XmlOut x)
	{
		Element row = GameData.Find("table_nox", "nox", "cd_nox", cdNox);
		if (row == null) return;
		if (p.noxes.size() >= p.MaxNox()) {
			x.El("nox_add", "cd_nox", cdNox, "isMax", 1, "isAddSuccess", 0, "isNewNox", 0, "isNewChr", 0, "isAddToStorage", 0);
			return;
		}
		boolean newNox = true, newChr = true;
		long chr = GameData.Id(row, "cd_chr");
		for (Player.Nox n : p.noxes) {
			if (n.cdNox == cdNox) newNox = false;
			Element r = GameData.Find("table_nox", "nox", "cd_nox", n.cdNox);
			if (r != null && GameData.Id(r, "cd_chr") == chr) newChr = false;
		}
		p.AddNox(cdNox, GameData.Int(row, "limit_lv_nox"));
		x.El("nox_add", "cd_nox", cdNox, "isMax", 0, "isAddSuccess", 1, "isNewNox", newNox, "isNewChr", newChr, "isAddToStorage", 0);
	}

	/** Experience for the player (AP refilled on a level up) and for the noxes of the quest party. */
	static void GiveExp(Player p, int exp)
	{
		if (exp <= 0) return;
		p.exp += exp;
		while (p.exp >= p.ExpNext() && p.lv < p.lvMax) {
			p.exp -= p.ExpNext();
			p.lv++;
			p.SetAp(p.MaxAp(), GameServer.Now());
		}
		Player.Party party = p.parties.get(p.partyIDQuest);
		if (party == null) return;
		for (long noxID : party.noxAt.values()) {
			Player.Nox n = p.FindNox(noxID);
			if (n == null) continue;
			n.exp += exp;
			while (n.exp >= n.ExpNext() && n.lv < n.maxLvChr) {
				n.exp -= n.ExpNext();
				n.lv++;
			}
		}
	}

	/** Takes the map's battle AP and makes the battle with the monsters met; event 22 sends the client to it. */
	static String BattleStart(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		QuestPlay q = Current(p, now);
		XmlOut x = XmlOut.Root();
		Element mset = q == null || q.encounterMset == 0 ? null : QuestData.MonsterSet(q.encounterMset);
		if (mset != null && p.UseAp(GameData.Int(q.Map(), "ap_battle"), now)) {
			p.battle = Battle.ForQuest(p, mset);
			XmlOut ev = new XmlOut().Open("quest_app_events");
			Event(ev, EVT_BATTLE_ENTER);
			p.WriteUserData(x, now);
			AddEvents(x, ev);
		} else {
			p.WriteUserData(x, now);
		}
		return x.toString();
	}

	/** A talk asks for a battle: the monsters are met where the player stands. */
	static String ScriptBattle(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		QuestPlay q = Current(p, now);
		XmlOut x = XmlOut.Root();
		p.WriteUserData(x, now);
		if (q == null) return x.toString();
		q.flags.add((long) GameServer.ParseInt(params.get("flag_for_update")));
		Element mset = QuestData.MonsterSet(GameServer.ParseInt(params.get("cd_monster_set")));
		if (mset != null) {
			q.encounterMset = GameData.Id(mset, "cd_monster_set");
			q.encounterSpace = q.space;
			XmlOut ev = new XmlOut().Open("quest_app_events");
			EncounterBattle(ev, q.encounterMset);
			AddEvents(x, ev);
		}
		return x.toString();
	}

	/** A talk sets a flag of the quest. */
	static String ScriptFlag(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		QuestPlay q = Current(p, now);
		if (q != null) q.flags.add((long) GameServer.ParseInt(params.get("flag_for_update")));
		XmlOut x = XmlOut.Root();
		p.WriteUserData(x, now);
		return x.toString();
	}

	/** Gives up the quest in progress (and its battle). */
	static String Retire(Player p, Map<String, String> params)
	{
		boolean had = p.questInProgress != 0;
		p.questInProgress = 0;
		p.questPlay = null;
		if (p.battle != null && p.battle.fromQuest) p.battle = null;
		return XmlOut.Root().El("quest_app_delete", "deleteResult", had ? 1 : 0).toString();
	}
}
