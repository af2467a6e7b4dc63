/*
 * Modal popup for picking a party. A screen blocker and a gold background sit behind a scrolling
 * list with one LTPartySelectorLine per entry of the SparseArray, where the key is the party ID
 * and the value is the name, plus expand and cancel buttons. Picking a line dispatches
 * EVENT_SELECT_PARTYID with that line's ID, and expand dispatches EVENT_EXPAND_PARTYID. Either
 * path, and cancel, ends by disposing the popup, so each instance handles at most one choice.
 */
package com.melrelio.unleashed.thai.fl.common.party;

import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import android.util.SparseArray;

import com.melrelio.unleashed.thai.fl.common.bg.BGGold;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTPartySelector extends Sprite
{
	protected LTPartySelector(){}
	
	public static LTPartySelector New(SparseArray<String> partyList, int i_maxPartyID, int i_cashPartyExpand)
	{
		LTPartySelector rlt = new LTPartySelector();
		rlt.init(partyList, i_maxPartyID, i_cashPartyExpand);
		return rlt;
	}
	
	public void Dispose()
	{
		super.Dispose();
		
		EFOnClickClose = null;
		
		EFOnClickLine = null;
	}
	
	protected void init(SparseArray<String> partyList, int i_maxPartyID, int i_cashPartyExpand)
	{
		super.init();
		EnableEventManager();
		
		ScreenBlocker blocker = ScreenBlocker.New(1);
		addChild(blocker);
		
		BGGold bg;
		bg = BGGold.New(631, 351);
		bg.SetXY(190, 150);
		addChild(bg);
		
		// The third argument works out to 349 - 57 - 52 = 240. The 609 width matches the title and
		// the line text width.
		ListDisplayer list = ListDisplayer.New(false, 609, 349 - 57 - 52, 45);
		list.SetXY(190 + 18, 150 + 20);
		addChild(list);
		
		int iLen =  partyList.size();

        // SparseArray keeps its keys sorted in ascending order, so the lines appear in party ID
        // order.
        for (int i = 0; i < iLen; i++)
		{
            int partyID = partyList.keyAt(i);
            String partyName = partyList.valueAt(i);

			LTPartySelectorLine line = LTPartySelectorLine.New(partyName, partyID);

			list.AddLine(line);
			// Listens for the line's own EVENT_CLICK rather than its inner button, so
			// currentTarget in EFOnClickLine is the line itself.
			_eventManager.AddEventListener(line, line.EVENT_CLICK, EFOnClickLine);
		}

		// Set after every line has been added.
		list.currentPosition(0);
		
		TextField tf;
		tf = TextField.NewWith(609, 0, null, 1, 30, 0xffffffff);
		LTTextStyle.Set_METAL(tf, 6);
		tf.SetText(UIText.Party_titile_select_party());
		tf.SetXY(190, 108);
		addChild(tf);
		
		ButtonNormal btn;
		btn = ButtonNormal.New(UIText.Party_select_party_expand());
		btn.scaleY = 0.9f;
		btn.scaleX = 0.9f;
		btn.SetXY(190 + 223, 150 + 378);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickExpand);
		
		btn = ButtonNormal.New(UIText.Text_Cancel());
		btn.scaleY = 0.9f;
		btn.scaleX = 0.9f;
		btn.SetXY(190 + 223, 150 + 268);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickClose);
	}
	
	public String EVENT_SELECT_PARTYID = "OnSelectPartyID";
	public String EVENT_EXPAND_PARTYID = "OnExpandPartyID";
	
	/**
	 * The ID is dispatched before Dispose so listeners get it while the selector is still intact.
	 */
	private EventFunction EFOnClickLine = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			LTPartySelectorLine line = (LTPartySelectorLine)e.currentTarget;
			LTPartySelector.this.dispatchEventWithInteger(EVENT_SELECT_PARTYID, line.partyID);
			
			LTPartySelector.this.Dispose();
		}
	};
	
	private EventFunction EFOnClickExpand = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			LTPartySelector.this.dispatchEvent(EVENT_EXPAND_PARTYID);
			LTPartySelector.this.Dispose();
		}
	};
	
	private EventFunction EFOnClickClose = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			LTPartySelector.this.Dispose();
		}
	};
}
