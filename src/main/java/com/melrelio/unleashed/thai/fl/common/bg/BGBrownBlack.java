/*
 * Resizable background from ui/common/bg_brown_black.png. New builds it through the private
 * constructor, and initWith_grid loads the image with grid values 32,32 before sizing it to iW by
 * iH.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGBrownBlack extends GridBitmap8 {
	/**
	 * Same object as New, typed as the GridBitmap8 base.
	 */
	public static GridBitmap8 New_3(int iW, int iH){
		return New(iW,iH);
	}
	
	public static BGBrownBlack New(int iW, int iH){
		BGBrownBlack rlt = new BGBrownBlack();
		rlt.initWith_grid(iW,iH);
		return rlt;
	}
	
	private BGBrownBlack(){
		super();
	}
	
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid("ui/common/bg_brown_black.png", true, 32,32);
		SetSize(iW,iH);
	}
}
