/*
 * Shows a choice overlay: a half-opacity ScreenBlocker, an optional metal-style title and one
 * LTTalkSelectionLine per choice, stacked with TERM spacing inside a band 420 high. Clicking a
 * line dispatches OnSelect with that line's script index, then disposes the whole selection.
 */
package com.melrelio.unleashed.thai.fl.talk;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.talk.TalkUISelection;

import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

import java.util.ArrayList;

public class LTTalkSelection extends TalkUISelection {
	public static Sprite New_2() { return New(); }
	/**
	 * The vertical gap added after every stacked item, including the last.
	 */
	public int TERM = 6;
	
	public static LTTalkSelection New() {

		LTTalkSelection rlt = new LTTalkSelection();
		rlt.init();
		return rlt;
	}
	
	private LTTalkSelection() {
		
	}

	
	@Override
	public void Dispose() {
		super.Dispose();
		EFOnClickLine = null;
	}
	
	@Override
	protected void init() {
		super.init();
		EnableEventManager();
		
		ScreenBlocker blocker = ScreenBlocker.New(0.5f);
		addChild(blocker);
		
	}	
	
	private EventFunction EFOnClickLine = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			if(e.currentTarget instanceof LTTalkSelectionLine) {
				LTTalkSelectionLine line = (LTTalkSelectionLine)e.currentTarget;
				// Dispatches before Dispose so listeners get the index while the selection is
				// still attached.
				dispatchEventWithInteger("OnSelect", line.idx_script());
				Dispose();
			}
			
		}
	};
	@Override
	public void SetSelection(String sTitle, int count, String[] select_texts, int[] indexs) {

		ArrayList<DisplayObject> dps = new ArrayList<DisplayObject>();
		
		if (sTitle != null && sTitle.length() > 0) {
			TextField tf_title = LTTextStyle.Set_METAL(TextField.NewWith(1024, 0, null, 1, 42, 0xFFFFFFFF), 3*2);
			tf_title.SetText(sTitle);
			tf_title.x = 32;
			addChild(tf_title);
			
			dps.add(tf_title);
		}
		
		// count must not exceed the length of either select_texts or indexs.
		for(int i=0;i<count;i++) {
			String s_text = select_texts[i];
			int idx_script = indexs[i];
			
			LTTalkSelectionLine line = LTTalkSelectionLine.New();		
			line.SetLine(idx_script, s_text);
			line.x = 97;
			addChild(line);
			
			dps.add(line);			
			
			_eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
		}
		
		int iLen = dps.size();
		int iTotalHeight = 0;
		for (int i = 0; i < iLen; ++i) {
			DisplayObject dp = dps.get(i);
			iTotalHeight += dp.height + TERM;
		}
		
		int iLastY = (420 - iTotalHeight) / 2;
		for (int i = 0; i < iLen; ++i) {
			DisplayObject dp = dps.get(i);
			dp.y = iLastY;
			iLastY += dp.height + TERM;
		}
		
		
	}
	
}
