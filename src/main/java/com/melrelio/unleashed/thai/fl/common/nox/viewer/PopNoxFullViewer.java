/*
 * Shows a full-stage pop-up with a nox's full image rotated by -90 degrees and masked, plus a
 * close button that is also rotated. The background is a SimpleButton sized to the whole UI stage.
 * Clicking the button and pressing the back key both go through EFOnClickButton, which disposes
 * the pop-up.
 */
package com.melrelio.unleashed.thai.fl.common.nox.viewer;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;

public class PopNoxFullViewer extends Sprite
{
	
	public static PopNoxFullViewer New(LTNox nox)
	{
		PopNoxFullViewer rlt = new PopNoxFullViewer();
		rlt.init(nox);
		return rlt;
	}
	
	protected PopNoxFullViewer()
	{
		
	}
	
	public void Dispose()
	{
		super.Dispose();
		
		// The handler is cleared only after super.Dispose. OnKeyBack checks _isDisposed before it
		// calls the handler.
		EFOnClickButton = null;
	}
	
	protected void init(LTNox nox)
	{
		super.init();
		
		EnableEventManager();
		
		SimpleButton sb;
		//- background ---------------------------------------------------
		sb = SimpleButton.New_3().SetObjectSingle(DisplayObject.CreateWithSize(Stage.uiWidth, Stage.uiHeight), 1.0f);
		addChild(sb);
		
		//- cake image ---------------------------------------------------
		Sprite bm_cake = nox.CreateFullImage(true, true);
		bm_cake.rotation = -90.0f;
		// Shifts the rotated image down by uiHeight minus half the unused height. For example,
		// uiHeight 640 and a scaled width of 600 add 620.
		bm_cake.y += Stage.uiHeight  - (Stage.uiHeight-bm_cake.GetScaledWidth())/2;
		addChild(bm_cake);
		
		// Width and height are swapped to match the footprint of the rotated image.
		DisplayObject dp_mask = DisplayObject.CreateWithSize(bm_cake.height, bm_cake.width);
		addChild(dp_mask);
		bm_cake.mask = dp_mask;
		
		//- bottom button ------------------------------------------------
		sb = ButtonNormal.New("ปิด");
		sb.scaleY = 0.7f;
		sb.scaleX = 0.7f;
		sb.SetXY(968,144);
		sb.rotation = -90;
		addChild(sb);
		// The click handler disposes the whole pop-up.
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickButton);
	}
	
	public boolean OnKeyBack()
	{
		if(!_isDisposed)
		{
			// The back key reuses the close handler. It reports true when handled, and false once
			// the pop-up is already disposed.
			EFOnClickButton.OnEvent(null);
			return true;
		}
		return false;
	}
	
	
	EventFunction EFOnClickButton = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			PopNoxFullViewer.this.Dispose();
		}
	};
	
	
}
