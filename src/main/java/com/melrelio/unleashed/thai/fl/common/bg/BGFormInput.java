/*
 * Resizable background for form inputs, from ui/common/bg_input.png. New runs initWith_grid, which
 * loads the image with grid values 12,12 and then applies the iW by iH size.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGFormInput extends GridBitmap8 {
	/**
	 * Same object as New, returned as the GridBitmap8 base type.
	 */
	public static GridBitmap8 New_3(int iW, int iH){
		return New(iW,iH);
	}
	
	public static BGFormInput New(int iW, int iH){
		BGFormInput rlt = new BGFormInput();
		rlt.initWith_grid(iW,iH);
		return rlt;
	}
	
	private BGFormInput(){
		super();
	}
	
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid("ui/common/bg_input.png", true, 12,12);
		SetSize(iW,iH);
	}
}
