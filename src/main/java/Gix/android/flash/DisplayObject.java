package Gix.android.flash;

import Gix.Net.Web.WebLoaderResult;
import Gix.android.flash.event.EventDispatcher;
import Gix.android.game.AAccmeterHandler;
import Gix.android.game.ATouchHandler;
import Gix.android.game.IDispose;
import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;
import Gix.android.opengles.TextureRegion;
import Gix.android.opengles.Vector2D;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;

public class DisplayObject extends EventDispatcher implements IDispose{

	/**
	 * A no-op, so TraceDrawCache prints nothing unless a subclass overrides this.
	 */
	protected void Log(String tag, String msg){}
	
	protected static int __draw_timeTest = 0;	// android draw Time 절약 테스트.
	protected static boolean _IS_STOP_DISPATCH_TOUCH = false;
	
	/** 생성자에서 자동으로 init 을 할 것인지 여부. 기본값 false.<br>
	 */
	public static boolean isAutoInitForAndroidOnly = false;
	
	/** 텍스쳐가 하나라도 로딩되었을 때 던지는 이벤트.<br>
	 * 
	 * 텍스쳐 로딩까지 하려면 텍스쳐의 bitmap 로딩 여부를 체크해야 함.<br>
	 * 이를 위해, 각 프레임마다 CheckTextureLoaded 로 로딩여부를 체크할 수 있게 함.<br>
	 */
	public final String EVENT_TEXTURE_HAS_LOADED = "OnTextureHasLoaded";
	
	public String name = "";
	public Sprite parent;	
	/**
	 * This is only the node's own flag; effective visibility also needs every ancestor visible
	 * (see getDrawVisible and _cache_visible).
	 */
	protected boolean visible = true;
	public int width;
	public int height;
	public float x = 0;
	public float y = 0;
	public float rotation = 0;
	public float scaleX = 1;
	public float scaleY = 1;
	public float alpha = 1;
	
	public int centerX = 0;
	public int centerY = 0;
	
	// rect
	protected Rect _srcRect = new Rect();
	protected Rect _dstRect = new Rect();

	/** 마스크. 그릴 때 이 객체의 캐시된 영역만 사용함.<br>
	 */
	public DisplayObject mask = null;	
	
	
	
	// for android openGL
	public float gl_R=1, gl_G=1, gl_B=1;
	
	// for touchInfo
	public boolean touchEnabled = true;	// 터치 이벤트 캐치 활성화 여부. 초기값은 true.
	public boolean accEnabled = true;
	

	// for bitmap and textures
	protected Texture _texture = null;
	protected TextureRegion _region = null;
	/**
	 * When false, Dispose still deletes a texture whose isCreateFromBitmap is set.
	 */
	public boolean isRemoveTextureAtDispose = false;
	/**
	 * Holds the previous CheckTextureLoaded result so the loaded event fires only when it changes
	 * from false to true.
	 */
	private boolean _hasSingleTextureLoaded = false;
	
	/** 부모에서 디스포즈 할 때 자동으로 Dispose 해줄 것인지. 보통은 true . 아웃트로 같은 DisplayObject 는 별도로 관리해야 함. <br>
	 */
	public boolean isAutoDisposeWithParent = true;
	
	// for render cache
	protected boolean _cache_visible = true;
	/**
	 * Only RefreshDrawCache writes these; they hold absolute screen values after the parent's
	 * scale, rotation, alpha and tint are applied.
	 */
	protected float _cache_drawX = 0;
	protected float _cache_drawY = 0;
	protected float _cache_scaleX = 1;
	protected float _cache_scaleY = 1;
	protected float _cache_drawW = 0;
	protected float _cache_drawH = 0;
	protected float _cache_gl_R;
	protected float _cache_gl_G; 
	protected float _cache_gl_B;
	protected float _cache_rotation = 0;
	/**
	 * Starts at 0, so until the first refresh FLBitmap.DrawGL treats the node as fully transparent
	 * and skips it.
	 */
	protected float _cache_alpha = 0;
	
	
	
	/**
	 * init runs here only when the static flag is set; New and CreateWithSize call init
	 * themselves.
	 */
	protected DisplayObject()
	{
		if(isAutoInitForAndroidOnly){
			init();
		}
	}
	
	/**
	 * Removes itself from the parent, deletes the texture if owned, then drops its references and
	 * marks itself disposed.
	 */
	public void Dispose()
	{
		super.Dispose();
		if(parent!=null){
			parent.removeChild(this);
		}
		parent = null;
		
		// A texture is deleted only if this object is flagged to own it or it was built from a
		// bitmap, so other textures are not deleted here.
		if(_texture!=null && (isRemoveTextureAtDispose||_texture.isCreateFromBitmap)){
			_texture.DeleteTexture(true);
			_texture.Dispose();
			_texture = null;
		}
		_region = null;		
		_srcRect = null;
		_dstRect = null;
		mask = null;
		_isDisposed = true;
		
		__pos_4_global_to_local = null;
	}

	public static DisplayObject New()
	{
		DisplayObject rlt = new DisplayObject();
		rlt.init();
		return rlt;
	}
	public static DisplayObject CreateWithSize(int iW, int iH)
	{
		DisplayObject rlt = new DisplayObject();
		rlt.initWithSize(iW, iH);
		return rlt;
	}

	protected void init()
	{
		super.init();
	}
	
	/**
	 * Calls super.init directly, so an init override in a subclass does not run on this path.
	 */
	public void initWithSize(int iW, int iH)
	{
		super.init();
		width = iW;
		height = iH;
	}
	
    public void SetXY(float ix, float iy)
    {
      x = ix;
      y = iy;
    }
    	
    public void SetScale(float fx, float fy)
    {
      scaleX = fx;
      scaleY = fy;
    }
    
    public void SetScales(float fscale)
    {
      scaleX = fscale;
      scaleY = fscale;
    }
    
    public float left()
    {
      return x;
    }
    public float top()
    {
      return y;
    }
    /**
     * Uses the unscaled width and height, so right and bottom are in the parent's units and ignore
     * scale and rotation.
     */
    public float right()
    {
      return x + width;
    }
    public float bottom()
    {
      return y + height;
    }

    /** 전역좌표를 부모 로컬 좌표로 변환. 꽤 비싼 연산. (rotation 처리 때문)<br>
	 */
    private float[] __pos_4_global_to_local;
    /**
     * Maps a screen point into this node's own unscaled space, relative to its cached draw origin.
     * Example without rotation: _cache_drawX 100, _cache_scaleX 2, iX 140 gives (140-100)/2 = 20.
     * The returned array is shared and overwritten on the next call.
     */
    public float[] GlobalToLocal(float iX, float iY)
    {
    	float f_local_x;
    	float f_local_y;
		if(_cache_rotation!=0){
	    	// The offset from the draw origin is turned into a distance and an angle, rotated back
	    	// by the cached rotation, and then rebuilt as x and y.
	    	float f1 = iX - _cache_drawX;
	    	float f2 = iY - _cache_drawY;
	    	float dist_original = Vector2D.Distance(0, 0, f1, f2);
	    	float angle_original = Vector2D.GetAngle(0, 0, f1, f2);
	    	float angle_rotate = angle_original - _cache_rotation;
	    	float radian_rotate = Vector2D.AngleToRadian(angle_rotate);
	    	float iX_rotate = Vector2D.GetXByRadian(radian_rotate, dist_original);
	    	float iY_rotate = Vector2D.GetYByRadian(radian_rotate, dist_original);
	    	
	      // A zero scale gives 0 instead of dividing by zero.
	      if (_cache_scaleX == 0){
	    	  f_local_x = 0;
	      }
	      else{
	    	  f_local_x = iX_rotate / _cache_scaleX;
	      }
	      if(_cache_scaleY == 0){
	    	  f_local_y = 0;
	      }
	      else{
	    	  f_local_y = iY_rotate / _cache_scaleY;
	      }
		}
		else{
	      if (_cache_scaleX == 0){
	    	  f_local_x = 0;
	      }
	      else{
	    	  f_local_x = (iX - _cache_drawX) / _cache_scaleX;
	      }
	      if(_cache_scaleY == 0){
	    	  f_local_y = 0;
	      }
	      else{
	    	  f_local_y = (iY - _cache_drawY) / _cache_scaleY;
	      }
		}
	      
      // Allocated once and reused, so callers must copy the values before calling again.
      if(__pos_4_global_to_local==null){
    	  __pos_4_global_to_local = new float[2]; 
      }
      __pos_4_global_to_local[0] = f_local_x;
      __pos_4_global_to_local[1] = f_local_y;
      return __pos_4_global_to_local;
    }
    
    /** 실제 화면 너비<br>
	 */
    public float GetScaledWidth(){
    	return width*scaleX;
    }
    
    /** 실제 화면 높이<br>
	 */
    public float GetScaledHeight(){
    	return height*scaleY;
    }
    
    /** 너비에 맞게 scaleX 설정.<br>
	 */
    public void SetScaleForW(int iW)
    {
      // Example: width 200 and iW 100 give scaleX 0.5; a zero width gives scale 0 instead of
      // dividing by zero.
      if (width == 0)
        scaleX = 0f;
      else
        scaleX = (float)iW / width;
    }

    /** 높이에 맞게 scaleY 설정.<br>
	 */
    public void SetScaleForH(int iH)
    {
      if (height == 0)
        scaleY = 0f;
      else
        scaleY = (float)iH / height;
    }
	
	/**
	 * 영역 터치 여부 반환.<br>
	 * @param iX
	 * @param iY
	 * @return
	 */
	public boolean CheckInBound(int iX, int iY)
	{
		boolean rlt = false;
		// A node without a parent never counts as hit.
		if(parent != null)
		{
			// Unrotated test is half-open on the cached rect: with drawX 50 and drawW 100, x 149
			// hits and x 150 does not.
			if(_cache_rotation==0){
				if(iX>=this._cache_drawX && iX<this._cache_drawX+_cache_drawW 
				&& iY>=_cache_drawY && iY<_cache_drawY+_cache_drawH){
					rlt = true;
				}
			}
			else{
		      // Rotated test is inclusive on both ends and uses unscaled width and height, because
		      // GlobalToLocal has already divided out the scale.
		      float[] arr_local = GlobalToLocal(iX, iY);
		      float iX_local = arr_local[0];
		      float iY_local = arr_local[1];
		      if(iX_local >= 0 && iX_local <= width && iY_local >= 0 && iY_local<=height){
		    	  rlt = true;
		      }
			}
		}
		return rlt;
	}

	/**
	 * 웹로드 완료 후 반환.
	 * @param wlr
	 */
	public void OnWebLoaderResult(WebLoaderResult wlr){
		// overrding 해서 사용.
	}
	
	/**
	 * 스크린 터치.<br>
	 * @param tEvents
	 */
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents) {
		// override 해서 사용.
	}
	
	/** 가속도센서 이벤트 받을 때.<br>
	 */
	public void OnAccEvent(ArrayList<AAccmeterHandler.AccEvent> tEvents){
	}
	
	public boolean visible(){
		return visible;
	}
	
	public boolean visible(boolean b){
		visible = b;
		return visible;
	}
	
	public boolean getDrawVisible(){
		boolean b = visible;
		// Recurses up the tree; any hidden ancestor makes the result false.
		if(parent!=null){
			boolean bfromParent = parent.getDrawVisible();
			if(!bfromParent){
				b = false;
			}
		}
		return b;
	}

	/**
	 * 실제 렌더지점 반환.<br>
	 * @return
	 */
	public int getDrawX(){
		// Scales x by the parent's accumulated scale and adds the parent's draw position,
		// recursively. Example: parent draw X 10 and scale 2, x 5 gives 20. Rotation is ignored
		// and the result is truncated to int.
		double rlt = x;
		if(parent!=null)
		{
			rlt *= parent.GetDrawScaleX();
			rlt += parent.getDrawX();
		}
		return (int)rlt;
	}

	/**
	 * 실제 렌더지점 반환.<br>
	 * @return
	 */
	public int getDrawY(){
		double rlt = y;
		if(parent!=null)
		{
			rlt *= parent.GetDrawScaleY();
			rlt += parent.getDrawY();
		}
		return (int)rlt;
	}
	/**
	 * Product of scaleX over this node and all its ancestors.
	 */
	public double GetDrawScaleX(){
		double rlt = scaleX;
		if(parent!=null)
		{
			rlt *= parent.GetDrawScaleX();
		}
		return rlt;
	}
	public double GetDrawScaleY(){
		double rlt = scaleY;
		if(parent!=null)
		{
			rlt *= parent.GetDrawScaleY();
		}
		return rlt;
	}
	public int getDrawW(){
		double rlt = width;
		// Truncates after scaling, so width 3 at scale 1.5 gives 4.
		return (int)(rlt*GetDrawScaleX());
	}
	public int getDrawW(double dscaleX){
		return (int)(width*dscaleX);
	}
	public int getDrawH(){
		double rlt = height;
		return (int)(rlt*GetDrawScaleY());
	}
	public float GetRotation(){
		// Sum of this node's rotation and all ancestor rotations.
		float rlt = rotation;
		if(parent!=null){
			rlt += parent.GetRotation();
		}
		return rlt;
	}	
	public int getDrawH(double dscaleY){
		return (int)(height*dscaleY);
	}

	protected void Draw(Canvas canvas)
	{
	}

	protected void DrawGL(SpriteBatcher batcher)
	{
	}
	
	public void SetRGB(float r, float g, float b)
	{
		gl_R = r;
		gl_G = g;
		gl_B = b;
	}
	public void SetRGB(int RGB)
	{
	    // Extracts each 8-bit channel and divides by 256, so 0x80 gives 0.5 and 0xFF gives about
	    // 0.996.
	    float rf =((RGB & 0xFF0000)>>16)/256f;
	    float gf =((RGB & 0x00FF00)>>8)/256f;
	    float bf =(RGB & 0x0000FF)/256f;
		gl_R = rf;
		gl_G = gf;
		gl_B = bf;
	}

	/** backkey down 눌렸을 때.<br>
	 * 기본 무시. overriding 해서 사용.<br>
	 * @return
	 * 		처리시 true, 무관하시 false 반환.
	 */
	public boolean OnKeyBack() {
		return false;
	}

	/** 백그라운드로 넘어갈 때 호출됨.<br>
	 * 		overriding 해서 사용.<br>
	 */
	public void OnAppPause()
	{
		
	}	

	protected void OnAdd()
	{
	}

	protected void OnRemove()
	{
	}
	
	/** reload texture 하기전 호출됨. overriding 해서 사용.<br>
	 */
	protected void PrepareReloadTexture(){
	}
	
	/** 텍스쳐 새로 로딩하기. 컨텍스트 로스트 후 다시 그릴 때 다시 그리기 위해 로딩.<br>
	 */
	public void ReloadTexture()
	{
	}

	public void OnEnterFrame()
	{
		dispatchEvent("OnEnterFrame");
	}
	
	public void SetTextureRegion(int iW, int iH){
		SetTextureRegion(0, 0, iW, iH);
	}
	public void SetTextureRegion(int iX, int iY, int iW, int iH)
	{
		if(_region!=null && _texture!=null)
		{
			_region.Set(_texture, iX, iY, iW, iH);
		}
	}
	
	public void CheckTextureLoaded()
	{
		boolean rlt = false;
		if(_texture==null){
			rlt = false;
		}
		else{
			rlt = _texture.hasBitmapLoaded();
		}
		
		// A null texture counts as not loaded. If loading later turns false and then true again,
		// the event fires again.
		if(!_hasSingleTextureLoaded && rlt){
			// 처음으로 로딩이 완료된 경우만 이벤트를 던짐.
			dispatchEvent(EVENT_TEXTURE_HAS_LOADED);
		}
		_hasSingleTextureLoaded = rlt;
	}
	
	/**
	 * 해당 이미지를 같이 사용하는지 여부.
	 * @param txt
	 */
	public boolean CheckTextureReference(Texture txt){
		return (_texture==txt);
	}
	
	public int[] GetMaskFromTree()
	{
		int[] rlt = null;
		
		// The walk starts at the parent, so this node's own mask is not considered.
		DisplayObject parent_for_mask = this;
		int iCountLoop = 0;
		while(true){
			iCountLoop ++;
			// Caps the walk at 100000 steps, so a parent chain that loops back on itself cannot
			// spin forever.
			if(iCountLoop>=100000){
				break;
			}
			
			parent_for_mask = parent_for_mask.parent;
			if(parent_for_mask != null){
				if(parent_for_mask.mask!=null){
					// Returns the nearest masked ancestor's mask rect as {x, y, w, h} from its
					// draw cache, truncated to ints; it returns null if no ancestor has a mask.
					rlt = new int[] {
							(int)parent_for_mask.mask._cache_drawX,
							(int)parent_for_mask.mask._cache_drawY,
							(int)parent_for_mask.mask._cache_drawW,
							(int)parent_for_mask.mask._cache_drawH,
					};
					break;
				}
			}
			else{
				break;
			}
		}
		
		return rlt;
	}
	
	public boolean cache_visible(){
		return _cache_visible;
	}
	
	public void TraceDrawCache()
	{
		Log("TraceCache", "name : " + name);
		Log("TraceCache", "parent is null ? " + (parent==null));
		Log("TraceCache", "_cache_drawX : " + _cache_drawX);
		Log("TraceCache", "_cache_drawY : " + _cache_drawY);
		Log("TraceCache", "_cache_drawW : " + _cache_drawW);
		Log("TraceCache", "_cache_drawH : " + _cache_drawH);
		Log("TraceCache", "_cache_scaleX : " + _cache_scaleX);
		Log("TraceCache", "_cache_scaleY : " + _cache_scaleY);
		Log("TraceCache", "_cache_alpha : " + _cache_alpha);
		Log("TraceCache", "this.alpha :  : " + this.alpha);
	}
	
	protected void RefreshDrawCache()
	{
		if(parent!=null){
			// Cached visibility needs both this flag and the parent's cached visibility. A
			// parentless node is never cached visible, and while hidden every other cache field
			// keeps its stale value.
			_cache_visible = (parent._cache_visible)?visible:false;
		}
		else{	// 부모가 null 이면 visible false
			_cache_visible = false;
		}
		
		if(_cache_visible)
		{
			// parent is non-null here, because _cache_visible can only be true when a parent
			// exists.
			_cache_rotation = this.rotation + parent._cache_rotation;
			if(x==0 && y==0){
				_cache_drawX = parent._cache_drawX;
				_cache_drawY = parent._cache_drawY;
			}
			else{
				// Without parent rotation the offset is just scaled: parent drawX 100, scale 2 and
				// x 10 give 120.
				if(parent._cache_rotation == 0){
					_cache_drawX = parent._cache_drawX + (x*parent._cache_scaleX);
					_cache_drawY = parent._cache_drawY + (y*parent._cache_scaleY);
				}
				else{
					// With parent rotation the scaled offset is rotated by the parent's cached
					// rotation around the parent's draw origin.
					float x_scaled = x*parent._cache_scaleX;
					float y_scaled = y*parent._cache_scaleY;
					float dist_original = Vector2D.Distance(0, 0, x_scaled, y_scaled);
					float angle_original = Vector2D.GetAngle(0, 0, x_scaled, y_scaled);
					float radian_rotate = Vector2D.AngleToRadian(angle_original + parent._cache_rotation);
					float iX_rotate = Vector2D.GetXByRadian(radian_rotate, dist_original);
					float iY_rotate = Vector2D.GetYByRadian(radian_rotate, dist_original);
					_cache_drawX = parent._cache_drawX + iX_rotate;
					_cache_drawY = parent._cache_drawY + iY_rotate;
				}
			}
			
			// Scale, alpha and tint multiply down the tree, and the draw size uses the combined
			// scale.
			_cache_scaleX = this.scaleX * parent._cache_scaleX;
			_cache_scaleY = this.scaleY * parent._cache_scaleY;
			_cache_drawW = this.width * _cache_scaleX;
			_cache_drawH = this.height * _cache_scaleY;
			
			_cache_alpha = this.alpha * parent._cache_alpha;

			this._cache_gl_R = this.gl_R * parent._cache_gl_R;
			this._cache_gl_G = this.gl_G * parent._cache_gl_G; 
			this._cache_gl_B = this.gl_B * parent._cache_gl_B;
		}
	}	

	/** touch down 이벤트 처리. visible 일 경우만 동작. 영역 안의 touch down 이벤트는 touchEvents 에서 삭제됨.<br>
	 */
	public void RemoveTouchDown(ATouchHandler.TouchEventList tEvents)
	{
        // Checks only this node's own visible flag, not the cached or ancestor visibility.
        if (visible)
        {
         	ArrayList<ATouchHandler.TouchEvent> touchEvents = tEvents.events;
           	int iLen = touchEvents.size();
            if (iLen>0)
            {
                // Walks backward so removing an event does not shift the indices still to visit.
                // Only TOUCH_DOWN events inside the bounds are removed; other types stay.
                for (int ie = iLen - 1; ie >= 0; ie--)
                {
                  ATouchHandler.TouchEvent event = touchEvents.get(ie);
                  int iX = event.x;
                  int iY = event.y;
                  switch (event.type)
                  {
                    case ATouchHandler.TouchEvent.TOUCH_DOWN:
                      if(this.CheckInBound(iX, iY))
                      {
                      	touchEvents.remove(ie);
                      }
                      break;    
                  }
                }                
            } 
        }
	}	
	
}
