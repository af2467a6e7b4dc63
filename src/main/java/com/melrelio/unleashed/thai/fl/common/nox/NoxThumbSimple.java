/*
 * A 100 by 100 thumbnail sprite built from codes instead of an LTNox. It takes either a nox code,
 * resolved through LTNoxData to an image code, or an image code given directly. SetThumb adds the
 * image at once when requested, or later from OnInitLine.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.opengles.Texture;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;

public class NoxThumbSimple extends Sprite implements IListDisplayLine {
	public static final int THUMB_W = 100;
	public static final int THUMB_H = 100;
	
	public static NoxThumbSimple New(long cd_nox, boolean bUseSkin, boolean bSetThumbImmediately) {
		NoxThumbSimple rlt = new NoxThumbSimple();
		rlt.init(cd_nox, bUseSkin, bSetThumbImmediately);
		return rlt;
	}
	
	public static NoxThumbSimple NewWithCake(long cd_cake, boolean bSetThumbImmediately) {
		NoxThumbSimple rlt = new NoxThumbSimple();
		rlt.initWithCake(cd_cake, bSetThumbImmediately);
		return rlt;
	}
	
	/////////////////
	
	private long _cd_cake;
	
	protected NoxThumbSimple() {
		
	}
	
	@Override
	public void Dispose() {
		super.Dispose();
		
	}
	
	protected void init(long cd_nox, boolean bUseSkin, boolean bSetThumbImmediately) {
		super.init();
		
		width = THUMB_W;
		height = THUMB_H;
		
		// If no data exists for the nox code, _cd_cake keeps its default of 0.
		LTNoxData ndt = LTNoxData.GetInstance(cd_nox);
		if(ndt != null) {
			_cd_cake = ndt.cd_cake(bUseSkin);
		}
		
		if(bSetThumbImmediately) {
			SetThumb();
		}
	}
	
	protected void initWithCake(long cd_cake, boolean bSetThumbImmediately) {
		super.init();
		
		width = THUMB_W;
		height = THUMB_H;
		_cd_cake = cd_cake;
		
		if(bSetThumbImmediately) {
			SetThumb();
		}
	}
	
	/**
	 * Adds nothing for a null or empty thumbnail path. Otherwise each call adds another bitmap, so
	 * calling it twice stacks two images.
	 */
	public void SetThumb() {
		String s_thumb = LTImageCake.GetThumb(_cd_cake);
		if(s_thumb != null && s_thumb.length() > 0) {
			FLBitmap bm = FLBitmap.New_2();
			bm.SetTexture(Texture.CreateReserve(s_thumb, false, THUMB_W, THUMB_H));
			addChild(bm);
		}
	}

	@Override
	public void OnInitLine() {
		SetThumb();
	}
}
