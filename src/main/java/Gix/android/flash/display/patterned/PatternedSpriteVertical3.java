/*
 * Builds a three-part column that stretches vertically. The top and bottom parts keep their height
 * and the middle part is scaled to fill the gap. SetDisplay stores and adds the parts, and
 * SetPatternHeight positions them for a target height, with the widest part setting the width. No
 * method here clears the reversal flag, so once SetDisplayForReversal has run, later layouts stay
 * flipped.
 */
package Gix.android.flash.display.patterned;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;

//图案式图形
//
//图像单元为3个DisplayObject
//上 中 下
public class PatternedSpriteVertical3 extends Sprite {
	protected PatternedSpriteVertical3() {}

	public static PatternedSpriteVertical3 Create() {
		PatternedSpriteVertical3 rlt = new PatternedSpriteVertical3();
		rlt.init();
		return rlt;
	}

	private boolean _isReversalSide = false;
	
	//上中下
	protected DisplayObject _dp_t, _dp_m, _dp_b;
	
    public void SetDisplay(
    		DisplayObject dpt,
    		DisplayObject dpm,
    		DisplayObject dpb) {
    	_dp_t = dpt;
    	_dp_m = dpm;
    	_dp_b = dpb;
		if (_dp_t != null)	addChild(_dp_t);
		if (_dp_m != null)	addChild(_dp_m);
		if (_dp_b != null)	addChild(_dp_b);
    	// Null parts are not added; layout happens only when all three parts are set, at their combined natural height.
    	if( _dp_t != null && _dp_m != null && _dp_b != null )
    		SetPatternHeight( _dp_t.height + _dp_m.height + _dp_b.height );
    }
    
    /**
     * The bottom part is a separate object, drawn flipped upside down.
     */
    public void SetDisplayForReversal(DisplayObject dpt, DisplayObject dpm, DisplayObject dpb) {
    	_isReversalSide = true;
    	SetDisplay(dpt, dpm, dpb);
    }
    
    public void SetPatternHeight( int iH ) {
    	if( _dp_t == null ||
        		_dp_m == null ||
        		_dp_b == null ) return;
    	// The middle part is re-shown because an earlier, shorter height may have hidden it.
    	_dp_t.visible(true);
    	_dp_m.visible(true);
    	_dp_b.visible(true);
    	// Example: top 8 and bottom 8 with iH 50 give a middle height of 34; the middle sits at y
    	// 7 scaled to 36, and the bottom is at y 42, or at y 50 when flipped.
    	if( iH < _dp_t.height + _dp_b.height ) iH = _dp_t.height + _dp_b.height;
    	int iCenterH = iH - _dp_t.height - _dp_b.height;
    	if( iCenterH <= 0 ) {
    		_dp_m.visible(false);
    	} else {
    		_dp_m.y = _dp_t.height - 1;
    		_dp_m.SetScaleForH( iCenterH + 2 ); //上下各重叠1像素
    	}
    	_dp_b.y = _dp_t.height + iCenterH;
    	if (_isReversalSide) {
    		_dp_b.scaleY = -1;
    		_dp_b.y += _dp_b.height;
    	}
    	height = iH;
    	width = _dp_t.width;
    	if (width < _dp_m.width) width = _dp_m.width;
    	if (width < _dp_b.width) width = _dp_b.width;
    }

	@Override
	public void Dispose() {
		super.Dispose();
		_dp_t = null;
		_dp_m = null;
		_dp_b = null;
	}
}
