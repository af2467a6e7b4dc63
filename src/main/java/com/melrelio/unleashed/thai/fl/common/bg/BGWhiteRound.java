/*
 * Resizable background from ui/common/bg_white_round.png. New builds it through the private
 * constructor, and initWith_grid loads the image with grid values 32,32 before applying the iW by
 * iH size.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGWhiteRound extends GridBitmap8 {
	/**
	 * Same object as New, typed as the GridBitmap8 base.
	 */
	public static GridBitmap8 New_3(int iW, int iH){
		return New(iW,iH);
	}
	
	public static BGWhiteRound New(int iW, int iH){
		BGWhiteRound rlt = new BGWhiteRound();
		rlt.initWith_grid(iW,iH);
		return rlt;
	}
	
	private BGWhiteRound(){
		super();
	}
	
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid("ui/common/bg_white_round.png", true, 32,32);
		SetSize(iW,iH);
	}
}
