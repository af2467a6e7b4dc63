/*
 * Draws a texture as a mesh of grid cells whose vertices can each be shifted to deform the image.
 * SetGridSize fixes the cell size in pixels. SetTexture then takes the bitmap size from the
 * texture, builds a TextureRegion and calls InitPolygon, which fills the original positions,
 * texture coordinates, triangle indices and their direct buffers. SetVertexMove stores per-vertex
 * offsets, and on every DrawGL, RefreshPolygon adds them to the originals, scales the result and
 * uploads it before drawPolygon. The grid size must be set before the texture, because InitPolygon
 * divides by the cell size.
 */
package Gix.android.flash;

import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;
import Gix.android.opengles.TextureRegion;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class FLBitmapGrid extends FLBitmap {


	private final static String LOG_TAG = "FLBitmapGrid"; 


	protected int _w_grid;		//格網寬度
	protected int _h_grid;		//格網高度
	protected int _col_grid;	//垂直格網間隔數
	protected int _row_grid;	//水平格網間隔數
	public int count_vertex () {
		return _count_vertex;
	}
	/**
	 * Equals _col_vertex * _row_vertex, and each vertex takes three floats in the xyz arrays and
	 * two in _coords.
	 */
	protected int _count_vertex;
	protected int _count_vertex_array;
	protected int _count_triangle;
	protected int _indices_length;
	public int col_vertex () {
		return _col_vertex;
	}
	protected int _col_vertex;
	public int row_vertex () {
		return _row_vertex;
	}
	protected int _row_vertex;

	protected float [] _vertices;		//頂點每組xyz (顯示用，已transform)
	protected float [] _vertices_original;	//頂點每組xyz (原始資料)
	protected float [] _vertices_move;		// each vertice x,y,z add
	protected float [] _coords;			//每組xy
	protected short [] _indices;		//三角形組合，每三個頂點為一三角型 (唯一頂點的index值)

	
	/**
	 * Native-order direct buffers handed to the batcher. Coordinates and indices are written once
	 * in InitPolygon, while vertices are rewritten on every draw.
	 */
	private FloatBuffer _buffer_vertices;
	private FloatBuffer _buffer_coords;
	private ShortBuffer _buffer_indices;

	

	/** 釋放 */
	@Override
	public void Dispose() {
		super.Dispose();

		_vertices = null;
		_vertices_original = null;
		_vertices_move = null;
		_coords = null;
		_indices = null;
		_buffer_vertices = null;
		_buffer_coords = null;
		_buffer_indices = null;
	}


	

	/**
	 * 產生instance (只能指定格網)
	 * @param iGridW	格網寬度
	 * @param iGridH	格網高度
	 * @return
	 */
	public static FLBitmapGrid New (int iGridW, int iGridH) {
		FLBitmapGrid rlt = new FLBitmapGrid();
		// Only the grid is set here, so nothing is meshed or drawn until SetTexture supplies a
		// texture.
		rlt.initWith_grid (iGridW, iGridH);
		return rlt;
	}
	
	
	/**
	 * 外部如果要產生instance，用New，不要用new()
	 * @param sFileName
	 * @param bIsReadFromAsset
	 * @param iGridW	格網寬度
	 * @param iGridH	格網高度
	 * @return
	 */
	public static FLBitmapGrid CreateWith (String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH) {
		FLBitmapGrid rlt = new FLBitmapGrid();
		rlt.initWith_file_grid(sFileName, bIsReadFromAsset, iGridW, iGridH);
		return rlt;
	}
	
	/** 外部如果要產生instance，用New，不要用new() */
	protected FLBitmapGrid () {
	}
	
	
	/**
	 * 初始化 (local)
	 * @param iGridW	格網寬度
	 * @param iGridH	格網高度
	 */
	public void initWith_grid (int iGridW, int iGridH) {
		init();
		
		SetGridSize(iGridW, iGridH);
	}
	
	
	/**
	 * 初始化 (file + local)
	 * @param sFileName
	 * @param bIsReadFromAsset
	 * @param iGridW	格網寬度
	 * @param iGridH	格網高度
	 */
	public void initWith_file_grid (String sFileName, boolean bIsReadFromAsset, int iGridW, int iGridH) {
		init();
		
		// This must come before SetTexture, since SetTexture runs InitPolygon, which divides by
		// the grid size; with the field default of 0 that division would throw.
		SetGridSize(iGridW, iGridH);
		
		Texture txt = Texture.Create(sFileName, bIsReadFromAsset);
		SetTexture(txt);
		
	}
	

	/**
	 * 設定格網的大小，小於1時會強制校正為1
	 * @param iGridW
	 * @param iGridH
	 */
	public void SetGridSize (int iGridW, int iGridH) {
		
		_w_grid = iGridW;
		_h_grid = iGridH;
		
		// Example: SetGridSize(0, -5) gives 1x1 pixel cells.
		if (_w_grid < 1) _w_grid = 1;
		if (_h_grid < 1) _h_grid = 1;
	}
	

	/**
	 * 頂點原始 X
	 * @param vertexIndex	vertex的index
	 * @return
	 */
	protected float GetVertexOriginalX (int vertexIndex) {
		float rlt = 0f;
		
		try {
			// Vertex i occupies slots 3i to 3i+2. A bad index or a missing array is caught,
			// printed, and read as 0.
			rlt = _vertices_original [vertexIndex*3];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rlt;
	}
	
	/**
	 * 頂點原始 Y
	 * @param vertexIndex	vertex的index
	 * @return
	 */
	protected float GetVertexOriginalY (int vertexIndex) {
		float rlt = 0f;
		
		try {
			rlt = _vertices_original [vertexIndex*3+1];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rlt;
	}
	
	/**
	 * 頂點原始 Z
	 * @param vertexIndex	vertex的index
	 * @return
	 */
	protected float GetVertexOriginalZ (int vertexIndex) {
		float rlt = 0f;
		
		try {
			rlt = _vertices_original [vertexIndex*3+2];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rlt;
	}
	
	
	
	
	/**
	 * 頂點移動 X
	 * @param vertexIndex	vertex的index
	 * @return
	 */
	protected float GetVertexMoveX (int vertexIndex) {
		float rlt = 0f;
		
		try {
			// Reads the offset stored by SetVertexMove, with the same slot layout and the same
			// fallback to 0 as the original-position getters.
			rlt = _vertices_move [vertexIndex*3];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rlt;
	}
	
	/**
	 * 頂點移動 Y
	 * @param vertexIndex	vertex的index
	 * @return
	 */
	protected float GetVertexMoveY (int vertexIndex) {
		float rlt = 0f;
		
		try {
			rlt = _vertices_move [vertexIndex*3+1];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rlt;
	}
	
	/**
	 * 頂點移動 Z
	 * @param vertexIndex	vertex的index
	 * @return
	 */
	protected float GetVertexMoveZ (int vertexIndex) {
		float rlt = 0f;
		
		try {
			rlt = _vertices_move [vertexIndex*3+2];
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return rlt;
	}


	
	/** 初始化網格。網格會貼合圖片大小。 */
	protected void InitPolygon () {
		
		// 垂直(右邊)格網數
		_col_grid = this.bitmapWidth / _w_grid;
		// This is ceiling division: width 100 with 30-pixel cells gives 3 + 1 = 4 columns, and the
		// last column is only 10 pixels wide because of the clamp below.
		if ((this.bitmapWidth % _w_grid) > 0)
			_col_grid ++;
		// 水平(下面)格網數
		_row_grid = this.bitmapHeight / _h_grid;
		if	((this.bitmapHeight % _h_grid) > 0)
			_row_grid ++;

		// A row of n cells has n + 1 vertices along each edge.
		_col_vertex = _col_grid + 1;
		_row_vertex = _row_grid + 1;

		_count_vertex = _col_vertex * _row_vertex;
		_count_vertex_array = _count_vertex * 3;

		_vertices = new float [_count_vertex_array];
		_vertices_original = new float [_count_vertex_array];
		_vertices_move = new float [_count_vertex_array];
		_coords = new float [_count_vertex * 2];

		// Each cell is split into two triangles of three indices each, so 4x2 cells need 16
		// triangles and 48 indices.
		_count_triangle = _col_grid * _row_grid * 2;	//總三角形數(一個格網兩個三角型，共6個點)
		_indices_length = _count_triangle * 3;
		_indices = new short [_indices_length];


		int i_buffer_index_vertex = 0;		//項點index
		int i_buffer_index_coords = 0;		//格網坐標點index
		int i_buffer_index_indices = 0;		//三角形的頂點index


		//產生頂點
		for (int ir = 0; ir <= _row_grid; ir++) {
			for (int ic = 0; ic <= _col_grid; ic++) {
				// Vertices are numbered row-major, matching the order in which they are written to
				// the arrays.
				int i_vertex_index = _col_vertex*ir + ic;

				float ix = _w_grid * ic;
				float iy = _h_grid * ir;

				// Clamps the last vertex to the bitmap edge: with 4 columns of 30 pixels, x = 120
				// becomes 100.
				if (ix > this.bitmapWidth)	ix = this.bitmapWidth;
				if (iy > this.bitmapHeight)	iy = this.bitmapHeight;
				
				
				//頂點
				_vertices [i_buffer_index_vertex] = _vertices_original [i_buffer_index_vertex] = ix;		i_buffer_index_vertex ++;
				_vertices [i_buffer_index_vertex] = _vertices_original [i_buffer_index_vertex] = iy;	i_buffer_index_vertex ++;
				_vertices [i_buffer_index_vertex] = _vertices_original [i_buffer_index_vertex] = 0f;		i_buffer_index_vertex ++;
				
				// Offsets start at zero, so a rebuilt mesh is undeformed and any earlier
				// SetVertexMove values are lost.
				_vertices_move [i_buffer_index_vertex-3] = 0f;
				_vertices_move [i_buffer_index_vertex-2] = 0f;
				_vertices_move [i_buffer_index_vertex-1] = 0f;
				
				//格網xy
				_coords [i_buffer_index_coords] = _region.GetCoordXAtCurrentSetting(ix);
				i_buffer_index_coords ++;
				_coords [i_buffer_index_coords] = _region.GetCoordYAtCurrentSetting(iy);
				i_buffer_index_coords ++;
				
				//三角形的頂點index (雖然算總共6個點，但其實只是表達兩個三角型的4個點)
				if (ir > 0 && ic > 0) {

					_indices [i_buffer_index_indices] = (short)((i_vertex_index-_col_vertex)-1);	i_buffer_index_indices ++;
					_indices [i_buffer_index_indices] = (short)((i_vertex_index)-1);				i_buffer_index_indices ++;
					_indices [i_buffer_index_indices] = (short)((i_vertex_index)+0);				i_buffer_index_indices ++;

					_indices [i_buffer_index_indices] = (short)((i_vertex_index-_col_vertex)-1);	i_buffer_index_indices ++;
					_indices [i_buffer_index_indices] = (short)((i_vertex_index-_col_vertex)+0);	i_buffer_index_indices ++;
					_indices [i_buffer_index_indices] = (short)((i_vertex_index)+0);				i_buffer_index_indices ++;
				}
			}	//end of for column
		}		//end of for row

		// Each float takes 4 bytes, with 3 per vertex. This buffer stays unfilled until
		// RefreshPolygon writes it.
		_buffer_vertices = ByteBuffer.allocateDirect(_count_vertex * 4 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
		_buffer_coords = ByteBuffer.allocateDirect(_count_vertex * 4 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
		// Short.SIZE / 8 is 2 bytes per index.
		_buffer_indices = ByteBuffer.allocateDirect(_indices_length * Short.SIZE / 8).order(ByteOrder.nativeOrder()).asShortBuffer();

		((Buffer) _buffer_coords).clear();
		// Clear, put and flip leave position 0 and limit equal to the data length, so GL reads
		// exactly the written values.
		_buffer_coords.put(_coords,0,_coords.length);
		((Buffer) _buffer_coords).flip();	//切換為讀取模式

		((Buffer) _buffer_indices).clear();
		_buffer_indices.put(_indices,0,_indices.length);
		((Buffer) _buffer_indices).flip();	//切換為讀取模式


	}


	/** 更新頂點資料 */
	private void RefreshPolygon () {
		// Skips the refresh after Dispose or before any texture has built the mesh, when there is
		// nothing to upload.
		if (_isDisposed) return;
		if (_vertices == null || _vertices_original == null) return;

		int iLen = _vertices.length;
		for (int i=0; i<iLen; i+=3) {

			// Only x and y are scaled, and the offset is added before scaling. Example: original x
			// 30, move 5, scaleX 2 gives 70.
			_vertices [i] = (_vertices_original[i] + _vertices_move[i]) * _cache_scaleX;	//X
			_vertices [i+1] = (_vertices_original[i+1] + _vertices_move[i+1]) * _cache_scaleY;	//Y
			_vertices [i+2] = _vertices_original[i+2] + _vertices_move[i+2];	//Z
		}

		((Buffer) _buffer_vertices).clear();
		_buffer_vertices.put(_vertices,0,_vertices.length);
		((Buffer) _buffer_vertices).flip();	//切換為讀取模式

	}


	
	
	/**
	 * set vertex's x,y,z move
	 * @param vertexIndex	vertex's index
	 * @param xAdd
	 * @param yAdd
	 * @param zAdd
	 */
	public void SetVertexMove (int vertexIndex, float xAdd, float yAdd, float zAdd) {
		// The array length is a multiple of 3, so either all three writes land or the first throws
		// and is printed. New offsets take effect at the next draw.
		int i = vertexIndex * 3;

		try {
			_vertices_move [i + 0] = xAdd;
			_vertices_move [i + 1] = yAdd;
			_vertices_move [i + 2] = zAdd;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * 設定貼圖
	 * @param txt
	 */
	@Override
	public FLBitmap SetTexture (Texture txt) {
		// A null texture keeps the previous size and mesh. A non-null one rebuilds the mesh from
		// scratch, which resets all vertex moves.
		_texture = txt;
		if (_texture != null) {
			width = _texture.w_bitmap;
			height = _texture.h_bitmap;
			
			this.bitmapWidth = _texture.w_bitmap;
			this.bitmapHeight = _texture.h_bitmap;
			
			_region = new TextureRegion ();				//貼圖框 (筆劃、影像、顯示，都會根據這個貼圖框，而有不同的座標)
			_region.Set(_texture, 0f, 0f, this.bitmapWidth, this.bitmapHeight);

			
			// The region and bitmap size must be set before this call, because InitPolygon reads
			// both.
			InitPolygon();
		}
		return this;
	}
	
	
	

	@Override
	public void OnEnterFrame() {
		CheckTextureLoaded();


		super.OnEnterFrame();
	}



	
	/**
	 * 顯示圖
	 */
	@Override
	protected void DrawGL (SpriteBatcher batcher) {
		// Every check passes before any GL state is touched, so a skipped frame leaves the scissor
		// and color unchanged.
		if (batcher == null || !_cache_visible || _cache_alpha <= 0) return;
		if (_texture == null) return;
		if (!_texture.hasBitmapLoaded()) return;
		if (_region == null) return;

		// The vertex refresh happens inside the draw, so moves set since the last frame and the
		// current scale are both picked up.
		_texture.PrepareDraw();

		//遮色
		if (mask != null)
			batcher.SetScissor((int)mask._cache_drawX, (int)mask._cache_drawY, (int)mask._cache_drawW, (int)mask._cache_drawH);

		//RGB
		batcher.SetColor(_cache_gl_R, _cache_gl_G, _cache_gl_B, _cache_alpha);

		//更新頂點
		RefreshPolygon();

		//顯示
		batcher.drawPolygon (_texture.textureId(), _cache_rotation,
						_cache_drawX, _cache_drawY, _buffer_vertices, _buffer_coords, _buffer_indices, _indices_length);

		//取消遮色
		if (mask != null)
			batcher.ClearScissor();

	}


}
