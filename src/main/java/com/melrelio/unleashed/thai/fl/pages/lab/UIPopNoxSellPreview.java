/*
 * Shows a modal confirm popup that lists the noxes about to be sold and a message built from the
 * total price. The factory calls init to add the screen blocker and background, then SetList to
 * add the list, message and buttons on top. Yes dispatches EVENT_YES and disposes the popup; No
 * and the back key only dispose it.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.UINoxInfoTiny;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class UIPopNoxSellPreview extends Sprite
{
	public static UIPopNoxSellPreview New(ArrayList<LTNox> noxs, int iPrice)
	{
		UIPopNoxSellPreview rlt = new UIPopNoxSellPreview();
		rlt.init();
		
		rlt.SetList(noxs, iPrice);
		
		return rlt;
	}
	
//====================================================
	
	public final String EVENT_YES = "OnYes";
	
	public String linkedValueString = "";
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		EFOnClickYes = null;
	}

	@Override
	protected void init()
	{
		super.init();
		
		// Enabled in init so the button listeners added later in SetList have a manager to
		// register with.
		this.EnableEventManager();
		
		ScreenBlocker blocker = ScreenBlocker.New(1.0f);
		this.addChild(blocker);
		
		BGPop bg = BGPop.New(928, 420);
		this.addChild(bg);
		bg.SetXY(50,118);
	}
	
	private void SetList(ArrayList<LTNox> noxs, int iPrice)
	{
		ListDisplayer list = ListDisplayer.New(true, 920, 156, 217);
		list.SetXY(54, 149);
		this.addChild(list);
		
		int iLen = noxs.size();
		for(int i = 0; i < iLen; i++)
		{
			LTNox nox_combine = noxs.get(i);
			
			UINoxInfoTiny info_combine = UINoxInfoTiny.New();
			// Each info line is added to the list before SetNox fills it with its nox.
			list.AddLine(info_combine);
			
			info_combine.SetNox(nox_combine);
		}
		
		list.OnDrag(0,0);
		
		TextField tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(828,0,null,1,35,-1),6);
		tf.SetXY(100, 336);
		this.addChild(tf);
		// The message takes iPrice as given; this class does no price arithmetic.
		tf.SetText(UIText.Lab_msg_sell_confirm(iPrice));
		
		SimpleButton btn;
		
		btn = ButtonNormal.New(UIText.Text_Yes());
		btn.SetXY(324, 454);
		this.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickYes);
		
		btn = ButtonNormal.New(UIText.Text_No());
		btn.SetXY(523, 454);
		this.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", this.EFOnDisposeSelf());
	}
	
	@Override
	public boolean OnKeyBack()
	{
		// The back key acts like No; it returns false once disposed so the key is not consumed.
		if(_isDisposed)
			return false;
		
		EFOnDisposeSelf().OnEvent(null);
		
		return true;
	}
	
	private EventFunction EFOnClickYes = new EventFunction() {
		public void OnEvent(Event e)
		{
			OnClickYes();
		}
	};
	
	private void OnClickYes()
	{
		// The event is dispatched before Dispose so listeners receive it while the popup still
		// exists.
		dispatchEvent(EVENT_YES);
		Dispose();
	}
}
