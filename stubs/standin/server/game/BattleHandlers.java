// Part of the stand-in game server (see GameServer): the battle scene's requests on the player's
// Battle. LTBattle_data hands out both sides and the keys (cka, ckb, cke, ghcd) with which the client protects its
// commands; each command's bq is that protection undone (Gix.util.Hex, Gix.Security.XORCrypto: the protocol's own
// encoding, as LTBattleMain.SendBattleWeb builds it with ProtectedHashTable) and must carry the battle's b_ghcd.
package standin.server.game;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import Gix.Security.XORCrypto;
import Gix.util.Hex;

public class BattleHandlers
{
	static void Register()
	{
		GameServer.Register("battle/LTBattle_data.ashx", BattleHandlers::Data);
		GameServer.Register("battle/LTBattle_attack.ashx", (p, params) -> Command(p, params, "attack"));
		GameServer.Register("battle/LTBattle_skill.ashx", (p, params) -> Command(p, params, "skill"));
		GameServer.Register("battle/LTBattle_skip.ashx", (p, params) -> Command(p, params, "skip"));
		GameServer.Register("battle/LTBattle_auto_command.ashx", (p, params) -> Command(p, params, "auto"));
	}

	/** Both sides of the player's battle; an empty answer (the client offers a retry) when there is none. */
	static String Data(Player p, Map<String, String> params)
	{
		Battle b = p.battle;
		if (b == null) return "";
		long now = GameServer.Now();
		XmlOut x = XmlOut.Root();
		p.WriteUserData(x, now);
		x.El("battle_img", "lev_cd_cake", b.levCdCake, "bg_battle", b.isRaid ? "battle/bg/bg_battle_2.jpg" : "battle/bg/bg_battle_1.jpg",
				"mus_battle", "");
		x.El("user_lev_info", "cd_nox_lev", Battle.LEV_NOX);
		b.WriteData(x);
		return x.toString();
	}

	/** The fields of a command's bq, or null when it is not the battle's (wrong keys or b_ghcd). */
	public static Map<String, String> Decode(Battle b, String bq)
	{
		try {
			XORCrypto crypto = new XORCrypto(Hex.ConvertToArray(b.cka), b.ckb, b.cke);
			String s = new String(crypto.decrypt(Hex.ConvertToArray(bq)), StandardCharsets.UTF_8);
			Map<String, String> fields = new HashMap<String, String>();
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) fields.put(kv.substring(0, i), kv.substring(i + 1));
			}
			return b.ghcd.equals(fields.get("b_ghcd")) ? fields : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String Command(Player p, Map<String, String> params, String what)
	{
		Battle b = p.battle;
		Map<String, String> f = b == null ? null : Decode(b, params.get("bq"));
		if (f == null) return XmlOut.Root().toString();
		switch (what) {
		case "attack":
			b.Attack(p, GameServer.ParseInt(f.get("target")), "1".equals(f.get("target_is_e")));
			break;
		case "skill":
			b.Skill(p, GameServer.ParseInt(f.get("cd_skill")), GameServer.ParseInt(f.get("pos_used")),
					GameServer.ParseInt(f.get("target_e")), GameServer.ParseInt(f.get("target_u")));
			break;
		case "skip":
			b.Skip(p);
			break;
		default:
			b.Auto(p, "1".equals(f.get("is_no_skill")), GameServer.ParseInt(f.get("last_attack_line")));
		}
		return b.Answer();
	}
}
