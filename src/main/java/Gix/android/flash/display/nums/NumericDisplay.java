/*
 * Lays out a fixed row of digit bitmaps to show a non-negative integer. A subclass supplies each
 * digit through GetNumeric. initNumeric builds the row once and takes the digit size from the
 * first digit. SetNum then writes the number's digits into the slots left to right, hides the
 * unused trailing slots and places the visible ones by align. SetSpace re-runs SetNum with the
 * stored value, so a new spacing shows at once.
 */
package Gix.android.flash.display.nums;

import Gix.android.flash.Sprite;
import Gix.util.GString;

import java.util.ArrayList;
import java.util.List;

//数字显示器
//有SetSpace，并且有num值

public abstract class NumericDisplay extends Sprite {
	protected List<Numeric> _numList = new ArrayList<Numeric>();
	protected NumericDisplay() {}
	
	public int align = 0;
	public boolean isAddNumMode = false;
	private int _size = 0;
	private int _space = 0;
	private int _num_w = 0;
	private int _num_h = 0;
	
	public int textWidth = 0;
	public int totalWidth = 0;
	
	public int term() {
		return _space;
	}
	
	/**
	 * Creates iSize digits, skipping any null from GetNumeric, and ends with SetSpace(0), which
	 * lays out the current value.
	 */
	protected void initNumeric(int iSize) {
		super.init();
		_size = iSize;
		Numeric n;
		for (int i = 0; i < iSize; i++) {
			n = GetNumeric();
			if (n != null) {
				if (i == 0) {
					_num_h = n.height;
					_num_w = n.width;
				}
				_numList.add(n);
				addChild(n);
			}
		}
		height = _num_h;
		SetSpace(0);
	}
	
	public void SetSpace(int iTerm) {
		_space = iTerm;
		SetNum(_num);
	}
	
	private int _num = 0;
	public void SetNum(int iNum) {
		if (_numList == null) return;
		if (iNum < 0) iNum = 0;
		_num = iNum;
		// Digits past _size are never shown, so only the leading _size characters appear.
		String sNum = iNum+"";
		if (isAddNumMode) {
			// When isAddNumMode is set, the string first goes through GString.AddString with "0"
			// and _size.
			sNum = GString.AddString(sNum, "0", _size, true);
		}
		int iLenString = sNum.length();
		int iValue;
		Numeric n;
		int iVisibleCount = 0;
		for (int i=0; i < _size; i++) {
			n = _numList.get(i);
			if (i >= iLenString) {
				n.visible(false);
			} else {
				iValue = Integer.parseInt(sNum.substring(i, i+1));
				n.SetNum(iValue);
				n.visible(true);
				iVisibleCount++;
			}
		}
		// For example, with _size 4, _num_w 10 and _space 2, totalWidth is 40+6=46, and the value
		// 25 gives a textWidth of 20+2=22.
		totalWidth = _size * _num_w + (_size < 2 ? 0 : (_size-1)*_space);
		textWidth = iVisibleCount * _num_w +
			(iVisibleCount < 2 ? 0 : (iVisibleCount-1)*_space);
		
		//0:左 1:中 2:右
		float f_x_start = 0;
		// The subtraction is done in ints, so centering rounds down: for the example, align 1
		// starts at (46-22)/2=12.
		switch (align) {
			case 0:
				f_x_start = 0;
				break;
			case 1:
				f_x_start = ( totalWidth - textWidth ) / 2;
				break;
			case 2:
				f_x_start = totalWidth - textWidth;
				break;
		}
		
		int iDisplayed = -1;
		for (int i=0; i < _size; i++) {
			n = _numList.get(i);
			if (!n.visible()) continue;
			iDisplayed++;
			// Hidden slots are skipped, so visible digits pack together: here the second digit
			// sits at 12+12=24.
			n.x = (_num_w + _space) * iDisplayed + f_x_start;
		}
	}
	
	protected abstract Numeric GetNumeric();
	
	@Override
	public void Dispose() {
		super.Dispose();
		_numList = null;
	}
}
