/*
 * Shows the full-screen sphere shop and relays purchases between the billing activity and the game
 * server. New builds the screen from parallel arrays of product ids, names, prices and discount
 * percentages, with one LineBuySphere row per id, puts it on the stage and asks billing once for
 * earlier purchases. A row's buy event leads to BuyItem, which hands the product id to the
 * activity. ReqIAP posts a purchase's data to the server behind a message screen. Consume reads
 * the server's reply, shows success or failure and, on success, asks the activity to consume the
 * purchase token.
 */
package com.melrelio.unleashed.thai.fl.iap;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.util.GString;

import com.melrelio.unleashed.thai.LTMainActivity;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class UIBuySphere extends Sprite
{
	// ========================================= { STATIC } =========================================
	public static boolean hasCheckPurchasePrev = false;

	/**
	 * Returns the same screen as New, typed only as Sprite.
	 */
	public static Sprite New_2()
	{   return New(); }

	public static UIBuySphere New()
	{
		// ---------[[ get ]]---------
		UIBuySphere rlt = new UIBuySphere();
		// init builds the whole screen before it is added to the stage; the purchase check
		// afterwards runs only while hasCheckPurchasePrev is still false.
		rlt.init();

		// ---------[[ stage ]]---------
		Stage.stage.addChild(rlt);

		// ---------[[ check purchase ]]---------
		CheckPurchasePrev();

		return rlt;
	}

	/**
	 * Every value goes into a Hashtable, which throws NullPointerException for a null value, so
	 * all strings must be non-null. The response code is sent as text, and only the signature is
	 * URL-encoded as UTF-8.
	 */
	public static void ReqIAP(String purchaseData,
			String orderId, String packageName,
			String productId, String purchaseTime,
			String purchaseState, String purchaseToken,
			int responseCode, String dataSignature)
	{
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("purchaseData", purchaseData);
		params.put("orderId", orderId);
		params.put("packageName", packageName);
		params.put("productId", productId);
		params.put("purchaseTime", purchaseTime);
		params.put("purchaseState", purchaseState);
		params.put("purchaseToken", purchaseToken);
		params.put("responseCode", responseCode + "");

		// If encoding fails, the stack trace is printed and the request is sent without a
		// dataSignature entry.
		try
		{   params.put("dataSignature", URLEncoder.encode(dataSignature, "UTF-8")); }
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "iap/LTIAP_android.ashx", params);
		wl.isCompressed = true;
		wl.tagValue = 200021;
		// The message screen is given this loader's index before the loader is handed to
		// Stage.AddWebLoader.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}

	/**
	 * Reads the result_iap node of the server reply. A result above zero counts as success, so
	 * zero or a negative value takes the failure branch, whose message carries the order id and
	 * the contact mail and phone from the same node. The token is consumed only on success, and
	 * only when the activity is an LTMainActivity.
	 */
	public static void Consume(Node xml)
	{
		Node tx_result_iap = GXMLConvert.SelectSingleNode(xml, "result_iap");
		// ---------[[ result ]]---------
		int result = GXMLConvert.ToInt32(tx_result_iap, "result");

		// ---------[[ token ]]---------
		String token = GXMLConvert.GetNodeValue(tx_result_iap, "token");

		// ---------[[ order id ]]---------
		String orderId = GXMLConvert.GetNodeValue(tx_result_iap, "orderId");

		// ---------[[ company_mail ]]---------
		String company_mail = GXMLConvert.GetNodeValue(tx_result_iap, "company_mail");

		// ---------[[ company tel ]]---------
		String company_tel = GXMLConvert.GetNodeValue(tx_result_iap, "company_tel");

		// ---------[[ handle ]]---------
		if(result > 0)
		{
			// ---------[[ success ]]---------
			UIPop.NotifyToStage(UIText.IAP_msg_success(orderId));

			// ---------[[ do consume ]]---------
			if(Stage.gameGL() instanceof LTMainActivity)
			{   ((LTMainActivity)Stage.gameGL()).Billing_consume(token); }
		}
		else
		{   // ---------[[ msg ]]---------
			UIPop.NotifyToStage(UIText.IAP_msg_failed(orderId, company_mail, company_tel));
		}
	}

	/**
	 * Calls Billing_getPurchase at most once while the static flag is false. The flag is set
	 * before the call, so it stays set even when the activity is not an LTMainActivity and nothing
	 * is asked. LTDownloadRoot sets the flag ahead of time to skip this check.
	 */
	public static void CheckPurchasePrev()
	{
		if(!hasCheckPurchasePrev)
		{   // ---------[[ set is check ]]---------
			hasCheckPurchasePrev = true;

			// ---------[[ check ]]---------
			if(Stage.gameGL() instanceof LTMainActivity)
			{   ((LTMainActivity)Stage.gameGL()).Billing_getPurchase(); }
		}
	}

	// ========================================= { CRT / DESTRUCTOR } =========================================
	private UIBuySphere()
	{
		EFOnClickLine = new EventFunction()
		{
			@Override
			public void OnEvent(Event e)
			{   // ---------[[ product id ]]---------
				// currentTarget is the row that raised EVENT_BUY_SPHERE, so its product id names
				// the product; events from any other object are ignored.
				if(e.currentTarget instanceof LineBuySphere)
				{   BuyItem(((LineBuySphere)e.currentTarget).product_id()); }
			}
		};
	}

	// ========================================= { MEMBERS } =========================================
	private final String[] _product_ids =
	{   "unleashed_sphere_200",
		"unleashed_sphere_500",
		"unleashed_sphere_1000",
		"unleashed_sphere_3000",
		"unleashed_sphere_5000",
		"unleashed_sphere_10000",
		"unleashed_sphere_12500"
	};

	/**
	 * Names, prices and discounts are read by the same index as _product_ids, so entry i of each
	 * array describes one product; the loop reads only as many entries as _product_ids has.
	 */
	private final String[] _names =
	{   "Sphere x 200",
		"Sphere x 500",
		"Sphere x 1000",
		"Sphere x 3000",
		"Sphere x 5000",
		"Sphere x 10000",
		"Sphere x 12500"
	};

	/**
	 * Whole numbers, formatted by GString.FormatNumber and prefixed with a fixed character when
	 * the rows are built.
	 */
	private final int[] _prices =
	{	33,		// (200)
		70,		// (500)
		120,	// (1000)
		300, 	// (3000)
		480,  	// (5000)
		950,  	// (10000)
		1120  	// (12500)
	};

	/**
	 * Percentages; zero gives the row no discount text.
	 */
	private final int[] _dicounts =
	{	0, // (200)
		0, // (500)
		4, // (1000)
		8, // (3000)
		12,// (5000)
		16,// (10000)
		20,// (12500)  
		20,
	};

	// ========================================= { METHODS } =========================================
	public void Dispose()
	{   // ---------[[ super ]]---------
		super.Dispose();

		// ---------[[ me ]]---------
		EFOnClickLine = null;
	}

	@Override
	protected void init()
	{
		// ---------[[ super ]]---------
		super.init();
		EnableEventManager();

		// ---------[[ screen blocker ]]---------
		addChild(ScreenBlocker.New(1.0F));

		// ---------[[ list ]]---------
		final ListDisplayer _list = ListDisplayer.New(false, Stage.uiWidth, Stage.uiHeight, 120);
		addChild(_list);

		// ---------[[ init ]]---------
		_list.startPosition = 80;
		// For i = 2 the row gets id unleashed_sphere_1000, name Sphere x 1000, price 120
		// formatted, and discount text from Text_discount(4). For i = 0 the percentage is 0, so
		// null is passed and that row shows no discount.
		int iLen = _product_ids.length;
		for(int i = 0; i < iLen; i++)
		{
			int iPerDiscount = _dicounts[i];
			LineBuySphere line = LineBuySphere.New(	_product_ids[i],
													_names[i], 
													"\u0e3f" + GString.FormatNumber(Integer.valueOf(_prices[i])),
													(iPerDiscount > 0) ? UIText.Text_discount(iPerDiscount) : null);
			_list.AddLine(line);
			// Every row's buy event goes to the single EFOnClickLine handler, which reads the id
			// from the row that raised it.
			_eventManager.AddEventListener( line, 
											line.EVENT_BUY_SPHERE, 
											EFOnClickLine);
		}

		// The list is moved to startPosition, 80, only after all rows are added.
		_list.currentPosition(_list.startPosition);

		// ---------[[ title ]]---------
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 48, -1), 6.0F);
		tf.SetXY(17, 5);
		tf.SetText(UIText.IAP_title());
		addChild(tf);

		// ---------[[ title sub ]]---------
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 24, -1), 6.0F);
		tf.SetXY(280, 24);
		tf.SetText(UIText.IAP_title_sub());
		addChild(tf);

		// ---------[[ cancel btn ]]---------
		SimpleButton btn = ButtonNormal.New(UIText.Text_Cancel());
		btn.SetXY(824, 3);
		// The cancel button is bound to EFOnDisposeSelf() from the parent class, not to a handler
		// of this class.
		addChild(btn);

		// ---------[[ event ]]---------
		_eventManager.AddEventListener(btn, "OnClick", EFOnDisposeSelf());
	}

	public void BuyItem(String s_product_ID)
	{
		// Nothing happens when the activity is not an LTMainActivity; otherwise the id is passed
		// to Billing_BuyItem_OnUIThread.
		if(Stage.gameGL() instanceof LTMainActivity)
		{   // ---------[[ buy ]]---------
			((LTMainActivity)Stage.gameGL()).Billing_BuyItem_OnUIThread(s_product_ID);
		}
	}

	// ========================================= { EVENTS } =========================================
	private EventFunction EFOnClickLine;

}
