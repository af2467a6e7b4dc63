/*
 * Offers billing operations through one lazily created shared instance. Most operations return a
 * new empty Bundle; getItemList instead calls the listener synchronously with code 200 and a JSON
 * object whose list array holds two fixed items, and registerCoupon relays that result to its own
 * listener.
 */
package com.galridex.noco.vending.billing;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GMTBillingManager {

	public interface GMTBillingListener {
		void onSuccess(int code, JSONObject data);
		void onError(int responseCode, String errMsg);
	}

	private static GMTBillingManager sGmtBillingManager;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static final synchronized GMTBillingManager getInstance() {
		if (sGmtBillingManager == null) {
			sGmtBillingManager = new GMTBillingManager();
		}
		
		return sGmtBillingManager;
	}

	public final Bundle pay(String itemKey) {
		return new Bundle();
	}

	public final Bundle checkPayment(String itemKey) {
		return new Bundle();
	}

	public final void getItemList(GMTBillingListener listener) {

		JSONObject obj = new JSONObject();
		JSONObject objItem;
		JSONArray list = new JSONArray();

		try {
			// Each item is parsed from literal JSON and carries an item key, a category key and an
			// amount.
			objItem = new JSONObject("{\"item_key\":\"item-abcde\", \"category_key\":\"cat-abcde\", \"amount\":5}");
			list.put(objItem);

			objItem = new JSONObject("{\"item_key\":\"item-cdefg\", \"category_key\":\"cat-cdefg\", \"amount\":3}");
			list.put(objItem);

			obj.put("list", list);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		int responseCode = 200;

		listener.onSuccess(responseCode, obj);
	}

	public final Bundle getItemAllList() {
		return new Bundle();
	}

	public final Bundle synchStorePurchasedItem(String json, int storeType) {
		return new Bundle();
	}

	public final void registerCoupon(String couponKey, final GMTBillingListener listener) {
		getItemList(new GMTBillingListener() {

			@Override
			public void onSuccess(int code, JSONObject data) {
				// The caller receives the same code and data that getItemList produced.
				listener.onSuccess(code, data);
			}

			@Override
			public void onError(int responseCode, String errMsg) {
				
			}
		});
	}

	public final Bundle getSecurityKey() {
		return new Bundle();
	}

}
