// Part of the stand-in game server (see GameServer): gives a reward written as the client's LTRewardData (a quest's
// or a system script's reward element: money, scarabs, a town, an item, a character's intimacy and max level, the
// Leviathan's max level, the main-quest flag, fixed and random noxes) and writes what was given as LTRewardResult
// reads it (reward_get, reward_noxs/nox_add, nox_add_result).
package standin.server.game;

import java.util.Random;

import org.w3c.dom.Element;

import standin.server.GameData;

public class Rewards
{
	public static Random random = new Random();

	/** Gives reward r (null gives nothing) to p and writes reward_get, reward_noxs and nox_add_result into x. */
	public static void Give(Player p, Element r, XmlOut x)
	{
		if (r == null) {
			x.El("reward_get");
			return;
		}
		int money = GameData.Int(r, "money"), scarab = GameData.Int(r, "scarab"), scarabGold = GameData.Int(r, "scarab_gold");
		long town = GameData.Id(r, "unlock_cd_town"), item = GameData.Id(r, "item_cd"), chr = GameData.Id(r, "cd_chr");
		int itemCount = GameData.Int(r, "item_count"), intimacy = GameData.Int(r, "chr_intimacy"), chrMaxLv = GameData.Int(r, "chr_max_lv");
		int userMaxLv = GameData.Int(r, "user_max_lv");
		p.money += money;
		p.scarab += scarab;
		p.scarabGold += scarabGold;
		if (town > p.townMax) p.townMax = town;
		if (item > 0 && itemCount > 0) p.items.merge(item, itemCount, Integer::sum);
		if (chr > 0) {
			for (Player.Nox n : p.noxes) {
				Element row = GameData.Find("table_nox", "nox", "cd_nox", n.cdNox);
				if (row == null || GameData.Id(row, "cd_chr") != chr) continue;
				n.intimacy += intimacy;
				n.maxLvChr += chrMaxLv;
			}
		}
		p.lvMax += userMaxLv;
		if (GameData.Id(r, "flag_main") > p.flagMainQuest) p.flagMainQuest = GameData.Id(r, "flag_main");
		x.El("reward_get", "money", money, "scarab", scarab, "scarab_gold", scarabGold, "unlock_cd_town", town, "item_cd", item,
				"item_count", itemCount, "cd_chr", chr, "chr_intimacy", intimacy, "chr_max_lv", chrMaxLv, "user_max_lv", userMaxLv,
				"etc_text", r.getAttribute("etc_text"));

		XmlOut noxes = new XmlOut().Open("reward_noxs");
		for (String cd : Codes(r, "nox_stt_cd")) QuestHandlers.GiveNox(p, Code(cd), noxes);
		String[] rnd = Codes(r, "nox_rnd_cd"), rates = Codes(r, "nox_rnd_rate");
		int total = 0;
		for (int i = 0; i < rnd.length && i < rates.length; i++) total += GameServer.ParseInt(rates[i]);
		int roll = total > 0 ? random.nextInt(total) : -1;
		for (int i = 0; roll >= 0 && i < rnd.length && i < rates.length; i++) {
			roll -= GameServer.ParseInt(rates[i]);
			if (roll < 0) QuestHandlers.GiveNox(p, Code(rnd[i]), noxes);
		}
		String written = noxes.toString();
		x.Raw(written);
		x.El("nox_add_result", "isCannotGetNoxLimit", written.contains("isMax=\"1\""));
	}

	private static String[] Codes(Element r, String attr)
	{
		String s = r.getAttribute(attr).trim();
		return s.isEmpty() ? new String[0] : s.split("\\s+");
	}

	/** A code as ToID64 reads it: "NX3" or "3" give 3. */
	static long Code(String code)
	{
		return GameServer.ParseLong(code.replaceAll("^[^0-9-]+", ""));
	}
}
