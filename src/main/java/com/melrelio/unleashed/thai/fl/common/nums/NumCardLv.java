/*
 * Draws a number with digits from the card level image sheet; New creates the display and sizes it
 * via initNumeric, and GetNumeric returns a newly built NumCardLvC each time a digit is needed.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumCardLv extends NumericDisplay
{
	public static class NumCardLvC extends Numeric
	{
		/**
		 * Returns the same kind of object as New, only typed as MovieBitmap for code that works
		 * with that base type.
		 */
		public static MovieBitmap New_4() {return NumCardLvC.New();}
		public static NumCardLvC New() {
			NumCardLvC rlt = new NumCardLvC();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			this.SetTexture(Texture.Create("ui/common/nums/num_card_lv.png", true), 25, 44, 10, 1, 10);
		}
		
	}
	
	
	public static NumCardLv New(int iSize)
	{
		NumCardLv rlt = new NumCardLv();
		rlt.initNumeric(iSize);

		return rlt;
	}

	protected NumCardLv()
	{
	}
	
	
	@Override
	protected Numeric GetNumeric()
	{
		return NumCardLvC.New();
	}


}
