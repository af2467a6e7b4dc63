/*
 * Display node that draws one texture region as a quad through SpriteBatcher. The factories create
 * and init it and switch off touch and accelerometer handling. SetTexture sets the logical and
 * bitmap size and a region covering the whole bitmap. OnEnterFrame polls the load state, and
 * DrawGL draws from the cache that RefreshDrawCache fills. ResizeForDevice and
 * RelocateToDeviceCenter fit the bitmap to the Stage size.
 */
package Gix.android.flash;

import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;
import Gix.android.opengles.TextureRegion;

public class FLBitmap extends DisplayObject
{
	public static final String FL_OBJECT_TYPE = "bitmap" ;

	public int bitmapWidth;			// 실제 비트맵 너비
	public int bitmapHeight;		// 실제 비트맵 높이

	/**
	 * Hides DisplayObject.New; the declared type is DisplayObject, but it returns an initialized
	 * FLBitmap.
	 */
	public static DisplayObject New()
	{
		return FLBitmap.New_2();
	}
	
	public static FLBitmap New_2()
	{
		FLBitmap rlt = new FLBitmap();
		rlt.init();
		rlt.touchEnabled = false;
		rlt.accEnabled = false;
		return rlt;
	}

	public static FLBitmap NewWithFile(String sFileName, boolean bIsReadFromAsset)
	{
		FLBitmap rlt = new FLBitmap();
		rlt.initWithFile(sFileName, bIsReadFromAsset);
		rlt.touchEnabled = false;
		rlt.accEnabled = false;
		return rlt;
	}

	public static FLBitmap NewWithFileUseThread(String sFileName, boolean bIsReadFromAsset, int bitmapW, int bitmapH)
	{
		FLBitmap rlt = new FLBitmap();
		rlt.initWithFileUseThread(sFileName, bIsReadFromAsset, bitmapW, bitmapH);
		rlt.touchEnabled = false;
		rlt.accEnabled = false;
		return rlt;
	}

	protected FLBitmap()
	{
		
	}

	protected void initWithFile(String sFileName, boolean bIsReadFromAsset)
	{
		super.init();
		this.SetTexture(Texture.Create(sFileName, bIsReadFromAsset));
	}
	
	protected void initWithFileUseThread(String sFileName, boolean bIsReadFromAsset, int bitmapW, int bitmapH)
	{
		super.init();
		// Sizes the node from the given bitmapW and bitmapH instead of the texture's w_bitmap and
		// h_bitmap.
		this.SetTexture(Texture.CreateUseThread(sFileName, bIsReadFromAsset, bitmapW, bitmapH), bitmapW, bitmapH);
	}	

	protected void PrepareReloadTexture()
	{
		// Bitmap-built textures are disposed and dropped before a reload.
		if(_texture!=null && _texture.isCreateFromBitmap){
			_texture.Dispose();
			_texture = null;
		}		
		super.PrepareReloadTexture();
	}
	
	
	/** 비트맵 설정.<br>
	 * 
	 * @return
	 * 		this 리턴.
	 */
	public FLBitmap SetTexture(String sFileName, boolean bIsReadFromAsset)
	{
		return this.SetTexture(Texture.Create(sFileName, bIsReadFromAsset));
	}
	
	/** 비트맵 설정.<br>
	 * 
	 * @return
	 * 		this 리턴.
	 */
	public FLBitmap SetTexture(Texture txt)
	{
		// A null texture leaves the node unchanged.
		if(txt!=null){
			return this.SetTexture(txt, txt.w_bitmap, txt.h_bitmap);
		}
		return this;
	}
	
	/**
	 * 해당 텍스쳐s, 너비, 높이로 설정하기.
	 * @param txt
	 * @param iW
	 * @param iH
	 */
	public FLBitmap SetTexture(Texture txt, int iW, int iH)
	{
		// _texture is assigned even when null, but size and region change only for a non-null
		// texture; DrawGL then skips drawing while _texture is null.
		_texture = txt;
		if(_texture!=null)
		{
			width = iW;
			height = iH;
			bitmapWidth = iW;
			bitmapHeight = iH;
			_region = new TextureRegion();
			_region.Set(_texture, 0.0F, 0.0F, bitmapWidth, bitmapHeight);
		}
		return this;
	}	
	
	public void OnEnterFrame()
	{
		CheckTextureLoaded();
		super.OnEnterFrame();
	}
	
	protected void DrawGL(SpriteBatcher batcher)
	{		
		// Skips drawing when the node is disposed, cached as hidden or transparent, or its texture
		// or region is not ready.
		if(_isDisposed || batcher==null){
			return;
		}
		
		if(this._cache_visible==false || _cache_alpha<=0){
			return;
		}

		if(_texture==null||(!_texture.hasBitmapLoaded())||_region==null){
			return;
		}
		
		_texture.PrepareDraw();
		
		float iDrawX = this._cache_drawX;
		float iDrawY = this._cache_drawY;
		float iDrawW = this._cache_drawW;
		float iDrawH = this._cache_drawH;

		// mask 가 존재할 경우 Scissor 처리.
		if(mask!=null){
			// Clips to the mask's cached screen rect, and the scissor is cleared right after
			// drawing so later draws are not clipped.
			batcher.SetScissor((int)mask._cache_drawX, (int)mask._cache_drawY, (int)mask._cache_drawW, (int)mask._cache_drawH);
		}
		
		batcher.SetColor(_cache_gl_R, _cache_gl_G, _cache_gl_B, _cache_alpha);
		
		batcher.drawQuadSimple(_texture.textureId(), _cache_rotation, iDrawX, iDrawY, iDrawW, iDrawH, _region);
		
		// Scissor 를 해제.
		if(mask!=null){
			batcher.ClearScissor();
		}
		
	}
	
	/**
	 * 스테이지 크기에 맞게 비율 맞추기.
	 * @param bContract : true 이면 이미지 전체가 화면 안에 들어가게, false 면 화면을 꽉 채우게.
	 */
	public void ResizeForDevice(boolean bContract)
	{
        int iBGW = bitmapWidth;
        int iBGH = bitmapHeight;
        if (iBGW > 0 && iBGH > 0)
        {
            float dScaleBG_W = (float)Stage.stageWidth / iBGW;
            float dScaleBG_H = (float)Stage.stageHeight / iBGH;
            // Contract picks the smaller axis scale and fill picks the larger. Example: stage
            // 800x480 and bitmap 400x400 give 2.0 and 1.2, so contract uses 1.2 and fill uses 2.0.
            boolean bScaleByW = (bContract) ? dScaleBG_W < dScaleBG_H : dScaleBG_W > dScaleBG_H;
            if (!bScaleByW)
              dScaleBG_W = dScaleBG_H;
            this.scaleY = dScaleBG_W;
            this.scaleX = dScaleBG_W;
        }
	}
	
	/**
	 * 리사이즈 후 가운데로 이동.
	 */
	public void RelocateToDeviceCenter()
	{
        // Integer centering: a 400x400 bitmap at scale 1.2 on an 800x480 stage is 480x480, so y is
        // 0 and x is (800-480)/2 = 160.
        int iBGH = (int)((double)bitmapHeight * scaleY);
        this.y = (Stage.stageHeight - iBGH) / 2;
        int iBGW = (int)((double)bitmapWidth * scaleX);
        this.x = (Stage.stageWidth - iBGW) / 2;
	}
	
}
