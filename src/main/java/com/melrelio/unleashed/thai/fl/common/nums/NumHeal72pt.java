/*
 * Renders numbers with the 72pt heal digit sheet; New creates the display and applies initNumeric
 * with the given size, and GetNumeric supplies a freshly built NumHeal72ptC per digit.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumHeal72pt extends NumericDisplay
{
	public static class NumHeal72ptC extends Numeric
	{
		public static MovieBitmap New_4() {return NumHeal72ptC.New();}
		public static NumHeal72ptC New() {
			NumHeal72ptC rlt = new NumHeal72ptC();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			this.SetTexture(Texture.Create("ui/common/nums/num_heal_72pt.png", true), 38, 51, 10, 1, 10);
		}
		
	}
	
	
	
	public static NumHeal72pt New(int iSize)
	{
		NumHeal72pt rlt = new NumHeal72pt();
		rlt.initNumeric(iSize);

		return rlt;
	}

	/**
	 * Left empty; the display is only sized when New calls initNumeric, so an instance made any
	 * other way skips that setup.
	 */
	protected NumHeal72pt()
	{
	}
	
	
	@Override
	protected Numeric GetNumeric()
	{
		return NumHeal72ptC.New();
	}


}
