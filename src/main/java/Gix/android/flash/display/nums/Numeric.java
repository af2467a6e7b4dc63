/*
 * Shows one digit as a frame of a ten-frame bitmap, where digit d is frame d+1.
 */
package Gix.android.flash.display.nums;

import Gix.android.flash.MovieBitmap;

public class Numeric extends MovieBitmap {
	public int num = 0;
	
	public Numeric() {
		stop();
		totalFrames = 10;
	}
	
	public void SetNum(int iNum) {
		if (iNum > 10) iNum %= 10;
		num = iNum;
		gotoAndStop(iNum + 1);
	}
}
