/*
 * Scrolls along one axis chosen in InitArea, keeping the content offset in _currentPosition
 * between startPosition at the top and _cache_display_position_end at the far end. Drags move the
 * offset freely, even past either bound; each frame with no pointer held, OnEnterFrame pulls an
 * overshoot back at restoreSpeed or applies the decaying fling speed. Subclasses set
 * _size_childs_total, call CalculatePositionEnd and override RefreshPosition to lay out content.
 */
package Gix.android.flash.display.list;

/***
 * 스크롤 영역 상속 형태 객체
 */
public abstract class ScrollArea extends DragArea {
	public int startPosition = 0; //+값은 위로 -값은 아래로, -값을 줄 경우 시작시 아래로 이머전된다.
	
	protected boolean _isHorizonMode;
	
	protected float _size_childs_total; //total display object 의 크기
	
	/**
	 * Lowest allowed offset, negative when content is longer than the area, startPosition when it
	 * fits.
	 */
	protected float _cache_display_position_end;
	
	protected float _currentPosition = 0;
	
	public float total_size_childs() { return _size_childs_total; }
	public float postion_end() { return _cache_display_position_end; }
	
	/***
	 * ScrollBar 의 크기 대비값을 얻어 반홤
	 * ex) 1 이면 스크롤바가 필요없다.
	 * @return
	 */
	public float GetScrollBarScale() {
		float rlt = 0f;
		
		// Empty content gives 0, content that fits gives 1, otherwise the view-to-content ratio,
		// e.g. 300 / 1200 = 0.25.
		if( _size_childs_total != 0 ) {
			if(_size_childs_total <= _size_area) {
				rlt = 1;
			} else {
				rlt = _size_area / _size_childs_total;
			}
		}
		
		return rlt;
	}
	
	/***
	 * ScrollBar 의 위치 비율을 얻어 반홤
	 * @return 0~1 사이의 값
	 */
	public float GetScrollBarPositionRate() {
		float rlt = 0f;
		
		if( _cache_display_position_end == 0 ) {
			rlt = 0;
		} else {
			// Dividing by the negative end gives 0 at the top and 1 at the end, e.g. -450 / -900 =
			// 0.5; overshoot is clamped.
			rlt = _currentPosition / _cache_display_position_end;
			
			if( rlt > 1 ) rlt = 1;
			else if( rlt < 0 ) rlt = 0;
		}
		
		return rlt;
	}
	
	public float currentPosition(){
		return this._currentPosition;
	}
	
	/***
	 * 특정 위치로 강제 이동을 시켜준다. 
	 * @param iPosition
	 * @return 이동 후의 위치값
	 */
	public float currentPosition( float iPosition ) {
		// Not clamped here; an out-of-range value is pulled back by OnEnterFrame.
		this._currentPosition = iPosition;
		
		RefreshPosition( false );
		
		return this._currentPosition;
	}
	
	public void InitArea( boolean bHorizon, int iAreaW, int iAreaH ) {
		super.InitArea(iAreaW, iAreaH);
		this._isHorizonMode = bHorizon;
		// Scroll axis length: width when horizontal, height otherwise.
		_size_area = (this._isHorizonMode ? _area_width : _area_height); 
	}
	
	protected void CalculatePositionEnd() {
		// e.g. content 1200 in a 300 area gives an end of -900.
		_cache_display_position_end = ( _size_childs_total < _size_area ? startPosition : (_size_childs_total-_size_area) * -1 );
	}
	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		// Nothing moves while a finger holds the area.
		if( _pointID >= 0 )
			return;
		
		int iCurrentSpeed = (_isHorizonMode ? _currentSpeedX : _currentSpeedY);
		
		if( _currentPosition > startPosition ) {
			// Moves restoreSpeed of the overshoot per frame, e.g. 0.2 of 50 above the top is -10;
			// truncation to 0 is forced to one pixel so the return always finishes.
			int iChangePostion = (int)( (startPosition-_currentPosition) * restoreSpeed );
			if( iChangePostion == 0 ) iChangePostion = -1;
			_currentPosition += iChangePostion;
			
			ResetSpeed();
			
			RefreshPosition( false );
		}
		else if( _currentPosition < _cache_display_position_end ) {
			int iChangePostion = (int) ( (_cache_display_position_end-_currentPosition) * restoreSpeed );
			if( iChangePostion == 0 ) iChangePostion = 1;
			_currentPosition += iChangePostion;
			
			ResetSpeed();
			
			RefreshPosition( false );
		}
		else {
			// Fling moves the offset, RefreshPosition(true) clamps it, and speed shrinks by
			// velocitySpeedDown, e.g. 100 to 95, until it is 1 or less and snaps to 0.
			if( iCurrentSpeed != 0 ) {
				if( _isHorizonMode )
					_currentPosition += (int)(iCurrentSpeed * _cache_scaleX);
				else
					_currentPosition += (int)(iCurrentSpeed * _cache_scaleY);
				
				RefreshPosition( true );
				
				if(_isHorizonMode)
				{
					_currentSpeedX = (int) (iCurrentSpeed * velocitySpeedDown);
					
					if( Math.abs( _currentSpeedX ) <= 1 ) _currentSpeedX = 0;
				}
				else
				{
					_currentSpeedY = (int) (iCurrentSpeed * velocitySpeedDown);
					
					if( Math.abs( _currentSpeedY ) <= 1 ) _currentSpeedY = 0;
				}
			}
		}
	}
	
	@Override
	public void OnDrag( int x_drag, int y_drag ) {
		if( this._isHorizonMode ){
			_currentPosition += (int)(x_drag * _cache_scaleX);
		}else {
			_currentPosition += (int)(y_drag * _cache_scaleY);
		}
		
		RefreshPosition( false );
	}
	
	/**
	 * With bRevision the offset is clamped to its bounds; content shorter than the area is pinned
	 * to startPosition.
	 */
	public void RefreshPosition( boolean bRevision ) {
		if( bRevision ) {
			//total size child 의 크기가 작을때...
			if( _size_childs_total < _size_area ){
				_currentPosition = startPosition;
			} else {
				if( _currentPosition > startPosition ) {
					_currentPosition = startPosition;
				} else if( _currentPosition < _cache_display_position_end ) {
					_currentPosition = _cache_display_position_end;
				}
			}
		}
	}
}
