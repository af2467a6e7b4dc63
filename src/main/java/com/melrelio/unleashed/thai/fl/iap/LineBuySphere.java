/*
 * Builds one row of the sphere purchase list. The static factory stores a product id, a name, a
 * price text and an optional discount text, and OnInitLine later lays out a background, an icon,
 * those texts and a buy button. A click on the button is re-dispatched as this row's
 * EVENT_BUY_SPHERE event. A listener on the row, such as UIBuySphere, can then read product_id()
 * to learn which product was chosen.
 */
package com.melrelio.unleashed.thai.fl.iap;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineBuySphere extends Sprite implements IListDisplayLine
{
	// ========================================= { STATIC } =========================================
	public static LineBuySphere New(String pID, String name, String sPrice, String sPerDiscount)
	{
		// ---------[[ set line ]]---------
		LineBuySphere rlt = new LineBuySphere();
		rlt.init();
		// OnInitLine reads the fields stored here, so the data must be set before the row is laid
		// out.
		rlt.SetData(pID, name, sPrice, sPerDiscount);

		return rlt;
	}
  
	// ========================================= { CRT / DESTRUCTOR } =========================================
	private LineBuySphere()
	{   EFOnClickBuy = new EventFunction()
		{
			// The handler is made in the constructor, which always runs before OnInitLine binds it
			// to the buy button; it turns a click into this row's own event.
			@Override
			public void OnEvent(Event e)
			{   dispatchEvent(EVENT_BUY_SPHERE); }
		};
	}
  
	// ========================================= { MEMBERS } =========================================
	public final String EVENT_BUY_SPHERE = "OnBuySphere";
	/**
	 * The id returned by product_id() is the value UIBuySphere passes to billing when this row's
	 * buy event fires.
	 */
	private String _product_id;
	public String product_id() { return _product_id; }
	private String _name;
	private String _price;
	private String _per_discount;

	// ========================================= { METHODS } =========================================
	private void SetData(String pID, String name, String sPrice, String sPerDiscount)
	{
		_product_id = pID;
		_name = name;
		_price = sPrice;
		_per_discount = sPerDiscount;
	}

	public void Dispose()
	{   // ---------[[ super ]]---------
		super.Dispose();

		// ---------[[ me ]]---------
		EFOnClickBuy = null;
	}

	@Override
	public void OnInitLine()
	{
		// The event manager is enabled first because _eventManager binds the buy button at the end
		// of this method.
		EnableEventManager();

		// ---------[[ bg ]]---------
		BGSubwin bg = BGSubwin.New(858, 110);
		addChild(bg);

		// ---------[[ icon ]]---------
		FLBitmap bm = FLBitmap.NewWithFile("ui/icon/cash.png", false);
		bm.SetXY(28, 28);
		bm.scaleY = bm.scaleX = 0.4F;
		addChild(bm);

		// ---------[[ name ]]---------
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 32, -1), 6.0F);
		tf.SetXY(94, 33);
		tf.SetText(_name);
		addChild(tf);

		// ---------[[ price ]]---------
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 32, -1), 6.0F);
		tf.SetXY(335, 33);
		tf.SetText(_price);
		addChild(tf);

		// ---------[[ discount ]]---------
		if(_per_discount != null && _per_discount.length() > 0)
		{
			// A null or empty discount text leaves the row without a discount field; UIBuySphere
			// passes null for every product whose percentage is zero.
			tf = LTTextStyle.Set_GREEN(TextField.NewWith(256, 64, null, 0, 32, -1), 6.0F);
			tf.SetXY(466, 33);
			tf.SetText(_per_discount);
			addChild(tf);
		}

		// ---------[[ buy ]]---------
		ButtonNormal btn = ButtonNormal.New(UIText.Text_buy());
		btn.SetXY(686, 26);
		btn.SetScales(0.8F);
		addChild(btn);

		// ---------[[ event ]]---------
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickBuy);
	}

	// ========================================= { EVENTS } =========================================
	private EventFunction EFOnClickBuy;

}
