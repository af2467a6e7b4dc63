/*
 * Builds an account-registration window: three tap areas over the form fields open text-input
 * dialogs, and each dialog's OK callback stores the raw text and shows it, with passwords masked.
 * OK checks the inputs in a fixed order, locks the form, and posts the email and password through
 * an LTWebLoader tagged 100002. OnWebLoaderResult reads resultCode from the XML reply. Code
 * 10000001 keeps the form locked and dispatches EVENT_REGIST_OK once the success popup closes; any
 * other code unlocks the form. Instances must come from New, because the constructor is private
 * and init creates the fields the handlers use.
 */
package com.melrelio.unleashed.thai.fl.initial.login;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.dialog.InputDialog;

import com.melrelio.unleashed.thai.fl.common.bg.BGFormInput;
import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTSysMsg;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.Hashtable;

public class WinCreateAccount extends Sprite{

	/**註冊帳號成功事件名:String*/
	public final String EVENT_REGIST_OK					= "OnCreateAccountOk";
	
	/**
	 * Returns the same window as New, typed as Sprite for callers that only need a display object.
	 */
	public static Sprite New_2(){
		return New();
	}
	
	/**
	 * 建立新的創造帳號視窗 
	 * @return WinCreateAccount
	 */
	public static WinCreateAccount New(){
		// The UI fields stay null until init runs, so New is the only path that yields a usable
		// window.
		WinCreateAccount rlt = new WinCreateAccount();
		rlt.init();
		return rlt;
	}
	
	/**email 填寫*/
	private String _text_email			= "";
	/**password 填寫*/
	private String _text_pass			= "";
	/**password Repeat 填寫*/
	private String _text_pass_repeat	= "";
	
	//ui
	private TextField tf_email;
	private TextField tf_pass;
	private TextField tf_pass_repeat;
	private TextField tf_status;
	private SimpleButton _btn_ok;
	private SimpleButton _btn_cancel;
	//可否編輯
	private boolean isEnableEdit		= true;
	private EventFunction EFOnClickInputEmail = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(isEnableEdit){
				// The dialog is prefilled with the current stored value, so reopening it edits the
				// text instead of replacing it blindly.
				InputDialog.DisplayDialog(Stage.gameGL(), 
						IDLEmailDialogListener, 
						null, 
						UIText.CreateAccount_form_email(), 
						_text_email, 
						UIText.Text_Confirm(), 
						UIText.Text_Cancel());
			}
		}
	};
	private InputDialog.InputDialogListener IDLEmailDialogListener = new InputDialog.InputDialogListener() {
		@Override
		public void OnOk(final String text) {
			// The assignment is deferred to a Runnable handed to Stage.AddQueueGL. The null check
			// covers a window that Dispose has already cleared before the queued work runs.
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					_text_email = text;
					if(tf_email != null){
						tf_email.SetText(_text_email);
					}
				}
			});
		}
		@Override
		public void OnCancel() {
		}
	};
	private EventFunction EFOnClickInputPass = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(isEnableEdit){
				InputDialog.DisplayDialog(Stage.gameGL(), 
						IDLPassDialogListener, 
						null, 
						UIText.CreateAccount_form_password(), 
						_text_pass, 
						UIText.Text_Confirm(), 
						UIText.Text_Cancel());
			}
		}
	};
	private InputDialog.InputDialogListener IDLPassDialogListener = new InputDialog.InputDialogListener() {
		@Override
		public void OnOk(final String text) {
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					_text_pass = text;
					// Builds one asterisk per character, for example "abc" gives "***". The field
					// shows only the mask, while _text_pass keeps the real text for the request.
					String sPass = "";
					for (int i = 0; i < _text_pass.length(); i++) {
						sPass += "*";
					}
					if(tf_pass != null){
						tf_pass.SetText(sPass);
					}
				}
			});
		}
		@Override
		public void OnCancel() {
		}
	};
	private EventFunction EFOnClickInputPassRepeat = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(isEnableEdit){
				InputDialog.DisplayDialog(Stage.gameGL(), 
						IDLPassRepeatDialogListener, 
						null, 
						UIText.CreateAccount_form_password_repeat(), 
						_text_pass_repeat, 
						UIText.Text_Confirm(), 
						UIText.Text_Cancel());
			}
		}
	};
	private InputDialog.InputDialogListener IDLPassRepeatDialogListener = new InputDialog.InputDialogListener() {
		@Override
		public void OnOk(final String text) {
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					// Masked the same way as the password. The repeat value is only compared with
					// _text_pass and is never sent.
					_text_pass_repeat = text;
					String sPass = "";
					for (int i = 0; i < _text_pass_repeat.length(); i++) {
						sPass += "*";
					}
					if(tf_pass_repeat != null){
						tf_pass_repeat.SetText(sPass);
					}
				}
			});
		}
		@Override
		public void OnCancel() {
		}
	};
	
	/**OK*/
	private EventFunction EFOnClickOk = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			OnClickOk();
		}
	};
	/**OK*/
	private void OnClickOk(){
		// The checks run in order (empty email, no '@', empty password, mismatch), and only the
		// first failure is reported. For example, "a@b" with passwords "x" and "y" shows
		// Msg_pass_not_match. An empty repeat field fails the equals test once the password is
		// non-empty.
		if(_text_email.length() <= 0){
			//提醒填寫email
			UIPop.NotifyToStage(UIText.Msg_no_email());
		}else 
		if(_text_email.indexOf("@") < 0){
			UIPop.NotifyToStage(UIText.Msg_no_email());
		}else
		if(_text_pass.length() <= 0){
			//提醒password無效
			UIPop.NotifyToStage(UIText.Msg_pass_error());
		}else 
		if(!_text_pass.equals(_text_pass_repeat)){
			//兩者password不同提醒
			UIPop.NotifyToStage(UIText.Msg_pass_not_match());
		}else{
			// From here, editing is blocked and OK/Cancel are hidden until a reply arrives. Every
			// reply other than 10000001 calls ToggleStatus(false) again.
			tf_status.SetText(UIText.Msg_transfer());
			ToggleStatus(true);
			//5.開啟讀取畫面（加入註冊中）
			//3.送出註冊要求
			RequestRegistAccount(_text_email, _text_pass);
		}
		
	}
	/**切換狀態*/
	private void ToggleStatus(boolean showStatus){
		// Hiding Cancel as well as OK means the user cannot dispose the window while a request is
		// outstanding.
		_btn_ok.visible(!showStatus);
		_btn_cancel.visible(!showStatus);
		tf_status.visible(showStatus);
		isEnableEdit	= !showStatus;
	}
	
	/**CANCEL*/
	private EventFunction EFOnClickCancel = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Dispose clears the UI references. That is why the queued dialog callbacks check
			// their text field for null before writing.
			WinCreateAccount.this.Dispose();
		}
	};
	/**
	 * 要求註冊一組新帳號
	 * @param email
	 * @param password
	 */
	protected void RequestRegistAccount(String email, String password){
		// Hashtable throws NullPointerException on a null value, so both arguments must be
		// non-null.
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("email",		email);
		hs.put("password", 	password);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"account/GixRegist.ashx", hs);
		wl.isCompressed	= true;
		// OnWebLoaderResult matches on this same tag to recognise the reply, so the two values
		// must change together.
		wl.tagValue		= 100002;
		Stage.AddWebLoader(wl);		
	}
	
	private EventFunction EFOnDisposeUIPopRegistOk = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Removing the listener first makes the close handling run once per popup before
			// EVENT_REGIST_OK is dispatched.
			_eventManager.RemoveEventListener(e.currentTarget);
			OnDisposeUIPopRegistOk();
		}
	};
	
	/**註冊帳號成功，準備關閉*/
	private void OnDisposeUIPopRegistOk(){
		dispatchEvent(EVENT_REGIST_OK);
	}

	@Override
	public void Dispose(){
		// The base class is disposed first, and then every field that holds UI objects or listener
		// instances is released.
		super.Dispose();
		tf_email	= null;
		tf_pass		= null;
		tf_pass_repeat	= null;
		tf_status		= null;
		_btn_ok			= null;
		_btn_cancel		= null;
		EFOnClickCancel	= null;
		EFOnClickInputEmail		= null;
		EFOnClickInputPass		= null;
		EFOnClickInputPassRepeat= null;
		EFOnClickOk				= null;
		EFOnDisposeUIPopRegistOk= null;
		IDLEmailDialogListener	= null;
		IDLPassDialogListener	= null;
		IDLPassRepeatDialogListener	= null;
		
	}
	
	/**
	 * Creates a new instance.<br />
	 */
	private WinCreateAccount(){
		
	}
	
	/**初始化*/
	@Override
	protected void init(){
		// EnableEventManager must run before any _eventManager.AddEventListener call below,
		// because each input and button registration uses it.
		super.init();
		//開啟事件管理員
		EnableEventManager();
		
		BGPop bg	= BGPop.New(743, 419);
		bg.SetXY(140,107);
		addChild(bg);
		
		//>標題 Create Account
		TextField tf = TextField.NewWith(0, 0, null, 0, 33, -1);
		tf.SetText(UIText.CreateAccount_Title());
		tf.SetXY(458,131);
		addChild(tf);
		//>title TextField.create
		tf = TextField.NewWith(128, 0, null, 2, 27, -1);
		tf.SetText(UIText.CreateAccount_form_email());
		tf.SetXY(264,197);
		addChild(tf);
		//form
		BGFormInput inputbg = BGFormInput.New(348, 45);
		inputbg.SetXY(350+50, 175+11);
		addChild(inputbg);
		//text
		tf = TextField.NewWith(512, 64, null, 0, 27, LTTextStyle.INPUT_FONT_COLOR());
		tf.SetXY(413, 197);
		addChild(tf);
		tf_email	= tf;
		//Button
		SimpleButton sb = SimpleButton.New_3().SetObjectSingle(DisplayObject.CreateWithSize(348, 45), 1);
		sb.SetXY(400, 186);
		addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickInputEmail);
		//>title TextField.create
		tf = TextField.NewWith(0, 0, null, 0, 21, -1);
		tf.SetText(UIText.CreateAccount_form_email_help());
		tf.SetXY(350+54, 52+189);
		addChild(tf);
		//>title TextField.create
		tf = TextField.NewWith(128, 0, null, 2, 27, -1);
		tf.SetText(UIText.CreateAccount_form_password());
		tf.SetXY(264,299);
		addChild(tf);
		//form
		inputbg = BGFormInput.New(348, 45);
		inputbg.SetXY(350+50, 289);
		addChild(inputbg);
		//text
		tf = TextField.NewWith(512, 64, null, 0, 27, LTTextStyle.INPUT_FONT_COLOR());
		tf.SetXY(413, 300);
		addChild(tf);
		tf_pass	= tf;
		//Button
		sb = SimpleButton.New_3().SetObjectSingle(DisplayObject.CreateWithSize(348, 45), 1);
		sb.SetXY(400, 289);
		addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickInputPass);
		//>title TextField.create
		tf = TextField.NewWith(128, 0, null, 2, 27, -1);
		tf.SetText(UIText.CreateAccount_form_password_repeat());
		tf.SetXY(264,360);
		addChild(tf);
		//form
		inputbg = BGFormInput.New(348, 45);
		inputbg.SetXY(350+50, 350);
		addChild(inputbg);
		//text
		tf = TextField.NewWith(512, 64, null, 0, 27, LTTextStyle.INPUT_FONT_COLOR());
		tf.SetXY(413, 361);
		addChild(tf);
		tf_pass_repeat	= tf;
		//Button
		sb = SimpleButton.New_3().SetObjectSingle(DisplayObject.CreateWithSize(348, 45), 1);
		sb.SetXY(400, 350);
		addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickInputPassRepeat);
		///ok
		ButtonNormal btn = ButtonNormal.New(UIText.CreateAccount_btn_ok());
		btn.SetXY(298, 426);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickOk);
		_btn_ok	= btn;
		///cancel
		btn = ButtonNormal.New(UIText.CreateAccount_btn_cancel());
		btn.SetXY(526, 426);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickCancel);
		_btn_cancel = btn;
		// The status text spans the full 743-pixel width of the popup background at x=140. It
		// starts hidden and is shown only by ToggleStatus(true).
		tf = TextField.NewWith(743, 0, null, 1, 27, -1);
		tf.SetXY(140,447);
		addChild(tf);
		tf_status	= tf;
		tf_status.visible(false);
		
	}
	
	/**
	 * Returns the last confirmed raw value, not the text displayed in the field.
	 */
	public String text_email(){
		return _text_email;
	}
	
	/**
	 * Returns the unmasked password, unlike tf_pass, which shows only asterisks.
	 */
	public String text_pass(){
		return _text_pass;
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		// The base handler runs first, then replies are filtered by the 100002 tag set in
		// RequestRegistAccount.
		super.OnWebLoaderResult(wlr);
		if(wlr.tagValue == 100002){
			wlr.CreateXML();
			// CreateXML has to run before wlr.xml can be read for resultCode.
			int resultCode	= GXMLConvert.GetNodeValueInt32(wlr.xml, "resultCode");
			switch (resultCode) {
			// No ToggleStatus call on this path, so the form stays locked until the popup's
			// OnClose leads to EVENT_REGIST_OK.
			case 10000001:
			{
				//1.接收到通知，告知註冊成功
				//3.提醒註冊成功
				UIPop pop = UIPop.NotifyToStage(LTSysMsg.GetMsg(resultCode));
				_eventManager.AddEventListener(pop, "OnClose", EFOnDisposeUIPopRegistOk);
			}
				break;
			case 10000002:
			{
				//3.提醒註冊失敗
				ToggleStatus(false);
				UIPop.NotifyToStage(LTSysMsg.GetMsg(resultCode));
			}
				break;
			// Handled exactly like 10000002: unlock the form and show the message that LTSysMsg
			// maps to the code.
			case 10000003:
			{
				ToggleStatus(false);
				UIPop.NotifyToStage(LTSysMsg.GetMsg(resultCode));
			}
				break;
			// An unrecognised code unlocks the form without showing any message.
			default:
				ToggleStatus(false);
				break;
			}
		}
	}
}
