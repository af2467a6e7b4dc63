// Part of the stand-in game server (see GameServer): one player's quest in progress on its board map
// (QuestHandlers moves it; BattleHandlers and RaidHandlers settle its encounters). Kept in Player.questPlay while
// Player.questInProgress names the quest.
package standin.server.game;

import java.util.LinkedHashSet;
import java.util.Set;

import org.w3c.dom.Element;

import standin.server.GameData;

public class QuestPlay
{
	public final long cdQuest;
	public final long startMs;
	/** The space the player's marker stands on. */
	public int space;
	/** Spaces whose one-time effect is used up: reward taken, monsters beaten, raid found, talk played. */
	public final Set<Integer> cleared = new LinkedHashSet<Integer>();
	/** The monster set met and not yet beaten (0 = none), and the space where it was met. */
	public long encounterMset;
	public int encounterSpace;
	/** The raid met on the board and not yet started or passed. */
	public Raid encounterRaid;
	/** The quest's opening talk has been sent. */
	public boolean introShown;
	/** The end space's guard is beaten: the next map answer clears the quest. */
	public boolean endReached;
	/** Flags set by the quest's talk scripts (LTQuestApp_script_battle / _script_flag). */
	public final Set<Long> flags = new LinkedHashSet<Long>();
	/** The number the last roulette move rolled. */
	public int lastDice;

	public QuestPlay(Element quest, long now)
	{
		cdQuest = GameData.Id(quest, "cd_quest");
		startMs = now;
		Element start = QuestData.StartSpace(QuestData.MapOfQuest(quest));
		space = start == null ? 1 : GameData.Int(start, "no");
	}

	public Element Quest() { return QuestData.Quest(cdQuest); }
	public Element Map() { return QuestData.MapOfQuest(Quest()); }

	/** Minutes the quest may last (0 = no limit) and what is left of them. */
	public int ExpireMin() { return GameData.Int(Quest(), "limitMin"); }

	public long RemainMsExpire(long now)
	{
		int min = ExpireMin();
		return min <= 0 ? 0 : Math.max(0, startMs + min * 60000L - now);
	}
}
