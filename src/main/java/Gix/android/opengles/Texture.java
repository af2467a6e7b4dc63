/*
 * Loads image files into GL textures whose sizes are padded up to powers of two, and keeps
 * file-backed textures in a static pool keyed by file name. There are three ways to load. Create
 * and CreateWithSize decode and upload at once. CreateReserve queues a texture that
 * LoadNextPreparedTexture loads, one per call. CreateUseThread queues a background decode; at most
 * one of these runs at a time, and PrepareDraw uploads its bitmap later. InitClass must run first,
 * because it creates the pool and lists and sets the GLGame2D and GLGraphics used for file reads
 * and GL calls.
 */
package Gix.android.opengles;

import Gix.android.game.AFileIO;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

public class Texture {
	
	public static final String LOG_TAG = "Texture";
	/**
	 * Static state shared by every instance; InitClass sets it and DisposeClass clears it.
	 */
	private static GLGame2D glGame;
	private static GLGraphics glGraphics;
	private static Object _sync_for_thread_loading = new Object();
	/**
	 * True while a background decode runs; read and written only under _sync_for_thread_loading,
	 * so that at most one decode thread is started.
	 */
	private static boolean _is_loading_thread_run = false;

	public final String fileName;
	private int _textureId = 0;
	public int w_texture;  // 실제 로딩된 원본 픽셀 위치에서(0,0 부터) 오른쪽 한계 : GL 텍스쳐(2의 제곱수) 적용 길이 기준
	public int h_texture;  // 실제 로딩된 원본 픽셀 위치에서(0,0 부터) 아래쪽 한계 : GL 텍스쳐(2의 제곱수) 적용 길이 기준

	/**
	 * Padding in pixels between the bitmap size and the power-of-two texture size.
	 */
	public int w_blank;
	public int h_blank;
	private boolean _hasBinded = false;
	int minFilter = GL10.GL_LINEAR;
	int magFilter = GL10.GL_LINEAR;
	int wrap_s = GL10.GL_CLAMP_TO_EDGE;  //  GL_REPEAT ( 반복 텍스처링 ), GL_CLAMP_TO_EDGE( 해당변 픽셀색으로 )
	int wrap_t = GL10.GL_CLAMP_TO_EDGE;
	public int w_bitmap = 0;  //(0,0 부터) 실제 로딩된 실제 bitmap 픽셀 위치상 오른쪽 한계
	public int h_bitmap = 0;  //(0,0 부터) 실제 로딩된 실제 bitmap 아래쪽 한계
	/**
	 * Set only by CreateWithSize; a decoded bitmap whose size differs from the given one is then
	 * swapped for a blank bitmap.
	 */
	public boolean isPreventSizeDiff = false;
	private Bitmap _bitmap;
	/**
	 * Guards _bitmap and _hasBitmapLoaded between the decode thread and PrepareDraw; Dispose sets
	 * it to null, after which both skip their work.
	 */
	private Object _sync = new Object();
	public final boolean isReadAsset;
	public final boolean isCreateFromBitmap;

	private boolean _hasBitmapLoaded = false;
	private static HashMap<String, Texture> __TEXTURE_POOL_FILE;
	private static ArrayList<Texture> __TEXTURE_PREPARE;    // 프레임 중간 중간 한개씩 로딩
	private static ArrayList<Texture> __TEXTURE_PREPARE_THREAD;  // 백그라운드로 로딩

	public static void InitClass(GLGame2D gg) {
		glGame = gg;
		glGraphics = gg.getGLGraphics();
		if (__TEXTURE_POOL_FILE != null) __TEXTURE_POOL_FILE.clear();
		if (__TEXTURE_PREPARE_THREAD != null) __TEXTURE_PREPARE_THREAD.clear();
		if (__TEXTURE_PREPARE != null) __TEXTURE_PREPARE.clear();
		__TEXTURE_POOL_FILE = new HashMap<String, Texture>();
		__TEXTURE_PREPARE_THREAD = new ArrayList<Texture>();
		__TEXTURE_PREPARE = new ArrayList<Texture>();
	}

	public static void DisposeClass() {
		ClearTextures();
		glGame = null;
		glGraphics = null;
	}

	public static Texture New(Bitmap bm) {
		return new Texture(bm);
	}

	public static Texture Create(String fileName, boolean bIsReadFromAsset) {
		// A second call with the same name returns the pooled instance unchanged, even if
		// bIsReadFromAsset differs.
		Texture text = __TEXTURE_POOL_FILE.get(fileName);
		if (text == null) {
			text = new Texture(fileName, bIsReadFromAsset);
			text.Load(false);
			__TEXTURE_POOL_FILE.put(fileName, text);
		}

		return text;
	}

	public static Texture CreateWithSize(String fileName, boolean bIsReadFromAsset, int bitmapW, int bitmapaH) {
		Texture text = __TEXTURE_POOL_FILE.get(fileName);
		if (text == null) {
			text = new Texture(fileName, bIsReadFromAsset);
			text.w_bitmap = bitmapW;
			text.h_bitmap = bitmapaH;
			// The given size fixes the texture size before decoding, so RefreshBitmapForGL pads to
			// it instead of reading it from the bitmap.
			text.RefreshTextureSizeFromBitmapSize();
			text.isPreventSizeDiff = true;
			text.Load(false);
			__TEXTURE_POOL_FILE.put(fileName, text);
		}

		return text;
	}

	public static Texture Find(String fileName) {
		return __TEXTURE_POOL_FILE.get(fileName);
	}

	public static Texture CreateReserve(String fileName, boolean bIsReadFromAsset, int bitmapW, int bitmapaH) {
		if (__TEXTURE_PREPARE == null) {
			__TEXTURE_PREPARE = new ArrayList<Texture>();
		}
		Texture text = __TEXTURE_POOL_FILE.get(fileName);
		if (text == null) {
			text = new Texture(fileName, bIsReadFromAsset);
			text.w_bitmap = bitmapW;
			text.h_bitmap = bitmapaH;
			text.RefreshTextureSizeFromBitmapSize();
			__TEXTURE_POOL_FILE.put(fileName, text);
			__TEXTURE_PREPARE.add(text);
		}

		return text;
	}

	public static Texture CreateUseThread(String fileName, boolean bIsReadFromAsset, int bitmapW, int bitmapaH) {
		Texture text = __TEXTURE_POOL_FILE.get(fileName);
		if (text == null) {
			text = new Texture(fileName, bIsReadFromAsset);
			text.w_bitmap = bitmapW;
			text.h_bitmap = bitmapaH;
			text.RefreshTextureSizeFromBitmapSize();
			__TEXTURE_POOL_FILE.put(fileName, text);
			__TEXTURE_PREPARE_THREAD.add(text);
		}

		return text;
	}

	public static void LoadNextPreparedTexture() {
		// Each call does at most one synchronous load and starts at most one background decode,
		// spreading the work across frames.
		if (__TEXTURE_PREPARE != null && __TEXTURE_PREPARE.size() > 0) {
			Texture txt = __TEXTURE_PREPARE.remove(0);
			if (txt != null) txt.Load(false);
		}
		if (__TEXTURE_PREPARE_THREAD != null && __TEXTURE_PREPARE_THREAD.size() > 0) {
			boolean bLoading;
			synchronized (_sync_for_thread_loading) {
				bLoading = _is_loading_thread_run;
			}
			// The flag is checked under the lock, but the list itself is not synchronized, so
			// queue calls belong on one thread.
			if (!bLoading) {
				Texture txt = __TEXTURE_PREPARE_THREAD.remove(0);
				if (txt != null) txt.Load(true);
			}
		}
	}

	/**
	 * Only unlinks the texture from the pool and both queues; its GL texture is left as it is.
	 */
	public static void RemoveFromPool(String fileName) {
		if (fileName != null && fileName.length() > 0 && __TEXTURE_POOL_FILE != null) {
			Texture txt = __TEXTURE_POOL_FILE.remove(fileName);

			if (__TEXTURE_PREPARE_THREAD != null && txt != null) __TEXTURE_PREPARE_THREAD.remove(txt);
			if (__TEXTURE_PREPARE != null && txt != null) __TEXTURE_PREPARE.remove(txt);
		}
	}

	public static void RemoveAndDeleteFromPool(String fileName) {
		if (fileName != null && fileName.length() > 0 && __TEXTURE_POOL_FILE != null) {
			Texture text = __TEXTURE_POOL_FILE.get(fileName);
			// The GL texture is deleted before the pool entry is removed, so the name still finds
			// it.
			if (text != null) text.DeleteTexture(false);
			Texture txt = __TEXTURE_POOL_FILE.remove(fileName);

			if (__TEXTURE_PREPARE_THREAD != null && txt != null) __TEXTURE_PREPARE_THREAD.remove(txt);
			if (__TEXTURE_PREPARE != null && txt != null) __TEXTURE_PREPARE.remove(txt);
		}
	}

	public static void ReloadTextures() {
		Set<Map.Entry<String, Texture>> txts = __TEXTURE_POOL_FILE.entrySet();
		for (Map.Entry<String, Texture> txt : txts) {
			// Each pooled texture is decoded again and uploaded under a newly generated texture
			// name.
			txt.getValue().reload();
		}
	}

	public static ArrayList<Texture> GetTexturesInPool() {
		if (__TEXTURE_POOL_FILE == null) return null;
		ArrayList<Texture> rlt = new ArrayList<Texture>();
		Set<Map.Entry<String, Texture>> txts = __TEXTURE_POOL_FILE.entrySet();
		for (Map.Entry<String, Texture> txt : txts) {
			rlt.add(txt.getValue());
		}
		return rlt;
	}

	public static void ClearTextures() {
		ClearTextures(null);
	}

	public static void ClearTextures(ArrayList<Texture> vListExcept) {
		if (__TEXTURE_POOL_FILE != null) {
			Set<Map.Entry<String, Texture>> txts = __TEXTURE_POOL_FILE.entrySet();
			if (vListExcept == null) {
				for (Map.Entry<String, Texture> txt : txts) {
					// Deleting with false avoids RemoveFromPool changing the map during this
					// iteration; the map is cleared after the loop.
					txt.getValue().DeleteTexture(false);
				}
				__TEXTURE_POOL_FILE.clear();
				if (__TEXTURE_PREPARE != null) __TEXTURE_PREPARE.clear();
				if (__TEXTURE_PREPARE_THREAD != null) __TEXTURE_PREPARE_THREAD.clear();
			} else {
				// 반복 중 풀에서 제거하므로 복사본으로 순회
				for (Map.Entry<String, Texture> txt : new ArrayList<Map.Entry<String, Texture>>(txts)) {
					Texture textForCheck = txt.getValue();
					// indexOf uses equals, which Texture does not override, so the exception list
					// matches by instance.
					if (textForCheck != null && vListExcept.indexOf(textForCheck) < 0) {
						textForCheck.DeleteTexture(false);
						if (textForCheck.fileName != null) __TEXTURE_POOL_FILE.remove(textForCheck.fileName);
						if (__TEXTURE_PREPARE != null) __TEXTURE_PREPARE.remove(textForCheck);
						if (__TEXTURE_PREPARE_THREAD != null) __TEXTURE_PREPARE_THREAD.remove(textForCheck);
					}
				}
			}

		}

	}

	/**
	 * Smallest power of two that is at least value, never below 2: 300 gives 512, 256 gives 256,
	 * and 0 gives 2.
	 */
	private static int getMinPowerByTwo(int value) {
		int result = 2;
		while (result < value) {
			result *= 2;
		}

		return result;
	}

	public int textureId() {
		return _textureId;
	}

	/**
	 * With w_bitmap and h_bitmap at 0, the sizes come from the bitmap. The upload happens here, so
	 * a GL context must be current. Any exception is only printed.
	 */
	private Texture(Bitmap bitmap) {
		isCreateFromBitmap = true;
		isReadAsset = false;
		fileName = null;
		try {
			_hasBitmapLoaded = true;
			RegistBitmapToTexture(RefreshBitmapForGL(bitmap));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Texture(String fileName, boolean bIsReadFromAsset) {
		isCreateFromBitmap = false;
		isReadAsset = bIsReadFromAsset;
		this.fileName = fileName;
	}

	public boolean hasBinded() {
		return _hasBinded;
	}

	public boolean hasBitmapLoaded() {
		return _hasBitmapLoaded;
	}

	public void Dispose() {
		_hasBinded = false;
		_hasBitmapLoaded = false;
		if (_sync != null) {
			synchronized (_sync) {
				if (_bitmap != null && (!_bitmap.isRecycled())) _bitmap.recycle();
				_bitmap = null;
			}
		} else {
			if (_bitmap != null && (!_bitmap.isRecycled())) _bitmap.recycle();
			_bitmap = null;
		}
		_sync = null;
	}

	/**
	 * For the thread path, the flag is set before the thread starts, so that the next
	 * LoadNextPreparedTexture call starts no second decode. The thread only decodes, and
	 * PrepareDraw does the GL upload later.
	 */
	private void Load(boolean bUseThead) {
		if (bUseThead) {
			synchronized (_sync_for_thread_loading) {
				_is_loading_thread_run = true;
			}
			Thread th = new Thread(new Runnable() {
				public void run() {
					// _sync is read once into a local, because Dispose may set the field to null
					// while the thread runs.
					Object sync = _sync;
					if (sync != null) {
						synchronized (sync) {
							if (!_hasBitmapLoaded) _bitmap = LoadBitmap();
							_hasBitmapLoaded = true;
						}
					}
					synchronized (_sync_for_thread_loading) {
						_is_loading_thread_run = false;
					}
				}
			});
			th.start();
		} else {
			LoadBitmapAndRegist();
		}
	}

	private void LoadBitmapAndRegist() {
		Bitmap bm = LoadBitmap();
		_hasBitmapLoaded = true;
		RegistBitmapToTexture(bm);
	}

	private Bitmap LoadBitmap() {
		Bitmap rlt = null;
		// Returns null for a null or empty name, when decoding fails or on any exception; the
		// stream is closed in every case. A returned bitmap is already padded.
		if (fileName == null || fileName.length() <= 0) {
			rlt = null;
		} else {
			InputStream in = null;
			try {
				AFileIO fileIO = glGame.getFileIO();
				in = fileIO.readFile(fileName, isReadAsset);
				rlt = BitmapFactory.decodeStream(in);
				rlt = RefreshBitmapForGL(rlt);
			} catch (IOException e) {
				Log.i(LOG_TAG, "IOException load error. filename : " + fileName);
				e.printStackTrace();
			} catch (Exception e) {
				Log.i(LOG_TAG, "Exception load error. filename : " + fileName);
				e.printStackTrace();
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return rlt;
	}

	private void RefreshTextureSizeFromBitmapSize() {
		// 텍스쳐 사이즈는 비트맵 사이즈 이상의 2의 제곱수
		w_texture = getMinPowerByTwo(w_bitmap);
		h_texture = getMinPowerByTwo(h_bitmap);
		w_blank = w_texture - w_bitmap;
		h_blank = h_texture - h_bitmap;
	}

	private Bitmap RefreshBitmapForGL(Bitmap bitmap) {
		Bitmap bitmapReal;
		if (bitmap == null) {
			bitmapReal = null;
		} else {
			boolean bSizeMismatch = false;
			// Sizes preset by CreateWithSize, CreateReserve or CreateUseThread are kept. Only an
			// unset size, 0 by 0, is taken from the bitmap.
			if (w_bitmap == 0 && h_bitmap == 0) {
				w_bitmap = bitmap.getWidth();
				h_bitmap = bitmap.getHeight();
				RefreshTextureSizeFromBitmapSize();
			} else if (isPreventSizeDiff) {
				int i_w_bitmap = bitmap.getWidth();
				int i_h_bitmap = bitmap.getHeight();
				if (i_w_bitmap != w_bitmap || i_h_bitmap != h_bitmap) bSizeMismatch = true;
			}
			if (bSizeMismatch) {
				Bitmap.Config config = Bitmap.Config.RGB_565;
				// A 1024 by 1024 RGB_565 bitmap erased to 0 is substituted, and the decoded one is
				// recycled.
				bitmapReal = Bitmap.createBitmap(1024, 1024, config);
				bitmapReal.eraseColor(0);
				bitmap.recycle();
			} else if (w_blank == 0 && h_blank == 0) {
				bitmapReal = bitmap;
			} else {
				Bitmap.Config config = Bitmap.Config.ARGB_8888;
				// Large padded textures use 4444 to halve memory: 2048 by 1024 is 2,097,152
				// pixels, above 1,048,576, so it drops to ARGB_4444.
				if (config == Bitmap.Config.ARGB_8888 && w_texture * h_texture > 1024 * 1024) {
					config = Bitmap.Config.ARGB_4444;
				}
				bitmapReal = Bitmap.createBitmap(w_texture, h_texture, config);
				Canvas mCanvas = new Canvas(bitmapReal);
				Paint Pnt = new Paint();
				bitmapReal.eraseColor(0);
				// The bitmap is drawn at the origin, so the blank padding lies to the right and
				// below, matching w_blank and h_blank. For example, 300 by 200 pads to 512 by 256,
				// leaving blanks of 212 and 56.
				mCanvas.drawBitmap(bitmap, 0, 0, Pnt);
				bitmap.recycle();
			}
		}
		return bitmapReal;
	}

	/**
	 * Generates a new texture name on every call and uploads level 0. The bitmap is recycled
	 * afterwards, so callers must not use it again. A null bitmap leaves _hasBinded false.
	 */
	private void RegistBitmapToTexture(Bitmap bitmap) {
		if (bitmap != null) {
			GL10 gl = glGraphics.getGL();
			int[] textureIds = new int[1];
			gl.glGenTextures(1, textureIds, 0);
			_textureId = textureIds[0];

			gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureId);
			GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap_s);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap_t);
			// Rebinding 0 leaves no texture bound after the upload.
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
			bitmap.recycle();
			_hasBinded = true;
		}
	}

	public void reload() {
		if (fileName != null && fileName.length() > 0) {
			_hasBinded = false;
			_hasBitmapLoaded = false;
			LoadBitmapAndRegist();
		}
	}

	public void setFilters(int min, int mag, int s, int t) {
		minFilter = min;
		magFilter = mag;

		wrap_s = s;
		wrap_t = t;

		// Before upload, the values are only stored and then applied at upload.
		if (_hasBinded) {
			GL10 gl = glGraphics.getGL();
			gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureId);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, magFilter);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, wrap_s);
			gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, wrap_t);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		}
	}

	public void DeleteTexture(boolean bRemoveFromPool) {
		if (_hasBinded) {
			GL10 gl = glGraphics.getGL();

			gl.glBindTexture(GL10.GL_TEXTURE_2D, _textureId);
			gl.glDeleteTextures(1, new int[] { _textureId }, 0);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

			// File-backed textures reset the id to 0; one made from a Bitmap keeps its old number.
			if (fileName != null) _textureId = 0;

			// After Dispose, _hasBinded is false, so this block, which locks _sync, is skipped.
			synchronized (_sync) {
				_hasBitmapLoaded = false;
			}
			_hasBinded = false;
		}
		if (bRemoveFromPool && !isCreateFromBitmap) RemoveFromPool(fileName);
	}

	public void PrepareDraw() {
		// Uploads a bitmap decoded on the background thread once it is ready. Before that, and
		// after an upload, the call does nothing.
		if (_hasBitmapLoaded && !_hasBinded && _sync != null) {
			synchronized (_sync) {
				RegistBitmapToTexture(_bitmap); 
				_bitmap = null;
			}
		}
	}
}
