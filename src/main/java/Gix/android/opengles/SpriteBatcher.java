/*
 * Draws textured quads and indexed triangle meshes through the GL10 fixed-function pipeline, and
 * manages the scissor box. Each draw call translates and rotates the current matrix, binds the
 * texture and issues the draw. It then unbinds the texture and applies the inverse rotation and
 * translation, so the caller's matrix ends where it began. Quad drawing reuses one pair of direct
 * float buffers owned by the instance. SetScissor and ClearScissor share the _isScissor flag and
 * the default box passed to the constructor.
 */
package Gix.android.opengles;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBatcher {
	/**
	 * Byte strides given to the pointer calls: a vertex is three 4-byte floats (12), a texture
	 * coordinate two (8), and an index one 16-bit short (2).
	 */
	public static final int BYTE_LEN_VERTEX = 12;
	public static final int BYTE_LEN_INDEX = 2;
	public static final int BYTE_LEN_COORD = 8;
	public GLGraphics glGraphics;
	private int _scissor_default_x = 0;
	private int _scissor_default_y = 0;
	private int _scissor_default_width;
	private int _scissor_default_height;

	/**
	 * Set by SetScissor, so ClearScissor only issues the restoring glScissor call when a custom
	 * box was applied.
	 */
	protected boolean _isScissor = false;
	final float[] _vertices_for_quad;
	final float[] _coords_for_quad;
	final FloatBuffer _buffer_vertices_for_quad;
	final FloatBuffer _buffer_textCoords_for_quad;

	public SpriteBatcher(GLGraphics glGraphics, int iframeBufferW, int iframeBufferH) {
		this.glGraphics = glGraphics;
		SetScissorDefault(0, 0, iframeBufferW, iframeBufferH);

		_vertices_for_quad = new float[4*BYTE_LEN_VERTEX];
		_coords_for_quad = new float[4*BYTE_LEN_COORD];
		for (int i = 0, iLen = _vertices_for_quad.length; i < iLen; i++) {
			_vertices_for_quad[i] = 0;
		}
		for (int i = 0, iLen = _coords_for_quad.length; i < iLen; i++) {
			_coords_for_quad[i] = 0;
		}

		// Byte sizes 4*12 = 48 and 4*8 = 32 hold exactly the 12 vertex floats and 8 coordinate
		// floats of one quad; GL reads direct buffers in native byte order.
		_buffer_vertices_for_quad = ByteBuffer.allocateDirect(4*BYTE_LEN_VERTEX)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		_buffer_textCoords_for_quad = ByteBuffer.allocateDirect(4*BYTE_LEN_COORD)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void Dispose() {
		glGraphics = null;
	}

	public void SetScissorDefault(int ix, int iy, int iwidth, int iheight) {
		_scissor_default_x = ix;
		_scissor_default_y = iy;
		_scissor_default_width = iwidth;
		_scissor_default_height = iheight;
	}

	public void SetScissor(int ix, int iy, int iwidth, int iheight) { // y좌표는 화면 맨아래가 0 이고 위로 증가함
		if (!_isScissor) {
			_isScissor = true;
		}
		// Converts a top-origin y to GL's bottom-origin y using the default height: with height
		// 800, iy 100 and iheight 200 the box starts at 800 - 100 - 200 = 500.
		iy = _scissor_default_height - iy - iheight; // y좌표 역상
		glGraphics.gl.glScissor(ix, iy, iwidth, iheight);
	}

	public void ClearScissor() {
		if (_isScissor) {
			_isScissor = false;
			glGraphics.gl.glScissor(_scissor_default_x, _scissor_default_y,
					_scissor_default_width, _scissor_default_height);
		}
	}

	public void SetColor(float R, float G, float B, float alpha) {
		// Below full opacity the source color is weighted by its alpha; at alpha 1 it uses GL_ONE,
		// so the source color goes in at full weight.
		if (alpha < 1) {
			GL10 gl = glGraphics.gl;
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		} else {
			GL10 gl = glGraphics.gl;
			gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
		glGraphics.gl.glColor4f(R, G, B, alpha);

	}

	public void drawQuadSimple(
			int iTextureID, 
			float rotation,
			float x, float y, 
			float width, float height,
			TextureRegion region) {
		// 이동, 회전을 한 후 쏴주는 형태
		GL10 gl = glGraphics.getGL();
		// Translating before rotating makes the quad turn around (x, y), which is its top-left
		// corner because vertex 0 sits at the origin.
		if (x != 0 || y != 0) gl.glTranslatef(x, y, 0);
		if (rotation != 0) gl.glRotatef(rotation, 0, 0, 1);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, iTextureID);

		// Only the non-zero components are written; the rest stay 0 from construction, giving
		// vertices (0,0), (width,0), (0,height), (width,height) in strip order, matched one to one
		// by the four coordinate pairs.
		float right = width;
		float bottom = height;
		_coords_for_quad[0] = region.left; _coords_for_quad[1] = region.top; // 좌상
		_coords_for_quad[2] = region.right; _coords_for_quad[3] = region.top; // 우상
		_vertices_for_quad[3] = right; _vertices_for_quad[7] = bottom;
		_coords_for_quad[4] = region.left; _coords_for_quad[5] = region.bottom; // 좌하
		_vertices_for_quad[9] = right; _vertices_for_quad[10] = bottom;
		_coords_for_quad[6] = region.right; _coords_for_quad[7] = region.bottom; // 우하

		// clear, put, flip leaves position 0 and limit 12 (8 for coordinates), the exact floats GL
		// reads.
		_buffer_vertices_for_quad.clear();
		_buffer_vertices_for_quad.put(_vertices_for_quad, 0, 12);
		_buffer_vertices_for_quad.flip();

		_buffer_textCoords_for_quad.clear();
		_buffer_textCoords_for_quad.put(_coords_for_quad, 0, 8);
		_buffer_textCoords_for_quad.flip();

		_buffer_vertices_for_quad.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, BYTE_LEN_VERTEX, _buffer_vertices_for_quad);
		_buffer_textCoords_for_quad.position(0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, BYTE_LEN_COORD, _buffer_textCoords_for_quad);
		// Four vertices as a triangle strip form two triangles covering the rectangle.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);

		// Steps are undone in reverse order: unbind, rotate back, then translate back.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		if (rotation != 0) gl.glRotatef(-rotation, 0, 0, 1);
		if (x != 0 || y != 0) gl.glTranslatef(-x, -y, 0);
	}

	public void drawPolygon(
			int iTextureID, 
			float rotation,
			float x, float y, 
			FloatBuffer obj_buffer_vertices,
			FloatBuffer obj_buffer_textCoords, 
			ShortBuffer indices,
			int i_indices_len) {

		GL10 gl = glGraphics.getGL();
		if (x != 0 || y != 0)
			gl.glTranslatef(x, y, 0);
		if (rotation != 0)
			gl.glRotatef(rotation, 0, 0, 1);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, iTextureID);
		// The caller owns these buffers: they must use the same strides (xyz, uv), and indices
		// must hold at least i_indices_len unsigned shorts naming vertices. Positions are reset to
		// 0 so GL reads from the start.
		obj_buffer_vertices.position(0);
		gl.glVertexPointer(3, GL10.GL_FLOAT, BYTE_LEN_VERTEX, obj_buffer_vertices);
		obj_buffer_textCoords.position(0);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, BYTE_LEN_COORD, obj_buffer_textCoords);

		indices.position(0);
		gl.glDrawElements(GL10.GL_TRIANGLES, i_indices_len, GL10.GL_UNSIGNED_SHORT, indices);

		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		if (rotation != 0)
			gl.glRotatef(-rotation, 0, 0, 1);
		if (x != 0 || y != 0)
			gl.glTranslatef(-x, -y, 0);
	}
}
