/*
 * A list row that stores a party name and ID at creation and builds its visible button later, in
 * OnInitLine. Clicking the button re-dispatches EVENT_CLICK from the row, which LTPartySelector
 * listens for to read partyID.
 */
package com.melrelio.unleashed.thai.fl.common.party;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LTPartySelectorLine extends Sprite implements IListDisplayLine
{
	protected LTPartySelectorLine(){}
	
	public static LTPartySelectorLine New(String s, int idx)
	{
		LTPartySelectorLine rlt = new LTPartySelectorLine();
		rlt.Init(s, idx);
		return rlt;
	}
	public String partyName;
	public int partyID;
	
	protected void Init(String s, int idx)
	{
		super.init();
		EnableEventManager();
		
		partyName = s;
		partyID = idx;
	}
	
	public void Dispose()
	{
		super.Dispose();
		
		EFOnClickThis = null;
	}
	
	/**
	 * Called through IListDisplayLine; it wraps the name text in a sprite sized to the text and
	 * uses that sprite as a button's single image.
	 */
	@Override
	public void OnInitLine()
	{
		Sprite sp = Sprite.New_2();
		
		TextField tf;
		tf = TextField.NewWith(609, 0, null, 1, 36, 0xffffffff);
		LTTextStyle.Set_METAL(tf, 6);
		tf.SetText(partyName);
		sp.addChild(tf);
		sp.width = tf.width;
		sp.height = tf.height;
		
		SimpleButton btn = SimpleButton.New_3();
		btn.SetObjectSingle(sp, 1);
		btn.rgb_over_r = 2;
		btn.rgb_over_g = 2;
		btn.rgb_over_b = 2;
		addChild(btn);
		
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickThis);
	}
	
	/**
	 * Has the same name as the button's click event, but it is dispatched from this row, not from
	 * the button.
	 */
	public String EVENT_CLICK = "OnClick";
	
	private EventFunction EFOnClickThis = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			dispatchEvent(EVENT_CLICK);
		}
	};
}
