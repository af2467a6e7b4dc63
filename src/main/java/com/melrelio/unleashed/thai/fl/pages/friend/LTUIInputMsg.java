/*
 * Popup for writing a message to one friend, with a screen blocker, a title, a text area, and
 * Confirm and Cancel buttons. Tapping the text area opens an InputDialog prefilled with the
 * current text. The dialog's OK result is queued with Stage.AddQueueGL and then copied into
 * _msgText and the on-screen field. Confirm fires EVENT_OK and closes the popup only when the text
 * is not blank.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.dialog.InputDialog;

import com.melrelio.unleashed.thai.fl.common.bg.BGFormInput;
import com.melrelio.unleashed.thai.fl.common.bg.BGGold;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTUIInputMsg extends Sprite
{	
	//long friendID
	//String msg
	public final String		EVENT_OK					= "OnOkMsgInput";
	
	private long			_friendID;
	
	public long friendID()
	{
		return _friendID;
	}
	
	/**
	 * The field initializers have already built the click handlers by the time init() registers
	 * them. _friendID is set after init(), which does not read it.
	 */
	public static LTUIInputMsg New(long l_friendID)
	{
		LTUIInputMsg rlt = new LTUIInputMsg();
		rlt.init();
		rlt._friendID = l_friendID;
		return rlt;
	}

	private LTUIInputMsg()
	{}
	
	private TextField	_tf_msg;
	
	private String		_msgText = "";
	
	public String msgText()
	{
		return _msgText;
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		_tf_msg = null;
		
	}
	
	@Override
	protected void init() 
	{
		super.init();
		EnableEventManager();
		
		
		ScreenBlocker blocker = ScreenBlocker.New(1.0f);
		addChild(blocker);
		
		BGGold bg = BGGold.New(722, 375);
		bg.SetXY(152, 148);
		addChild(bg);
		
		TextField tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(512, 64, null, 0, 30, 0xFFFFFFFF), 6f);
		tf.SetXY(176, 166 - tf.stroke_width);
		tf.SetText(UIText.Friend_list_write_msg_title());
		addChild(tf);
		
		
		BGFormInput bg_form = BGFormInput.New(671, 216);
		bg_form.SetXY(178, 216);
		addChild(bg_form);
		
		// The field is inset by 10 on each side of the form: 178+10=188, 216+10=226, and
		// 671-20=651 wide.
		tf = TextField.NewWith(651, 256,null, 0, 27,LTTextStyle.INPUT_FONT_COLOR());
		tf.isWrap = true;
		tf.SetXY(188, 226);
		addChild(tf);
		_tf_msg = tf;
		
		// This button has the same size and position as the form, so tapping the text area opens
		// the dialog.
		SimpleButton sb = SimpleButton.New_3().SetNoneObject(671, 216);
		sb.SetXY(178, 216);
		addChild(sb);
		_eventManager.AddEventListener(sb,"OnClick",EFOnClickInputMsg);
		
		sb = ButtonNormal.New(UIText.Text_Confirm());
		sb.SetXY(310, 443);
		addChild(sb);
		
		_eventManager.AddEventListener(sb,"OnClick",EFOnClickOk);
		
		sb = ButtonNormal.New(UIText.Text_Cancel());
		sb.SetXY(518, 443);
		addChild(sb);
		
		_eventManager.AddEventListener(sb,"OnClick",EFOnDisposeSelf());
	}
	
	private void SetTextMsg(String s)
	{
		_msgText = s;
		// A dialog result queued before Dispose may run after it, when _tf_msg is already null. In
		// that case only _msgText is updated.
		if (_tf_msg!=null)_tf_msg.SetText(s);
	}
	
	private EventFunction	EFOnClickInputMsg	= new EventFunction(){@Override public void OnEvent(Event e){
		InputDialog.DisplayDialog(	Stage.gameGL(), 
													IDLMsgDialogListener, 
													null,
													UIText.Friend_list_write_msg_title(), 
													_msgText, 
													UIText.Text_Confirm(), 
													UIText.Text_Cancel());
	}};
	
	private InputDialog.InputDialogListener	IDLMsgDialogListener = new InputDialog.InputDialogListener()
	{	
		@Override
		public void OnOk(final String s)
		{
			Stage.AddQueueGL(new Runnable(){@Override public void run(){SetTextMsg(s);}});
		}	
		@Override
		public void OnCancel(){}
	};
	
	private EventFunction EFOnClickOk = new EventFunction(){@Override public void OnEvent(Event e){
		//================send 好友留言
		if (_msgText!=null && _msgText.trim().length()>0)
		{
			// Blank text does nothing and the popup stays open; for example, "  " trims to length
			// 0. EVENT_OK is sent before Dispose, so listeners can still read msgText() and
			// friendID() during the event.
			dispatchEvent(EVENT_OK);
			Dispose();
		}
	}};
	
	
}
