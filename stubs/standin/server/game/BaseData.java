// Part of the stand-in game server (see GameServer): the server's own data for the Base, World and Menu pages and
// the trans/ requests, stubs/standin/data/server/base.xml (system scripts, background stories, welcome gifts, the
// OD shop, event codes, the first town limit), read once per change of the file.
package standin.server.game;

import java.io.File;
import java.util.List;


import org.w3c.dom.Element;

import standin.server.GameData;

public class BaseData
{
	public static File DataFile()
	{
		return new File(GameData.DataDir(), "server/base.xml");
	}

	static Element Root()
	{
		return GameData.Load(DataFile());
	}

	public static List<Element> All(String name) { return QuestData.Children(Root(), name); }

	static Element Find(String name, String codeAttr, long id)
	{
		for (Element e : All(name)) if (GameData.Id(e, codeAttr) == id) return e;
		return null;
	}

	public static Element SysScript(long cd) { return Find("sys_script", "cd_sys_script", cd); }
	public static Element BgStory(long cdNox) { return Find("bg_story", "cd_nox", cdNox); }
	public static Element Od(int index) { return Find("od", "i", index); }

	public static Element EventCode(String code)
	{
		for (Element e : All("event_code")) if (e.getAttribute("code").equalsIgnoreCase(code.trim())) return e;
		return null;
	}

	/** The highest town a new player may move to. */
	public static long TownMax()
	{
		long t = Root() == null ? 0 : GameData.Id(Root(), "town_max");
		return t > 0 ? t : 1;
	}

	/** The item whose count pays for DLC in coupon mode. */
	public static long DlcCouponItem()
	{
		return Root() == null ? 0 : GameData.Id(Root(), "dlc_coupon_item");
	}

	public static int OdDaily()
	{
		Element d = QuestData.Child(Root(), "od_daily");
		return d == null ? 0 : GameData.Int(d, "od");
	}
}
