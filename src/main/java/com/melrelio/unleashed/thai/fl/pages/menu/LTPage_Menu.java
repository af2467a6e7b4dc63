/*
 * Builds and runs the main menu page. When the page-init XML arrives, it lays out four background
 * strips and a set of menu buttons that slide in, each tagged with a button index and wired to one
 * shared click listener. Clicks are routed by index in OnClickMenu to a page change, a popup, a
 * web view or a server request. Server requests go out through LTWebLoader with a tag value behind
 * a blocking screen. OnWebLoaderResult sends successful replies, by tag, to the parsers for
 * event-code results and raid-start replies.
 */
package com.melrelio.unleashed.thai.fl.pages.menu;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.dialog.InputDialog;

import com.melrelio.unleashed.thai.element.battle.LTRaidBattle;
import com.melrelio.unleashed.thai.fl.battle.LTRaid;
import com.melrelio.unleashed.thai.fl.common.button.ButtonMenus;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.pages.LTPage;
import com.melrelio.unleashed.thai.fl.pages.LTSysMenuOn;
import com.melrelio.unleashed.thai.fl.pages.base.PopRaidList;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.pop.goption.PopGameOption;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.GMTCommon;
import com.melrelio.unleashed.thai.service.LTUser;
import com.galridex.noco.GMTSession;
import com.galridex.noco.GMTWebViewActivity;

import java.util.Hashtable;

import org.json.JSONObject;
import org.w3c.dom.Node;

/*
 * メインメニュー
 */

public class LTPage_Menu extends LTPage{

	/**
	 * Read from the cd_nox_display value of the "parter_nox" node in OnRecvPageInit and passed to
	 * PopRaidList.New; it keeps the Java default of 0 until init runs.
	 */
	private long _cd_nox_display;
	
	
	/**
	 * Values compared against the "result" of the result_code_input node in OnRecvEventResult; a
	 * result matching none of them shows no message.
	 */
	private final int EVT_RESULT_OK			= 1;
	private final int EVT_RESULT_CODE_ERROR	= 91;
	private final int EVT_RESULT_HAS_USED	= 92;
	private final int EVT_RESULT_HAS_APPLY	= 93;
	private final int EVT_RESULT_ERROR		= 99;
	
	
	public LTPage_Menu()
	{
		
	}	

	/**
	 * Runs the base disposal, then clears the three listener fields; OnRecvChangeTab also reaches
	 * this.
	 */
	public void Dispose()
	{
		super.Dispose();
		
		EFOnClickMenu = null;
		
		EFOnStartRaidFromList = null;
		EFOnDisposeRaidList = null;
	}
	
	@Override
	protected void OnInitPage(int iPageCode) {
		// TAB-------------------------------------------------------
		CreateUI_tab();		
		// The tab gets a back button with id 1.
		_ui_tab.AddBackButton(UIText.Text_Back(), 1);		
	}

	@Override
	protected void OnStartPage() {
		
	}
	
	/**
	 * Button indices stored in SimpleButton.buttonIndex and matched by the switch in OnClickMenu,
	 * so each value must stay unique among these constants.
	 */
	private final int BTN_MY_INFO = 11;
	private final int BTN_COLLECTION = 12;
	private final int BTN_CODE_INPUT = 13;
	
	
	
	
	private final int BTN_DUEL_LOG = 21;
	private final int BTN_DUEL_RANK = 22;
	// RAID
	private final int BTN_RAID = 31;
	// system
	private final int BTN_OPTION = 41;
	private final int BTN_NOTICE = 42;
	// GMT
	private final int BTN_GMT_WEB		= 101;
	private final int BTN_GMT_MAGAZINE	= 102;
	private final int BTN_GMT_PARTY		= 103;
	
	/**
	 * Layout is four rows: each strip is ScreenBlank06 stretched to the full UI width and 130 high
	 * at y 108, 243, 378 and 513 (steps of 135), and each row's buttons sit 20 lower at y 128,
	 * 263, 398 and 533.
	 */
	@Override
	protected void OnRecvPageInit(Node xml)
	{
		SetBGCommon();
		
		// supported by nox
		_cd_nox_display = GXMLConvert.ToInt64(GXMLConvert.SelectSingleNode(xml, "parter_nox"), "cd_nox_display");
		
		
		// Locals reused for every element; each is added to _layer_game before being reassigned.
		TextField tf;
		FLBitmap bm;
		SimpleButton btn;
		GMotion gm;
		
		// Title
		tf = TextField.NewWith(128, 128, null, 0, 48f, 0xFFFFFFFF);
		tf = LTTextStyle.Set_IVORY(tf, 6f);
		tf.SetXY(27f, 27f);
		tf.SetText(UIText.Menus_title());
		_layer_game.addChild(tf);
		
		
		// GMT object
		bm = FLBitmap.NewWithFile("ui/common/ScreenBlank06.png", true);
		bm.SetScaleForW(Stage.uiWidth);
		bm.SetScaleForH(130);
		bm.SetXY(0f,108f);
		_layer_game.addChild(bm);
		
		
		
		btn = CreateGMTButton();
		btn.SetXY(-483f,128f);
		_layer_game.addChild(btn);
		
		// Left-side buttons start at negative x and right-side ones at x above 1100; each GMotion
		// moves its button along x toward 17, 245, 556 or 784 with its own delay, so rows arrive
		// from both sides at staggered times.
		gm = GMotion.New(btn, 10, false);
		gm.SetMotionX(17f, 0.9f);
		gm.SetDelay(40);		
		
		btn.buttonIndex = BTN_GMT_WEB;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenu);
		
        
		// Profile
		btn = ButtonMenus.New(FLBitmap.NewWithFile("ui/menu/ic_myinfo.png", true),
				  UIText.Menus_myinfo(),
				  0);		
		btn.SetXY(-355f,128f);
		_layer_game.addChild(btn);
		
		gm = GMotion.New(btn, 10, false);
		gm.SetMotionX(245f, 0.9f);
		gm.SetDelay(20);
				
		btn.buttonIndex = BTN_MY_INFO;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenu);
			
		
		
		
		
		//---------------------------------------------------------------------
		
		
		
		
		
		bm = FLBitmap.NewWithFile("ui/common/ScreenBlank06.png", true);
		bm.SetScaleForW(Stage.uiWidth);
		bm.SetScaleForH(130);
		bm.SetXY(0f,243f);
		_layer_game.addChild(bm);

		
		btn = CreateGMTButton_Magazine();
		btn.rgb_over_r = 1.5f;
		btn.rgb_over_g = 1.5f;
		btn.rgb_over_b = 1.5f;
		btn.SetXY(-483f,263f);
		_layer_game.addChild(btn);
		
		gm = GMotion.New(btn, 10, false);
		gm.SetMotionX(17f, 0.9f);
		gm.SetDelay(26);		
		
		btn.buttonIndex = BTN_GMT_MAGAZINE;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenu);
		
		
		btn = CreateGMTButton_Party();
		btn.rgb_over_r = 1.5f;
		btn.rgb_over_g = 1.5f;
		btn.rgb_over_b = 1.5f;
		btn.SetXY(-255f,263f);
		_layer_game.addChild(btn);
		
		gm = GMotion.New(btn, 10, false);
		gm.SetMotionX(245f, 0.9f);
		gm.SetDelay(29);

		btn.buttonIndex = BTN_GMT_PARTY;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenu);
      		
		
		
		
		
		
		
		
		btn = ButtonMenus.New(FLBitmap.NewWithFile("ui/menu/ic_duel_record.png", true),
				  UIText.Menus_duel_record(),
				  0);
        btn.SetXY(1156f,263f);
		_layer_game.addChild(btn);
		
		gm = GMotion.New(btn, 10, false);
		gm.SetMotionX(556f, 0.9f);
		gm.SetDelay(29);
		
		btn.buttonIndex = BTN_DUEL_LOG;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenu);
      		
		
		btn = ButtonMenus.New(FLBitmap.NewWithFile("ui/menu/ic_duel_rank.png", true),
				  UIText.Menus_duel_rank(),
				  0);
        btn.SetXY(1284f,263f);
		_layer_game.addChild(btn);
		
		gm = GMotion.New(btn, 10, false);
		gm.SetMotionX(784f, 0.9f);
		gm.SetDelay(26);
		
		btn.buttonIndex = BTN_DUEL_RANK;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenu);
		
		
		
		
		
		bm = FLBitmap.NewWithFile("ui/common/ScreenBlank06.png", true);
		bm.SetScaleForW(Stage.uiWidth);
		bm.SetScaleForH(130);
		bm.SetXY(0f,378f);
		_layer_game.addChild(bm);
		
        
        
        
        // Raid
		btn = ButtonMenus.New(FLBitmap.NewWithFile("ui/menu/ic_raid.png", true),
				  UIText.Menus_raid(),
				  0);
		btn.SetXY(-483f,398f);
		_layer_game.addChild(btn);
		
		gm = GMotion.New(btn, 10, false);
		gm.SetMotionX(17f, 0.9f);
		gm.SetDelay(32);
		
		btn.buttonIndex = BTN_RAID;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenu);
		
		//-------------------------------------------------------------------------
		
		
		
		
		
		bm = FLBitmap.NewWithFile("ui/common/ScreenBlank06.png", true);
		bm.SetScaleForW(Stage.uiWidth);
		bm.SetScaleForH(130);
		bm.SetXY(0f,513f);
		_layer_game.addChild(bm);
		
		
		
		
		
		btn = ButtonMenus.New(FLBitmap.NewWithFile("ui/menu/ic_option.png", true),
				  UIText.Menus_option(),
				  0);
		btn.SetXY(1384f,533f);
		_layer_game.addChild(btn);
		
		gm = GMotion.New(btn, 10, false);
		gm.SetMotionX(784f, 0.9f);
		gm.SetDelay(35);
		
		btn.buttonIndex = BTN_OPTION;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMenu);
		
		
		
		
		
		// Dispatched only after every strip, button and listener is in place.
		dispatchEvent("OnPageReady");
	}

	
	/**
	 * Wraps one bitmap, scaled to 0.8, in a sprite whose width and height are set by hand from the
	 * scaled bitmap size, truncated to int. SetObjectSingle takes the sprite with 0.95, and the
	 * over tint raises each colour channel by 1.5.
	 */
	private SimpleButton CreateGMTButton()
	{		
		SimpleButton btn;
		Sprite sp;
		FLBitmap bm;
		
		btn = SimpleButton.New_3();
		
		

		sp = Sprite.New_2();
		
		bm = FLBitmap.NewWithFile("ui/menu/btn_mogame.png", true);
		bm.SetScales(0.8f);
		sp.addChild(bm);
		sp.width = (int)bm.GetScaledWidth();
		sp.height = (int)bm.GetScaledHeight();
		
		btn.SetObjectSingle(sp,0.95f);
		btn.rgb_over_r = 1.5f;
		btn.rgb_over_g = 1.5f;
		btn.rgb_over_b = 1.5f;
		
		
		return btn;	
	}
	
	
	/**
	 * Builds the same kind of button as CreateGMTButton from a different image, setting the over
	 * tint through SetOverColor.
	 */
	private SimpleButton CreateGMTButton_Magazine()
	{		
		SimpleButton btn;
		Sprite sp;
		FLBitmap bm;
		
		btn = SimpleButton.New_3();

		sp = Sprite.New_2();
		
		bm = FLBitmap.NewWithFile("ui/GMT/menu_magazine.png", true);
		bm.SetScales(0.8f);
		sp.addChild(bm);
		sp.width = (int)bm.GetScaledWidth();
		sp.height = (int)bm.GetScaledHeight();
		
		btn.SetObjectSingle(sp,0.95f);
		btn.SetOverColor(1.5f, 1.5f, 1.5f);
		
		
		return btn;	
	}	
	
	
	/**
	 * Adds a stroked text label over the bitmap. The label sits at x 37 and is centred vertically,
	 * then raised 4: with a sprite height of 100 and a label height of 32, y is (100 - 32) / 2 - 4
	 * = 30.
	 */
	private SimpleButton CreateGMTButton_Party()
	{		
		SimpleButton btn;
		Sprite sp;
		FLBitmap bm;
		TextField tb;
		
		btn = SimpleButton.New_3();
		
		sp = Sprite.New_2();
		
		bm = FLBitmap.NewWithFile("ui/common/btn_quest.png", true);
		bm.SetScales(0.8f);
		sp.addChild(bm);
		sp.width = (int)bm.GetScaledWidth();
		sp.height = (int)bm.GetScaledHeight();
		
		tb = TextField.NewWith(128, 32, null, 1, 30f, LTTextStyle.QUEST_FONT_COLOR());
		tb.EnableStroke(6f, LTTextStyle.QUEST_STROKE_COLOR());
		sp.addChild(tb);
		
		tb.SetText(UIText.GMT_official_Party());
		tb.x = 37f;
		tb.y = ((sp.height - tb.height) / 2) - 4;
		
		btn.SetObjectSingle(sp,0.95f);
		btn.SetOverColor(1.5f, 1.5f, 1.5f);		
		
		return btn;	
	}

	@Override
	protected void OnRecvChangeTab(Node xml) {
		// Switching tab disposes this page.
		this.Dispose();
	}

	/**
	 * Shared by every menu button; only SimpleButton targets are forwarded, with their
	 * buttonIndex, to OnClickMenu.
	 */
	private EventFunction EFOnClickMenu = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(e.currentTarget instanceof SimpleButton){
				OnClickMenu(((SimpleButton)e.currentTarget).buttonIndex);
			}
		}		
	};
	/**
	 * Each case ends in its own break, so one click triggers at most one action; an index with no
	 * case does nothing.
	 */
	protected void OnClickMenu(int buttonIndex)
	{
		switch(buttonIndex)
		{
		case BTN_DUEL_LOG:
			UIPop.NotifyToStage(UIText.Msg_not_avaiable_func());
			break;
		case BTN_DUEL_RANK:
			UIPop.NotifyToStage(UIText.Msg_not_avaiable_func());
			break;
		case BTN_RAID:
			//--------------------------------------------------
			if(LTUser.is_guest)
			{
				UIPop.NotifyToStage(UIText.Msg_cannot_use_func_guest());
			}
			else
			{
				if(LTSysMenuOn.B_RID == false){
					UIPop.NotifyToStage(UIText.Msg_cannot_use_func());
					// Leaves the switch at once, so no raid list is created.
					break;
				}
				// The raid list goes onto the stage, not this page. Its start and dispose events
				// are routed back here, and the dispose handler removes these listeners again.
				PopRaidList raid = PopRaidList.New(_cd_nox_display);
				Stage.stage.addChild(raid);
				_eventManager.AddEventListener(raid, "OnRaidStart", EFOnStartRaidFromList);
				_eventManager.AddEventListener(raid, "OnDispose", EFOnDisposeRaidList);
			}
			break;
		case BTN_MY_INFO:
			DispatchChangePage(3001);
			break;
		case BTN_COLLECTION:
			UIPop.NotifyToStage(UIText.Msg_not_avaiable_func());
			break;
		case BTN_CODE_INPUT:
			// Event-code entry follows the same pattern: guests are refused, and B_DLC must be on.
			// The dialog opens with an empty default text, and its confirm result goes to
			// IDLCodeDialogListener.
			if(LTUser.is_guest){
				UIPop.NotifyToStage(UIText.Msg_cannot_use_func_guest());
			}else{
				if(LTSysMenuOn.B_DLC)
				{
					InputDialog.DisplayDialog(Stage.gameGL(),
						  					 IDLCodeDialogListener,
						  					 null,
						  					 UIText.Menus_code_input_type(),
						  					 "",
						  					 UIText.Text_Confirm(),
						  					 UIText.Text_Cancel());
				}
				else
				{
					UIPop.NotifyToStage(UIText.Msg_cannot_use_event_code());
				}
			}
			break;
		case BTN_OPTION:
			
			// Unlike the raid list, the option popup is a child of this page.
			PopGameOption pop = PopGameOption.New();
			this.addChild(pop);
			
			break;
		case BTN_NOTICE:
			Stage.ViewWeb("http://game.example/notice/gamenotice.htm");
			break;
			
		// GMT
		case BTN_GMT_WEB:
			OpenGMTWeb();
			break;
		case BTN_GMT_MAGAZINE:
			GMTCommon.OpenGMTMagazine();
			break;
		case BTN_GMT_PARTY:
			GMTCommon.OpenGMTParty(0L);
			break;
		} 
	}
	
	
	private void OpenGMTWeb()
	{
		// Opens the web view at "/game/main/" with an empty parameter table. Success, cancel and
		// error each log their outcome and then call OnCloseGMTWeb, so the follow-up request runs
		// however the view closes.
		GMTWebViewActivity.openWebView(Stage.gameGL(), 1, "/game/main/", new Hashtable<String,String>(), new GMTWebViewActivity.GMTWebEventListener() {

			@Override
			public void onSuccess(String type, int gmtStatus, JSONObject data) {
				Log("GMT", "GMT Web onSuccess");
				OnCloseGMTWeb();
			}
			@Override
			public void onCancel() {
				Log("GMT", "GMT Web onCancel");
				OnCloseGMTWeb();
			}
			@Override
			public void onError(String type, int gmtStatus, JSONObject data) {
				Log("GMT", "GMT Web onError");
				OnCloseGMTWeb();
			}
		});
	}
	
	private void OnCloseGMTWeb()
	{
		// Read after the web view closes; a null token is sent as an empty string.
		String accessToken = GMTSession.getAccessToken();
		// the token itself is not written to the log
		Log("GMT", "accessToken : " + (accessToken != null ? "***" : "null"));
		
		
		
		Hashtable<String,String> hs = new Hashtable<String,String>();
        hs.put("accessToken", accessToken != null ? accessToken : "");
        
        // Tagged 800002. The blocking screen gets the loader's index before the loader is queued.
        LTWebLoader wl = new LTWebLoader();
        wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/menu/Func_GMTWeb.ashx", hs);
        wl.isCompressed = true;
        wl.tagValue = 800002;
        Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
        Stage.AddWebLoader(wl);
        
	}
	
	
	/**
	 * The code string is captured in the Runnable, which is why it is final; cancelling sends
	 * nothing.
	 */
	private InputDialog.InputDialogListener IDLCodeDialogListener = new InputDialog.InputDialogListener() {		
		@Override
		public void OnOk(final String s) {
			// run the request on the GL thread
			Stage.AddQueueGL(new Runnable() {		
				@Override
				public void run() {
					ReqCodeInput(s);
				}
			});
			
		}		
		@Override
		public void OnCancel() {
		}
	};
	
	private void ReqCodeInput(String sCode)
	{
		// Null or empty input returns silently without a message; a code of only spaces still goes
		// to the server.
		if((sCode == null) || (sCode.length() <= 0)){
			return;
		}
		Hashtable<String,String> hs = new Hashtable<String,String>();
        
        // The code is sent as "eventCode" together with "android" set to "1". The loader is tagged
        // 800001, which OnWebLoaderResult matches to route the reply to OnRecvEventResult.
        hs.put("eventCode", "" + sCode);
        hs.put("android", "1");
        
        
        LTWebLoader wl = new LTWebLoader();
        wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/menu/Func_EventCodeInput.ashx", hs);
        wl.isCompressed = true;
        wl.tagValue = 800001;
        Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
        Stage.AddWebLoader(wl);
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		// Base handling runs first. A failed request shows only the no-retry error, whatever its
		// tag, except the script view (300002), which LTPage reports.
		super.OnWebLoaderResult(wlr);
		
		if(wlr.isSuccess == false && wlr.tagValue != 300002){
			UIPop.NotifyToStage(UIText.Trans_error_no_retry());
		}else{
			// Successful replies are routed by tag: 610001 to the raid-start parser and 800001 to
			// the event-code parser. Each XML body is built with CreateXML and skipped when that
			// returns null. Any other successful tag gets nothing further here.
			if((wlr.tagValue == 610001)&&(wlr.isSuccess)){
				if(wlr.CreateXML() != null){
					OnRecvRaidBattleStart(wlr.xml);
				}
			}			
			else if((wlr.tagValue == 800001)&&(wlr.isSuccess)){
				if(wlr.CreateXML() != null){
					OnRecvEventResult(wlr.xml);
				}
			}
		}
		
		
	}
	
	/**
	 * Fired by PopRaidList; reads the chosen date and raid id from the popup and requests the raid
	 * start with false as the first argument. The reply returns through OnWebLoaderResult.
	 */
	private EventFunction EFOnStartRaidFromList = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(e.currentTarget instanceof PopRaidList)
			{
				PopRaidList pop = (PopRaidList) e.currentTarget;
				int iDate = pop.raidDate_for_start();
				long raidID = pop.raidID_for_start();
				LTRaid.ReqRaidBattleStart(false, iDate, raidID);
			}
		}	
	};
	
	private EventFunction EFOnDisposeRaidList = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Drops every listener this page's event manager holds for the closing popup, then
			// frees textures that are no longer referenced.
			_eventManager.RemoveEventListener(e.currentTarget);
			Stage.stage.RemoveNoneReferenceTextures();
		}	
	};
	
	private void OnRecvEventResult(org.w3c.dom.Node txRoot)
	{
		// If there is no result_code_input node, nothing is shown.
		Node result_code_input = GXMLConvert.SelectSingleNode(txRoot, "result_code_input");
		
		if(result_code_input != null){
		
			// For example, a result of 92 matches EVT_RESULT_HAS_USED and shows the already-used
			// message.
			int rlt = GXMLConvert.ToInt32(result_code_input, "result");
			switch(rlt)
			{
				case EVT_RESULT_OK:
					UIPop.NotifyToStage(UIText.EventCode_result_ok());
					break;
				case EVT_RESULT_CODE_ERROR:
					UIPop.NotifyToStage(UIText.EventCode_code_error());
					break;
				case EVT_RESULT_HAS_USED:
					UIPop.NotifyToStage(UIText.EventCode_has_used());
					break;
				case EVT_RESULT_HAS_APPLY:
					UIPop.NotifyToStage(UIText.EventCode_has_apply());
					break;
				
					
				case EVT_RESULT_ERROR:
					UIPop.NotifyToStage(UIText.EventCode_error());
					break;
			}
			
		}
	}
	
	private void OnRecvRaidBattleStart(org.w3c.dom.Node txRoot)
	{
		if(txRoot != null)
		{
			
			// If the enter_raid node is missing, nothing is shown or dispatched.
			Node tx_enter_raid = GXMLConvert.SelectSingleNode(txRoot, "enter_raid");
			
			if(tx_enter_raid != null){
				int result = GXMLConvert.ToInt32(tx_enter_raid, "result");
				
				// Any other value goes to LTRaid together with the node for error handling.
				if(result == LTRaidBattle.CD_RAID_START_OK){
					// Raid entry is not started here; the page only signals "OnRequestRaidStart"
					// for its listener to act on.
					dispatchEvent("OnRequestRaidStart");
				}else{
					LTRaid.NotifyRaidStartError(result, tx_enter_raid);					
				}
			}
			
			
			
		}
	}
}
