/*
 * Builds an 808x141 brown help panel at a fixed screen spot, with a line of centred text and a
 * Cancel button. Clicking Cancel re-dispatches the click as this panel's own EVENT_CANCEL event,
 * so owners listen to the panel and never to the button itself.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.battle.chr.BGBattleBrown;
import com.melrelio.unleashed.thai.fl.common.button.ButtonPlayBrown;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTBUIHelpMsg extends Sprite {
	public static Sprite New_2() { return New(); }
	
	public static LTBUIHelpMsg New() {
		LTBUIHelpMsg rlt = new LTBUIHelpMsg();
		rlt.init();
		return rlt;
	}
	private LTBUIHelpMsg() {
	}
	
	@Override
	public void Dispose() {
		super.Dispose();
		_tf_text = null;
		EFOnClickCancel = null;
	}
	
	private TextField _tf_text;
	
	@Override
	protected void init() {
		super.init();
		
		// The event manager must be enabled before AddEventListener below uses _eventManager.
		EnableEventManager();
		
		TextField tf;
		BGBattleBrown bg;
		SimpleButton sb;
		
		// size 808 x 141
		
		SetXY(12f, 407f);
		
		bg = BGBattleBrown.New(808, 141);
		addChild(bg);
		
		tf = TextField.NewWith(808, 64, null, 1, 36f, -1);
		tf = LTTextStyle.Set_IVORY(tf, 6f);
		// The y position is raised by the stroke width, so the outlined text keeps its intended
		// top.
		tf.SetXY(0f, 23f - tf.stroke_width);
		addChild(tf);
		_tf_text = tf;
		
		sb = ButtonPlayBrown.New(UIText.Text_Cancel());
		sb.SetXY(337f, 75f);
		addChild(sb);
		// init runs from New after construction, so EFOnClickCancel is already set when it is
		// registered here.
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickCancel);
	}
	
	/**
	 * Becomes a no-op after Dispose clears _tf_text.
	 */
	public void SetText(String s) {
		if (_tf_text != null) {
			_tf_text.SetText(s);
		}
	}
	
	/**
	 * The event name that listeners subscribe to; it is public and not final.
	 */
	public String EVENT_CANCEL = "OnCancenMsg";
	
	private EventFunction EFOnClickCancel = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_CANCEL);
		}
	};
	
	
}
