package Gix.android.flash.display;

import Gix.android.flash.MovieClip;

/***
 * 한번 재생이 끝나면 자동 Delete 가 물리는 영상
 */
public abstract class InstantMovie extends MovieClip {
	@Override
	public void OnEnterFrame()
	{
		super.OnEnterFrame();
		
		// The end hook runs before Dispose, while the clip is still intact.
		if( currentFrame >= totalFrames )
		{
			this.ProcDispayEnd();
			this.Dispose();
		}
	}
	
	public abstract  void ProcDispayEnd();
}
