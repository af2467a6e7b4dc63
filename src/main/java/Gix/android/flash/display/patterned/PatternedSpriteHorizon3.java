/*
 * Builds a three-part bar that stretches horizontally. The end caps keep their width and the
 * center part is scaled to fill the space between them. SetDisplayNormal or SetDisplayForReversal
 * sets the mirroring flag and then calls SetDisplay, which stores and adds the parts.
 * SetPatternWidth positions the parts for a target width and takes the tallest part's height as
 * the bar's height. Calling SetDisplay directly keeps whatever flag was set last.
 */
package Gix.android.flash.display.patterned;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;

//图案式图形
//
//图像单元为3个DisplayObject
//左 中 右
public class PatternedSpriteHorizon3 extends Sprite {

	public static PatternedSpriteHorizon3 Create() {
		PatternedSpriteHorizon3 rlt = new PatternedSpriteHorizon3();
		rlt.init();
		return rlt;
	}
	
	protected PatternedSpriteHorizon3() {}

	private boolean _isReversalSide = false;
	
	//左中右
	protected DisplayObject _dp_l, _dp_c, _dp_r;

    public void SetDisplayNormal(DisplayObject dpl, DisplayObject dpc, DisplayObject dpr) {
    	_isReversalSide = false;
    	SetDisplay(dpl, dpc, dpr);
    }

    public void SetDisplayForReversal(DisplayObject dpl, DisplayObject dpc, DisplayObject dpr) {
    	_isReversalSide = true;
    	SetDisplay(dpl, dpc, dpr);
    }
    
    public void SetDisplay(
    		DisplayObject dpl,
    		DisplayObject dpc,
    		DisplayObject dpr) {
    	_dp_l = dpl;
    	_dp_c = dpc;
    	_dp_r = dpr;
		if (_dp_l != null)	addChild(_dp_l);	
		if (_dp_c != null)  addChild(_dp_c);	
		if (_dp_r != null)	addChild(_dp_r);	
    	// Layout runs only when all three parts are set, at their natural combined width.
    	if( _dp_l != null && _dp_c != null && _dp_r != null )
    		SetPatternWidth( _dp_l.width + _dp_c.width + _dp_r.width );
    }
    
    public void SetPatternWidth(int iW) {
    	if( _dp_l == null || _dp_c == null || _dp_r == null ) return;
    	// The center is re-shown because an earlier, narrower width may have hidden it.
    	_dp_l.visible(true);
    	_dp_c.visible(true);
    	_dp_r.visible(true);
    	// Example: caps 10 and 10 with iW 60 give a center width of 40; the center is placed at x
    	// 9 and scaled to 42, and the right cap is at x 50.
    	if( iW < _dp_l.width + _dp_r.width ) iW = _dp_l.width + _dp_r.width;
    	int iCenterW = iW - _dp_l.width - _dp_r.width;
    	if( iCenterW <= 0 ) {
    		_dp_c.visible(false);
    	} else {
    		_dp_c.x = _dp_l.width - 1;
    		_dp_c.SetScaleForW( (iCenterW + 2) );  //左右各重叠1像素
    	}
    	_dp_r.x = _dp_l.width + iCenterW;
    	// After the flip, the right cap mirrors around its x, so shifting by its width keeps it in
    	// the same slot.
    	if (_isReversalSide) {
    		_dp_r.scaleX = -1;
    		_dp_r.x += _dp_r.width;
    	}
    	width = iW;
    	height = _dp_l.height;
    	if (height < _dp_c.height)
    		height = _dp_c.height;
    	if (height < _dp_r.height)
    		height = _dp_r.height;
    }

	@Override
	public void Dispose() {
		super.Dispose();
		_dp_c = null;
		_dp_l = null;
		_dp_r = null;
	}
}
