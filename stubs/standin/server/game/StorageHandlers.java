// Part of the stand-in game server (see GameServer): the Storage page:
// the nox storage (deposit, withdraw, expand for cash), the inventory, the point exchange at the client's
// fixed rates and the item shop with its daily limits (the config's item@max_buy_day).
package standin.server.game;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Map;

import org.w3c.dom.Element;

import standin.server.GameData;

public class StorageHandlers
{
	public static final int OK = 1, FULL = 91, NOT_ENOUGH = 92, ERROR = 99;

	/** Storage grows by STORAGE_EXPAND_SLOTS for STORAGE_EXPAND_CASH, up to STORAGE_MAX. */
	public static final int STORAGE_EXPAND_SLOTS = 5, STORAGE_EXPAND_CASH = 100, STORAGE_MAX = 50;

	/** The exchange rates, as PSubStorageExchange shows them: 1000 money -> 250 scarab, 1000 scarab -> 250 money, 100 gold scarab -> 500 scarab. */
	public static final int EXCHANGE_MONEY = 1000, EXCHANGE_MONEY_SCARAB = 250;
	public static final int EXCHANGE_SCARAB = 1000, EXCHANGE_SCARAB_MONEY = 250;
	public static final int EXCHANGE_GOLD = 100, EXCHANGE_GOLD_SCARAB = 500;

	/** The shop: cd_item, isCash (1 = paid in cash, 0 = in money), price. Items the config lacks are left out. */
	static final int[][] SHOP = { { 3, 0, 300 }, { 4, 1, 50 }, { 5, 0, 2000 }, { 6, 0, 1000 } };

	/** The day the daily limits count in. */
	public static final ZoneId ZONE = ZoneId.of("Asia/Bangkok");

	static void Register()
	{
		GameServer.Register("pages/storage/LTPage_Storage_Nox.ashx", StorageHandlers::PageNox);
		GameServer.Register("pages/storage/LTPage_Storage_Inventory.ashx", StorageHandlers::PageInventory);
		GameServer.Register("pages/storage/LTPage_Storage_Exchange.ashx", StorageHandlers::PageExchange);
		GameServer.Register("pages/storage/LTPage_Storage_Buy.ashx", StorageHandlers::PageBuy);
		GameServer.Register("pages/storage/Func_NoxToStorage.ashx", StorageHandlers::NoxToStorage);
		GameServer.Register("pages/storage/Func_NoxFromStorage.ashx", StorageHandlers::NoxFromStorage);
		GameServer.Register("pages/storage/Func_NoxStorageExpand.ashx", StorageHandlers::StorageExpand);
		GameServer.Register("pages/storage/Func_PointExchange.ashx", StorageHandlers::PointExchange);
		GameServer.Register("pages/storage/Func_BuyItem.ashx", StorageHandlers::BuyItem);
	}

	static XmlOut Common(Player p)
	{
		XmlOut x = XmlOut.Root();
		p.WriteCommon(x, GameServer.Now());
		return x;
	}

	// ---------------------------------------------------------------- nox storage

	static String PageNox(Player p, Map<String, String> params)
	{
		XmlOut x = Common(p);
		WriteStorage(p, x);
		return x.toString();
	}

	static void WriteStorage(Player p, XmlOut x)
	{
		x.El("nox_storage", "nox_storage_max", p.storageMax, "cash_expand", STORAGE_EXPAND_CASH);
		x.Open("noxStorageList");
		for (Player.Nox n : p.storage)
			x.El("nox_str", "space", n.space, "cd_nox", n.cdNox, "noxID_storage", n.noxID, "lv", n.lv, "exp", n.exp);
		x.Close();
	}

	/** noxID, space: the nox leaves the nox box (and any party, and the partner place) for the chosen free slot, else the first free one. */
	static String NoxToStorage(Player p, Map<String, String> params)
	{
		Player.Nox n = p.FindNox(Long(params, "noxID"));
		int result;
		if (n == null) result = ERROR;
		else if (p.storage.size() >= p.storageMax) result = FULL;
		else {
			int space = Int(params, "space");
			if (space < 1 || space > p.storageMax || StoredAt(p, space) != null) space = FreeSpace(p);
			for (Player.Party party : p.parties.values()) party.noxAt.values().removeIf(id -> id == n.noxID);
			if (p.partnerNoxID == n.noxID) p.partnerNoxID = 0;
			p.noxes.remove(n);
			n.space = space;
			p.storage.add(n);
			result = OK;
		}
		XmlOut x = Common(p);
		x.El("result_to_storage", "result", result);
		WriteStorage(p, x);
		return x.toString();
	}

	/** noxID_storage: back into the nox box while it has room. */
	static String NoxFromStorage(Player p, Map<String, String> params)
	{
		long id = Long(params, "noxID_storage");
		Player.Nox n = null;
		for (Player.Nox s : p.storage) if (s.noxID == id) n = s;
		int result;
		if (n == null) result = ERROR;
		else if (p.noxes.size() >= p.MaxNox()) result = FULL;
		else {
			p.storage.remove(n);
			n.space = 0;
			p.noxes.add(n);
			result = OK;
		}
		XmlOut x = Common(p);
		x.El("result_from_storage", "result", result);
		WriteStorage(p, x);
		return x.toString();
	}

	static String StorageExpand(Player p, Map<String, String> params)
	{
		int result;
		if (p.storageMax >= STORAGE_MAX) result = FULL;
		else if (p.cash < STORAGE_EXPAND_CASH) result = NOT_ENOUGH;
		else {
			p.cash -= STORAGE_EXPAND_CASH;
			p.storageMax = Math.min(STORAGE_MAX, p.storageMax + STORAGE_EXPAND_SLOTS);
			result = OK;
		}
		XmlOut x = Common(p);
		x.El("result_expand", "result", result, "MAX_STORAGE_SIZE", STORAGE_MAX, "cash_expand", STORAGE_EXPAND_CASH);
		WriteStorage(p, x);
		return x.toString();
	}

	static Player.Nox StoredAt(Player p, int space)
	{
		for (Player.Nox n : p.storage) if (n.space == space) return n;
		return null;
	}

	static int FreeSpace(Player p)
	{
		for (int s = 1; s <= p.storageMax; s++) if (StoredAt(p, s) == null) return s;
		return 0;
	}

	// ---------------------------------------------------------------- inventory, exchange

	static String PageInventory(Player p, Map<String, String> params)
	{
		XmlOut x = Common(p);
		WriteItemList(p, x);
		WriteScarabInfo(p, x);
		return x.toString();
	}

	/** itemList: every item the player holds at least one of. */
	public static void WriteItemList(Player p, XmlOut x)
	{
		x.Open("itemList");
		for (Map.Entry<Long, Integer> e : p.items.entrySet())
			if (e.getValue() > 0) x.El("item", "cd_item", e.getKey(), "item_count", e.getValue());
		x.Close();
	}

	public static void WriteScarabInfo(Player p, XmlOut x)
	{
		x.El("scarab_info", "scarab", p.scarab, "scarab_gold", p.scarabGold);
	}

	static String PageExchange(Player p, Map<String, String> params)
	{
		XmlOut x = Common(p);
		WriteScarabInfo(p, x);
		return x.toString();
	}

	/** exchangeType 1 money -> scarab, 2 scarab -> money, 3 gold scarab -> scarab; nothing changes when the player lacks the amount. */
	static String PointExchange(Player p, Map<String, String> params)
	{
		switch (Int(params, "exchangeType")) {
		case 1:
			if (p.money >= EXCHANGE_MONEY) { p.money -= EXCHANGE_MONEY; p.scarab += EXCHANGE_MONEY_SCARAB; }
			break;
		case 2:
			if (p.scarab >= EXCHANGE_SCARAB) { p.scarab -= EXCHANGE_SCARAB; p.money += EXCHANGE_SCARAB_MONEY; }
			break;
		case 3:
			if (p.scarabGold >= EXCHANGE_GOLD) { p.scarabGold -= EXCHANGE_GOLD; p.scarab += EXCHANGE_GOLD_SCARAB; }
			break;
		default:
			break;
		}
		XmlOut x = Common(p);
		WriteScarabInfo(p, x);
		return x.toString();
	}

	// ---------------------------------------------------------------- shop

	static String PageBuy(Player p, Map<String, String> params)
	{
		XmlOut x = Common(p);
		x.Open("buyable_item_list");
		for (int[] s : SHOP)
			if (Item(s[0]) != null) x.El("item", "cd_item", s[0], "isCash", s[1], "price", s[2]);
		x.Close();
		WriteItemList(p, x);
		return x.toString();
	}

	/** cd_item: 91 once today's purchases reach the item's max_buy_day (0 = no limit), 92 without the price; a nox item brings its nox (to the mailbox when the nox box is full). */
	static String BuyItem(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		long cd = Long(params, "cd_item");
		int[] offer = null;
		for (int[] s : SHOP) if (s[0] == cd) offer = s;
		Element item = Item(cd);
		long day = Day(now);
		if (p.boughtDay != day) { p.boughtToday.clear(); p.boughtDay = day; }
		int bought = p.boughtToday.getOrDefault(cd, 0);
		int result;
		if (offer == null || item == null) result = ERROR;
		else if (GameData.Int(item, "max_buy_day") > 0 && bought >= GameData.Int(item, "max_buy_day")) result = FULL;
		else if (offer[1] == 1 ? p.cash < offer[2] : p.money < offer[2]) result = NOT_ENOUGH;
		else {
			if (offer[1] == 1) p.cash -= offer[2];
			else p.money -= offer[2];
			p.boughtToday.put(cd, bought + 1);
			if ("nox".equals(item.getAttribute("type"))) GiveNox(p, GameData.Id(item, "cd_nox"), now);
			else p.items.merge(cd, 1, Integer::sum);
			result = OK;
		}
		XmlOut x = Common(p);
		x.El("result_purchase", "cd_item", cd, "result", result);
		WriteItemList(p, x);
		return x.toString();
	}

	/** A nox for the player: into the nox box, or as a gift in the mailbox while the box is full. */
	static void GiveNox(Player p, long cdNox, long now)
	{
		Element row = GameData.Find("table_nox", "nox", "cd_nox", cdNox);
		int maxLv = row == null ? 0 : GameData.Int(row, "limit_lv_nox");
		if (p.noxes.size() < p.MaxNox()) {
			p.AddNox(cdNox, maxLv);
			return;
		}
		Player.Mail m = new Player.Mail();
		m.msgType = 2;
		m.cdNox = cdNox;
		m.nameSend = "ร้านค้า";
		m.text = "กล่องน็อกซ์เต็ม จึงส่งน็อกซ์ที่ซื้อมาทางจดหมาย";
		p.AddMail(m, now);
	}

	static Element Item(long cd)
	{
		return GameData.Find("table_item", "item", "cd_item", cd);
	}

	/** The day (epoch day in ZONE) of a server time. */
	public static long Day(long millis)
	{
		return LocalDate.ofInstant(Instant.ofEpochMilli(millis), ZONE).toEpochDay();
	}

	static long Long(Map<String, String> params, String k)
	{
		return GameServer.ParseLong(params.get(k));
	}

	static int Int(Map<String, String> params, String k)
	{
		return GameServer.ParseInt(params.get(k));
	}
}
