/*
 * Builds a solid or rounded-rectangle color bitmap on the CPU, turns it into a GL texture and
 * drops the bitmap once the texture exists. Set stores color, size and rounding so CreateBitmap
 * can redraw the same image later. RefreshTexture runs right after creation and again before every
 * draw, so a texture is made only when a bitmap is pending and none is attached. ReloadTexture
 * regenerates the bitmap before the parent reload runs.
 */
package Gix.android.flash.display;

import Gix.android.flash.FLBitmap;
import Gix.android.graphic.GBitmap;
import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/***
 * 단일 칼라 표현 스프라이트
 * 동적으로 리텍처 생성하여 render
 * texture 삭제시 bitmap 은 삭제했다가도, 리로딩시 다시 생성한다.
 */
public class SingleColorSprite extends FLBitmap {
	/**
	 * Holds a freshly drawn image only until RefreshTexture uploads it; afterwards it is null.
	 */
	protected Bitmap _bitmap;
	
	/**
	 * Kept after upload so CreateBitmap can redraw the same image when the texture is reloaded.
	 */
	private int _draw_color;
	private int _draw_w, _draw_h;
	private int _draw_round_x, _draw_round_y;
	
	public static SingleColorSprite New( int iColorARGB, int iW, int iH ) {
		SingleColorSprite rlt = new SingleColorSprite();
		rlt.init(iColorARGB, iW, iH);
		return rlt;
	}
	
	public static SingleColorSprite CreateWithRound( int iColorARGB, int iW, int iH, int iRoundX, int iRoundY ) {
		SingleColorSprite rlt = new SingleColorSprite();
		rlt.initWithRound(iColorARGB, iW, iH, iRoundX, iRoundY);
		return rlt;
	}
	
	protected SingleColorSprite(){
	}
	
	public void init( int iColorARGB, int iW, int iH ) {
		super.init();
		
		// The texture is built per instance, so it is flagged for removal on dispose before Set
		// creates it.
		isRemoveTextureAtDispose = true;
		
		Set(iColorARGB, iW, iH, 0, 0);
	}
	
	public void initWithRound( int iColorARGB, int iW, int iH, int iRoundX, int iRoundY ) {
		super.init();
		
		isRemoveTextureAtDispose = true;

		Set(iColorARGB, iW, iH, iRoundX, iRoundY);
	}
	
	private void Set(  int iColorARGB, int iW, int iH, int iRoundX, int iRoundY ) {
		this._draw_color = iColorARGB;
		
		this._draw_w = iW;
		this._draw_h = iH;
		this._draw_round_x = iRoundX;
		this._draw_round_y = iRoundY;
		
		CreateBitmap();
	}
	
	protected void CreateBitmap() {
		// Zero rounding on both axes gives a plain ARGB_8888 fill that keeps the color's alpha; any
		// rounding goes through GBitmap.
		if( _draw_round_x == 0 && _draw_round_y == 0 ) {
			Bitmap.Config config = Bitmap.Config.ARGB_8888;
			this._bitmap = Bitmap.createBitmap(_draw_w, _draw_h, config);
	    Canvas mCanvas = new Canvas(_bitmap);
	    
	    // drawColor blends onto the cleared transparent pixels, so the result keeps the color's
	    // own alpha.
	    _bitmap.eraseColor(0x00000000);
	    mCanvas.drawColor(_draw_color);
		}else
			_bitmap = GBitmap.GetRoundedRect(_draw_color, _draw_w, _draw_h, _draw_round_x, _draw_round_y);
		
		this.RefreshTexture();
	}
	
	private void RefreshTexture() {
		// Uploads only when a bitmap is pending and no texture is attached; releasing _bitmap
		// afterwards makes the per-frame call from DrawGL a no-op.
		if( _bitmap != null && _texture == null ) {
			Texture texture = Texture.New( _bitmap );
			SetTexture( texture );
			
			_bitmap = null;
		}
	}
	
	@Override
	protected void DrawGL(SpriteBatcher batcher) {
		// Picks up a bitmap rebuilt after the texture was dropped, before the parent draws.
		RefreshTexture();
		
		super.DrawGL(batcher);
	}
	
	@Override
	public void ReloadTexture() {
		// If a texture is still attached, RefreshTexture leaves the new bitmap in _bitmap until
		// the next DrawGL.
		CreateBitmap();
		super.ReloadTexture();
	}
	
	@Override
	public void Dispose() {
		_bitmap = null;

		super.Dispose();
	}
}
