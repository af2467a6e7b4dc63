/*
 * Animates a MovieClip from rectangles cut out of one texture. Each frame has a source rectangle
 * and a draw offset stored in parallel arrays indexed by frame minus one. OnFrameChange copies the
 * current frame's size and offset into width, height and _add_x/_add_y. RefreshDrawCache scales
 * that offset, and DrawGL points the region at the current frame's rectangle on every draw.
 */
package Gix.android.flash;

import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;
import Gix.android.opengles.TextureRegion;

public class MovieBitmap extends MovieClip {
	public static final String FL_OBJECT_TYPE = "bitmap_movie";

	protected int[] _frames_cut_x;
	protected int[] _frames_cut_y;
	protected int[] _frames_cut_w;
	protected int[] _frames_cut_h;
	protected int[] _frames_x;
	protected int[] _frames_y;

	protected int _add_x;
	protected int _add_y;

	protected float _cache_add_drawX = 0;
	protected float _cache_add_drawY = 0;

	// new Object ==========
	public static MovieClip New_3() {
		return MovieBitmap.New_4();
	}

	public static MovieBitmap New_4() {
		MovieBitmap rlt = new MovieBitmap();
		rlt.init();
		return rlt;
	}

	// constructor ==========
	protected MovieBitmap() {
		super();
	}

	// override ==========
	@Override
	public void init() {
		super.init();
	}

	// method ==========
	public MovieBitmap SetTexture(Texture texture, int iCellW, int iCellH,
			int iCols, int iRows, int iTotalFrames) {
		if (texture != null) {

			this.totalFrames = iTotalFrames;
			this._frames_cut_x = new int[totalFrames];
			this._frames_cut_y = new int[totalFrames];
			this._frames_cut_w = new int[totalFrames];
			this._frames_cut_h = new int[totalFrames];
			this._frames_x = new int[totalFrames];
			this._frames_y = new int[totalFrames];

			for (int i = 0; i < totalFrames; ++i) {
				// Cells are laid out row by row. With 64x64 cells and 4 columns, frame index 5 is
				// column 1, row 1, which gives a cut of (64, 64).
				this._frames_cut_x[i] = (i % iCols) * iCellW;
				this._frames_cut_y[i] = (i / iCols) * iCellH;
				this._frames_cut_w[i] = iCellW;
				this._frames_cut_h[i] = iCellH;
				this._frames_x[i] = 0;
				this._frames_y[i] = 0;
			}

			// Delegates to the array overload, which keeps these arrays as given.
			this.SetTexture(texture, iTotalFrames, _frames_cut_x, _frames_cut_y,
					_frames_cut_w, _frames_cut_h, _frames_x, _frames_y);
		}
		return this;
	}

	public void SetTexture(Texture texture, int iTotalFrames,
			int[] arr_cut_x, int[] arr_cut_y, int[] arr_cut_w,
			int[] arr_cut_h, int[] arr_x, int[] arr_y) {
		if (texture != null) {
			this._texture = texture;
			this.totalFrames = iTotalFrames;
			this._frames_cut_x = arr_cut_x;
			this._frames_cut_y = arr_cut_y;
			this._frames_cut_w = arr_cut_w;
			this._frames_cut_h = arr_cut_h;
			this._frames_x = arr_x;
			this._frames_y = arr_y;

			// Size and offset start from the first frame, so the arrays need at least one entry.
			// The region begins at the texture's top-left corner.
			this._add_x = _frames_x[0];
			this._add_y = _frames_y[0];
			this.width = _frames_cut_w[0];
			this.height = _frames_cut_h[0];

			this._region = new TextureRegion();
			this._region.Set(_texture, 0, 0, width, height);
		}
	}

	/**
	 * The subclass overrides this to choose among several textures.
	 */
	protected Texture GetTextureForDraw() {
		Texture texture = null;
		try {
			texture = this._texture;
		} catch (Exception e) {
		}

		return texture;
	}

	// Draws the current frame's region of the texture
	@Override
	protected void DrawGL(SpriteBatcher batcher) {
		// Invisible or fully transparent clips skip both their own quad and super.DrawGL.
		if (batcher != null && this._cache_visible && !(this._cache_alpha <= 0)) {
			Texture texture = GetTextureForDraw();

			if (texture != null && texture.hasBitmapLoaded() && _region != null) {

				texture.PrepareDraw();

				// draw area
				float iDrawX = _cache_drawX + _cache_add_drawX;
				float iDrawY = _cache_drawY + _cache_add_drawY;
				float iDrawW = _cache_drawW;
				float iDrawH = _cache_drawH;

				// currentFrame counts from 1, and an index past the arrays gives a zero-sized cut.
				int iFrame = this.currentFrame - 1;
				int iCutX = iFrame < _frames_cut_x.length ? _frames_cut_x[iFrame] : 0;
				int iCutY = iFrame < _frames_cut_y.length ? _frames_cut_y[iFrame] : 0;
				int iCutW = iFrame < _frames_cut_w.length ? _frames_cut_w[iFrame] : 0;
				int iCutH = iFrame < _frames_cut_h.length ? _frames_cut_h[iFrame] : 0;

				_region.Set(texture, iCutX, iCutY, iCutW, iCutH);

				if (mask != null) {
					// The mask's cached bounds clip only this quad and are cleared right after it.
					batcher.SetScissor((int) mask._cache_drawX,
							(int) mask._cache_drawY, (int) mask._cache_drawW,
							(int) mask._cache_drawH);
				}

				batcher.SetColor(_cache_gl_R, _cache_gl_G, _cache_gl_B,
						_cache_alpha);
				batcher.drawQuadSimple(texture.textureId(), _cache_rotation,
						iDrawX, iDrawY, iDrawW, iDrawH, _region);

				if (mask != null) {
					batcher.ClearScissor();
				}
			}

			super.DrawGL(batcher);
		}
	}

	@Override
	public void OnFrameChange(){
		int iFrame = this.currentFrame - 1;
		// Size and offset change only for frames within totalFrames.
		if(iFrame < this.totalFrames){
			
			this.width = this._frames_cut_w[iFrame];
			this.height  = this._frames_cut_h[iFrame];
			
			this._add_x = this._frames_x[iFrame];
			this._add_y = this._frames_y[iFrame];
			
		}
		
		super.OnFrameChange();
	}
	
	@Override
	protected void RefreshDrawCache(){
		super.RefreshDrawCache();
		
		if(this.parent != null){
			// The offset is scaled like the rest of the draw cache, so an _add_x of 10 at scale
			// 0.5 shifts the quad by 5. A clip with no parent gets no offset.
			this._cache_add_drawX = _add_x * this._cache_scaleX;
			this._cache_add_drawY = _add_y * this._cache_scaleY;
		}
		else{
			this._cache_add_drawX = 0;
			this._cache_add_drawY = 0;
		}
	}
	
	@Override
	public void Dispose() {
		_frames_cut_x = null;
		_frames_cut_y = null;
		_frames_cut_h = null;
		_frames_cut_w = null;
		_frames_x = null;
		_frames_y = null;
		
		super.Dispose();
	}
}
