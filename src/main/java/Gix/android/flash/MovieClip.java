/*
 * Adds a frame counter from 1 to totalFrames on top of Sprite. While running, each OnEnterFrame
 * advances the frame, or once every _frame_per_cut ticks, and wraps to 1 or holds at the last
 * frame. The OnFrameChange hook is called only when the frame number actually changes.
 */
package Gix.android.flash;

public class MovieClip extends Sprite {
	protected boolean _isRun = true;

	public int currentFrame = 1;
	public int totalFrames = 1;
	public boolean isStopAtLast = false;
	public boolean isPreventAutoNextFrame = false;

	private int _frame_delayed = 0;
	private int _frame_per_cut = 1;

	// new Object ==========
	public static Sprite New_2() {
		return MovieClip.New_3();
	}

	// constructor ==========
	protected MovieClip() {
		super();
	}
	
	public void SetFramePerCut(int i){
		// Values below 1 become 1, so the frame advances on every tick.
		this._frame_per_cut = i < 1 ? 1 : i;
	}

	// new Object ==========
	public static MovieClip New_3() {
		MovieClip rlt = new MovieClip();
		rlt.init();
		return rlt;
	}

	// override ==========
	@Override
	public void init() {
		super.init();
	}

	// method ==========
	public void gotoAndPlay(int iframe) {
		int iPrevFrame = this.currentFrame;
		this.currentFrame = iframe;
		// A target past totalFrames wraps to 1; targets below 1 are kept as given.
		if (this.currentFrame > this.totalFrames)
			this.currentFrame = 1;

		this._isRun = true;
		// The next NextFrame only clears this flag, so the target frame stays shown for one tick
		// before play resumes.
		this.isPreventAutoNextFrame = true;
		
		if(iPrevFrame != this.currentFrame)
			this.OnFrameChange();
	}

	public void gotoAndStop(int iframe) {
		int iPrevFrame = this.currentFrame;
		this.currentFrame = iframe;
		if (this.currentFrame > this.totalFrames)
			this.currentFrame = 1;

		this._isRun = false;
		
		if(iPrevFrame != this.currentFrame)
			this.OnFrameChange();
		
	}

	public void NextFrame() {
		int iPrevFrame = this.currentFrame;
		
		if(this.isPreventAutoNextFrame)
			this.isPreventAutoNextFrame = false;
		else{
			if(this._frame_per_cut > 1){
				++this._frame_delayed;
				
				// With a per-cut value of 3, the frame advances on every third call.
				if(this._frame_delayed >= this._frame_per_cut){
					this._frame_delayed = 0;
					++this.currentFrame;
				}
			}
			else{
				++this.currentFrame;
			}
			
			
			// Past the last frame, isStopAtLast holds the clip there; otherwise it wraps to 1.
			if (this.currentFrame > this.totalFrames) {
				if (this.isStopAtLast)
					this.currentFrame = this.totalFrames;
				else
					this.currentFrame = 1;
			}
			
			if(iPrevFrame != this.currentFrame)
				this.OnFrameChange();
		}
	}
	
	protected void OnFrameChange(){
		
	}

	@Override
	public void OnEnterFrame() {

		if (this._isRun) {
			// The frame advances before the Sprite tick runs.
			this.NextFrame();
		}
		super.OnEnterFrame();
	}

	public void play() {
		this._isRun = true;
	}

	public void stop() {
		this._isRun = false;
	}
	
	// dispose ==========
	@Override
	public void Dispose() {
		super.Dispose();
	}
}
