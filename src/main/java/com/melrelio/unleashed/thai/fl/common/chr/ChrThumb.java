/*
 * Provides one 100 x 100 list cell showing a character's thumbnail. init only records the
 * character code and the size; the image is loaded when the list calls OnInitLine.
 */
package com.melrelio.unleashed.thai.fl.common.chr;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.opengles.Texture;

import com.melrelio.unleashed.thai.element.data.LTChrData;

public class ChrThumb extends Sprite implements IListDisplayLine {
	
	public static ChrThumb New(long cd) {
		final ChrThumb rlt = new ChrThumb();
		rlt.init(cd);
		return (rlt);
	}

	protected ChrThumb() {}
	
	protected long _cd_chr;
	public long cd_chr() {return (_cd_chr);}

	@SuppressWarnings("deprecation")
	protected void init(long cd) {
		super.init();
		width = 100;
		height = 100;
		_cd_chr = cd;
	}

	public void SetThumb() {
		final String thumb = LTChrData.GetThumb( _cd_chr);
		// A null or empty path leaves the cell blank; each call with a valid path adds another
		// bitmap.
		if (thumb != null && thumb.length() > 0) {
			final FLBitmap bm = FLBitmap.New_2();
			bm.SetTexture(Texture.Create(thumb, false));
			addChild(bm);
		}
	}

	@Override
	public void OnInitLine() {
		SetThumb();
	}

}
