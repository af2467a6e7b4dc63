/*
 * Runs the game as a landscape activity on FlashGameGL and ties in-app purchases to it. On
 * creation it either blocks rooted devices with an exit-only dialog or binds the billing service;
 * the stage and LTRoot are built once the GL surface first exists. A purchase goes from
 * Billing_BuyItem through the purchase screen back into onActivityResult. Completed purchases, and
 * those found by Billing_getPurchase, reach UIBuySphere.ReqIAP through UsePurchaseData. Billing
 * calls use mService, which is set only after the asynchronous bind completes and is cleared on
 * disconnect or destroy.
 */
package com.melrelio.unleashed.thai;

import Gix.android.GAppPath;
import Gix.android.flash.FlashGameGL;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.util.GCheckRooting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.melrelio.unleashed.thai.element.data.LTBuff;
import com.melrelio.unleashed.thai.element.data.LTChrData;
import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.element.data.LTMarker;
import com.melrelio.unleashed.thai.element.data.LTNoxCompose;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinApply;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinData;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.element.data.LTTown;
import com.melrelio.unleashed.thai.element.data.LTWorld;
import com.melrelio.unleashed.thai.element.quest.LTDLCData;
import com.melrelio.unleashed.thai.element.sys.LTFileETC;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.element.sys.LTScriptMC;
import com.melrelio.unleashed.thai.fl.LTRoot;
import com.melrelio.unleashed.thai.fl.iap.UIBuySphere;
import com.melrelio.unleashed.thai.fl.text.LTSysMsg;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LTMainActivity extends FlashGameGL
{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		

		// 종료하겠습니까?
		finish_msg = "ต้องการออกจากเกมใช่ไหม?";

		// 예 아니오
		finish_yes = UIText.Uipop_btn_yes();
		finish_no = UIText.Uipop_btn_no();
		
		////////////////////////////////////////////
		// 루팅 기기 확인
		if(GCheckRooting.checkRootingDevice()){
			// The dialog can't be cancelled and its only button finishes the activity; billing is
			// never bound on this path.
			AlertDialog.Builder builder = new AlertDialog.Builder(Stage.gameGL());
			builder.setMessage("ไม่สามารถดำเนินการได้ในโทรศัพท์ Routing");
			builder.setCancelable(false);
			// 사용자 버튼을 등록한다.
			builder.setPositiveButton("ใช่", new AlertDialog.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Stage.gameGL().finish();
				}
			});
			// 다이얼로그 객체를 생성한다.
			AlertDialog dialog = builder.create();
			dialog.show();		
		}
		else{

			// 인앱빌링 초기화
			Billing_onCreate(this);
		}
	}
	
	///////////////////////////////////////////////////////////
	@Override
	protected void CallInit() {
		// Logical stage of 1024 by 647 pixels at 30 frames per second, passed to the base Init.
		final int _width = 1024 ;
		final int _height = 647 ;
		final int _fps = 30 ;

		Init(_fps, _width, _height);
	}
	
	// 초기화부분
	@Override
	protected void OnSurfaceCreatedFirst() {
		// Returns before touching the stage when the base class marks the activity disposed.
		if(_isDisposed)
			return;
		
		super.OnSurfaceCreatedFirst();

		// The web loader, stage aspect mode and LTRoot are set up only when
		// GAppPath.CheckESNotExist returns false; otherwise the stage stays empty.
		if(GAppPath.CheckESNotExist(this, null) == false)
		{
			LTWebLoader.InitClass(LTWeb.DOMAIN_LOGIN) ;
	
			Stage.stage.UseFixedAspectRatio();
			LTRoot root = LTRoot.New();
			Stage.stage.addChild(root);
		}
	}

	@Override
	public void onDestroy()
	{
		
		////////////////////////////////////////
		// 사용한 것 해제
		TextField.defaultFont = null ;

		// Static game state is cleared before super.onDestroy, so nothing held in statics outlives
		// this activity instance.
		LTRoot.root = null ;

		// 사용안하는 Data와 관련된 static 해제
		LTWebLoader.DisposeClass();
		LTNoxData.DisposeClass();
		LTNoxCompose.DisposeClass();
		LTNoxSkinData.DisposeClass();
		LTMarker.DisposeClass() ;
		LTChrData.DisposeClass();
		LTSysMsg.DisposeClass();
		LTSkill.DisposeClass() ;
		LTBuff.DisposeClass() ;
		LTItem.DisposeClass() ;
		
		LTDLCData.DisposeClass() ;
		LTTown.DisposeClass() ;
		LTWorld.DisposeClass();
		
		LTImageCake.DisposeClass() ;
		LTFileETC.DisposeClass() ;
		LTScriptMC.DisposeClass() ;
		
		LTNoxSkinApply.DisposeClass() ;
		
		super.onDestroy();
		
		////////////////////////////////////////
		
		Billing_onDestroy() ;
		// Nulling the service and connection after unbinding keeps later billing calls from
		// reaching a stale binder.
		mService = null ;
		mServiceConn = null ;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code Billing_BuyItem passes to startIntentSenderForResult, so only
		// purchase results are handled here.
		if (requestCode == 1001) {
			Billing_onActivityResult(requestCode, resultCode, data);
		}
	}

	private IInAppBillingService mService;
	// 서비스 연결
	private ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	private final String TAG = "LTMainActivity" ;

	// 인앱빌링 서비스 바인드
	private void Billing_onCreate(Activity activity)
	{
		try {
			// Binds by the billing service's action name; BIND_AUTO_CREATE starts the service if
			// it isn't running.
			Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
			bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}catch(Exception e){}
	}

	private void Billing_onDestroy()
	{
		// unbindService throws when the connection was never bound, as on rooted devices where
		// Billing_onCreate is skipped; the catch absorbs that.
		try {
			if (mServiceConn != null) {
				unbindService(mServiceConn);
			}
		}catch(Exception e){}
	}

	public void Billing_BuyItem_OnUIThread(final String product_ID)
	{
		// getBuyIntent and startIntentSenderForResult are issued from the UI thread, so callers on
		// other threads go through here.
		LTMainActivity.this.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
	        	Billing_BuyItem(product_ID) ;
	        }
	    });		
	}

	private void Billing_BuyItem(String s_product_ID)
	{
		try {
			Bundle buyIntentBundle = null;
			// Billing API version 3, a one-time "inapp" product, and no developer payload.
			buyIntentBundle = mService.getBuyIntent(3, getPackageName(), s_product_ID, "inapp", null);

			if (buyIntentBundle != null)
			{
				// The response code is only logged; whether the purchase screen opens depends on
				// the BUY_INTENT entry alone.
				int responseCode = buyIntentBundle.getInt("RESPONSE_CODE");
				Log.e(TAG, "Billing_BuyItem. responseCode : "+responseCode) ;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

			if(pendingIntent == null){
				Log.e(TAG, "error on Billing_BuyItem. intent is null. product ID : "+ s_product_ID) ;	
			}
			else
			{
				// The result arrives in onActivityResult under request code 1001; the three zeros
				// are the fill-in flag mask, the flag values and the extra flags.
				startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
			}

		} catch (Exception e) {

			Log.e(TAG, "error on Billing_BuyItem. product ID : "+ s_product_ID) ;	
			e.printStackTrace();
		}
		
	}

	private void Billing_onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only successful results that carry data are forwarded; a cancelled purchase or missing
		// data does nothing. A missing RESPONSE_CODE extra reads as 0.
		if (data != null)
		{
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);

			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK)
			{
				UsePurchaseData(responseCode, purchaseData, dataSignature);
			}
		}
	}

	// 데이터 이용하기
	protected void UsePurchaseData(int responseCode, String purchaseData, String dataSignature)
	{
		boolean c_ok = true;
		if (c_ok)
		{
			// 서버 검증
			// JSON 디코드해서 토큰 얻기
			try
			{
				// Every listed field must be present: a missing one throws JSONException, which is
				// printed, and the purchase is not passed on. The raw JSON and signature are sent
				// together with the parsed fields.
				JSONObject jo = new JSONObject(purchaseData);
				String orderId = jo.getString("orderId");
				String packageName = jo.getString("packageName");
				String productId = jo.getString("productId");
				String purchaseTime = jo.getString("purchaseTime");
				String purchaseState = jo.getString("purchaseState");
				String purchaseToken = jo.getString("purchaseToken");

				UIBuySphere.ReqIAP(purchaseData, orderId, packageName, productId, purchaseTime,
						purchaseState, purchaseToken, responseCode, dataSignature);

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void Billing_consume(final String token)
	{
		// consumePurchase is a blocking remote call, so it runs on a new thread instead of the
		// caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
			
				try {
					mService.consumePurchase(3, getPackageName(), token);
					
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	// 문제가 있는 결제건 진행시
	public void Billing_getPurchase()
	{
		LTMainActivity.this.runOnUiThread(new Runnable() {
	        @Override
	        public void run() {
				try
				{
					// Pages through owned purchases: the empty token enters the loop and is sent
					// as null for the first page, a returned continuation token fetches the next
					// page, and a null token ends the loop. The counter caps the loop at 99
					// requests; on a non-zero response the token is unchanged, so the same page is
					// requested again until that cap.
					int iCount = 0 ;
					String continuationToken = "";
					// 다음 페이지가 있으면 continuation token으로 계속 조회
					while( (++iCount) < 100 && continuationToken != null)
					{
						Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp",
								continuationToken.length() == 0 ? null : continuationToken);
			
						int response = ownedItems.getInt("RESPONSE_CODE");
						if (response == 0)
						{
							ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			
							if(ownedSkus != null)
							{
								ownedSkus.size();
							}
			
							ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
							ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
							continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
							
							// 받은데이터 전송
							if(purchaseDataList != null && signatureList != null)
							for (int j = 0, jLen = purchaseDataList.size() ; j < jLen ; j++)
							{	
								// Data and signature lists are read by the same index, so they
								// must pair one to one; each purchase is resent through
								// UsePurchaseData with response code 0.
								String purchaseData = purchaseDataList.get(j);
								String signature = signatureList.get(j);
							
								int responseCode = 0 ;
								UsePurchaseData(responseCode, purchaseData, signature);
							}
						}
					}
				}
				
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		

	}	
}
