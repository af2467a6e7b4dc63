// Part of the stand-in game server (see GameServer): one player's state, kept while the server runs.
// A new player starts in the config's first town with a few basic noxes from the config's nox table.
// Answers are written through the Write* methods.
package standin.server.game;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import standin.server.GameData;

public class Player
{
	public static final int AP_BASE = 10;
	public static final long AP_RESTORE_MS = 3 * 60 * 1000;
	public static final int NOX_BASE = 20;
	public static final int PARTY_COST_BASE = 15;
	public static final int FRIEND_MAX = 30;
	public static final int START_NOX_COUNT = 3;
	public static final int START_MONEY = 3000;

	/** One nox the player owns; noxID is the player's own id for it, cdNox the config's code. */
	public static class Nox
	{
		public long noxID, cdNox;
		public int lv = 1, exp, intimacy, maxLvChr;
		/** The storage slot (1-based) while the nox is in storage. */
		public int space;

		public int ExpNext() { return 20 * lv; }
	}

	/** A party: name and position (LTParty positions 1-5, 11-15, 21-25, 31-35, 41-46) to noxID. */
	public static class Party
	{
		public final int partyID;
		public String name;
		public final Map<Integer, Long> noxAt = new LinkedHashMap<Integer, Long>();

		public Party(int partyID, String name) { this.partyID = partyID; this.name = name; }
	}

	/** A mailbox entry: msgType 1 = text, 2 = gift (money, cash, item, nox). */
	public static class Mail
	{
		public int msgDate;
		public long msgID, uIDSend, cdCakeDisplay, cdItem, cdNox;
		public int msgType = 1, money, cash, itemCount;
		public String nameSend = "", text = "";
	}

	public final long uID;
	public boolean isGuest;
	public boolean openingSeen;
	public String nickname = "";
	public String comment = "";

	public int lv = 1, lvMax = 99, exp;
	public long cdCakeLev;
	public long basetown;
	public long money = START_MONEY;
	public int cash, scarab, scarabGold, odPoints;
	public int statAp, statNox, statAtk, statHp, statPoint, levAtk, levHp;
	public long flagMainQuest;

	private int ap;
	private long apStamp;

	/** The noxID shown as partner on the Base page (0 = none). */
	public long partnerNoxID;
	public final List<Nox> noxes = new ArrayList<Nox>();
	public final List<Nox> storage = new ArrayList<Nox>();
	public int storageMax = 10;
	private long nextNoxID = 1;

	public final Map<Integer, Party> parties = new LinkedHashMap<Integer, Party>();
	public int partyIDQuest = 101, partyIDDuel = 201, maxPartyID = 1;

	public final List<Mail> mails = new ArrayList<Mail>();
	/** Cleared quests: cd_quest to clear count. */
	public final Map<Long, Integer> questClears = new LinkedHashMap<Long, Integer>();
	/** The quest being played (cd_quest), 0 when none. */
	public long questInProgress;
	/** The board state of questInProgress (QuestHandlers), null when none. */
	public QuestPlay questPlay;
	/** The battle being fought (BattleHandlers), null when none. */
	public Battle battle;
	/** The raids this player found (Raid); friends and the raid list see them too. */
	public final List<Raid> raids = new java.util.concurrent.CopyOnWriteArrayList<Raid>();

	/** Base, World and Menu pages (BaseHandlers, WorldMenuHandlers, TransHandlers): the highest town the player may
	 * move to, the DLC owned, the system scripts viewed, the day (StorageHandlers.Day) of the last daily OD, the
	 * events whose code the player used. */
	public long townMax = BaseData.TownMax();
	public final Set<Long> dlcs = new LinkedHashSet<Long>();
	public final Set<Long> scriptsSeen = new LinkedHashSet<Long>();
	public long odAddDay = -1;
	public final Set<Long> eventsUsed = new LinkedHashSet<Long>();

	public final Set<Long> friends = new LinkedHashSet<Long>();
	public final Set<Long> friendRequestsRecv = new LinkedHashSet<Long>();
	public final Set<Long> friendRequestsSent = new LinkedHashSet<Long>();
	/** Friendship points with each friend (uID) and when each friend request, sent or received, was made (FriendHandlers). */
	public final Map<Long, Integer> relations = new LinkedHashMap<Long, Integer>();
	public final Map<Long, Long> friendRequestTimes = new LinkedHashMap<Long, Long>();
	/** The server time of this player's last game request. */
	public long lastPlay;

	/** Owned items, cd_item to count (scarabs are counted in scarab and scarabGold). */
	public final Map<Long, Integer> items = new LinkedHashMap<Long, Integer>();
	/** Items bought on the day boughtDay (StorageHandlers' daily limit), cd_item to count. */
	public final Map<Long, Integer> boughtToday = new LinkedHashMap<Long, Integer>();
	public long boughtDay;

	/** Party and Lab pages (PartyHandlers, LabHandlers): every cd_nox ever owned (the collector's log), the cd_nox rated,
	 *  owned skins (cd_nox to cd_cakes), applied skins (cd_nox to cd_cake) and when the nickname last changed. */
	public final Set<Long> noxLog = new LinkedHashSet<Long>();
	public final Set<Long> noxMarks = new LinkedHashSet<Long>();
	public final Map<Long, Set<Long>> skinsOwned = new LinkedHashMap<Long, Set<Long>>();
	public final Map<Long, Long> skinsApplied = new LinkedHashMap<Long, Long>();
	public long nickChangedAt = -1;

	public Player(long uID, long now)
	{
		this.uID = uID;
		ap = MaxAp();
		apStamp = now;
		List<Element> towns = GameData.Rows("table_town", "town");
		basetown = towns.isEmpty() ? 1 : GameData.Id(towns.get(0), "cd_town");
		cdCakeLev = StartCake();
		for (Element nox : StartNoxes()) AddNox(GameData.Id(nox, "cd_nox"), GameData.Int(nox, "limit_lv_nox"));
		Party quest = new Party(partyIDQuest, "ปาร์ตี้ 1");
		parties.put(quest.partyID, quest);
		parties.put(partyIDDuel, new Party(partyIDDuel, "ปาร์ตี้ดวล 1"));
		int dealer = 1, support = 2, assist = 41;
		for (Nox n : noxes) {
			Element row = GameData.Find("table_nox", "nox", "cd_nox", n.cdNox);
			if (row != null && GameData.Int(row, "isDealer") > 0 && dealer <= 31) { quest.noxAt.put(dealer, n.noxID); dealer += 10; }
			else if (row != null && GameData.Int(row, "isSupport") > 0 && support <= 5) quest.noxAt.put(support++, n.noxID);
			else if (row != null && GameData.Int(row, "isAssist") > 0 && assist <= 46) quest.noxAt.put(assist++, n.noxID);
		}
		if (!noxes.isEmpty()) partnerNoxID = noxes.get(0).noxID;
	}

	/** The START_NOX_COUNT commonest noxes of the config's table: lowest rarity first, table order within a rarity. */
	private static List<Element> StartNoxes()
	{
		List<Element> rows = new ArrayList<Element>();
		for (Element r : GameData.Rows("table_nox", "nox")) if (GameData.Id(r, "cd_nox") > 0) rows.add(r);
		rows.sort((a, b) -> Integer.compare(GameData.Int(a, "rarity"), GameData.Int(b, "rarity")));
		return rows.subList(0, Math.min(START_NOX_COUNT, rows.size()));
	}

	/** The Leviathan's picture: the client's default cake 22 when the config has it, else the config's first cake. */
	private static long StartCake()
	{
		List<Element> cakes = GameData.Rows("table_image_cake", "image_cake");
		for (Element c : cakes) if (GameData.Id(c, "cd_cake") == 22) return 22;
		return cakes.isEmpty() ? 22 : GameData.Id(cakes.get(0), "cd_cake");
	}

	public Nox AddNox(long cdNox, int maxLvChr)
	{
		Nox n = new Nox();
		n.noxID = nextNoxID++;
		n.cdNox = cdNox;
		n.maxLvChr = maxLvChr > 0 ? maxLvChr : 10;
		noxes.add(n);
		noxLog.add(cdNox);
		return n;
	}

	public Nox FindNox(long noxID)
	{
		for (Nox n : noxes) if (n.noxID == noxID) return n;
		return null;
	}

	/** Puts a mail in this player's mailbox, dated now (msgDate yyyyMMdd) with the next msgID of this mailbox. */
	public Mail AddMail(Mail m, long now)
	{
		long id = 0;
		for (Mail o : mails) id = Math.max(id, o.msgID);
		m.msgID = id + 1;
		m.msgDate = Integer.parseInt(java.time.format.DateTimeFormatter.BASIC_ISO_DATE
				.format(java.time.Instant.ofEpochMilli(now).atZone(StorageHandlers.ZONE).toLocalDate()));
		mails.add(m);
		return m;
	}

	// ---------------------------------------------------------------- derived values

	public int MaxAp() { return AP_BASE + (lv - 1) + statAp; }
	public int MaxNox() { return NOX_BASE + 2 * statNox; }
	public int MaxPartyCost() { return PARTY_COST_BASE + 2 * (lv - 1); }
	public int ExpNext() { return 100 * lv; }
	/** Stat points: STAT_POINTS_PER_LV per level gained plus statPoint (points given otherwise), less those spent. */
	public int StatPoint() { return statPoint + LabHandlers.STAT_POINTS_PER_LV * (lv - 1) - (statAp + statNox + statAtk + statHp); }
	/** The Leviathan's ATK and HP: its nox at the player's level, the stat points put in, and levAtk/levHp given otherwise. */
	public int LevAtk() { return Battle.Stat(Battle.LEV_NOX, lv)[0] + LabHandlers.ATK_PER_POINT * statAtk + levAtk; }
	public int LevHp() { return Battle.Stat(Battle.LEV_NOX, lv)[1] + LabHandlers.HP_PER_POINT * statHp + levHp; }

	/** AP restores one point every AP_RESTORE_MS up to MaxAp; the clock only runs while AP is below the max. */
	public int Ap(long now)
	{
		int max = MaxAp();
		if (ap >= max) {
			apStamp = now;
		} else {
			long steps = (now - apStamp) / AP_RESTORE_MS;
			if (steps > 0) {
				ap = (int) Math.min(max, ap + steps);
				apStamp = ap >= max ? now : apStamp + steps * AP_RESTORE_MS;
			}
		}
		return ap;
	}

	/** Milliseconds until the next AP point, 0 when AP is full. */
	public int RemainMsApRestore(long now)
	{
		if (Ap(now) >= MaxAp()) return 0;
		return (int) (AP_RESTORE_MS - (now - apStamp));
	}

	/** Takes AP if there is enough; false (and nothing taken) otherwise. */
	public boolean UseAp(int points, long now)
	{
		int cur = Ap(now);
		if (cur < points) return false;
		if (cur >= MaxAp()) apStamp = now;
		ap = cur - points;
		return true;
	}

	/** Sets AP as is (a full restore, or an item that goes past the max); the restore clock starts anew. */
	public void SetAp(int points, long now)
	{
		Ap(now);
		ap = points;
		apStamp = now;
	}

	// ---------------------------------------------------------------- answer sections

	/** Every common section the town pages read from any answer. */
	public void WriteCommon(XmlOut x, long now)
	{
		WriteUserData(x, now);
		WritePartyList(x);
		WriteNoxList(x);
		WriteFriendInfo(x);
		WriteNoxStorageCount(x);
		WriteUserSys(x);
	}

	public void WriteUserData(XmlOut x, long now)
	{
		x.Open("userData", "cd_cake_lev", cdCakeLev, "lv", lv, "lv_max", lvMax, "exp", exp, "exp_next", ExpNext(),
				"basetown", basetown, "point_money", money, "point_cash", cash, "count_nox", noxes.size(),
				"point_ap", Ap(now), "remainMSec_ap_restore", RemainMsApRestore(now), "max_party_cost", MaxPartyCost(),
				"stat_ap", statAp, "stat_nox", statNox, "stat_atk", statAtk, "stat_hp", statHp, "stat_point", StatPoint(),
				"max_ap", MaxAp(), "max_nox", MaxNox(), "lev_atk", LevAtk(), "lev_hp", LevHp());
		x.Text("nickname", nickname);
		x.Close();
	}

	public void WriteNoxList(XmlOut x)
	{
		x.Open("noxList");
		for (Nox n : noxes)
			x.El("nox", "cd_nox", n.cdNox, "noxID", n.noxID, "lv", n.lv, "exp", n.exp, "expNext", n.ExpNext(),
					"intimacy", n.intimacy, "max_lv_chr", n.maxLvChr);
		x.Close();
	}

	public void WritePartyList(XmlOut x)
	{
		x.Open("partyList");
		for (Party p : parties.values())
			for (Map.Entry<Integer, Long> e : p.noxAt.entrySet())
				x.El("party", "partyID", p.partyID, "position", e.getKey(), "noxID", e.getValue());
		x.Close();
	}

	public void WriteFriendInfo(XmlOut x)
	{
		x.El("friend_info", "count_friend", friends.size(), "count_friend_max", FRIEND_MAX);
	}

	public void WriteNoxStorageCount(XmlOut x)
	{
		x.El("nox_storage_count", "nox_in_storage", storage.size(), "nox_storage_max", storageMax);
	}

	public void WriteUserSys(XmlOut x)
	{
		x.El("user_sys", "flag_main_quest", flagMainQuest);
	}
}
