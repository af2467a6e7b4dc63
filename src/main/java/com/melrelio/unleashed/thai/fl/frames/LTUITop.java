/*
 * A Sprite subclass whose init only calls Sprite's init.
 */
package com.melrelio.unleashed.thai.fl.frames;

import Gix.android.flash.Sprite;

public class LTUITop extends Sprite
{

	protected LTUITop() {
	}

	@Override
	protected void init() {
		super.init();
	}
}
