/*
 * Abstract base for quest pop-ups. init layers a screen blocker, a full-screen invisible button, a
 * pulsing next-arrow bitmap and an ivory text field. Subclasses call init first and then
 * SetPopText, which places the text and slides it up into position. A tap anywhere calls
 * PrepareDispose. That method fades the pop-up and dispatches EVENT_START_DISPOSE once, guarded by
 * _isDisposing.
 */
package com.melrelio.unleashed.thai.fl.quest.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public abstract class LTQPop extends Sprite 
{
	public static final String EVENT_START_DISPOSE = "OnStartDispose";
	
	protected boolean _isDisposing;

	protected TextField _tf_text;
	

	@Override
	public void Dispose()
	{
		super.Dispose();
		_tf_text = null;
		EFOnClickThis = null;
	}
	
	@Override
	protected void init()
	{
		super.init();
		EnableEventManager();
		
		{
			ScreenBlocker block = ScreenBlocker.New(1);
			this.addChild(block);
		}
		
		// ボタン
		{
			SimpleButton sb = SimpleButton.New_3();
			// With no graphic and a size of Stage.uiWidth by Stage.uiHeight, the button turns a
			// tap anywhere into a dismissal.
			sb.SetNoneObject(Stage.uiWidth, Stage.uiHeight);
			this.addChild(sb);
			// EFOnClickThis is a field initializer, so it is already set when a subclass factory
			// calls init after construction.
			this._eventManager.AddEventListener(sb, "OnClick", this.EFOnClickThis);
		}
		
		// Nextボタン
		{
			FLBitmap bm = FLBitmap.NewWithFile("ui/common/next.png", true);
			bm.SetXY(406, 594);
			this.addChild(bm);
			GMotion motion = GMotion.New(bm, 80, false);
			motion.SetMotionAlpha(0.5f , 0, 0, 40);
			motion.SetMotionAlpha(1, 0, 40, 40);
			// Repeating the two alpha keys makes the arrow pulse for as long as the pop-up is
			// shown.
			motion.isRepeat = true;
		}
		// テキスト
		{
			TextField tf =LTTextStyle.Set_IVORY(TextField.NewWith(1024, 64, null, 1, 36, -1), 6);
			this.addChild(tf);
			tf.x = 0;
			this._tf_text = tf;
		}
	}
	
	protected void SetPopText(String inText, int i_y){
		// Does nothing if called before init creates the field, or after Dispose has cleared it.
		if (this._tf_text != null){
			// The text starts 30 units below i_y and a 10-step motion moves it up to i_y; for
			// example, i_y 437 starts at 467.
			this._tf_text.y = i_y + 30;
			this._tf_text.SetText(inText);
			GMotion motion = GMotion.New(this._tf_text, 10, false);
			motion.SetMotionY(i_y, 0);
		}
	}
	
	public void PrepareDispose()
	{
		// Repeated taps during the fade reach this point again, and the guard keeps
		// EVENT_START_DISPOSE to a single dispatch.
		if (this._isDisposing == false)
		{
			this._isDisposing = true;
			// Turning off touch stops further input while the fade-out runs.
			this.touchEnabled = false;
			GMotion motion_move = GMotion.New(this, 10, true);
			motion_move.SetMotionAlpha(0, 0);
			this.dispatchEvent(EVENT_START_DISPOSE);
		}
	}
	
	private EventFunction EFOnClickThis = new EventFunction() {
		@Override
		public void OnEvent(Event e) {					
			PrepareDispose();
		}
	};
}
