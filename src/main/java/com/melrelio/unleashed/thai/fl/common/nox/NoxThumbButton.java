/*
 * Button wrapping a NoxThumb whose image is created only when OnInitLine runs. The thumb sits in a
 * sprite of its size, which is the button's single display object. Badges for double XP, party
 * membership and selection are created on first request and layered on that sprite. A click opens
 * a nox info popup when isUsePreview is set.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.pages.lab.UIPopWithNoxInfo;

public class NoxThumbButton extends SimpleButton implements IListDisplayLine {
	public static NoxThumbButton New(LTNox nox, boolean bUseSkin) {
		NoxThumbButton rlt = new NoxThumbButton();
		rlt.init(nox, bUseSkin);
		return rlt;
	}
	
	/////////////////
	
	public boolean isUsePreview = false;
	private NoxThumb _thumb_nox;
	private Sprite _sp;
	private FLBitmap _bm_in_party;
	private FLBitmap _bm_selected;
	private FLBitmap _bm_x2xp;
	
	/**
	 * Null once the thumb reference is dropped by Dispose.
	 */
	public LTNox nox() { return (_thumb_nox == null ? null : _thumb_nox.nox()); }
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		_thumb_nox = null;
		_sp = null;
	}
	
	protected void init( LTNox nox, boolean bUseSkin ) {
		super.init();
		
		_sp = Sprite.New_2();
		
		_thumb_nox = NoxThumb.New(nox, bUseSkin, false);
		_sp.width = _thumb_nox.width;
		_sp.height = _thumb_nox.height;
		_sp.addChild(_thumb_nox);
		SetObjectSingle(_sp, 1.f);
		
		rgb_over_r = 2.f;
		rgb_over_g = 2.f;
		rgb_over_b = 2.f;
		
		allowedDrag = 30;
	}
	
	/**
	 * Each badge is created at most once and never after Dispose, so repeated calls change
	 * nothing.
	 */
	public void EnableX2XP() {
		if(!_isDisposed && _bm_x2xp == null) {
			_bm_x2xp = FLBitmap.NewWithFile("ui/common/x2XP.png", true);
			_bm_x2xp.SetXY(12.f, 74.f);
			_sp.addChild(_bm_x2xp);
		}
	}
	public void EnableInParty() {
		if(!_isDisposed && _bm_in_party == null) {
			_bm_in_party = FLBitmap.NewWithFile("ui/common/tmb_in_party.png", true);
			_bm_in_party.SetXY(12.f, 2.f);
			_sp.addChild(_bm_in_party);
		}
	}
	/**
	 * Creates the selected mark on first use, then only toggles its visibility.
	 */
	public void EnableSelected(boolean b) {
		if(!_isDisposed) {
			if(_bm_selected == null) {
				_bm_selected = FLBitmap.NewWithFile("ui/common/tmb_selected.png", true);
				_bm_selected.SetXY(7.f, 10.f);
				_sp.addChild(_bm_selected);
			}
			_bm_selected.visible(b);
		}
	}
	
	@Override
	public void OnInitLine() {
		if( _thumb_nox != null ) {
			_thumb_nox.SetThumb();
		}
	}
	
	@Override
	public void OnClick() {
		super.OnClick();
		
		if(isUsePreview == false) return;
		// The popup opens only for a nox whose code is above 0.
		if(nox() != null && nox().cd_nox() > 0) {
			UIPopWithNoxInfo.New(nox().cd_nox(), null, false);
		}
	}
}
