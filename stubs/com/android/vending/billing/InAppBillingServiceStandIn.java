// Stand-in for the Google Play Store's In-app Billing v3 service (bound with the action
// com.android.vending.billing.InAppBillingService.BIND). Nothing can be paid here, so it answers
// unpaid: a buy gets RESPONSE_CODE 3 (BILLING_UNAVAILABLE: there is no store account or payment
// behind it; USER_CANCELED would claim a purchase screen the player closed, which never showed) and
// no BUY_INTENT. The owned list is empty unless a test put a purchase there with addPurchaseForTest;
// consumePurchase removes a purchase by its token.
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingServiceStandIn extends Service {

	// In-app Billing v3 response codes
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
	static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private static final class Purchase {
		final String productId;
		final String json;
		final String signature;
		final String token;

		Purchase(String productId, String json, String signature, String token) {
			this.productId = productId;
			this.json = json;
			this.signature = signature;
			this.token = token;
		}
	}

	// owned, not yet consumed "inapp" purchases; only tests add to it
	private static final ArrayList<Purchase> owned = new ArrayList<Purchase>();

	/**
	 * For tests only: the account owns productId through the purchase whose data is json (its
	 * purchaseToken field is the token consumePurchase takes) and signature.
	 */
	public static void addPurchaseForTest(String productId, String json, String signature) {
		String token;
		try {
			token = new JSONObject(json).getString("purchaseToken");
		} catch (JSONException e) {
			throw new IllegalArgumentException("purchase data without purchaseToken: " + json, e);
		}
		synchronized (owned) {
			owned.add(new Purchase(productId, json, signature, token));
		}
	}

	private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
			Bundle b = new Bundle();
			// nothing to pay with: never a BUY_INTENT
			b.putInt("RESPONSE_CODE", findBySku(sku) != null ? BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED
					: BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
			return b;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle b = new Bundle();
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (owned) {
				for (Purchase p : owned) {
					skus.add(p.productId);
					data.add(p.json);
					signatures.add(p.signature);
				}
			}
			// one page holds everything, so no INAPP_CONTINUATION_TOKEN
			b.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			b.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			b.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			b.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return b;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (owned) {
				for (int i = 0; i < owned.size(); i++) {
					if (owned.get(i).token.equals(purchaseToken)) {
						owned.remove(i);
						return BILLING_RESPONSE_RESULT_OK;
					}
				}
			}
			return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
		}
	};

	private static Purchase findBySku(String sku) {
		synchronized (owned) {
			for (Purchase p : owned) {
				if (p.productId.equals(sku)) {
					return p;
				}
			}
		}
		return null;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
