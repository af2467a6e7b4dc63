/*
 * A list row offering one item for purchase at a cash or money price. New stores the item code,
 * currency flag and price, and OnInitLine builds the row later. OnInitLine looks up the item,
 * records its type, character code and name for the accessors, and wires the buy button to fire
 * "OnBuy" on the row so whoever owns the list can read those accessors. When no item data exists
 * for the code, OnInitLine builds nothing and no button is created.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineBuyItem extends Sprite implements IListDisplayLine {
	public static LineBuyItem New(long l_cd_item, boolean bisCash, int i_price) {
		LineBuyItem rlt = new LineBuyItem();
		rlt.init();
		rlt.SetData(l_cd_item, bisCash, i_price);
		return rlt;
	}
	private LineBuyItem() { }
	private long _cd_item;
	public long cd_item() { return _cd_item; }
	private boolean _isCash;
	public boolean isCash() { return _isCash; }
	private int _price;
	public int price() { return _price; }
	private String _item_name;
	public String item_name() { return _item_name; }
	private int _item_type;
	public int item_type() { return _item_type; }
	private long _cd_nox;
	public long cd_nox() { return _cd_nox; }
	@Override
	public void Dispose() {
		super.Dispose();
		EFOnClickBuy = null;
	}
	private void SetData(long l_cd_item, boolean bisCash, int i_price) {
		_cd_item = l_cd_item;
		_isCash = bisCash;
		_price = i_price;
	}
	private int _count_have;
	private TextField _tf_count_have;
	/**
	 * Safe to call before or after OnInitLine: before, only the count is stored and OnInitLine
	 * applies it later; after, the label updates right away and is hidden for counts of zero or
	 * less.
	 */
	public void SetCountHave(int i) {
		_count_have = i;
		if(_tf_count_have != null) {
			_tf_count_have.visible(_count_have > 0);
			_tf_count_have.SetText("(" + UIText.Text_have() + ":" + _count_have + ")");
		}
	}

	
	@Override
	public void OnInitLine() {
		LTItem it = LTItem.GetInstance(_cd_item);
		if(it == null) return;
		this.EnableEventManager();
		
		_item_type = it.type;
		_cd_nox = it.cd_nox;

		BGSubwin bg = BGSubwin.New(640, 127);
		this.addChild(bg);

		// The thumbnail is skipped for a null or empty path; the text keeps its fixed positions
		// either way.
		if(it.thumb != null && it.thumb.length() > 0) {
			FLBitmap bm = FLBitmap.NewWithFile(it.thumb, false);
			bm.SetScales(0.8f);
			bm.SetXY(11, 14);
			this.addChild(bm);
		}
		
		TextField tf;
		tf = LTTextStyle.Set_METAL(TextField.NewWith(128, 64, null, 0, 30, -1), 6.0f);
		tf.SetXY(119, 6);
		tf.SetText(it.name);
		this.addChild(tf);
		_item_name = it.name;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 2, 26, -1), 6.0f);
		tf.SetXY(355, 8);
		this.addChild(tf);
		_tf_count_have = tf;
		// Applies any count set before the row was built.
		this.SetCountHave(_count_have);
		
				
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(360, 64, null, 0, 30, -1), 6.0f);
		tf.isWrap = true;
		tf.SetXY(119, 42);
		tf.SetText(it.desc);
		this.addChild(tf);
		
		// The two branches differ only in icon file and text style; both place the icon and price
		// at the same spot.
		if(_isCash) {
			FLBitmap bm = FLBitmap.NewWithFile("ui/icon/cash.png", false);
			bm.SetScales(0.3f);
			bm.SetXY(498, 15);
			this.addChild(bm);

			tf = LTTextStyle.Set_CASH(TextField.NewWith(128, 64, null, 2, 30, -1), 6.0f);
			tf.SetXY(492, 16);
			tf.SetText("" + _price);
			this.addChild(tf);
		} else {
			FLBitmap bm = FLBitmap.NewWithFile("ui/icon/money.png", false);
			bm.SetScales(0.3f);
			bm.SetXY(498, 15);
			this.addChild(bm);

			tf = LTTextStyle.Set_MONEY(TextField.NewWith(128, 64, null, 2, 30, -1), 6.0f);
			tf.SetXY(492, 16);
			tf.SetText("" + _price);
			this.addChild(tf);
		}
		
		ButtonNormal btn = ButtonNormal.New(UIText.Text_buy());
		btn.SetScales(0.7f);
		btn.SetXY(490, 68);
		this.addChild(btn);
		// EFOnClickBuy is initialized at construction, so it is set here; Dispose nulls it
		// afterwards.
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickBuy);
	}
	
	public static String EVENT_BUY = "OnBuy";
	private EventFunction EFOnClickBuy = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// Fired on the row rather than on the button, so a listener registered on the row
			// hears it and can read the row's item data.
			LineBuyItem.this.dispatchEvent(EVENT_BUY);
		}
	};
}
