// Part of the stand-in game server (see GameServer): one battle, the player's quest party and Leviathan against a
// monster set (a quest encounter or a raid), played turn by turn from the client's commands (BattleHandlers).
// Rules, from the game data (gamedata.xml: nox stats and skill_learn, skills, buffs with their server-only
// attributes) and the client's battle scene (LTBattleMain):
// - Each side's commanding unit is one dealer (positions 1, 11, 21, 31, in turn) or, once all its dealers are down,
//   its leader (position 51). A dealer's ATK and max HP are its nox's plus its supports' (LTNox.lv formula).
// - In a turn the player may use up to MAX_SK_USE skills of the commanding line (or of the Leviathan) and
//   MAX_AS_USE assist skills, each unit once a turn; an attack or a skip ends the player's part, then the enemy's
//   commanding unit acts, buffs tick and the next turn begins.
// - Damage = ATK x percent / 100 (a normal attack is 100%, or the line's passive_a skill power), less the target's
//   shield buff and its line's passive_d skill buff (op_value %). A skill's power, heal, area and cd_buff /
//   buff_count say what it does; buffs: stun (no attack or skill), hold (no attack), silence (no skill), no_as
//   (no assist), dot (loses op_value % of max HP a turn), icon atk_up (+op_value % ATK), shield (-op_value %
//   damage taken), regen (heals op_value % a turn).
// - The enemy's commanding unit attacks the player's weakest front unit, or every third turn uses a skill.
// - A raid battle lasts the raid's raid_turns; the raid's enemy HP and each player's damage stay in the Raid.
// Each command answers with the battle events (bevt) the client plays.
package standin.server.game;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

import standin.server.GameData;

public class Battle
{
	public static final int MAX_SK_USE = 2, MAX_AS_USE = 1;
	public static final long LEV_NOX = 900000001L;
	public static final int POS_LEV = 51;
	public static final int RUNNING = 0, WIN = 1, LOSE = 2, TIMEOUT = 3;

	public static class Buff
	{
		public int type, value, count;
	}

	/** A member of a side: dealer, support, assist or leader. */
	public static class Unit
	{
		public boolean user;
		public int pos;
		public long cdNox;
		public int lv;
		public boolean skUse;
	}

	/** A unit that is hit and commands: a dealer (with its supports) or the leader. */
	public static class Front extends Unit
	{
		public int hp, hpMax;
		/** Its own ATK plus its supports'. */
		public int atk;
		/** A fixed ATK bonus (a monster's m_add_atk). */
		public int addAtk;
		/** The ATK bonus the client shows (addAtk plus buffs). */
		public int atkAdd;
		public final List<Buff> buffs = new ArrayList<Buff>();
		public final Unit[] supports = new Unit[4];

		public boolean Alive() { return hp > 0; }
		public int AtkTotal() { return atk + atkAdd; }
	}

	public static class Side
	{
		public final boolean user;
		public Front lev;
		public final Front[] dealers = new Front[4];
		public final Unit[] assists = new Unit[6];
		/** The commanding position. */
		public int next;
		/** The leader's skills on cooldown: code to turns left. */
		public final Map<Long, Integer> levCool = new LinkedHashMap<Long, Integer>();

		Side(boolean user) { this.user = user; }

		public Front FrontAt(int pos)
		{
			if (pos == POS_LEV) return lev;
			if (pos % 10 == 1 && pos / 10 < 4 && pos > 0) return dealers[pos / 10];
			return null;
		}

		public Unit UnitAt(int pos)
		{
			Front f = FrontAt(pos);
			if (f != null) return f;
			if (pos / 10 == 4 && pos % 10 >= 1 && pos % 10 <= 6) return assists[pos % 10 - 1];
			if (pos > 0 && pos / 10 < 4 && pos % 10 >= 2 && pos % 10 <= 5) {
				Front d = dealers[pos / 10];
				return d == null ? null : d.supports[pos % 10 - 2];
			}
			return null;
		}

		public Front Commander() { return FrontAt(next); }

		public boolean LevMode()
		{
			for (Front d : dealers) if (d != null && d.Alive()) return false;
			return true;
		}

		public boolean Defeated() { return LevMode() && (lev == null || !lev.Alive()); }

		/** The alive front units: the alive dealers, or the leader once they are down. */
		public List<Front> AliveFronts()
		{
			List<Front> list = new ArrayList<Front>();
			for (Front d : dealers) if (d != null && d.Alive()) list.add(d);
			if (list.isEmpty() && lev != null && lev.Alive()) list.add(lev);
			return list;
		}

		/** The alive front unit with the least HP (or HP share when byShare), or null. */
		public Front Weakest(boolean byShare)
		{
			Front best = null;
			for (Front f : AliveFronts())
				if (best == null || (byShare ? (long) f.hp * best.hpMax < (long) best.hp * f.hpMax : f.hp < best.hp)) best = f;
			return best;
		}

		/** The next alive dealer after the commanding one, in line order, else the leader. */
		void NextCommander()
		{
			int cur = next == POS_LEV || next <= 0 ? -1 : next / 10;
			for (int i = 1; i <= 4; i++) {
				int line = ((cur + i) % 4 + 4) % 4;
				if (dealers[line] != null && dealers[line].Alive()) {
					next = line * 10 + 1;
					return;
				}
			}
			next = POS_LEV;
		}
	}

	private static final SecureRandom random = new SecureRandom();

	public final Side u = new Side(true), e = new Side(false);
	public final boolean isRaid, fromQuest;
	public final long cdMonsterSet;
	public final Raid raid;
	public final long levCdCake;
	public final String cka, ghcd;
	public final int ckb, cke;
	public int turn = 1, cntSk, cntAs;
	public int result = RUNNING;
	/** Damage the player's side dealt to the enemy in this battle. */
	public long damageDealt;
	private final long uID;
	private XmlOut ev;

	/** A battle against the monster set met on the quest board. */
	public static Battle ForQuest(Player p, Element mset)
	{
		return new Battle(p, mset, null, true);
	}

	/** A raid battle: the raid's enemies with the HP they have left. */
	public static Battle ForRaid(Player p, Raid r, boolean fromQuest)
	{
		return new Battle(p, r.MonsterSet(), r, fromQuest);
	}

	private Battle(Player p, Element mset, Raid raid, boolean fromQuest)
	{
		uID = p.uID;
		this.raid = raid;
		this.isRaid = raid != null;
		this.fromQuest = fromQuest;
		cdMonsterSet = GameData.Id(mset, "cd_monster_set");
		Element lev = QuestData.Child(mset, "lev");
		levCdCake = lev == null ? 0 : GameData.Id(lev, "cd_cake");
		byte[] key = new byte[24];
		random.nextBytes(key);
		cka = Gix.util.Hex.ConvertToString(key);
		ckb = 1000 + random.nextInt(9000);
		cke = 1000 + random.nextInt(9000);
		byte[] g = new byte[8];
		random.nextBytes(g);
		ghcd = Gix.util.Hex.ConvertToString(g);
		BuildUser(p);
		BuildEnemy(e, mset);
		if (raid != null)
			for (int line = 0; line < 4; line++)
				if (e.dealers[line] != null) {
					e.dealers[line].hp = raid.eHp[line];
					e.dealers[line].hpMax = raid.eHpMax[line];
				}
		u.NextCommander();
		e.NextCommander();
	}

	// ---------------------------------------------------------------- building the sides

	/** ATK and HP of a nox at a level, as LTNox.lv computes them. */
	public static int[] Stat(long cdNox, int lv)
	{
		Element row = GameData.Find("table_nox", "nox", "cd_nox", cdNox);
		if (row == null) return new int[] { 0, 0 };
		float atkA = Float(row, "atk_a"), atkB = Float(row, "atk_b"), atkC = Float(row, "atk_c");
		float hpA = Float(row, "hp_a"), hpB = Float(row, "hp_b"), hpC = Float(row, "hp_c");
		return new int[] { (int) (atkA * (lv * lv) + atkB * (lv) + atkC), (int) (hpA * (lv * lv) + hpB * (lv) + hpC) };
	}

	private static float Float(Element e, String attr)
	{
		try {
			return Float.parseFloat(e.getAttribute(attr).trim());
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	private static Unit NewUnit(Side s, int pos, long cdNox, int lv)
	{
		Unit n = new Unit();
		n.user = s.user;
		n.pos = pos;
		n.cdNox = cdNox;
		n.lv = lv;
		return n;
	}

	/** Places a nox at a party position: dealer, support (of an existing dealer) or assist. */
	private static void Place(Side s, int pos, long cdNox, int lv)
	{
		if (pos / 10 == 4) {
			if (pos % 10 >= 1 && pos % 10 <= 6) s.assists[pos % 10 - 1] = NewUnit(s, pos, cdNox, lv);
		} else if (pos % 10 == 1 && pos / 10 < 4) {
			Front f = new Front();
			f.user = s.user;
			f.pos = pos;
			f.cdNox = cdNox;
			f.lv = lv;
			s.dealers[pos / 10] = f;
		}
	}

	private static void PlaceSupport(Side s, int pos, long cdNox, int lv)
	{
		if (pos / 10 < 4 && pos % 10 >= 2 && pos % 10 <= 5 && s.dealers[pos / 10] != null)
			s.dealers[pos / 10].supports[pos % 10 - 2] = NewUnit(s, pos, cdNox, lv);
	}

	/** A dealer's ATK and HP: its own and its supports', plus the monster's extra HP. */
	private static void Finish(Front d, int addHp)
	{
		int[] st = Stat(d.cdNox, d.lv);
		d.atk = st[0];
		d.hpMax = st[1] + addHp;
		for (Unit sp : d.supports)
			if (sp != null) {
				int[] ss = Stat(sp.cdNox, sp.lv);
				d.atk += ss[0];
				d.hpMax += ss[1];
			}
		d.hp = d.hpMax;
		d.atkAdd = d.addAtk;
	}

	private void BuildUser(Player p)
	{
		Player.Party party = p.parties.get(p.partyIDQuest);
		if (party != null) {
			for (int pass = 0; pass < 2; pass++)
				for (Map.Entry<Integer, Long> en : party.noxAt.entrySet()) {
					Player.Nox n = p.FindNox(en.getValue());
					if (n == null) continue;
					int pos = en.getKey();
					boolean support = pos / 10 < 4 && pos % 10 >= 2;
					if (pass == 0 && !support) Place(u, pos, n.cdNox, n.lv);
					if (pass == 1 && support) PlaceSupport(u, pos, n.cdNox, n.lv);
				}
			for (Front d : u.dealers) if (d != null) Finish(d, 0);
		}
		Front lev = new Front();
		lev.user = true;
		lev.pos = POS_LEV;
		lev.cdNox = LEV_NOX;
		lev.lv = p.lv;
		lev.atk = p.LevAtk();
		lev.hpMax = lev.hp = p.LevHp();
		u.lev = lev;
	}

	private static void BuildEnemy(Side s, Element mset)
	{
		List<Element> monsters = QuestData.Children(mset, "monster");
		for (int pass = 0; pass < 2; pass++)
			for (Element m : monsters) {
				int pos = GameData.Int(m, "pos");
				boolean support = pos / 10 < 4 && pos % 10 >= 2;
				if (pass == 0 && !support) Place(s, pos, GameData.Id(m, "cd_nox"), GameData.Int(m, "lv"));
				if (pass == 1 && support) PlaceSupport(s, pos, GameData.Id(m, "cd_nox"), GameData.Int(m, "lv"));
			}
		for (Element m : monsters) {
			int pos = GameData.Int(m, "pos");
			Front d = s.FrontAt(pos);
			if (d == null || pos == POS_LEV) continue;
			d.addAtk = GameData.Int(m, "m_add_atk");
			Finish(d, GameData.Int(m, "m_add_hp"));
		}
		Element lev = QuestData.Child(mset, "lev");
		if (lev != null && GameData.Int(lev, "lv") > 0) {
			Front f = new Front();
			f.pos = POS_LEV;
			f.lv = GameData.Int(lev, "lv");
			f.atk = GameData.Int(lev, "atk");
			f.hpMax = f.hp = GameData.Int(lev, "hp");
			s.lev = f;
		}
	}

	/** A raid dealer's full HP (the dealer at pos of the monster set, with its supports). */
	public static int DealerHp(Element mset, int pos)
	{
		Side s = new Side(false);
		BuildEnemy(s, mset);
		Front d = s.FrontAt(pos);
		return d == null ? 0 : d.hpMax;
	}

	// ---------------------------------------------------------------- game data

	/** The unit's learned skills of a type ("active", "passive_a", ...). */
	static List<Element> Skills(Unit n, String type)
	{
		List<Element> list = new ArrayList<Element>();
		Element row = n == null ? null : GameData.Find("table_nox", "nox", "cd_nox", n.cdNox);
		for (Element learn : QuestData.Children(row, "skill_learn")) {
			if (GameData.Int(learn, "lv") > n.lv) continue;
			Element sk = GameData.Find("table_skill", "skill", "cd_skill", GameData.Id(learn, "cd_skill"));
			if (sk != null && sk.getAttribute("type").equals(type)) list.add(sk);
		}
		return list;
	}

	static Element BuffRow(long cdBuff)
	{
		return GameData.Find("table_buff", "buff", "cd_buff", cdBuff);
	}

	static boolean IsDebuff(Element b)
	{
		return b != null && (GameData.Int(b, "stun") > 0 || GameData.Int(b, "dot") > 0 || GameData.Int(b, "silence") > 0
				|| GameData.Int(b, "hold") > 0 || GameData.Int(b, "no_as") > 0);
	}

	private static boolean Has(Front f, String flag)
	{
		if (f == null) return false;
		for (Buff b : f.buffs) {
			Element row = BuffRow(b.type);
			if (row != null && GameData.Int(row, flag) > 0) return true;
		}
		return false;
	}

	/** The sum of op_value of the front's buffs whose icon is the given one. */
	private static int BuffSum(Front f, String icon)
	{
		int sum = 0;
		for (Buff b : f.buffs) {
			Element row = BuffRow(b.type);
			if (row != null && row.getAttribute("icon").equals(icon)) sum += b.value;
		}
		return sum;
	}

	static boolean CanAttack(Front f) { return f != null && f.Alive() && !Has(f, "stun") && !Has(f, "hold"); }
	static boolean CanSkill(Front f) { return f != null && f.Alive() && !Has(f, "stun") && !Has(f, "silence"); }
	static boolean CanAssist(Front f) { return f != null && f.Alive() && !Has(f, "no_as"); }

	/** The front unit a member belongs to: itself, or the dealer of its line; null for an assist. */
	private static Front LineOf(Side s, Unit n)
	{
		if (n instanceof Front) return (Front) n;
		if (n.pos / 10 < 4) return s.dealers[n.pos / 10];
		return null;
	}

	private static int AtkOf(Side s, Unit by)
	{
		Front f = LineOf(s, by);
		return f != null ? f.AtkTotal() : Stat(by.cdNox, by.lv)[0];
	}

	/** The line's units: the front unit and its supports. */
	private static List<Unit> LineUnits(Front f)
	{
		List<Unit> list = new ArrayList<Unit>();
		list.add(f);
		for (Unit sp : f.supports) if (sp != null) list.add(sp);
		return list;
	}

	/** Damage from ATK x percent, less the target's shield and its line's passive_d buff. */
	private static int Reduce(Front t, long dmg)
	{
		int cut = BuffSum(t, "shield");
		for (Unit n : LineUnits(t))
			for (Element sk : Skills(n, "passive_d")) {
				Element b = BuffRow(GameData.Id(sk, "cd_buff"));
				if (b != null) cut += GameData.Int(b, "op_value");
			}
		dmg = dmg * Math.max(0, 100 - cut) / 100;
		return (int) Math.max(1, dmg);
	}

	/** A normal attack's percent: 100, or the best passive_a power of the attacker's line. */
	private static int AttackPercent(Front f)
	{
		int pct = 100;
		for (Unit n : LineUnits(f))
			for (Element sk : Skills(n, "passive_a")) pct = Math.max(pct, GameData.Int(sk, "power"));
		return pct;
	}

	// ---------------------------------------------------------------- events

	private XmlOut Ev(int type, Object... attrs)
	{
		Object[] a = new Object[attrs.length + 2];
		a[0] = "type";
		a[1] = type;
		System.arraycopy(attrs, 0, a, 2, attrs.length);
		return ev.El("bevt", a);
	}

	private void Begin()
	{
		ev = new XmlOut().Open("battle_events");
	}

	/** The answer to the last command: its battle events. */
	public String Answer()
	{
		XmlOut x = XmlOut.Root();
		if (ev != null) x.Raw(ev.toString());
		return x.toString();
	}

	private Side Own(Unit n) { return n.user ? u : e; }
	private Side Foe(Unit n) { return n.user ? e : u; }

	private void Damage(Unit by, Front t, int dmg)
	{
		int before = t.hp;
		t.hp = Math.max(0, t.hp - dmg);
		Ev(102, "is_user", t.user, "pos", t.pos, "damage", dmg, "hp", t.hp);
		Ev(201, "is_user", t.user, "pos", t.pos, "hp", t.hp, "hp_max", t.hpMax);
		if (!t.user && (by == null || by.user)) {
			damageDealt += before - t.hp;
			if (raid != null) raid.LogOf(uID).totalDamage += before - t.hp;
		}
		if (raid != null && !t.user && t.pos != POS_LEV) raid.eHp[t.pos / 10] = t.hp;
	}

	private void Heal(Front t, int heal)
	{
		t.hp = Math.min(t.hpMax, t.hp + heal);
		Ev(103, "is_user", t.user, "pos", t.pos, "heal", heal, "hp", t.hp);
		Ev(201, "is_user", t.user, "pos", t.pos, "hp", t.hp, "hp_max", t.hpMax);
		if (raid != null && !t.user && t.pos != POS_LEV) raid.eHp[t.pos / 10] = t.hp;
	}

	/** Sends the front's buffs (eight slots, as the client keeps them) and its ATK bonus when it changed. */
	private void BuffsChanged(Front f)
	{
		StringBuilder t = new StringBuilder(), v = new StringBuilder(), c = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			Buff b = i < f.buffs.size() ? f.buffs.get(i) : null;
			String sep = i == 0 ? "" : ":";
			t.append(sep).append(b == null ? 0 : b.type);
			v.append(sep).append(b == null ? 0 : b.value);
			c.append(sep).append(b == null ? 0 : b.count);
		}
		Ev(401, "is_user", f.user, "pos", f.pos, "bf_t", t, "bf_v", v, "bf_c", c);
		int atkAdd = f.addAtk + f.atk * BuffSum(f, "atk_up") / 100;
		if (atkAdd != f.atkAdd) {
			f.atkAdd = atkAdd;
			Ev(502, "is_user", f.user, "pos", f.pos, "atk_add", atkAdd);
		}
	}

	private void AddBuff(Front f, long cdBuff, int count)
	{
		Element row = BuffRow(cdBuff);
		if (row == null || !f.Alive()) return;
		Buff b = null;
		for (Buff x : f.buffs) if (x.type == cdBuff) b = x;
		if (b == null) {
			if (f.buffs.size() >= 4) f.buffs.remove(0);
			f.buffs.add(b = new Buff());
			b.type = (int) cdBuff;
		}
		b.value = GameData.Int(row, "op_value");
		b.count = count > 0 ? count : Math.max(1, GameData.Int(row, "op_count"));
		long mc = GameData.Id(row, "cd_script_mc");
		if (mc > 0) Ev(1001, "cd_script_mc", mc, "delay", 20, "pos", f.pos, "is_user", f.user, "to_bg", 0);
		BuffsChanged(f);
	}

	// ---------------------------------------------------------------- actions

	/** The unit's normal attack on a front unit. */
	private void DoAttack(Front by, Front t)
	{
		Ev(101, "atk_is_user", by.user, "pos_atk", by.pos, "def_is_user", t.user, "pos_def", t.pos);
		Damage(by, t, Reduce(t, (long) by.AtkTotal() * AttackPercent(by) / 100));
	}

	/** A skill's effect: damage and debuffs on the foe's target (or all), heals and buffs on the ally's (or all). */
	private void DoSkill(Unit by, Element sk, int targetFoe, int targetAlly)
	{
		Side own = Own(by), foe = Foe(by);
		int power = GameData.Int(sk, "power"), heal = GameData.Int(sk, "heal");
		boolean all = sk.getAttribute("area").equals("all");
		long cdBuff = GameData.Id(sk, "cd_buff");
		Element buff = BuffRow(cdBuff);
		boolean debuff = IsDebuff(buff);
		Ev(203, "is_user", by.user, "pos", by.pos, "cd_skill", GameData.Id(sk, "cd_skill"), "snd", "");
		if (power > 0 || debuff) {
			List<Front> targets = Targets(foe, targetFoe, all, null);
			int atk = AtkOf(own, by);
			for (Front t : targets) {
				if (power > 0) Damage(by, t, Reduce(t, (long) atk * power / 100));
				if (debuff) AddBuff(t, cdBuff, GameData.Int(sk, "buff_count"));
			}
		}
		if (heal > 0 || (buff != null && !debuff)) {
			List<Front> targets = Targets(own, targetAlly, all, LineOf(own, by));
			for (Front t : targets) {
				if (heal > 0) Heal(t, Math.max(1, t.hpMax * heal / 100));
				if (buff != null && !debuff) AddBuff(t, cdBuff, GameData.Int(sk, "buff_count"));
			}
		}
	}

	/** All alive front units of the side, or the one at pos when alive, else self (when given) or the weakest. */
	private static List<Front> Targets(Side s, int pos, boolean all, Front self)
	{
		if (all) return s.AliveFronts();
		List<Front> list = new ArrayList<Front>();
		Front t = s.FrontAt(pos);
		if (t == null || !t.Alive()) t = self != null && self.Alive() ? self : s.Weakest(false);
		if (t != null) list.add(t);
		return list;
	}

	/** Ends the battle if a side is down; true when it is over. */
	private boolean CheckEnd(Player p)
	{
		if (result != RUNNING) return true;
		if (e.Defeated()) Finish(p, WIN);
		else if (u.Defeated()) Finish(p, LOSE);
		return result != RUNNING;
	}

	/** The enemy's commanding unit acts: a skill every third turn when it can, else an attack on the weakest. */
	private void EnemyAct()
	{
		Front c = e.Commander();
		if (c == null || !c.Alive() || u.AliveFronts().isEmpty()) return;
		if (turn % 3 == 0 && CanSkill(c)) {
			for (Unit n : LineUnits(c)) {
				List<Element> sks = Skills(n, "active");
				if (sks.isEmpty()) continue;
				Front foe = u.Weakest(false), ally = e.Weakest(true);
				DoSkill(n, sks.get(0), foe == null ? 0 : foe.pos, ally == null ? 0 : ally.pos);
				return;
			}
		}
		Front t = u.Weakest(false);
		if (CanAttack(c) && t != null) DoAttack(c, t);
	}

	/** Buffs tick, then the next turn begins (or a raid battle's time is up). */
	private void EndTurn(Player p)
	{
		for (Side s : new Side[] { u, e })
			for (Front f : AllFronts(s)) {
				if (f.buffs.isEmpty() || !f.Alive()) continue;
				int dot = 0, regen = 0;
				for (Buff b : f.buffs) {
					Element row = BuffRow(b.type);
					if (row == null) continue;
					if (GameData.Int(row, "dot") > 0) dot += b.value;
					if (row.getAttribute("icon").equals("regen")) regen += b.value;
				}
				if (dot > 0) Damage(null, f, Math.max(1, f.hpMax * dot / 100));
				if (regen > 0 && f.Alive()) Heal(f, Math.max(1, f.hpMax * regen / 100));
				for (Buff b : f.buffs) b.count--;
				f.buffs.removeIf(b -> b.count <= 0);
				BuffsChanged(f);
			}
		if (CheckEnd(p)) return;
		if (raid != null && turn >= raid.Turns()) {
			Finish(p, TIMEOUT);
			return;
		}
		turn++;
		cntSk = cntAs = 0;
		for (Side s : new Side[] { u, e }) {
			s.levCool.replaceAll((k, v) -> v - 1);
			s.levCool.values().removeIf(v -> v <= 0);
			s.NextCommander();
		}
		Ev(1, "turn", turn, "e_next_command", e.next, "u_next_command", u.next, "e_lev_mode", e.LevMode(), "u_lev_mode", u.LevMode());
		for (Side s : new Side[] { u, e })
			for (Unit n : AllUnits(s))
				if (n.skUse) {
					n.skUse = false;
					Ev(202, "is_user", n.user, "pos", n.pos, "is_skill_use", 0);
				}
		Ev(301, "cnt_sk_use", 0, "max_sk_use", MAX_SK_USE);
		Ev(302, "cnt_as_use", 0, "max_as_use", MAX_AS_USE);
	}

	private static List<Front> AllFronts(Side s)
	{
		List<Front> list = new ArrayList<Front>();
		for (Front d : s.dealers) if (d != null) list.add(d);
		if (s.lev != null) list.add(s.lev);
		return list;
	}

	private static List<Unit> AllUnits(Side s)
	{
		List<Unit> list = new ArrayList<Unit>();
		for (Front d : AllFronts(s)) list.addAll(LineUnits(d));
		for (Unit a : s.assists) if (a != null) list.add(a);
		return list;
	}

	// ---------------------------------------------------------------- commands (LTBattle_attack, _skill, _skip, _auto_command)

	/** The commanding unit attacks the front unit at target (on the enemy's side when targetIsE); then the enemy acts. */
	public void Attack(Player p, int target, boolean targetIsE)
	{
		Begin();
		if (result != RUNNING) return;
		Front c = u.Commander();
		Front t = (targetIsE ? e : u).FrontAt(target);
		if (!CanAttack(c) || t == null || !t.Alive() || t == c) return;
		DoAttack(c, t);
		if (CheckEnd(p)) return;
		EnemyAct();
		if (CheckEnd(p)) return;
		EndTurn(p);
	}

	/** A skill of the unit at posUsed; false (nothing done) when the rules do not allow it. The turn goes on. */
	public boolean Skill(Player p, long cdSkill, int posUsed, int targetE, int targetU)
	{
		Begin();
		return UseSkill(p, cdSkill, posUsed, targetE, targetU);
	}

	private boolean UseSkill(Player p, long cdSkill, int posUsed, int targetE, int targetU)
	{
		if (result != RUNNING) return false;
		Unit by = u.UnitAt(posUsed);
		Front c = u.Commander();
		if (by == null || by.skUse || c == null) return false;
		boolean assist = posUsed / 10 == 4;
		if (assist ? cntAs >= MAX_AS_USE || !CanAssist(c) : cntSk >= MAX_SK_USE || !CanSkill(c) || LineOf(u, by) != c) return false;
		if (by == u.lev && u.levCool.containsKey(cdSkill)) return false;
		Element sk = null;
		for (Element s : Skills(by, "active")) if (GameData.Id(s, "cd_skill") == cdSkill) sk = s;
		if (sk == null) return false;
		DoSkill(by, sk, targetE, targetU);
		by.skUse = true;
		Ev(202, "is_user", 1, "pos", by.pos, "is_skill_use", 1);
		if (by == u.lev) u.levCool.put(cdSkill, GameData.Int(sk, "cool"));
		if (assist) Ev(302, "cnt_as_use", ++cntAs, "max_as_use", MAX_AS_USE);
		else Ev(301, "cnt_sk_use", ++cntSk, "max_sk_use", MAX_SK_USE);
		CheckEnd(p);
		return true;
	}

	/** The player does nothing this turn: the enemy acts and the turn ends. */
	public void Skip(Player p)
	{
		Begin();
		if (result != RUNNING) return;
		EnemyAct();
		if (CheckEnd(p)) return;
		EndTurn(p);
	}

	/** The server plays the player's turn: a skill of the commanding line (unless noSkill), then an attack on the
	 *  enemy dealer of lastAttackLine (1-4) when alive, else on the weakest enemy; a skip when it cannot attack. */
	public void Auto(Player p, boolean noSkill, int lastAttackLine)
	{
		Begin();
		if (result != RUNNING) return;
		Front c = u.Commander();
		if (!noSkill && c != null)
			for (Unit n : LineUnits(c)) {
				if (n.skUse) continue;
				List<Element> sks = Skills(n, "active");
				if (n == u.lev) sks.removeIf(s -> u.levCool.containsKey(GameData.Id(s, "cd_skill")));
				if (sks.isEmpty()) continue;
				Front foe = e.Weakest(false), ally = u.Weakest(true);
				if (UseSkill(p, GameData.Id(sks.get(0), "cd_skill"), n.pos, foe == null ? 0 : foe.pos, ally == null ? 0 : ally.pos)) break;
			}
		if (result != RUNNING) return;
		Front t = lastAttackLine >= 1 && lastAttackLine <= 4 ? e.dealers[lastAttackLine - 1] : null;
		if (t == null || !t.Alive()) t = e.Weakest(false);
		if (CanAttack(c) && t != null) {
			DoAttack(c, t);
			if (CheckEnd(p)) return;
		}
		EnemyAct();
		if (CheckEnd(p)) return;
		EndTurn(p);
	}

	// ---------------------------------------------------------------- the end

	private void Finish(Player p, int how)
	{
		result = how;
		if (how == WIN) Ev(2001);
		if (how == LOSE) Ev(2002);
		if (raid != null && e.Defeated()) raid.ended = true;
		if (how == WIN || raid != null) {
			ev.Open("bevt", "type", 2004);
			Reward(p);
			ev.Close();
		}
		Ev(2003);
		if (p.battle == this) p.battle = null;
		QuestPlay q = p.questPlay;
		if (how == WIN && raid == null && q != null && q.encounterMset == cdMonsterSet) {
			q.cleared.add(q.encounterSpace);
			Element sp = QuestData.Space(q.Map(), q.encounterSpace);
			if (sp != null && sp.getAttribute("type").equals("end")) q.endReached = true;
			q.encounterMset = 0;
		}
	}

	/** A won quest battle: money and experience by the enemies' levels, the set's boss nox. A raid battle: money by
	 *  the damage dealt, and the boss nox when it ended the raid. */
	private void Reward(Player p)
	{
		Element mset = QuestData.MonsterSet(cdMonsterSet);
		int money, exp = 0;
		boolean boss;
		if (raid == null) {
			int lvSum = 0, count = 0;
			for (Unit n : AllUnits(e)) {
				lvSum += n.lv;
				count++;
			}
			money = 50 * count + 10 * lvSum;
			exp = 10 * lvSum;
			boss = true;
		} else {
			money = (int) (damageDealt / 10);
			boss = raid.ended && result == WIN;
		}
		p.money += money;
		QuestHandlers.GiveExp(p, exp);
		ev.El("reward_get", "money", money);
		long cdBoss = mset == null ? 0 : GameData.Id(mset, "cd_nox_boss");
		if (boss && cdBoss > 0) {
			ev.Open("reward_noxs");
			QuestHandlers.GiveNox(p, cdBoss, ev);
			ev.Close();
		}
	}

	// ---------------------------------------------------------------- LTBattle_data

	/** battle_data: every unit of both sides as the flat attributes the client's battle classes read. */
	public void WriteData(XmlOut x)
	{
		List<Object> a = new ArrayList<Object>();
		Put(a, "turn", turn, "ghcd", ghcd, "cka", cka, "ckb", ckb, "cke", cke, "cnt_sk_use", cntSk, "cnt_as_use", cntAs,
				"max_sk_use", MAX_SK_USE, "max_as_use", MAX_AS_USE, "e_next_command", e.next, "u_next_command", u.next,
				"e_lev_mode", e.LevMode(), "u_lev_mode", u.LevMode());
		for (Side s : new Side[] { e, u }) {
			String h = s.user ? "u" : "e";
			if (s.lev != null)
				Put(a, h + "_lev_lv", s.lev.lv, h + "_lev_atk", s.lev.atk, h + "_lev_hp", s.lev.hp, h + "_lev_hp_max", s.lev.hpMax);
			for (int l = 0; l < 4; l++) {
				Front d = s.dealers[l];
				if (d == null) continue;
				String k = h + "_" + l;
				Put(a, k + "_cd_nox", d.cdNox, k + "_lv", d.lv, k + "_hp", d.hp, k + "_hp_max", d.hpMax, k + "_atk_add", d.atkAdd,
						k + "_sk_use", d.skUse);
				for (int i = 0; i < d.buffs.size() && i < 4; i++) {
					Buff b = d.buffs.get(i);
					Put(a, k + "_bf" + i + "_type", b.type, k + "_bf" + i + "_value", b.value, k + "_bf" + i + "_count", b.count);
				}
				for (int sp = 0; sp < 4; sp++) {
					Unit n = d.supports[sp];
					if (n != null) Put(a, k + "_sp" + sp + "_cd_nox", n.cdNox, k + "_sp" + sp + "_lv", n.lv, k + "_sp" + sp + "_sk_use", n.skUse);
				}
			}
			for (int i = 0; i < 6; i++) {
				Unit n = s.assists[i];
				if (n != null) Put(a, h + "_as" + i + "_cd_nox", n.cdNox, h + "_as" + i + "_lv", n.lv, h + "_as" + i + "_sk_use", n.skUse);
			}
		}
		x.El("battle_data", a.toArray());
	}

	private static void Put(List<Object> list, Object... pairs)
	{
		for (Object o : pairs) list.add(o);
	}
}
