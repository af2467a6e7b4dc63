/*
 * Displays numbers with digits from the 42-size cash sheet; New builds and sizes the display
 * through initNumeric, and GetNumeric hands back a fresh NumCash42C for each digit.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumCash42 extends NumericDisplay
{
	public static class NumCash42C extends Numeric
	{
		public static MovieBitmap New_4() {return NumCash42C.New();}
		public static NumCash42C New() {
			NumCash42C rlt = new NumCash42C();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			this.SetTexture(Texture.Create("ui/common/nums/num_cash_42.png", true), 24, 36, 10, 1, 10);
		}
		
	}
	
	
	public static NumCash42 New(int iSize)
	{
		NumCash42 rlt = new NumCash42();
		rlt.initNumeric(iSize);

		return rlt;
	}

	/**
	 * Private, so outside code must go through New, which always calls initNumeric before
	 * returning the display.
	 */
	private NumCash42()
	{
	}
	
	

	@Override
	protected Numeric GetNumeric()
	{
		return NumCash42C.New();
	}


}
