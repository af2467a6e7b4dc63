/*
 * Speech-balloon sprite that New fills with text. A balloon is sized around the wrapped text, a
 * tail bitmap is added, and a 150-frame motion fades the whole sprite in and then out.
 * OnEnterFrame counts the frames the balloon has been shown, and count_display exposes that count
 * to callers.
 */
package com.melrelio.unleashed.thai.fl.common.etc;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.common.bg.BGGChatBalloon;

public class GChatDisplay extends Sprite{
	public static GChatDisplay New(String s)
	{
		GChatDisplay rlt = new GChatDisplay();
		rlt.init();
		rlt.SetString(s);
		return rlt;
	}
	

	private int _count_display = 0;
	

	private GChatDisplay(){
		
	}
	public int count_display() {return _count_display;}
	
	protected void init()
	{
		super.init();
		this.touchEnabled = false;
	}
	
	private void SetString(String s)
	{		
		if( s == null ) s = "";
		// Turns literal backslash-n sequences in the text into real line breaks before wrapping.
		s = s.replace("\\n", "\n");
		
		TextField tf = TextField.NewWith(
				350,0 , null, 
				1, 24, 0xFF000000);
		tf.isWrap = true;
		tf.SetText( s, false);
		
		int iW , iH;
		
		// balloon width follows the widest wrapped line
		float[] lines_w = tf.lines_w();
		if( lines_w != null && lines_w.length > 0 )
		{			
			float f_w = 0;
			for( int i=lines_w.length-1;i>=0;i-- )
			{
				if( lines_w[i]> f_w )
					f_w = lines_w[i];
			}
			
			iW = (int)f_w;
		}
		else
			iW = tf.width;
		// Adds 30 pixels of padding in each direction, then clamps both sizes to at least 90; a
		// 40-pixel-wide line becomes 70 and then 90.
		iW += 30;
		iH = tf.height + 30;

		if( iW < 90 ) iW = 90;
		if( iH < 90 ) iH = 90;
		
		BGGChatBalloon bg = BGGChatBalloon.New(iW, iH);
		// Centres the balloon horizontally and places it above the origin, leaving 20 pixels for
		// the tail.
		bg.SetXY(	bg.width/2*-1,
					bg.height*-1-20);
		addChild( bg );
		
		FLBitmap bm = FLBitmap.NewWithFile("ui/common/cbl/cbl_bot.png", true);
		bm.SetXY(-16, -32);
		addChild(bm);
		
		// Centres the text horizontally on the origin and vertically inside the balloon.
		tf.SetXY(
				tf.width/2*-1, 
				bg.y + (bg.height-tf.height)/2);
		addChild(tf);
		
		this.alpha = 0;
		GMotion motion;
		motion = GMotion.New(this,150, true);
		motion.SetMotionAlpha(1,0, 0, 10);
		// The fade-out key starts 30 frames before the motion's last frame, so the balloon stays
		// visible between the fade-in and the fade-out.
		motion.SetMotionAlpha(0, 0, motion.max_frame()-30, 30);
	}
	
	public void OnEnterFrame(){
		super.OnEnterFrame();
		
		_count_display++;
		
	}
}
