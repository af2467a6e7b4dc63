/*
 * A sprite that works as a touch button with a normal look and a pressed ("over") look. The look
 * comes from one of three setups: two display objects swapped by visibility, one object moved,
 * scaled and tinted, or no object, with the button itself tinted. OnScreenTouch claims a touch
 * that goes down inside CheckInBound, presses through SetOver, and on touch up inside the bounds
 * calls OnClick, optionally only when the drag distance stayed under allowedDrag. SetOver
 * dispatches down and release events carrying buttonIndex, and OnEnterFrame releases a button that
 * has become hidden.
 */
package Gix.android.flash;

import Gix.android.game.ATouchHandler;

import java.util.ArrayList;

public class SimpleButton extends Sprite
{
	public static final String EVENT_CLICK = "OnClick";
	public static final String EVENT_DOWN = "OnDown";
	public static final String EVENT_RELEASE = "OnRelease";
	/**
	 * When set, every button initialised afterwards uses it as its press sound and treats the file
	 * as an asset.
	 */
	public static String __soundDown_default = null;		
	protected DisplayObject _dp_base;
	protected DisplayObject _dp_over;
	
	/**
	 * Base and over offsets, scales and tints are read by SetOver only in the single-object setup;
	 * the no-object setup uses just the tints.
	 */
	public int x_base = 0;
	public int x_over = 0;
	public int y_base = 0;
	public int y_over = 0;
	
	public float alpha_base = 1.0f;
	public float alpha_over = 1.0f;
	
	public float scaleX_base = 1.0f;
	public float scaleX_over = 1.0f;
	public float scaleY_base = 1.0f;
	public float scaleY_over = 1.0f;
	
	public float rgb_base_r = 1.0f;
	public float rgb_base_g = 1.0f;
	public float rgb_base_b = 1.0f;
	
	public float rgb_over_r = 1.0f;
	public float rgb_over_g = 1.0f;
	public float rgb_over_b = 1.0f;
	
	/**
	 * Current pressed state; SetOver compares the new state with it to spot a change.
	 */
	private boolean _is_state_current_over = false;
	public int buttonIndex =0;
	
	/**
	 * True once a setup method has run; until then OnScreenTouch ignores all touches.
	 */
	private boolean _hasSet;
	public static Sprite New_2(){
		return New_3();
	}
	protected SimpleButton(){		
	}		
	public boolean is_state_current_over(){ return _is_state_current_over;}
	
	public static SimpleButton New_3(){
		SimpleButton rlt = new SimpleButton();
		rlt.init();
		rlt.accEnabled=false;
		return rlt;
	}
	
	public void Dispose(){
		super.Dispose();
		_dp_base = null;
		_dp_over= null;
	}
	protected void init(){
		super.init();
		if(__soundDown_default!=null){
			soundDown_fileName = __soundDown_default;
			soundDown_isAsset = true;
		}
	}
	public SimpleButton SetFromBitmap(String fileName, boolean bFromAsset, float dOverScale){
		FLBitmap bm = FLBitmap.NewWithFile(fileName, bFromAsset);
		SetObjectSingle(bm, dOverScale);
		return this;
	}
	public SimpleButton SetObjectDouble(DisplayObject dpbase, DisplayObject dpover){
		SetObjectBase(dpbase);
		SetObjectOver(dpover);
		_hasSet = true;
		return this;
	}
	public SimpleButton SetObjectSingle(DisplayObject dp, float dOverScale){		
		SetObjectBase(dp);
		if(dOverScale!=1.0f){
			int iW = this.width;
			int iH = this.height;
			this.scaleX_over = dOverScale;
			this.scaleY_over = dOverScale;
			
			// Centres the scaled object inside the original size: width 100 at scale 1.2 gives
			// (100 - 120) / 2 = -10. A scale of exactly 1.0 leaves the over values at their
			// defaults.
			this.x_over = (iW-(int)((double)iW*(double)dOverScale))/2;
			this.y_over = (iH-(int)((double)iH*(double)dOverScale))/2;
		}
		_hasSet = true;
		return this;
	}
	/**
	 * Gives the button a size with no child, so pressing is shown only by tinting the button with
	 * SetRGB.
	 */
	public SimpleButton SetNoneObject(int iW, int iH){
		this.width = iW;
		this.height = iH;
		_hasSet = true;
		return this;
	}
	public void SetOverScaleX(float dOverScale){
		// Reads the current width, so call it after the base object or size is set; it uses the
		// same centring as SetObjectSingle.
		int iW = this.width;		
		this.scaleX_over = dOverScale;
		this.x_over = (iW-(int)((double)iW*(double)dOverScale))/2;
	}
	public void SetOverScaleY(float dOverScale){
		int iH = this.height;		
		this.scaleY_over = dOverScale;
		this.y_over = (iH-(int)((double)iH*(double)dOverScale))/2;
	}
	public void SetBaseColor(float fr, float fg, float fb){
		this.rgb_base_r = fr;
		this.rgb_base_g = fg;
		this.rgb_base_b = fb;
	}
	public void SetOverColor(float fr, float fg, float fb){
		this.rgb_over_r = fr;
		this.rgb_over_g = fg;
		this.rgb_over_b = fb;
	}
	protected void SetObjectBase(DisplayObject sp){
		_dp_base = sp;
		this.addChild(_dp_base);
		this.width = _dp_base.width;
		this.height = _dp_base.height;
	}
	protected void SetObjectOver(DisplayObject sp){
		_dp_over= sp;
		// The over object starts hidden so only the base shows until the first press.
		_dp_over.visible= false;		
		this.addChild(_dp_over);
	}	
	public void SetOver(boolean b){
		//设置显示方式
		boolean bChange = _is_state_current_over^ b;
		_is_state_current_over = b;
		if(_dp_base==null&&_dp_over==null){			
			if(_is_state_current_over){
				SetRGB(rgb_over_r, rgb_over_g, rgb_over_b);
			}else{
				SetRGB(rgb_base_r, rgb_base_g, rgb_base_b);
			}			
		}else if(_dp_base!=null&&_dp_over!=null){
			_dp_base.visible = !_is_state_current_over;
			_dp_over.visible = _is_state_current_over;
		}else if(_dp_base!=null){
			_dp_base.visible = true;
			_dp_base.x = _is_state_current_over?x_over:x_base;
			_dp_base.y = _is_state_current_over?y_over:y_base;
			_dp_base.scaleX = _is_state_current_over?scaleX_over:scaleX_base;
			_dp_base.scaleY = _is_state_current_over?scaleY_over:scaleY_base;
			if(_is_state_current_over)
				_dp_base.SetRGB(rgb_over_r, rgb_over_g, rgb_over_b);
			else
				_dp_base.SetRGB(rgb_base_r, rgb_base_g, rgb_base_b);
		}
		
		//分发事件
		if(b){
			if(bChange && soundDown_fileName!=null && soundDown_fileName.length()>0)
				Stage.SoundPlay(soundDown_fileName, soundDown_isAsset, 0.6f);
				
			dispatchEventWithInteger(EVENT_DOWN, buttonIndex);
		}
		else{			
			dispatchEventWithInteger(EVENT_RELEASE, buttonIndex);
		}		
	}	

	/**
	 * Negative means a release inside the bounds always clicks; otherwise x_drag_total +
	 * y_drag_total must stay below it, so with 10, drags of 4 and 5 click and drags of 6 and 5 do
	 * not.
	 */
	public int allowedDrag = -1;
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents){
		super.OnScreenTouch(tEvents);
		if(!_hasSet) return;
		if(!visible) return;		
		int iLen = tEvents.eventCount;
		if(iLen<=0) return;
		
		ArrayList<ATouchHandler.TouchEvent> touchEvents = tEvents.events;
		
		for(int ie=0; ie<iLen; ie++){
			ATouchHandler.TouchEvent event = touchEvents.get(ie);
			
			Object object_down = event.GetObjectDown();
			// Handles only touches that no object has claimed yet or that this button claimed.
			if(object_down==null || object_down==this){
				int iX = event.x;
				int iY = event.y;
				boolean bInBound = CheckInBound(iX, iY);
				switch(event.type){
				case ATouchHandler.TouchEvent.TOUCH_DOWN:
					if(bInBound){
						// TOUCH_DOWN inside the bounds claims the event, so other handlers skip it.
						event.SetObjectDown(this);
						SetOver(true);						
					}
					break;
					
				case ATouchHandler.TouchEvent.TOUCH_DRAGGED:
					if(object_down==this){
						// TOUCH_DRAGGED leaving the bounds drops the pressed state without a click.
						if(!bInBound)
							SetOver(false);
					}
					break;
					
				case ATouchHandler.TouchEvent.TOUCH_UP:
					if(object_down==this){
						// A release counts only while pressed; SetOver(false) then runs whether or
						// not a click fired.
						if(_is_state_current_over){
							if(bInBound){
								if(allowedDrag<0){
									this.OnClick();
								}else{
									if(event.x_drag_total+event.y_drag_total<allowedDrag)
									this.OnClick();
								}
							}						
							SetOver(false);
						}
					}
					break;
				}				
			}
		}
	}
	
	public void OnClick(){
		dispatchEventWithInteger(EVENT_CLICK, buttonIndex);
	}
	public void OnEnterFrame(){
		super.OnEnterFrame();
		// A hidden button drops its pressed state, which also dispatches a release event.
		if(!visible){
			if(_is_state_current_over==true){
				SetOver(false);
			}
		}
	}
	public String soundDown_fileName;
	public boolean soundDown_isAsset;
}
