/*
 * Three sign-in paths all end in Request, which marks a login in flight, hides the buttons, covers
 * the stage with a transfer block and queues an LTWebLoader. OnWebLoaderResult then either stores
 * the passport and guest flag and dispatches the event, or calls OnLoginFailed and shows a
 * message. Platform sign-in is started on the UI thread, and its answers, like the e-mail dialogs'
 * answers, are posted back with Stage.AddQueueGL before they read or change the flags.
 * _is_requesting gates every button and platform answer, and _is_waiting_platform lets only the
 * first platform answer after a tap through.
 */
package com.melrelio.unleashed.thai.fl.initial.login;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.dialog.InputDialog;

import com.galridex.noco.GMTSession;
import com.galridex.noco.GMTTemplate;
import com.galridex.noco.GMTWebViewActivity;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTSysMsg;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTPassPort;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * Login window of the title screen. The player signs in through the platform (guest or member, in the SDK's own
 * screens) or with an e-mail account (an existing one asked with two input dialogs, or a new one made with
 * WinCreateAccount); the game server then gives the passport. Dispatches "OnLoginOk" when signed in.
 */
public class WinLogin extends Sprite{
	
	/**登入成功事件名:String*/
	public final String EVENT_LOGIN_OK				= "OnLoginOk";
	
	/**Partytrack app of this game, for GMTSession.initialize*/
	private static final int	GMT_APP_ID			= 1022;
	private static final String	GMT_APP_KEY			= "lt-thai-track";
	/**This game's client secret at the platform, for GMTSession.login*/
	private static final String	GMT_CLIENT_SECRET	= "lt-thai-android-secret";
	
	/**GMTSession.initialize (version check and terms) has succeeded in this process*/
	private static boolean __is_gmt_ready			= false;
	
	/**
	 * These tags mark this window's two loader requests so OnWebLoaderResult can pass over results
	 * of other loaders.
	 */
	private static final int TAG_LOGIN_GIX			= 100001;
	private static final int TAG_LOGIN_GMT			= 100003;
	/**
	 * The value of the reply's resultCode node that means the login was accepted; any other code
	 * is shown through LTSysMsg.GetMsg.
	 */
	private static final int RESULT_OK				= 1;
	
	/**
	 * The constructor is private, so every window is built here and always has its buttons added
	 * by init.
	 */
	public static WinLogin New(){
		WinLogin rlt = new WinLogin();
		rlt.init();
		return rlt;
	}
	
	private WinLogin(){
	}
	
	private SimpleButton _btn_platform;
	private SimpleButton _btn_email;
	private SimpleButton _btn_create;
	/**A game-server login is in flight or done: taps and late platform answers are ignored*/
	private boolean _is_requesting		= false;
	/**The platform sign-in screens are open; only their first answer counts*/
	private boolean _is_waiting_platform	= false;
	/**
	 * Set by each request, but copied into LTUser.is_guest only when that login succeeds.
	 */
	private boolean _is_guest			= false;
	/**
	 * Taken from the reply's opening node on success; false until then.
	 */
	private boolean _is_opening_view	= false;
	/**
	 * Kept between attempts: the e-mail dialog opens with the last e-mail typed, while the
	 * password dialog always opens empty.
	 */
	private String _text_email			= "";
	private String _text_pass			= "";
	
	@Override
	protected void init(){
		super.init();
		EnableEventManager();
		
		// One row under the title, right of LoadingApp's emergency button (x 5, y 454) and above its
		// notice and option buttons (y 554).
		ButtonNormal btn = ButtonNormal.New(UIText.Login_touch_screen());
		// The three buttons share the row at y 470 and stand 222 units apart (x 290, 512, 734).
		btn.SetXY(290, 470);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickPlatform);
		_btn_platform = btn;
		
		btn = ButtonNormal.New(UIText.CreateAccount_form_email());
		btn.SetXY(512, 470);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickEmail);
		_btn_email = btn;
		
		btn = ButtonNormal.New(UIText.CreateAccount_Title());
		btn.SetXY(734, 470);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickCreate);
		_btn_create = btn;
	}
	
	/**true: the player has already watched the opening (LTDownloadRoot skips the prologue)*/
	public boolean isOpeningView(){
		return _is_opening_view;
	}
	
	private void ToggleButtons(boolean bVisible){
		if(_btn_platform == null) return;
		_btn_platform.visible(bVisible);
		_btn_email.visible(bVisible);
		_btn_create.visible(bVisible);
	}
	
	//##==============================================================##
	//## Platform (GMT) sign-in
	private EventFunction EFOnClickPlatform = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Only _is_requesting is checked, so a second tap while the platform screens are open
			// starts them again.
			if(_is_requesting) return;
			_is_waiting_platform = true;
			// The SDK shows dialogs and starts activities: it runs on the UI thread.
			Stage.gameGL().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Initialization is done once per process; after that a tap goes straight to
					// the login, while the first time GMTWEInitialize starts it once initialize
					// succeeds.
					if(__is_gmt_ready){
						StartPlatformLogin();
					}else{
						GMTSession.initialize(Stage.gameGL(), true, GMT_APP_ID, GMT_APP_KEY, GMTWEInitialize);
					}
				}
			});
		}
	};
	
	/**UI thread*/
	private GMTWebViewActivity.GMTWebEventListener GMTWEInitialize = new GMTWebViewActivity.GMTWebEventListener() {
		@Override
		public void onSuccess(String type, int gmtStatus, JSONObject data) {
			// Set before the login starts, so a later tap skips initialize even if this login is
			// cancelled.
			__is_gmt_ready = true;
			StartPlatformLogin();
		}
		@Override
		public void onError(String type, int gmtStatus, JSONObject data) {
		}
		@Override
		public void onCancel() {
		}
	};
	
	/**UI thread: the SDK's LoginActivity offers guest and member login*/
	private void StartPlatformLogin(){
		GMTSession.login(Stage.gameGL(), GMT_CLIENT_SECRET, GMTTemplate.LANDSCAPE_SIMPLE, LLPlatform);
	}
	
	/**UI thread (the SDK's broadcasts)*/
	private GMTSession.LoginListener LLPlatform = new GMTSession.LoginListener() {
		@Override
		public void onSuccess(final String userType, final String gameUserId, JSONObject others) {
			// Read on the UI thread while the SDK reports success, and carried into the queued
			// runnable.
			final String accessToken = GMTSession.getAccessToken();
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					// Drops the answer if the player cancelled, an earlier answer already came, a
					// game-server login has started, or the window is gone.
					if(!_is_waiting_platform || _is_requesting || isDisposed()) return;
					_is_waiting_platform = false;
					boolean isGuest = GMTSession.LoginListener.USERTYPE_GUEST.equals(userType);
					// A guest sends an empty access token and isGuest "1"; a member sends the
					// platform token and isGuest "0".
					RequestLoginGMT(gameUserId, isGuest ? "" : accessToken, isGuest);
				}
			});
		}
		@Override
		public void onError(int code, JSONObject others) {
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					if(!_is_waiting_platform || _is_requesting || isDisposed()) return;
					_is_waiting_platform = false;
					UIPop.NotifyToStage(UIText.Trans_error_for_retry());
				}
			});
		}
		@Override
		public void onCancel() {
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					// No other check here: a cancel makes later answers from this sign-in be
					// dropped, until a new tap sets the flag again.
					_is_waiting_platform = false;
				}
			});
		}
	};
	
	//##==============================================================##
	//## E-mail account
	private EventFunction EFOnClickEmail = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_is_requesting) return;
			// The dialog opens with the last e-mail entered, empty the first time.
			InputDialog.DisplayDialog(Stage.gameGL(), 
					IDLEmailDialogListener, 
					null, 
					UIText.CreateAccount_form_email(), 
					_text_email, 
					UIText.Text_Confirm(), 
					UIText.Text_Cancel());
		}
	};
	private InputDialog.InputDialogListener IDLEmailDialogListener = new InputDialog.InputDialogListener() {
		@Override
		public void OnOk(final String text) {
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					// Kept even when the window is gone, but the password dialog only follows if
					// it is still alive.
					_text_email = text;
					if(isDisposed()) return;
					// The password is asked next, always empty.
					InputDialog.DisplayDialog(Stage.gameGL(), 
							IDLPassDialogListener, 
							null, 
							UIText.CreateAccount_form_password(), 
							"", 
							UIText.Text_Confirm(), 
							UIText.Text_Cancel());
				}
			});
		}
		@Override
		public void OnCancel() {
		}
	};
	private InputDialog.InputDialogListener IDLPassDialogListener = new InputDialog.InputDialogListener() {
		@Override
		public void OnOk(final String text) {
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					_text_pass = text;
					if(isDisposed()) return;
					OnInputEmailLogin();
				}
			});
		}
		@Override
		public void OnCancel() {
		}
	};
	/**The same checks as WinCreateAccount, then the login*/
	private void OnInputEmailLogin(){
		// Guards against a login that started while the two dialogs were open.
		if(_is_requesting) return;
		// An address only needs to be non-empty and contain @: "a@b" passes, "ab" shows
		// Msg_no_email; any non-empty password passes.
		if(_text_email.length() <= 0 || _text_email.indexOf("@") < 0){
			UIPop.NotifyToStage(UIText.Msg_no_email());
		}else
		if(_text_pass.length() <= 0){
			UIPop.NotifyToStage(UIText.Msg_pass_error());
		}else{
			RequestLoginGix(_text_email, _text_pass);
		}
	}
	
	//##==============================================================##
	//## New e-mail account (WinCreateAccount)
	private WinCreateAccount _win_create;
	private EventFunction EFOnClickCreate = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Only one create window at a time, and the three buttons stay hidden while it is
			// open.
			if(_is_requesting || _win_create != null) return;
			_win_create = WinCreateAccount.New();
			addChild(_win_create);
			_eventManager.AddEventListener(_win_create, "OnCreateAccountOk", EFOnCreateAccountOk);
			_eventManager.AddEventListener(_win_create, "OnDispose", EFOnDisposeCreateAccount);
			ToggleButtons(false);
		}
	};
	/**Registered: log in with what was registered*/
	private EventFunction EFOnCreateAccountOk = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// The e-mail and password are read from the create window before
			// RemoveEventListenerAndDispose; the buttons stay hidden because Request hides them
			// anyway.
			WinCreateAccount win = _win_create;
			_win_create = null;
			_text_email	= win.text_email();
			_text_pass	= win.text_pass();
			_eventManager.RemoveEventListenerAndDispose(win);
			RequestLoginGix(_text_email, _text_pass);
		}
	};
	/**Cancelled*/
	private EventFunction EFOnDisposeCreateAccount = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Only this window's listeners on the create window are removed here; no dispose call
			// is made on it.
			_eventManager.RemoveEventListener(e.currentTarget);
			_win_create = null;
			ToggleButtons(true);
		}
	};
	
	//##==============================================================##
	//## Game-server login
	private void RequestLoginGix(String email, String password){
		// E-mail logins always count as non-guest.
		_is_guest = false;
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("email",		email);
		hs.put("password", 	password);
		Request("account/GixLogin.ashx", hs, TAG_LOGIN_GIX);
	}
	
	private void RequestLoginGMT(String gameUserId, String accessToken, boolean isGuest){
		_is_guest = isGuest;
		Hashtable<String, String> hs = new Hashtable<String, String>();
		// A null id or token is sent as an empty string rather than left out.
		hs.put("gameUserId",	gameUserId != null ? gameUserId : "");
		hs.put("accessToken",	accessToken != null ? accessToken : "");
		hs.put("isGuest",		isGuest ? "1" : "0");
		Request("account/GMTLogin.ashx", hs, TAG_LOGIN_GMT);
	}
	
	private void Request(String path, Hashtable<String, String> hs, int tag){
		// Stays true after a successful login, so every handler keeps refusing; only OnLoginFailed
		// clears it.
		_is_requesting = true;
		ToggleButtons(false);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + path, hs);
		wl.isCompressed	= true;
		wl.tagValue		= tag;
		// The block with the transfer message covers the stage while the loader runs, and is given
		// the loader's index.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		// Results with other tags get only the base handling.
		if(wlr.tagValue != TAG_LOGIN_GIX && wlr.tagValue != TAG_LOGIN_GMT) return;
		// A failed transfer and a refused login both bring the buttons back, with different
		// messages.
		if(!wlr.isOk()){
			OnLoginFailed();
			UIPop.NotifyToStage(UIText.Trans_error_for_retry());
			return;
		}
		int resultCode = GXMLConvert.GetNodeValueInt32(wlr.xml, "resultCode");
		if(resultCode == RESULT_OK){
			// The passport is built from the reply's uID and passport nodes and stored in
			// LTWebLoader's static passPortName.
			LTWebLoader.passPortName = LTPassPort.New(
					GXMLConvert.GetNodeValueInt64(wlr.xml, "uID"), 
					GXMLConvert.GetNodeValue(wlr.xml, "passport"));
			LTUser.is_guest		= _is_guest;
			// Only an opening value of 1 marks the opening as watched.
			_is_opening_view	= GXMLConvert.GetNodeValueInt32(wlr.xml, "opening") == 1;
			dispatchEvent(EVENT_LOGIN_OK);
		}else{
			OnLoginFailed();
			UIPop.NotifyToStage(LTSysMsg.GetMsg(resultCode));
		}
	}
	
	private void OnLoginFailed(){
		_is_requesting = false;
		ToggleButtons(true);
	}
	
	@Override
	public void Dispose(){
		super.Dispose();
		// With the buttons null, ToggleButtons does nothing after Dispose, so a late loader result
		// cannot touch them.
		_btn_platform	= null;
		_btn_email		= null;
		_btn_create		= null;
		_win_create		= null;
		EFOnClickPlatform	= null;
		EFOnClickEmail		= null;
		EFOnClickCreate		= null;
		EFOnCreateAccountOk	= null;
		EFOnDisposeCreateAccount	= null;
	}
}
