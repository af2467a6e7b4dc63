// Part of the stand-in game server (see GameServer): a raid, a strong monster set found by a player on a quest's raid
// space (kept in the finder's Player.raids). Its enemies' HP stays between raid battles until they are all beaten
// (the raid ends) or its time runs out (it expires); each player's damage is logged. Written as the client's LTRaid
// (raid element) and LineRaidDetail (dmg_logs) read it.
package standin.server.game;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import standin.server.GameData;

public class Raid
{
	/** One player's part in the raid. */
	public static class Log
	{
		public final long uID;
		public long totalDamage;
		public int countJoin;

		Log(long uID) { this.uID = uID; }
	}

	private static long nextRaidID = 1;

	public final int raidDate;
	public final long raidID;
	public final long uIDFind;
	public final long cdMonsterSet;
	public final long foundMs, expireMs;
	/** The dealers' codes by line (0 where a line is empty), their HP now and at full. */
	public final long[] cdNox = new long[4];
	public final int[] eHp = new int[4], eHpMax = new int[4];
	public boolean ended;
	public final Map<Long, Log> logs = new LinkedHashMap<Long, Log>();

	/** A new raid of the monster set, found now by the player (added to p.raids). */
	public static Raid Found(Player p, Element mset, long now)
	{
		Raid r = new Raid(p.uID, mset, now);
		p.raids.add(r);
		return r;
	}

	private Raid(long uIDFind, Element mset, long now)
	{
		synchronized (Raid.class) {
			raidID = nextRaidID++;
		}
		raidDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date(now)));
		this.uIDFind = uIDFind;
		cdMonsterSet = GameData.Id(mset, "cd_monster_set");
		foundMs = now;
		int min = GameData.Int(mset, "raid_min");
		expireMs = now + (min > 0 ? min : 60) * 60000L;
		for (Element m : QuestData.Children(mset, "monster")) {
			int pos = GameData.Int(m, "pos");
			if (pos % 10 != 1 || pos / 10 > 3) continue;
			int line = pos / 10;
			cdNox[line] = GameData.Id(m, "cd_nox");
			eHpMax[line] = Battle.DealerHp(mset, pos);
			eHp[line] = eHpMax[line];
		}
	}

	public Element MonsterSet() { return QuestData.MonsterSet(cdMonsterSet); }

	/** Turns one raid battle lasts. */
	public int Turns()
	{
		int t = GameData.Int(MonsterSet(), "raid_turns");
		return t > 0 ? t : 3;
	}

	public boolean Expired(long now) { return !ended && now >= expireMs; }

	public int RemainSec(long now) { return ended ? 0 : (int) Math.max(0, (expireMs - now) / 1000); }

	/** The list the raid belongs in (LTRaid_List's rstat): ON, SUCCESS or FAILD. */
	public String Rstat(long now) { return ended ? "SUCCESS" : Expired(now) ? "FAILD" : "ON"; }

	public Log LogOf(long uID)
	{
		Log l = logs.get(uID);
		if (l == null) logs.put(uID, l = new Log(uID));
		return l;
	}

	/** The raid with this date and id among every player's raids, or null. */
	public static Raid Find(int raidDate, long raidID)
	{
		for (Player p : Accounts.All())
			for (Raid r : p.raids) if (r.raidID == raidID && r.raidDate == raidDate) return r;
		return null;
	}

	/** raid (LTRaid). */
	public void Write(XmlOut x, long now)
	{
		StringBuilder noxs = new StringBuilder();
		for (long cd : cdNox) if (cd > 0) noxs.append(noxs.length() == 0 ? "" : " ").append(cd);
		x.El("raid", "raidDate", raidDate, "raidID", raidID, "uID_find", uIDFind, "cd_noxs", noxs, "isRaidEnd", ended,
				"isExpired", Expired(now), "remainSec", RemainSec(now),
				"dateRegist", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(foundMs)),
				"e_0_hp", eHp[0], "e_1_hp", eHp[1], "e_2_hp", eHp[2], "e_3_hp", eHp[3],
				"e_0_hp_max", eHpMax[0], "e_1_hp_max", eHpMax[1], "e_2_hp_max", eHpMax[2], "e_3_hp_max", eHpMax[3]);
	}

	/** dmg_logs/logs (LineRaidDetail), most damage first. */
	public void WriteDamageLogs(XmlOut x)
	{
		List<Log> list = new java.util.ArrayList<Log>(logs.values());
		list.sort((a, b) -> Long.compare(b.totalDamage, a.totalDamage));
		x.Open("dmg_logs");
		for (Log l : list) {
			Player p = Accounts.Get(l.uID);
			Player.Nox partner = p == null ? null : p.FindNox(p.partnerNoxID);
			long cdNoxDisplay = partner == null ? 0 : partner.cdNox;
			x.El("logs", "uID", l.uID, "cd_nox_display", cdNoxDisplay, "cd_cake_display", 0, "cd_cake_lev", p == null ? 0 : p.cdCakeLev,
					"nickName", p == null ? "" : p.nickname, "totalDamage", l.totalDamage, "count_join", l.countJoin);
		}
		x.Close();
	}
}
