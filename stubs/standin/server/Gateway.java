// Part of the stand-in servers (see StandInServer): the version gateway
// http://gateway.example/web/LT/VersionCheck.ashx that LoadingApp asks first. It names the game, config and
// download servers, the config file, the policy pages, the current app version and the maintenance state.
package standin.server;

import standin.server.StandInServer.Request;
import standin.server.StandInServer.Response;

public class Gateway
{
	public static final String HOST = "gateway.example";
	public static final String PATH = "/web/LT/VersionCheck.ashx";

	public static final String GAME_SERVER = "http://game.example/LT/";
	public static final String CONFIG_SERVER = "http://config.example/LT/";
	public static final String DOWNLOAD_SERVER = "http://cdn.example/LT/res/";
	public static final String CONFIG_FILE = "gamedata.xml";
	public static final String CONFIG_ZIP = "gamedata.zip";
	/** The released version; LoadingApp compares it with its own "1.22". */
	public static String appVersion = "1.22";
	/** Where a newer version is offered; empty means no update prompt. */
	public static String appDownloadUrl = "";

	/** Server-side maintenance switches, read by the gateway (and by the Base page answer through LTSystemCheck). */
	public static boolean isChecking = false;
	public static boolean isReserve = false;
	public static boolean isUpdateToday = false;
	public static String sysText = "";
	public static String timeReserved = "";
	public static String timeCheckEnd = "";
	/** An emergency notice page; empty means none (no button on the title screen). */
	public static String emergencyUrl = "";

	static Response Handle(Request rq)
	{
		if (!rq.path.equals(PATH)) return Response.NotFound(rq.path);
		StringBuilder x = new StringBuilder();
		x.append("<root>");
		x.append("<serverlist><server path=\"").append(GAME_SERVER).append("\"/></serverlist>");
		x.append("<configServerList><server path=\"").append(CONFIG_SERVER).append("\"/></configServerList>");
		x.append("<downloadServers><server path=\"").append(DOWNLOAD_SERVER).append("\"/></downloadServers>");
		x.append("<gamedata filename=\"").append(CONFIG_FILE).append("\" filenameZip=\"").append(CONFIG_ZIP).append("\"/>");
		x.append("<emergency>").append(Esc(emergencyUrl)).append("</emergency>");
		x.append("<policy gameURL=\"").append(GAME_SERVER.replace("/LT/", "/policy/game.htm"))
				.append("\" purchaseURL=\"").append(GAME_SERVER.replace("/LT/", "/policy/purchase.htm")).append("\"/>");
		x.append("<appversion version=\"").append(Esc(appVersion)).append("\" downloadURL=\"").append(Esc(appDownloadUrl)).append("\"/>");
		x.append(SysCheckXml());
		x.append("</root>");
		return Response.Xml(x.toString());
	}

	/** The {@code syscheck} element LTSystemCheck reads: the text first, flags as "1"/"0". */
	public static String SysCheckXml()
	{
		return "<syscheck isReserve=\"" + (isReserve ? 1 : 0) + "\" time_reserved=\"" + Esc(timeReserved)
				+ "\" isChecking=\"" + (isChecking ? 1 : 0) + "\" time_check_end=\"" + Esc(timeCheckEnd)
				+ "\" isUpdateToday=\"" + (isUpdateToday ? 1 : 0) + "\">" + Esc(sysText) + "</syscheck>";
	}

	static String Esc(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
