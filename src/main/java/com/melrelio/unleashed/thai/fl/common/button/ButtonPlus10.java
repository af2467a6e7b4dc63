/*
 * Icon-only button from ui/common/btn_plus_10.png. The overridden init loads the bitmap and hands
 * it straight to SetObjectSingle, then sets over-state colour values.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;

public class ButtonPlus10 extends SimpleButton {
	
	/**
	 * Same object as New, typed as SimpleButton.
	 */
	public static SimpleButton New_3(){
		return New();
	}
	
	public static ButtonPlus10 New(){
		ButtonPlus10 rlt = new ButtonPlus10();
		rlt.init();
		return rlt;
	}
	
	protected ButtonPlus10(){
		super();
	}

	@Override
	protected void init(){
		super.init();
		FLBitmap bm = FLBitmap.NewWithFile("ui/common/btn_plus_10.png",true)
			;
		// Uses the bitmap directly as the button's object, with no sprite wrapper.
		SetObjectSingle(bm,0.98f);
		
		rgb_over_r=1.2f;
		rgb_over_g=1.3f;
		rgb_over_b=1.5f;
	}
}
