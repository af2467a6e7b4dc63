/*
 * Builds a small 256x75 download panel that slides in from the right edge of the stage and shows
 * download progress. New runs init to build the children and start the slide-in, then creates the
 * downloader for the given web path. Each frame, OnEnterFrame reads the downloader's phase and
 * sets the status text, the width of the bar mask, and the count and max numerals. Dispose clears
 * the text and mask references, which is why the per-frame code checks each one for null.
 * DisposeWithAnimate slides the panel back off to the right.
 */
package com.melrelio.unleashed.thai.fl.common.dl;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.motion.GMotionSlider;

import com.melrelio.unleashed.thai.fl.common.nums.NumMetal42;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LTDownloadDisplayMini extends LTGRscSimpleSprite{
	/**
	 * The downloader is created only after init, so the panel is built and already sliding in
	 * before any download state exists.
	 */
	public static LTDownloadDisplayMini New(String s_web_path)
	{
		LTDownloadDisplayMini rlt = new LTDownloadDisplayMini();
		rlt.init();
		rlt.CreateDownloader(
				Stage.gameGL(), "", s_web_path, 1);
		return rlt;
	}
	
	public void Dispose(){
		super.Dispose();
		_tf_status = null;
		_bar_mask = null;
	}

	
	private TextField _tf_status;
	private DisplayObject _bar_mask;
	private NumMetal42 _num_count;
	private NumMetal42 _num_max;
	
	protected LTDownloadDisplayMini(){
		
	}
	
	protected void init()
	{
		super.init();
		
		width = 256;
		height = 75;
		
		// The mask is 180x10 at (54,41), the same size and place as the bar image scaled below, so
		// changing its scaleX shows that fraction of the bar.
		_bar_mask = DisplayObject.CreateWithSize(180,10);
		_bar_mask.SetXY(54,41);
		addChild(_bar_mask);
		
		FLBitmap bm;
		bm = FLBitmap.NewWithFile("ui/common/download/bg_mini.png", true);
		bm.SetScaleForH(75);
		addChild(bm);
		
		bm = FLBitmap.NewWithFile("ui/common/download/bg_mini_line.png", true);
		bm.y=2;
		addChild(bm);
		bm = FLBitmap.NewWithFile("ui/common/download/bg_mini_line.png", true);
		bm.y=72;
		addChild(bm);
		
		bm = FLBitmap.NewWithFile("ui/common/download/bg_mini_bar.png", true);
		bm.SetXY(50,37);
		addChild(bm);
		bm = FLBitmap.NewWithFile("ui/common/download/img_mini_bar.png", true);
		bm.SetXY(54,41);
		bm.SetScaleForW(180);
		addChild(bm);
		
		bm.mask = _bar_mask;
		
		TextField tf = TextField.NewWith(256, 64, null,	1, 22, 0xFFFFFFFF );
		tf = LTTextStyle.Set_METAL(tf, 4);
		tf.EnableShadow(3, 0, 0, 0xFF65DDFF);
		tf.x = 20; tf.y = 5;
		addChild(tf);
		_tf_status = tf;
		
		_tf_status.SetText("PREPARE DOWNLOAD");
		
		tf = TextField.NewWith(64, 64, null,	0, 16, 0xFFFFFFFF );
		tf = LTTextStyle.Set_METAL(tf, 4);
		tf.x = 139; tf.y = 47;
		tf.SetText("/");
		addChild(tf);
		
		
		// The count and max numerals sit on either side of the "/" text at x=139 and start hidden
		// until a phase reports a nonzero total.
		_num_count = NumMetal42.New(4);
		_num_count.align = 2;
		_num_count.isAddNumMode = false;
		_num_count.SetXY(96,51);
		_num_count.SetSpace(-4);
		_num_count.SetScales(0.45f);
		addChild(_num_count);
		
		_num_max = NumMetal42.New(4);
		_num_max.align = 0;
		_num_max.isAddNumMode = false;
		_num_max.SetXY(155,51);
		_num_max.SetSpace(-4);
		_num_max.SetScales(0.45f);
		addChild(_num_max);
		
		// start off-screen to the right and slide in
		x = Stage.uiWidth + width;
		// The slide ends at uiWidth - 256, which puts the panel's right edge on the stage edge.
		GMotionSlider motion = GMotionSlider.New(this, true, 0.2f, 45, false);
		motion.SetMotionX(Stage.uiWidth - width);
	}
	
	public void DisposeWithAnimate()
	{
		GMotionSlider motion = GMotionSlider.New(this, true, 0.2f, 45, true);
		motion.SetMotionX(Stage.uiWidth + width);
	}
	
	/**
	 * Phases with no case here leave the status text as it was, and their zero totals empty the
	 * bar and hide the numerals.
	 */
	public void OnEnterFrame()
	{
		//프로그레스 업데이트
		int i_current = 0;
		int i_max = 0;
		if( _dl != null )
		{
			switch(_dl.phase())
			{
			// Phase 0 sets only the text, so both counts stay 0: the bar is empty and the numerals
			// are hidden.
			case 0:
				if( _tf_status != null )
					_tf_status.SetText("DOWNLOAD COMPLETE");
				break;
				
			case 11:
			case 12:
				if( _tf_status != null )
					_tf_status.SetText("CHECK FILES");
				i_current = _dl.filecheck_complete();
				i_max = _dl.filecheck_len();
				break;
				
			case 21:
				if( _tf_status != null )
					_tf_status.SetText("DOWNLOAD FILES");
				i_current = _dl.download_complete();
				i_max = _dl.download_len();
				break;
				
			// Unlike phase 0, this keeps the download counts, so the bar stays filled and the
			// numbers stay visible.
			case 22:
				if( _tf_status != null )
					_tf_status.SetText("DOWNLOAD COMPLETE");
				i_current = _dl.download_complete();
				i_max = _dl.download_len();
				break;
				
			}
		}
		
		if( _bar_mask != null )
		{
			// A zero total gives scale 0, which avoids dividing by zero; 30 of 120 files gives
			// 0.25, showing 45 of the bar's 180 pixels.
			_bar_mask.scaleX = 
					i_max==0 ? 0 
							: (float)i_current / (float)i_max;
		}
		
		if( _num_count != null )
		{
			if( _num_max != null )
			{
				if( i_max == 0 )
				{
					_num_count.visible(false);
					_num_max.visible(false);
				}
				else
				{
					_num_count.visible(true);
					_num_count.SetNum(i_current);
					
					_num_max.visible(true);
					_num_max.SetNum(i_max);
				}
			}
		}
		
		super.OnEnterFrame();
	}
}
