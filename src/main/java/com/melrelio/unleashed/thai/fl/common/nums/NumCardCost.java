/*
 * Shows a number as digits cut from the card cost image sheet: New builds the display and sizes it
 * through initNumeric, while GetNumeric supplies each digit as a freshly initialized NumCardCostC.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.display.nums.Numeric;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.opengles.Texture;

public class NumCardCost extends NumericDisplay
{
	public static class NumCardCostC extends Numeric
	{
		public static MovieBitmap New_4() {return NumCardCostC.New();}
		public static NumCardCostC New() {
			NumCardCostC rlt = new NumCardCostC();
			rlt.init();
			
			return rlt;
		}
		
		public void init()
		{
			super.init();
			// Base init runs first, then the sheet is attached along with its fixed layout values,
			// so base setup cannot overwrite the texture.
			this.SetTexture(Texture.Create("ui/common/nums/num_card_cost.png", true), 38, 57, 10, 1, 10);
		}
		
	}
	
	
	
	public static NumCardCost New(int iSize)
	{
		NumCardCost rlt = new NumCardCost();
		rlt.initNumeric(iSize);

		return rlt;
	}

	protected NumCardCost()
	{
	}
	
	
	@Override
	protected Numeric GetNumeric()
	{
		return NumCardCostC.New();
	}


}
