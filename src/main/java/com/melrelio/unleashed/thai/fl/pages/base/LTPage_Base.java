/*
 * Builds and runs the home screen shown after the server's page-init XML arrives. OnRecvPageInit
 * creates the right-side menu, quest buttons, the character sprite and count badges from that XML.
 * The page then sends web requests and handles their replies in OnWebLoaderResult, matching each
 * reply by the tagValue its Req method set. Event handlers are built once in the constructor and
 * attached to popups through _eventManager, and most unregister their popup when they fire.
 * OnEnterFrame counts down frames, then makes the character touchable and shows its first chat
 * line.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.event.custom.EventWithLong;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.battle.LTRaidBattle;
import com.melrelio.unleashed.thai.element.data.LTSysScriptData;
import com.melrelio.unleashed.thai.element.data.LTTown;
import com.melrelio.unleashed.thai.element.quest.LTDLCData;
import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.LTRoot;
import com.melrelio.unleashed.thai.fl.battle.LTRaid;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.button.RightMenuButton;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.etc.FocusArrow;
import com.melrelio.unleashed.thai.fl.common.etc.GChatDisplay;
import com.melrelio.unleashed.thai.fl.common.etc.LTAlertWithCount;
import com.melrelio.unleashed.thai.fl.common.reward.LTRewardResult;
import com.melrelio.unleashed.thai.fl.pages.LTPage;
import com.melrelio.unleashed.thai.fl.pages.LTSysMenuOn;
import com.melrelio.unleashed.thai.fl.pop.PopPurchaseConfirm;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.quest.LTQuestScriptOnly;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.GMTCommon;
import com.melrelio.unleashed.thai.service.LTSystemCheck;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Page whose buttons, character sprite and badges exist only after OnRecvPageInit has run, so most
 * methods null-check them.
 */
public class LTPage_Base extends LTPage{

	/*==========================================
	 * Fields
	 ==========================================*/
	
	/*------------------------------------------
	 * Elements
	 ------------------------------------------*/	
	
	// Sys menu //
	private SimpleButton _btn_OD;
	private SimpleButton _btn_GMT_Party;
	/**
	 * Quest start and continue buttons are both created at init, and isExistQuestPlaying keeps
	 * exactly one of them visible.
	 */
	private SimpleButton _btn_quest_start;
	private SimpleButton _btn_quest_continue;
	
	// Main chr //
	private long _cd_nox_display;
	/**
	 * Cake object taken from _main_chr_cake_sp; its OnMotionGravity event triggers a touch chat
	 * line.
	 */
	private FLBitmapGixCake _main_chr_cake;
	private LTCakeSprite _main_chr_cake_sp;
	/**
	 * Chat lines read from dset_dp: the normal lines are used once when the appear countdown ends,
	 * the touch lines on each gravity motion.
	 */
	private String[] _main_chr_nd_normal;
	private String[] _main_chr_nd_touch;
	/**
	 * The one chat bubble on screen; SetChrChat disposes it before creating the next.
	 */
	private GChatDisplay _main_chr_chat;
	
	// SB //
	private RightMenuButton _sb_msg;
	/**
	 * Badge sprites are disposed and rebuilt on every count update, and stay null while the count
	 * is zero.
	 */
	private Sprite _sp_msg_count;
	private RightMenuButton _sb_raid;
	private Sprite _sp_raid_count;
	private SimpleButton _sb_friend;
	private Sprite _sp_friend_req_recv_count;
	
	/*------------------------------------------
	 * IDX
	 ------------------------------------------*/
	
	private final int BUTTON_IDX_QUEST_LIST 		= 16921687;
	/**
	 * Codes passed to AddQuestButton and AddMenu and matched again in the OnClickRightMenu switch.
	 */
	private final int BUTTON_IDX_QUEST_CONTINUE     = 16921704;
	private final int BUTTON_IDX_WORLD_MAP			= 16920577;
	private final int BUTTON_IDX_RAID				= 16920578; 
	private final int BUTTON_IDX_POST				= 16920579;
	
	/*------------------------------------------
	 * Vars
	 ------------------------------------------*/
	private boolean _isExistQuestPlaying;
	
	/*------------------------------------------
	 * Count & Flags
	 ------------------------------------------*/
	private int _count_disappear;
	
	/*------------------------------------------
	 * Events
	 ------------------------------------------*/
	private EventFunction EFOnMotionGravityBitmapCake;
	/**
	 * Each handler below is a closure over this page, created once in the constructor and reused
	 * for every popup it is attached to.
	 */
	private EventFunction EFOnDisposeGChatDisplay;
	private EventFunction EFOnQuestListStartQuest;
	private EventFunction EFOnQuestListBuyDLC;
	private EventFunction EFOnYesBuyDLC;
	private EventFunction EFOnSelectionPopQuestContinue;
	private EventFunction EFOnQuestRetire;
	private EventFunction EFOnDisposeMsgList;
	private EventFunction EFOnStartRaidFromList;
	private EventFunction EFOnDisposeRaidList;
	private EventFunction EFOnClickOD;
	private EventFunction EFOnDisposeOD;
	
	/*==========================================
	 * CTOR
	 ==========================================*/
	public static Sprite New_2(){
		// Same as New, typed as Sprite for callers that expect one.
		return New();
	}
	public static LTPage_Base New(){
		LTPage_Base rlt = new LTPage_Base();
		return rlt;
	}
	/**
	 * Handlers are built here rather than per popup, so the same EventFunction object can be
	 * passed to AddEventListener and found again on removal.
	 */
	protected LTPage_Base(){
		EFOnMotionGravityBitmapCake = new EventFunction() {
			public void OnEvent(Event e) {
				LTPage_Base.this.OnMotionGravityBitmapCake();
			}
		};
		EFOnDisposeGChatDisplay = new EventFunction() {
			public void OnEvent(Event e) {
				LTPage_Base.this.ClearChrChat();
			}
		};
		EFOnQuestListStartQuest = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				// Unregisters the quest list popup first, so later events from the same popup
				// reach this handler no more.
				LTPage_Base.this._eventManager.RemoveEventListener(e.currentTarget);
				if (e instanceof EventWithLong) {
					LTPage_Base.this.ReqQuestStartNew(((EventWithLong)e).content);	
				}
			}
		};
		EFOnQuestListBuyDLC = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				LTPage_Base.this._eventManager.RemoveEventListener(e.currentTarget);
				if (e instanceof EventWithLong) {
					LTPage_Base.this.OnQuestListBuyDLC(((EventWithLong)e).content);
				}
			}
		};
		EFOnYesBuyDLC = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				LTPage_Base.this._eventManager.RemoveEventListener(e.currentTarget);
				// The DLC code comes from linkedValueLong, which OnQuestListBuyDLC set on the
				// confirm popup.
				if (e.currentTarget instanceof UIPop) {
					UIPop pop = (UIPop)e.currentTarget;
					LTPage_Base.this.ReqBuyDLC(pop.linkedValueLong);
				}
			}
		};
		EFOnSelectionPopQuestContinue = new EventFunction(){
			@Override
			public void OnEvent(Event e) {
				// The index follows the option array built in OnClickQuestContinue: 0 continues
				// the quest, 1 asks for retire confirmation, and 2 (cancel) only closes the popup.
				if (e instanceof EventWithInteger) {
					EventWithInteger ei = (EventWithInteger) e;
					if (ei.content == 0) {
						LTPage_Base.this.dispatchEvent("OnRequestPlayQuest"); //* continue
					} else if (ei.content == 1) {
						UIPop pop_confirm = UIPop.ConfirmToStage(UIText.Base_quest_continue_retire_confirm());
						LTPage_Base.this._eventManager.AddEventListener(pop_confirm, "OnYes", EFOnQuestRetire);
						LTPage_Base.this._eventManager.AddEventListener(pop_confirm, "OnDispose", LTPage_Base.this.EFOnDisposeTarget());
					}
				}
				// Whatever the choice, the selection popup is unregistered and disposed.
				LTPage_Base.this._eventManager.RemoveEventListener(e.currentTarget);
				e.currentTarget.Dispose();				
			}
		};
		EFOnQuestRetire = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				LTPage_Base.this._eventManager.RemoveEventListener(e.currentTarget);
				LTPage_Base.this.ReqQuestRetire();
			}
		};
		EFOnDisposeMsgList = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				LTPage_Base.this._eventManager.RemoveEventListener(e.currentTarget);
				// Undoes the hide from the POST menu click, then asks the server for the message
				// count again; the reply comes back under tag 200032 and rebuilds the badge.
				LTPage_Base.this.visible(true);
				Stage.stage.RemoveNoneReferenceTextures();
				LTPage_Base.this.ReqMsgCount();
			}
		};
		EFOnStartRaidFromList = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				// Reads the raid date and ID chosen in the list and passes them to LTRaid. The
				// list stays registered, so its OnDispose handler still runs later.
				if (e.currentTarget instanceof PopRaidList) {
					PopRaidList pop = (PopRaidList)e.currentTarget;
					int raidDate = pop.raidDate_for_start();
					long raidID = pop.raidID_for_start();
					LTRaid.ReqRaidBattleStart(false, raidDate, raidID);
				}
			}
		};
		EFOnDisposeRaidList = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				LTPage_Base.this._eventManager.RemoveEventListener(e.currentTarget);
				Stage.stage.RemoveNoneReferenceTextures();				
			}
		};
		EFOnClickOD = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				LTPage_Base.this.OnClickOD();
			}
		};
		EFOnDisposeOD = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				LTPage_Base.this._eventManager.RemoveEventListener(e.currentTarget);
				LTPage_Base.this.OnDisposeOD();
			}
		};
	}
	
	/*==========================================
	 * Util
	 ==========================================*/
	private void isExistQuestPlaying(boolean b) {
		// Buttons are null-checked because the retire reply can call this too, and the buttons
		// exist only after page init.
		_isExistQuestPlaying = b;
		if (_btn_quest_start != null) {
			_btn_quest_start.visible(!_isExistQuestPlaying);
		}
		if (_btn_quest_continue != null) {
			_btn_quest_continue.visible(_isExistQuestPlaying);
		}		
	}
	
	/*==========================================
	 * Dispose
	 ==========================================*/
	@Override public void Dispose(){
		// The base class is disposed first; the references are dropped afterwards.
		super.Dispose();
		
		_main_chr_cake_sp = null;
		_main_chr_cake = null;
		_main_chr_nd_touch = null;
		_main_chr_nd_normal = null;
		_main_chr_chat = null;
		
		_sb_msg = null;
		_sp_msg_count = null;
		_sb_raid = null;
		_sp_raid_count = null;
		_sb_friend = null;
		_sp_friend_req_recv_count = null;

		_btn_OD = null;
		_btn_GMT_Party = null;
		_btn_quest_start = null;
		_btn_quest_continue = null;
		
		EFOnMotionGravityBitmapCake = null;
		EFOnQuestListStartQuest = null;
		EFOnQuestListBuyDLC = null;
		EFOnYesBuyDLC = null;
		EFOnDisposeMsgList = null;
		EFOnDisposeRaidList = null;
		EFOnSelectionPopQuestContinue = null;
		EFOnQuestRetire = null;
		EFOnClickOD = null;
		EFOnDisposeOD = null;
	}
	
	/*==========================================
	 * UI Create
	 ==========================================*/
	@Override
	protected void OnInitPage(int iPageCode) {
		// The right and bottom containers must exist before the friend button can be read from
		// _ui_bottom.
		CreateUI_right();
		CreateUI_bottom();
		_sb_friend = _ui_bottom.button_menu_friend();
	}

	protected void OnStartPage() {
	}

	/*==========================================
	 * Recv
	 ==========================================*/
	@Override
	public void OnRecvPageInit(Node xml) {
			
			// While the system check reports checking, the app is closed with its message and
			// nothing else on the page is built.
			LTSystemCheck syscheck = new LTSystemCheck(xml);
			if (syscheck.isChecking) {
				Stage.FinishWithMessage(syscheck.GetCheckingMessage());
			}
			else {
				if (syscheck.isReserve) {
					UIPop.NotifyToStage(syscheck.GetReserveMessage());
				}
				
				LTTown town = LTTown.GetInstance(userdata.basetown);
				this.SetBG(town.image, false);
				this.PlayTownBGM();
				
				// sys_menu_on //
				OnRecvServerXML_sys_menu_on(xml);
				
				// OD
				if (userdata != null && userdata.lv > 1) {
					// The OD button appears only for users above level 1.
					_btn_OD = ButtonNormal.New(UIText.Base_OD());
					_btn_OD.SetXY(8,8);
					_btn_OD.SetScales(0.8f);
					_ui_right.addChild(_btn_OD);
					_eventManager.AddEventListener(_btn_OD, "OnClick", EFOnClickOD);
					
					// has_check_od lives on the root, so ReqODAdd is sent once per root even if
					// this page is built again.
					if (LTRoot.root != null && !LTRoot.root.has_check_od) {
						LTRoot.root.has_check_od = true;
						ReqODAdd();
					}
				}
				
				// Official Party
				
				_btn_GMT_Party = SimpleButton.New_3().SetFromBitmap("ui/GMT/official_party.png", true, 1.0f);
				_btn_GMT_Party.SetXY(180,8);
				_btn_GMT_Party.SetScales(0.8f);
				_ui_right.addChild(_btn_GMT_Party);
				
				_eventManager.AddEventListener(_btn_GMT_Party, "OnClick", new EventFunction() {
					@Override
					public void OnEvent(Event e) {
						GMTCommon.OpenGMTParty(0);
					}
				});
				
				// quest continue / quest start //
				this._btn_quest_continue = this._ui_right.AddQuestButton(UIText.Base_quest_continue(), BUTTON_IDX_QUEST_CONTINUE);
				this._btn_quest_start = this._ui_right.AddQuestButton(UIText.Base_quest(), BUTTON_IDX_QUEST_LIST);
				
				Node quest_app_simple = GXMLConvert.SelectSingleNode(xml, "quest_app_simple");
				isExistQuestPlaying(quest_app_simple != null);

				// The start Y is set before the menu entries are added, so they are laid out below
				// the quest buttons.
				this._ui_right.SetStartY(170);
				
				SimpleButton sb_world = this._ui_right.AddMenu(UIText.Base_worldmap(), this.BUTTON_IDX_WORLD_MAP);
				this._sb_msg = this._ui_right.AddMenu(UIText.Base_post(), this.BUTTON_IDX_POST);
				this._sb_raid = this._ui_right.AddMenu(UIText.Base_raid(), this.BUTTON_IDX_RAID);
				
				// sys_script_list
				Node sys_script_list = GXMLConvert.SelectSingleNode(xml, "sys_script_list");
				LTSysScriptData.RefreshReserving(sys_script_list);
				
				// tx_dset_dp //
				Node tx_dset_dp = GXMLConvert.SelectSingleNode(xml, "dset_dp");
				SetDialogSet(tx_dset_dp);
				
				// msgCount //
				OnRecvMsgCount(GXMLConvert.SelectSingleNode(xml, "msgCount"));
				
				// raidOnCount //
				OnRecvRaidOnCount(GXMLConvert.SelectSingleNode(xml, "raid_on_info"));
				
				// friend req recv
				OnRecvFriendReq(GXMLConvert.SelectSingleNode(xml, "friend_req_info"));
				
				// MAIN_FLAG arrow
				if (LTSysMenuOn.MAIN_FLAG == 2) {
					FocusArrow arrow = FocusArrow.New();
					arrow.SetXY(735, 60);
					arrow.rotation = 90;
					this.addChild(arrow);
				}
				// OFF Group
				if (!LTSysMenuOn.B_WLD && sb_world != null) {
					sb_world.alpha = 0.5f;
				}
				if (!LTSysMenuOn.B_RID) {
					_sb_raid.alpha = 0.5f;
				}
				
				// dispatch page ready //
				this.dispatchEvent("OnPageReady");
								
			}			
	}
	
	protected void OnRecvServerXML_sys_menu_on(Node xml) {
		
		// A null xml leaves LTSysMenuOn as it was.
		if(xml != null){
			Node tx_sys_menu_on = GXMLConvert.SelectSingleNode(xml, "sys_menu_on");
			LTSysMenuOn.ParseXML(tx_sys_menu_on);
		}
	}
	public void OnRecvChangeTab(Node xml) {
		
	}
	@Override protected void ProcCommonXML(Node xml) {
		super.ProcCommonXML(xml);
	}
	/*==========================================
	 * UI
	 ==========================================*/

	/*------------------------------------------
	 * SB
	 ------------------------------------------*/
	protected void OnRecvMsgCount(Node tx_msgCount) {
		// Example: a count of 3 replaces any old badge with a "3" badge at half scale; a count of
		// 0 removes the badge and adds none.
		if (tx_msgCount != null) {
			
			int i_msgCount = GXMLConvert.ToInt32(tx_msgCount, "count");
			
			// The msg badge is placed on the button's inner sprite, so nothing is done when that
			// sprite is missing.
			if (_sb_msg != null && _sb_msg.sp_button() != null) {
				if (_sp_msg_count != null) _sp_msg_count.Dispose();
				_sp_msg_count = null;
					
				if (i_msgCount > 0) {
					_sp_msg_count = LTAlertWithCount.New(true, ""+i_msgCount);
					_sp_msg_count.SetScales(0.5f);
					_sp_msg_count.SetXY(5, 49);
					_sb_msg.sp_button().addChild(_sp_msg_count);
				}
			}			
		}
	}
	
	protected void OnRecvRaidOnCount(Node tx_raid_on_info) {
		if (tx_raid_on_info != null) {
			
			int raidOnCount = GXMLConvert.ToInt32(tx_raid_on_info, "raidOnCount");
			
			if (_sb_raid != null && _sb_raid.sp_button() != null) {
				if (_sp_raid_count != null) _sp_raid_count.Dispose();
				_sp_raid_count = null;
					
				if (raidOnCount > 0) {
					_sp_raid_count = LTAlertWithCount.New(true, ""+raidOnCount);
					_sp_raid_count.SetScales(0.5f);
					_sp_raid_count.SetXY(5, 49);
					_sb_raid.sp_button().addChild(_sp_raid_count);
				}
			}			
		}
	}
	protected void OnRecvFriendReq(Node tx_friend_req_info) {
		if (tx_friend_req_info != null) {
			
			int friend_req_recv_count = GXMLConvert.ToInt32(tx_friend_req_info, "friend_req_recv_count");
			
			if (_sb_friend != null) {
				if (_sp_friend_req_recv_count != null) _sp_friend_req_recv_count.Dispose();
				_sp_friend_req_recv_count = null;
					
				if (friend_req_recv_count > 0) {
					_sp_friend_req_recv_count = LTAlertWithCount.New(true, ""+friend_req_recv_count);
					_sp_friend_req_recv_count.SetScales(0.5f);
					// The friend badge goes on the button itself at (58,0), not on an inner sprite
					// as the right-menu badges do.
					_sp_friend_req_recv_count.SetXY(58, 0);
					_sb_friend.addChild(_sp_friend_req_recv_count);
				}
			}			
		}
	}	
	/*==========================================
	 * Click
	 ==========================================*/
	protected void OnClickRightMenu(int iPageCode){
		// Base handling runs first; the codes below add this page's own menus.
		super.OnClickRightMenu(iPageCode);
		switch(iPageCode){
		case BUTTON_IDX_WORLD_MAP:
			// The world map is blocked while a quest is in progress.
			if (_isExistQuestPlaying) {
				UIPop.NotifyToStage(UIText.Base_msg_cannot_use_worldmap());
			}
			else {
				this.DispatchChangePage(7001);
			}
			break;
		case BUTTON_IDX_RAID:
			// The guest check comes before the menu-lock check, so a guest gets the guest message
			// even when raid is locked.
			if (LTUser.is_guest) {
				UIPop.NotifyToStage(UIText.Msg_cannot_use_func_guest());
			}
			else if (!LTSysMenuOn.B_RID) {
				UIPop.NotifyToStage(UIText.Msg_cannot_use_func());
			}
			else {
				// The raid list gets the nox code that the last SetDialogSet read.
				PopRaidList raid = PopRaidList.New(this._cd_nox_display);
				Stage.stage.addChild(raid);
				this._eventManager.AddEventListener(raid, "OnRaidStart", EFOnStartRaidFromList);
				this._eventManager.AddEventListener(raid, "OnDispose", EFOnDisposeRaidList);
			}
			break;
		case BUTTON_IDX_POST:
			PopMsgList msgList = PopMsgList.New();
			Stage.stage.addChild(msgList);
			this._eventManager.AddEventListener(msgList, "OnDispose", EFOnDisposeMsgList);
			// The page stays hidden while the message list is open; EFOnDisposeMsgList shows it
			// again.
			this.visible(false);
			break;
		case BUTTON_IDX_QUEST_LIST:
			PopQuest pop = PopQuest.New();
			Stage.stage.addChild(pop);
			this._eventManager.AddEventListener(pop, "OnStartQuest", EFOnQuestListStartQuest);
			this._eventManager.AddEventListener(pop, "OnBuyDLC", EFOnQuestListBuyDLC);
			this._eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
			break;
		case BUTTON_IDX_QUEST_CONTINUE:
			OnClickQuestContinue();
			break;
		}
	}
	private void SetDialogSet(Node tx_dset_dp) {
		// Skipped when the page has already been disposed, so a late call builds no sprite on a
		// dead page.
		if(tx_dset_dp != null && !this._isDisposed){
			// X position where the character comes to rest.
			float f_x_cake = 306;

			//* dispose *//
			if(this._main_chr_cake != null){
				// The old cake is unregistered before the reference is dropped, so its gravity
				// events no longer reach this page.
				this._eventManager.RemoveEventListener(this._main_chr_cake);
				this._main_chr_cake = null;
			}
			if(this._main_chr_cake_sp != null){
				this._main_chr_cake_sp.Dispose();
				this._main_chr_cake_sp = null;
			}			
			boolean bIsNoxChr = false;
			long cd_cake = 0; 
			
			//* noxchr *//
			this._cd_nox_display = GXMLConvert.ToInt64(tx_dset_dp, "cd_nox_display");
			// The nox path is used only when cd_nox_display is positive and LTNox has that
			// instance; otherwise the cake code falls back to mchr_cd_cake.
			if(this._cd_nox_display > 0){
				LTNox nox = LTNox.GetInstance(this._cd_nox_display);
				if(nox != null){
					cd_cake = nox.data.cd_cake(true);
					bIsNoxChr = true;
				}
			}
			// main chr //
			if(!bIsNoxChr){
				long mchr_cd_cake = GXMLConvert.ToInt64(tx_dset_dp, "mchr_cd_cake");
				cd_cake = mchr_cd_cake;
			}
			// create cake sprite //
			LTImageCake cake = LTImageCake.GetInstance(cd_cake);
			if(cake != null){
				_main_chr_cake_sp = LTCakeSprite.New(cake);
				
				if(_main_chr_cake_sp != null){
					
					this._main_chr_cake = this._main_chr_cake_sp.GetGixCake();
					this._eventManager.AddEventListener(this._main_chr_cake, "OnMotionGravity", this.EFOnMotionGravityBitmapCake);
					
					this._layer_game.addChild(_main_chr_cake_sp);
					this._main_chr_cake_sp.SetXY(f_x_cake, Stage.uiHeight/2);
					
					// The nox character plays its own appear animation with a 110-frame countdown;
					// the plain character fades in instead with a 90-frame countdown.
					if (bIsNoxChr) {
						this._main_chr_cake_sp.DisplayAppearAnimate(60);
						this._count_disappear = 110;
					}
					else {
						// Starts invisible at x=-100, then after a 60-frame delay fades to full
						// alpha and moves toward x=306.
						this._main_chr_cake_sp.alpha = 0;
						this._main_chr_cake_sp.x = -100;
						GMotion motion = GMotion.New(_main_chr_cake_sp, 30, false);
						motion.SetMotionAlpha(1, 0, 0, 15);
						motion.SetMotionX(f_x_cake, 0.9f);
						motion.SetDelay(60);
						
						if (this._main_chr_cake != null) {
							this._main_chr_cake.ReserveMotionAccel(FLBitmapGixCake.CakeMotionAccel.New(0, -200, 1.0f, 90));
						}
						this._count_disappear = 90;
					}					
					
					// Touch stays off until OnEnterFrame's countdown reaches zero.
					this._main_chr_cake_sp.touchEnabled = false;
					// set char
					this._main_chr_nd_normal = GXMLConvert.GetNodeListValues(tx_dset_dp, "nd_normal");
					this._main_chr_nd_touch = GXMLConvert.GetNodeListValues(tx_dset_dp, "nd_touch");
				}
			}
		}
	}

	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		// Example: with 90, the sprite becomes touchable on the 90th frame and shows one normal
		// line. Math.random() is below 1, so for 3 lines the index is 0, 1 or 2.
		if (this._count_disappear > 0) {
			this._count_disappear--;
			if (this._count_disappear == 0 && this._main_chr_cake_sp != null) {
				this._main_chr_cake_sp.touchEnabled = true;
				if (this._main_chr_nd_normal != null && this._main_chr_nd_normal.length > 0) {
					String s = this._main_chr_nd_normal[(int) (Math.random() * this._main_chr_nd_normal.length)];
					SetChrChat(s);
				}
			}
		}
	}
	
	/*==========================================
	 * Event Handler
	 ==========================================*/
	private void OnMotionGravityBitmapCake() {
		// A touch line is picked at random in the same way as the idle line.
		if(!this._isDisposed && this._main_chr_nd_touch != null && this._main_chr_nd_touch.length > 0){
			String s = this._main_chr_nd_touch[(int) (Math.random() * this._main_chr_nd_touch.length)]; 

			SetChrChat(s);
		}
	}
	private void SetChrChat(String s) {
		// A line shows only when the sprite is fully opaque, so none appear during the fade-in,
		// and only when there is no bubble or the current one has been shown for at least 150. A
		// line that arrives sooner is dropped, not queued.
		if (_main_chr_cake_sp != null && !(_main_chr_cake_sp.alpha < 1) 
			&& (this._main_chr_chat == null || this._main_chr_chat.count_display() >= 150)) {
			// The old bubble is removed before the new one is made, so only one is ever on screen.
			this.ClearChrChat();			
			this._main_chr_chat = GChatDisplay.New(s);
			this._eventManager.AddEventListener(this._main_chr_chat, "OnDispose", EFOnDisposeGChatDisplay);
			
			this._layer_game.addChild(this._main_chr_chat);
			this._main_chr_chat.SetXY(572, 185);				
		}
	}
	private void ClearChrChat() {
		if (_main_chr_chat != null) {
			// The manager is null-checked before removal; the bubble is disposed either way.
			if(this._eventManager != null){
				this._eventManager.RemoveEventListener(_main_chr_chat);
			}
			
			this._main_chr_chat.Dispose();
			
			this._main_chr_chat = null;				
		}			
	}	
	// WebLoader Result //
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		
		// Any failure shows a generic error unless its tag is 300001 or 300002; those failures get
		// no popup here. All later branches need success and a parsed XML.
		if(!wlr.isSuccess && wlr.tagValue != 300001 && wlr.tagValue != 300002){
			UIPop.NotifyToStage(UIText.Trans_error_no_retry());
		}
		else if(wlr.tagValue == 400001 && wlr.isSuccess && wlr.CreateXML() != null) {
			OnRecvQuestStart(wlr.xml);
		}
		else if(wlr.tagValue == 200032 && wlr.isSuccess && wlr.CreateXML() != null) {
			OnRecvMsgCount(GXMLConvert.SelectSingleNode(wlr.xml, "msgCount"));
		}
		else if(wlr.tagValue == 610001 && wlr.isSuccess && wlr.CreateXML() != null) {
			OnRecvRaidBattleStart(wlr.xml);
		}
		else if(wlr.tagValue == 200011 && wlr.isSuccess && wlr.CreateXML() != null) {
			Node tx_result_buy_dlc = GXMLConvert.SelectSingleNode(wlr.xml, "result_buy_dlc");
			int iResultBuyDLC = GXMLConvert.ToInt32(tx_result_buy_dlc, "result");
			// A positive result means the DLC was bought; any other value shows the failure
			// message.
			if (iResultBuyDLC > 0) {
				UIPop.NotifyToStage(UIText.Msg_dlc_buy_success());
			}
			else {
				UIPop.NotifyToStage(UIText.Msg_dlc_buy_failed());
			}
		}
		else if(wlr.tagValue == 409001 && wlr.isSuccess && wlr.CreateXML() != null) {
			OnRecvQuestRetire(wlr.xml);
		}
		else if(wlr.tagValue == 200035 && wlr.isSuccess && wlr.CreateXML() != null) {
			// Only a positive result shows a popup; otherwise the OD reply is silent.
			int i = GXMLConvert.ToInt32(GXMLConvert.SelectSingleNode(wlr.xml, "result_od_add"), "result");
			if (i > 0) {
				UIPop.NotifyToStage(UIText.OD_added());
			}
		}
	}
	private void OnRecvQuestRetire(Node xml) {
		// Retire counts as a success only when deleteResult is positive; missing XML or a missing
		// quest_app_delete node counts as failure.
		boolean bSuccessDelete = false;
		if (xml != null) {
			Node quest_app_delete = GXMLConvert.SelectSingleNode(xml, "quest_app_delete");
			if (quest_app_delete != null) {
				int deleteResult = GXMLConvert.ToInt32(quest_app_delete, "deleteResult");
				if (deleteResult > 0) {
					bSuccessDelete = true;
				}
				else {
					bSuccessDelete = false;
				}
			}
		}
		if (bSuccessDelete) {
			UIPop.NotifyToStage(UIText.Base_quest_retire());
			// On success the continue button hides and the start button shows again.
			isExistQuestPlaying(false);
		}
		else {
			UIPop.NotifyToStage(UIText.Play_msg_retire_failed());
		}
	}
	private void OnRecvQuestStart(Node txRoot) {
		if (txRoot != null) {
			// isStartNewQuest false shows the cannot-start popup. A script-only quest builds an
			// LTQuestScriptOnly from the quest_complete rewards. Otherwise play is requested only
			// when quest_app_simple is present, and nothing happens without it.
			boolean isStartNewQuest = false;
			boolean is_only_script_quest = false;
			String quest_only_script_file = "";
			Node quest_start = GXMLConvert.SelectSingleNode(txRoot, "quest_start");
			if (quest_start != null) {
				isStartNewQuest = GXMLConvert.ToBit(quest_start, "isStartNewQuest");
				is_only_script_quest = GXMLConvert.ToBit(quest_start, "is_only_script_quest");
				quest_only_script_file = GXMLConvert.ToString(quest_start, "quest_only_script_file");
			}
			if (!isStartNewQuest) {
				UIPop.NotifyToStage(UIText.Base_quest_cannot_start());
			}
			else if (is_only_script_quest) {
				Node quest_complete = GXMLConvert.SelectSingleNode(txRoot, "quest_complete");
				LTRewardResult rwd_rlt = LTRewardResult.New(quest_complete);
				long cd_quest = GXMLConvert.ToInt64(GXMLConvert.SelectSingleNode(quest_complete, "quest_info"), "cd_quest");
				LTQuestScriptOnly q_script = LTQuestScriptOnly.New(rwd_rlt, quest_only_script_file, cd_quest);
				
				this.dispatchEventWithObject("OnRequestPlayQuestScriptOnly", q_script);
			}
			else {
				Node quest_app_simple = GXMLConvert.SelectSingleNode(txRoot, "quest_app_simple");
				if (quest_app_simple != null) {
					this.dispatchEvent("OnRequestPlayQuest");
				}
			}
		}
	}
	private void OnRecvRaidBattleStart(Node txRoot) {
		if (txRoot != null) {
			Node tx_enter_raid = GXMLConvert.SelectSingleNode(txRoot, "enter_raid");
			if(tx_enter_raid != null){
				int result = GXMLConvert.ToInt32(tx_enter_raid,"result");
				
				// Only the start-OK code leads to the raid; any other code goes to LTRaid's error
				// notice together with the node.
				if(result == LTRaidBattle.CD_RAID_START_OK) {
					//* set raid start *//
					this.dispatchEvent("OnRequestRaidStart");				
				}
				else {
					LTRaid.NotifyRaidStartError(result, tx_enter_raid);
				}
			}
		}
	}
	protected void OnQuestListBuyDLC(long cd_dlc) {
		LTDLCData dlc = LTDLCData.GetInstance(cd_dlc);
		// No confirm popup is shown for an unknown DLC code or when userdata is null.
		if (dlc != null) {
			if (userdata != null) {
				UIPop pop = PopPurchaseConfirm.New(UIText.Quest_dlc_buy_confirm(dlc.name));
				// Stored on the popup so EFOnYesBuyDLC can read the code back from the event
				// target.
				pop.linkedValueLong = cd_dlc;
				this._eventManager.AddEventListener(pop, "OnYes", EFOnYesBuyDLC);
				this._eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
			}
		}
	}
	// Quest Start //
	private void ReqQuestStartNew(long cd_quest) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_quest", ""+cd_quest);
		
		LTWebLoader wl = new LTWebLoader();
		// Tag 400001 routes the reply to OnRecvQuestStart; the screen block is tied to this
		// loader's index.
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_Start.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 400001;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);	
	}
	private void ReqBuyDLC(long cd_dlc) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_dlc", ""+cd_dlc);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest/Func_DLC_buy.ashx", hs);
		wl.isCompressed = true;
		// Tag 200011 routes the reply to the DLC result branch of OnWebLoaderResult.
		wl.tagValue = 200011;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);			
	}
	private void OnClickQuestContinue() {
		// Option order matters: EFOnSelectionPopQuestContinue reads 0 as continue and 1 as retire.
		UIPop pop = UIPop.SelectionToStage(UIText.Base_quest_continue_question(), 
				new String[] {UIText.Base_quest_continue_continue(), UIText.Base_quest_continue_retire(),
				UIText.Text_Cancel()});
		
		this._eventManager.AddEventListener(pop, "OnSelection", EFOnSelectionPopQuestContinue);		
	}
	private void ReqQuestRetire() {
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_Retire.ashx");
		wl.isCompressed = true;
		// Tag 409001 routes the reply to OnRecvQuestRetire.
		wl.tagValue = 409001;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);	
	}
	// Load Popup Msg Count //
	private void ReqMsgCount() {
		LTWebLoader wl = new LTWebLoader();
		// Sent without a screen block and without compression; the reply only refreshes the msg
		// badge.
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "msg/LTMsgCount.ashx");
		wl.tagValue = 200032;
		
		Stage.AddWebLoader(wl);	
	}
	// OD Add //
	private void ReqODAdd() {
		LTWebLoader wl = new LTWebLoader();
		// Sent in the background with no screen block; tag 200035 shows the added popup when the
		// result is positive.
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/base/Func_OD_add.ashx");
		wl.isCompressed = true;
		wl.tagValue = 200035;
		Stage.AddWebLoader(wl);	
	}
	// OD View //
	private void OnClickOD() {
		// The page hides while the OD popup is open; EFOnDisposeOD calls OnDisposeOD, which shows
		// it again.
		PopOD pop = PopOD.New();
		Stage.stage.addChild(pop);
		this._eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeOD);
		this.visible(false);
	}
	private void OnDisposeOD() {
		this.visible(true);
	}
}
