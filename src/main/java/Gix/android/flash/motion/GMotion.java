package Gix.android.flash.motion;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventDispatcher;
import Gix.android.flash.event.EventFunction;

import android.util.Log;

import org.w3c.dom.Node;

/**
 * Plays a precomputed per-frame animation on one DisplayObject. Each animated property keeps an
 * array of _max_frame values. On each "OnEnterFrame" of the target, one index of every non-null
 * array is written back to it. Properties never set keep a null array and are left untouched.
 */
public class GMotion extends EventDispatcher
{
	private boolean _isDisposeAtComplete;
	private DisplayObject _dp;
	private int _max_frame;
	private int _delay;
	
	private float _list_x [];
	private float _list_y [];
	private float _list_alpha [];
	private float _list_scaleX [];
	private float _list_scaleY [];
	private float _list_rotate [];
	private float _list_color_R [];
	private float _list_color_G [];
	private float _list_color_B [];
	
	/**
	 * Construction and init are separate steps, so the listener fields below are already assigned
	 * when init registers them with the target.
	 */
	public static GMotion New(DisplayObject obj, int frameCount, boolean bIsDisposeAtComplete)
	{
		GMotion rlt = new GMotion(); 
		rlt.init(obj, frameCount, bIsDisposeAtComplete);
		return rlt;
	}
	
	private GMotion()
	{
	}
	
	/**
	 * Returns null when either argument is null. The data set is disposed right after building,
	 * because the motion copies its values into its own arrays and keeps no reference to the set.
	 */
	public static GMotion CreateMotionFromXML(DisplayObject dp, Node tx_mother)
	{
		GMotion rlt = null;
		if(dp != null && tx_mother != null)
		{
			GMotionDataSet gmds = GMotionDataSet.New(tx_mother);
			rlt = CreateMotionFromData(dp, gmds);
			gmds.Dispose();
		}
		
		return rlt;
	}
	
	/**
	 * Lines are applied in their given order. A later segment on the same property starts from the
	 * value earlier ones left at its start index, so the order in the data decides how segments
	 * chain. Lines with an empty or unknown type are skipped, and "scale" drives both axes.
	 */
	public static GMotion CreateMotionFromData(DisplayObject dp, GMotionDataSet gmds)
	{
		GMotion rlt = GMotion.New(dp, gmds.frame, gmds.isDispose);
		GMotionDataLine line;
		int iLen = gmds.lines.length;
		for(int i = 0 ;i < iLen ;i++)
		{
			line = gmds.lines[i];
			if(line.type == null || line.type.length() <= 0)
			{
				continue;
			}
			if(line.type.equals(GMotionDataLine.TYPE_X))
			{
				rlt.SetMotionX(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_Y))
			{
				rlt.SetMotionY(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_ALPHA))
			{
				rlt.SetMotionAlpha(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_SCALEX))
			{
				rlt.SetMotionScaleX(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_SCALEY))
			{
				rlt.SetMotionScaleY(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_SCALE))
			{
				rlt.SetMotionScaleX(line.last, line.easing, line.index, line.count);
				rlt.SetMotionScaleY(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_GL_R))
			{
				rlt.SetMotionColorR(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_GL_G))
			{
				rlt.SetMotionColorG(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_GL_B))
			{
				rlt.SetMotionColorB(line.last, line.easing, line.index, line.count);
			}
			else if(line.type.equals(GMotionDataLine.TYPE_ROTATE))
			{
				rlt.SetMotionRotation(line.last, line.easing, line.index, line.count);
			}
		}
		
		rlt.isRepeat = gmds.isRepeat;
		return rlt;
	}
	
	/**
	 * Number of completed loops. It only grows when isRepeat is set.
	 */
	private long _repeatCount = 0 ;
	public long repeatCount()
	{
		return _repeatCount;
	}
	
	public int max_frame()
	{
		return _max_frame;
	}
	
	
	/**
	 * The target is snapped to the final frame before the arrays are dropped, so finishing
	 * normally or disposing early both leave it at the end state. Listeners of this motion receive
	 * "OnDispose" only after all state is cleared.
	 */
	@Override public void Dispose() 
	{
		super.Dispose();
		
		Refresh(this._max_frame - 1);
		
		this._list_x = null;
		this._list_y = null;
		this._list_alpha = null;
		this._list_scaleX = null;
		this._list_scaleY = null;
		this._list_color_R = null;
		this._list_color_G = null;
		this._list_color_B = null;
		this._list_rotate = null;
		
		if(this._dp != null)
		{
			this._dp.removeEventListener("OnEnterFrame", EFOnEnterFrame);
			this._dp.removeEventListener("OnDispose", EFOnDisposeTarget);
		}
		this._dp = null;
		this.EFOnEnterFrame = null;
		this.EFOnDisposeTarget = null;
		
		this.dispatchEvent("OnDispose");
	}
	
	/**
	 * frameCount becomes the length of every property array. A null target gets no listeners, and
	 * every SetMotion call on it does nothing.
	 */
	protected void init(DisplayObject	obj, int frameCount, boolean bIsDisposeAtComplete)
	{
		super.init();
		
		this._max_frame=  frameCount;
		this._dp = obj;
		this._isDisposeAtComplete = bIsDisposeAtComplete;
		
		if(this._dp != null)
		{
			this._dp.addEventListener("OnEnterFrame", EFOnEnterFrame);
			this._dp.addEventListener("OnDispose", EFOnDisposeTarget);
		}
	}
	
	/**
	 * Number of enter-frame ticks to skip before playback starts. It is consumed by counting down
	 * and is not restored when a repeating motion loops.
	 */
	public void SetDelay(int i)
	{
		this._delay = i;
	}
	

	/**
	 * Fills arr from startindex toward last over count frames. The last frame of the range is
	 * exactly last, and every frame after the range is also set to last. The start value is
	 * whatever arr[startindex] already holds, so the first frame of the range has already moved
	 * one step. count is clipped to the array end but startindex is not, so startindex must lie in
	 * 0..length-1. Linear example: arr[0]=0, last=8, count=4 gives 2, 4, 6, 8.
	 */
	private void SetArray(float arr[], float last, float easing, int startindex, int count)
	{
		int i_arr_length = arr.length;
		
		if(i_arr_length < 1) return;
		if(startindex + (count) > i_arr_length)
		{
			count = i_arr_length - startindex;
		}
		if(count < 1) return;
		
		
		float f_value_on_array = arr[startindex];
		float gap = last - f_value_on_array;
		float gap_on_frame = gap / count;
		float f_add_gap;
		int i;
		
		// With easing, each step is gap_on_frame scaled by 1 + easing*(center - i)/center.
		// Positive easing front-loads the movement and negative easing back-loads it. Example:
		// start 0, last 10, count 5, easing 0.5 gives gap_on_frame 2, center 2, steps 3, 2.5, 2,
		// 1.5, so values 3, 5.5, 7.5, 9, then 10.
		if(easing != 0)
		{
			int iSizeForEasing = count - 1;
			float fCenterForEasing = iSizeForEasing * 0.5f;
			
			for(i = 0;i<count;i++)
			{
				if(i== count - 1)
				{
					arr[i + startindex] = last;
				}
				else
				{
					f_add_gap =  (fCenterForEasing == 0.0f ? gap_on_frame : gap_on_frame + gap_on_frame * easing * ((fCenterForEasing - i) / fCenterForEasing)) ;
					f_value_on_array += f_add_gap;
					arr[i + startindex] = f_value_on_array;
				}
			}
		}
		else
		{
			for(i = 0;i<count;i++)
			{
				if(i == count - 1)
				{
					arr[i + startindex] = last;
				}
				else
				{
					f_value_on_array += gap_on_frame;
					arr[i + startindex] = f_value_on_array;
				}
			}
		}
		
		// Frames after the range hold last, so a following segment with a later startindex begins
		// from this value.
		if(startindex + count < i_arr_length)
		{
			for(i = startindex + count;i<i_arr_length;i++)
			{
				arr[i] = last;
			}
		}
	}
	
	public void TraceX()
	{
		int iLen = (this._list_x == null ? 0 : this._list_x.length);
		for(int i = 0;i<iLen;i++)
		{
			Log.i("GMotion","Trace X . idx : " + i + " / value :" + this._list_x[i]);
		}
	}
	public void TraceY()
	{
		int iLen = (this._list_y == null ? 0 : this._list_y.length);
		for(int i = 0;i<iLen;i++)
		{
			Log.i("GMotion","Trace Y . idx : " + i + " / value :" + this._list_y[i]);
		}
	}
	
	/**
	 * Relies on arr having _max_frame entries, which every caller allocates.
	 */
	private void InitArray(float arr[], float value)
	{
		for(int i = 0 ;i < this._max_frame ;i++)
		{
			arr[i] = value;
		}
	}
	
	/**
	 * x 속성 모션을 등록한다.
	 * 
	 * @param last 최종위치의 x값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionX(float last, float easing)
	{
		this.SetMotionX(last, easing, 0, this._max_frame);
	}
	/**
	 * x 속성 모션을 등록한다.
	 * 
	 * @param last 최종위치의 x값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionX(float last, float easing, int startindex)
	{
		this.SetMotionX(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * x 속성 모션을 등록한다.
	 * 
	 * @param last 최종위치의 x값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionX(float last, float easing, int startindex, int count)
	{
		// Ignored once disposed or when there is no target.
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		// The array is created on first use and filled with the target's current x, so frames
		// before startindex hold the value from that moment. Each call rewrites from startindex to
		// the array end. Calls for one property must therefore come in ascending startindex order,
		// or a later call overwrites the tail of an earlier segment.
		if(this._list_x == null)
		{
			this._list_x = new float[this._max_frame];
			InitArray(this._list_x, this._dp.x);
		}
		
		SetArray(this._list_x, last, easing, startindex, count);
	}
	
	/**
	 * y 속성 모션을 등록한다.
	 * 
	 * @param last 최종위치의 y값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionY(float last, float easing)
	{
		this.SetMotionY(last, easing, 0, this._max_frame);
	}
	/**
	 * y 속성 모션을 등록한다.
	 * 
	 * @param last 최종위치의 y값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionY(float last, float easing, int startindex)
	{
		this.SetMotionY(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * y 속성 모션을 등록한다.
	 * 
	 * @param last 최종위치의 y값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionY(float last, float easing, int startindex, int count)
	{
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		if(this._list_y == null)
		{
			this._list_y = new float[this._max_frame];
			InitArray(this._list_y, this._dp.y);
		}
		
		SetArray(this._list_y, last, easing, startindex, count);
	}

	/**
	 * x, y 속성 모션을 등록한다.
	 * 
	 * @param last_x 최종위치의 x값.
	 * @param last_y 최종위치의 y값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionXY(float last_x, float last_y, float easing)
	{
		this.SetMotionXY(last_x, last_y, easing, 0, this._max_frame);
	}
	/**
	 * x, y 속성 모션을 등록한다.
	 * 
	 * @param last_x 최종위치의 x값.
	 * @param last_y 최종위치의 y값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionXY(float last_x, float last_y, float easing, int startindex)
	{
		this.SetMotionXY(last_x, last_y, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * x, y 속성 모션을 등록한다.
	 * 
	 * @param last_x 최종위치의 x값.
	 * @param last_y 최종위치의 y값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionXY(float last_x, float last_y, float easing, int startindex, int count)
	{
		this.SetMotionX(last_x, easing, startindex, count);
		this.SetMotionY(last_y, easing, startindex, count);
	}
	
	/**
	 * alpha 속성 모션을 등록한다.
	 * 
	 * @param last alpha 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionAlpha(float last, float easing)
	{
		this.SetMotionAlpha(last, easing, 0, this._max_frame);
	}
	/**
	 * alpha 속성 모션을 등록한다.
	 * 
	 * @param last alpha 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionAlpha(float last, float easing, int startindex)
	{
		this.SetMotionAlpha(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * alpha 속성 모션을 등록한다.
	 * 
	 * @param last alpha 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionAlpha(float last, float easing, int startindex, int count)
	{
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		if(this._list_alpha == null)
		{
			this._list_alpha = new float[this._max_frame];
			InitArray(this._list_alpha, this._dp.alpha);
		}
		
		
		SetArray(this._list_alpha, last, easing, startindex, count);
	}
	
	
	/**
	 * scaleX 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionScaleX(float last, float easing)
	{
		this.SetMotionScaleX(last, easing, 0, this._max_frame);
	}
	/**
	 * scaleX 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionScaleX(float last, float easing, int startindex)
	{
		this.SetMotionScaleX(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * scaleX 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionScaleX(float last, float easing, int startindex, int count)
	{
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		if(this._list_scaleX == null)
		{
			this._list_scaleX = new float[this._max_frame];
			InitArray(this._list_scaleX, this._dp.scaleX);
		}
		
		
		SetArray(this._list_scaleX, last, easing, startindex, count);
	}
	
	/**
	 * scaleY 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionScaleY(float last, float easing)
	{
		this.SetMotionScaleY(last, easing, 0, this._max_frame);
	}
	/**
	 * scaleY 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionScaleY(float last, float easing, int startindex)
	{
		this.SetMotionScaleY(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * scaleY 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionScaleY(float last, float easing, int startindex, int count)
	{
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		if(this._list_scaleY == null)
		{
			this._list_scaleY = new float[this._max_frame];
			InitArray(this._list_scaleY, this._dp.scaleY);
		}
		
		SetArray(this._list_scaleY, last, easing, startindex, count);
	}
	
	/**
	 * scaleX, scaleY 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionScales(float last, float easing)
	{
		this.SetMotionScales(last, easing, 0, this._max_frame);
	}
	/**
	 * scaleX, scaleY 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionScales(float last, float easing, int startindex)
	{
		this.SetMotionScales(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * scaleX, scaleY 속성 모션을 등록한다.
	 * 
	 * @param last 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionScales(float last, float easing, int startindex, int count)
	{
		this.SetMotionScaleX(last, easing, startindex, count);
		this.SetMotionScaleY(last, easing, startindex, count);
	}
	
	/**
	 * rotatation 속성 모션을 등록한다.
	 * 
	 * @param last rotatation 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionRotation(float last, float easing)
	{
		this.SetMotionRotation(last, easing, 0, this._max_frame);
	}
	/**
	 * rotatation 속성 모션을 등록한다.
	 * 
	 * @param last rotatation 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionRotation(float last, float easing, int startindex)
	{
		this.SetMotionRotation(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * rotatation 속성 모션을 등록한다.
	 * 
	 * @param last rotatation 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionRotation(float last, float easing, int startindex, int count)
	{
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		if(this._list_rotate == null)
		{
			this._list_rotate = new float[this._max_frame];
			InitArray(this._list_rotate, this._dp.rotation);
		}
		
		SetArray(this._list_rotate, last, easing, startindex, count);
	}
	/**
	 * r 속성 모션값을 등록한다.
	 * 
	 * @param last r 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionColorR(float last, float easing)
	{
		this.SetMotionColorR(last, easing, 0, this._max_frame);
	}
	/**
	 * r 속성 모션값을 등록한다.
	 * 
	 * @param last r 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionColorR(float last, float easing, int startindex)
	{
		this.SetMotionColorR(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * r 속성 모션값을 등록한다.
	 * 
	 * @param last r 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionColorR(float last, float easing, int startindex, int count)
	{
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		
		if(this._list_color_R == null)
		{
			this._list_color_R = new float[this._max_frame];
			InitArray(this._list_color_R, this._dp.gl_R);
		}
		
		SetArray(this._list_color_R, last, easing, startindex, count);
	}
	
	/**
	 * g 속성 모션값을 등록한다.
	 * 
	 * @param last g 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionColorG(float last, float easing)
	{
		this.SetMotionColorG(last, easing, 0, this._max_frame);
	}
	/**
	 * g 속성 모션값을 등록한다.
	 * 
	 * @param last g 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionColorG(float last, float easing, int startindex)
	{
		this.SetMotionColorG(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * g 속성 모션값을 등록한다.
	 * 
	 * @param last g 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionColorG(float last, float easing, int startindex, int count)
	{
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		if(this._list_color_G == null)
		{
			this._list_color_G = new float[this._max_frame];
			InitArray(this._list_color_G, this._dp.gl_G);
		}
		
		SetArray(this._list_color_G, last, easing, startindex, count);
	}
	/**
	 * b 속성 모션값을 등록한다.
	 * 
	 * @param last b 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionColorB(float last, float easing)
	{
		this.SetMotionColorB(last, easing, 0, this._max_frame);
	}
	/**
	 * b 속성 모션값을 등록한다.
	 * 
	 * @param last b 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionColorB(float last, float easing, int startindex)
	{
		this.SetMotionColorB(last, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * b 속성 모션값을 등록한다.
	 * 
	 * @param last b 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionColorB(float last, float easing, int startindex, int count)
	{
		if(this._isDisposed) return;
		if(this._dp == null) return;
		
		if(this._list_color_B == null)
		{
			this._list_color_B = new float[this._max_frame];
			InitArray(this._list_color_B, this._dp.gl_B);
		}
		
		SetArray(this._list_color_B, last, easing, startindex, count);
	}

	/**
	 * r, g, b 속성 모션값을 등록한다.
	 * 
	 * @param last_r r 모션 최종값.
	 * @param last_g g 모션 최종값.
	 * @param last_b b 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 */
	public void SetMotionColorRGB(float last_r, float last_g, float last_b, float easing)
	{
		this.SetMotionColorRGB(last_r, last_g, last_b, easing, 0, this._max_frame);
	}
	/**
	 * r, g, b 속성 모션값을 등록한다.
	 * 
	 * @param last_r r 모션 최종값.
	 * @param last_g g 모션 최종값.
	 * @param last_b b 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 */
	public void SetMotionColorRGB(float last_r, float last_g, float last_b, float easing, int startindex)
	{
		this.SetMotionColorRGB(last_r, last_g, last_b, easing, startindex, this._max_frame - startindex);
	}
	/**
	 * r, g, b 속성 모션값을 등록한다.
	 * 
	 * @param last_r r 모션 최종값.
	 * @param last_g g 모션 최종값.
	 * @param last_b b 모션 최종값.
	 * @param easing easing값. 0일 경우 일정속도
	 * @param startindex 모션의 시작 프레임
	 * @param count 모션의 적용시킬 총 프레임
	 */
	public void SetMotionColorRGB(float last_r, float last_g, float last_b, float easing, int startindex, int count)
	{
		this.SetMotionColorR(last_r, easing, startindex, count);
		this.SetMotionColorG(last_g, easing, startindex, count);
		this.SetMotionColorB(last_b, easing, startindex, count);
	}
	
	
	public boolean isRepeat = false;
	
	
	
	/**
	 * Clamps idx into 0.._max_frame-1. With a zero-length motion the index is still out of range,
	 * and the resulting exception is printed rather than thrown.
	 */
	private void Refresh(int idx)
	{
		if(this._dp == null) return;
		
		if(idx < 0) idx = 0;
		if(idx >= this._max_frame) idx = this._max_frame - 1;
		
		try{
			if(this._list_x != null) this._dp.x = this._list_x[idx];
			if(this._list_y != null) this._dp.y = this._list_y[idx];
			
			if(this._list_alpha != null) this._dp.alpha = this._list_alpha[idx];
			
			if(this._list_scaleX != null) this._dp.scaleX = this._list_scaleX[idx];
			if(this._list_scaleY != null) this._dp.scaleY = this._list_scaleY[idx];
			if(this._list_rotate != null) this._dp.rotation = this._list_rotate[idx];
			
			if(this._list_color_R != null) this._dp.gl_R = this._list_color_R[idx];
			if(this._list_color_G != null) this._dp.gl_G = this._list_color_G[idx];
			if(this._list_color_B != null) this._dp.gl_B = this._list_color_B[idx];
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Acts on the event's currentTarget rather than _dp, and ignores events whose target is not a
	 * DisplayObject.
	 */
	private EventFunction EFOnEnterFrame = new EventFunction()			{
		@Override public void OnEvent(Event e) 
			{
				if(!(e.currentTarget instanceof DisplayObject)) return;
				OnEnterFrame((DisplayObject)e.currentTarget );
			}
		};
	
	
	private int _count_frame = 0;
	private void OnEnterFrame(DisplayObject obj)
	{		
		// Delay ticks leave the target unchanged.
		if(this._delay > 0)
		{
			this._delay--;
			return;
		}
		
		// The counter is bumped before use, so ticks 1..max_frame-1 show indices 0..max_frame-2.
		// Example: with max_frame 3, the motion shows index 0, then 1, and completes on the third
		// tick.
		this._count_frame++;
		if(this._count_frame >= this._max_frame)
		{
			// On a loop, the final index is not shown on that tick. Counting restarts and the next
			// tick shows index 0.
			if(this.isRepeat)
			{
				this._count_frame = 0;
				this._repeatCount++;
			}
			else
			{
				// Without repeat, Dispose itself shows the final index. Listeners come off before
				// obj.Dispose(), so the target's "OnDispose" does not reach OnDisposeTarget on
				// this path.
				obj.removeEventListener("OnEnterFrame", EFOnEnterFrame);
				obj.removeEventListener("OnDispose", EFOnDisposeTarget);
	
				if(this._isDisposeAtComplete) obj.Dispose();
				this.Dispose();
			}
		}
		else
		{
			int idx =  this._count_frame - 1;
			if(idx >= this._max_frame - 1) idx = this._max_frame - 1;
			this.Refresh(idx);
		}
	}
	
	private EventFunction EFOnDisposeTarget = new EventFunction()			{
		@Override public void OnEvent(Event e) 
			{
				if(!(e.currentTarget instanceof DisplayObject)) return;
				OnDisposeTarget((DisplayObject)e.currentTarget );
			}
		};
	/**
	 * The target going away ends the motion, and Dispose removes the listeners from _dp.
	 */
	private void OnDisposeTarget(DisplayObject obj)
	{
		this.Dispose();
	}
}
