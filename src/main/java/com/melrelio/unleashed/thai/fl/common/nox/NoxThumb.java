/*
 * A 100 by 100 sprite showing one nox's thumbnail, with or without skin. The image is added at
 * once when requested, or later when a list calls OnInitLine.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.opengles.Texture;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;

public class NoxThumb extends Sprite implements IListDisplayLine {
	public static final int THUMB_W = 100;
	public static final int THUMB_H = 100;
	
	public static NoxThumb New(LTNox nox, boolean bUseSkin, boolean bSetThumbImmediately) {
		NoxThumb rlt = new NoxThumb();
		rlt.init(nox, bUseSkin, bSetThumbImmediately);
		return rlt;
	}
	
	/////////////////
	
	protected LTNox _nox;
	private boolean _isUseSkin;
	
	protected NoxThumb() {
		
	}
	public LTNox nox() { return _nox; }
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		_nox = null;
	}
	
	protected void init(LTNox nox, boolean bUseSkin, boolean bSetThumbImmediately) {
		super.init();
		
		width = THUMB_W;
		height = THUMB_H;
		
		_nox = nox;
		_isUseSkin = bUseSkin;
		if(bSetThumbImmediately) {
			SetThumb();
		}
	}
	
	/**
	 * Adds nothing when there is no nox, no data or an empty thumbnail path. Otherwise each call
	 * adds another bitmap, so calling it twice stacks two images.
	 */
	public void SetThumb() {
		if(_nox != null) {
			if(_nox.data != null) {
				String s_thumb = LTImageCake.GetThumb(_nox.cd_cake(_isUseSkin));
				if(s_thumb != null && s_thumb.length() > 0) {
					FLBitmap bm = FLBitmap.New_2();
					bm.SetTexture(Texture.CreateReserve(s_thumb, false, THUMB_W, THUMB_H));
					addChild(bm);
				}
			}
		}
	}

	@Override
	public void OnInitLine() {
		SetThumb();
	}
}
