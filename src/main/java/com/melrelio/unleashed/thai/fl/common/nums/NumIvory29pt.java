/*
 * Draws numbers using the ivory digit sheet at its small size: New builds the display and calls
 * initNumeric, and GetNumeric returns a new NumIvory29ptC for each digit.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumIvory29pt extends NumericDisplay
{
	public static class NumIvory29ptC extends Numeric
	{
		public static MovieBitmap New_4() {return NumIvory29ptC.New();}
		public static NumIvory29ptC New() {
			NumIvory29ptC rlt = new NumIvory29ptC();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			// Layout values here are 19 and 26, smaller than the 24 and 36 that the 42-size sheets
			// pass.
			this.SetTexture(Texture.Create("ui/common/nums/num_ivory_28pt.png", true), 19, 26, 10, 1, 10);
		}
		
	}
	
	public static NumIvory29pt New(int iSize)
	{
		NumIvory29pt rlt = new NumIvory29pt();
		rlt.initNumeric(iSize);

		return rlt;
	}

	protected NumIvory29pt()
	{
	}
	
	@Override
	protected Numeric GetNumeric()
	{
		return NumIvory29ptC.New();
	}


}
