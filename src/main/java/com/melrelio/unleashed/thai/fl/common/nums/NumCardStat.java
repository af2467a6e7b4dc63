/*
 * Renders numbers using the card stat digit sheet: New constructs the display and calls
 * initNumeric with the requested size, and GetNumeric produces a new NumCardStatC for every digit.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumCardStat extends NumericDisplay
{
	public static class NumCardStatC extends Numeric
	{
		public static MovieBitmap New_4() {return NumCardStatC.New();}
		/**
		 * Construction and init happen together here, so no digit leaves this method before its
		 * texture is set.
		 */
		public static NumCardStatC New() {
			NumCardStatC rlt = new NumCardStatC();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			this.SetTexture(Texture.Create("ui/common/nums/num_card_stat.png", true), 27, 45, 10, 1, 10);
		}
		
	}
	
	
	
	public static NumCardStat New(int iSize)
	{
		NumCardStat rlt = new NumCardStat();
		rlt.initNumeric(iSize);

		return rlt;
	}

	protected NumCardStat()
	{
	}
	
	
	@Override
	protected Numeric GetNumeric()
	{
		return NumCardStatC.New();
	}


}
