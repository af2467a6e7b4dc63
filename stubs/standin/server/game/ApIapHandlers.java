// Part of the stand-in game server (see GameServer): the AP charge popup (the AP items the
// player holds, a full restore for cash, using an item) and the in-app purchase check: a Google Play
// purchase the client forwards is checked against its own purchase data, its spheres are credited as cash
// once per order, and the answer hands back the token the client then consumes.
package standin.server.game;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.GameData;

public class ApIapHandlers
{
	/** The cash price of a full AP restore. */
	public static final int AP_FULL_CASH = 50;

	public static final String PACKAGE = "com.melrelio.unleashed.thai";
	public static final String PRODUCT_PREFIX = "unleashed_sphere_";
	/** The sphere packs UIBuySphere sells: the product id's number is the spheres (cash) it brings. */
	public static final Set<Integer> SPHERE_PACKS = Set.of(200, 500, 1000, 3000, 5000, 10000, 12500);
	public static final String COMPANY_MAIL = "support@game.example";
	public static final String COMPANY_TEL = "02-000-0000";

	/** The orders already credited (by anyone): a purchase sent again is answered without a second credit. */
	private static final Set<String> credited = new HashSet<String>();

	static void Register()
	{
		GameServer.Register("item/LTAPItemList.ashx", ApIapHandlers::ApItemList);
		GameServer.Register("item/LTAPItemUse.ashx", ApIapHandlers::ApItemUse);
		GameServer.Register("iap/LTIAP_android.ashx", ApIapHandlers::Iap);
	}

	// ---------------------------------------------------------------- AP

	/** The AP items held, the full restore's price and whether AP is below its max. */
	static String ApItemList(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		XmlOut x = StorageHandlers.Common(p);
		x.Open("itemList");
		for (Map.Entry<Long, Integer> e : p.items.entrySet()) {
			Element item = StorageHandlers.Item(e.getKey());
			if (e.getValue() > 0 && item != null && "ap".equals(item.getAttribute("type")))
				x.El("item", "cd_item", e.getKey(), "item_count", e.getValue());
		}
		x.Close();
		x.El("full_charge", "cash", AP_FULL_CASH, "isEnableCharge", p.Ap(now) < p.MaxAp());
		return x.toString();
	}

	/** isCashRestore 1: AP to its max for AP_FULL_CASH; 0: one cd_item used, adding its effect_result to AP (past the max if so). */
	static String ApItemUse(Player p, Map<String, String> params)
	{
		long now = GameServer.Now();
		if ("1".equals(params.get("isCashRestore"))) {
			if (p.Ap(now) < p.MaxAp() && p.cash >= AP_FULL_CASH) {
				p.cash -= AP_FULL_CASH;
				p.SetAp(p.MaxAp(), now);
			}
		} else {
			long cd = StorageHandlers.Long(params, "cd_item");
			Element item = StorageHandlers.Item(cd);
			int have = p.items.getOrDefault(cd, 0);
			if (have > 0 && item != null && "ap".equals(item.getAttribute("type"))) {
				p.items.put(cd, have - 1);
				p.SetAp(p.Ap(now) + GameData.Int(item, "effect_result"), now);
			}
		}
		return StorageHandlers.Common(p).toString();
	}

	// ---------------------------------------------------------------- in-app purchase

	static String Iap(Player p, Map<String, String> params)
	{
		String orderId = params.getOrDefault("orderId", "");
		String token = params.getOrDefault("purchaseToken", "");
		int spheres = Check(params);
		int result = 0;
		if (spheres > 0) {
			synchronized (credited) {
				if (credited.add(orderId)) p.cash += spheres;
			}
			result = 1;
		}
		XmlOut x = StorageHandlers.Common(p);
		x.Open("result_iap", "result", result);
		if (result > 0) x.Text("token", token);
		x.Text("orderId", orderId);
		x.Text("company_mail", COMPANY_MAIL);
		x.Text("company_tel", COMPANY_TEL);
		x.Close();
		return x.toString();
	}

	/**
	 * The spheres a forwarded purchase brings, or 0 when it does not hold up: the purchase data must be Google
	 * Play's JSON for this app, agree with the fields sent beside it, be in the purchased state (0), name a
	 * sphere pack, and come with a Base64 signature (the client URL-encodes it once more before sending).
	 */
	static int Check(Map<String, String> params)
	{
		try {
			JsonObject data = JsonParser.parseString(params.getOrDefault("purchaseData", "")).getAsJsonObject();
			for (String k : new String[] { "orderId", "packageName", "productId", "purchaseTime", "purchaseState", "purchaseToken" })
				if (!data.has(k) || !data.get(k).getAsString().equals(params.getOrDefault(k, ""))) return 0;
			if (!PACKAGE.equals(data.get("packageName").getAsString()) || !"0".equals(data.get("purchaseState").getAsString())) return 0;
			if (data.get("orderId").getAsString().isEmpty() || data.get("purchaseToken").getAsString().isEmpty()) return 0;
			String signature = URLDecoder.decode(params.getOrDefault("dataSignature", ""), StandardCharsets.UTF_8);
			if (signature.isEmpty() || Base64.getDecoder().decode(signature).length == 0) return 0;
			String product = data.get("productId").getAsString();
			if (!product.startsWith(PRODUCT_PREFIX)) return 0;
			int spheres = Integer.parseInt(product.substring(PRODUCT_PREFIX.length()));
			return SPHERE_PACKS.contains(spheres) ? spheres : 0;
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
