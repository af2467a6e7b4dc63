/*
 * Shows a touchable full-screen background image that, when bAnimate is set, fades in from alpha
 * 0.1 to 1. On each touch it receives, it runs the base handling and then raises the inherited
 * stop-dispatch flag.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Stage;
import Gix.android.flash.motion.GMotion;
import Gix.android.game.ATouchHandler;
import Gix.android.opengles.Texture;

public class ScreenBlockWithCommonBG extends FLBitmap {
	public static ScreenBlockWithCommonBG New(boolean bAnimate) {
		ScreenBlockWithCommonBG rlt = new ScreenBlockWithCommonBG();
		rlt.initWith(bAnimate);
		return rlt;
	}
	private ScreenBlockWithCommonBG() {}
	
	public void initWith(boolean bAnimate) {
		super.init();
		this.touchEnabled = true;
		this.SetTexture(Texture.Create("ui/bg/bg_common_menu.jpg", true));
		// Scaled 8 px beyond the UI size and shifted by -4, the image overhangs each screen edge
		// by 4 px.
		this.SetScaleForW(Stage.uiWidth+8);
		this.SetScaleForH(Stage.uiHeight+8);
		this.SetXY(-4,-4);
		
		if(bAnimate) {
			this.alpha = 0.1f;
			GMotion.New(this, 15, false).SetMotionAlpha(1, 0);
		}
		
	}
	@Override
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents) {
		super.OnScreenTouch(tEvents);
		_IS_STOP_DISPATCH_TOUCH = true;
	}
}
