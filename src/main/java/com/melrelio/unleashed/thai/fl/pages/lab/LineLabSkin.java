/*
 * Shows one Nox skin as a 100 by 100 button with the skin's thumbnail, which the page reads back
 * through skin(). A null skin leaves the line empty and skips the drag and hover settings.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.data.LTNoxSkinData;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;

public class LineLabSkin extends SimpleButton implements IListDisplayLine {
	
	public static LineLabSkin New(LTNoxSkinData skin) {
		LineLabSkin rlt = new LineLabSkin();
		rlt.init();
		rlt._skin = skin;
		return rlt;
	}
	
	private LTNoxSkinData _skin;
	
	public LTNoxSkinData skin() { return _skin; }
	

	@Override
	public void OnInitLine() {
		if (_skin != null) {
			allowedDrag = 10;
			
			Sprite sp_mother = Sprite.New_2();
			sp_mother.width = 100;
			sp_mother.height = 100;
			
			// The thumbnail comes straight from the skin's own cake code rather than through a Nox
			// lookup.
			String s_thumb = LTImageCake.GetThumb(_skin.cd_cake);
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
