// Part of the stand-in game server (see GameServer): the game's accounts. An e-mail ("Gix") account or a
// noco platform user (guest or member) maps to one uID and its Player; each login hands out a new passport
// that every later request must carry with its uID.
package standin.server.game;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Accounts
{
	public static final int REGIST_OK = 10000001;
	public static final int REGIST_EMAIL_USED = 10000002;
	public static final int REGIST_BAD_INPUT = 10000003;
	public static final int LOGIN_FAILED = 10000004;
	public static final int LOGIN_OK = 1;
	public static final int PASSWORD_MIN = 4;

	private static class EmailAccount
	{
		long uID;
		String passwordHash;
	}

	private static final SecureRandom random = new SecureRandom();
	private static final Map<String, EmailAccount> byEmail = new HashMap<String, EmailAccount>();
	private static final Map<String, Long> byGameUser = new HashMap<String, Long>();
	private static final Map<Long, Player> players = new HashMap<Long, Player>();
	private static final Map<Long, String> passports = new HashMap<Long, String>();
	private static long nextUID = 100001;

	/** GixRegist: a new e-mail account with its player, or why not. */
	public static synchronized int Register(String email, String password)
	{
		email = email.trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || password.length() < PASSWORD_MIN) return REGIST_BAD_INPUT;
		String key = email.toLowerCase(Locale.ROOT);
		if (byEmail.containsKey(key)) return REGIST_EMAIL_USED;
		EmailAccount a = new EmailAccount();
		a.passwordHash = Hash(key, password);
		a.uID = NewPlayer(false).uID;
		byEmail.put(key, a);
		return REGIST_OK;
	}

	/** GixLogin: the account's player when e-mail and password match, else null. */
	public static synchronized Player LoginEmail(String email, String password)
	{
		String key = email.trim().toLowerCase(Locale.ROOT);
		EmailAccount a = byEmail.get(key);
		if (a == null || !a.passwordHash.equals(Hash(key, password))) return null;
		return players.get(a.uID);
	}

	/** GMTLogin (already verified with the platform): the platform user's player, made on first sight. */
	public static synchronized Player LoginPlatform(String gameUserId, boolean isGuest)
	{
		Long uID = byGameUser.get(gameUserId);
		Player p = uID == null ? NewPlayer(isGuest) : players.get(uID);
		if (uID == null) byGameUser.put(gameUserId, p.uID);
		p.isGuest = isGuest;
		return p;
	}

	/** A new passport for the player; the previous one stops working. */
	public static synchronized String NewPassport(Player p)
	{
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x));
		passports.put(p.uID, sb.toString());
		return sb.toString();
	}

	/** The player whose uID and current passport these are, else null. */
	public static synchronized Player Check(String uID, String passport)
	{
		long id;
		try {
			id = Long.parseLong(uID.trim());
		} catch (NumberFormatException e) {
			return null;
		}
		String current = passports.get(id);
		if (current == null || !current.equals(passport)) return null;
		return players.get(id);
	}

	public static synchronized Player Get(long uID)
	{
		return players.get(uID);
	}

	public static synchronized List<Player> All()
	{
		return new ArrayList<Player>(players.values());
	}

	private static Player NewPlayer(boolean isGuest)
	{
		Player p = new Player(nextUID++, GameServer.Now());
		p.isGuest = isGuest;
		players.put(p.uID, p);
		return p;
	}

	private static String Hash(String emailKey, String password)
	{
		try {
			byte[] d = java.security.MessageDigest.getInstance("SHA-256")
					.digest((emailKey + ":" + password).getBytes(java.nio.charset.StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte x : d) sb.append(String.format("%02x", x));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
