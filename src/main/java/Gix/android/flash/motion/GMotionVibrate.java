/*
 * Shakes a display object back and forth along one axis, with the swing shrinking steadily over a
 * set number of frames, and then puts the object back where it started. An instance is built
 * through New or the XML and data factories, and init records the starting x and y and subscribes
 * to the target's OnEnterFrame and OnDispose events. Each frame tick first uses up any delay and
 * then moves the object. When the frame count is reached or the target is disposed, the listeners
 * are removed and Dispose restores the shaken coordinate.
 */
package Gix.android.flash.motion;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventDispatcher;
import Gix.android.flash.event.EventFunction;

import org.w3c.dom.Node;

/**
 * グラフィック 振動 用 の MOTION 動作 クラス です。
 *
 */

public class GMotionVibrate extends EventDispatcher {

	private DisplayObject _dp;
	private float _original_x;
	private float _original_y;
	private float _added_max = 0f;
	private float _added = 0f;
	private int _frame_max;
	private int _frame_current = 0;
	private int _delay = 0;
	private boolean _isHorizon;

	public static GMotionVibrate New(DisplayObject obj, boolean bHorizon, float f_max_size, int iFrame){
		GMotionVibrate rlt;
		if(obj == null)rlt = null;
		else{
			rlt = new GMotionVibrate();
			rlt.init(obj, bHorizon, f_max_size, iFrame);
		}
		return rlt;
	}

	/**
	 * XMLデータから振動生成を創造します
	 */
	public static GMotionVibrate CreateMotionFromXML(DisplayObject dp, Node tx_mother){
		GMotionVibrate vibrate = null;
		if(dp != null && tx_mother != null){
			GMotionVibrateData gmds = GMotionVibrateData.New(tx_mother);
			vibrate = CreateMotionFromData(dp, gmds);
		}
		return vibrate;
	}

	/**
	 * Data から 振動創造を創造します
	 */
	public static GMotionVibrate CreateMotionFromData(DisplayObject dp, GMotionVibrateData gmds){
		// gmds must not be null. When dp is null, New returns null and the delay step is skipped.
		GMotionVibrate rlt = GMotionVibrate.New(dp, gmds.isHorizon , gmds.max_size, gmds.frame);
		if(rlt != null && gmds.has_delay)rlt.SetDelay(gmds.delay);
		return rlt;
	}


	protected GMotionVibrate(){
	}

	@Override
	public void Dispose() {
		super.Dispose();
		if(_dp != null){
			// Only the shaken axis is put back, so movement on the other axis made during the
			// shake is kept.
			if(_isHorizon)_dp.x = _original_x;
			if(!_isHorizon)_dp.y = _original_y;
			_dp.removeEventListener("OnEnterFrame", EFOnEnterFrame);
			_dp.removeEventListener("OnDispose", EFOnDisposeTarget);
			_dp = null;
		}
		EFOnDisposeTarget = null;
		EFOnEnterFrame = null;
	}

	public void init(DisplayObject obj, boolean bHorizon, float f_max_size, int iFrame){
		super.init();
		_dp = obj;
		_isHorizon = bHorizon;
		_frame_max = iFrame;
		// With a null target both origins fall back to 0, and no listeners are added below.
		_original_x = _dp==null?0:_dp.x;
		_original_y = _dp==null?0:_dp.y;
		_added_max = f_max_size;
		_added = f_max_size;
		if(obj != null){
			obj.addEventListener("OnEnterFrame", EFOnEnterFrame);
			obj.addEventListener("OnDispose", EFOnDisposeTarget);
		}
	}

	public void SetDelay(int i){
		_delay = i;
	}

	private void OnEnterFrame(DisplayObject obj){
		// While the delay counts down, the frame counter stays put, so the shake always runs its
		// full length after the delay ends.
		if(_delay > 0)--_delay;
		else{
			++_frame_current;
			// With a frame count of 0 or 1, the first tick after the delay ends the motion at
			// once, so the division below is never reached with a zero divisor.
			if(_frame_current >= _frame_max){
				obj.removeEventListener("OnEnterFrame", EFOnEnterFrame);
				obj.removeEventListener("OnDispose", EFOnDisposeTarget);
				Dispose();
			}
			else{
				// For example, with a frame count of 10 and a size of 8, frame 3 gives 7/10*8 =
				// 5.6 and frame 4 gives 6/10*8 = 4.8, flipped to -4.8 because 4 is even, so the
				// object swings to alternate sides.
				_added = ((float)(_frame_max-_frame_current)/(float)_frame_max) * _added_max;
				if(_frame_current % 2 == 0)_added *= -1f;
				if(_isHorizon)obj.x = _original_x + _added;
				else obj.y = _original_y + _added;

			}
		}


	}

	private void OnDisposeTarget(DisplayObject obj){
		if(obj != null){
			obj.removeEventListener("OnEnterFrame", EFOnEnterFrame);
			obj.removeEventListener("OnDispose", EFOnDisposeTarget);
		}
		Dispose();
	}

	private EventFunction EFOnEnterFrame = new EventFunction(){
		public void OnEvent(Event e) {
			if( e.currentTarget instanceof DisplayObject )
				OnEnterFrame( (DisplayObject)e.currentTarget );
		}
	};

	private EventFunction EFOnDisposeTarget = new EventFunction(){
		public void OnEvent(Event e) {
			if( e.currentTarget instanceof DisplayObject )
				OnDisposeTarget( (DisplayObject)e.currentTarget );
		}
	};



}
