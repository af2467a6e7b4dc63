/*
 * Builds a resizable nine-part frame. The corners keep their size, the edge centers stretch along
 * one axis and the middle part stretches along both. SetDisplay stores the parts, adds them as
 * children with the middle part first, and lays them out at their natural combined size.
 * SetPattern can later resize the frame to any target size. Column and row offsets come from the
 * top-left part's width and height. The reversal flags flip the right column horizontally or the
 * bottom row vertically within their slots.
 */
package Gix.android.flash.display.patterned;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;
import Gix.android.opengles.SpriteBatcher;

//图案式图形
//
//图像单元为9个DisplayObject
//上中下
//左中右
public class PatternedSprite8 extends Sprite {
	/**
	 * Same result as New, typed as Sprite.
	 */
	public static Sprite New_2() {
		return New();
	}
	public static PatternedSprite8 New() {
		PatternedSprite8 rlt = new PatternedSprite8();
		rlt.init();
		return rlt;
	}
	
	protected PatternedSprite8(){}

    public boolean isReversalSide_horizon = false;
    public boolean isReversalSide_vertical = false;

	//上中下
	//左中右
    protected DisplayObject _dp_t_l, _dp_t_c, _dp_t_r, _dp_m_l, _dp_m_c, _dp_m_r, _dp_b_l, _dp_b_c, _dp_b_r;
	
    public void SetDisplay(
    		DisplayObject dptl, DisplayObject dptc, DisplayObject dptr,
    		DisplayObject dpml, DisplayObject dpmc, DisplayObject dpmr,
    		DisplayObject dpbl, DisplayObject dpbc, DisplayObject dpbr ) {
    	_dp_t_l = dptl;
    	_dp_t_c = dptc;
    	_dp_t_r = dptr;
    	_dp_m_l = dpml;
    	_dp_m_c = dpmc;
    	_dp_m_r = dpmr;
    	_dp_b_l = dpbl;
    	_dp_b_c = dpbc;
    	_dp_b_r = dpbr;
		addChild(_dp_m_c);
    	addChild(_dp_t_c);	
    	addChild(_dp_b_c);	
    	addChild(_dp_t_l);	
    	addChild(_dp_t_r);	
    	addChild(_dp_m_l);	
    	addChild(_dp_m_r);	
    	addChild(_dp_b_l);	
    	addChild(_dp_b_r);
    	// The natural size is the top row's widths plus the left column's heights; SetPattern
    	// itself still needs all nine parts.
    	if( _dp_t_l != null && _dp_t_c != null && _dp_t_r != null && _dp_m_l != null && _dp_b_l != null )
    		SetPattern( _dp_t_l.width + _dp_t_c.width + _dp_t_r.width, _dp_t_l.height + _dp_m_l.height + _dp_b_l.height );
    }
    
    public void SetPattern(int iW, int iH) {
    	// If any part is missing, nothing is moved or resized.
    	if( _dp_t_l == null ||
    		_dp_t_c == null ||
    		_dp_t_r == null ||
    		_dp_m_l == null ||
    		_dp_m_c == null ||
    		_dp_m_r == null ||
    		_dp_b_l == null ||
    		_dp_b_c == null ||
    		_dp_b_r == null ) return;
    	// The centers are shown again here because an earlier, smaller size may have hidden them.
    	_dp_t_l.visible(true);
    	_dp_t_c.visible(true);
    	_dp_t_r.visible(true);
    	_dp_m_l.visible(true);
    	_dp_m_c.visible(true);
    	_dp_m_r.visible(true);
    	_dp_b_l.visible(true);
    	_dp_b_c.visible(true);
    	_dp_b_r.visible(true);
    	// The width never drops below the two corners. Example: corners 10 and 12 with iW 50 give
    	// a center width of 28 at x 10, and the right column at x 38.
    	if( iW < _dp_t_l.width + _dp_t_r.width ) iW = _dp_t_l.width + _dp_t_r.width;
    	int iCenterW = iW - _dp_t_l.width - _dp_t_r.width;
    	if( iCenterW <= 0 ) {
    		_dp_t_c.visible(false);
    		_dp_m_c.visible(false);
    		_dp_b_c.visible(false);
    	} else {
    		_dp_b_c.x =  _dp_m_c.x =  _dp_t_c.x = _dp_t_l.width;
    		_dp_t_c.SetScaleForW( iCenterW );
    		_dp_m_c.SetScaleForW( iCenterW );
    		_dp_b_c.SetScaleForW( iCenterW );
    	}
    	_dp_b_r.x =  _dp_m_r.x =  _dp_t_r.x = _dp_t_l.width + iCenterW;

    	// With scaleX -1 each part mirrors around its x, so x moves right by its width to stay in
    	// the same slot.
    	if (isReversalSide_horizon) {
    		_dp_b_r.scaleX = -1;
    		_dp_m_r.scaleX = -1;
    		_dp_t_r.scaleX = -1;
    		_dp_t_r.x += _dp_t_r.width;
    		_dp_m_r.x += _dp_m_r.width;
    		_dp_b_r.x += _dp_b_r.width;
    	}	
    	
    	// The same clamp applies to height: a height no taller than the top and bottom corners
    	// hides the whole middle row.
    	if( iH < _dp_t_l.height + _dp_b_l.height ) iH = _dp_t_l.height + _dp_b_l.height;
    	int iCenterH = iH - _dp_t_l.height - _dp_b_l.height;
    	if( iCenterH <= 0 ) {
    		_dp_m_l.visible(false);
    		_dp_m_c.visible(false);
    		_dp_m_r.visible(false);
    	} else {
    		_dp_m_r.y = _dp_m_c.y = _dp_m_l.y = _dp_t_l.height;
    		_dp_m_l.SetScaleForH(iCenterH);
    		_dp_m_c.SetScaleForH(iCenterH);
    		_dp_m_r.SetScaleForH(iCenterH);
    	}
    	// The bottom row starts below the top-left part's scaled height plus the stretched middle
    	// height.
    	_dp_b_r.y =  _dp_b_c.y =  _dp_b_l.y = _dp_t_l.GetScaledHeight() + iCenterH;

    	if (isReversalSide_vertical) {
    		_dp_b_r.scaleY = -1;
    		_dp_b_c.scaleY = -1;
    		_dp_b_l.scaleY = -1;
    		_dp_b_l.y += _dp_b_l.height;
    		_dp_b_c.y += _dp_b_c.height;
    		_dp_b_r.y += _dp_b_r.height;
    	}	
    	
    	// The stored size is the clamped size, not necessarily the requested one.
    	width = iW;
    	height = iH;
    }
    
    @Override
    protected void DrawGL(SpriteBatcher batcher) {
    	super.DrawGL(batcher);
    }

	@Override
	public void Dispose() {
		super.Dispose();
		_dp_t_l = null;
		_dp_t_c = null;
		_dp_t_r = null;
		_dp_m_l = null;
		_dp_m_c = null;
		_dp_m_r = null;
		_dp_b_l = null;
		_dp_b_c = null;
		_dp_b_r = null;
	}
}
