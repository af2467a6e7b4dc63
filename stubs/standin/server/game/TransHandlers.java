// Part of the stand-in game server (see GameServer): the trans/ requests any page may send: the AP
// restored with time, a system script viewed (its reward the first time), a nox's first script, a nox's background
// story. The scripts and stories are base.xml's.
package standin.server.game;

import java.util.Map;

import org.w3c.dom.Element;

import standin.server.GameData;

public class TransHandlers
{
	static void Register()
	{
		GameServer.Register("trans/LTRestoreAP.ashx", TransHandlers::RestoreAp);
		GameServer.Register("trans/LTScriptView.ashx", TransHandlers::ScriptView);
		GameServer.Register("trans/LTScriptInfo.ashx", TransHandlers::ScriptInfo);
		GameServer.Register("trans/LTNoxBGStoryView.ashx", TransHandlers::BgStory);
	}

	/** userData with the AP the time since the last point has brought back (Player.Ap). */
	static String RestoreAp(Player p, Map<String, String> params)
	{
		XmlOut x = XmlOut.Root();
		p.WriteUserData(x, GameServer.Now());
		return x.toString();
	}

	/** sys_script (LTSysScriptData): the code as a plain number, the file and the page it shows on. */
	static void WriteSysScript(XmlOut x, Element s)
	{
		x.El("sys_script", "cd_sys_script", GameData.Id(s, "cd_sys_script"), "file", s.getAttribute("file"), "view_at", s.getAttribute("view_at"));
	}

	/** The system script if the player may see it: a reserved one, or the first script of a nox the player owns. */
	static Element Allowed(Player p, long cd)
	{
		Element s = BaseData.SysScript(cd);
		if (s == null) return null;
		if ("1".equals(s.getAttribute("reserved"))) return s;
		for (Player.Nox n : p.noxes) {
			Element row = GameData.Find("table_nox", "nox", "cd_nox", n.cdNox);
			if (row != null && GameData.Id(row, "cd_sys_script") == cd) return s;
		}
		return null;
	}

	/** A script has been played: the first time it is marked viewed and its reward given (script_reward); a reserved
	 * script is then no longer queued on the Base page. */
	static String ScriptView(Player p, Map<String, String> params)
	{
		long cd = StorageHandlers.Long(params, "cd_sys_script");
		Element s = Allowed(p, cd);
		XmlOut x = XmlOut.Root();
		if (s != null && p.scriptsSeen.add(cd)) {
			Element r = QuestData.Child(s, "reward");
			if (r != null) {
				x.Open("script_reward");
				Rewards.Give(p, r, x);
				x.Close();
			}
		}
		p.WriteCommon(x, GameServer.Now());
		return x.toString();
	}

	static String ScriptInfo(Player p, Map<String, String> params)
	{
		Element s = Allowed(p, StorageHandlers.Long(params, "cd_sys_script"));
		XmlOut x = XmlOut.Root();
		if (s != null) WriteSysScript(x, s);
		return x.toString();
	}

	/** chr_bg_story: the title of the last part the player's intimacy with that nox has opened, and the parts opened so
	 * far with the intimacy the next part needs. Nothing for a nox the player does not own or without a story. */
	static String BgStory(Player p, Map<String, String> params)
	{
		long cdNox = StorageHandlers.Long(params, "cd_nox");
		Element story = BaseData.BgStory(cdNox);
		int intimacy = -1;
		for (Player.Nox n : p.noxes) if (n.cdNox == cdNox) intimacy = Math.max(intimacy, n.intimacy);
		XmlOut x = XmlOut.Root();
		if (story == null || intimacy < 0) return x.toString();
		String title = "";
		StringBuilder text = new StringBuilder();
		for (Element part : QuestData.Children(story, "part")) {
			int need = GameData.Int(part, "intimacy");
			if (intimacy < need) {
				text.append("\n\n(ความสนิท ").append(need).append(" เพื่ออ่านตอนต่อไป)");
				break;
			}
			title = part.getAttribute("title");
			if (text.length() > 0) text.append("\n\n");
			text.append(title).append('\n').append(part.getTextContent().trim());
		}
		x.Open("chr_bg_story", "cd_nox", cdNox).Text("part", title).Text("text", text.toString()).Close();
		return x.toString();
	}
}
