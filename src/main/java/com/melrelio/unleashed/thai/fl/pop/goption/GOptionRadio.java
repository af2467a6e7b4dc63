/*
 * Builds a row or column of radio options, each placed iTerm apart and stacked from a background
 * image, a 40x40 click button, a hidden check image and a label. A click passes the button's index
 * to SetSelectedIndex, which shows only that option's check image, and then EVENT_CHANGE is
 * dispatched.
 */
package com.melrelio.unleashed.thai.fl.pop.goption;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import android.graphics.Color;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class GOptionRadio extends Sprite
{
	public static GOptionRadio New(String[] texts, boolean bHorizon, int iTerm)
	{
		GOptionRadio rlt = new GOptionRadio();
		rlt.init();
		rlt.SetButton(texts, bHorizon, iTerm);
		return rlt;
	}
	private GOptionRadio() { }
	
	public static final String EVENT_CHANGE = "OnChange";
	
	private FLBitmap[] _bms;
	/**
	 * Starts at 0, but no check image is visible until SetSelectedIndex is called.
	 */
	private int _selectedIndex;
	public int selectedIndex()
	{
		return _selectedIndex;
	}
	
	@ Override
	public void Dispose()
	{
		super.Dispose();
		
		_bms = null;
		
		EFOnClickRadio = null;
	}
	@ Override
	protected void init()
	{
		super.init();
		EnableEventManager();
	}
	private void SetButton(String[] texts, boolean bHorizon, int iTerm)
	{
		int iLen = texts.length;
		_bms = new FLBitmap[iLen];
		for(int i=0; i<iLen; i++)
		{
			int iX = 0;
			int iY = 0;
			// Option i is offset i * iTerm along one axis; horizontally with iTerm 200, options
			// sit at x 0, 200 and 400.
			if(bHorizon) iX += i * iTerm;
			else iY += i * iTerm;
			
//			배경
			FLBitmap bm = FLBitmap.NewWithFile("ui/option/img_bg_radio.png", true);
			bm.SetXY(iX, iY);
			addChild(bm);
			
//			버튼
			SimpleButton sb = SimpleButton.New_3();
			sb.SetXY(iX, iY);
			
			sb.SetNoneObject(40, 40);
			
			addChild(sb);
			sb.buttonIndex = i;
			this._eventManager.AddEventListener(sb, "OnClick", this.EFOnClickRadio);
			
//			체크용
			bm = FLBitmap.NewWithFile("ui/option/img_radio.png", true);
			bm.SetXY(iX, iY);
			addChild(bm);
			bm.visible(false);
			// Check images are kept in _bms by option index so SetSelectedIndex can toggle them.
			_bms[i] = bm;
			
//			설명글
			TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 0, 28.0f, Color.WHITE), 6.0f);
			tf.SetXY(iX + 50, iY);
			tf.SetText(texts[i]);
			addChild(tf);
						
			// Overwritten on each pass, so the width ends at the last label's right edge; the
			// height stays 40 even when options are stacked vertically.
			this.width = (int)(tf.x + tf.bitmapWidth);
		}
		this.height = 40;
	}
	public void SetSelectedIndex(int idx)
	{
		_selectedIndex = idx;
		
		if(_bms != null)
		{
			int iLen = _bms.length;
			for(int i=0; i<iLen; ++i)
			{
				if(_bms[i] == null) continue;
				_bms[i].visible(false);
			}
		}
		// An out-of-range index such as -1 is still stored but leaves every check image hidden.
		if(_bms != null && idx >= 0 && idx < _bms.length && _bms[idx] != null)
		{
			_bms[idx].visible(true);
		}
	}
	
	protected void OnClickRadio(SimpleButton currentTarget)
	{
		int idx = currentTarget.buttonIndex;
			
		this.SetSelectedIndex(idx);
		
		// Fired after the selection is updated, so selectedIndex() already returns the new value,
		// and fired even when the selected option is clicked again.
		dispatchEvent(EVENT_CHANGE);
	}
			
	
	private EventFunction EFOnClickRadio = new EventFunction() {
		public void OnEvent(Event e)
		{
			if(e.currentTarget instanceof SimpleButton)
				GOptionRadio.this.OnClickRadio((SimpleButton)e.currentTarget);
		}
	};

}
