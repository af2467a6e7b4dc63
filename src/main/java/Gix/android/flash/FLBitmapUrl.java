/*
 * Downloads a bitmap from a URL on a background thread and hands it to one or more FLBitmapUrl
 * instances for drawing. Load first checks a static url-to-Bitmap cache. On a miss, under the
 * class lock, it either joins a running FLBitmapUrlLoader for the same URL or starts a new one.
 * The loader decodes the image, caches it, and calls SetLoadedBitmap on each target, which resizes
 * it and sets a flag. The next DrawGL then replaces the texture on the drawing thread.
 */
package Gix.android.flash;

import Gix.android.opengles.SpriteBatcher;
import Gix.android.opengles.Texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class FLBitmapUrl extends FLBitmap {

	// 下載中的載入物件
	private static ArrayList<FLBitmapUrlLoader> _loadList = new ArrayList<FLBitmapUrlLoader>();
	// 已下載圖片的快取 (url -> Bitmap)
	private static Hashtable<String,Bitmap> hashCache = new Hashtable<String,Bitmap>();

	/**
	 * Once the list is null, Load returns immediately.
	 */
	public static synchronized void DisposeClass() {
		_loadList = null;
		hashCache = null;
	}

	
	public static FLBitmap New_2 () {
		return FLBitmapUrl.New ();
	}
	
	
	protected FLBitmapUrl () {
	}

	public static FLBitmapUrl New () {
		FLBitmapUrl rlt = new FLBitmapUrl();
		rlt.init();
		return rlt;
	}



	@Override
	public void init() {
		super.init();

		// 父類別屬性
		isRemoveTextureAtDispose = true;
	}

	
	
	
	
	protected Bitmap _bitmap;
	/**
	 * These are set by SetLoadedBitmap, possibly from a loader thread, and consumed in DrawGL.
	 */
	protected boolean _isChangeBitmap = false;

	@Override
	protected void DrawGL(SpriteBatcher batcher) {
		// The old texture is deleted and disposed before a texture is built from the new bitmap.
		if (_isChangeBitmap) {
			_isChangeBitmap = false;
			if (_texture != null) {
				_texture.DeleteTexture(true);
				_texture.Dispose ();
			}
			_texture = null;
		}

		// A recycled bitmap is dropped instead of uploaded.
		if (_bitmap != null && _bitmap.isRecycled())
			_bitmap = null;

		// _bitmap is cleared once the texture exists, so each delivered bitmap is uploaded once.
		if (_bitmap != null && _texture == null) {
			Texture txt = Texture.New(_bitmap);

			this.SetTexture(txt);
			_bitmap = null;
		}

		super.DrawGL(batcher);
	}


	// 下載後整體圖片加工的設定
	private int _resizeW = 0;
	private int _resizeH = 0;
	private boolean _isAdjustSize = false;
	/**
	 * Read when a bitmap arrives, so the new size only affects later deliveries. Zero for either
	 * size keeps the downloaded size.
	 */
	public void SetResize (int iWidth, int iHeight, boolean bisAdjustSize) {
		_resizeW = iWidth;
		_resizeH = iHeight;
		_isAdjustSize = bisAdjustSize;
	}


	private String _url = null;

	public void Load (String sURL) {
		// A null or empty URL is ignored and the previous _url is kept.
		if (sURL == null || sURL.length() <= 0) return;
		
		if (_loadList == null) return;

		_url = sURL;

		FLBitmapUrlLoader loader = null;


		// 尋找快取
		if (hashCache == null || !hashCache.containsKey(_url)) {
			// Loader threads remove themselves under the same lock, so the list holds still here.
			synchronized (FLBitmapUrl.class) {
				// 尋找同一網址的下載物件
				int iLen = _loadList.size();
				for (int i=0; i<iLen; i++) {
					FLBitmapUrlLoader l = _loadList.get(i);
					// A second Load for a URL still downloading adds itself as a target, so only
					// one request is made.
					if (l.m_url.equals(sURL)) {
						loader = l;
						break;
					}
				}
				if (loader == null) {
					// 建立下載物件
					loader = new FLBitmapUrlLoader (sURL);
					loader.AddTarget(this);	// 將自己加在target裡面

					// add in list
					try {
						_loadList.add(loader);
					} catch (Exception ex) {
						Log.e("FLBitmapUrlLoader", ex.toString());
					}

					// load image
					loader.start();
				}
				else {
					loader.AddTarget(this);	// 將自己加在target裡面
				}
			}
		}
		else {
			Bitmap bm = hashCache.get(_url);
			SetLoadedBitmap (bm);
		}
	}


	/** 
	 * 原始網路圖片可能不符合實際尺寸，據以調整成需要設定的比例尺寸
	 * @param bm
	 * @param iW
	 * @param iH
	 * @param bAdjust	等比例縮放，由長邊進行縮放
	 * @return
	 */
	public Bitmap ResizeBitmap (Bitmap bm, int iW, int iH, boolean bAdjust) {
		Bitmap newBM = null;
		// resize
		if (bm != null && iW > 0 && iH > 0) {
			int imgW = bm.getWidth();
			int imgH = bm.getHeight();
			int imgW_new = iW;
			int imgH_new = iH;

			// Keeps the aspect ratio from the long side. Example: 400x200 into 100x100 gives
			// 100x50, and 200x400 gives 50x100. Square images take iW x iH.
			if (bAdjust) {
				if (imgW > imgH) {
					// 橫式圖片
					imgW_new = iW;
					imgH_new = (int)(imgH*((double)iW/imgW));
				}
				else if (imgW < imgH) {
					// 直式
					imgH_new = iH;
					imgW_new = (int)(imgW*((double)iH/imgH));
				}
			}

			newBM = Bitmap.createScaledBitmap(bm, imgW_new, imgH_new, true);
		}
		else {
			// When a target size is not positive, the bitmap is copied at its own size.
			int imgW = bm.getWidth();
			int imgH = bm.getHeight();
			newBM = Bitmap.createScaledBitmap(bm, imgW, imgH, true);
		}
		return newBM;
	}



	public void SetLoadedBitmap (Bitmap bm) {
		if (bm == null) return;
		if (_isDisposed) return;
		// Each instance gets its own scaled result from the shared source bitmap.
		_bitmap = this.ResizeBitmap(bm, _resizeW, _resizeH, _isAdjustSize);
		_isChangeBitmap = true;
	}


	/** 從快取或網址重新載入圖片 */
	@Override
	public void ReloadTexture() {
		// Asks for the bitmap again; a cache hit sets the change flag so the next draw rebuilds
		// the texture.
		Load (_url);
		super.ReloadTexture();
	}



	public class FLBitmapUrlLoader extends Thread {

		protected String m_url;
		private ArrayList <FLBitmapUrl> _flbitmaps = new ArrayList<FLBitmapUrl> (); 
		public FLBitmapUrlLoader (String sURL) {
			Init(sURL);
		}

		public void AddTarget (FLBitmapUrl fbm) {
			synchronized (this) {
				if (_flbitmaps != null)
					_flbitmaps.add(fbm);
			}
		}

		public void Init (String sURL) {
			m_url = sURL;			
		}

		@Override
		public void run () {
			try{
				if (m_url != null && m_url.length()>0) {
					Bitmap bm = null;

					// 是否有快取
					if (hashCache != null && hashCache.containsKey(m_url)) {
						bm = hashCache.get(m_url);
					}

					// load from url
					if (bm == null) {
						URL imageURL = new URL (m_url);
						HttpURLConnection conn = (HttpURLConnection)imageURL.openConnection(); 
						BufferedInputStream bis = null;
						try {
							bis = new BufferedInputStream (conn.getInputStream(), 8196);
							bm = BitmapFactory.decodeStream (bis);
						} finally {
							if (bis != null) bis.close();
							conn.disconnect();
						}
						
						// add into hashCache
						if (bm != null && hashCache != null) {
							hashCache.put (m_url, bm);
						}
					}

					// set bitmap to target
					if (bm != null && _flbitmaps != null) {
						for (int i=_flbitmaps.size()-1; i>=0; i--) {
							FLBitmapUrl flbmurl = _flbitmaps.get(i);
							if (flbmurl != null) {
								flbmurl.SetLoadedBitmap (bm);
							}
						}
					}
				}

			}
			catch (Exception ex) {
				Log.i ("FLBitmapUrlLoader", ex.toString());
			}

			// After this, AddTarget ignores new targets.
			_flbitmaps = null;

			// remove this class from loader list
			try {
				synchronized (FLBitmapUrl.class) {
					_loadList.remove(this);
					FLBitmapUrl.this.Log ("FLBitmapUrl", "Load Complete. " + _loadList.size());
				}
			} catch (Exception ex) {
				Log.e("FLBitmapUrlLoader", ex.toString());
			}
		}
	}


	@Override
	public boolean CheckTextureReference(Texture txt) {
		return false;
	}

	@Override
	public void Dispose() {
		super.Dispose();

		// SetLoadedBitmap checks _isDisposed, so deliveries arriving after disposal are ignored.
		_bitmap = null;
	}




}
