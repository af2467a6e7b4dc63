/*
 * Resizable background from ui/common/bg_pop.png, loaded with grid values 12,12 and sized to iW by
 * iH.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGPop extends GridBitmap8 {
	public static GridBitmap8 New_3(int iW, int iH){
		return New(iW,iH);
	}
	
	/**
	 * No constructor is declared here, so the implicit public one also exists. An instance made
	 * that way has no image until initWith_grid is called.
	 */
	public static BGPop New(int iW, int iH){
		BGPop rlt = new BGPop();
		rlt.initWith_grid(iW,iH);
		return rlt;
	}
	
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid("ui/common/bg_pop.png", true, 12,12);
		SetSize(iW,iH);
	}
}
