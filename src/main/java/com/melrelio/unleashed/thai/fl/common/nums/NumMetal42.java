/*
 * Draws numbers with the 42-size metal digit sheet: New constructs the display and sizes it via
 * initNumeric, and GetNumeric returns a fresh NumMetal42C for each digit requested.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumMetal42 extends NumericDisplay
{
	public static class NumMetal42C extends Numeric
	{
		public static MovieBitmap New_4() {return NumMetal42C.New();}
		public static NumMetal42C New() {
			NumMetal42C rlt = new NumMetal42C();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			// Same layout values as the other 42-size sheets, so metal digits occupy matching
			// space.
			this.SetTexture(Texture.Create("ui/common/nums/num_metal_42.png", true), 24, 36, 10, 1, 10);
		}
		
	}
	
	
	public static NumMetal42 New(int iSize)
	{
		NumMetal42 rlt = new NumMetal42();
		rlt.initNumeric(iSize);

		return rlt;
	}

	protected NumMetal42()
	{
	}
	
	@Override
	protected Numeric GetNumeric()
	{
		return NumMetal42C.New();
	}


}
