// Stand-in for the game server at http://game.example/LT/ (LTWebLoader.DOMAIN_SERVER). Account requests
// (register, e-mail login, platform login) need no session; every other path needs the uID and passport the
// login gave, and is answered by the handler registered for it, from that Player's state. Answers are
// compressed (GString.Compress format) except on the few paths the client reads plain.
package standin.server.game;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.LongSupplier;

import Gix.util.GString;
import standin.server.Gateway;
import standin.server.Platform;
import standin.server.StandInServer.Request;
import standin.server.StandInServer.Response;

public class GameServer
{
	public static final String HOST = "game.example";
	public static final String BASE_PATH = "/LT/";

	/** Answers one game request: the player (already checked) and the request's parameters, giving the answer XML. */
	public interface Handler
	{
		String Handle(Player player, Map<String, String> params);
	}

	/** Paths whose answers the client reads without DeCompress (isCompressed left false). */
	public static final Set<String> PLAIN_PATHS = Set.of(
			"msg/LTMsgCount.ashx",
			"battle/LTBattle_attack.ashx", "battle/LTBattle_skill.ashx",
			"battle/LTBattle_skip.ashx", "battle/LTBattle_auto_command.ashx");

	/** Feature switches sent as sys_menu_on (LTSysMenuOn): all on but the duel party, which the client blocks anyway. */
	public static final Map<String, Boolean> MENU_ON = new ConcurrentHashMap<String, Boolean>();

	private static final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

	/** The server's clock in ms; a test may replace it. */
	public static LongSupplier clock = System::currentTimeMillis;

	static {
		for (String k : new String[] { "P", "L", "S", "F", "P_QST", "L_NOX", "L_COL", "L_SEL", "B_WLD", "B_RID", "B_DLC", "B_DUL" })
			MENU_ON.put(k, true);
		MENU_ON.put("P_DUE", false);
		// Each page's handlers register themselves.
		BaseHandlers.Register();
		MailHandlers.Register();
		TransHandlers.Register();
		WorldMenuHandlers.Register();
		StorageHandlers.Register();
		FriendHandlers.Register();
		ApIapHandlers.Register();
		QuestHandlers.Register();
		BattleHandlers.Register();
		RaidHandlers.Register();
		PartyHandlers.Register();
		LabHandlers.Register();
	}

	/** Registers the handler for a path relative to DOMAIN_SERVER, e.g. "pages/LTPage_Base.ashx" (a later call replaces it). */
	public static void Register(String path, Handler handler)
	{
		handlers.put(Normalize(path), handler);
	}

	public static boolean IsCompressed(String path)
	{
		return !PLAIN_PATHS.contains(Normalize(path));
	}

	/** A request's number: 0 when it is missing or not a number (an int that does not fit is 0 too). */
	public static long ParseLong(String s)
	{
		try {
			return s == null ? 0 : Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static int ParseInt(String s)
	{
		long v = ParseLong(s);
		return v > Integer.MAX_VALUE || v < Integer.MIN_VALUE ? 0 : (int) v;
	}

	public static long Now()
	{
		return clock.getAsLong();
	}

	public static Response Handle(Request rq)
	{
		if (rq.path.equals("/notice/gamenotice.htm")) return WebPage("ประกาศ", "<p>ยินดีต้อนรับสู่ Unleashed! ติดตามข่าวสารและกิจกรรมได้ที่นี่</p>");
		if (rq.path.equals("/policy/game.htm")) return WebPage("นโยบายการให้บริการเกม", "<p>ข้อตกลงและเงื่อนไขการใช้บริการเกม Unleashed</p>");
		if (rq.path.equals("/policy/purchase.htm")) return WebPage("นโยบายการซื้อ", "<p>เงื่อนไขการซื้อไอเท็มภายในเกม</p>");
		if (!rq.path.startsWith(BASE_PATH)) return Response.NotFound(rq.path);
		String path = Normalize(rq.path.substring(BASE_PATH.length()));

		String xml;
		switch (path) {
		case "account/GixRegist.ashx":
			xml = XmlOut.Root().Text("resultCode", "" + Accounts.Register(rq.param("email"), rq.param("password"))).toString();
			break;
		case "account/GixLogin.ashx":
			xml = LoginAnswer(Accounts.LoginEmail(rq.param("email"), rq.param("password")));
			break;
		case "account/GMTLogin.ashx": {
			String user = rq.param("gameUserId");
			boolean guest = rq.param("isGuest").equals("1");
			boolean verified = guest ? Platform.IsGuestUser(user) : user.equals(Platform.UserForToken(rq.param("accessToken")));
			xml = LoginAnswer(verified ? Accounts.LoginPlatform(user, guest) : null);
			break;
		}
		default: {
			Handler h = handlers.get(path);
			if (h == null) return Response.NotFound(path);
			Player p = Accounts.Check(rq.param("uID"), rq.param("passport"));
			if (p == null) return Response.Text(403, "text/plain; charset=utf-8", "invalid uID or passport");
			synchronized (p) {
				p.lastPlay = Now();
				xml = h.Handle(p, rq.params);
			}
		}
		}
		return Answer(path, xml);
	}

	private static String LoginAnswer(Player p)
	{
		if (p == null) return XmlOut.Root().Text("resultCode", "" + Accounts.LOGIN_FAILED).toString();
		return XmlOut.Root().Text("resultCode", "" + Accounts.LOGIN_OK).Text("uID", "" + p.uID)
				.Text("passport", Accounts.NewPassport(p)).Text("opening", p.openingSeen ? "1" : "0").toString();
	}

	private static Response Answer(String path, String xml)
	{
		if (!IsCompressed(path)) return Response.Xml(xml);
		Response r = Response.Text(200, "text/plain; charset=utf-8", GString.Compress(xml));
		r.summary = "(compressed) " + xml;
		return r;
	}

	/** "pages//x.ashx" and "/trans/x.ashx" (three client calls add a slash) name the same path as "trans/x.ashx". */
	static String Normalize(String path)
	{
		String p = path.replaceAll("/{2,}", "/");
		while (p.startsWith("/")) p = p.substring(1);
		return p;
	}

	/** The syscheck element as the gateway has it, so a maintenance set there also ends a running game. */
	public static String SysCheckXml()
	{
		return Gateway.SysCheckXml();
	}

	private static Response WebPage(String title, String body)
	{
		return Response.Html("<!DOCTYPE html><html lang=\"th\"><head><meta charset=\"utf-8\"/><title>" + title + "</title></head><body><h2>"
				+ title + "</h2>" + body + "</body></html>");
	}
}
