/*
 * Builds a tab-style menu button whose face is a sprite holding the right-side button image with a
 * stroked, centred label on top; instances come only from New, which runs init right after the
 * private constructor.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class RightMenuButton extends SimpleButton {
	
	public static RightMenuButton New(String tabName, int i_tab_index) {
		final RightMenuButton rlt = new RightMenuButton();
		rlt.init(tabName, i_tab_index);
		return (rlt);
	}
	
	private RightMenuButton() {};
	
	private Sprite _sp_button;

	public Sprite sp_button() {
		return (_sp_button);
	}

	@Override
	public void Dispose() {
		super.Dispose();
		_sp_button = null;
	}

	protected void init(String tabName, int i_tab_index) {
		super.init();
		
		final Sprite sp = Sprite.New_2();
		_sp_button = sp;
		
		final FLBitmap bm = FLBitmap.NewWithFile("ui/common/btn_right.png", true);
		sp.addChild(bm);
		
		// The sprite takes the bitmap's own pixel size, so anything laid out against sp uses the
		// image bounds.
		sp.width = bm.bitmapWidth;
		sp.height = bm.bitmapHeight;
		
		final TextField tb = TextField.NewWith(256, 32, null, 1, 25F, LTTextStyle.TAB_FONT_COLOR());
		tb.EnableStroke(6F, LTTextStyle.TAB_STROKE_COLOR());
		sp.addChild(tb);
		tb.SetText(tabName);
		// Centres the label on the bitmap width, then shifts it 8 px right; e.g. a 200 px image
		// and a 256 px field give x = -28 + 8 = -20.
		tb.x = (bm.bitmapWidth - tb.width)/2 + 8;
		tb.y = (bm.height - tb.height)/2 - 5;
		
		SetObjectSingle(sp, 0.95F);
		
		// Keeps the caller's tab index on the inherited buttonIndex field.
		buttonIndex = i_tab_index;
		
		rgb_over_r = (float) 1.5;
		rgb_over_g = (float) 1.5;
		rgb_over_b = (float) 1.5;
		
	}

}
