/*
 * Builds one row of an item list: a thumbnail, the item name, a wrapped description, an "x" plus
 * count label and a Use button, all laid out when the list calls OnInitLine. Pressing the button
 * dispatches the row's own "OnUseItem" event, so the list owner listens on the row and calls
 * cd_item() to learn which item was chosen.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class PopAPChargeLine extends Sprite implements IListDisplayLine{
	private LTItem _item;
	
	/**
	 * init() runs before _item is assigned, so init must not depend on the item; the row content
	 * is built later in OnInitLine, which reads _item.
	 */
	public static PopAPChargeLine New(LTItem it) {
		PopAPChargeLine rlt = new PopAPChargeLine();
		rlt.init();
		
		rlt._item = it;
		
		return rlt;
	}
	private PopAPChargeLine(){}
	/**
	 * Returns 0 when the row holds no item, for example after Dispose has cleared it.
	 */
	public long cd_item() {
		return _item != null ? _item.cd_item : 0;
	}
	
	/**
	 * Drops the item and the click handler after the base disposal, so cd_item() then returns 0.
	 */
	@Override
	public void Dispose() {
		super.Dispose();
		_item = null;
		EFOnClickUse = null;
	}
	@Override
	protected void init() {
		super.init();
		EnableEventManager();
	}
	
	/**
	 * Builds nothing when _item is null; the thumbnail is skipped when its path is null or empty,
	 * and the text columns start at x 130.
	 */
	@Override
	public void OnInitLine() {
		if (_item != null) {
			if (_item.thumb != null && _item.thumb.length() > 0) {
				FLBitmap bm = FLBitmap.NewWithFile(_item.thumb, false);
				addChild(bm);
			}
			
			TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(256, 64, null, 0, 28, 0xffffffff), 6);
			tf.SetXY(130, 0);
			tf.SetText(_item.name);
			addChild(tf);
			
			tf = LTTextStyle.Set_IVORY(TextField.NewWith(220, 0, null, 0, 28, 0xffffffff), 6);
			tf.isWrap = true;
			tf.lineSpace = -3;
			tf.SetXY(130, 35);
			tf.SetText(_item.desc);
			addChild(tf);
			
			tf = TextField.NewWith(128, 64, null, 2, 32, 0xffffffff);
			tf.EnableStroke(6, 0x99000000);
			// The y is 80 minus the stroke width just enabled, which moves the label up by the
			// stroke thickness.
			tf.SetXY(-20, 80-tf.stroke_width);
			tf.SetText("x"+_item.item_count);
			addChild(tf);
				
			SimpleButton btn = ButtonNormal.New(UIText.Text_Use());
			btn.SetXY(361, 39);
			btn.SetScales(0.7f);
			addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnClickUse);
			
			
		}
	}
	
	
	public final String EVENT_USE = "OnUseItem";
	/**
	 * This field initializer runs during construction, before New calls init, so the handler
	 * already exists when OnInitLine registers it.
	 */
	private EventFunction EFOnClickUse = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_USE);
		}
	};
	
	
}
