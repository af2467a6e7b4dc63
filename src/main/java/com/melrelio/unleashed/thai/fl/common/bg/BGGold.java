/*
 * Resizable background from ui/common/bg_chat.png. New builds it through the private constructor,
 * and initWith_grid loads the image with grid values 17,17 before setting the iW by iH size.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGGold extends GridBitmap8 {
	/**
	 * Same object as New, typed as GridBitmap8.
	 */
	public static GridBitmap8 New_3(int iW, int iH){
		return New(iW,iH);
	}
	
	public static BGGold New(int iW, int iH){
		BGGold rlt = new BGGold();
		rlt.initWith_grid(iW,iH);
		return rlt;
	}
	
	private BGGold(){
		super();
	}
	
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid("ui/common/bg_chat.png", true, 17,17);
		SetSize(iW,iH);
	}
}
