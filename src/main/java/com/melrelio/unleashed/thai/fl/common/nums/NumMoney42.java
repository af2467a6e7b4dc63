/*
 * Renders numbers using the 42-size money digit sheet; New builds the display and applies
 * initNumeric, and GetNumeric produces a newly initialized NumMoney42C for every digit.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumMoney42 extends NumericDisplay
{
	public static class NumMoney42C extends Numeric
	{
		public static MovieBitmap New_4() {return NumMoney42C.New();}
		public static NumMoney42C New() {
			NumMoney42C rlt = new NumMoney42C();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			this.SetTexture(Texture.Create("ui/common/nums/num_money_42.png", true), 24, 36, 10, 1, 10);
		}
		
	}
	
	
	
	public static NumMoney42 New(int iSize)
	{
		NumMoney42 rlt = new NumMoney42();
		rlt.initNumeric(iSize);

		return rlt;
	}

	/**
	 * Private, so instances come only from New, which always runs initNumeric before returning.
	 */
	private NumMoney42()
	{
	}
	
	
	@Override
	protected Numeric GetNumeric()
	{
		return NumMoney42C.New();
	}


}
