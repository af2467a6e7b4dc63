/*
 * Background that stretches only in width, built on GridBitmapHorizon3 from
 * ui/common/bg_sub_text.png with grid values 24,50.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmapHorizon3;

public class BGSubText extends GridBitmapHorizon3 {
	public static BGSubText New(int iW){
		BGSubText rlt = new BGSubText();
		rlt.init(iW);
		return rlt;
	}
	
	private BGSubText(){
		super();
	}
	
	/**
	 * Plain method rather than an override. SetSize takes only a width, because the height comes
	 * from the image.
	 */
	public void init(int iW){
		super.initWith_file_grid("ui/common/bg_sub_text.png", true, 24,50);
		SetSize(iW);
	}
}
