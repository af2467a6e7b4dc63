package Gix.android.flash.display;

import Gix.android.flash.MovieBitmap;

/***
 * 한번 재생이 끝나면 자동 Delete 가 물리는 영상
 * Movie Bitmap Version
 */
public class InstantMovieBitmap extends MovieBitmap {
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		if( currentFrame >= totalFrames )
		{
			// Detach from the parent first, then Dispose releases the bitmap's own resources.
			if( parent != null )
				parent.removeChild(this);
			
			this.Dispose();
		}
	}

}
