/*
 * Shows numbers with digits from the 42-size scarab sheet: New creates the display and sizes it
 * with initNumeric, and GetNumeric hands out a freshly built NumScarab42C for each digit.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumScarab42 extends NumericDisplay
{
	public static class NumScarab42C extends Numeric
	{
		public static MovieBitmap New_4() {return NumScarab42C.New();}
		public static NumScarab42C New() {
			NumScarab42C rlt = new NumScarab42C();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			this.SetTexture(Texture.Create("ui/common/nums/num_scarab_42.png", true), 24, 36, 10, 1, 10);
		}
		
	}
	
	
	public static NumScarab42 New(int iSize)
	{
		NumScarab42 rlt = new NumScarab42();
		rlt.initNumeric(iSize);

		return rlt;
	}

	private NumScarab42()
	{
	}
	
	

	/**
	 * Returns a separate digit object per call, so digit positions never share one instance.
	 */
	@Override
	protected Numeric GetNumeric()
	{
		return NumScarab42C.New();
	}


}
