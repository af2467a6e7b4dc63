/*
 * Shows a non-interactive time-limit box with a fixed label and a value that counts down.
 * SetLimitRemainMSec loads the remaining milliseconds into a counter. Each frame, OnEnterFrame
 * reads the remaining hours and minutes and rewrites the text only when either one changes.
 */
package com.melrelio.unleashed.thai.fl.quest.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.util.GTime;
import Gix.util.GTimeCounter;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTQUI_time_limit extends Sprite {

	static public Sprite New_2 (){
		return New ();
	}
	
	static public LTQUI_time_limit New (){
		LTQUI_time_limit rlt = new LTQUI_time_limit ();
		rlt.init ();
		return rlt;
	}

	private GTimeCounter	_time_counter;
	private TextField		_tf_time;
	private int				_last_h;
	private int				_last_m;
	
	private LTQUI_time_limit (){
		
	}

	@Override
	public void Dispose (){
		super.Dispose();
		if (_time_counter!=null){
			_time_counter.Dispose();
		}
		_time_counter=null;
		
		_tf_time=null;
	}
	
	@Override
	protected void init() {
		super.init();
		
		touchEnabled=false;
		
		FLBitmap bm=FLBitmap.NewWithFile("play/ui/bg_time_limit.png", true);
		
		addChild (bm);
		
		_time_counter=GTimeCounter.New();
		
		TextField tf=LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 0, 28f, -1), 6);
		tf.SetXY(11, 11-tf.stroke_width);
		tf.SetText(UIText.Play_time_limit());
		addChild (tf);
		
		tf=LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 0, 28f, -1), 6);
		tf.SetXY(113, 11-tf.stroke_width);
		addChild (tf);
		_tf_time=tf;
		// Both cached values start at zero, so the field reads 0h 0m until a limit is set.
		_tf_time.SetText(_last_h+"h "+_last_m+"m");
	}
	
	public void SetLimitRemainMSec (long remainMSec){
		if (_isDisposed==false){
			_time_counter.SetRemainMSec(remainMSec);
		}
	}
	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		GTime time=_time_counter.GetRemainTimeToHour();
		// Zero or negative time shows as 0h 0m, whatever hour and minute the counter reports. With
		// 1 hour 5 minutes left, the text reads 1h 5m.
		int h=(time.total_msec<=0)?0:time.hour;
		int m=(time.total_msec<=0)?0:time.min;
		boolean bChange=(h!=_last_h || m!=_last_m);
		
		// redraw the text only when the shown hour or minute changes
		if (bChange){
			_last_h=h;
			_last_m=m;
			_tf_time.SetText(_last_h+"h "+_last_m+"m");
		}
	}

}
