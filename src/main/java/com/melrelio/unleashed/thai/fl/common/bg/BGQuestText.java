/*
 * Resizable background for quest text, from ui/common/quest/bg_quest_text.png. New runs
 * initWith_grid, which loads the image with grid values 12,12 and then sizes it to iW by iH.
 */
package com.melrelio.unleashed.thai.fl.common.bg;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGQuestText extends GridBitmap8 {
	public static GridBitmap8 New_3(int iW, int iH){
		return New(iW,iH);
	}
	
	public static BGQuestText New(int iW, int iH){
		BGQuestText rlt = new BGQuestText();
		rlt.initWith_grid(iW,iH);
		return rlt;
	}
	
	/**
	 * Protected rather than private, so subclasses can extend this background and override
	 * initWith_grid.
	 */
	protected BGQuestText() {
		super();
	}
	
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid("ui/quest/bg_quest_text.png", true, 12,12);
		SetSize(iW,iH);
	}
}
