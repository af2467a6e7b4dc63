/*
 * Shows numbers with the 72pt damage digit sheet: New constructs the display and sizes it with
 * initNumeric, and GetNumeric returns a newly initialized NumDamage72ptC whenever a digit is
 * requested.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumDamage72pt extends NumericDisplay
{
	public static class NumDamage72ptC extends Numeric
	{
		public static MovieBitmap New_4() {return NumDamage72ptC.New();}
		public static NumDamage72ptC New() {
			NumDamage72ptC rlt = new NumDamage72ptC();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			this.SetTexture(Texture.Create("ui/common/nums/num_damage_72pt.png", true), 38, 51, 10, 1, 10);
		}
		
	}
	
	
	public static NumDamage72pt New(int iSize)
	{
		NumDamage72pt rlt = new NumDamage72pt();
		rlt.initNumeric(iSize);

		return rlt;
	}

	protected NumDamage72pt()
	{
	}
	
	
	/**
	 * Builds a new digit on every call instead of sharing one, so each digit position gets its own
	 * instance.
	 */
	@Override
	protected Numeric GetNumeric()
	{
		return NumDamage72ptC.New();
	}


}
