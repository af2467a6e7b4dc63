// Part of the stand-in game server (see GameServer): entering a raid battle from the Base or
// Menu page's raid list or from a quest's raid encounter. The raid must exist, be open and the player must have the
// monster set's AP; the battle is then made for LTBattle_data (isRaid=1), and from a quest event 24 leads to it.
package standin.server.game;

import java.util.Map;

import org.w3c.dom.Element;

import standin.server.GameData;

public class RaidHandlers
{
	public static final int OK = 1, NO_DATA = 91, ENDED = 92, NO_AP = 93, EXPIRED = 94;

	static void Register()
	{
		GameServer.Register("raid/LTRaid_Battle_Start.ashx", RaidHandlers::BattleStart);
	}

	static String BattleStart(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		boolean fromQuest = "1".equals(params.get("isStartFromQuest"));
		Raid r = Raid.Find(GameServer.ParseInt(params.get("raidDate")), GameServer.ParseLong(params.get("raidID")));
		Element mset = r == null ? null : r.MonsterSet();
		int ap = mset == null ? 0 : Math.max(1, GameData.Int(mset, "ap"));
		int result = mset == null ? NO_DATA : r.ended ? ENDED : r.Expired(now) ? EXPIRED : !p.UseAp(ap, now) ? NO_AP : OK;
		XmlOut x = XmlOut.Root();
		x.El("enter_raid", "result", result, "require_ap", ap);
		if (result == OK) {
			p.battle = Battle.ForRaid(p, r, fromQuest);
			r.LogOf(p.uID).countJoin++;
			QuestPlay q = p.questPlay;
			if (fromQuest && q != null) {
				q.encounterRaid = null;
				x.Raw(new XmlOut().Open("quest_app_events").El("qevt", "type", QuestHandlers.EVT_RAID_ENTER).toString());
			}
		}
		p.WriteUserData(x, now);
		return x.toString();
	}
}
