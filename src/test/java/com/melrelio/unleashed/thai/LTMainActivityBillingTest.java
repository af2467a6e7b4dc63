package com.melrelio.unleashed.thai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.IInAppBillingService;
import com.android.vending.billing.InAppBillingServiceStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.android.ShadowContextImplTargetSdk;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h647dp-land-mdpi", shadows = ShadowContextImplTargetSdk.class)
public class LTMainActivityBillingTest {

	// The game activity; it records what it hands on for the server check (UIBuySphere.ReqIAP).
	public static class Recording extends LTMainActivity {
		final List<String> used = new ArrayList<String>();

		@Override
		protected void UsePurchaseData(int responseCode, String purchaseData, String dataSignature) {
			used.add(responseCode + "|" + purchaseData + "|" + dataSignature);
		}
	}

	private IBinder billing;

	// starts the game activity with the billing stand-in bound as the Play Store's service
	private Recording start() {
		Application app = RuntimeEnvironment.getApplication();
		billing = Robolectric.buildService(InAppBillingServiceStandIn.class).create().get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND"),
				new ComponentName(app, InAppBillingServiceStandIn.class), billing);
		Recording a = Robolectric.buildActivity(Recording.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@After
	public void consumeTestPurchase() throws Exception {
		if (billing != null) {
			IInAppBillingService.Stub.asInterface(billing).consumePurchase(3, RuntimeEnvironment.getApplication().getPackageName(), "tok-1");
		}
	}

	@Test
	public void buyAgainstUnpaidStoreEndsWithNoPurchase() {
		Recording a = start();
		a.Billing_BuyItem_OnUIThread("sphere_10");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getLastIntentSenderRequest());
		a.Billing_getPurchase();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.used.isEmpty());
	}

	@Test
	public void getPurchaseHandsOwnedPurchaseToUsePurchaseData() {
		String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.melrelio.unleashed.thai\",\"productId\":\"sphere_10\","
				+ "\"purchaseTime\":\"1\",\"purchaseState\":\"0\",\"purchaseToken\":\"tok-1\"}";
		InAppBillingServiceStandIn.addPurchaseForTest("sphere_10", json, "sig-1");
		Recording a = start();
		a.Billing_getPurchase();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.used.size());
		assertEquals("0|" + json + "|sig-1", a.used.get(0));
	}
}
