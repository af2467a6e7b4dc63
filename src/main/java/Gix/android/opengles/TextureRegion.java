package Gix.android.opengles;

/**
 * Holds a texture sub-rectangle as 0–1 coordinates, computed against the padded texture size
 * captured by Set.
 */
public class TextureRegion {
	private int _w_texture;
	private int _h_texture;
	public float left;    // 실제 말그대로 이미지 정보 포함해서 0-1 로의 정규화
	public float top;
	public float right;
	public float bottom;
	public float width; // 렌더링 픽셀 크기 ( 실제 텍스쳐는 w_texture / h_texture ) 
	public float height;

	public TextureRegion() {
	}

	public void Set(Texture texture, float x, float y, float f_width, float f_height) {
		if (texture != null) {
			_w_texture = texture.w_texture;
			_h_texture = texture.h_texture;

			// A zero texture size yields 0 rather than dividing by zero. Example: a 512 by 256
			// texture with x 0, y 0, width 300 and height 200 gives right 300/512 = 0.5859375 and
			// bottom 200/256 = 0.78125.
			left = (_w_texture == 0) ? 0 : x / _w_texture;
			top = (_h_texture == 0) ? 0 : y / _h_texture;
			right = (_w_texture == 0) ? 0 : left + (f_width / _w_texture);
			bottom = (_h_texture == 0) ? 0 : top + (f_height / _h_texture);

			width = f_width;
			height = f_height;
		}
	}

	/**
	 * Maps a pixel offset inside the region to a texture coordinate, using the size stored by the
	 * last Set.
	 */
	public float GetCoordXAtCurrentSetting(float x) {
		return this.left + (x / _w_texture);
	}

	public float GetCoordYAtCurrentSetting(float y) {
		return this.top + (y / _h_texture);
	}
}
