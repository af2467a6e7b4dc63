/*
 * Shows one compose recipe as a 100 by 100 button holding the thumbnail of the Nox the recipe
 * produces. The page reads the recipe back through compose(). A null recipe leaves the line empty
 * and skips the drag and hover settings.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.data.LTNoxCompose;
import com.melrelio.unleashed.thai.element.data.LTNoxData;

public class LineLabCompose extends SimpleButton implements IListDisplayLine {
	
	public static LineLabCompose New(LTNoxCompose compose) {
		LineLabCompose rlt = new LineLabCompose();
		rlt.init();
		rlt._compose = compose;
		return rlt;
	}
	
	private LTNoxCompose _compose;
	
	public LTNoxCompose compose() { return _compose; }
	

	@Override
	public void OnInitLine() {
		if (_compose != null) {
			allowedDrag = 10;
			
			Sprite sp_mother = Sprite.New_2();
			sp_mother.width = 100;
			sp_mother.height = 100;
			
			// The thumbnail is looked up by the result Nox code, so recipes with the same result
			// look identical in the list.
			String s_thumb = LTNoxData.GetThumb(_compose.cd_nox_result, false);
			if (s_thumb != null && s_thumb.length() > 0) {
				FLBitmap bm = FLBitmap.NewWithFile(s_thumb, false);
				bm.SetScaleForW(100);
				bm.SetScaleForH(100);
				sp_mother.addChild(bm);
			}
			
			
			SetObjectSingle(sp_mother, .9f);
			SetOverColor(1.5f, 1.5f, 1.5f);
		}
	}

}
