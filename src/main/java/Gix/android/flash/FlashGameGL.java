/*
 * Runs a Flash-style game on top of the GL activity base: Init builds a landscape-sized Stage from
 * the display metrics, and each OnEnterFrame feeds finished web loads, touches and accelerometer
 * events to the stage, ticks it, then draws it. Web loads run one at a time: AddWebLoader queues a
 * job and LoadNextWebLoader starts it when none is running. The listener callbacks store results
 * and start the next job, and the frame loop drains those results. All of this queue state is
 * guarded by _webloaderSync. Pause, resume and the back key are forwarded to the stage, and the
 * back key can fall through to a quit dialog.
 */
package Gix.android.flash;

import Gix.Net.Web.IWebLoadable;
import Gix.Net.Web.WebLoader;
import Gix.Net.Web.WebLoaderResult;
import Gix.android.GAppPath;
import Gix.android.game.AAccmeterHandler;
import Gix.android.game.ATouchHandler;
import Gix.android.opengles.GLGame2D;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public abstract class FlashGameGL extends GLGame2D {
	protected int _stageWidth;
	protected int _stageHeight;

	public Stage stage;

	// Fps Test
	public boolean isLogEnterFrameThread = false;
	private long _fpstest_startTime = System.nanoTime();
	private int _fpstest_frames = 0;

	protected Object _webloaderSync = new Object();
	protected WebLoader _webloader_running;
	protected ArrayList<WebLoader> _webloader_prepare = new ArrayList<WebLoader>();
	protected ArrayList<WebLoaderResult> _webloader_results = new ArrayList<WebLoaderResult>();

	public void Init(int iFPS, int iGraphicSizeW, int iGraphicSizeH) {
		// _hasInited comes from the base class, so a second call keeps the first stage and frame
		// rate.
		if (_hasInited == true)
			return;

		Stage.isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

		// Get metrics
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		int i_metrics_w = metrics.widthPixels;
		int i_metrics_h = metrics.heightPixels;

		// The larger side always becomes the width, so the stage is landscape-sized whatever the
		// current orientation; metrics of 720x1280 give a 1280x720 stage.
		_stageWidth = Math.max(i_metrics_w, i_metrics_h);
		_stageHeight = Math.min(i_metrics_w, i_metrics_h);
		// Init stage
		this.stage = Stage.InitClass(this, _stageWidth, _stageHeight,
				iGraphicSizeW, iGraphicSizeH);
		Log.i("GLGame init", "isLandscape : " + Stage.isLandscape + " / stageWidth : "
				+ _stageWidth + " / _stageHeight : " + _stageHeight);
		// The base is initialised with Stage's static size, read after InitClass, rather than with
		// the local fields.
		super.Init(Stage.stageWidth, Stage.stageHeight, 1f, 1f);

		// Get fps, set delay time
		this.SetFPS(iFPS);
	}

	@Override
	public void onDestroy() {
		// Static stage, font and path state is released before the base activity is destroyed.
		this.stage = null;
		Stage.DisposeClass();
		TextField.defaultFont = null;
		GAppPath.DisposeClass();
		
		try{
			// The queues are cleared and the lock object is nulled, so a later frame finds no lock
			// and skips result handling.
			if(this._webloaderSync != null){
				synchronized (this._webloaderSync) {
					if (this._webloader_prepare != null)
						this._webloader_prepare.clear();
					this._webloader_prepare = null;

					if (this._webloader_results != null)
						this._webloader_results.clear();
					this._webloader_results = null;
				}
				this._webloaderSync = null;
			}
		// Web loader
		if (this._webloader_running != null)
			this._webloader_running.Dispose();
		this._webloader_running = null;
		}
		catch(Exception e){
			// Any cleanup failure is only printed, so super.onDestroy below still runs.
			e.printStackTrace();
		}

		super.onDestroy();
	}

	// Fps Test ==========
	public void logFrame() {
		_fpstest_frames++;
		// Frames are counted over one-second windows of 1,000,000,000 ns; a window with 26 frames
		// or fewer is logged as low, then the count restarts.
		if (System.nanoTime() - _fpstest_startTime >= 1000000000) {
			if (_fpstest_frames <= 26) {
				Log.d("FPSCounter", "Low fps: " + _fpstest_frames);
			}
			_fpstest_frames = 0;
			_fpstest_startTime = System.nanoTime();
		}
	}

	// Override ==========
	@Override
	protected void OnEnterFrame() {
		if(stage != null){
		
			// Web loader result
			Object webloaderSync = this._webloaderSync;
			if(webloaderSync != null){
				synchronized (webloaderSync) {
					// All pending results are delivered in arrival order on the frame thread,
					// while the lock keeps loader callbacks from adding to the list mid-drain.
					while (_webloader_results != null && _webloader_results.size() > 0) {
						WebLoaderResult wresult = _webloader_results.remove(0);
						stage.OnWebLoaderResult(wresult);
					}
				}
			}

			// MotionEvent
			if (touchHandler != null) {
				ATouchHandler.TouchEventList tEvents = touchHandler.getTouchEvents();
				if (tEvents != null) {
					stage.OnScreenTouch(tEvents);
				}
				// Touches are reset on every frame, whether or not any events were returned.
				touchHandler.ResetTouches();
			}

			// Accelerometer
			if (sync_accHandler != null) {
				synchronized (sync_accHandler) {
					if (accHandler != null) {
						ArrayList<AAccmeterHandler.AccEvent> aEvents = accHandler.GetAccEvents();
						if (aEvents != null && aEvents.size() > 0) {
							stage.OnAccEvent(aEvents);
						}
						// Events are cleared inside the same lock right after dispatch, so no
						// batch is delivered twice.
						accHandler.ClearAccEvents();
					}
				}
			}

			// tick
			stage.OnEnterFrame();

			this.Draw();
		}

		// Counted even while stage is null.
		this.logFrame();

	}

	// Sets up the GL state and draws the stage
	protected void Draw() {
		if(stage != null){
			// All GL state below is set again on every frame before the stage draws, so it need
			// not survive between frames or across surface re-creation.
			GL10 gl = glGraphics.getGL();


			if (gl != null) {

				// Clear color and depth buffers
				gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
				
				//Sets up the matrices we need to render with OpenGL.
				this.guiCam.setViewportAndMatrices();

				gl.glEnable(GL10.GL_TEXTURE_2D);

				gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,
						GL10.GL_MODULATE);

				gl.glClearDepthf(1.0f);
				gl.glEnable(GL10.GL_DEPTH_TEST);
				// LEQUAL lets a quad at the same depth as an earlier one still pass the depth
				// test.
				gl.glDepthFunc(GL10.GL_LEQUAL);

				gl.glEnable(GL10.GL_BLEND);
				gl.glEnable(GL10.GL_MULTISAMPLE);
				gl.glEnable(GL10.GL_ALPHA_TEST);
				
				gl.glShadeModel(GL10.GL_SMOOTH);	

				// Disable back-face culling
				gl.glDisable(GL10.GL_CULL_FACE);		
				// Disable lighting
				gl.glDisable(GL10.GL_LIGHTING);				

				gl.glEnable(GL10.GL_SCISSOR_TEST);
				// The scissor starts at the full stage, and masked sprites narrow it through the
				// batcher for their own quads.
				gl.glScissor(0, 0, Stage.stageWidth, Stage.stageHeight);

				// Enables the vertex array's use for drawing.
				gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				
				this.stage.DrawStage(this.batcher);
			}
		}
	}

	@Override
	protected void OnSurfaceCreatedFirst() {
		super.OnSurfaceCreatedFirst();
	}

	@Override
	public void OnSurfaceCreatedFromSecond() {
		// textures loss reload
		super.OnSurfaceCreatedFromSecond();
		// Only a re-created surface reaches this path, and the stage reloads its textures into the
		// new context.
		if(this.stage != null)
			this.stage.ReloadTexture();

	}

	// activity의 lifcycle
	// onResume, onPause, onCreate, onDestory

	@Override
	public void onPause() {
		if(stage != null){
			// Stage pause and music stop run before the base pause.
			this.stage.OnAppPause();
			Stage.MusicStop();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if(stage != null){
			// Music restarts only after the base resume has run.
			Stage.MusicReplay();
		}
	}
	
	// back button
	// hardware event listener
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		
		// The stage gets the first chance at the back key, and a true result ends handling there.
		// Otherwise back opens the quit dialog and reports the key as consumed, while every other
		// key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && stage != null) {
			boolean rlt = this.stage.OnKeyBack();
			if(rlt)
				return consumed;
		}
		
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.DisplayQuit();
		}
		else
			consumed = super.onKeyDown(keyCode, event);
		
		return consumed;
	}
	
	// call view quit
	public void DisplayQuit() {
		// The labels come from the public finish_* fields, which can be replaced before the dialog
		// is shown. Yes finishes the activity and No only cancels the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(
				finish_msg).setPositiveButton(this.finish_yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						OnYesFromDisplayQuit();
					}
		}).setNegativeButton(this.finish_no,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();						
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void OnYesFromDisplayQuit() {
		this.finish();
	}
	
	// web 연결
	public void ViewWeb(final String s_url) {
		// Posted to the UI thread so the frame thread can call it; the URL opens in whatever app
		// handles ACTION_VIEW.
		this.runOnUiThread(new Runnable() {
			public void run() {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(s_url);
				i.setData(u);
				startActivity(i);
			}
		});
	}
	
	// Handler ==========
	private final IWebLoadable _webLoaderListener = new IWebLoadable() {

		@Override
		public void OnLoadWebLoader(WebLoader loader, String data) {
			// The successful data is stored with a true flag and the running slot is cleared under
			// the lock. LoadNextWebLoader is then called after the lock is released.
			synchronized (_webloaderSync) {
				_webloader_results.add(new WebLoaderResult(loader.loaderIndex,
						data, true, loader.tagString, loader.tagValue));
				_webloader_running = null; // allow next job
			}
			LoadNextWebLoader();
		}

		@Override
		public void OnLoadFailedWebLoader(WebLoader loader) {
			synchronized (_webloaderSync) {
				// A failure is stored with an empty string and a false flag so the stage still
				// receives one result per job.
				_webloader_results.add(new WebLoaderResult(loader.loaderIndex,
						"", false, loader.tagString, loader.tagValue));
				_webloader_running = null; // allow next job
			}
			LoadNextWebLoader();
		}
	};

	public boolean hasWebLoader() {
		// True while a job is running, one is queued, or a result is still waiting for the stage.
		return this._webloader_running != null
				|| (this._webloader_prepare != null && this._webloader_prepare
						.size() > 0)
				|| (this._webloader_results != null && this._webloader_results
						.size() > 0);
	}

	// queue a web loader and start the next one
	public void AddWebLoader(WebLoader wl) {
		synchronized (_webloaderSync) {
			// The job joins the end of the queue and starts at once only if nothing else is
			// running.
			_webloader_prepare.add(wl);
		}
		LoadNextWebLoader();
	}

	// call next web loader
	protected void LoadNextWebLoader() {
		synchronized (_webloaderSync) {
			// At most one loader runs at a time and jobs start in FIFO order. The listener is set
			// before Load so the completion returns here.
			if (_webloader_running == null && _webloader_prepare.size() > 0) {
				_webloader_running = _webloader_prepare.remove(0);
				_webloader_running.listener = _webLoaderListener;
				_webloader_running.Load(this);
			}
		}
	}

	// str ／／／／／／／／／／／／／／／／／／／／
	public String finish_msg = "종료하시겠습니까?";
	public String finish_yes = "네";
	public String finish_no = "아니요";
}
