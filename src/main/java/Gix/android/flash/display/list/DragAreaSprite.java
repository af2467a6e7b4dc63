/*
 * Drags one child layer inside the masked area. Touch drags and SetFocus change the target
 * _layer_x/_layer_y, ApplyLocate clamps that target between 0 and the negative overflow, and
 * OnEnterFrame eases the layer's real position toward it. New must run InitArea before InitLayer,
 * because InitLayer reads the area size.
 */
package Gix.android.flash.display.list;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;

/***
 * 드레그 혹은 관성 기능이 있는 위치 이동형 영역
 * Drag 에 대한 대상이 하위 객체 한묶음 인경우이면 헤당.
 * 스크롤 바 등을 달 수도 있다.
 */
public class DragAreaSprite extends DragArea   {
	public float speed = 0.1f;
	
	protected Sprite _layer;
	protected float _layer_x;
	protected float _layer_y;
	
	/**
	 * Most negative allowed layer offset; 0 when the layer fits the area.
	 */
	protected int _x_end;
	protected int _y_end;
	
	public static DragAreaSprite New( int iAreaW, int iAreaH, int iSpriteW, int iSpriteH ) {
		DragAreaSprite rlt = new DragAreaSprite();
		rlt.init();
		rlt.InitArea(iAreaW, iAreaH);
		rlt.InitLayer(iSpriteW, iSpriteH);
		return rlt;
	}
	
	public DragAreaSprite(){
		super();
	}
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		_layer = null;
	}

	@Override
	protected void init() {
		super.init();
		
		_layer = Sprite.New_2();
		addChild(_layer);
	}
	
	private void InitLayer( int iSpriteW, int iSpriteH ) {
		this._layer.width = iSpriteW;
		this._layer.height = iSpriteH;
		
		if( this._layer.width <= _area_width ) _x_end = 0;
		else {
			// e.g. a layer 500 wide in a 300 area gives _x_end -200.
			_x_end = (this._layer.width - _area_width ) * -1;
		}
		
		if( this._layer.height <= _area_height ) _y_end = 0;
		else {
			_y_end = (this._layer.height - _area_height ) * -1;
		}
	}
	
	public void AddChildToLayer( DisplayObject dp ) {
		if( _layer != null )
			_layer.addChild(dp);
	}

	@Override
	public void OnDrag( int x_drag, int y_drag ) {
		if( _isDisposed || _layer == null) return;
		
		// Drag distance is scaled by the cached scale before being added to the target.
		_layer_x += (int)(x_drag * _cache_scaleX);
		_layer_y += (int)(y_drag *  _cache_scaleY);
		
		ApplyLocate();
	}
	
	/***
	 * 유저 로직을 통한 드래그 레이어 위치 이동
	 * @param iX
	 * @param iY
	 */
	public void SetFocus( float iX, float iY ) {
		// Negating turns a content point into the layer offset that brings it to the area's
		// top-left.
		_layer_x = iX * -1;
		_layer_y = iY * -1;

		ApplyLocate();
	}
	
	public void SetFocusCenter( float iX, float iY ) {
		SetFocus( iX - (_area_width/2), iY - (_area_height/2) );
	}
	
	protected void ApplyLocate() {
		if( _layer_x > 0 ) _layer_x = 0;
		if( _layer_y > 0 ) _layer_y = 0;
		if( _layer_x < _x_end ) _layer_x = _x_end;
		if( _layer_y < _y_end ) _layer_y = _y_end;
	}
	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();

		if( _layer != null ) {
			float fx, fy;
			fx = _layer.x;
			fy = _layer.y;
			
			// Covers the fraction speed of the remaining distance each frame, e.g. from 0 toward
			// -100 with 0.1: -10, then -19.
			fx = fx + (_layer_x-fx) * speed;
			fy = fy + (_layer_y-fy) * speed;
			
			_layer.SetXY( fx, fy );
		}
	}
}
