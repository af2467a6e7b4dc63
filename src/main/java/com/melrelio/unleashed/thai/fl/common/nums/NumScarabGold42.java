/*
 * Draws numbers with the 42-size gold scarab digit sheet; New constructs the display and calls
 * initNumeric with the requested size, and GetNumeric returns a new NumScarabGold42C each time a
 * digit is needed.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumScarabGold42 extends NumericDisplay
{
	public static class NumScarabGold42C extends Numeric
	{
		public static MovieBitmap New_4() {return NumScarabGold42C.New();}
		public static NumScarabGold42C New() {
			NumScarabGold42C rlt = new NumScarabGold42C();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			// Base init runs first, then the gold scarab sheet is attached with the same layout
			// values as the other 42-size sheets.
			this.SetTexture(Texture.Create("ui/common/nums/num_scarab_gold_42.png", true), 24, 36, 10, 1, 10);
		}
		
	}
	
	
	public static NumScarabGold42 New(int iSize)
	{
		NumScarabGold42 rlt = new NumScarabGold42();
		rlt.initNumeric(iSize);

		return rlt;
	}

	private NumScarabGold42()
	{
	}
	
	

	@Override
	protected Numeric GetNumeric()
	{
		return NumScarabGold42C.New();
	}


}
