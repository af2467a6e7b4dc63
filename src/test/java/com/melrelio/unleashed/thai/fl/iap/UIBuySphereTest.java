/*
 * Checks the sphere shop from start to finish. A purchase is placed in the billing service before
 * the game starts. The game server's IAP handler verifies it, 500 cash is credited once, and the
 * purchase is consumed. After that, a fresh buy answers with response code 3 and changes neither
 * cash, the IAP request count nor the owned list. Owned asks a newly bound billing service which
 * purchases are still owned.
 */
package com.melrelio.unleashed.thai.fl.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingServiceStandIn;
import com.melrelio.unleashed.thai.Play;
import com.melrelio.unleashed.thai.fl.text.UIText;

import standin.host.GameHost;
import standin.server.game.Player;

/** The sphere shop: an owned, unconsumed purchase is checked by the stand-in server, credited once and consumed;
 *  a buy through the billing stand-in ends unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi")
public class UIBuySphereTest
{
	static final String IAP = "game.example/LT/iap/LTIAP_android.ashx";

	@Test
	public void PurchaseSetByTheTestIsCreditedAndConsumedWhileABuyEndsUnpaid() throws Exception
	{
		InAppBillingServiceStandIn.addPurchaseForTest("unleashed_sphere_500", "{\"orderId\":\"GPA.1234-5678\","
				+ "\"packageName\":\"com.melrelio.unleashed.thai\",\"productId\":\"unleashed_sphere_500\","
				+ "\"purchaseTime\":1700000000000,\"purchaseState\":0,\"purchaseToken\":\"token-500\"}", "q+/8Ag==");
		// Cleared before the game starts; the field is static, so a value left by an earlier test
		// in the same process would otherwise remain.
		UIBuySphere.hasCheckPurchasePrev = false;
		Play a = new Play("iap.spheres@example.com", p -> { });
		GameHost host = a.host;
		Player p = a.player;
		a.Bottom(UIText.Menu_bottom_storage());
		host.tap(700, 620);
		assertTrue(host.waitFor(UIText.IAP_msg_success("GPA.1234-5678"), 600));
		assertEquals(500, p.cash);
		// Consumption can finish some frames after the success message, so this polls up to 100
		// times, two frames each, before asserting the list is empty.
		for (int i = 0; i < 100 && !Owned().isEmpty(); i++) host.frames(2);
		assertTrue(Owned().isEmpty());

		a.Tap(UIText.Uipop_btn_ok(), 30);
		// IAP handler requests before the buy; the same count afterwards shows that the unpaid buy
		// sent nothing to the server.
		int asked = Play.Count(IAP);
		a.Tap(UIText.Text_buy(), 200);
		boolean unpaid = false;
		// The billing result is read from the activity's log: any line ending in response code 3
		// counts.
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("LTMainActivity")) unpaid |= l.msg.endsWith("responseCode : 3");
		assertTrue(unpaid);
		assertEquals(asked, Play.Count(IAP));
		assertEquals(500, p.cash);
		assertTrue(Owned().isEmpty());
	}

	private static java.util.List<String> Owned() throws Exception
	{
		// onBind(null) gives the binder, and Stub.asInterface wraps it in the AIDL interface as a
		// client of the service would.
		IInAppBillingService s = IInAppBillingService.Stub.asInterface(new InAppBillingServiceStandIn().onBind(null));
		return s.getPurchases(3, "com.melrelio.unleashed.thai", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST");
	}
}
