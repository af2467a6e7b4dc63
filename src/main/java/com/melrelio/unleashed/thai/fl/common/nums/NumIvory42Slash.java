/*
 * Builds a display made of number parts and a slash image: New forwards size, alignment, spacing
 * and mode flag to initWithSize, GetNumericDisplay supplies NumIvory42 displays, and GetSlash
 * loads the ivory slash bitmap.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.flash.display.nums.NumericDisplayWithSlash;

public class NumIvory42Slash extends NumericDisplayWithSlash
{
	public static NumIvory42Slash New(int iSize, int iAlign, int iSpace, boolean isAddNumMode)
	{
		NumIvory42Slash rlt = new NumIvory42Slash();
		rlt.initWithSize(iSize, iAlign, iSpace, isAddNumMode);

		return rlt;
	}

	private NumIvory42Slash()
	{
	}

	@Override
	protected NumericDisplay GetNumericDisplay(int iSize)
	{
		// Each call creates a new NumIvory42 of the given size, so the numbers match the ivory
		// digit style.
		return NumIvory42.New(iSize);
	}

	@Override
	protected DisplayObject GetSlash()
	{
		return FLBitmap.NewWithFile("ui/common/nums/num_ivory_42_s.png", true);
	}

}
