/*
 * Animates x, y, alpha, scaleX, scaleY and gl_R, gl_G, gl_B of one DisplayObject toward target
 * values, one step per "OnEnterFrame" event the object dispatches. New, or CreateMotionFromXML
 * through GMotionSliderData, runs init to subscribe to the object, and only then may the SetMotion
 * setters run, because they read the object's current values. Each frame either eases by a share
 * of the remaining gap or speeds up by a share of the distance covered. A property snaps to its
 * target and clears its flag when it arrives. The motion ends after _max_frame counted frames, or
 * one frame after every property arrives, and Dispose writes any unfinished target onto the
 * object.
 */
package Gix.android.flash.motion;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventDispatcher;
import Gix.android.flash.event.EventFunction;

import org.w3c.dom.Node;

/**
 * 변화표시 감속이동
 */
public class GMotionSlider extends EventDispatcher {

	/**
	 * The constructor is protected, so instances come from here with init already run and the
	 * listeners attached before any SetMotion call.
	 */
	public static GMotionSlider New(DisplayObject obj, boolean bIsFastToSlow,
			float f_speed_rate, int i_frame, boolean bisDisposeAtComplete) {
		GMotionSlider rlt = new GMotionSlider();
		rlt.init(obj, bIsFastToSlow, f_speed_rate, i_frame, bisDisposeAtComplete);
		return rlt;
	}
	
	protected GMotionSlider() {
		
	}
	
	/**
	 * Returns null when either argument is null; otherwise the node's attributes are parsed and
	 * applied as in CreateMotionFromData.
	 */
	public static GMotionSlider CreateMotionFromXML(DisplayObject dp, Node tx_mother) {
		GMotionSlider slider = null;
		if (dp == null || tx_mother == null) return slider;
		
		GMotionSliderData gmds = GMotionSliderData.New(tx_mother);
		slider = CreateMotionFromData(dp, gmds);
		
		return slider;
	}
	
	/**
	 * Properties without their has_ flag are never set, so neither the motion nor Dispose touches
	 * them. The setters run after New so that, in slow-to-fast mode, each reads the object's
	 * current value as its start.
	 */
	public static GMotionSlider CreateMotionFromData(DisplayObject dp, GMotionSliderData gmds) {
		GMotionSlider rlt = New(dp, gmds.isFastToSlow, gmds.speed, gmds.frame, gmds.isDispose);
		
		if (gmds.has_x) rlt.SetMotionX(gmds.x);
		if (gmds.has_y) rlt.SetMotionY(gmds.y);
		if (gmds.has_alpha) rlt.SetMotionAlpha(gmds.alpha);
		if (gmds.has_scaleX) rlt.SetMotionScaleX(gmds.scaleX);
		if (gmds.has_scaleY) rlt.SetMotionScaleY(gmds.scaleY);
		if (gmds.has_gl_R) rlt.SetMotionColorR(gmds.gl_R);
		if (gmds.has_gl_G) rlt.SetMotionColorG(gmds.gl_G);
		if (gmds.has_gl_B) rlt.SetMotionColorB(gmds.gl_B);
		
		if (gmds.has_delay) rlt.SetDelay(gmds.delay);
		
		return rlt;
	}
	
	/**
	 * Detaches both handlers, then writes the final value of every property whose flag is still
	 * set. A motion cut short by the object's disposal or by reaching _max_frame therefore still
	 * leaves the object at its targets.
	 */
	@Override
	public void Dispose() {
		if (_dp != null) {
			_dp.removeEventListener("OnEnterFrame", EFOnEnterFrame);
			_dp.removeEventListener("OnDispose", EFOnDisposeTarget);
			if (_has_set_x)
				_dp.x = _x;
			if (_has_set_y)
				_dp.y = _y;
			if (_has_set_alpha)
				_dp.alpha = _alpha;
			if (_has_set_scaleX)
				_dp.scaleX = _scaleX;
			if (_has_set_scaleY)
				_dp.scaleY = _scaleY;
			if (_has_set_gl_R)
				_dp.gl_R = _gl_R;
			if (_has_set_gl_G)
				_dp.gl_G = _gl_G;
			if (_has_set_gl_B)
				_dp.gl_B = _gl_B;
		}
		
		super.Dispose();
		_dp = null;
		// Listeners were removed from the target above, before the handler fields are nulled.
		// Afterwards the same instances can no longer be passed to removeEventListener.
		EFOnDisposeTarget = null;
		EFOnEnterFrame = null;
	}

	/**
	 * Stores the settings and subscribes to the object's OnEnterFrame and OnDispose events. With a
	 * null object nothing is subscribed and the motion never advances.
	 */
	public void init(DisplayObject obj, boolean bIsFastToSlow,
			float f_speed_rate, int i_frame, boolean bisDisposeAtComplete) {
		super.init();

		_dp = obj;
		_rate = f_speed_rate;
		_max_frame = i_frame;
		_isFastToSlow = bIsFastToSlow;
		_isDisposeAtComplete = bisDisposeAtComplete;

		if (obj != null) {
			obj.addEventListener("OnEnterFrame", EFOnEnterFrame);
			obj.addEventListener("OnDispose", EFOnDisposeTarget);
		}
	}

	/**
	 * Stores the x target and marks it pending. In slow-to-fast mode the current x is kept as the
	 * start, since each step there depends on the distance travelled from it; the other setters
	 * follow the same pattern.
	 */
	public void SetMotionX(float v) {
		_x = v;
		_has_set_x = true;
		if (!_isFastToSlow&&_dp!=null)
			_x_prev = _dp.x;
	}

	public void SetMotionY(float v) {
		_y = v;
		_has_set_y = true;
		if (!_isFastToSlow&&_dp!=null)
			_y_prev = _dp.y;
	}

	public void SetMotionAlpha(float v) {
		_alpha = v;
		_has_set_alpha = true;
		if (!_isFastToSlow&&_dp!=null)
			_alpha_prev = _dp.alpha;
	}

	public void SetMotionScaleX(float v) {
		_scaleX = v;
		_has_set_scaleX = true;
		if (!_isFastToSlow&&_dp!=null)
			_scaleX_prev = _dp.scaleX;
	}

	public void SetMotionScaleY(float v) {
		_scaleY = v;
		_has_set_scaleY = true;
		if (!_isFastToSlow&&_dp!=null)
			_scaleY_prev = _dp.scaleY;
	}

	public void SetMotionColorR(float v) {
		_gl_R = v;
		_has_set_gl_R = true;
		if (!_isFastToSlow&&_dp!=null)
			_gl_R_prev = _dp.gl_R;
	}

	public void SetMotionColorG(float v) {
		_gl_G = v;
		_has_set_gl_G = true;
		if (!_isFastToSlow&&_dp!=null)
			_gl_G_prev = _dp.gl_G;
	}

	public void SetMotionColorB(float v) {
		_gl_B = v;
		_has_set_gl_B = true;
		if (!_isFastToSlow&&_dp!=null)
			_gl_B_prev = _dp.gl_B;
	}

	/**
	 * Number of OnEnterFrame events skipped before counting starts; no property changes during
	 * them.
	 */
	public void SetDelay(int i) {
		_delay = i;
	}

	private void OnEnterFrame(DisplayObject obj) {
		if (_delay > 0) {
			_delay--;
		} else {
			_frame_count++;
			// Handlers are removed before the optional disposal of the object, so this slider is
			// detached when the object is torn down; Dispose then snaps unfinished properties. A
			// _max_frame of 0 or 1 ends on the first counted frame.
			if (_frame_count >= _max_frame) {
				obj.removeEventListener("OnEnterFrame", EFOnEnterFrame);
				obj.removeEventListener("OnDispose", EFOnDisposeTarget);
				if(_isDisposeAtComplete) obj.Dispose();
				Dispose();
			} else {
				// Ease-out: each frame covers _rate of the remaining gap, e.g. x from 0 to 100
				// with _rate 0.5 gives 50, 75, 87.5, 93.75, and so on until the gap is under 1,
				// when x snaps to 100. Alpha, scale and colour snap under 0.01. A _rate of 0
				// leaves only _max_frame to end the motion.
				if (_isFastToSlow) {
					if (_has_set_x) {
						obj.x += (_x - obj.x) * _rate;
						float vDiff = _x - obj.x;
						if (vDiff > -1 && vDiff < 1) {
							obj.x = _x;
							_has_set_x = false;
						}
					}
					if (_has_set_y) {
						obj.y += (_y - obj.y) * _rate;
						float vDiff = _y - obj.y;
						if (vDiff > -1 && vDiff < 1) {
							obj.y = _y;
							_has_set_y = false;
						}
					}
					if (_has_set_alpha) {
						obj.alpha += (_alpha - obj.alpha) * _rate;
						float vDiff = _alpha - obj.alpha;
						if (vDiff > -0.01f && vDiff < 0.01f) {
							obj.alpha = _alpha;
							_has_set_alpha = false;
						}
					}
					if (_has_set_scaleX) {
						obj.scaleX += (_scaleX - obj.scaleX) * _rate;
						float vDiff = _scaleX - obj.scaleX;
						if (vDiff > -0.01f && vDiff < 0.01f) {
							obj.scaleX = _scaleX;
							_has_set_scaleX = false;
						}
					}
					if (_has_set_scaleY) {
						obj.scaleY += (_scaleY - obj.scaleY) * _rate;
						float vDiff = _scaleY - obj.scaleY;
						if (vDiff > -0.01f && vDiff < 0.01f) {
							obj.scaleY = _scaleY;
							_has_set_scaleY = false;
						}
					}
					if (_has_set_gl_R) {
						obj.gl_R += (_gl_R - obj.gl_R) * _rate;
						float vDiff = _gl_R - obj.gl_R;
						if (vDiff > -0.01f && vDiff < 0.01f) {
							obj.gl_R = _gl_R;
							_has_set_gl_R = false;
						}
					}
					if (_has_set_gl_G) {
						obj.gl_G += (_gl_G - obj.gl_G) * _rate;
						float vDiff = _gl_G - obj.gl_G;
						if (vDiff > -0.01f && vDiff < 0.01f) {
							obj.gl_G = _gl_G;
							_has_set_gl_G = false;
						}
					}
					if (_has_set_gl_B) {
						obj.gl_B += (_gl_B - obj.gl_B) * _rate;
						float vDiff = _gl_B - obj.gl_B;
						if (vDiff > -0.01f && vDiff < 0.01f) {
							obj.gl_B = _gl_B;
							_has_set_gl_B = false;
						}
					}
				} else {
					if (_has_set_x) {
						// Slow-to-fast: the step is _rate times the distance covered (target -
						// start - remaining equals current - start). That is 0 at first, so any
						// step shorter than _frame_count units (0.01 times that for alpha, scale
						// and colour) becomes that length in the travel direction. E.g. 0 to 100
						// at _rate 0.5: steps 1, 2, 3, 4, 5, 7.5, 11.25 give 1, 3, 6, 10, 15,
						// 22.5, 33.75.
						float vAdd = (_x - _x_prev - (_x - obj.x)) * _rate;
						if (vAdd > _frame_count * -1 && vAdd < _frame_count * 1){
							vAdd = (_x < _x_prev) ? _frame_count * -1 : _frame_count * 1;
						}
						obj.x += vAdd;
						// Passing the target in either direction snaps to it and clears the flag;
						// a target equal to the start counts as upward and snaps after the first
						// step.
						if (_x < _x_prev && obj.x < _x) {
							obj.x = _x;
							_has_set_x = false;
						} else if (_x >= _x_prev && obj.x > _x) {
							obj.x = _x;
							_has_set_x = false;
						}
					}
					if (_has_set_y) {
						float vAdd = (_y - _y_prev - (_y - obj.y)) * _rate;
						if (vAdd > _frame_count * -1 && vAdd < _frame_count * 1){
							vAdd = (_y < _y_prev) ? _frame_count * -1 : _frame_count * 1;
						}
						obj.y += vAdd;
						if (_y < _y_prev && obj.y < _y) {
							obj.y = _y;
							_has_set_y = false;
						} else if (_y >= _y_prev && obj.y > _y) {
							obj.y = _y;
							_has_set_y = false;
						}
					}
					if (_has_set_alpha) {
						float vAdd = (_alpha - _alpha_prev - (_alpha - obj.alpha)) * _rate;
						if (vAdd > _frame_count * -0.01f && vAdd < _frame_count * 0.01f) {
							vAdd = (_alpha < _alpha_prev) ? _frame_count * -0.01f : _frame_count * 0.01f;
						}
						obj.alpha += vAdd;
						if (_alpha < _alpha_prev && obj.alpha < _alpha) {
							obj.alpha = _alpha;
							_has_set_alpha = false;
						} else if (_alpha >= _alpha_prev && obj.alpha > _alpha) {
							obj.alpha = _alpha;
							_has_set_alpha = false;
						}
					}
					if (_has_set_scaleX) {
						float vAdd = (_scaleX - _scaleX_prev - (_scaleX - obj.scaleX)) * _rate;
						if (vAdd > _frame_count * -0.01f && vAdd < _frame_count * 0.01f){
							vAdd = (_scaleX < _scaleX_prev) ? _frame_count * -0.01f : _frame_count * 0.01f;
						}
						obj.scaleX += vAdd;
						if (_scaleX < _scaleX_prev && obj.scaleX < _scaleX) {
							obj.scaleX = _scaleX;
							_has_set_scaleX = false;
						} else if (_scaleX >= _scaleX_prev && obj.scaleX > _scaleX) {
							obj.scaleX = _scaleX;
							_has_set_scaleX = false;
						}
					}
					if (_has_set_scaleY) {
						float vAdd = (_scaleY - _scaleY_prev - (_scaleY - obj.scaleY)) * _rate;
						if (vAdd > _frame_count * -0.01f && vAdd < _frame_count * 0.01f) {
							vAdd = (_scaleY < _scaleY_prev) ? _frame_count * -0.01f : _frame_count * 0.01f;
						}
						obj.scaleY += vAdd;
						if (_scaleY < _scaleY_prev && obj.scaleY < _scaleY) {
							obj.scaleY = _scaleY;
							_has_set_scaleY = false;
						} else if (_scaleY >= _scaleY_prev && obj.scaleY > _scaleY) {
							obj.scaleY = _scaleY;
							_has_set_scaleY = false;
						}
					}
					if (_has_set_gl_R) {
						float vAdd = (_gl_R - _gl_R_prev - (_gl_R - obj.gl_R)) * _rate;
						if (vAdd > _frame_count * -0.01f && vAdd < _frame_count * 0.01f){
							vAdd = (_gl_R < _gl_R_prev) ? _frame_count * -0.01f : _frame_count * 0.01f;
						}
						obj.gl_R += vAdd;
						if (_gl_R < _gl_R_prev && obj.gl_R < _gl_R) {
							obj.gl_R = _gl_R;
							_has_set_gl_R = false;
						} else if (_gl_R >= _gl_R_prev && obj.gl_R > _gl_R) {
							obj.gl_R = _gl_R;
							_has_set_gl_R = false;
						}
					}
					if (_has_set_gl_G) {
						float vAdd = (_gl_G - _gl_G_prev - (_gl_G - obj.gl_G)) * _rate;
						if (vAdd > _frame_count * -0.01f && vAdd < _frame_count * 0.01f){
							vAdd = (_gl_G < _gl_G_prev) ? _frame_count * -0.01f : _frame_count * 0.01f;
						}
						obj.gl_G += vAdd;
						if (_gl_G < _gl_G_prev && obj.gl_G < _gl_G) {
							obj.gl_G = _gl_G;
							_has_set_gl_G = false;
						} else if (_gl_G >= _gl_G_prev && obj.gl_G > _gl_G) {
							obj.gl_G = _gl_G;
							_has_set_gl_G = false;
						}
					}
					if (_has_set_gl_B) {
						float vAdd = (_gl_B - _gl_B_prev - (_gl_B - obj.gl_B)) * _rate;
						if (vAdd > _frame_count * -0.01f && vAdd < _frame_count * 0.01f){
							vAdd = (_gl_B < _gl_B_prev) ? _frame_count * -0.01f : _frame_count * 0.01f;
						}
						obj.gl_B += vAdd;
						if (_gl_B < _gl_B_prev && obj.gl_B < _gl_B) {
							obj.gl_B = _gl_B;
							_has_set_gl_B = false;
						} else if (_gl_B >= _gl_B_prev && obj.gl_B > _gl_B) {
							obj.gl_B = _gl_B;
							_has_set_gl_B = false;
						}
					}
				}
				// Once every property has arrived, the count jumps to _max_frame so the next
				// counted frame completes; this also ends a slider with no property set.
				if (!_has_set_x && !_has_set_y && !_has_set_alpha && !_has_set_scaleX && !_has_set_scaleY && !_has_set_gl_R && !_has_set_gl_G && !_has_set_gl_B) {
					_frame_count = _max_frame;
				}
			}
		}
	}

	/**
	 * Runs on the object's OnDispose; Dispose still writes pending final values onto the object
	 * before dropping it.
	 */
	private void OnDisposeTarget(DisplayObject obj) {
		if (obj != null) {
			obj.removeEventListener("OnEnterFrame", EFOnEnterFrame);
			obj.removeEventListener("OnDispose", EFOnDisposeTarget);
		}
		Dispose();
	}

	/**
	 * Share of the remaining gap in ease-out mode, or of the distance covered in slow-to-fast
	 * mode.
	 */
	private float _rate;
	private float _x;
	/**
	 * The _prev fields hold start values captured by the setters and are read only in slow-to-fast
	 * mode.
	 */
	private float _x_prev;
	private float _y;
	private float _y_prev;
	private float _alpha;
	private float _alpha_prev;
	private float _scaleX;
	private float _scaleX_prev;
	private float _scaleY;
	private float _scaleY_prev;
	private float _gl_R;
	private float _gl_R_prev;
	private float _gl_G;
	private float _gl_G_prev;
	private float _gl_B;
	private float _gl_B_prev;
	/**
	 * Counted frames after the delay; in slow-to-fast mode it also sets the minimum step.
	 */
	private int _frame_count = 0;
	private int _max_frame;
	private int _delay = 0;
	private DisplayObject _dp;
	private boolean _isFastToSlow;
	private boolean _isDisposeAtComplete;
	/**
	 * Each flag is true from its setter until the property reaches its target; Dispose snaps only
	 * flagged properties.
	 */
	private boolean _has_set_x;
	private boolean _has_set_y;
	private boolean _has_set_alpha;
	private boolean _has_set_scaleX;
	private boolean _has_set_scaleY;
	private boolean _has_set_gl_R;
	private boolean _has_set_gl_G;
	private boolean _has_set_gl_B;

	/**
	 * Handlers are kept in fields so the instances passed to addEventListener can be removed
	 * later; each acts only when the event's currentTarget is a DisplayObject.
	 */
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
