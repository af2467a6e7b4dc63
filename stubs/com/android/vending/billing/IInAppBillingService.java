// Stand-in for com.android.vending.billing.IInAppBillingService, the In-app Billing v3 AIDL
// interface of the Google Play Store app (no registry serves it as a jar). Only the members the game
// calls (getBuyIntent, consumePurchase, getPurchases), written as the AIDL tool writes an interface,
// with a Stub that hands out the local interface of a binder in this process.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	public static abstract class Stub extends Binder implements IInAppBillingService {

		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * The binder's own IInAppBillingService when it lives in this process; null for a null
		 * binder or one that is not a billing service (this stand-in has no cross-process proxy).
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IInAppBillingService) {
				return (IInAppBillingService) iin;
			}
			return null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;
}
