/*
 * Extends the frame-cut animation so frames can be spread across several textures. A per-frame
 * index array picks the texture, OnFrameChange stores that choice, and GetTextureForDraw returns
 * it for MovieBitmap's DrawGL. The single-texture SetTexture becomes a one-texture call, for which
 * OnFrameChange always picks texture 0.
 */
package Gix.android.flash;

import Gix.android.opengles.Texture;
import Gix.android.opengles.TextureRegion;

public class MovieBitmapMulti extends MovieBitmap{
	
	protected Texture[] _textures;
	protected int[] _texture_indexs;
	protected int _texture_count = 0;
	protected int _texture_index = 0;
	
	
	// new Object ==========
	public static MovieBitmap New_4() {
		return MovieBitmapMulti.New();
	}
	
	// constructor ==========
	protected MovieBitmapMulti(){
		super();
	}
	
	// new Object ==========
	public static MovieBitmapMulti New(){
		MovieBitmapMulti rlt = new MovieBitmapMulti();
		rlt.init();
		return rlt;
	}
	
	@Override
	public void init(){
		super.init();
	}
	
	// method ==========
	@Override
	public void SetTexture(Texture texture, int iTotalFrames,
			int[] arr_cut_x, int[] arr_cut_y, int[] arr_cut_w,
			int[] arr_cut_h, int[] arr_x, int[] arr_y){
		if(texture != null){
			
			// With a single texture, OnFrameChange never reads the one-element index array,
			// because _texture_count is 1.
			Texture[] vListTexture = new Texture[]{texture};
			int[] arr_frames_on_texture = new int[]{iTotalFrames};
			
			this.SetMultiTexutre(
					vListTexture
					, arr_frames_on_texture
					, iTotalFrames
					, arr_cut_x, arr_cut_y, arr_cut_w, arr_cut_h, arr_x, arr_y
			);
		}
	}
	
	// iFramePerTexture = 텍스쳐 한쪽에 들어 있는 frame 개수
	public void SetMultiTexutre(Texture[] vListTexture, int iFramePerTexture
			, int iTotalFrames
			, int iCellW, int iCellH, int iCols, int iRows
			){
		
		int iTextureCount = vListTexture.length;
		int[] arr_texture_indexs = new int[iTotalFrames];
		
		int[] arr_cut_x = new int[iTotalFrames];
		int[] arr_cut_y = new int[iTotalFrames];
		int[] arr_cut_w = new int[iTotalFrames];
		int[] arr_cut_h = new int[iTotalFrames];
		int[] arr_x = new int[iTotalFrames];
		int[] arr_y = new int[iTotalFrames];
		
		int k = 0;
		// Frames fill each texture's grid in order before moving on. With 10 frames per texture
		// and 4 columns, frame k=13 lands on texture 1 at grid slot 3, which is cut (3*iCellW, 0).
		for(int i = 0; i < iTextureCount; ++i){
			for(int j = 0; j < iFramePerTexture; ++j){
				if(k < iTotalFrames){
					arr_texture_indexs[k] = i;
					arr_cut_x[k] = (j % iCols) * iCellW;
					arr_cut_y[k] = (j / iCols) * iCellH;
					arr_cut_w[k] = iCellW;
					arr_cut_h[k] = iCellH;
					arr_x[k] = 0;
					arr_y[k] = 0;
					
					++k;
				}
				else
					break;				
			}
		}
		
		this.SetMultiTexutre(
				vListTexture, arr_texture_indexs
				, iTotalFrames
				, arr_cut_x, arr_cut_y, arr_cut_w, arr_cut_h, arr_x, arr_y
		);
		
	}
	
	public void SetMultiTexutre(Texture[] vListTexture, int[] arr_texture_indexs
			, int iTotalFrames
			, int[] arr_cut_x, int[] arr_cut_y, int[] arr_cut_w, int[] arr_cut_h, int[] arr_x, int[] arr_y
			){
		this._textures = vListTexture;
		this._texture_count = vListTexture.length;
		this._texture_index = 0;
		
		this._texture_indexs = arr_texture_indexs;
		this.totalFrames = iTotalFrames;
		this._frames_cut_x = arr_cut_x;
		this._frames_cut_y = arr_cut_y;
		this._frames_cut_w = arr_cut_w;
		this._frames_cut_h = arr_cut_h;
		this._frames_x = arr_x;
		this._frames_y = arr_y;

		// Empty arrays give a zero size and offset instead of failing.
		this._add_x = _frames_x.length > 0 ? _frames_x[0] : 0;
		this._add_y = _frames_y.length > 0 ? _frames_y[0] : 0;
		this.width = _frames_cut_w.length > 0 ? _frames_cut_w[0] : 0;
		this.height = _frames_cut_h.length > 0 ? _frames_cut_h[0] : 0;
		
		// The region is created only when at least one texture exists.
		if(this._textures.length > 0){
			this._region = new TextureRegion();
			this._region.Set(_textures[0], 0, 0, width, height);
		}
	}
	
	@Override
	protected Texture GetTextureForDraw(){
		Texture texture = null;
		try{
			// A null array or an out-of-range index returns null, and DrawGL then draws no quad
			// for this clip.
			texture = this._textures[_texture_index];
		}
		catch(Exception e){}
		
		return texture;
	}
	
	
	@Override
	public void OnFrameChange(){
		int iFrame = this.currentFrame - 1;
		if(iFrame < this.totalFrames){
			// A stored texture index is used only when there are several textures and the frame
			// has an entry.
			if(_texture_count > 1 && _texture_indexs != null && iFrame < _texture_indexs.length){
				this._texture_index = _texture_indexs[iFrame];
			}
			else{
				this._texture_index = 0;
			}
			
			this.width = iFrame < this._frames_cut_w.length ? this._frames_cut_w[iFrame] : 0;
			this.height  = iFrame < this._frames_cut_h.length ? this._frames_cut_h[iFrame] : 0;
			
			this._add_x = iFrame < this._frames_x.length ? this._frames_x[iFrame] : 0;
			this._add_y = iFrame < this._frames_y.length ? this._frames_y[iFrame] : 0;
		}
	}
	
	// check
	@Override
	public boolean CheckTextureReference(Texture txt){
		if(this._textures != null){
			
			// Checks for the same object by reference, not by equality.
			for(int i = this._textures.length-1; i >= 0; --i){
				if(this._textures[i] == txt){
					return true;
				}
			}
			
		}
		return false;
	}
	
	
	@Override
	public void Dispose(){
		this._textures = null;
		this._texture_indexs = null;
		
		super.Dispose();
	}
}
