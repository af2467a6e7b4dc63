/*
 * Resizable balloon background from ui/common/cbl/bg_cbl.png. New creates it through the private
 * constructor, then initWith_grid loads the image with grid values 20,20 and sizes it to iW by iH.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGGChatBalloon extends GridBitmap8 {
	/**
	 * Same object as New, typed as GridBitmap8.
	 */
	public static GridBitmap8 New_3(int iW, int iH){
		return New(iW,iH);
	}
	
	public static BGGChatBalloon New(int iW, int iH){
		BGGChatBalloon rlt = new BGGChatBalloon();
		rlt.initWith_grid(iW,iH);
		return rlt;
	}
	
	private BGGChatBalloon(){
		super();
	}
	
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid("ui/common/cbl/bg_cbl.png", true, 20,20);
		SetSize(iW,iH);
	}
}
