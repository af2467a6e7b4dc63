package Gix.android.flash.display.list;

import Gix.android.flash.DisplayObject;

public class ScrollDisplayer extends ScrollArea {
	/**
	 * Factory: init() runs before InitArea so the area is set up on an initialized sprite; the
	 * constructor is private to force this path.
	 */
	public static ScrollDisplayer NewWith(boolean bHorizon, int iAreaW, int iAreaH) {
		ScrollDisplayer rlt = new ScrollDisplayer();
		rlt.init();
		rlt.InitArea(bHorizon, iAreaW, iAreaH);
		return rlt;
	}
	
	private ScrollDisplayer() {}
	
	private DisplayObject _display_target;
	
	@Override
	public void Dispose() {
		super.Dispose();
		_display_target = null;
	}
	
	/**
	 * A null target is ignored and leaves the current target in place. A new target disposes the
	 * previous one and becomes a child, and the content length is measured at once.
	 */
	public void SetScrollTarget(DisplayObject dp) {
		if (dp != null) {
			if (_display_target != null && _display_target != dp) _display_target.Dispose();
			_display_target = dp;
			addChild(_display_target);
			RefreshListStatus();
		}
	}
	
	/**
	 * Disposes the current target, then resets the content length to 0.
	 */
	public void ClearScrollTarget() {
		if (_display_target != null) _display_target.Dispose();
		_display_target = null;
		RefreshListStatus();
	}
	
	/**
	 * Content length is the target's scaled size along the scroll axis (width when horizontal,
	 * height otherwise), truncated to int; 0 with no target.
	 */
	protected void RefreshListStatus() {
		float f_size = 0;
		if (_display_target != null) {
			if (_isHorizonMode) {
				f_size = _display_target.GetScaledWidth();
			} else {
				f_size = _display_target.GetScaledHeight();
			}
		}
		_size_childs_total = (int)f_size;
		CalculatePositionEnd();
	}
	
	@Override
	public void RefreshPosition(boolean bRevision) {
		// Without a target nothing moves, and the base position update is skipped too.
		if (_display_target == null) return;
		super.RefreshPosition(bRevision);
		// The target follows the scroll position on the scroll axis and is pinned to 0 on the
		// other.
		if (_isHorizonMode) {
			_display_target.x = _currentPosition;
			_display_target.y = 0;
		} else {
			_display_target.y = _currentPosition;
			_display_target.x = 0;
		}
	}
}
