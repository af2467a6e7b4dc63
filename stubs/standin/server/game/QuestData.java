// Part of the stand-in game server (see GameServer): the server's own quest data, stubs/standin/data/server/quests.xml
// (quests, their board maps, monster sets), read once per change of the file, and the writers of its parts as the
// client reads them (quest for LTQuestData, quest_map for LTQuestMapData, monster_set for LTMonsterSet).
package standin.server.game;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import org.w3c.dom.Element;
import org.w3c.dom.Node;

import standin.server.GameData;

public class QuestData
{
	public static File DataFile()
	{
		return new File(GameData.DataDir(), "server/quests.xml");
	}

	private static Element Root()
	{
		return GameData.Load(DataFile());
	}

	/** The direct children of e named name, in file order. */
	public static List<Element> Children(Element e, String name)
	{
		List<Element> list = new ArrayList<Element>();
		if (e == null) return list;
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(name)) list.add((Element) n);
		return list;
	}

	public static Element Child(Element e, String name)
	{
		List<Element> list = Children(e, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static Element Find(String name, String codeAttr, long id)
	{
		for (Element e : Children(Root(), name)) if (GameData.Id(e, codeAttr) == id) return e;
		return null;
	}

	public static List<Element> Quests() { return Children(Root(), "quest"); }
	public static Element Quest(long cdQuest) { return Find("quest", "cd_quest", cdQuest); }
	public static Element Map(long cdMap) { return Find("quest_map", "cd_map", cdMap); }
	public static Element MonsterSet(long cdMonsterSet) { return Find("monster_set", "cd_monster_set", cdMonsterSet); }

	/** The quest's board map, or null for a script-only quest. */
	public static Element MapOfQuest(Element quest)
	{
		return quest == null || quest.getAttribute("map").isEmpty() ? null : Map(GameData.Id(quest, "map"));
	}

	/** The space numbered no of a map, or null. */
	public static Element Space(Element map, int no)
	{
		for (Element mn : Children(map, "mn")) if (GameData.Int(mn, "no") == no) return mn;
		return null;
	}

	public static Element StartSpace(Element map)
	{
		for (Element mn : Children(map, "mn")) if (mn.getAttribute("type").equals("start")) return mn;
		List<Element> all = Children(map, "mn");
		return all.isEmpty() ? null : all.get(0);
	}

	/** quest (LTQuestData): the client's attributes, desc and quest_help, and the reward with plain codes kept as written. */
	public static void WriteQuest(XmlOut x, Element q)
	{
		x.Open("quest", "type", q.getAttribute("type"), "cd_quest", GameData.Id(q, "cd_quest"), "rcmd_lv", GameData.Int(q, "rcmd_lv"),
				"limitMin", GameData.Int(q, "limitMin"), "areaName", q.getAttribute("areaName"), "isDaily", GameData.Int(q, "isDaily"),
				"isUnique", GameData.Int(q, "isUnique"), "name", q.getAttribute("name"), "cd_cake", GameData.Id(q, "cd_cake"));
		Element desc = Child(q, "desc"), help = Child(q, "quest_help");
		x.Text("desc", desc == null ? "" : desc.getTextContent());
		x.Text("quest_help", help == null ? "" : help.getTextContent());
		Element r = Child(q, "reward");
		if (r != null) x.El("reward", Attrs(r));
		x.Close();
	}

	/** quest_map (LTQuestMapData) with its mn spaces, only the attributes the client reads. */
	public static void WriteQuestMap(XmlOut x, Element map)
	{
		x.Open("quest_map", "cd_map", GameData.Id(map, "cd_map"), "fileName", map.getAttribute("fileName"), "mus", map.getAttribute("mus"),
				"map_w", GameData.Int(map, "map_w"), "map_h", GameData.Int(map, "map_h"), "ap_walk", GameData.Int(map, "ap_walk"),
				"ap_walk_select", GameData.Int(map, "ap_walk_select"), "ap_battle", GameData.Int(map, "ap_battle"));
		for (Element mn : Children(map, "mn"))
			x.El("mn", "no", GameData.Int(mn, "no"), "type", mn.getAttribute("type"), "next_p", GameData.Int(mn, "next_p"),
					"next_s", GameData.Int(mn, "next_s"), "x", GameData.Int(mn, "x"), "y", GameData.Int(mn, "y"));
		x.Close();
	}

	/** monster_set (LTMonsterSet): codes as plain numbers, the optional lev and the monsters. */
	public static void WriteMonsterSet(XmlOut x, Element ms)
	{
		x.Open("monster_set", "cd_monster_set", GameData.Id(ms, "cd_monster_set"), "ap", GameData.Int(ms, "ap"),
				"cd_nox_boss", GameData.Id(ms, "cd_nox_boss"), "name", ms.getAttribute("name"));
		Element lev = Child(ms, "lev");
		if (lev != null)
			x.El("lev", "lv", GameData.Int(lev, "lv"), "atk", GameData.Int(lev, "atk"), "hp", GameData.Int(lev, "hp"), "cd_cake", GameData.Id(lev, "cd_cake"));
		for (Element m : Children(ms, "monster"))
			x.El("monster", "cd_nox", GameData.Id(m, "cd_nox"), "lv", GameData.Int(m, "lv"), "pos", GameData.Int(m, "pos"),
					"m_add_hp", GameData.Int(m, "m_add_hp"), "m_add_atk", GameData.Int(m, "m_add_atk"));
		x.Close();
	}

	private static Object[] Attrs(Element e)
	{
		org.w3c.dom.NamedNodeMap map = e.getAttributes();
		Object[] a = new Object[map.getLength() * 2];
		for (int i = 0; i < map.getLength(); i++) {
			a[2 * i] = map.item(i).getNodeName();
			a[2 * i + 1] = map.item(i).getNodeValue();
		}
		return a;
	}
}
