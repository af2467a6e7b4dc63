/*
 * Builds a clickable map town button from an icon file, keeps the town id in cd_town for click
 * handlers, and sizes the button to the bitmap; New runs init before SetTown.
 */
package com.melrelio.unleashed.thai.fl.pages.world;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;

public class TownImageButton extends SimpleButton {
	
	public long cd_town;
	public static TownImageButton New(String sIcon, long l_cd_town) {
		TownImageButton rlt = new TownImageButton();
		rlt.init();
		rlt.SetTown(sIcon, l_cd_town);
		return rlt;
	}
	
	private TownImageButton() {
		
	}
	
	private void SetTown(String sIcon, long l_cd_town) {
		
		FLBitmap bm = FLBitmap.NewWithFile(sIcon, false);
		cd_town = l_cd_town;
		SetObjectSingle(bm, 1.2f);
		
		this.width = bm.width;
		this.height = bm.height;
		
	} // end setTown()

}
