/*
 * Square sort button from ui/common/btn_sort.png. The bitmap is scaled to iSize and wrapped in a
 * sprite fixed at iSize by iSize.
 */
package com.melrelio.unleashed.thai.fl.common.button;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;

public class ButtonSort extends SimpleButton {
	public static ButtonSort New(int iSize){
		ButtonSort rlt = new ButtonSort();
		rlt.initWith(iSize);
		return rlt;
	}
	
	protected ButtonSort(){
		super();
	}
	
	protected void initWith(int iSize){
		super.init();
		FLBitmap bm = FLBitmap.NewWithFile("ui/common/btn_sort.png",true);
		// The height is scaled first, then the width, both to iSize. The sprite is forced to iSize
		// on each side, so New(40) yields a 40 by 40 button.
		bm.SetScaleForH(iSize);
		bm.SetScaleForW(iSize);
		Sprite sp = Sprite.New_2();
		sp.addChild(bm);
		sp.width = iSize;
		sp.height = iSize;
		SetObjectSingle(sp,0.98f);
		
		rgb_over_r=1.2f;
		rgb_over_g=1.3f;
		rgb_over_b=1.5f;
	}
}
