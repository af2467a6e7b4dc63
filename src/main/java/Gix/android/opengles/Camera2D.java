package Gix.android.opengles;

import javax.microedition.khronos.opengles.GL10;

/**
 * The screen camera: one stage unit is one window pixel, (0,0) is the top-left corner and y grows
 * downward, as DisplayObject coordinates, texture rows and SpriteBatcher.SetScissor expect.
 */
public class Camera2D {
	protected GLGraphics glGraphics;
	public final int frustumWidth;
	public final int frustumHeight;

	public Camera2D(GLGraphics glGraphics, int frustumWidth, int frustumHeight){
		this.glGraphics = glGraphics;
		this.frustumWidth = frustumWidth;
		this.frustumHeight = frustumHeight;
	}

	/**
	 * Sets the viewport to the whole frame and a y-down orthographic projection whose z range
	 * holds the quads' z of 0, and leaves GL_MODELVIEW current with identity loaded.
	 */
	public void setViewportAndMatrices(){
		GL10 gl = glGraphics.getGL();
		gl.glViewport(0, 0, frustumWidth, frustumHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, frustumWidth, frustumHeight, 0, 1, -1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void Dispose(){
		glGraphics = null;
	}
}
