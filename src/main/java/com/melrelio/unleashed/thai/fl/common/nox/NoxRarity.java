/*
 * Rarity badge: a MovieBitmap on the rarity texture that starts on frame 1 for callers to change
 * with gotoAndStop. New_4 returns it typed as MovieBitmap.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.android.flash.MovieBitmap;
import Gix.android.opengles.Texture;

public class NoxRarity extends MovieBitmap {
	public static MovieBitmap New_4() {
		return New();
	}
	
	public static NoxRarity New() {
		NoxRarity rlt = new NoxRarity();
		rlt.init();
		return rlt;
	}
	
	////////////////////////
	
	protected NoxRarity() {
		
	}
	
	@Override
	public void init() {
		super.init();

		SetTexture(Texture.Create("ui/nox/rarity.png", false), 153, 30, 1, 7, 7);
		gotoAndStop(1);
	}
}
