/*
 * Attribute emblem: a MovieBitmap on the emblem texture that shows frame 1 until a caller such as
 * NoxCard picks a frame with gotoAndStop. New_4 returns the same object typed as MovieBitmap.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.android.flash.MovieBitmap;
import Gix.android.opengles.Texture;

public class NoxAttribEmblem extends MovieBitmap {
	public static MovieBitmap New_4() {
		return New();
	}
	
	public static NoxAttribEmblem New() {
		NoxAttribEmblem rlt = new NoxAttribEmblem();
		rlt.init();
		return rlt;
	}
	
	////////////////////////
	
	protected NoxAttribEmblem() {
		
	}
	
	@Override
	public void init() {
		super.init();

		SetTexture(Texture.Create("ui/nox/emblem.png", false), 256, 256, 2, 2, 4);
		gotoAndStop(1);
	}
}
