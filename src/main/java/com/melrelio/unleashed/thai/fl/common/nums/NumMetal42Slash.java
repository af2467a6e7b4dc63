/*
 * Combines number displays with a metal slash image; New passes size, alignment, spacing and mode
 * flag to initWithSize, GetNumericDisplay returns NumMetal42 displays, and GetSlash loads the
 * metal slash bitmap.
 */
package com.melrelio.unleashed.thai.fl.common.nums;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.flash.display.nums.NumericDisplayWithSlash;

public class NumMetal42Slash extends NumericDisplayWithSlash
{
	public static NumMetal42Slash New(int iSize, int iAlign, int iSpace, boolean isAddNumMode)
	{
		NumMetal42Slash rlt = new NumMetal42Slash();
		rlt.initWithSize(iSize, iAlign, iSpace, isAddNumMode);

		return rlt;
	}

	private NumMetal42Slash()
	{
	}

	@Override
	protected NumericDisplay GetNumericDisplay(int iSize)
	{
		return NumMetal42.New(iSize);
	}

	@Override
	protected DisplayObject GetSlash()
	{
		// Loads a new bitmap on every call rather than reusing one, so each call gets its own
		// slash object.
		return FLBitmap.NewWithFile("ui/common/nums/num_metal_42_s.png", true);
	}
}
