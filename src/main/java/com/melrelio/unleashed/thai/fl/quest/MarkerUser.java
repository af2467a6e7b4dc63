/*
 * Builds the user's map marker as a sprite holding one bitmap. init looks up marker data by
 * LTUser.CD_CAKE_LEV and uses its file and offset. Without that data it falls back to a bundled
 * image at offset (-55, -157).
 */
package com.melrelio.unleashed.thai.fl.quest;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;

import com.melrelio.unleashed.thai.element.data.LTMarker;
import com.melrelio.unleashed.thai.service.LTUser;

public class MarkerUser extends Sprite{

	public static Sprite New_2() {
		return New();
	}

	public static MarkerUser New() {
		MarkerUser rlt = new MarkerUser();
		rlt.init();
		
		return rlt;
	}
	
	private MarkerUser() {
		
	}
	
	protected void init() {
		super.init();
		
		FLBitmap bmp;
		LTMarker marker = LTMarker.GetInstance(LTUser.CD_CAKE_LEV);
		if (marker == null) {
			bmp = FLBitmap.NewWithFile("ui/marker/CAKE22.png", true);
			bmp.SetXY(-55f, -157f);
		}
		else {
			bmp = FLBitmap.NewWithFile(marker.file, marker.isAsset);
			bmp.SetXY(marker.x, marker.y);
		}
		
		addChild(bmp);
	}
}
