/*
 * Base for draggable regions. InitArea creates a mask child that sets both the visible bounds and
 * the touch hit area. OnScreenTouch claims one pointer that goes down inside the mask, forwards
 * its drags to the subclass OnDrag and, on release, stores that pointer's fling velocity, clamped
 * to velocityMax, in _currentSpeedX/Y for subclasses to decay each frame.
 */
package Gix.android.flash.display.list;

import Gix.android.flash.Sprite;
import Gix.android.game.ATouchHandler;

import java.util.ArrayList;

/***
 * 드레그 혹은 관성 기능이 있는 위치 이동형 영역
 * 스크롤바를 달 수도 있다.
 */
public abstract class DragArea extends Sprite {
	protected Sprite _mask_sprite;
	
	protected int _area_width;
	protected int _area_height;
	
	/**
	 * Fling speed per axis, set on release and cleared by ResetSpeed when a new drag starts.
	 */
	protected int _currentSpeedX = 0;
	protected int _currentSpeedY = 0;
	
	public int velocityMax = 200;
	public double velocitySpeedDown = 0.95; //속력이 줄어드는 정도. 0~1 사이의 값으로 셋팅한다.

	public double restoreSpeed = 0.2; //영역이 end 에 있을때 원래 자리로 복귀하는 속도
	protected int _size_area;
	
	/**
	 * Pointer that owns the drag, or -1 when none; ScrollArea skips its per-frame motion while it
	 * is set.
	 */
	protected int _pointID = -1;
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		_mask_sprite = null;
	}
	
	/***
	 * 드래그 레이어가 보여질 영역의 크기를 정해준다.
	 * @param iAreaW
	 * @param iAreaH
	 */
	public void InitArea( int iAreaW, int iAreaH ) {
		_mask_sprite = Sprite.New_2();
		_mask_sprite.width = iAreaW;
		_mask_sprite.height = iAreaH;
		addChild(_mask_sprite);
		// The mask sprite is also the hit test on TOUCH_DOWN, so touches are ignored until
		// InitArea has run.
		mask = _mask_sprite;
		
		_area_width = iAreaW;
		width = iAreaW;
		_area_height = iAreaH;
		height = iAreaH;
	}
	
	@Override
	public void OnScreenTouch( ATouchHandler.TouchEventList tEvents ) {
		if( _isDisposed || _mask_sprite == null )
			return;
		
		ArrayList<ATouchHandler.TouchEvent> touchEvents = tEvents.events;
		int iLen = touchEvents.size();
		int iX, iY, iPointID;
		if( iLen > 0 ){
			ATouchHandler.TouchEvent event;
			// Events are walked from the last in the list to the first.
			for( int ie = iLen-1; ie >= 0;  --ie ) {
				event = touchEvents.get(ie);
				iX = event.x;
				iY = event.y;
				iPointID = event.pointerID;
				
				switch( event.type ) {
				case ATouchHandler.TouchEvent.TOUCH_DOWN:
					// Only a free area accepts a new pointer, so a second finger is ignored until
					// the first lifts.
					if( _pointID < 0 && _mask_sprite.CheckInBound(iX, iY) ) {
						_pointID = iPointID;
						ResetSpeed();
					}
					break;
				case ATouchHandler.TouchEvent.TOUCH_UP:
					if( _pointID == iPointID ) {
						_pointID = -1;
						
						if( event.linkedVelocity != null ) {
							_currentSpeedX = (int) event.linkedVelocity.getXVelocity();
							_currentSpeedY = (int) event.linkedVelocity.getYVelocity();
						}
						
						// The clamp keeps the sign: with velocityMax 200, -350 becomes -200.
						if( Math.abs(_currentSpeedX) > velocityMax )
							_currentSpeedX = _currentSpeedX > 0 ?  velocityMax : velocityMax*-1;
						if( Math.abs(_currentSpeedY) > velocityMax )
							_currentSpeedY = _currentSpeedY > 0 ?  velocityMax : velocityMax*-1;
					}
					break;
				case ATouchHandler.TouchEvent.TOUCH_DRAGGED:
					if( _pointID == iPointID ) {
						this.OnDrag( event.x_drag, event.y_drag );
					}
					break;
				}
			}
		}
		
		//대상 범위의 drag 여부라 하더라도 하위 객체에 대한 체크를 해준다.
		super.OnScreenTouch(tEvents);
	}
	
	public abstract void OnDrag( int x_drag, int y_drag );
	
	public void ResetSpeed()
	{
		_currentSpeedX = 0;
		_currentSpeedY = 0;
	}
}
