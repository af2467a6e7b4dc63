/*
 * Shows numbers with digits from the 42-size ivory sheet; New creates and sizes the display
 * through initNumeric, and GetNumeric provides a newly initialized NumIvory42C each time.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumIvory42 extends NumericDisplay
{
	public static class NumIvory42C extends Numeric
	{
		public static MovieBitmap New_4() {return NumIvory42C.New();}
		public static NumIvory42C New() {
			NumIvory42C rlt = new NumIvory42C();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			// super.init must come before SetTexture so the base setup is complete when the sheet
			// is attached.
			this.SetTexture(Texture.Create("ui/common/nums/num_ivory_42.png", true), 24, 36, 10, 1, 10);
		}
		
	}
	
	
	
	public static NumIvory42 New(int iSize)
	{
		NumIvory42 rlt = new NumIvory42();
		rlt.initNumeric(iSize);

		return rlt;
	}

	protected NumIvory42()
	{
	}
	
	
	@Override
	protected Numeric GetNumeric()
	{
		return NumIvory42C.New();
	}


}
