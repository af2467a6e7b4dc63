/*
 * Shows a value/max pair as two digit rows with a slash graphic between them. initWithSize builds
 * both rows and the slash through subclass factories and forces each row to align 0. It then lays
 * the pieces out through SetValueAndMax. SetValue and SetMax each change one number and keep the
 * stored other. The align field applies to the group as a whole: only the value row's x moves, and
 * the slash and max row follow from visible text widths.
 */
package Gix.android.flash.display.nums;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;

///数字显示器
///
///xxx/yyy

public abstract class NumericDisplayWithSlash extends Sprite {
	protected NumericDisplay _num_dp_value;
	protected DisplayObject _dp_slash;
	protected NumericDisplay _num_dp_max;

	public int align;
	private int _value;
	private int _max;
	
	@Override
	public void Dispose() {
		super.Dispose();
		_num_dp_value = null;
		_dp_slash = null;
		_num_dp_max = null;
	}
	
	public void initWithSize(int iSize, int iAlign, int iSpace, boolean isAddNumMode) {
		super.init();
    	_num_dp_value = GetNumericDisplay(iSize);
    	_dp_slash = GetSlash();
    	_num_dp_max = GetNumericDisplay(iSize);
    	this.align = iAlign;
    	addChild(_num_dp_value);
    	addChild(_dp_slash);
    	addChild(_num_dp_max);
    	// The flags are set before SetSpace, so the SetNum inside SetSpace already uses them.
    	_num_dp_value.isAddNumMode = isAddNumMode;
    	_num_dp_max.isAddNumMode = isAddNumMode;
    	_num_dp_value.align = 0;
    	_num_dp_max.align = 0;
    	_num_dp_value.SetSpace(iSpace);
    	_num_dp_max.SetSpace(iSpace);
    	// Shows 0/0 so that all three pieces are positioned right after setup.
    	SetValueAndMax(0, 0);
    }
    
	protected abstract NumericDisplay GetNumericDisplay(int iSize);
	protected abstract DisplayObject GetSlash();
	
	public void SetValue(int i_value) {
		SetValueAndMax(i_value, _max);
	}
	
	public void SetMax(int i_max) {
		this.SetValueAndMax(_value, i_max);
	}
	
	public void SetValueAndMax(int i_value, int i_max) {
		// Dispose nulls the child references, so any later call returns here.
		if (_isDisposed) return;
    	_value = i_value;
    	_max = i_max;
    	_num_dp_value.SetNum(_value);
    	_num_dp_max.SetNum(_max);
    	//0:左 1:中 2:右
    	switch (align) {
    		case 1:
    			float f_w_total =
            			_num_dp_value.totalWidth +
            			_dp_slash.width +
            			_num_dp_max.totalWidth;
    			float f_w_text =
        				_num_dp_value.textWidth +
    					_dp_slash.width +
    					_num_dp_max.textWidth;
    			// Example: row totalWidths of 46 each, textWidths of 22 each and a slash 8 wide
    			// give total 100 and text 52, so the value row starts at 24.
    			_num_dp_value.x = (f_w_total - f_w_text) / 2;
    			break;
    		case 2:
    			float f_w_total_2 =
            			_num_dp_value.totalWidth +
            			_dp_slash.width +
            			_num_dp_max.totalWidth;
    			float f_w_text_2 =
        				_num_dp_value.textWidth +
        				_dp_slash.width +
        				_num_dp_max.textWidth;
    			_num_dp_value.x = f_w_total_2 - f_w_text_2;
    			break;
    		case 0:
    			_num_dp_value.x = 0;
    			break;
    	}
    	// The slash follows the value's visible digits, not its full slot width, so the group
    	// stays packed.
    	_dp_slash.x = _num_dp_value.x + _num_dp_value.textWidth;
    	_num_dp_max.x = _dp_slash.x + _dp_slash.width;
    }
}
