/*
 * Plays one sound once a frame count, driven by a DisplayObject's OnEnterFrame events, is reached.
 * init prepares the sound through Stage and subscribes to the object. Each frame first spends the
 * delay, then counts; on reaching _max_frame the sound plays once and the motion detaches and
 * disposes itself. If the object dispatches OnDispose first, the sound never plays.
 */
package Gix.android.flash.motion;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventDispatcher;
import Gix.android.flash.event.EventFunction;

public class GMotionSound extends EventDispatcher {
	
	public static GMotionSound New(DisplayObject obj, String sFilename, boolean bFromAsset, float fVolume, int iMaxFrame) {
		GMotionSound rlt = new GMotionSound();
		rlt.init(obj, sFilename, bFromAsset, fVolume, iMaxFrame);
		return rlt;
	}
	
	protected GMotionSound() {
		
	}
	
	/**
	 * Besides the base disposal it only drops the handler fields and does not detach from the
	 * object. Both callers therefore remove the listeners first, while the fields still hold the
	 * registered instances.
	 */
	@Override
	public void Dispose() {
		
		super.Dispose();
		EFOnDisposeTarget = null;
		EFOnEnterFrame = null;
	}
	
	public void init(DisplayObject obj, String sFilename, boolean bFromAsset, float fVolume, int iMaxFrame) {
		super.init();
		
		_max_frame = iMaxFrame;
		_volume = fVolume;
		_soundID = Stage.SoundPrepare(sFilename, bFromAsset);
		
		if (obj != null) {
			obj.addEventListener("OnEnterFrame", EFOnEnterFrame);
			obj.addEventListener("OnDispose", EFOnDisposeTarget);
		}
	}
	
	
	public void SetDelay(int i) {
		_delay = i;
	}

	private void OnEnterFrame(DisplayObject obj) {
		if (_delay > 0) {
			_delay--;
		} else {
			_frame_count++;
			if (_frame_count >= _max_frame) {
				// An ID of 0 or less from SoundPrepare is skipped, so the motion still ends,
				// silently.
				if (_soundID > 0) Stage.SoundPlayWithID(_soundID, _volume);
				
				obj.removeEventListener("OnEnterFrame", EFOnEnterFrame);
				obj.removeEventListener("OnDispose", EFOnDisposeTarget);
				Dispose();
			}
		}
	}

	private void OnDisposeTarget(DisplayObject obj) {
		if (obj != null) {
			obj.removeEventListener("OnEnterFrame", EFOnEnterFrame);
			obj.removeEventListener("OnDispose", EFOnDisposeTarget);
		}
		Dispose();
	}
	
	private float _volume;
	private int _frame_count = 0;
	private int _max_frame;
	private int _delay;
	private int _soundID = 0;

	private EventFunction EFOnEnterFrame = new EventFunction() {
		public void OnEvent(Event e) {
			if (e.currentTarget instanceof DisplayObject) {
				OnEnterFrame((DisplayObject) e.currentTarget);
			}
		}
	};
	private EventFunction EFOnDisposeTarget = new EventFunction() {
		public void OnEvent(Event e) {
			if (e.currentTarget instanceof DisplayObject) {
				OnDisposeTarget((DisplayObject) e.currentTarget);
			}
		}
	};
}
