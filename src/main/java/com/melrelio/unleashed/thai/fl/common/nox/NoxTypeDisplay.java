/*
 * Shows three type badges (dealer, support, assist) side by side, and dims the ones a nox does not
 * have. New builds the sprite through the private constructor and then runs init, which loads the
 * three bitmaps at x 0, 65 and 145 and keeps references to them. SetNoxData then sets each badge
 * to full alpha when the matching flag on the data is set and to 0.3 otherwise.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;

import com.melrelio.unleashed.thai.element.data.LTNoxData;

public class NoxTypeDisplay extends Sprite 
{
	//////////////////////////////////////////////////////////////////////////////////
	private FLBitmap _bm_dealer;
	private FLBitmap _bm_support;
	private FLBitmap _bm_assist;
	//////////////////////////////////////////////////////////////////////////////////
	private final float ALPHA_ON = 1.0f;
	/**
	 * Unset types are faded to 30% instead of hidden, so all three badges keep their places in the
	 * row.
	 */
	private final float ALPHA_OFF = 0.3f;
	//////////////////////////////////////////////////////////////////////////////////
	public static Sprite New_2() { return New(); }
	//////////////////////////////////////////////////////////////////////////////////
	public static NoxTypeDisplay New() 
	{
		NoxTypeDisplay rlt = new NoxTypeDisplay();
		// init creates the bitmaps that SetNoxData dereferences, so callers must go through New
		// rather than the constructor.
		rlt.init();
		return rlt;
	}
	//////////////////////////////////////////////////////////////////////////////////
	private NoxTypeDisplay() { super(); }
	//////////////////////////////////////////////////////////////////////////////////
	@Override
	public void Dispose() 
	{
		super.Dispose();
		//////////////////////////////////
		_bm_assist = null;
		// SetNoxData returns early when _isDisposed is set, so these cleared fields are not
		// touched after disposal as long as the base Dispose sets that flag.
		_bm_dealer = null;
		_bm_support = null;
		//////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	@Override protected void init() 
	{
		super.init();
		//////////////////////////////////
		FLBitmap bm;
		//////////////////////////////////
		bm = FLBitmap.NewWithFile("ui/nox/type_dealer.png" , false );
		bm.SetXY( 0.0f , 0.0f );
		this.addChild( bm );
		_bm_dealer = bm;
		//////////////////////////////////
		bm = FLBitmap.NewWithFile("ui/nox/type_support.png" , false );
		bm.SetXY( 65.0f , 0.0f );
		this.addChild( bm );
		_bm_support = bm;
		//////////////////////////////////
		bm = FLBitmap.NewWithFile("ui/nox/type_assist.png"  , false );
		bm.SetXY( 145.0f , 0.0f );
		this.addChild( bm );
		_bm_assist = bm;
		//////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
	public void SetNoxData( LTNoxData ndt ) {
		//////////////////////////////////
		if( _isDisposed) return;
		//////////////////////////////////
		if( ndt == null ) {
			//////////////////////////////
			_bm_assist.alpha = ALPHA_OFF;
			// With no data, no type is lit, and all three badges show at the dimmed alpha.
			_bm_dealer.alpha = ALPHA_OFF;
			_bm_support.alpha = ALPHA_OFF;
			//////////////////////////////
		} else {
			//////////////////////////////
			_bm_dealer.alpha = (ndt.isDealer)? ALPHA_ON : ALPHA_OFF;
			_bm_support.alpha = (ndt.isSupport)? ALPHA_ON : ALPHA_OFF;
			_bm_assist.alpha = (ndt.isAssist)? ALPHA_ON : ALPHA_OFF;
			//////////////////////////////
		}
		//////////////////////////////////
	}
	//////////////////////////////////////////////////////////////////////////////////
}
