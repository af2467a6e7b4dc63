/*
 * Declares setup, disposal and purchase-flow entry points plus a purchase-finished listener type;
 * each method body is empty, so calls return without effect.
 */
package com.galridex.noco.vending.billing;

import android.app.Activity;

public class GmtBillingHelper {

	public final void startSetup() {}
	
	public final void dispose() {}
	
	public final void checkNotDisposed() {}
	
	public interface GmtPurchaseFinishedListener {

	}
	
	public void launchPurchaseFlow(Activity act, String PTXItemKey, String itemType, int requestCode, GmtPurchaseFinishedListener onPurchaseFinishedListener, String developerPayload) {}
}
