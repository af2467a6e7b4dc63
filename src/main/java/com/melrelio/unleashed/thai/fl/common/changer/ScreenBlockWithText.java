/*
 * Covers the stage with a full-size ScreenBlank07 background and large centred metal-styled text,
 * sets the touch stop flag on every touch, and disposes itself when the web loader result matching
 * the loader_index given to New arrives.
 */
package com.melrelio.unleashed.thai.fl.common.changer;

import Gix.Net.Web.WebLoaderResult;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.game.ATouchHandler;

import com.melrelio.unleashed.thai.fl.common.ScreenBlank07;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ScreenBlockWithText extends Sprite {
	
	public static ScreenBlockWithText New(String text, long l_loader_idx) {
		final ScreenBlockWithText rlt = new ScreenBlockWithText();
		rlt.init(text, l_loader_idx);
		return (rlt);
	}

	protected ScreenBlockWithText() {}
	
	public long loader_index = 0L;

	protected void init(String text, long l_loader_idx) {
		
		super.init();
		
		final ScreenBlank07 sp = ScreenBlank07.New(Stage.uiWidth, Stage.uiHeight);
		addChild(sp);
		
		final TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(512, 0, null, 1, 80F, -1), 8F);
		tf.SetText(text);
		addChild(tf);
		// Centres the field on the background; e.g. a 1024 x 768 background and a 512 x 100 field
		// give x = 256, y = 334.
		tf.x = (sp.GetScaledWidth() - tf.width) / 2F;
		tf.y = (sp.GetScaledHeight() - tf.height) / 2F;
		
		loader_index = l_loader_idx;
		
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		// Only the matching loader's result removes the block; other results leave it in place.
		if (wlr.loader_index == loader_index) {
			Dispose();
		}
	}
	
	@Override
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents) {
		// Set on every touch, before the base handler runs.
		_IS_STOP_DISPATCH_TOUCH = true;
		super.OnScreenTouch(tEvents);
	}
	
}
