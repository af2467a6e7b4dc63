/*
 * Runs one quest map screen, from loading the map to leaving it. ReqMapData fetches the map; on
 * success OnRecvMapDataSuccess builds a draggable map layer (background, spaces, user marker), a
 * battle-prepare layer and a UI layer on top, then downloads the background image and music and
 * dispatches EVENT_READY_PLAY. Bottom-UI actions (random or chosen move, battle, raid, party,
 * return, retire) become server requests tagged by an integer, and OnWebLoaderResult routes each
 * reply by that tag. ProcCommonXML refreshes user data, the AP timer and the queued quest events
 * on most replies. Once StartPlay sets _has_play_start, OnEnterFrame checks AP restoration and
 * slides the bottom UI each frame.
 */
package com.melrelio.unleashed.thai.fl.quest;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.display.list.DragAreaSprite;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.event.custom.EventWithLong;
import Gix.android.flash.event.custom.EventWithObject;
import Gix.android.flash.motion.GMotion;
import Gix.android.resourceSimple.GRscSimpleSprite;
import Gix.util.GTimeCounter;

import com.melrelio.unleashed.thai.element.battle.LTMonsterSet;
import com.melrelio.unleashed.thai.element.battle.LTRaidBattle;
import com.melrelio.unleashed.thai.element.data.LTParty;
import com.melrelio.unleashed.thai.element.quest.LTQuestMapData;
import com.melrelio.unleashed.thai.element.quest.LTQuestMapSpace;
import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.fl.battle.LTBattleMain;
import com.melrelio.unleashed.thai.fl.battle.LTRaid;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.dl.LTGRscSimpleSprite;
import com.melrelio.unleashed.thai.fl.pop.PopAPCharge;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopBattle;
import com.melrelio.unleashed.thai.fl.quest.ui.LTQUI_Bottom;
import com.melrelio.unleashed.thai.fl.quest.ui.LTQUI_Move_Roulette;
import com.melrelio.unleashed.thai.fl.quest.ui.LTQUI_Move_Selector;
import com.melrelio.unleashed.thai.fl.quest.ui.LTQUI_PartySelected;
import com.melrelio.unleashed.thai.fl.quest.ui.LTQUI_PartySetting;
import com.melrelio.unleashed.thai.fl.quest.ui.LTQUI_time_limit;
import com.melrelio.unleashed.thai.fl.talk.LTTalkPlayer;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.GMTCommon;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Abstract: subclasses must implement OnRouletteEnd, and they may override the protected hooks
 * such as NextStepEvent and the OnUI* handlers.
 */
public abstract class LTQuestCore extends Sprite
{
	/***************************************************************
	 * static input data
	 ***************************************************************/
	public static final String EVENT_READY_PLAY = "OnReadyPlay";
	/**
	 * Dispatched by ExitPlay, which runs after a confirmed return, after any retire reply (success
	 * or failure), or when the player declines to retry loading map data.
	 */
	public static final String EVENT_EXIT_PLAY = "OnExitPlay";
	/**
	 * Sent with a boolean argument that tells listeners whether the battle being left for is a
	 * raid.
	 */
	public static final String EVENT_EXIT_PLAY_FOR_BATTLE = "OnExitPlayForBattle";
	
	/***************************************************************
	 * member
	 ***************************************************************/
	// layer
	// x(dragArea)
	// 	-x(bg)
	// 		- space
	// 		- object (user marker)
	// x(battle-prepare-mother)
	// 	-x(battle-prepare-child)
	// x(ui)
	
	private DragAreaSprite _layer_quest; // moving
	/**
	 * Holds the scaled background bitmap at child index 0, with the space layer and the object
	 * layer stacked above it.
	 */
	private Sprite _layer_bg;	
	private Sprite _layer_space;
	protected Sprite _layer_obj;
	/**
	 * Stays in place for the screen's lifetime; ClearBattlePrepareLayer swaps in a fresh child
	 * under it so the previous child can fade out.
	 */
	protected Sprite _layer_battle_prepare_mother;
	protected Sprite _layer_battle_prepare;
	/**
	 * Touch is switched off while a script event is queued and switched back on by ClearTalk.
	 */
	protected Sprite _layer_ui;

	// ui
	private LTQUI_time_limit _ui_time_limit;
	/**
	 * Created in OnRecvMapDataSuccess; many methods use it without a null check, so they need map
	 * data to have arrived first.
	 */
	private LTQUI_Bottom _ui_bottom;
	private SimpleButton _btn_gmt_party;
	protected LTQUI_PartySelected _ui_party_selected;
	
	// special ui
	protected LTTalkPlayer _talk_player;
	protected ScreenBlocker _talk_blocker;

	/**
	 * Placed on a space's coordinates by MoveDirectUserMarker and used as the focus point by
	 * SetMapFocusToUser.
	 */
	protected MarkerUser _marker_user;
	/**
	 * Each of these two is non-null only while its control is on screen; its end, cancel or
	 * dispose handlers reset the field to null.
	 */
	protected LTQUI_Move_Roulette _move_roulette;
	protected LTQUI_Move_Selector _move_select;
	
	// download delegate
	private GRscSimpleSprite _dl_map_bg;
	
	// timer 
	private GTimeCounter _timer_ap;

	
	////////////////////////////////////////////
	protected LTQuestMapData _map_data;
	/**
	 * Read from quest_app.cd_quest and passed to GMTCommon.OpenGMTParty when the guide button is
	 * clicked.
	 */
	private long _cd_quest;
	/**
	 * Passed to LTRaid.ReqRaidBattleStart; nothing in this class assigns these two fields.
	 */
	protected int _last_raidDate;
	protected long _last_raidID;

	/**
	 * Index of the space the user stands on, read from quest_app.last_space and used to place the
	 * marker.
	 */
	protected int _user_space;
	protected long _cd_monster_set;
	/**
	 * Null means no encounter: the battle buttons then switch the bottom UI back to move mode.
	 */
	protected LTMonsterSet _monster_set = null;
	
	/**
	 * These two remember the arguments of the last script request, so a failed 400022 or 400023
	 * reply can resend the same values. Both are reset to 0 after a successful reply.
	 */
	private long _requested_cd_monster_set;
	private long _requested_flag_for_update;
	
	/**
	 * Set by StartPlay; until then OnEnterFrame neither checks AP nor moves the bottom UI.
	 */
	protected boolean _has_play_start = false;


	/**
	 * Y targets for the bottom UI. It starts at the hidden value, 200, and OnEnterFrame eases it
	 * toward whichever target _is_view_bottom_ui selects.
	 */
	private float _y_ui_bottom_view = 0;
	private float _y_ui_bottom_hide = 200;

	/**
	 * Ensures only one AP restore request is in flight; it is cleared when the 300001 reply
	 * arrives, whether or not that reply succeeded.
	 */
	private boolean _is_requesting_ap_restore = false;
	
	protected LTUser _userdata = new LTUser();
	/**
	 * Queue of server events, created in OnRecvMapDataSuccess; new events are appended, and
	 * GetNextEventType reads index 0.
	 */
	protected ArrayList<QEvt> _reserved_events;
	protected QEvt _playing_event;
	/**
	 * Set true by OnRecvServerXML_quest_app_events. While it is true, the move, battle, party,
	 * return and retire handlers return at once.
	 */
	protected boolean _isDisplayingEvent = false;
	/**
	 * Written only through is_preparing_battle, which also toggles map dragging to match.
	 */
	protected boolean _is_preparing_battle = false;
	
	/***************************************************************
	 * constructor
	 ***************************************************************/
	protected LTQuestCore(){}
	
	/***************************************************************
	 * dispose
	 ***************************************************************/
	public void Dispose()
	{	
		// Base disposal runs first, then the references are dropped. Only the AP timer is disposed
		// here, because this class creates it.
		super.Dispose();
				
		_layer_quest = null;
		_layer_bg = null;
		_layer_space = null;
		_layer_obj = null;
		_layer_battle_prepare_mother = null;
		_layer_battle_prepare = null;
		_layer_ui = null;
		
		_ui_time_limit = null;
		_ui_bottom = null;
		_ui_party_selected = null;
		_btn_gmt_party = null;
		
		_marker_user = null;

		_map_data = null;
	
		_dl_map_bg = null;
		

		
		if(_timer_ap != null){
			_timer_ap.Dispose();
		}
		_timer_ap = null;
		_userdata  = null;
		_move_roulette = null;
		_move_select = null;
		
		// Nulling the handler fields releases their implicit references to this instance; the
		// final handlers cannot be reassigned and are left as they are.
		EFOnDownloadCompleteMapBG = null;
		EFOnUIMoveRandom = null;
		EFOnUIMoveSelect = null;
		EFOnUIBattleManual = null;
		EFOnUIBattleAuto = null;
		EFOnUIRaidStart = null;
		EFOnUIRaidPass = null;
		EFOnUIRequestChargeAP = null;
		EFOnUIParty = null;
		EFPartySettingDispose = null;
		EFOnUIReturn = null;
		EFOnUIRetire = null;
		EFOnRouletteGo = null;
		EFOnRouletteEnd = null;
		EFOnRouletteCancel = null;
		EFOnRouletteDispose = null;
		EFOnMenuReturnYes = null;
		EFOnMenuRetireYes = null;
		EFOnMenuRetireYes2nd = null;
		
		_reserved_events = null;
	}
	
	/***************************************************************
	 * init
	 ***************************************************************/
	protected void init()
	{
		super.init();
		// Enables _eventManager, the object every AddEventListener call in this class goes
		// through.
		EnableEventManager();
	}
	
	/***************************************************************
	 * request 1st Data
	 ***************************************************************/
	public void ReqMapData()
	{
		LTWebLoader wl = new LTWebLoader();
		// The reply comes back with tagValue 400002, which OnWebLoaderResult routes to
		// OnRecvMapData; the "yes" answer to the retry popup calls this method again.
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_MapData.ashx");
		
		wl.isCompressed = true;
		wl.tagValue = 400002;
		Stage.AddWebLoader(wl);
	}

	/**
	 * Fades the current prepare child to alpha 0 over 30 frames, then attaches a new empty child
	 * under the mother layer. It needs _layer_battle_prepare_mother, which exists only after map
	 * data has arrived.
	 */
	private void ClearBattlePrepareLayer()
	{
		if(_layer_battle_prepare != null){
			GMotion motion = GMotion.New(_layer_battle_prepare, 30, true);
			motion.SetMotionAlpha(0, 0);
		}
		
		_layer_battle_prepare = Sprite.New_2();
		_layer_battle_prepare_mother.addChild(_layer_battle_prepare);
		// Leaving prepare mode turns map dragging back on.
		is_preparing_battle(false);
	}
	
	/**
	 * While a battle encounter is shown, the map cannot be dragged, and it is recentred on the
	 * user marker.
	 */
	protected void is_preparing_battle(boolean b)
	{
		_is_preparing_battle = b;
		if(_layer_quest != null){
			_layer_quest.touchEnabled = !b;
		}
		
		if(b){
			SetMapFocusToUser();
		}
	}
	
	/*****************************************************************
	 * 
	 * 
	 * EventFunction
	 * 
	 ******************************************************************/
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);
		// Replies can land after Dispose, so processing stops once the screen is disposed.
		if(_isDisposed)return;
		
		// Cases that end with break still fall through to the common processing below; only 409001
		// returns early.
		switch(wlr.tagValue){
			case 201201: 			if(wlr.isSuccess && wlr.CreateXML() != null) OnRecvPartyNameSelectedQuest(wlr.xml); break;
				
			// The new AP values, if any, come from the userData node that ProcCommonXML reads
			// further down.
			case 300001: 			_is_requesting_ap_restore = false; break;
			
			case 400002: 	 		OnRecvMapData(wlr); break;
			
			// The retire counts as successful only when the reply parses and
			// quest_app_delete.deleteResult is above 0. A network failure, a missing node or a
			// result of 0 or less shows the failure notice. ExitPlay runs in every case, and the
			// return skips ProcCommonXML.
			case 409001:			
				boolean bSuccessDelete = false;
				
				if(wlr.isSuccess){
				wlr.CreateXML();
			}
				
				if(wlr.xml != null){
					Node quest_app_delete = GXMLConvert.SelectSingleNode(wlr.xml, "quest_app_delete");
					if(quest_app_delete != null){
						int deleteResult = GXMLConvert.ToInt32(quest_app_delete, "deleteResult");
						if(deleteResult > 0){
							bSuccessDelete = true;
						}else{
							bSuccessDelete = false;
				}
			}
				}
				
				if(!bSuccessDelete){
					UIPop.NotifyToStage(UIText.Play_msg_retire_failed());
				}
		ExitPlay();
				return;
		}
		
		// Every tag except 409001 reaches this point, so user data and queued events are applied
		// whatever action triggered the request.
		if(wlr.isSuccess){
			wlr.CreateXML();
		}
		if(wlr.xml != null){
			ProcCommonXML( wlr.xml );
		}

		// Script-battle reply. On success the remembered arguments are cleared and the event flow
		// advances; on failure the same cd_monster_set and flag are sent again, and this repeats
		// on each failed reply.
		if(wlr.tagValue == 400022){
			if(wlr.isSuccess && wlr.CreateXML() != null){
				_requested_cd_monster_set = 0;
				_requested_flag_for_update = 0;
				NextStepEvent();
			}else{
				ReqScriptBattle(_requested_cd_monster_set, _requested_flag_for_update);
			}
		
		}else if(wlr.tagValue == 400023 ){
			
			// Script-flag reply, handled the same way as 400022 but with only the flag to clear or
			// resend.
			if(wlr.isSuccess && wlr.CreateXML() != null){
				_requested_flag_for_update = 0;
				NextStepEvent();
			}else{
				ReqScriptFlag(_requested_flag_for_update);
			}
		}
		
		// For a raid-start reply only error results are acted on; see OnRecvRaidBattleStart.
		if(wlr.tagValue == 610001 && wlr.isSuccess && wlr.CreateXML() != null){
			OnRecvRaidBattleStart(wlr.xml);
		}
	}
	
	protected void ProcCommonXML(Node root)
	{
		// userData refreshes _userdata, restarts the AP countdown and updates the bottom UI;
		// quest_app_events adds to the event queue. Either node may be missing.
		Node userData = GXMLConvert.SelectSingleNode( root, "userData" );
		if(userData != null){
			_userdata.SetFromXML(userData);
			
			// ap복구시간 갱신
			if(_timer_ap == null){
				// Created lazily the first time userData arrives; CheckRestoreAP does nothing
				// until then.
				_timer_ap = GTimeCounter.New();
			}
			// Remaining milliseconds until the next AP point. When this reaches 0 and AP is below
			// max, CheckRestoreAP asks the server to restore AP.
			_timer_ap.SetRemainMSec(_userdata.remainMSec_ap_restore);
			
			// ap 담긴 ui 갱신
			if(_ui_bottom != null){
				_ui_bottom.OnChangeUserData(_userdata);
			}
		}

		Node quest_app_events = GXMLConvert.SelectSingleNode(root, "quest_app_events");
		if(quest_app_events != null){
			OnRecvServerXML_quest_app_events( quest_app_events );
		}
	}
	
	private void OnRecvMapData(WebLoaderResult wlr)
	{
		// Success requires a parsed XML document. Without one the player gets a retry confirm:
		// "yes" requests the map again and "no" leaves the screen.
		boolean bSuccessRecvMapData = false;
		
		if(wlr.isSuccess){
			wlr.CreateXML();
		}
		
		if(wlr.xml != null){
			OnRecvMapDataSuccess(wlr.xml);
			bSuccessRecvMapData = true;
		}
		
		if(bSuccessRecvMapData){
			StartDownload_Map();
		}else{
			UIPop pop = UIPop.ConfirmToStage(UIText.Trans_error_for_retry_confirm());
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesMapDataRetry);		
			_eventManager.AddEventListener(pop, "OnNo", EFOnNoMapDataRetry);
		}
	}
	private final EventFunction EFOnYesMapDataRetry = new EventFunction(){
		public void OnEvent( Event e )
		{
			// Each retry popup's listeners are removed before acting, so a second answer from the
			// same popup is ignored.
			_eventManager.RemoveEventListener(e.currentTarget);
			ReqMapData();
		}
	};
	private final EventFunction EFOnNoMapDataRetry = new EventFunction(){
		public void OnEvent( Event e )
		{
			_eventManager.RemoveEventListener(e.currentTarget);
			ExitPlay();
		}
	};
	

	/**
	 * Builds the whole screen from the map reply. The order of addChild calls sets the stacking
	 * order: drag area first, then the battle-prepare layer, then UI on top. Inside _layer_bg,
	 * spaces are added before objects, so the marker is drawn above the spaces.
	 */
	protected void OnRecvMapDataSuccess(Node root)
	{
		// quest data 재구성
		Node quest_map = GXMLConvert.SelectSingleNode( root, "quest_map" );
		_map_data = LTQuestMapData.New( quest_map );
		
		_layer_bg = Sprite.New_2();
		_layer_space = Sprite.New_2();
		_layer_obj = Sprite.New_2();
		_layer_bg.addChild(_layer_space);
		_layer_bg.addChild(_layer_obj);
	
		// The inner layers ignore touch, so drags reach the DragAreaSprite.
		_layer_space.touchEnabled = false;
		_layer_obj.touchEnabled = false;	
		
		// Viewport of 1024×647 scrolling over a content area of map_w×map_h.
		_layer_quest = DragAreaSprite.New(1024, 647, _map_data.map_w, _map_data.map_h);
		addChild(_layer_quest);
		_layer_quest.AddChildToLayer(_layer_bg);
	
	
		
		_layer_battle_prepare_mother = Sprite.New_2();
		_layer_ui = Sprite.New_2();		
		

		addChild(_layer_battle_prepare_mother);
		addChild(_layer_ui);
		

		

		_marker_user = MarkerUser.New();
		_layer_obj.addChild(_marker_user);
		
		_ui_bottom = LTQUI_Bottom.New();
		// Starts hidden and does not slide in until the map download finishes and play has
		// started.
		_ui_bottom.y = _y_ui_bottom_hide;
		_layer_ui.addChild(_ui_bottom);			
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_MOVE_RANDOM, EFOnUIMoveRandom);
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_MOVE_SELECT, EFOnUIMoveSelect);
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_BATTLE_MANUAL, EFOnUIBattleManual);
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_BATTLE_AUTO, EFOnUIBattleAuto);
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_RAID_START, EFOnUIRaidStart);
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_RAID_PASS, EFOnUIRaidPass);
		
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_REQUEST_CHARGE_AP, EFOnUIRequestChargeAP);
	
			
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_MENU_PARTY, EFOnUIParty);
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_MENU_RETURN, EFOnUIReturn);
		_eventManager.AddEventListener(_ui_bottom, _ui_bottom.EVENT_MENU_RETIRE, EFOnUIRetire);
		
		// Created before quest_app_events can be processed for this reply, because ProcCommonXML
		// runs after this method when the 400002 reply is handled.
		_reserved_events = new ArrayList<QEvt>();
		
		// quest data 재구성
		Node quest_app = GXMLConvert.SelectSingleNode( root, "quest_app" );
		if(quest_app != null){
			_cd_quest = GXMLConvert.ToInt64(quest_app, "cd_quest" );
			_user_space = GXMLConvert.ToInt32(quest_app, "last_space" );
			int expire_min = GXMLConvert.ToInt32(quest_app, "expire_min" );
			long remainMSec_expire = GXMLConvert.ToInt64(quest_app, "remainMSec_expire" );
			
			
			
			// A positive expire_min marks a time-limited quest; the UI is created once and then
			// counts down from remainMSec_expire.
			if(expire_min > 0){
				// 제한 시간 있는 퀘스트면 UI 생성
				if(_ui_time_limit == null){
					_ui_time_limit = LTQUI_time_limit.New();
					_layer_ui.addChild(_ui_time_limit);
				}
				
				_ui_time_limit.SetLimitRemainMSec(remainMSec_expire);
			}
			
			// GMT 파티 버튼
			_btn_gmt_party = SimpleButton.New_3().SetFromBitmap("ui/GMT/g_guide.png", true, 1);
			_btn_gmt_party.SetOverColor(.8f, .8f, .8f);
				
			// The guide button sits 54 px lower when the time-limit UI exists, and at the origin
			// otherwise.
			if(expire_min > 0){
				_btn_gmt_party.SetXY(0 , 54);
				}else{
				_btn_gmt_party.SetXY(0, 0);
			}
			
			// This listener is anonymous and not kept in a field, so Dispose does not clear it.
			_eventManager.AddEventListener(_btn_gmt_party, "OnClick", new EventFunction(){
				public void OnEvent(Event e)
				{
					GMTCommon.OpenGMTParty(_cd_quest);
				}
			});
			_layer_ui.addChild(_btn_gmt_party);
		}
		
		
		
		if(_map_data != null){
			// AP 비용 갱신
			_ui_bottom.SetAPCost(_map_data.ap_walk, _map_data.ap_walk_select, _map_data.ap_battle);
			
			ArrayList<LTQuestMapSpace> nodes = _map_data.nodes();
			int iLen = nodes.size();
			for(int i=0; i<iLen;i++){
				_layer_space.addChild(nodes.get(i));
			}

			// Centres the map before placing the marker; for example, a 2048×1294 map centres on
			// (1024, 647).
			SetMapFocusDirect(_map_data.map_w /2 , _map_data.map_h /2);
			MoveDirectUserMarker(_user_space);
					
		}
		
		_ui_party_selected = LTQUI_PartySelected.New();
		_ui_party_selected.SetXY(804, 0);
		_layer_ui.addChild(_ui_party_selected);
		
		// The party label is filled from the same root document; the 201201 reply updates it later
		// through the same method.
		OnRecvPartyNameSelectedQuest(root);
	}
	
	/**
	 * Uses the node's text as the party name. When that text is empty and partyID is above 0, it
	 * builds a default name: the quest or duel default label, a space, then
	 * LTParty.GetPartyNumber(partyID).
	 */
	private void OnRecvPartyNameSelectedQuest(Node root)
	{
		Node tx_party_name_selected_quest = GXMLConvert.SelectSingleNode(root, "party_name_selected_quest");
		
		String party_name_selected_quest;
		if(tx_party_name_selected_quest == null){
			party_name_selected_quest = "";
		}else{
			party_name_selected_quest = GXMLConvert.GetNodeValue(tx_party_name_selected_quest);
		}
		
		int partyID = GXMLConvert.ToInt32(tx_party_name_selected_quest, "partyID");
		
		Log("Test","partyID : " + partyID);
		
		if( ( party_name_selected_quest == null || party_name_selected_quest.length() <= 0 ) && partyID > 0){
			if(LTParty.isQuestParty(partyID)){
				party_name_selected_quest = UIText.Party_set_party_default_name_quest();
			}else{
				party_name_selected_quest = UIText.Party_set_party_default_name_duel();
			}
			party_name_selected_quest = party_name_selected_quest + " " + LTParty.GetPartyNumber(partyID);
		}
		
		// Null before OnRecvMapDataSuccess creates the label; in that case the computed name is
		// dropped.
		if(_ui_party_selected != null){
			_ui_party_selected.SetPartyName(party_name_selected_quest);
		}

	}
	
	private void OnRecvServerXML_quest_app_events(Node tx_quest_app_events)
	{
		// Each qevt node becomes a QEvt; entries for which QEvt.New returns null are skipped, and
		// the rest are appended after events already queued.
		ArrayList<Node> txs_qevt = GXMLConvert.SelectNodes(tx_quest_app_events, "qevt");
		if(txs_qevt == null)return;
		
		int iLen = txs_qevt.size();
		for(int i=0; i<iLen; i++){
			Node tx = txs_qevt.get(i);
			QEvt evt = QEvt.New(tx);
			if(evt != null){
				_reserved_events.add(evt);
			}
		}
		
		// A queued script event blocks all UI touches; ClearTalk turns them back on.
		if(HasReservedEventType(QEvt.QEVENT_TYPE_SCRIPT) && _layer_ui != null){
			_layer_ui.touchEnabled = false;
		}
		
		// Set whenever SelectNodes returns a list, even if no entry in it produced a QEvt.
		_isDisplayingEvent = true;
	}
	
	protected int GetNextEventType()
	{
		// Returns the type of the head event, or 0 when the queue is missing or empty.
		return (_reserved_events != null && _reserved_events.size() > 0) ? _reserved_events.get(0).type : 0;
	}
	
	protected boolean HasReservedEventType(int iType)
	{
		// Scans the whole queue and returns true if any entry matches; position in the queue does
		// not matter.
		boolean rlt = false;
		
		if(_reserved_events != null){
			int iLen = _reserved_events.size();
			for(int i=0;i<iLen;i++){
				if(_reserved_events.get(i).type == iType){
					rlt = true;
				}
			}
		}
		
		return rlt;
	}
	
	private void OnRecvRaidBattleStart(Node txRoot)
	{
		if(txRoot == null )return;
		
		Node tx_enter_raid = GXMLConvert.SelectSingleNode( txRoot, "enter_raid" );
		if(tx_enter_raid == null)return;
		
		// Only a non-OK result is acted on here, by showing LTRaid's error notice; an OK result
		// needs nothing from this method.
		int result = GXMLConvert.ToInt32( tx_enter_raid, "result" );
		if(result != LTRaidBattle.CD_RAID_START_OK){
			// 성공아니면 alert 주기
			LTRaid.NotifyRaidStartError(result, tx_enter_raid);
		}
	}
	/*****************************************************************
	 * 
	 * 
	 * Download
	 * 
	 ******************************************************************/
	private void StartDownload_Map()
	{
		// Disposes any previous downloader first, then queues both the background file and the
		// music file on one downloader; completion is handled by OnDownLoadComplete_Map.
		ClearDownload_Map();
		_dl_map_bg = LTGRscSimpleSprite.New();
		addChild(_dl_map_bg);
		_eventManager.AddEventListener(_dl_map_bg, "OnDownLoadComplete", EFOnDownloadCompleteMapBG);
		_dl_map_bg.downloader().AddFile(_map_data.fileName());
		_dl_map_bg.downloader().AddFile(_map_data.mus());
		_dl_map_bg.StartDownload();
	}
	
	private EventFunction EFOnDownloadCompleteMapBG = new EventFunction(){
		public void OnEvent( Event e )
		{
			_eventManager.RemoveEventListener( e.currentTarget );
			OnDownLoadComplete_Map();
		}
	};

	private void ClearDownload_Map()
	{
		if(_dl_map_bg != null){
			// Listeners are removed before Dispose, so the disposed downloader cannot call back
			// into this screen.
			_eventManager.RemoveEventListener(_dl_map_bg);
			_dl_map_bg.Dispose();
		}
		_dl_map_bg = null;
	}

	
	private void OnDownLoadComplete_Map()
	{
		// If any file failed to download, a notice is shown and closing it restarts the download.
		// The failed downloader stays until StartDownload_Map's ClearDownload_Map disposes it.
		if(_dl_map_bg.downloader().hasNotFileExist()){
			UIPop pop = UIPop.NotifyToStage(UIText.Download_error_for_retry());
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeDownload_error_retry);
			return;
					}
		
		ClearDownload_Map();
	
		// The bitmap is scaled by 2 and inserted at index 0, below the spaces and markers; the
		// layer is then sized to the map dimensions that the spaces use.
		FLBitmap bm = FLBitmap.NewWithFile(_map_data.fileName(), false);
		bm.scaleY = 2;
		bm.scaleX = 2;
		_layer_bg.addChildAt(bm, 0);
		
		_layer_bg.width = _map_data.map_w;
		_layer_bg.height = _map_data.map_h;
	
		// Marks the bottom UI to be shown and enables its touch; the slide itself happens in
		// OnEnterFrame after play has started.
		SetViewBottomUI(true);
		
		BGMStart();
		
// The screen is ready only after the map data is built and both assets are on disk.
dispatchEvent(EVENT_READY_PLAY);
	}
	
	private EventFunction EFOnDisposeDownload_error_retry = new EventFunction(){
	public void OnEvent( Event e )
	{
			_eventManager.RemoveEventListener( e.currentTarget );
			StartDownload_Map();
		}
	};
	/*****************************************************************
	 * 
	 * 
	 * Sound
	 * 
	 ******************************************************************/
	protected boolean _bgmPlaying = false;
	protected void BGMStart()
	{
		// Plays only when the map names a non-empty music file, and records that music is on so
		// talk scenes can resume it.
		if(_map_data != null && _map_data.mus() != null && _map_data.mus().length() > 0){
			Stage.MusicPlay(_map_data.mus(), false, 1.0f);
			_bgmPlaying = true;
	}
		}
	
	protected void BGMStop()
	{
		// Clears _bgmPlaying; DisplayScript saves and restores that flag around this call.
		Stage.MusicStop();
		_bgmPlaying = false;
		}
	
	/*****************************************************************
	 * 
	 * 
	 * Map Focus
	 * 
	 ******************************************************************/
	protected void SetMapFocusToUser()
	{
		// Both checks matter: the marker exists only once map data has been built.
		if(_map_data != null && _marker_user != null){
			SetMapFocus(_marker_user.x, _marker_user.y);
	}
	}
	
	protected void SetMapFocus(float x, float y)
	{
		if( _layer_quest != null ){
			_layer_quest.SetFocusCenter( x, y );
		}
	}
	
	protected void SetMapFocusDirect(float x, float y)
	{
		// Used for the initial centring in OnRecvMapDataSuccess; it makes the same SetFocusCenter
		// call as SetMapFocus.
		if( _layer_quest != null ){
			_layer_quest.SetFocusCenter( x, y );
		}
	}
	/*****************************************************************
	 * 
	 * 
	 * UserMarker
	 * 
	 ******************************************************************/
	protected void MoveDirectUserMarker(int iSpaceNo)
	{
		if(_map_data != null && _marker_user != null){
			// If GetMapNode returns null for the space number, the marker stays where it is.
			LTQuestMapSpace space = _map_data.GetMapNode(iSpaceNo);
			if(space != null){
				_marker_user.SetXY(space.x, space.y);
			}
		}
	}
	/*****************************************************************
	 * 
	 * 
	 * Menu
	 * 
	 ******************************************************************/
	private void CheckRestoreAP()
	{
		// Runs every frame after play starts. For example, with point_ap 3, max_ap 10 and a
		// remaining time of 0, it sends a restore request.
		if(_timer_ap == null)return;
		if( _userdata.point_ap < _userdata.max_ap && _timer_ap.GetRemainMSec() <= 0 ){
			ReqResotreAP();
		}
	}
	
	private void ReqResotreAP()
	{
		// Blocks duplicate requests until the 300001 reply clears the flag; the new userData then
		// resets the timer.
		if(_is_requesting_ap_restore)return;
		_is_requesting_ap_restore = true;
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "/trans/LTRestoreAP.ashx");
		wl.isCompressed = true;
		wl.tagValue = 300001;
		Stage.AddWebLoader(wl);
	}
	
	protected void OnUIMoveRandom()
	{
		// Random move costs ap_walk. For example, with 2 AP and a cost of 3, the charge popup
		// opens instead of the roulette.
		if( _isDisposed || _map_data == null )return;
		if( _isDisplayingEvent )return;
		if( _userdata.point_ap < _map_data.ap_walk ){
			DisplayPopChargeAP();
		}else{
			SetMapFocusToUser();
			SetViewBottomUI(false);
			// Clearing first guarantees a fresh roulette, since CreateRoulette does nothing when
			// one already exists.
			ClearRoulette();
			CreateRoulette();
			
		}
	}
	
	protected void ClearRoulette()
	{
		// Removes listeners before Dispose, so the roulette's OnDispose handler does not run for
		// this disposal.
		if(_move_roulette != null){
			_eventManager.RemoveEventListener(_move_roulette);
			_move_roulette.Dispose();
			_move_roulette = null;
		}
	}
	
	private void CreateRoulette()
	{
		// GO sends the walk request, END hands control to OnRouletteEnd, CANCEL restores the
		// bottom UI, and OnDispose drops the reference.
		if(_move_roulette == null){
			_move_roulette = LTQUI_Move_Roulette.New();
			_layer_ui.addChild(_move_roulette);
		
			_eventManager.AddEventListener(_move_roulette, _move_roulette.EVENT_ROLL_GO, EFOnRouletteGo);
			_eventManager.AddEventListener(_move_roulette, _move_roulette.EVENT_ROLL_END, EFOnRouletteEnd);
			_eventManager.AddEventListener(_move_roulette, _move_roulette.EVENT_CANCEL, EFOnRouletteCancel);
			_eventManager.AddEventListener(_move_roulette, "OnDispose", EFOnRouletteDispose);
		}
	}
	
	protected void DisplayRoulette(int iMoveCount)
	{
		// When no roulette exists, one is created with its buttons hidden, so it only shows the
		// roll result; StartRoll then animates iMoveCount.
		if(_move_roulette == null){
			CreateRoulette();
			_move_roulette.SetButtonVisible(false);
		}
		_move_roulette.StartRoll( iMoveCount );
	}
	
	private void ReqMoveRandom()
	{
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_WalkRnd.ashx");
		
		wl.isCompressed = true;
		// Tag 400011 has no case in this class's switch, so its reply only goes through
		// ProcCommonXML here.
		wl.tagValue = 400011;
		
		// The blocking overlay is tied to the loader's index, which keeps the screen blocked until
		// the request completes.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
	
		Stage.AddWebLoader(wl);
	}
	
	private EventFunction EFOnUIMoveRandom = new EventFunction(){
		public void OnEvent( Event e )
		{
			OnUIMoveRandom();
		}
	};
	
	private EventFunction EFOnUIMoveSelect = new EventFunction(){
		public void OnEvent( Event e )
	{
			OnUIMoveSelect();
		}
	};
	private EventFunction EFOnUIBattleManual = new EventFunction(){
		public void OnEvent( Event e )
	{
			OnUIBattleManual();
		}
	};
	private EventFunction EFOnUIBattleAuto = new EventFunction(){
		public void OnEvent( Event e )
		{
			OnUIBattleAuto();
		}
	};
	private EventFunction EFOnUIRaidStart = new EventFunction(){
		public void OnEvent( Event e )
		{
			OnUIRaidStart();
		}
	};
	
	private EventFunction EFOnUIRaidPass = new EventFunction(){
		public void OnEvent( Event e )
		{
			OnUIRaidPass();
		}
	};
	private EventFunction EFOnUIRequestChargeAP = new EventFunction(){
		public void OnEvent( Event e )
	{
			OnUIRequestChargeAP();
		}
	};
	
	private EventFunction EFOnUIParty = new EventFunction(){
		public void OnEvent( Event e )
	{
			OnUIParty();
		}
	};
	
	private EventFunction EFOnUIReturn = new EventFunction(){
		public void OnEvent( Event e )
	{
			OnUIReturn();
		}
	};
	
	private EventFunction EFOnUIRetire = new EventFunction(){
		public void OnEvent( Event e )
	{
			OnUIRetire();
		}
	};
	
	private EventFunction EFOnRouletteGo = new EventFunction(){
		public void OnEvent( Event e )
	{
			// Only sends the request; the roulette stays on screen until it reports END.
			ReqMoveRandom();
		}
	};
	
	private EventFunction EFOnRouletteCancel = new EventFunction(){
		public void OnEvent( Event e )
	{
			// Drops the reference without disposing the roulette, then brings the bottom UI back.
			_eventManager.RemoveEventListener( e.currentTarget );
			_move_roulette = null;
			SetViewBottomUI(true);
		}
	};
	
	private EventFunction EFOnRouletteEnd = new EventFunction(){
		public void OnEvent( Event e )
	{
		// PrepareDispose runs before the reference is dropped, then the subclass decides what
		// follows the roll.
		_eventManager.RemoveEventListener( e.currentTarget );				
			if(_move_roulette != null){
				_move_roulette.PrepareDispose();
			}
			_move_roulette = null;
			OnRouletteEnd();
		}
	};
	private EventFunction EFOnRouletteDispose = new EventFunction(){
		public void OnEvent( Event e )
	{
			// Dropping the reference keeps ClearRoulette from disposing an object that is already
			// gone.
			_eventManager.RemoveEventListener( e.currentTarget );
			_move_roulette = null;
		}
	};
	
	/**
	 * Called once per finished roll, after the roulette reference has been cleared.
	 */
	protected abstract void OnRouletteEnd();
	
	/**********************************************
	 * 
	 * Select
	 * 
	 **********************************************/
	protected void OnUIMoveSelect()
	{
		// Chosen moves cost ap_walk_select rather than ap_walk; any selector already open is
		// disposed and replaced.
		if( _isDisposed || _map_data == null )return;
		if( _isDisplayingEvent )return;
		if( _userdata.point_ap < _map_data.ap_walk_select ){
			DisplayPopChargeAP();
		}else{
			SetMapFocusToUser();
			SetViewBottomUI(false);
			
			if(_move_select != null){
				_eventManager.RemoveEventListener(_move_select);
				_move_select.Dispose();
				_move_select = null;
			}
			
			_move_select = LTQUI_Move_Selector.New();
			_layer_ui.addChild(_move_select);
			_eventManager.AddEventListener(_move_select, _move_select.EVENT_MOVE_SELECT, EFOnMoveSelctSelect);
			_eventManager.AddEventListener(_move_select, _move_select.EVENT_CANCEL, EFOnMoveSelctCancel);
		}
	}
	
	private void ReqMoveStatic(int iMoveCount)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		// The chosen step count is sent as the moveCount parameter; the reply comes back with tag
		// 400012.
		hs.put("moveCount", iMoveCount+"");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_WalkStatic.ashx", hs);

		wl.isCompressed = true;
		wl.tagValue = 400012;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		
		Stage.AddWebLoader(wl);
	}
	
	private EventFunction EFOnMoveSelctSelect = new EventFunction(){
		public void OnEvent(Event e)
	{
			_eventManager.RemoveEventListener(e.currentTarget);
			_move_select = null;
			
			boolean bReq = false;
			if(e instanceof EventWithInteger){
				int iMoveCount = ((EventWithInteger)e).content;
				// Only counts from 1 to 6 are sent. For example, 4 sends "4", while 0, 7 or an
				// event that is not an EventWithInteger just restores the bottom UI.
				if(iMoveCount >= 1 && iMoveCount <= 6){
					ReqMoveStatic(iMoveCount);
					bReq = true;
				}
			}
			if(!bReq)SetViewBottomUI(true);
		}
	};
	
	private EventFunction EFOnMoveSelctCancel = new EventFunction(){
		public void OnEvent(Event e )
	{
			_eventManager.RemoveEventListener(e.currentTarget);
			_move_select = null;
	
			SetViewBottomUI(true);
		}
	};
	
	/*****************************************************************
	 * 
	 * 			
	 * Battle
	 * 			
	 *****************************************************************/
	private void OnUIBattleManual()
	{
		// Without an encounter the bottom UI reverts to move mode; otherwise the AP check uses the
		// battle cost shown in the UI. The manual path starts the battle with auto off and sends
		// isManual=1.
		if( _isDisposed || _map_data == null )return;
		if( _isDisplayingEvent )return;
		
		if(_monster_set == null){
			_ui_bottom.SetUIMode(_ui_bottom.MODE_MOVE);

		}else if(_userdata.point_ap < _ui_bottom.ap_cost_battle()){
			DisplayPopChargeAP();
		}else{		
			LTBattleMain.SET_AUTO_ON_START = false;
			ReqBattleStart(true);
		}
	}
	
	private void OnUIBattleAuto()
	{
		// Same checks as the manual path, but it starts with auto on and sends isManual=0.
		if( _isDisposed || _map_data == null )return;
		if( _isDisplayingEvent )return;

		if(_monster_set == null){
			_ui_bottom.SetUIMode(_ui_bottom.MODE_MOVE);

		}else if(_userdata.point_ap < _ui_bottom.ap_cost_battle()){
			DisplayPopChargeAP();
		}else{
			
			LTBattleMain.SET_AUTO_ON_START = true;
			ReqBattleStart(false);
		}
	}
	
	private void ReqBattleStart(boolean bManual)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("isManual", bManual ? "1" : "0");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_Battle_Start.ashx", hs);	
		
		wl.isCompressed = true;
		// Battle-start replies use tag 400021; in this class they only reach ProcCommonXML.
		wl.tagValue = 400021;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	private void OnUIRaidStart()
	{
		// Unlike the other actions, this handler does not check _isDisplayingEvent or _map_data.
		// The raid cost comes from SetAPRaidCost in SetModeToPrepareRaid.
		if( _isDisposed )return;

		if(_userdata.point_ap < _ui_bottom.ap_cost_raid()){
			DisplayPopChargeAP();
		}else{
			LTRaid.ReqRaidBattleStart(true, _last_raidDate, _last_raidID);
		}
	}
	
	private void OnUIRaidPass()
	{
		if( _isDisposed )return;
		
		// Skipping a raid removes the encounter display, re-enables dragging, and restarts the
		// music that prepare mode stopped.
		ClearBattlePrepareLayer();
		BGMStart();
		
		_ui_bottom.SetUIMode(_ui_bottom.MODE_MOVE);
	}

	/*********************************************
	 * 
	 * menu
	 * 
	 ***********************************************/
	protected void OnUIRequestChargeAP()
	{
		DisplayPopChargeAP();
	}
	
	protected void OnUIParty()
	{
		if( _isDisposed || _map_data == null )return;
		if( _isDisplayingEvent )return;
			// Closes the bottom menu before opening the party settings overlay over the map.
			_ui_bottom.SetMenuToggle(false);
			
		LTQUI_PartySetting psetting = LTQUI_PartySetting.New();
		addChild(psetting);
		_eventManager.AddEventListener(psetting, "OnDispose", EFPartySettingDispose);	
	}
	
	private EventFunction EFPartySettingDispose = new EventFunction(){
		public void OnEvent(Event e )
	{
			_eventManager.RemoveEventListener( e.currentTarget );
			
			// Once the settings overlay is gone, textures it no longer references are released.
			Stage.stage.RemoveNoneReferenceTextures();
		}
	};
	
	protected void OnUIReturn()
	{
		if( _isDisposed || _map_data == null )return;
		if( _isDisplayingEvent )return;
		_ui_bottom.SetMenuToggle(false);
		// Return needs one confirmation, while retire needs two before the 409001 request is sent.
		UIPop pop = UIPop.ConfirmToStage( UIText.Play_msg_menu_return() );
		_eventManager.AddEventListener( pop, "OnYes", EFOnMenuReturnYes );
		_eventManager.AddEventListener( pop, "OnDispose", EFOnDisposeTarget() );
	}
	
	private EventFunction EFOnMenuReturnYes = new EventFunction(){
		public void OnEvent(Event e )
		{
			_eventManager.RemoveEventListener( e.currentTarget );
			OnMenuReturnYes();
		}
	};
	
	private void OnMenuReturnYes()
	{
		ExitPlay();
	}
	
	protected void OnUIRetire()
	{
		if( _isDisposed || _map_data == null )return;
		if( _isDisplayingEvent )return;
		_ui_bottom.SetMenuToggle(false);
		UIPop pop = UIPop.ConfirmToStage( UIText.Play_msg_menu_retire() );
		_eventManager.AddEventListener( pop, "OnYes", EFOnMenuRetireYes );
		_eventManager.AddEventListener( pop, "OnDispose", EFOnDisposeTarget() );
	}
	
	private EventFunction EFOnMenuRetireYes = new EventFunction(){
		public void OnEvent(Event e )
		{
			_eventManager.RemoveEventListener( e.currentTarget );
			OnUIRetire2nd();
		}
	};
	
	private void OnUIRetire2nd()
	{		
		// The second confirmation; only "yes" here sends the retire request.
		UIPop pop = UIPop.ConfirmToStage( UIText.Play_msg_menu_retire_2nd() );
		_eventManager.AddEventListener( pop, "OnYes", EFOnMenuRetireYes2nd );
		_eventManager.AddEventListener( pop, "OnDispose", EFOnDisposeTarget() );
	}
	
	private EventFunction EFOnMenuRetireYes2nd = new EventFunction(){
		public void OnEvent(Event e )
		{
			_eventManager.RemoveEventListener( e.currentTarget );
			ReqQuestRetire();
		}
	};
	
	private void ReqQuestRetire()
	{							
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_Retire.ashx");
		wl.isCompressed = true;
		// Retire replies use tag 409001, the one tag whose handling ends the screen without common
		// XML processing.
		wl.tagValue = 409001;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	/**********************************************
	 * 
	 * 
	 * ui visible
	 * 
	 **********************************************/
	private boolean _is_view_bottom_ui = false;
	
	protected void SetViewBottomUI(boolean b)
	{
		// Touch changes at once while the position eases over later frames; hiding also closes the
		// bottom menu.
		_is_view_bottom_ui = b;
		_ui_bottom.touchEnabled = _is_view_bottom_ui;
		
		if(!_is_view_bottom_ui){
			_ui_bottom.SetMenuToggle(false);
		}
	}
	
	
	/******************************************************************************
	 * 
	 * 
	 * POP
	 * 
	 * 
	 ******************************************************************************/
	
	protected void DisplayPopChargeAP()
	{
		// The popup is given current and maximum AP and is added to the stage, above this screen.
		Stage.stage.addChild(PopAPCharge.New(_userdata.point_ap,  _userdata.max_ap));
	}
	
	/******************************************************************************
	 * 
	 * 
	 * TALK
	 * 
	 * 
	 ******************************************************************************/
	
	protected void DisplayScript(String script_file)
	{
		// An empty script name is ignored. Otherwise any previous talk is cleared first, so only
		// one talk player and blocker exist at a time.
		if(script_file == null || script_file.length() <= 0)return;
		
		ClearTalk();
		_talk_blocker = ScreenBlocker.New(0.5f);
		addChild(_talk_blocker);
		
		// Saving and restoring the flag keeps "music was on" through BGMStop, so the talk-end
		// handler knows whether to restart it.
		boolean bLastBGMPlay = _bgmPlaying;
	BGMStop();
		_bgmPlaying = bLastBGMPlay;
		
		_talk_player = LTTalkPlayer.New(false, script_file);
		addChild(_talk_player);
		_eventManager.AddEventListener(_talk_player, "OnInvokeBattle", EFOnTalkInvokeBattle);
		_eventManager.AddEventListener(_talk_player, "OnSetFlag", EFOnTalkSetFlag);
		_eventManager.AddEventListener(_talk_player, "OnTalkEnd", EFOnTalkPlayerEnd);
	}
	
	/**
	 * content에 long[] {cd_monster_set, flag_for_update} 갖고 있음
	 */
	private EventFunction EFOnTalkInvokeBattle = new EventFunction(){
		public void OnEvent(Event e )
	{
			try{
				EventWithObject el = (EventWithObject)e;
	
				long[] arr_invoke = (long[])el.content;
				long cd_monster_set = arr_invoke[0];
				long flag_for_update = arr_invoke[1];
				if(cd_monster_set > 0){
					LTBattleMain.SET_AUTO_ON_START = false;
					ReqScriptBattle(cd_monster_set, flag_for_update);
					ClearTalk();
		}
			}catch(Exception err){
				err.printStackTrace();
		}
		}
	};
	
	/**
	 * Sends the flag update and closes the talk; the 400023 reply then advances the event flow.
	 */
	private EventFunction EFOnTalkSetFlag = new EventFunction(){
		public void OnEvent(Event e )
		{
			try{
				EventWithLong el = (EventWithLong)e;
				ReqScriptFlag(el.content);
		ClearTalk();
			}catch(Exception err){
				err.printStackTrace();
	}
		}
	};
	
	/**
	 * Closes the talk, frees textures, resumes music if it was on before the script, then advances
	 * to the next event step.
	 */
	private EventFunction EFOnTalkPlayerEnd = new EventFunction(){
	public void OnEvent(Event e )
	{
			ClearTalk();
			Stage.stage.RemoveNoneReferenceTextures();
			
			if(_bgmPlaying){
				BGMStart();
		}
			
		NextStepEvent();
	}
	};
	
	protected void ClearTalk()
	{
		if(_talk_blocker != null){
			// The blocker fades to alpha 0 over 30 frames rather than being removed at once.
			GMotion motion = GMotion.New(_talk_blocker, 30, true);
			motion.SetMotionAlpha(0, 0);
			_talk_blocker = null;
		}
		
		if(_talk_player != null){
			if(_eventManager != null){
				_eventManager.RemoveEventListener(_talk_player);
			}
			_talk_player.Dispose();
			_talk_player = null;
		}
		
		Stage.stage.RemoveNoneReferenceTextures();
		// This releases the UI touch lock set when a script event was queued; it needs _layer_ui,
		// which exists only after map data arrives.
		_layer_ui.touchEnabled = true;
	}
	
	
	protected void ReqScriptBattle(long cd_monster_set, long flag_for_update)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_monster_set", cd_monster_set+"");
		hs.put("flag_for_update", flag_for_update+"");
		
		// These are stored before sending, so a failed reply can resend exactly these values.
		_requested_cd_monster_set = cd_monster_set;
		_requested_flag_for_update = flag_for_update;
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_script_battle.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 400022;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		
		Stage.AddWebLoader(wl);
	}
	
	protected void ReqScriptFlag(long flag_for_update)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("flag_for_update", flag_for_update+"");
		
		// Only the flag is remembered here; _requested_cd_monster_set keeps whatever value it had.
		_requested_flag_for_update = flag_for_update;
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest_app/LTQuestApp_script_flag.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 400023;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	/******************************************************************************
	 * 
	 * 
	 * event
	 * 
	 * 
	 ******************************************************************************/
	protected void NextStepEvent()
	{
		// Protected and overridable. Here it disposes the event being played and logs its type, or
		// 0 when none was playing.
		int i = (_playing_event == null) ? 0 : _playing_event.type;
		
		if(_playing_event != null){
			_playing_event.Dispose();
		}
		_playing_event = null;

		
		Log("LTQuest", "NextStepEvent . prev type : " + i);
	}
	
	
	public void OnEnterFrame()
	{
		super.OnEnterFrame();	
		if( _has_play_start ){
			CheckRestoreAP();
			
			// bottom ui
			float next_menu_y;
			if( _is_view_bottom_ui ){
				next_menu_y = _y_ui_bottom_view;
			}else{
				next_menu_y = _y_ui_bottom_hide;
			}
			
			// Moves a quarter of the remaining distance each frame and snaps once the step falls
			// below 0.5 px, which means within 2 px. For example, from 200 toward 0 the steps are
			// 50, 37.5 and so on, then it snaps to 0.
			if( _ui_bottom.y != next_menu_y ){
				float y_move_menu = (next_menu_y - _ui_bottom.y ) * 0.25f;
				if( y_move_menu < 0.5 && y_move_menu > -0.5 ){
					_ui_bottom.y = next_menu_y;
				}else{
					_ui_bottom.y += y_move_menu;
				}
			}
		}

	}
	/**********************************************
	 * 
	 * 일반전투 전투준비 화면
	 * 
	 **********************************************/
	protected void SetModeToPrepareBattle(boolean bAnimate)
	{
		if(_isDisposed)return;
		// An encounter switches to battle mode and rebuilds the prepare layer; with no monster set
		// it stays in move mode.
		if(_monster_set != null){
			_ui_bottom.SetUIMode(_ui_bottom.MODE_BATTLE);
		
			ClearBattlePrepareLayer();
			ArrayList<LTCakeSprite> arr_cake_sp = LTCakeSprite.GetCakeSpritesEncounter(_monster_set.GetCakesForDisplay());
		
			int iLen = arr_cake_sp.size();
			// Cakes are added from the last index down, so index 0 ends up on top. Appear delays
			// are i*8+130: for example, 3 cakes get 146, 138 and 130.
			for(int i=iLen - 1;i>=0;i--){
				LTCakeSprite sp_cake = arr_cake_sp.get(i);
				sp_cake.touchEnabled = false;
				_layer_battle_prepare.addChild(sp_cake);
				if(bAnimate){
					sp_cake.DisplayAppearAnimate(i * 8 + 130 );
				}
			}
			
			LTQPopBattle pop_battle = LTQPopBattle.New(UIText.Play_encount_normal());
			_layer_battle_prepare.addChild(pop_battle);
			
			// Music stops for the encounter; passing or finishing the raid restarts it through
			// BGMStart.
			BGMStop();
			is_preparing_battle(true);
		}else{
			_ui_bottom.SetUIMode(_ui_bottom.MODE_MOVE);
		}
	}
	
	/**********************************************
	 * 
	 * 레이드 전투 전투준비 화면
	 * 
	 **********************************************/
	protected void SetModeToPrepareRaid(boolean bAnimate, long cd_monster_set, LTMonsterSet mset)
	{
		if(_isDisposed)return;
		if(mset != null){
			_ui_bottom.SetUIMode(_ui_bottom.MODE_RAID);
			// The raid's AP cost comes from the monster set and is what OnUIRaidStart later
			// checks.
			_ui_bottom.SetAPRaidCost(mset.ap);
		
			ClearBattlePrepareLayer();
			ArrayList<LTCakeSprite> arr_cake_sp = LTCakeSprite.GetCakeSpritesEncounter(mset.GetCakesForDisplay());
		
			int iLen = arr_cake_sp.size();
			for(int i=iLen - 1;i>=0;i--){
				LTCakeSprite sp_cake = arr_cake_sp.get(i);
				sp_cake.touchEnabled = false;
				_layer_battle_prepare.addChild(sp_cake);
				if(bAnimate){
					sp_cake.DisplayAppearAnimate(i * 8 + 130 );
				}
			}
			
			LTQPopBattle pop_battle = LTQPopBattle.New(UIText.Play_encount_raid());
			_layer_battle_prepare.addChild(pop_battle);
			
BGMStop();
			is_preparing_battle(true);
		}else{
			_ui_bottom.SetUIMode(_ui_bottom.MODE_MOVE);
	}
	}
	
	/**********************************************
	 * 
	 * 
	 * start / exit play
	 * 
	 **********************************************/
	public void StartPlay()
	{
		// Enables per-frame work, focuses the user, and shows an encounter with animation if a
		// monster set is already loaded.
		_has_play_start = true;
		
		SetMapFocusToUser();
		SetModeToPrepareBattle(true);
	}
	
	protected void ExitPlay()
	{
		// Touch is disabled first, so no further input reaches this screen while the exit event is
		// handled.
		touchEnabled = false;
		dispatchEvent(EVENT_EXIT_PLAY);
	}
	
	protected void ExitPlayForBattle(boolean bIsRaid)
	{
		touchEnabled = false;
		// Carries bIsRaid so listeners can tell a raid exit from a normal battle exit.
		dispatchEventWithBoolean(EVENT_EXIT_PLAY_FOR_BATTLE, bIsRaid);
	}
}
