package Gix.android.opengles;

import Gix.android.game.AAccmeterHandler;
import Gix.android.game.AAudio;
import Gix.android.game.AFileIO;
import Gix.android.game.ATouchHandler;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class GLGame2D extends Activity implements GLSurfaceView.Renderer
{
	private final String TAG			= "GLGame2D";

	public AAccmeterHandler accHandler;

	public GLSurfaceView glView;
	public GLGraphics glGraphics;
	public AAudio audio;

	protected SpriteBatcher batcher;

	public ATouchHandler touchHandler;
	public Camera2D guiCam;
	public AFileIO fileIO;

	protected Object sync_accHandler= new Object();
	protected boolean _isPaused		= true;
	protected Object _stateChanged	= new Object();

	public int frameRate					= 0;
	protected long milliSecondsPerFrame	= 0;

	protected long startTime	= System.nanoTime();

	protected boolean _isFirstTimeSurfaceCreate	= true;
	protected boolean _isDisposed				= false;
	protected boolean _hasInited					= false;

	@Override
	public void onDestroy()
	{
		// Cleanup runs in order, then sync_accHandler is cleared. The accelerometer methods and
		// onStart/onStop check it for null, so they do nothing after this.
		_isDisposed= true;

		Texture.DisposeClass();

		glView		= null;

		if( glGraphics != null )
			glGraphics.Dispose();
		glGraphics	= null;

		if( audio != null )
			audio.Dispose();
		audio = null;

		if( batcher != null )
			batcher.Dispose();
		batcher = null;

		if( fileIO != null )
			fileIO.Dispose();
		fileIO = null;

		if( guiCam != null )
			guiCam.Dispose();
		guiCam = null;

		if( touchHandler != null )
			touchHandler.Dispose();
		touchHandler = null;

		if( sync_accHandler != null )
		{
			// The handler is disposed under the same lock as EnableAccmeter and DisableAccmeter,
			// so it cannot be replaced while it is being torn down.
			synchronized( sync_accHandler )
			{
				if( accHandler != null )
					accHandler.Dispose();
				accHandler = null;
			}
		}
		sync_accHandler = null;

		_stateChanged = null;

		super.onDestroy();
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);

        // This must run before setContentView, which happens in Init through CallInit.
        requestWindowFeature( Window.FEATURE_NO_TITLE );

		/* 
		 * - FLAG_FULLSCREEN hides the status bar
		 * - FLAG_KEEP_SCREEN_ON keeps the screen from going on standby
		 */

		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );

		CallInit();
	}

	/*
	 * frameBufferWidth and frameBufferHeight are the size the camera and
	 * the sprite batcher work with; scaleX and scaleY are passed to the touch handler.
	 */

	public void Init( int frameBufferWidth, int frameBufferHeight, float scaleX, float scaleY )
	{
		// Init only builds the objects once; any later call does nothing.
		if( _hasInited == false )
		{
			_hasInited = true;

			glView	= new GLSurfaceView( this );
			// 8 bits each for red, green, blue and alpha, with no depth and no stencil buffer. The
			// holder format below matches this.
			glView.setEGLConfigChooser( 8, 8, 8, 8, 0, 0 );
			glView.getHolder().setFormat( PixelFormat.RGBA_8888 );
			glView.setRenderer(this);
			setContentView( glView );
			// glGraphics must exist before Camera2D and SpriteBatcher, which both take it.
			glGraphics		= new GLGraphics(glView);

			fileIO			= new AFileIO(this);
			audio			= new AAudio(this);
			
			Texture.InitClass( this );

			touchHandler	= new ATouchHandler( glView, scaleX, scaleY, 30 );
			guiCam			= new Camera2D( glGraphics, frameBufferWidth, frameBufferHeight );

			batcher			= new SpriteBatcher( glGraphics, frameBufferWidth, frameBufferHeight );
		}
	}

	public void EnableAccmeter()
	{
		if( sync_accHandler != null )
		{
			synchronized( sync_accHandler )
			{
				if( accHandler == null )
				{
					// When Regist throws, the error is ignored and the handler stays in place, so
					// onStart will try again.
					accHandler = AAccmeterHandler.New( this );

					try {
						accHandler.Regist();
					} catch( Exception e ) {
					}
				}
			}
		}
	}

	public void DisableAccmeter()
	{
		if( sync_accHandler != null )
		{
			synchronized( sync_accHandler )
			{
				if( accHandler != null )
					accHandler.Dispose();
				accHandler = null;
			}
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if( sync_accHandler != null )
		{
			// The sensor is only registered while the activity is visible; onStop undoes this.
			synchronized( sync_accHandler )
			{
				if( accHandler != null )
					accHandler.Regist();
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		if( sync_accHandler != null )
		{
			synchronized( sync_accHandler )
			{
				if( accHandler != null )
					accHandler.Unregist();
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// GLSurfaceView needs onResume and onPause passed on to it to restart and stop its render
		// thread.
		if( glView != null )
			glView.onResume();
	}

	@Override
	public void onSurfaceCreated( GL10 gl, EGLConfig config )
	{
		// This runs on the render thread. The GL handle is set before either hook, so the hooks
		// can use glGraphics.
		glGraphics.setGL(gl);
        synchronized( _stateChanged )
    	{
			_isPaused		= false;
			// startTime is reset so that the time spent paused is not counted in the first frame's
			// delay.
			startTime		= System.currentTimeMillis();
    	}

		// A surface created again after a pause usually has a new GL context. Textures uploaded
		// earlier must then be reloaded in OnSurfaceCreatedFromSecond.
		if( _isFirstTimeSurfaceCreate )
		{
			_isFirstTimeSurfaceCreate = false;

			OnSurfaceCreatedFirst();
		} else {

			OnSurfaceCreatedFromSecond();
		}
	}

	/*
	 * Called by onSurfaceCreated( GL10 gl, EGLConfig config )
	 * after all members of this GLGame2D has been allocated
	 * 
	 * You should write here accordingly to your application :
	 * 
	 * - permanent texture chargement
	 * - any permanent allocation
	 * - All initialisation of
	 * 		OpenGL settings to the application uses (glViewport, glClearColor, etc)
	 *      various allocations (pointers, etc) but NOT opengl display chargements
	 *      
	 */

	protected void OnSurfaceCreatedFirst()
	{
	}

	/*
	 * Called by onSurfaceCreated( GL10 gl, EGLConfig config )
	 * when this GLSurface has come back from stop or pause
	 * In this case you'll probably have to reload things because
	 * opengl chargement had been cleared while
	 * out of this application
	 */

	public void OnSurfaceCreatedFromSecond()
	{
	}

	/*
	 * Occurs when the size of the surface changes,
	 * including right after the surface has been created.
	 */

	@Override
	public void onSurfaceChanged( GL10 gl, int width, int height )
	{
	}
	
	public void SetFPS( int iFPS )
	{
		frameRate			= iFPS;
		milliSecondsPerFrame= 1000 / frameRate;
	}

	@Override
	public void onDrawFrame( GL10 gl )
	{
		synchronized( _stateChanged )
		{
			// This wakes any thread waiting on _stateChanged, once per frame.
			_stateChanged.notifyAll();
		}

		if( _isPaused == false )
		{
			// sleep if necessary to keep the fps constant

			long endTime	= System.currentTimeMillis();

			long dt			= endTime - startTime;

			// Example: 1000 / 30 gives 33 ms per frame. A frame that took 20 ms sleeps 13 ms. When
			// milliSecondsPerFrame is 0, it never sleeps.
			if( dt < milliSecondsPerFrame )
			{
				try {
					Thread.sleep( (int)(milliSecondsPerFrame-dt) );
				} catch( InterruptedException e ) {
					e.printStackTrace();
				}
			}

			startTime	= System.currentTimeMillis();

			// Texture uploads run here on the render thread, before the frame hook draws.
			Texture.LoadNextPreparedTexture();

			OnEnterFrame();

		} else {

			// if is paused

	        synchronized( _stateChanged )
	    	{
	            _stateChanged.notifyAll();
	    	}
		}
	}

	protected void OnEnterFrame()
	{
	}

	@Override
	public void onPause()
	{
		// _isPaused is set before the render thread is stopped, so frames drawn after this skip
		// OnEnterFrame.
		synchronized( _stateChanged )
		{
			_isPaused = true;
		}

		if( glView != null )
			glView.onPause();

        super.onPause();
	}

	public GLGraphics getGLGraphics()
	{
		return glGraphics;
	}

	public AFileIO getFileIO()
	{
		return this.fileIO;
	}

	public AAudio getAudio()
	{
		return audio;
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	protected abstract void CallInit();
}
