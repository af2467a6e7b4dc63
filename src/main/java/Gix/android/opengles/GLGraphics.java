package Gix.android.opengles;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the view and the GL10 handed in by onSurfaceCreated (on the render thread). gl stays null
 * until the surface exists, which FlashGameGL.Draw tests before drawing.
 */
public class GLGraphics {
	protected GLSurfaceView glView;
	volatile GL10 gl;

	public GLGraphics(GLSurfaceView view){
		this.glView = view;
	}

	public GL10 getGL(){
		return gl;
	}

	public void setGL(GL10 gl){
		this.gl = gl;
	}

	public void Dispose(){
		glView = null;
		gl = null;
	}
}
