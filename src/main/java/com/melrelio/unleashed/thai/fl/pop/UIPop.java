/*
 * Shows modal popups one at a time: AddQueue appends to a shared static queue, and DisplayNextPop
 * moves the head onto the stage over a fresh ScreenBlocker only when no popup is current. When the
 * current popup fires "OnDispose", OnDisposeCurrentPop disposes its blocker, clears the slot and
 * shows the next one. Each instance is built by one Init method, which adds buttons with click
 * listeners and calls FinalizePop to place the text, lay the buttons out in rows of at most three
 * and add the background. OK, Yes and No clicks dispatch their event and then dispose the popup.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.game.ATouchHandler;
import android.graphics.Color;

import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class UIPop extends Sprite {
	/**
	 * Created lazily on the first AddQueue; popups wait here in insertion order.
	 */
	private static ArrayList<Sprite> __pop_queue;
	/**
	 * Non-null while a popup is on screen; DisplayNextPop shows nothing new until
	 * OnDisposeCurrentPop clears it.
	 */
	private static Sprite __current_pop;
	private static FLBitmap __current_pop_bg;
	
	public static Sprite New_2() { return New(); }
	public static void AddQueue(Sprite dp)
	{
		if(__pop_queue == null) __pop_queue = new ArrayList<Sprite>();
		__pop_queue.add(dp);
		
		// The new popup is shown at once only when nothing is current; otherwise it waits until
		// the current one is disposed.
		DisplayNextPop();
	}
	private static void DisplayNextPop()
	{
		if(__pop_queue != null && __pop_queue.size() > 0 && __current_pop == null)
		{
			__current_pop_bg = ScreenBlocker.New(1f);
			Stage.stage.addChild(__current_pop_bg);
			
			__current_pop = __pop_queue.remove(0);
			Stage.stage.addChild(__current_pop);
            // This listener is the only thing that clears __current_pop, so the queue advances
            // only when the shown popup raises "OnDispose".
            __current_pop.addEventListener("OnDispose", OnDisposeCurrentPop);
		}
	}
    
	
    
	public static UIPop NotifyToStage(String s)
	{
		UIPop cp = New();
		cp.InitForAlert(s);
		
		// Centering comes after the Init call because SetBG, reached through FinalizePop, is what
		// sets this popup's width and height.
		Stage.AlignToCenter(cp);
		
		AddQueue(cp);
		return cp;
	}
	public static UIPop ConfirmToStage(String s)
	{
		UIPop cp = New();
		cp.InitForConfirm(s);
		
		Stage.AlignToCenter(cp);
		
		AddQueue(cp);
		return cp;
	}
	public static UIPop SelectionToStage(String sText, String[] arr_btn_strings)
	{
		UIPop cp = New();
		cp.InitForSelection(sText, arr_btn_strings);
		
		Stage.AlignToCenter(cp);
		
		AddQueue(cp);
		return cp;
	}
	public static UIPop New()
	{
		UIPop rlt = new UIPop();
		rlt.init();
		return rlt;
	}

    private static EventFunction OnDisposeCurrentPop = new EventFunction() {
        @Override
        public void OnEvent(Event e)
        {
            // Detaches from the closing popup before clearing the slot, then disposes its blocker
            // so the next popup gets a new one.
            if(__current_pop != null) __current_pop.removeEventListener("OnDispose", OnDisposeCurrentPop);
            __current_pop = null;
            if( __current_pop_bg != null) __current_pop_bg.Dispose();
            __current_pop_bg = null;

            DisplayNextPop();
        }
    };
    
    
	
	
	
	
	

	
	public final String EVENT_OK = "OnOk";
	public final String EVENT_YES = "OnYes";
	public final String EVENT_NO = "OnNo";
	public final String EVENT_CLOSE = "OnClose";
	public final String EVENT_SELECTION = "OnSelection";
	
	public Object linkedObject;
	
	private final int MAX_TEXT_W = 900;
	
	
	protected SimpleButton _btn_ok;
	protected SimpleButton _btn_yes;
	protected SimpleButton _btn_no;

	
	public int popCode;
	public long linkedValueLong;
	public int linkedValueInt;
	public String linkedValueString = null;
	
	/**	텍스트 정렬 값.
	 * 	@default 1
	 */
	public int textAlign = 1;
	/**
	 * textAlign and fontSize are read by SetText during the Init call, so they must be set before
	 * it; the *ToStage helpers call Init immediately and so always use these defaults.
	 */
	public float fontSize = 33f;
	
	protected UIPop() { }
	@ Override
	public void Dispose()
	{
		// EVENT_CLOSE goes out before the base disposal and before linkedObject is cleared, so
		// close listeners still see the linked values.
		this.dispatchEvent(EVENT_CLOSE);
		
		super.Dispose();
		
		_btn_no = null;
		_btn_ok = null;
		_btn_yes = null;
		
		linkedObject = null;
		
		EFOnClickNo = null;
		EFOnClickOk = null;
		EFOnClickYes = null;
	}
	@ Override
	protected void init()
	{
		super.init();
		
		EnableEventManager();
	}
	
	@ Override
	public boolean OnKeyBack()
	{
		// Back acts like No when a No button exists, otherwise like OK; selection popups have
		// neither, so false is returned.
		boolean rlt = true;
		if(_btn_no != null) this.EFOnClickNo.OnEvent(null);
		else if(_btn_ok != null) this.EFOnClickOk.OnEvent(null);
		else rlt = false;
		return rlt;
	}
	@ Override
	public void OnScreenTouch(ATouchHandler.TouchEventList tEvents)
	{
		super.OnScreenTouch(tEvents);
		
		_IS_STOP_DISPATCH_TOUCH = true;
	}
	
//	보이기용
	public void InitForAlert(String s)
	{
		ArrayList<SimpleButton> arr_sb = new ArrayList<SimpleButton>();
		_btn_ok = ButtonNormal.New(UIText.Uipop_btn_ok());
		addChild(_btn_ok);
		this._eventManager.AddEventListener(this._btn_ok, "OnClick", this.EFOnClickOk);
		arr_sb.add(_btn_ok);
		
		FinalizePop(s, arr_sb);
	}
	public void InitForConfirm(String s)
	{
		InitForConfirm(s, UIText.Uipop_btn_yes(), UIText.Uipop_btn_no());
	}
	public void InitForConfirm(String s,String sYes, String sNo)
	{
		ArrayList<SimpleButton> arr_sb = new ArrayList<SimpleButton>();
		_btn_yes = ButtonNormal.New(sYes);
		addChild(_btn_yes);
		this._eventManager.AddEventListener(this._btn_yes, "OnClick", this.EFOnClickYes);
		arr_sb.add(_btn_yes);
		
		_btn_no = ButtonNormal.New(sNo);
		addChild(_btn_no);
		this._eventManager.AddEventListener(this._btn_no, "OnClick", this.EFOnClickNo);
		arr_sb.add(_btn_no);
		
		FinalizePop(s, arr_sb);
	}
	public void InitForSelection(String sText, String[] arr_btn_strings)
	{
		ArrayList<SimpleButton> arr_sb = new ArrayList<SimpleButton>();
		int iLen = arr_btn_strings.length;
		for(int i=0; i<iLen; i++)
		{
			SimpleButton sb = ButtonNormal.New(arr_btn_strings[i]);
			addChild(sb);
			// buttonIndex holds the position in arr_btn_strings, which EFOnClickSelection sends
			// with EVENT_SELECTION.
			sb.buttonIndex = i;
			this._eventManager.AddEventListener(sb, "OnClick", this.EFOnClickSelection);
			arr_sb.add(sb);
		}
		
		FinalizePop(sText, arr_sb);
	}
	
	protected void OnClickYes()
	{
		this.dispatchEvent(EVENT_YES);
		
		this.Dispose();
	}
	
	
	protected EventFunction EFOnClickOk = new EventFunction() {
		public void OnEvent(Event e)
		{
			UIPop.this.dispatchEvent(UIPop.this.EVENT_OK);
			
			UIPop.this.Dispose();
		}
	};
	protected EventFunction EFOnClickYes = new EventFunction() {
		public void OnEvent(Event e)
		{
			UIPop.this.OnClickYes();
		}
	};
	protected EventFunction EFOnClickNo = new EventFunction() {
		public void OnEvent(Event e)
		{
			UIPop.this.dispatchEvent(UIPop.this.EVENT_NO);
			
			UIPop.this.Dispose();
		}
	};
	protected EventFunction EFOnClickSelection = new EventFunction() {
		public void OnEvent(Event e)
		{
			// Unlike OK, Yes and No, a selection click does not dispose the popup; it stays open
			// after the event.
			if(e.currentTarget instanceof SimpleButton)
			{
				SimpleButton sb = (SimpleButton)e.currentTarget;
				UIPop.this.dispatchEventWithInteger(UIPop.this.EVENT_SELECTION, sb.buttonIndex);
			}
		}
	};
	
	
	
	
	protected void SetBG(int iW, int iH)
	{
		BGPop bg = BGPop.New(iW, iH);
		// Inserted at child index 0 so it sits beneath the text and buttons added earlier.
		addChildAt(bg, 0);
		
		this.width = iW;
		this.height = iH;
	}
	protected TextField SetText(String s)
	{
		// 처음엔 wrap 없이 시작하고 만약 너무 길다면 wrap을 넣는다.
		TextField tb = TextField.NewWith(0, 0, null, this.textAlign, this.fontSize, Color.WHITE);
		tb.SetText(s, false);
		// Measured unwrapped first; text measuring 1200 wide is rebuilt as a 900-wide wrapping
		// field, while text measuring 600 keeps its natural width.
		if(tb.width > MAX_TEXT_W)
		{
			tb = TextField.NewWith(MAX_TEXT_W, 0, null, this.textAlign, this.fontSize, Color.WHITE);
			tb.isWrap = true;
			tb.SetText(s, false);
		}
		tb.y = 30;
		
		addChild(tb);
		
		return tb;
	}
	protected void FinalizePop(String s, ArrayList<SimpleButton> arr_sb)
	{
		final int BUTTON_MAX_IN_LINE = 3;
		final int BUTTON_TERM = 40;
		
		TextField tf = SetText(s);
		// Text starts at y 30 and buttons 30 below it, so this leaves 30 below the first button
		// row; arr_sb must hold at least one button, and every row is assumed to be as tall as
		// button 0.
		int iH = 30 + 30 + tf.height + 30 + arr_sb.get(0).height;
		int i_w_text = tf.width + 60;
		float f_button_y = tf.y + tf.height + 30;
		
		int iLen = arr_sb.size();
		if(iLen > BUTTON_MAX_IN_LINE)
		{
			// Rounds the row count up: 5 buttons give 5/3 = 1 plus a remainder, so 2 rows, and the
			// height grows by one button height plus 20.
			int i_count_button_lines = iLen / BUTTON_MAX_IN_LINE;
			if(iLen % BUTTON_MAX_IN_LINE > 0) i_count_button_lines ++;
			if(i_count_button_lines > 1)
			{
				iH += (arr_sb.get(0).height + 20) * (i_count_button_lines - 1);
			}
		}
		
		
		
//		최대 너비 계산
		int i_w_total_button = 0;
		// Only the first row, at most three buttons with 40 between them, sets the width; three
		// 200-wide buttons give 680, so the popup is at least 740 wide.
		for(int i=0; i<iLen; ++i)
		{
			if(i>= BUTTON_MAX_IN_LINE) break;
			if(i>0) i_w_total_button += BUTTON_TERM;
			i_w_total_button += arr_sb.get(i).GetScaledWidth();
		}
		if(i_w_text < i_w_total_button + 60) i_w_text = i_w_total_button + 60;
		
//		버튼 위치 조정
		float f_last_x = (i_w_text - i_w_total_button) / 2;
		// The first row starts centred, at (740 - 680) / 2 = 30 in the example above; later rows
		// reuse this start x, so a shorter last row lines up with the first row's left edge rather
		// than being centred.
		for(int i=0; i<iLen; ++i)
		{
			if(i>0)
			{
				// Every third button starts a new row one button height plus 20 lower, back at the
				// first row's start x.
				if(i % BUTTON_MAX_IN_LINE == 0)
				{
					f_last_x = (i_w_text - i_w_total_button) / 2;
					f_button_y += arr_sb.get(0).height + 20;
				}
				else
				{
					f_last_x += BUTTON_TERM;
				}
			}
			
			SimpleButton sb = arr_sb.get(i);
			sb.SetXY(f_last_x, f_button_y);
			f_last_x += sb.GetScaledWidth();
		}
		
		
		
//		백그라운드 설정
		int iW = i_w_text;
		// Centres the text horizontally; with width 740 and text width 400 it lands at x 170.
		tf.x = (iW - tf.width) / 2;
		SetBG(iW, iH);
	}
}
