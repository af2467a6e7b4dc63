/*
 * Resizable sub-window background from ui/common/bg_subwin.png. New creates it through the private
 * constructor, then initWith_grid loads the image with grid values 12,12 and sizes it to iW by iH.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGSubwin extends GridBitmap8 {
	/**
	 * Same object as New, typed as GridBitmap8.
	 */
	public static GridBitmap8 New_3(int iW, int iH){
		return New(iW,iH);
	}
	
	public static BGSubwin New(int iW, int iH){
		BGSubwin rlt = new BGSubwin();
		rlt.initWith_grid(iW,iH);
		return rlt;
	}
	
	private BGSubwin(){
		super();
	}
	
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid("ui/common/bg_subwin.png", true, 12,12);
		SetSize(iW,iH);
	}
}
