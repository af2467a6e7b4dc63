/*
 * Base screen for the game's menu pages. It stacks three layers (background, game, UI), asks the
 * server for a page's data by page code, and on reply swaps in the matching sub page and hands it
 * the XML. Replies are routed in OnWebLoaderResult by tag value to the init, tab-change,
 * AP-restore or script-view path. User data, the nox list and party ids are refreshed from common
 * XML sections on each reply and pushed to the bottom bar and the sub page. Every frame it checks
 * an AP timer, and after each page change it plays any reserved system script.
 */
package com.melrelio.unleashed.thai.fl.pages;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.EventManager;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.motion.GMotion;
import Gix.util.GTimeCounter;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTParty;
import com.melrelio.unleashed.thai.element.data.LTSysScriptData;
import com.melrelio.unleashed.thai.element.data.LTTown;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.reward.LTRewardResult;
import com.melrelio.unleashed.thai.fl.frames.LTUIBottom;
import com.melrelio.unleashed.thai.fl.frames.LTUIRight;
import com.melrelio.unleashed.thai.fl.frames.LTUITab;
import com.melrelio.unleashed.thai.fl.pages.friend.PSubFriendInviteRecv;
import com.melrelio.unleashed.thai.fl.pages.friend.PSubFriendInviteSend;
import com.melrelio.unleashed.thai.fl.pages.friend.PSubFriendList;
import com.melrelio.unleashed.thai.fl.pages.friend.PSubFriendSearch;
import com.melrelio.unleashed.thai.fl.pages.lab.PSubLabCollector;
import com.melrelio.unleashed.thai.fl.pages.lab.PSubLabCombine;
import com.melrelio.unleashed.thai.fl.pages.lab.PSubLabLeviathan;
import com.melrelio.unleashed.thai.fl.pages.party.PSubPartyConverse;
import com.melrelio.unleashed.thai.fl.pages.party.PSubPartyEditorDuel;
import com.melrelio.unleashed.thai.fl.pages.party.PSubPartyEditorQuest;
import com.melrelio.unleashed.thai.fl.pages.storage.PSubStorageBuy;
import com.melrelio.unleashed.thai.fl.pages.storage.PSubStorageExchange;
import com.melrelio.unleashed.thai.fl.pages.storage.PSubStorageInventory;
import com.melrelio.unleashed.thai.fl.pages.storage.PSubStorageNox;
import com.melrelio.unleashed.thai.fl.pop.PopAPCharge;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.talk.LTTalkPlayer;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Subclasses supply OnInitPage, OnStartPage and OnRecvPageInit, and may call CreateUI_bottom,
 * CreateUI_right and CreateUI_tab to add the shared bars to the UI layer.
 */
public abstract class LTPage extends Sprite
{
	private final String LOG_TAG = "LTPage";
	public static final String EVENT_PAGE_READY = "OnPageReady";
	/**
	 * Dispatched with an integer payload that holds the requested page code; this class only emits
	 * it and never switches pages itself.
	 */
	public static final String EVENT_REQUEST_CHANGE_PAGE = "OnRequestChangePage";
	public static final String EVENT_REQUEST_PLAY_QUEST = "OnRequestPlayQuest";
	public static final String EVENT_REQUEST_PLAY_QUEST_SCRIPT_ONLY = "OnRequestPlayQuestScriptOnly";
	public static final String EVENT_REQUEST_RAID_START = "OnRequestRaidStart";
	
	/**
	 * Each code selects a loader in GetWebLoaderForPage, a sub page in GetSubPage, a flag in
	 * GetMenuUseable and the toggled tab in ChangeSubPage.
	 */
	public static final int PAGE_BASE 			= 1;
	public static final int PAGE_PARTY_CONVERSE = 2001;
	public static final int PAGE_PARTY_PARTY_QUEST = 2002;
	public static final int PAGE_PARTY_PARTY_DUEL = 2003;
	public static final int PAGE_LAB_LEVIATHAN = 3001;
	public static final int PAGE_LAB_COMBINE	= 3002;
	public static final int PAGE_LAB_COLLECTOR	= 3003;
	public static final int PAGE_LAB_NOXSELL	= 3004;
	public static final int PAGE_STORAGE_NOX	= 4001;
	public static final int PAGE_STORAGE_INVENTORY= 4002;
	public static final int PAGE_STORAGE_EXCHANGE	= 4003;
	public static final int PAGE_STORAGE_BUY		= 4004;
	public static final int PAGE_FRIEND_LIST 		= 5001;
	public static final int PAGE_FRIEND_SEARCH 		= 5002;
	public static final int PAGE_FRIEND_INVITE_RECV = 5003;
	public static final int PAGE_FRIEND_INVITE_SEND = 5004;
	public static final int PAGE_MENU		= 6000;
	public static final int PAGE_WORLD		= 7001;
	
	/**
	 * Init creates these three layers and adds them in this order.
	 */
	protected Sprite _layer_bg;
	protected Sprite _layer_game;
	protected Sprite _layer_ui;
	
	/**
	 * Remembered so SetBG can skip reloading the background already shown from the same source.
	 */
	private String _bg_fileName;
	private boolean _bg_isAsset;
	protected FLBitmap _bm_bg;
	
	protected LTUIBottom _ui_bottom;
	protected LTUIRight _ui_right;
	protected LTUITab _ui_tab;
	/**
	 * Replaced on every successful init or tab-change reply by ChangeSubPage; null for pages that
	 * have no sub page.
	 */
	protected LTPageSub _subPage;
	
	/**
	 * Created in the constructor and filled from each userData node; AP values here drive the AP
	 * timer and the charge popup.
	 */
	public LTUser userdata;
	public ArrayList<LTNox> userdata_list_nox;
	/**
	 * Rebuilt from the partyList node whenever a reply carries one.
	 */
	public long[] nox_ids_in_party;

	
	/**
	 * Page whose data is on screen; it changes only after a tab-change reply succeeds.
	 */
	protected int _current_page_code;
	/**
	 * Tab target held while its request is in flight; copied into _current_page_code only on a
	 * successful reply.
	 */
	protected int _prepared_page_code;
	/**
	 * Tags of the outstanding init and tab-change requests; each is reset to 0 after a successful
	 * reply, so a later reply with the same tag no longer matches that branch.
	 */
	protected int _tag_value_for_init;
	protected int _tag_value_for_change_tab;
	/**
	 * While true, CheckRestoreAP sends no AP restore requests.
	 */
	public boolean isPrepareDispose = false;
	/**
	 * When false, bottom menu, top tab and back clicks are all ignored.
	 */
	protected boolean isPageLeaveable = true;
	
	protected ScreenBlocker _talk_blocker;
	protected LTTalkPlayer _talk_player;
	/**
	 * Counts down to the next AP restore; created on the first userData node and reset from each
	 * later one.
	 */
	protected GTimeCounter _timer_ap;

	
	/**
	 * Set on each page change from whether the reply has a quest_app_simple node.
	 */
	private boolean _isExistQuestApp;
	protected long _flag_main_quest;
	
	/**
	 * userdata exists before any reply, so CheckRestoreAP and DisplayPopChargeAP can read it at
	 * once.
	 */
	protected LTPage()
	{
		userdata = new LTUser();
	}
	
	/**
	 * Builds a compressed loader for the page code with a fixed tag; callers store that tag and
	 * OnWebLoaderResult compares it to route the reply.
	 */
	protected static LTWebLoader GetWebLoaderForPage(int iPageCode)
	{
		LTWebLoader wl = new LTWebLoader();
		switch(iPageCode)
		{
		case PAGE_BASE :
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/LTPage_Base.ashx");
			wl.tagValue = 200000;
			wl.isCompressed = true;
			break;
		case PAGE_PARTY_CONVERSE : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/party/LTPage_Party_Converse.ashx");
			wl.tagValue = 201100;
			wl.isCompressed = true;
			break;
		case PAGE_PARTY_PARTY_QUEST : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/party/LTPage_Party_Quest.ashx");
			wl.tagValue = 201200;
			wl.isCompressed = true;
			break;
		case PAGE_PARTY_PARTY_DUEL : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/party/LTPage_Party_Duel.ashx");
			wl.tagValue = 201300;
			wl.isCompressed = true;
			break;
		case PAGE_LAB_LEVIATHAN : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/LTPage_Lab_Leviathan.ashx");
			wl.tagValue = 202100;
			wl.isCompressed = true;
			break;
		case PAGE_LAB_COMBINE : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/LTPage_Lab_Combine.ashx");
			wl.tagValue = 202200;
			wl.isCompressed = true;
			break;
		case PAGE_LAB_COLLECTOR : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/LTPage_Lab_Collector.ashx");
			wl.tagValue = 202300;
			wl.isCompressed = true;
			break;
			
		case PAGE_STORAGE_NOX : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/storage/LTPage_Storage_Nox.ashx");
			wl.tagValue = 203100;
			wl.isCompressed = true;
			break;
		case PAGE_STORAGE_INVENTORY : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/storage/LTPage_Storage_Inventory.ashx");
			wl.tagValue = 203200;
			wl.isCompressed = true;
			break;
		case PAGE_STORAGE_EXCHANGE : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/storage/LTPage_Storage_Exchange.ashx");
			wl.tagValue = 203300;
			wl.isCompressed = true;
			break;
			
		case PAGE_STORAGE_BUY : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/storage/LTPage_Storage_Buy.ashx");
			wl.tagValue = 203400;
			wl.isCompressed = true;
			break;

		case PAGE_FRIEND_LIST : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/friend/LTPage_Friend_List.ashx");
			wl.tagValue = 204100;
			wl.isCompressed = true;
			break;
		case PAGE_FRIEND_SEARCH : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/friend/LTPage_Friend_Search.ashx");
			wl.tagValue = 204200;
			wl.isCompressed = true;
			break;
		case PAGE_FRIEND_INVITE_RECV : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/friend/LTPage_Friend_Invite_Recv.ashx");
			wl.tagValue = 204300;
			wl.isCompressed = true;
			break;
		case PAGE_FRIEND_INVITE_SEND : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/friend/LTPage_Friend_Invite_Send.ashx");
			wl.tagValue = 204400;
			wl.isCompressed = true;
			break;
		case PAGE_MENU : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/menu/LTPage_Menu.ashx");
			wl.tagValue = 205100;
			wl.isCompressed = true;
			break;
		case PAGE_WORLD : 
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/world/LTPage_world.ashx");
			wl.tagValue = 206100;
			wl.isCompressed = true;
			break;
			
		}
		return wl;
	}
	
	/**
	 * Returns a new sub page that has already had init called, or null for base, menu, world and
	 * any code with no case.
	 */
	private LTPageSub GetSubPage(int iPageCode)
	{
		LTPageSub rlt = null;
		switch(iPageCode)
		{
		case PAGE_BASE :
			rlt = null;
			break;
		case PAGE_PARTY_CONVERSE : 
			rlt = new PSubPartyConverse();
			break;
		case PAGE_PARTY_PARTY_QUEST : 
			rlt = new PSubPartyEditorQuest();
			break;
		case PAGE_PARTY_PARTY_DUEL : 
			rlt = new PSubPartyEditorDuel();
			break;
		case PAGE_LAB_LEVIATHAN : 
			rlt = new PSubLabLeviathan();
			break;
		case PAGE_LAB_COMBINE : 
			rlt = new PSubLabCombine();
			break;
		case PAGE_LAB_COLLECTOR : 
			rlt = new PSubLabCollector();
			break;
		case PAGE_STORAGE_NOX : 
			rlt = new PSubStorageNox();
			break;
		case PAGE_STORAGE_INVENTORY : 
			rlt = new PSubStorageInventory();
			break;
		case PAGE_STORAGE_EXCHANGE : 
			rlt = new PSubStorageExchange();
			break;
		case PAGE_STORAGE_BUY : 
			rlt = new PSubStorageBuy();
			break;
		case PAGE_FRIEND_LIST : 
			rlt = new PSubFriendList();
			break;
		case PAGE_FRIEND_SEARCH : 
			rlt = new PSubFriendSearch();
			break;
		case PAGE_FRIEND_INVITE_RECV : 
			rlt = new PSubFriendInviteRecv();
			break;
		case PAGE_FRIEND_INVITE_SEND : 
			rlt = new PSubFriendInviteSend();
			break;
		case PAGE_MENU : 
			rlt = null;
			break;
		case PAGE_WORLD : 
			rlt = null;
			break;
		}
		if(rlt != null)
		{
			rlt.init();
		}
		return rlt;
	}
	
	public LTUIRight ui_right()
	{
		return _ui_right;
	}
	
	public boolean isExistQuestApp()
	{
		return _isExistQuestApp;
	}
	


	/**
	 * Runs super.Dispose first, then disposes the owned sub page, talk blocker and talk player,
	 * and drops every other reference and listener field.
	 */
	@Override
	public void Dispose()
	{
		super.Dispose();
		
		_layer_bg = null;
		_layer_game = null;
		_layer_ui = null;
		_timer_ap = null;
		
		_ui_bottom = null;
		_ui_right = null;
		_ui_tab = null;
		if(_subPage != null) _subPage.Dispose();
		_subPage = null;
		if(_talk_blocker != null)
		{
			_talk_blocker.Dispose();
		}
		_talk_blocker = null;
		
		if(_talk_player!=null)
		{
			_talk_player.Dispose();
		}
		_talk_player = null;
		
		userdata = null;
		userdata_list_nox=  null;
		nox_ids_in_party = null;
		
		EFOnClickBottomChargeAP = null;
		EFOnClickBottomMenu = null;
		EFOnClickRightMenu = null;
		EFOnClickTopBack = null;
		EFOnClickTopTab = null;
		EFOnDisposeTrans_error_retry = null;
		EFOnTalkPlayerEnd = null;	}
	

	/**
	 * The layers must exist before OnInitPage, because the CreateUI_* helpers a subclass calls
	 * there add to _layer_ui; the init request goes out last.
	 */
	public void Init(int iPageCode)
	{
		super.init();
		EnableEventManager();
		
		_layer_bg = Sprite.New_2();
		addChild(_layer_bg);
		
		_layer_game = Sprite.New_2();
		addChild(_layer_game);
		
		_layer_ui = Sprite.New_2();
		addChild(_layer_ui);
		
		_current_page_code = iPageCode;
        OnInitPage(iPageCode);
        ReqPageForInit(iPageCode);
	}
	
	/**
	 * Lets the bottom bar animate only from this point, then runs the subclass start hook.
	 */
	public void StartPage()
	{
		if(_ui_bottom != null) _ui_bottom.isAllowAnimate = true;
		OnStartPage();
	}
	
	protected abstract void OnInitPage(int iPageCode);
	protected abstract void OnStartPage();
	
	/**
	 * AP restoration is polled once per frame.
	 */
	@Override
	public void OnEnterFrame()
	{
		super.OnEnterFrame();
		
		CheckRestoreAP();
	}
	
	
	
	
	
	//----------PageCodes Use---------------------------------------
	public boolean GetMenuUseable(int iPageCode)	
	{
		boolean bCanUse = true;
		switch(iPageCode)
		{
		case LTPage.PAGE_PARTY_CONVERSE :
			bCanUse = LTSysMenuOn.P;
			break;
		case LTPage.PAGE_PARTY_PARTY_QUEST :
			bCanUse = LTSysMenuOn.P_QST;
			break;
		case LTPage.PAGE_LAB_LEVIATHAN :
			bCanUse = LTSysMenuOn.L;
			break;
		case LTPage.PAGE_LAB_COMBINE :
			bCanUse = LTSysMenuOn.L_NOX;
			break;
		case LTPage.PAGE_LAB_COLLECTOR :
			bCanUse = LTSysMenuOn.L_COL;
			break;
		case LTPage.PAGE_LAB_NOXSELL :
			bCanUse = LTSysMenuOn.L_SEL;
			break;
		case LTPage.PAGE_STORAGE_NOX :
			bCanUse = LTSysMenuOn.S;
			break;
		case LTPage.PAGE_FRIEND_LIST :
			bCanUse = LTSysMenuOn.F;
			break;
		case LTPage.PAGE_WORLD :
			bCanUse = LTSysMenuOn.B_WLD;
			break;
		}
		
		return bCanUse;
	}
	/**
	 * Only the friend list is blocked, and only while the user is a guest.
	 */
	protected boolean GetMenuDisableGuest(int iPageCode)
	{
		boolean bDisable = false;
		switch(iPageCode)
		{
		case LTPage.PAGE_FRIEND_LIST :
			bDisable = LTUser.is_guest;
			break;
		}
		return bDisable;
	}
	
	
	
	
	
	//----------UI Use---------------------------------------
	protected void DispatchChangePage(int iPageCode)
	{
		boolean bDisableByGuest = GetMenuDisableGuest(iPageCode);
		if(bDisableByGuest)
		{
			UIPop.NotifyToStage(UIText.Msg_cannot_use_func_guest());
		}
		else
		{
			boolean bCanUse = GetMenuUseable(iPageCode);
			if(!bCanUse)
			{
				UIPop.NotifyToStage(UIText.Msg_cannot_use_func());
			}
			else
			{
				dispatchEventWithInteger(EVENT_REQUEST_CHANGE_PAGE,iPageCode );
			}
		}
	}
	//----------UI BOTTOM Use---------------------------------------
	protected void CreateUI_bottom()
	{
		_ui_bottom = LTUIBottom.New();
		_layer_ui.addChild(_ui_bottom);
		_eventManager.AddEventListener(_ui_bottom, "OnClickBottomMenu", EFOnClickBottomMenu);
		_eventManager.AddEventListener(_ui_bottom, "OnClickChargeAP", EFOnClickBottomChargeAP);
	}
	
	/**
	 * The event's integer content is taken as the target page code.
	 */
	private EventFunction EFOnClickBottomMenu = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickBottomMenu(((EventWithInteger)e).content);
		}
	};
	protected void OnClickBottomMenu(int iPageCode)
	{
		if(isPageLeaveable)
		{
			DispatchChangePage(iPageCode);
		}
	}
	
	
	private EventFunction EFOnClickBottomChargeAP = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			DisplayPopChargeAP();
		}
	};
	/**
	 * The popup receives the current and maximum AP from userdata.
	 */
	protected void DisplayPopChargeAP()
	{
		Stage.stage.addChild(PopAPCharge.New(userdata.point_ap, userdata.max_ap));
	}
	
	
	
	//----------UI RIGTH Use---------------------------------------
	protected void CreateUI_right()
	{
		_ui_right = LTUIRight.New();
		_layer_ui.addChild(_ui_right);
		_eventManager.AddEventListener(_ui_right, "OnClickRightMenu", EFOnClickRightMenu);
	}
	
	private EventFunction EFOnClickRightMenu = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickRightMenu(((EventWithInteger)e).content);
		}
	};
	/**
	 * Empty by default; subclasses override it to react to right-bar buttons.
	 */
	protected void OnClickRightMenu(int iPageCode)	{}
		
		
	
	//----------UI TOP Use---------------------------------------
	protected void CreateUI_tab()
	{
		_ui_tab = LTUITab.New();
		_layer_ui.addChild(_ui_tab);
		_eventManager.AddEventListener(_ui_tab, "OnClickTopTab", EFOnClickTopTab);
		_eventManager.AddEventListener(_ui_tab, "OnClickTopBack", EFOnClickTopBack);
	}
	
	private EventFunction EFOnClickTopTab = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickTopTab(((EventWithInteger)e).content);
		}
	};
	/**
	 * Unlike the bottom menu, a tab reloads data into this page through ReqPageForChangeTab and
	 * makes no guest check. A click on the current tab does nothing, the duel tab only shows a
	 * notice, and the nox sell tab goes to OnClickNoxSell.
	 */
	protected void OnClickTopTab(int iPageCode)
	{
		if(isPageLeaveable)
		{
			if(_current_page_code != iPageCode)
			{
				boolean bCanUse = GetMenuUseable(iPageCode);
				if(!bCanUse)
				{
					UIPop.NotifyToStage(UIText.Msg_cannot_use_func());
				}
				else
				{
					if(iPageCode == LTPage.PAGE_PARTY_PARTY_DUEL)
					{
						UIPop.NotifyToStage(UIText.Msg_not_avaiable_func());
					}
					else if(iPageCode == LTPage.PAGE_LAB_NOXSELL)
					{
						OnClickNoxSell();
					}
					else
					{
						ReqPageForChangeTab(iPageCode);
					}
				}
			}
		}
	}
	/**
	 * Empty hook for the nox sell tab, which has no loader case.
	 */
	protected void OnClickNoxSell()
	{
		
	}
	
	private EventFunction EFOnClickTopBack = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickTopBack(((EventWithInteger)e).content);
		}
	};
	/**
	 * Back uses the same guest and menu checks as the bottom menu.
	 */
	protected void OnClickTopBack(int iPageCode)
	{
		if(isPageLeaveable)
		{
			DispatchChangePage(iPageCode);
		}
	}
	
	
	
	
	//-----TRANS Use----------------------------------------
	protected void ReqPageForInit(int iPageCode)
	{
		LTWebLoader wl = GetWebLoaderForPage(iPageCode);
		_tag_value_for_init = wl.tagValue;
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * The current page code stays as it is until the reply succeeds, so a failed request leaves
	 * the old page in place. The blocker is bound to the loader's index, so it must be added with
	 * the same loader that is queued.
	 */
	protected void ReqPageForChangeTab(int iPageCode)
	{
		_prepared_page_code = iPageCode;
		LTWebLoader wl = GetWebLoaderForPage(iPageCode);
		_tag_value_for_change_tab = wl.tagValue;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Ui_change_tab_loading(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * The listener is removed before the retry, so each popup triggers one new init request when
	 * it closes.
	 */
	protected void DisplayPopTrans_error_for_retry()
	{
		UIPop pop = UIPop.NotifyToStage(UIText.Trans_error_for_retry());
		_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTrans_error_retry);
	}
	/**
	 * Used for tab-change failures; the old page stays and nothing is retried.
	 */
	protected void DisplayPopTrans_error()
	{
		UIPop.NotifyToStage(UIText.Trans_error_no_retry());
	}
	
	private EventFunction EFOnDisposeTrans_error_retry = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			ReqPageForInit(_current_page_code);
		}
	};
	
	/**
	 * Replies that arrive after Dispose are ignored. A failed init reply offers a retry, while a
	 * failed tab change only shows an error. For example, a tab click on PAGE_LAB_COMBINE stores
	 * 202200; a successful reply with that tag sets _current_page_code to 3002 and rebuilds the
	 * sub page.
	 */
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		if(!_isDisposed)
		{
			if(wlr.tagValue == _tag_value_for_init)
			{
				if(wlr.isSuccess)
				{
					wlr.CreateXML();
					if(wlr.xml == null)
					{
						DisplayPopTrans_error_for_retry();
					}
					else
					{
						_tag_value_for_init = 0;
						ChangeSubPage(_current_page_code, wlr.xml);
					}
				}
				else
				{
					DisplayPopTrans_error_for_retry();
				}
			}
			else if(wlr.tagValue == _tag_value_for_change_tab)
			{
				if(wlr.isSuccess)
				{
					wlr.CreateXML();
					if(wlr.xml == null)
					{
						DisplayPopTrans_error();
					}
					else
					{
						_tag_value_for_change_tab = 0;
						_current_page_code = _prepared_page_code;
						ChangeSubPage(_current_page_code, wlr.xml);
					}
				}
				else
				{
					DisplayPopTrans_error();
				}
			}
			else if(wlr.tagValue == 300001)
			{
				// Cleared whether the request succeeded or not, so CheckRestoreAP can ask again
				// later.
				_is_requesting_ap_restore = false;
				if(wlr.isSuccess)
				{
					wlr.CreateXML();
					if(wlr.xml != null)
					{
						OnRecvRestoreAP(wlr.xml);
					}
				}
				else
				{
					if(_timer_ap!= null)
					{
						// Without this, a failed request would leave the timer at or below zero
						// and a new request would go out on the very next frame; 1000 ms spaces
						// the retries about a second apart.
						userdata.remainMSec_ap_restore = 1000;
						_timer_ap.SetRemainMSec(userdata.remainMSec_ap_restore);
					}
				}
			}
			else if(wlr.tagValue == 300002)
			{
				if(wlr.isSuccess)
				{
					wlr.CreateXML();
					if(wlr.xml != null)
					{
						OnRecvScriptView(wlr.xml);
					}
					else
					{
						// Even when the script view fails, the queue moves on to the next reserved
						// script.
						DisplayPopTrans_error();
						DisplayNextReservedScript(true);
					}
				}
				else
				{
					DisplayPopTrans_error();
					DisplayNextReservedScript(true);
				}
			}
			else if(wlr.isSuccess)
			{
				wlr.CreateXML();
				ProcCommonXML(wlr.xml);
			}
			super.OnWebLoaderResult(wlr);
		}
	}
	
	
	
	/**
	 * Prepares the current sub page for disposal, creates the sub page for the given code
	 * and hands it the received page XML.
	 */
	private void ChangeSubPage(int iPageCode, Node tx_root)
	{
		if(_subPage != null)
		{
			_subPage.touchEnabled = false;
			_subPage.PrepareDispose();
		}
		if(_ui_right != null)
		{
			_ui_right.ResetStartY();
			_ui_right.ClearButtons();
		}
		_subPage = GetSubPage(iPageCode);
		if(_subPage != null)
		{
			_subPage.SetPage(this);
			_layer_game.addChild(_subPage);
		}
	
		ProcCommonXML(tx_root);
		OnRecvPageInit(tx_root);
		{
			Node quest_app_simple = GXMLConvert.SelectSingleNode(tx_root, "quest_app_simple");
			_isExistQuestApp = quest_app_simple != null;
		}
		
		if(_subPage != null)
		{
			_subPage.OnRecvPageInit(tx_root);
		}
		
		if(_ui_tab != null) _ui_tab.SetToggle(iPageCode);
		
		DisplayNextReservedScript(false);
	}
	
	/**
	 * Every section is optional; each handler returns early when its node is absent, so a reply
	 * with none of them changes nothing.
	 */
	protected void ProcCommonXML(Node xml)
	{
		if(xml == null) return;
		{
			Node tx = GXMLConvert.SelectSingleNode(xml, "userData");
			OnRecvServerXML_userData(tx);
			
			tx = GXMLConvert.SelectSingleNode(xml, "partyList");
			OnRecvServerXML_partyList(tx);
			
			tx = GXMLConvert.SelectSingleNode(xml, "noxList");
			OnRecvServerXML_noxList(tx);
			
			tx = GXMLConvert.SelectSingleNode(xml, "friend_info");
			OnRecvServerXML_friend_info(tx);
			
			tx = GXMLConvert.SelectSingleNode(xml, "nox_storage_count");
			OnRecvServerXML_nox_storage_count(tx);
			
			tx = GXMLConvert.SelectSingleNode(xml, "user_sys");
			OnRecvServerXML_user_sys(tx);
		}
	}
	
	/**
	 * Replaces the whole list rather than merging it, then tells the sub page to refresh.
	 */
	protected void OnRecvServerXML_noxList(Node noxList)
	{
		if(noxList!= null)
		{
			userdata_list_nox = LTNox.CreateListFromServerXML(noxList);
			if(_subPage!=null) _subPage.OnRefreshNoxList();
		}
	}
	
	/**
	 * Only a present node replaces the party id list.
	 */
	protected void OnRecvServerXML_partyList(Node partyList)
	{
		if(partyList == null) return;
		{
			nox_ids_in_party = LTParty.GetNoxIDsInParty(partyList);
		}
	}
	
	/**
	 * The timer is reset to the server's remaining milliseconds on every update, so the server's
	 * value always wins over the local countdown.
	 */
	protected void OnRecvServerXML_userData(Node userData)
	{
		if(userData == null) return;
		userdata.SetFromXML(userData);
		if(_timer_ap==null) _timer_ap = GTimeCounter.New();
		_timer_ap.SetRemainMSec(userdata.remainMSec_ap_restore);
		if(_ui_bottom != null)
		{
			_ui_bottom.point_ap = userdata.point_ap;
			_ui_bottom.point_ap_max = userdata.max_ap;
			
			_ui_bottom.point_nox = userdata.count_nox;
			_ui_bottom.point_nox_max = userdata.max_nox;
		}
		if(_subPage!=null) _subPage.OnRefreshUserData();
	}
	
	/**
	 * Reads count_friend and count_friend_max; with no bottom bar the node is ignored.
	 */
	protected void OnRecvServerXML_friend_info(Node tx_friend_info)
	{
		if(tx_friend_info==null) return;
		if(_ui_bottom != null)
		{
			_ui_bottom.SetFriendCount(
					GXMLConvert.ToInt32(tx_friend_info, "count_friend"),
					GXMLConvert.ToInt32(tx_friend_info, "count_friend_max"));
		}
	}
	
	/**
	 * Reads nox_in_storage and nox_storage_max; with no bottom bar the node is ignored.
	 */
	protected void OnRecvServerXML_nox_storage_count(Node tx_nox_storage_count)
	{
		if(tx_nox_storage_count==null) return;
		if(_ui_bottom != null)
		{
			_ui_bottom.SetStorageCount(
					GXMLConvert.ToInt32(tx_nox_storage_count, "nox_in_storage"),
					GXMLConvert.ToInt32(tx_nox_storage_count, "nox_storage_max"));
		}
	}
	
	/**
	 * Writes the quest flag to the static LTSysMenuOn.MAIN_FLAG, not to a field of this page.
	 */
	protected void OnRecvServerXML_user_sys(Node tx_user_sys)
	{
		if(tx_user_sys==null) return;
		{
			LTSysMenuOn.MAIN_FLAG = GXMLConvert.ToInt64(tx_user_sys, "flag_main_quest");
		}
	}
	
	protected abstract void OnRecvPageInit(Node xml);
	protected abstract void OnRecvChangeTab(Node xml);
	
	protected boolean _is_requesting_ap_restore = false;
	/**
	 * A request needs AP below its maximum and the timer at zero or below. For example, with
	 * point_ap 5, max_ap 10 and 0 ms left it requests; with point_ap 10 it never does.
	 */
	protected void CheckRestoreAP()
	{
		if(isPrepareDispose) return;
		if(_timer_ap == null) return;
		if(userdata.point_ap >= userdata.max_ap) return;
		
		if(_timer_ap.GetRemainMSec() <= 0) ReqResotreAP();
	}
	/**
	 * The flag stops duplicate requests on later frames while one is in flight; OnWebLoaderResult
	 * clears it when tag 300001 returns.
	 */
	protected void ReqResotreAP()
	{
		if(_is_requesting_ap_restore) return;
		_is_requesting_ap_restore = true;
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"/trans/LTRestoreAP.ashx");
		wl.isCompressed = true;
		wl.tagValue = 300001;
		Stage.AddWebLoader(wl);
	}
	/**
	 * Only the userData section of the reply is used.
	 */
	protected void OnRecvRestoreAP(Node xml)
	{
		Node tx = GXMLConvert.SelectSingleNode(xml, "userData");
		OnRecvServerXML_userData(tx);
		
	}
	
	
	
	//-----BG Use----------------------------------------
	protected void SetBG(String sFileName, boolean bFromAsset)
	{
		SetBG(sFileName, bFromAsset, 1.0f, 1.0f);
	}
	/**
	 * Returns early when the same file is already shown from the same source. The old bitmap gets
	 * a 30-step alpha motion to 0 and is dropped; a null or empty name leaves no background. The
	 * new bitmap goes in at index 0 of the background layer, with the given scale.
	 */
	protected void SetBG(String sFileName, boolean bFromAsset, float f_scale_x, float f_scale_y)
	{
		if(_layer_bg==null) return;
		if(_bg_fileName!= null && sFileName!=null)
		{
			if(_bg_fileName.equals(sFileName) && _bg_isAsset == bFromAsset)
			{
				return;
			}
		}
		//fade out and drop the old background.
		if(_bm_bg != null)
		{
			GMotion motion = GMotion.New(_bm_bg, 30, true);
			motion.SetMotionAlpha(0,0);
			_bm_bg = null;
		}
		
		_bg_fileName = sFileName;
		_bg_isAsset = bFromAsset;
		
		if(_bg_fileName != null && _bg_fileName.length()>0)
		{
			FLBitmap bm = FLBitmap.NewWithFile(_bg_fileName, _bg_isAsset);
			bm.scaleX = f_scale_x;
			bm.scaleY = f_scale_y;
			_layer_bg.addChildAt(bm, 0);
			_bm_bg = bm;
		}
	}
	
	/**
	 * Loads the common menu background from assets at double scale on both axes.
	 */
	protected void SetBGCommon()
	{
		SetBG("ui/bg/bg_common_menu.jpg", true, 2.0f, 2.0f);
	}
	/**
	 * Plays the music of the user's base town, if that town exists and names a track.
	 */
	protected void PlayTownBGM() {
		if(userdata != null)
		{
			LTTown town = LTTown.GetInstance(userdata.basetown);
			if(town != null)
			{
				if(town.mus!= null && town.mus.length()>0)
				{
					Stage.MusicPlay(town.mus, false, 1.0f);
				}
			}
		}
	}
	
	
	
	
	/**
	 * Fetches the next script reserved for the current page; when there is none, DisplaySysScript
	 * falls back to town music.
	 */
	protected void DisplayNextReservedScript(boolean bAni)
	{
		if(_isDisposed) return;
		LTSysScriptData sscr = LTSysScriptData.GetNextReservedScript(_current_page_code);
		DisplaySysScript(sscr, bAni);
	}

	
	/**
	 * Tears down any blocker and talk player first, so at most one script plays at a time. A null
	 * script plays the town music; otherwise music stops, a 0.5 blocker and the player are added,
	 * and bAni selects the appear animation.
	 */
	public void DisplaySysScript(LTSysScriptData sscr, boolean bAni)
	{
		if(_isDisposed) return;
		if(_talk_blocker != null)
		{
			_talk_blocker.Dispose();
		}
		_talk_blocker = null;
		if(_talk_player!=null)
		{
			_eventManager.RemoveEventListener(_talk_player);
			_talk_player.Dispose();
			_talk_player = null;
		}
		if(sscr == null)
		{
			PlayTownBGM();
		}
		else
		{
			Stage.MusicStop();
			_talk_blocker = ScreenBlocker.New(0.5f);
			addChild(_talk_blocker);
			_talk_player = LTTalkPlayer.New(false, sscr.file);
			_talk_player.cd_sys_script = sscr.cd_sys_script;
			addChild(_talk_player);
			_eventManager.AddEventListener(_talk_player, "OnTalkEnd", EFOnTalkPlayerEnd);
			
			if(bAni) _talk_player.DisplayAppear();
		}
	}
	/**
	 * The script code is read before the player is disposed, because it is needed afterwards.
	 * Textures and sounds are unloaded, then a positive code is reported to the server; otherwise
	 * the town music resumes.
	 */
	private EventFunction EFOnTalkPlayerEnd = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			long cd_sys_script = 0;
			_eventManager.RemoveEventListener(e.currentTarget);
			if(_talk_blocker != null)
			{
				_talk_blocker.Dispose();
			}
			_talk_blocker = null;
			if(_talk_player != null)
			{
				cd_sys_script = _talk_player.cd_sys_script;
				_talk_player.DisposeWithAnimate();
				_talk_player = null;
			}
			Stage.stage.RemoveNoneReferenceTextures();
			{
				Stage.gameGL().audio.UnloadSoundAll();
			}
			if(cd_sys_script > 0) ReqScriptView(cd_sys_script);
			else
			{
				PlayTownBGM();
			}
		}
	};
	
	/**
	 * Sends the finished script's code, with a transfer blocker bound to the loader's index.
	 */
	protected void ReqScriptView(long cd_sys_script)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_sys_script", ""+cd_sys_script);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"/trans/LTScriptView.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 300002;
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	/**
	 * Shows one popup per non-zero reward field, so a reward with money 100 and everything else 0
	 * shows a single money popup. Only a reply without a script_reward node moves straight on to
	 * the next reserved script.
	 */
	protected void OnRecvScriptView(Node xml)
	{
		Node tx_script_reward =  GXMLConvert.SelectSingleNode(xml, "script_reward");
		if(tx_script_reward != null)
		{
			LTRewardResult rwd_rlt = LTRewardResult.New(tx_script_reward);
			if(rwd_rlt.money > 0)
			{
				UIPop.NotifyToStage(UIText.Reward_rlt_money(rwd_rlt.money));
			}
			if(rwd_rlt.scarab > 0)
			{
				UIPop.NotifyToStage(UIText.Reward_rlt_scarab(rwd_rlt.scarab));
			}
	
			if(rwd_rlt.scarab_gold > 0)
			{
				UIPop.NotifyToStage(UIText.Reward_rlt_scarab_gold(rwd_rlt.scarab_gold));
			}
			
			if(rwd_rlt.unlock_cd_town > 0)
			{
				UIPop.NotifyToStage(UIText.Reward_rlt_new_town());
			}
			
			if(rwd_rlt.has_item)
			{
				UIPop.NotifyToStage(UIText.Reward_rlt_item(rwd_rlt.item_name, rwd_rlt.item_count));
			}
			
			if(rwd_rlt.cd_chr > 0)
			{
				if(rwd_rlt.chr_intimacy > 0)
				{
					UIPop.NotifyToStage(UIText.Reward_rlt_chr_intimacy (rwd_rlt.chr_name, rwd_rlt.chr_intimacy));
				}
				if(rwd_rlt.chr_max_lv > 0)
				{
					UIPop.NotifyToStage(UIText.Reward_rlt_chr_max_lv (rwd_rlt.chr_name, rwd_rlt.chr_max_lv));
				}
			}

			if(rwd_rlt.user_max_lv > 0)
			{
				UIPop.NotifyToStage(UIText.Reward_rlt_user_max_lv(rwd_rlt.user_max_lv));
			}
			
			if(rwd_rlt.etc_text!=null && rwd_rlt.etc_text.length()>0)
			{
				UIPop.NotifyToStage( rwd_rlt.etc_text);
			}
		}
		else
		{
			DisplayNextReservedScript(true);
		}
	}
	
}
