/*
 * Builds a gold menu button from ui/common/btn_quest_g.png with a centred label of size 32. The
 * sprite is sized from the unscaled bitmap, and the built sprite becomes the button's single
 * object with equal over-state values on all three channels.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ButtonMenusGold extends SimpleButton {
	public static ButtonMenusGold New(String tabName  ){
		ButtonMenusGold rlt = new ButtonMenusGold();
		rlt.init();
		rlt.initWith(tabName);
		return rlt;
	}
	
	private ButtonMenusGold(){
		super();
	}
	
	protected void initWith(String tabName){
		super.init();
		
		Sprite sp = Sprite.New_2();
		FLBitmap bm = FLBitmap.NewWithFile("ui/common/btn_quest_g.png",true);
		sp.addChild(bm);
		// bitmapWidth and bitmapHeight are used directly, because this bitmap is never rescaled.
		sp.width = bm.bitmapWidth;
		sp.height = bm.bitmapHeight;
		TextField tb = TextField.NewWith(256, 32, null, 1,
			32, LTTextStyle.QUEST_FONT_COLOR());
		tb.EnableStroke(6, LTTextStyle.QUEST_STROKE_COLOR());
		sp.addChild(tb);
		tb.SetText(tabName);
		// Horizontal centre shifted 4 to the right. For example, a 300-wide bitmap with a 200-wide
		// label gives x = 50 + 4 = 54.
		tb.x = (bm.bitmapWidth - tb.width)/2 + 4;
		// Vertical centre raised by 3.
		tb.y = (bm.height-tb.height)/2 -3;
		SetObjectSingle(sp,0.95f);
		rgb_over_r=1.5f;
		rgb_over_g=1.5f;
		rgb_over_b=1.5f;
	}
}
