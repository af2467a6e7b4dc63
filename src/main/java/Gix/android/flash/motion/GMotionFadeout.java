/*
 * Fades a display object out by lowering its alpha by a fixed step on each OnEnterFrame event
 * until it reaches zero. It then detaches its listeners and disposes itself, and also disposes the
 * target when asked. It also disposes itself if the target dispatches OnDispose first.
 */
package Gix.android.flash.motion;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventDispatcher;
import Gix.android.flash.event.EventFunction;

public class GMotionFadeout extends EventDispatcher
{
	float _alpha_speed;
	boolean _isDisposeAtComplete;
	
	
	@Override public void Dispose() 
	{
		super.Dispose();
		
		this.EFOnEnterFrame = null;
		this.EFOnDisposeTarget = null;
	}
	
	public static GMotionFadeout New(DisplayObject obj, float f_alpha_speed, boolean bisDisposeAtComplete) 
	{
		GMotionFadeout rlt = new GMotionFadeout();
		rlt.init(obj, f_alpha_speed, bisDisposeAtComplete);
		return rlt;
	} 
	
	protected GMotionFadeout() 
	{
		
	}
	
	protected void init(DisplayObject obj, float f_alpha_speed, boolean bisDisposeAtComplete)
	{
		super.init();
		
		this._alpha_speed = f_alpha_speed;
		this._isDisposeAtComplete = bisDisposeAtComplete;
		
		if(obj != null) 
		{
			// A target that will be destroyed stops taking touch input as soon as the fade starts.
			if(this._isDisposeAtComplete) 
				obj.touchEnabled = false;
			
			obj.addEventListener("OnEnterFrame", this.EFOnEnterFrame);
			obj.addEventListener("OnDispose", this.EFOnDisposeTarget);
		}
	}
	
	private EventFunction EFOnEnterFrame = new EventFunction()			{
		@Override public void OnEvent(Event e) 
		{
			if(!(e.currentTarget instanceof DisplayObject)) return;
			OnEnterFrame((DisplayObject)e.currentTarget );
		}
	};
	
	private EventFunction EFOnDisposeTarget = new EventFunction()			{
		@Override public void OnEvent(Event e) 
		{
			if(!(e.currentTarget instanceof DisplayObject)) return;
			OnDisposeTarget((DisplayObject)e.currentTarget );
		}
	};
	
	private void OnEnterFrame(DisplayObject obj)
	{
		
		// The fade ends one frame after alpha hits zero: alpha 0.25 with step 0.1 gives 0.15,
		// 0.05, then 0 (clamped), and the next frame ends the fade.
		if(obj.alpha <= 0)
		{
			obj.removeEventListener("OnEnterFrame", this.EFOnEnterFrame);
			obj.removeEventListener("OnDispose", this.EFOnDisposeTarget);

			if(this._isDisposeAtComplete) obj.Dispose();
			this.Dispose();
		}
		else
		{
			obj.alpha -= this._alpha_speed;
			if(obj.alpha < 0) obj.alpha = 0;
		}
	}
	
	private void OnDisposeTarget(DisplayObject obj)
	{
		// Listeners are removed first so that no further frame or dispose events reach this
		// object.
		if(obj != null) 
		{
			obj.removeEventListener("OnEnterFrame", this.EFOnEnterFrame);
			obj.removeEventListener("OnDispose", this.EFOnDisposeTarget);
		}
		
		this.Dispose();
	}
}
