/*
 * Builds a menu button from ui/common/btn_quest.png drawn at 0.8 scale. A caller-supplied icon
 * sits on the left and a label begins at x 70. The sprite takes the scaled bitmap's size, and
 * buttonIndex records the tab index.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class ButtonMenus extends SimpleButton {
	public static ButtonMenus New(FLBitmap icon,String tabName , int i_tab_index){
		ButtonMenus rlt = new ButtonMenus();
		// init here is the inherited SimpleButton init, since this class does not override it.
		rlt.init();
		rlt.initWith(icon,tabName,i_tab_index);
		return rlt;
	}
	
	private ButtonMenus(){
		super();
	}
	
	protected void initWith(FLBitmap icon, String tabName, int i_tab_index){
		super.init();
		
		Sprite sp = Sprite.New_2();
		FLBitmap bm = FLBitmap.NewWithFile("ui/common/btn_quest.png",true);
		bm.SetScales(0.8f);
		sp.addChild(bm);
		// The caller's icon is moved to 31,25 and added to this sprite, so any position it had
		// before is overwritten.
		icon.SetXY(31,25);
		sp.addChild(icon);
		// Casting to int truncates the scaled sizes, so a width of 250.4 becomes 250.
		sp.width = (int)bm.GetScaledWidth();
		sp.height = (int)bm.GetScaledHeight();
		TextField tb = TextField.NewWith(128, 32, null, 1,
			30, LTTextStyle.QUEST_FONT_COLOR());
		tb.EnableStroke(6, LTTextStyle.QUEST_STROKE_COLOR());
		sp.addChild(tb);
		tb.SetText(tabName);
		tb.x = 70;
		// Centres the label in the scaled height, then raises it by 4.
		tb.y = (sp.height-tb.height)/2 -4;
		SetObjectSingle(sp,0.95f);
		buttonIndex = i_tab_index;
		rgb_over_r=1.5f;
		rgb_over_g=1.5f;
		rgb_over_b=1.5f;
	}
}
