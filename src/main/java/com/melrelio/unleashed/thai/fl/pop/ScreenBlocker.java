/*
 * Builds a full-screen blocking bitmap that fades from alpha 0.10 toward a requested maximum and
 * raises _IS_STOP_DISPATCH_TOUCH after every touch it handles.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Stage;
import Gix.android.flash.motion.GMotion;
import Gix.android.game.ATouchHandler;
import Gix.android.opengles.Texture;

public class ScreenBlocker extends FLBitmap
{
	public static ScreenBlocker New(float fMaxAlpha)
	{
		ScreenBlocker rlt = new ScreenBlocker();
		rlt.init();
		
		rlt.SetApproch(fMaxAlpha);
		
		return rlt;
	}
	private ScreenBlocker() { }
	
	@ Override
	public void init()
	{
		super.init();
		
		touchEnabled = true;
		
		SetTexture(Texture.Create("ui/common/ScreenBlank.png", true));
		
		// Scaled 8 units past the stage in each dimension and shifted by -4, so it overhangs every
		// edge by 4.
		SetScaleForW(Stage.uiWidth + 8);
		SetScaleForH(Stage.uiHeight + 8);
		SetXY(-4, -4);
	}

	public ScreenBlocker SetApproch(float fMaxAlpha)
	{
		this.alpha = 0.10f;
		GMotion.New(this, 30, false).SetMotionAlpha(fMaxAlpha, 0.0f);
		
	
		return this;
	}

	@ Override
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents)
	{
		super.OnScreenTouch(tEvents);
		
		_IS_STOP_DISPATCH_TOUCH = true;
	}	
	
}
