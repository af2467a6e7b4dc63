/*
 * Shows a metal-styled text label and sets the touch stop flag on every touch while attached, then
 * disposes itself when a web loader result arrives whose loader_index matches the one given to
 * New.
 */
package com.melrelio.unleashed.thai.fl.common.changer;

import Gix.Net.Web.WebLoaderResult;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.game.ATouchHandler;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ScreenBlockSimple extends Sprite {
	
	public static ScreenBlockSimple New(String text, long l_loader_idx) {
		final ScreenBlockSimple rlt = new ScreenBlockSimple();
		rlt.init(text, l_loader_idx);
		return (rlt);
	}

	protected ScreenBlockSimple() {}
	
	public long loader_index = 0L;

	protected void init(String text, long l_loader_idx) {
		
		super.init();
		
		final TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(512, 0, null, 2, 32F, -1), 8F);
		tf.SetText(text);
		addChild(tf);
		// Uses this sprite's scaled size after the field is added; e.g. width 512 on a 1024 stage
		// gives x = 512.
		tf.x = Stage.uiWidth - GetScaledWidth();
		tf.y = Stage.uiHeight - GetScaledHeight();
		
		loader_index = l_loader_idx;
		
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		// Results for other loaders are ignored, so separate blocks can wait on different
		// requests.
		if (wlr.loader_index == loader_index) {
			Dispose();
		}
	}
	
	@Override
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents) {
		// Raises the inherited stop flag before the base handler runs.
		_IS_STOP_DISPATCH_TOUCH = true;
		super.OnScreenTouch(tEvents);
	}
	
}
