/*
 * Runs one turn-based battle screen: it fetches the battle state from the server, builds the cards
 * and cake sprites for up to four dealers per side plus a Lev unit, and turns button clicks or the
 * auto-mode AI into server requests. Any server reply may carry a battle_events list. Those events
 * are queued and played back one at a time in OnEnterFrame, and each one holds the queue for
 * count_ani frames while it updates models, displays and animations. When the queue empties, the
 * command UI comes back and auto mode may send the next command. The call order is New, then
 * ReqBattleData, which fires EVENT_READY_BATTLE on success, then StartBattle to wire the buttons
 * and enable playback, and finally ExitBattle, which fires EVENT_EXIT_BATTLE.
 */
package com.melrelio.unleashed.thai.fl.battle;

import Gix.Net.Web.WebLoaderResult;
import Gix.Security.ProtectedHashTable;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.MovieScripted;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.motion.GMotion;
import Gix.android.flash.motion.GMotionVibrate;
import Gix.android.opengles.Vector2D;
import Gix.util.Hex;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTBuff;
import com.melrelio.unleashed.thai.element.data.LTParty;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.element.sys.LTScriptMC;
import com.melrelio.unleashed.thai.fl.battle.cake.LTCakeSpriteBattle;
import com.melrelio.unleashed.thai.fl.battle.chr.LTBattleChr;
import com.melrelio.unleashed.thai.fl.battle.chr.LTBattleChrFront;
import com.melrelio.unleashed.thai.fl.battle.chr.LTBattleNox_Assist;
import com.melrelio.unleashed.thai.fl.battle.chr.LTBattleNox_Dealer;
import com.melrelio.unleashed.thai.fl.battle.chr.LTBattleNox_Support;
import com.melrelio.unleashed.thai.fl.battle.chr.LTBattle_Lev;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Buff_Change;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Change_Atk;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Change_HP;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Change_Skill_used;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Count_assist_use_in_turn;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Count_skill_use_in_turn;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Damaged_motion;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Delay;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Effect;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Heal_motion;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Normal_Attack;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Remove_Chr;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Reward;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Skill_Active;
import com.melrelio.unleashed.thai.fl.battle.evt.BEvt_Turn;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBChrDisplay;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBChrOn;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBChrOnBottom;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBChrOnTop;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBSkillUseDisplay;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBSkillUseDisplaySimple;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBUIHelpMsg;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBUINoxInfo;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBUISkillSelector;
import com.melrelio.unleashed.thai.fl.battle.ui.LTBUITurnDisplay;
import com.melrelio.unleashed.thai.fl.common.button.ButtonPlayBrown;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.common.nums.NumDamage72pt;
import com.melrelio.unleashed.thai.fl.common.nums.NumHeal72pt;
import com.melrelio.unleashed.thai.fl.common.reward.LTRewardDisplay;
import com.melrelio.unleashed.thai.fl.common.reward.LTRewardResult;
import com.melrelio.unleashed.thai.fl.pop.PopMusicCopy;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class LTBattleMain extends Sprite{

	/**
	 * Names of the events this sprite dispatches to its owner: the ready event after the battle
	 * data parses, the exit event from ExitBattle.
	 */
	public static final String		EVENT_READY_BATTLE		= "OnReadyBattle";
	public static final String		EVENT_EXIT_BATTLE		= "OnExitBattle";
	
	/**
	 * Global switches. USE_SIMPLE_SKILL_CUT is read each time a skill event plays.
	 * SET_AUTO_ON_START is read only once, in initWith, to pick the starting control mode.
	 */
	public static boolean USE_SIMPLE_SKILL_CUT = false;
	public static boolean	SET_AUTO_ON_START = false;
	
	private final String			LOG_TAG										= "LTBattleMain";

	private Sprite					_sp_bg;

	/**
	 * Layers created in initWith. The dealer-card layers and the Lev-card layers of each side are
	 * slid against each other by SetLevMode.
	 */
	private Sprite					_sp_chrs;
	private Sprite					_sp_ui_chr_e;
	private Sprite					_sp_ui_lev_e;
	private Sprite					_sp_ui_chr_u;
	private Sprite					_sp_ui_lev_u;
	private Sprite					_sp_control_mode;
	private Sprite					_sp_ui_cmd;
	private Sprite					_sp_ui_selector;
	
	/**
	 * Factory. The constructor is private, so every instance goes through initWith before it is
	 * handed out.
	 */
	public static LTBattleMain New(boolean bIsRaid, boolean bIsFromQuest) {
		LTBattleMain rlt = new LTBattleMain();
		rlt.initWith(bIsRaid, bIsFromQuest);
		return rlt;
	}

	private LTBattleMain() {
	}
	
	public boolean isRaid() {
		return _isRaid;
	}
	
	public boolean isFromQuest() {
		return _isFromQuest;
	}
	
	/**
	 * Keeps the turn number and the turn display in step. The null check lets it run during
	 * parsing and after Dispose.
	 */
	private void turn(int i) {
		_turn = i;
		if( _dp_turn != null ) {
			_dp_turn.SetTurn(_turn);
		}
	}
	
	/**
	 * Only stores the values. Buttons are re-dimmed later by RefreshCmdUI, not here.
	 */
	private void SetCountSkillUse(int i_cnt_sk_use, int i_max_sk_use) {
		_cnt_sk_use = i_cnt_sk_use;
		_max_sk_use = i_max_sk_use;
	}
	
	private void SetCountAssistUse(int i_cnt_as_use, int i_max_as_use) {
		_cnt_as_use = i_cnt_as_use;
		_max_as_use = i_max_as_use;
	}
	
	
	/**
	 * Drops the references after the base Dispose. The protected table is disposed explicitly
	 * because it is the only object here with its own Dispose call.
	 */
	@Override
	public void Dispose() {
		super.Dispose();
		
		_sp_bg = null;
		_sp_chrs = null;
		_sp_ui_chr_e=null;
		_sp_ui_lev_e=null;
		_sp_ui_chr_u=null;
		_sp_ui_lev_u=null;
		_sp_control_mode=null;
		_sp_ui_cmd=null;
		_sp_ui_selector=null;

		_ui_msg=null;
		_ui_skill = null;
		_ui_nox_info=null;
		enemy_lev = null;
		enemy_dealer = null;
		enemy_assist = null;
		user_dealer=null;
		user_assist=null;
		_noxs_all=null;
		_noxs_enemy=null;
		_noxs_user=null;
		_e_lev_dp=null;
		_u_lev_dp=null;
		_e_chr_dp=null;
		_u_chr_dp=null;
		_cakes_e_chrs=null;
		_cake_e_lev=null;
		_dp_turn=null;
		_button_control_mode=null;
		_tf_contorl_mode_auto=null;
		_tf_contorl_mode_manual=null;
		_bm_ready_e=null;
		_bm_ready_u=null;
		_button_attack=null;
		_button_skill=null;
		_button_assist=null;
		_button_skip=null;
		_button_flee=null;
		_preparing_skill_data=null;
		_playing_event=null;
		_reserved_events=null;
		_motion_fullscreen=null;
		_userdata=null;
		if( _v_prot != null ) {
			_v_prot.Dispose();
		}
		_v_prot=null;
		EFOnSelectionControlModeAuto = null;
		EFOnClickCmdAssist=null;
		EFOnClickCmdAttack=null;
		EFOnClickCmdFlee=null;
		EFOnClickCmdSkill=null;
		EFOnClickCmdSkip=null;
		EFOnNoBattleDataRetry=null;
		EFOnYesBattleDataRetry=null;
		EFOnUIMsgCancel=null;
		EFOnUISkillSelect=null;
		EFOnUISkillCancel=null;
		EFOnClickChr=null;
		EFOnClickCloseUINoxInfo=null;
		EFOnClickCakeSpriteBattle=null;
		EFOnDisposeMotionFS=null;
	}
	

	/**
	 * Builds every layer and control in a fixed order, before any battle data exists. Cards and
	 * cakes are filled later by ParseBattleData. Command buttons get no click listeners here;
	 * StartBattle adds them, so clicks before that do nothing.
	 */
	protected void initWith(boolean bIsRaid, boolean bIsFromQuest) {
		super.init();
		EnableEventManager();
		
		_isRaid = bIsRaid;
		_isFromQuest = bIsFromQuest;
		// Auto mode comes from the static flag, so a battle can start in auto before the player
		// touches the mode button.
		_isAutoMode = SET_AUTO_ON_START;
		
		_userdata = new LTUser();
		
		// The layers are added in this order: background, cakes, enemy dealer cards, enemy Lev
		// card, user dealer cards, user Lev card, ready markers, turn display, control mode,
		// command buttons, selector UI.
		_sp_bg = Sprite.New_2();
		addChild(_sp_bg);
		
		_sp_chrs = Sprite.New_2();
		addChild(_sp_chrs);
		
		
		_sp_ui_chr_e = Sprite.New_2();
		addChild(_sp_ui_chr_e);
		_sp_ui_lev_e = Sprite.New_2();
		addChild(_sp_ui_lev_e);
		// The enemy Lev layer starts Y_CHRS_HIDE (200) above its place and the user Lev layer
		// starts 200 below. This matches the initial false lev-mode flags, so SetLevMode(false)
		// changes nothing at first.
		_sp_ui_lev_e.SetXY(0, -Y_CHRS_HIDE);
		
		_sp_ui_chr_u = Sprite.New_2();
		addChild(_sp_ui_chr_u);
		_sp_ui_lev_u = Sprite.New_2();
		addChild(_sp_ui_lev_u);
		_sp_ui_lev_u.SetXY(0, Y_CHRS_HIDE);
		
		//전투중인 캐릭표시
		_bm_ready_e = LTBChrOnTop.New();
		// The enemy marker sits at the enemy card row (y 2) and the user marker at the user card
		// row (y 559), the same y values ParseBattleData gives the cards.
		_bm_ready_e.y=2;
		addChild(_bm_ready_e);
		
		_bm_ready_u = LTBChrOnBottom.New();
		_bm_ready_u.y=559;
		addChild(_bm_ready_u);
		
		_noxs_all = new ArrayList<LTNox>();
		_noxs_user = new ArrayList<LTNox>();
		_noxs_enemy = new ArrayList<LTNox>();
		
		_e_chr_dp = new LTBChrDisplay[4];
		_u_chr_dp = new LTBChrDisplay[4];
		// Four card slots per side, created empty. Slot i is bound to LTParty.GetPosDealer(i+1),
		// so slot indices 0..3 map to party positions through that helper. Every card shares the
		// EFOnClickChr handler.
		for( int i=0; i < 4; i++ ) {
			//적
			LTBChrDisplay chr_ui = LTBChrDisplay.New(false, LTParty.GetPosDealer(i+1));
			_sp_ui_chr_e.addChild(chr_ui);
			_e_chr_dp[i] = chr_ui;
			_eventManager.AddEventListener(chr_ui, "OnClick", EFOnClickChr);

			//내편
			chr_ui = LTBChrDisplay.New(true, LTParty.GetPosDealer(i+1));
			_sp_ui_chr_u.addChild(chr_ui);
			_u_chr_dp[i] = chr_ui;
			_eventManager.AddEventListener(chr_ui, "OnClick", EFOnClickChr);
		}
		//리더
		_e_lev_dp = LTBChrDisplay.New(false, 51);
		// The Lev card is centred on x 434, which is half of the 868-pixel width used for dealer
		// layout. Position 51 is the code that GetDealerChr and the other lookups map to the Lev
		// unit.
		_e_lev_dp.SetOriginalXY(434-_e_lev_dp.width/2, 2);
		_sp_ui_lev_e.addChild(_e_lev_dp);
		_eventManager.AddEventListener(_e_lev_dp, "OnClick", EFOnClickChr);
		//리더
		_u_lev_dp = LTBChrDisplay.New(true, 51);
		_u_lev_dp.SetOriginalXY(434-_u_lev_dp.width/2, 559);
		_sp_ui_lev_u.addChild(_u_lev_dp);
		_eventManager.AddEventListener(_u_lev_dp, "OnClick", EFOnClickChr);
		
		//턴표시기
		_dp_turn = LTBUITurnDisplay.New();
		// Placed flush left of x 977 by subtracting its 108-pixel width.
		_dp_turn.SetXY(977-108, 0);
		addChild(_dp_turn);
		
		//--------------------------------
		//전투 조작 모드
		_sp_control_mode = Sprite.New_2();
		addChild(_sp_control_mode);
		
		SimpleButton sb = SimpleButton.New_3();
		sb.SetFromBitmap("play/ui_battle/btn_mode.png", true, 0.9f);
		sb.SetXY(960-100, 80);
		_sp_control_mode.addChild(sb);
		_button_control_mode = sb;
		
		TextField tf = TextField.NewWith(128, 128, null, 0, 27, -1);
		tf.EnableStroke(6, 0xcc000000);
		tf.SetText(UIText.Battle_control_mode_auto());
		tf.SetXY(932-10, 76+16);
		_sp_control_mode.addChild(tf);
		_tf_contorl_mode_auto = tf;

		tf = TextField.NewWith(128, 128, null, 0, 27, -1);
		tf.EnableStroke(6, 0xcc000000);
		tf.SetText(UIText.Battle_control_mode_manual());
		tf.SetXY(932-10, 76+16);
		_sp_control_mode.addChild(tf);
		_tf_contorl_mode_manual = tf;
		
		
		// The auto and manual labels share one spot. SetControlMode shows exactly one of them.
		SetControlMode(_isAutoMode);

		
		//--------------------------------
		//명령UI
		_sp_ui_cmd = Sprite.New_2();
		addChild(_sp_ui_cmd);
		// The command panel starts offset by _x_sp_ui_cmd_hide. OnEnterFrame slides it in only
		// once ToggleCmdUI(true) is called.
		_sp_ui_cmd.x = _x_sp_ui_cmd_hide;
		
		//선택UI용
		_sp_ui_selector = Sprite.New_2();
		addChild(_sp_ui_selector);
		
		// The help message, skill selector and info panel all start hidden. Set_mode_ui and the
		// click handlers decide when each one appears.
		_ui_msg = LTBUIHelpMsg.New();
		_sp_ui_selector.addChild(_ui_msg);
		_ui_msg.visible(false);
		_eventManager.AddEventListener(_ui_msg, _ui_msg.EVENT_CANCEL, EFOnUIMsgCancel);
		
		_ui_skill = LTBUISkillSelector.New();
		_sp_ui_selector.addChild(_ui_skill);
		_ui_skill.visible(false);
		_eventManager.AddEventListener(_ui_skill, _ui_skill.EVENT_SELECT, EFOnUISkillSelect);
		_eventManager.AddEventListener(_ui_skill, _ui_skill.EVENT_CANCEL, EFOnUISkillCancel);
		
		// The close button is a child of the info panel, so it shows and hides with it.
		_ui_nox_info = LTBUINoxInfo.New();
		_ui_nox_info.visible(false);
		_sp_ui_selector.addChild(_ui_nox_info);

		sb = ButtonPlayBrown.New(UIText.Text_Close());
		sb.SetScales(1.2f);
		sb.SetXY(666, 425);
		_ui_nox_info.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickCloseUINoxInfo);

		// The attack, skill, assist, skip and flee buttons all sit in _sp_ui_cmd, so hiding or
		// sliding that layer affects all five.
		sb = SimpleButton.New_3();
		sb.SetFromBitmap("play/ui_battle/btn_attack.png", true, 0.9f);
		sb.SetXY(865, 171);
		_sp_ui_cmd.addChild(sb);
		_button_attack = sb;

		sb = SimpleButton.New_3();
		sb.SetFromBitmap("play/ui_battle/btn_skill.png", true, 0.9f);
		sb.SetXY(864, 255);
		_sp_ui_cmd.addChild(sb);
		_button_skill = sb;
		
		sb = SimpleButton.New_3();
		sb.SetFromBitmap("play/ui_battle/btn_assist.png", true, 0.9f);
		sb.SetXY(864, 339);
		_sp_ui_cmd.addChild(sb);
		_button_assist = sb;
		
		sb = SimpleButton.New_3();
		sb.SetFromBitmap("play/ui_battle/btn_skip.png", true, 0.9f);
		sb.SetXY(864, 483);
		_sp_ui_cmd.addChild(sb);
		_button_skip = sb;

		sb = SimpleButton.New_3();
		sb.SetFromBitmap("play/ui_battle/btn_flee.png", true, 0.9f);
		sb.SetXY(864, 560);
		_sp_ui_cmd.addChild(sb);
		_button_flee = sb;
		

		_playing_event = null;
		// An empty queue with no playing event is the idle state that OnEnterFrame checks.
		_reserved_events = new ArrayList<BEvt>();
	}
	
	/**
	 * Null noxes are ignored. Each nox goes into the combined list and into exactly one side list.
	 */
	private void AddNoxToList(LTNox nox, boolean bUser) {
		if( nox != null ) {
			_noxs_all.add(nox);
			if( bUser == true ) {
				_noxs_user.add(nox);
			}
			else {
				_noxs_enemy.add(nox);
			}
		}
	}
	
	/**
	 * Safe to call before the label fields exist because both are null-checked. The flag is still
	 * updated in that case.
	 */
	private void SetControlMode(boolean bIsAuto) {
		_isAutoMode = bIsAuto;
		if( _tf_contorl_mode_auto != null ) {
			_tf_contorl_mode_auto.visible(_isAutoMode);
		}
		if( _tf_contorl_mode_manual != null ) {
			_tf_contorl_mode_manual.visible(!_isAutoMode);
		}
	}
	
	/**
	 * Uses a plain parameter table rather than SendBattleWeb, because the keys and ghcd that
	 * SendBattleWeb needs only arrive in this response. Tag 500001 routes the reply to
	 * OnRecvBattleData.
	 */
	public void ReqBattleData() {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("isRaid", _isRaid ? "1":"0");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "battle/LTBattle_data.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 500001;
		
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * Every reply reaches this method. Only tag 500001 has its own handler; the attack, skill,
	 * skip and auto-command replies (tags 500011 to 500015) take effect only through the
	 * battle_events they carry. The disposed check stops late replies from touching released
	 * fields.
	 */
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		if( _isDisposed == false ) {
			switch( wlr.tagValue ) {
				case 500001:
					OnRecvBattleData(wlr);break;
			}
			
			if( wlr.isSuccess == true ) wlr.CreateXML();
			
			//공통 처리
			if( wlr.xml != null ) {
				// Runs for the battle-data reply as well, so events sent with the initial state
				// are queued too.
				ProcCommonXML(wlr.xml);
			}
		}
	}
	
	
	/**
	 * A reply with no battle_events node is ignored here.
	 */
	private void ProcCommonXML(Node root) {
		Node battle_events = GXMLConvert.SelectSingleNode(root, "battle_events");
		if( battle_events != null ) {
			OnRecvServerXML_battle_events(battle_events);
		}
	}
	
	
	/**
	 * Success means the reply parsed as XML and contained a battle_data node. Anything else,
	 * including a failed request, leads to the retry popup.
	 */
	private void OnRecvBattleData(WebLoaderResult wlr) {
		boolean bSuccessRecvMapData = false;
		
		if( wlr.isSuccess == true ) wlr.CreateXML();
		
		
		if( wlr.xml != null ) {
			//유저정보 저장
			_userdata.SetFromXML(GXMLConvert.SelectSingleNode(wlr.xml, "userData"));
			bSuccessRecvMapData = OnRecvBattleDataSuccess(wlr.xml);
		}

		if( bSuccessRecvMapData == true ) {
			//생성 완료, 유닛을 맵에 배치하라
			dispatchEvent( EVENT_READY_BATTLE );
		}
		else {
			// Yes re-sends ReqBattleData and No leaves the battle. Both handlers remove their
			// listeners first.
			UIPop pop = UIPop.ConfirmToStage(UIText.Trans_error_for_retry_confirm());
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesBattleDataRetry);
			_eventManager.AddEventListener(pop, "OnNo", EFOnNoBattleDataRetry);
		}
	}

	/**
	 * battle_img is optional and only sets looks. Its cake code must be stored before
	 * ParseBattleData, because ParseBattleData reads enemy_lev_cd_cake for the enemy Lev card and
	 * cake. The return value depends only on battle_data being present.
	 */
	private boolean OnRecvBattleDataSuccess(Node root) {
		boolean bSuccess = false;
		
		Node tx_battle_img = GXMLConvert.SelectSingleNode(root, "battle_img");
		if( tx_battle_img != null ) {
			//보스 큐브
			enemy_lev_cd_cake = GXMLConvert.ToInt64(tx_battle_img, "lev_cd_cake");
			
			//배경설정
			SetBG(GXMLConvert.ToString(tx_battle_img, "bg_battle"));
			String mus_battle = GXMLConvert.ToString(tx_battle_img, "mus_battle");
			// An empty music name leaves the current music playing.
			if( mus_battle.length() > 0 ) {
				Stage.MusicPlay(mus_battle, false, 1);
			}
		}
		
		// Read from the whole reply, then handed to ParseBattleData for the user's Lev unit.
		long cd_nox_lev = LTUser.GetLevNoxCode(root);
		
		Node tx_battle_data = GXMLConvert.SelectSingleNode(root, "battle_data");
		if( tx_battle_data != null ) {
			ParseBattleData( tx_battle_data, cd_nox_lev); 
			bSuccess = true;
		}
		
		return bSuccess;
	}



	/**
	 * Each bevt node becomes a BEvt; nodes that BEvt.New rejects are dropped. New events go after
	 * any events still queued. Playback mode is turned on even for an empty list, so OnEnterFrame
	 * then finishes right away and prepares the next turn.
	 */
	private void OnRecvServerXML_battle_events(Node tx_battle_events) {
		
		ArrayList<Node> txs_bevt = GXMLConvert.SelectNodes(tx_battle_events, "bevt");
		if( txs_bevt != null ) {
			int iLen = txs_bevt.size();
			for( int i=0;i < iLen; i++ ) {
				Node tx = txs_bevt.get(i);
				BEvt evt = BEvt.New(tx);
				if( evt != null ) {
					_reserved_events.add(evt);
				}
			}
			
			// Turning on display mode hides the markers and selector. Hiding the command UI makes
			// it slide away while the events play.
			SetDisplayingEvent(true);
			ToggleCmdUI(false);
		}

	}
	
	/**
	 * While events play, both ready markers and the selector layer are hidden. When playback ends
	 * they come back, but the enemy marker stays hidden if the enemy's commanding slot is empty or
	 * its HP is 0 or less. Example: if the enemy commander died during the events, _bm_ready_e
	 * stays hidden.
	 */
	private void SetDisplayingEvent(boolean b) {
		_isDisplayingEvent = b;
		if( _isDisposed == false ) {
			_bm_ready_e.visible(b ==false);
			_bm_ready_u.visible(b ==false);
			_sp_ui_selector.visible(b ==false);
			// Only the enemy marker is checked again here. The user marker is simply shown.
			if( b == false ) {
				//차례표시
				LTBattleChrFront chr = GetDealerChr(_e_next_command, false);
				if( chr == null ) {
					_bm_ready_e.visible(false);
				}
				else {
					_bm_ready_e.visible(chr.hp <= 0 ? false:true);
				}
			}
		}
	}
	
	
	/**
	 * Stores the enemy's commanding position and moves the enemy marker over that card.
	 */
	private void e_next_command(int i) {
		_e_next_command = i;
		SetChrOn(false, _e_next_command);
	}

	private void u_next_command(int i) {
		_u_next_command = i;
		SetChrOn(true, _u_next_command);
	}
	
	/**
	 * The marker copies only the card's x. A position with no card, such as an index outside 0..3,
	 * hides it.
	 */
	private void SetChrOn(boolean bUser, int iPos){
		LTBChrOn bm=null;
		if( bUser == true ) {
			bm = _bm_ready_u;
		}
		else {
			bm = _bm_ready_e;
		}
		
		if( bm != null ) {
			LTBChrDisplay chr_dp = GetDealerChrDisplay(iPos, bUser);
			if( chr_dp != null ) {
				bm.x = chr_dp.x;
				bm.visible(true);
			}
			else {
				bm.visible(false);
			}
		}
	}
	
	/**
	 * The order of steps matters. The keys are read before anything can call SendBattleWeb. The
	 * Lev units and dealers are built before the layout counts them. Cards are placed before
	 * e_next_command and u_next_command read their x values. Lev mode is set last, so it slides
	 * layers that already hold content.
	 */
	private void ParseBattleData(Node tx, long cd_nox_lev) {
		//턴번호
		turn(GXMLConvert.ToInt32(tx, "turn"));
		
		//암호관련정보
		ghcd = GXMLConvert.ToString(tx, "ghcd");
		CKA = GXMLConvert.ToString(tx, "cka");
		CKB = GXMLConvert.ToInt32(tx, "ckb");
		CKE = GXMLConvert.ToInt32(tx, "cke");
		
		// A fresh protected table is built from the server keys, and the two cooldown entries
		// start as empty strings. GetLevCoolInfo treats empty strings as no cooldowns.
		_v_prot = new ProtectedHashTable();
		_v_prot.Init(Hex.ConvertToArray(CKA), CKB, CKE);
		_v_prot.SetString(KEY_LEV_SK_COOL_CDS, "");
		_v_prot.SetString(KEY_LEV_SK_COOL_CNTS, "");
		
		int cnt_sk_use = GXMLConvert.ToInt32(tx, "cnt_sk_use");
		int cnt_as_use = GXMLConvert.ToInt32(tx, "cnt_as_use");
		int max_sk_use = GXMLConvert.ToInt32(tx, "max_sk_use");
		int max_as_use = GXMLConvert.ToInt32(tx, "max_as_use");
		
		SetCountSkillUse(cnt_sk_use, max_sk_use);
		SetCountAssistUse(cnt_as_use, max_as_use);
		
		//턴의 커맨드 위치
		int i_e_next_command = GXMLConvert.ToInt32(tx, "e_next_command");
		int i_u_next_command = GXMLConvert.ToInt32(tx, "u_next_command");
		// Any positive value means Lev mode.
		boolean b_e_lev_mode = GXMLConvert.ToInt32(tx, "e_lev_mode") > 0 ? true:false;
		boolean b_u_lev_mode = GXMLConvert.ToInt32(tx, "u_lev_mode") > 0 ? true:false;
		
		// Either Lev unit may come back null. A missing enemy Lev hides its card; a missing user
		// Lev leaves the card unfilled.
		enemy_lev = LTBattle_Lev.New(tx, false);
		user_lev = LTBattle_Lev.New(tx, true);
		if( user_lev != null ) user_lev.SetNox(cd_nox_lev);
		if( enemy_lev != null ) {
			_e_lev_dp.SetLev(enemy_lev_cd_cake);
			_e_lev_dp.SetAtk(enemy_lev.atk);
			_e_lev_dp.SetHP(enemy_lev.hp, enemy_lev.hp_max);
		}
		else {
			_e_lev_dp.visible(false);
		}
		
		if( user_lev != null ) {
			_u_lev_dp.SetLev(_userdata.cd_cake_lev);
			_u_lev_dp.SetAtk(user_lev.atk);
			_u_lev_dp.SetHP(user_lev.hp, user_lev.hp_max);
		}
		
		//-----------------
		//유닛데이터
		int i_dealer_count_e = 0;
		int i_dealer_count_u = 0;
		// The slot index i is passed to the dealer factory, so an empty slot stays null in the
		// array. Each present dealer's four support slots are checked one by one, and the non-null
		// ones are added to the nox lists.
		for( int i=0; i < 4; i++ ) {
			enemy_dealer[i] = LTBattleNox_Dealer.New(i, tx, false);
			user_dealer[i] = LTBattleNox_Dealer.New(i, tx, true);
			
			if( enemy_dealer[i] != null ) {
				i_dealer_count_e += 1;
				
				AddNoxToList(enemy_dealer[i].nox, false);
				for( int s=0; s < 4;s++ ) {
					if( enemy_dealer[i].supports[s] != null ) {
						AddNoxToList(enemy_dealer[i].supports[s].nox, false);
					}
				}
			}
			if( user_dealer[i] != null ) {
				i_dealer_count_u += 1;
				
				AddNoxToList(user_dealer[i].nox, true);
				for( int s=0; s < 4;s++ ) {
					if( user_dealer[i].supports[s] != null ) {
						AddNoxToList(user_dealer[i].supports[s].nox, true);
					}
				}
			}
		}
		
		// Assists use six slots per side, unlike the four dealer slots.
		for( int i=0; i < 6; i++ ) {
			enemy_assist[i] = LTBattleNox_Assist.New(i, tx, false);
			user_assist[i] = LTBattleNox_Assist.New(i, tx, true);
			if( enemy_assist[i] != null ) {
				AddNoxToList(enemy_assist[i].nox, false);
			}
			if( user_assist[i] != null ) {
				AddNoxToList(user_assist[i].nox, true);
			}
		}
		
		//유닛 배치
		float fTermX_e = (float)868/(float)i_dealer_count_e;
		float fTermX_u = (float)868/(float)i_dealer_count_u;
		
		// All cakes share one row, 50 pixels above the screen's vertical middle.
		float f_cakes_y = Stage.uiHeight/2-50;

		//유닛 x좌표 구하기
		float arr_x_e[] = new float[4];
		float arr_x_u[] = new float[4];
		
		int iRelocateCount_e = 0;
		int iRelocateCount_u = 0;
		// Only dealers with a nox get a centre, assigned left to right in slot order, so gaps in
		// the slots close up. Slots without one keep x 0.
		for( int i=0; i < 4; i++) {
			LTBattleNox_Dealer dealer;
			
			dealer = enemy_dealer[i];
			if( dealer != null && dealer.nox != null ) {
				arr_x_e[i] = (int)(iRelocateCount_e*fTermX_e+fTermX_e/2);
				iRelocateCount_e ++;
			}
			
			dealer = user_dealer[i];
			if( dealer != null && dealer.nox != null ) {
				arr_x_u[i] = (int)(iRelocateCount_u*fTermX_u+fTermX_u/2);
				iRelocateCount_u ++;
			}
		}
		
		//적데이터
		for( int i=0; i < 4; i++ ) {
			// The card is centred on the slot's computed x by subtracting half its width. Empty
			// slots get SetNox(null).
			LTBattleNox_Dealer dealer = enemy_dealer[i];
			if( dealer != null && dealer.nox != null ) {
				_e_chr_dp[i].SetNox(dealer.nox);
				_e_chr_dp[i].SetAtk(dealer.GetATK_Total());
				_e_chr_dp[i].SetHP(dealer.hp, dealer.hp_max);
				_e_chr_dp[i].SetOriginalXY(arr_x_e[i]-_e_chr_dp[i].width/2, 2);
				_e_chr_dp[i].RefreshBuff(dealer.buffs);
			}
			else {
				_e_chr_dp[i].SetNox(null);
			}
			
			//내 유닛
			dealer = user_dealer[i];
			if( dealer != null && dealer.nox != null ) {
				_u_chr_dp[i].SetNox(dealer.nox);
				// User cards show GetATK_Pure plus atk_add, while enemy cards show GetATK_Total.
				// Later ATK-change events use GetATK_Total for both sides.
				_u_chr_dp[i].SetAtk(dealer.GetATK_Pure()+dealer.atk_add);
				_u_chr_dp[i].SetHP(dealer.hp, dealer.hp_max);
				_u_chr_dp[i].SetOriginalXY(arr_x_u[i]-_u_chr_dp[i].width/2, 559);
				_u_chr_dp[i].RefreshBuff(dealer.buffs);
			}
			else {
				_u_chr_dp[i].SetNox(null);
			}
		}
		
		//-------------------------

		
		_cakes_e_chrs = new LTCakeSpriteBattle[4];
		// Only enemy dealers get cake sprites. This array is what GetDealerChrCake returns from,
		// so user-side cake lookups always give null.
		for( int i=0; i < 4;i++) {
			_cakes_e_chrs[i] = null;
		}

		//유닛 Cake 적
		for( int i=0; i < 4; i++ ) {
			// A cake needs a dealer with a nox, nox data and a cake image. A missing piece leaves
			// the slot null, and that dealer then shows no cake effects.
			LTBattleNox_Dealer dealer = enemy_dealer[i];
			if( dealer != null && dealer.nox != null ) {
				if( dealer.nox.data != null ) {
					LTImageCake cake = LTImageCake.GetInstance(dealer.nox.data.cd_cake(true));
					if( cake != null ) {
						LTCakeSpriteBattle cake_sprite = LTCakeSpriteBattle.New(cake, dealer.position_party);
						_cakes_e_chrs[i] = cake_sprite;
						_sp_chrs.addChild(cake_sprite);
						_eventManager.AddEventListener(cake_sprite, "OnClickCakeSpriteBattle", EFOnClickCakeSpriteBattle);
						
						// Dead dealers keep an invisible, untouchable cake. A later HP event that
						// revives them fades it back in.
						if( dealer.hp <= 0 ) {
							cake_sprite.touchEnabled = false;
							cake_sprite.alpha = 0;
						}
					}
				}
			}
		}
		
		// Cakes sit at the same x as their cards, at half scale. They are not touchable until
		// Set_mode_ui turns on button mode for targeting.
		for( int i=0; i < 4;i++) {
			if( _cakes_e_chrs[i] != null ) {
				_cakes_e_chrs[i].SetXY(arr_x_e[i], (int)f_cakes_y);
				_cakes_e_chrs[i].scaleY = 0.5f;
				_cakes_e_chrs[i].scaleX = 0.5f;
				_cakes_e_chrs[i].SetTouchEnable(false);
			}
		}
		
		//리더 큐브
		if( enemy_lev != null && enemy_lev_cd_cake > 0 ) {
			// The enemy Lev cake is created only when both the enemy Lev unit and a positive cake
			// code exist. It is centred on x 434 and hidden until SetLevMode turns on enemy Lev
			// mode.
			LTImageCake cake = LTImageCake.GetInstance(enemy_lev_cd_cake);
			if( cake != null ) {
				LTCakeSpriteBattle cake_sprite = LTCakeSpriteBattle.New(cake, 51);
				cake_sprite.SetXY(434, f_cakes_y);
				cake_sprite.scaleY = 0.5f;
				cake_sprite.scaleX = 0.5f;
				cake_sprite.SetTouchEnable(false);
				_sp_chrs.addChild(cake_sprite);
				_cake_e_lev = cake_sprite;
				_eventManager.AddEventListener(cake_sprite, "OnClickCakeSpriteBattle", EFOnClickCakeSpriteBattle);
				
			 	_cake_e_lev.visible(false);
			}
		}
		
		
		//-----------------
		//명령 순서 셋팅
		e_next_command(i_e_next_command);
		// Both command positions are set here, after the cards have their x values, because
		// SetChrOn copies the card's x into the marker.
		u_next_command(i_u_next_command);
		
		//-----------------
		//리더 표시 모드
		SetLevMode( false, b_e_lev_mode );
		// Since the flags start false, only a true value here starts a slide.
		SetLevMode( true, b_u_lev_mode );
			
		//-----------------
		ToggleCmdUI(true);

		RefreshBattle();
	}
	
	
	/**
	 * An empty name adds no bitmap. The background layer can also receive effects from
	 * DisplayEffect.
	 */
	private void SetBG(String sFile) {
		if( sFile.length() > 0 ) {
			FLBitmap bm = FLBitmap.NewWithFile(sFile, false);
			_sp_bg.addChild(bm);
		}
	}
	
	private void RefreshBattle() {
	}
	
	/**
	 * Does nothing unless the mode actually changes, so repeated calls from CheckLevMode cost
	 * nothing. On a change, both layers of that side tween for 30 frames, one sliding out by 200
	 * and the other sliding to 0. For the user side the dealer cards move down; for the enemy side
	 * they move up.
	 */
	private void SetLevMode(boolean bUser, boolean bLevMode ) {
		if( bUser ) {
			if (_is_u_lev_mode != bLevMode) {
				_is_u_lev_mode=bLevMode;
				
				GMotion motion = GMotion.New(_sp_ui_chr_u, 30, false);
				motion.SetMotionY( bLevMode ? Y_CHRS_HIDE : 0 , 0);
				
				motion = GMotion.New(_sp_ui_lev_u, 30, false);
				motion.SetMotionY( bLevMode ? 0 : Y_CHRS_HIDE , 0);
			}
		}
		else {
			if (_is_e_lev_mode != bLevMode ) {
				_is_e_lev_mode=bLevMode;
				
				GMotion motion = GMotion.New(_sp_ui_chr_e, 30, false);
				motion.SetMotionY( bLevMode ? -Y_CHRS_HIDE : 0 , 0);
				
				motion = GMotion.New(_sp_ui_lev_e, 30, false);
				motion.SetMotionY( bLevMode ? 0 : -Y_CHRS_HIDE , 0);
				
				// The enemy Lev cake plays its appear animation each time enemy Lev mode turns on,
				// and is hidden when it turns off.
				if( _cake_e_lev != null ) {
					if( _is_e_lev_mode == true ) {
						_cake_e_lev.visible(true);
						_cake_e_lev.DisplayAppearAnimate(0);
					}
					else {
						_cake_e_lev.visible(false);
					}
				}
			}
		}
	}
	
	/**
	 * A side is in Lev mode exactly when it has no dealer with HP above 0. Example: enemy HP
	 * values 0, 0, null, 0 give -1, so the enemy switches to Lev mode.
	 */
	private void CheckLevMode() {
		SetLevMode(false, FirstIndexOfAliveDealer(false, 0) < 0 ); //적이 없다면 true
		SetLevMode(true, FirstIndexOfAliveDealer(true, 0) < 0 ); //내편이 없다면 true
	}
	
	/**
	 * Returns the first slot index at or after startindex whose dealer exists with HP above 0, or
	 * -1 if there is none.
	 */
	private int FirstIndexOfAliveDealer(boolean bUser, int startindex) {
		LTBattleNox_Dealer arr[] = bUser ? user_dealer:enemy_dealer;
		for( int i=startindex; i < 4; i++ ) {
			if( arr[i] != null ) {
				if( arr[i].hp > 0 ) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * The user unit whose turn it is. This may be the user Lev unit when the command position is
	 * 51, or null when that slot is empty.
	 */
	public LTBattleChrFront GetDealerUserCmd() {
		LTBattleChrFront chr = GetDealerChr(_u_next_command, true); 
		return chr;
	}
	
	/**
	 * Position 51 maps to the side's Lev unit. Any other position is turned into a slot index by
	 * LTParty.GetDealerIndexInArray, and indices outside 0..3 give null.
	 */
	public LTBattleChrFront GetDealerChr(int i_pos_party, boolean bUser) {
		LTBattleChrFront rlt = null;
		if( i_pos_party == 51 ) {
			if( bUser == true ) {
				rlt = user_lev;
			}
			else {
				rlt = enemy_lev;
			}
		}
		else {
			LTBattleNox_Dealer dealers[] = bUser ? user_dealer:enemy_dealer;
			int idx = LTParty.GetDealerIndexInArray(i_pos_party);
			if( idx >= 0 && idx < 4 ) {
				rlt = dealers[idx];
			}
		}
		return rlt;
	}
	
	/**
	 * Mirrors GetDealerChr, so a unit and its card are always found by the same position-to-slot
	 * rule.
	 */
	public LTBChrDisplay GetDealerChrDisplay(int i_pos_party, boolean bUser) {
		LTBChrDisplay rlt = null;
		if( i_pos_party == 51 ) {
			if( bUser == true ) {
				rlt = _u_lev_dp;
			}
			else {
				rlt = _e_lev_dp;
			}
		}
		else {
			LTBChrDisplay displays[] = bUser ? _u_chr_dp:_e_chr_dp;
			int idx = LTParty.GetDealerIndexInArray(i_pos_party);
			if( idx >= 0 && idx < 4 ) {
				rlt = displays[idx];
			}
		}
		return rlt;
	}
	
	/**
	 * Only enemy cakes exist, so the user branches leave the result null. Callers use null to mean
	 * there is no cake effect for the unit.
	 */
	public LTCakeSpriteBattle GetDealerChrCake(int i_pos_party, boolean bUser) {
		LTCakeSpriteBattle rlt = null;
		if( i_pos_party == 51 ) {
			if( bUser == true ) {
				
			}
			else {
				rlt = _cake_e_lev;
			}
		}
		else {
			if( bUser == true ) {
				
			}
			else {
				LTCakeSpriteBattle displays[] = _cakes_e_chrs;
				int idx = LTParty.GetDealerIndexInArray(i_pos_party);
				if( idx >= 0 && idx < 4 ) {
					rlt = displays[idx];
				}
			}
		}
		return rlt;
	}
	
	/**
	 * The support is found through its dealer. The line index picks the dealer and the support
	 * index picks the slot, and both must be in 0..3.
	 */
	public LTBattleNox_Support GetSupportChr(int i_pos_party, boolean bUser) {
		LTBattleNox_Support sp = null;
		
		int idxLine = LTParty.GetLineFromPosition(i_pos_party);
		if( idxLine >= 0 && idxLine < 4 ) {
			LTBattleNox_Dealer dealers[] = bUser ? user_dealer:enemy_dealer;
			if( dealers != null ) {
				LTBattleNox_Dealer dealer = dealers[idxLine];
				if( dealer != null && dealer.supports != null ) {
					int idx = LTParty.GetSupportIndexInArray(i_pos_party);
					if( idx >= 0 && idx < 4 ) {
						sp = dealer.supports[idx];
					}
				}
			}
		}
		
		return sp;
	}
	
	/**
	 * Covers every unit kind, unlike GetDealerChr. Position 51 gives the Lev unit. Type 1 is a
	 * dealer by line, type 2 is a support by line and support index, type 3 is an assist in slots
	 * 0..5. Any other type, or an out-of-range index, gives null.
	 */
	public LTBattleChr GetChr(int i_pos_party, boolean bUser) {
		LTBattleChr rlt = null;
		if( i_pos_party == 51 ) {
			if( bUser == true ) {
				rlt = user_lev;
			}
			else {
				rlt = enemy_lev;
			}
		}
		else {
			// Dealers are looked up here by GetLineFromPosition, while GetDealerChr uses
			// GetDealerIndexInArray.
			int iType = LTParty.GetTypeFromPosition(i_pos_party);
			switch(iType) {
				case 1:
				{
					LTBattleNox_Dealer arr_dealers[];
					if( bUser ) arr_dealers = user_dealer;
					else arr_dealers = enemy_dealer;
					
					int idx = LTParty.GetLineFromPosition(i_pos_party);
					if( idx >= 0 && idx < 4 ) {
						rlt = arr_dealers[idx];
					}
				}
				break;
					
				case 2:
				{
					LTBattleNox_Dealer dealers[] = bUser ? user_dealer:enemy_dealer;
					int idx = LTParty.GetLineFromPosition(i_pos_party);
					int idx_support = LTParty.GetSupportIndexInArray(i_pos_party);
					
					if( idx >= 0 && idx < 4 && idx_support >= 0 && idx_support < 4 ) {
						LTBattleNox_Dealer dealer = dealers[idx];
						if( dealer != null && dealer.supports != null ) {
							rlt = dealer.supports[idx_support];
						}
					}
				}
				break;
					
				case 3:
				{
					LTBattleNox_Assist assists[] = bUser ? user_assist:enemy_assist;
					int idx = LTParty.GetAssistIndexInArray(i_pos_party);
					if( idx >= 0 && idx < 6 ) {
						rlt = assists[idx];
					}
				}
				break;
			}
		}
		
		return rlt;
	}
	
	
	/**
	 * Wraps the battle parameters in a ProtectedHashTable built from CKA, CKB and CKE, adds ghcd
	 * under b_ghcd, and sends the serialized data as hex in the bq field next to the plain isRaid
	 * flag. It needs ParseBattleData to have run, because before that CKA is empty and ghcd is
	 * blank.
	 */
	private void SendBattleWeb(String path, Hashtable<String, String> hs_only_battle, int iTag, boolean bBlockScreen) {
		ProtectedHashTable pht = new ProtectedHashTable();
		pht.Init(Hex.ConvertToArray(CKA), CKB , CKE);
		// Keys are copied in Hashtable enumeration order, which the Hashtable does not define. A
		// null table sends only b_ghcd.
		if( hs_only_battle != null ) {
			Enumeration<String> ekeys = hs_only_battle.keys();
			while(ekeys.hasMoreElements()) {
				String sKey=ekeys.nextElement();
				String sValue = hs_only_battle.get(sKey);
				pht.SetString(sKey, sValue);
			}
		}
		//검증 꼬리
		pht.SetString("b_ghcd", ghcd);
		
		// The temporary table is disposed as soon as its data has been turned into a string.
		String bq = Hex.ConvertToString(pht.GetData());
		pht.Dispose();
		
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("bq", bq);
		hs.put("isRaid", _isRaid ? "1":"0");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + path, hs);
		wl.tagValue = iTag;
		// The screen block is linked to this loader's index, which is why the loader is created
		// before the block is added.
		if( bBlockScreen ) {
			Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		}
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * The target is a party position plus its side. target_is_e is 1 for an enemy target, the
	 * reverse of isUser.
	 */
	private void ReqAttack(int position, boolean isUser) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("target", ""+position);
		hs.put("target_is_e", isUser ? "0":"1");
		
		SendBattleWeb("battle/LTBattle_attack.ashx", hs, 500011, true);
	}
	
	/**
	 * A skip carries no parameters apart from the b_ghcd tail that SendBattleWeb always adds.
	 */
	private void ReqSkip() {
		SendBattleWeb("battle/LTBattle_skip.ashx", null, 500014, true);
	}
	
	/**
	 * Leaves the choice of command to the server. It passes whether skills are off and the line
	 * the user last hit with a normal attack, 0 before any hit.
	 */
	private void ReqAutoCommand() {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("is_no_skill", _auto_is_no_skill ? "1":"0");
		hs.put("last_attack_line", ""+_auto_last_attack_line);
		
		SendBattleWeb("battle/LTBattle_auto_command.ashx", hs, 500015, true);
	}
	
	/**
	 * Drives all selection UI from one mode number. The command buttons and mode switch show only
	 * in PREPARE. The help message and enemy cake buttons show only in the three targeting modes.
	 * The skill list shows only in SKILL_SELECT.
	 */
	private void Set_mode_ui(int iMode) {
		_mode_ui = iMode;
		if( _isDisposed == false ) {
			// The info panel is closed on every mode change, so it never stays open over a
			// targeting prompt.
			_ui_nox_info.Hide();
			
			boolean bTargeting=false;
			switch( _mode_ui ) {
				case MODE_UI_ATTACK_TARGET:bTargeting=true;break;
				case MODE_UI_SKILL_TARGET_U:bTargeting=true;break;
				case MODE_UI_SKILL_TARGET_E:bTargeting=true;break;
			}
			
			_sp_ui_cmd.visible(_mode_ui == MODE_UI_PREPARE);
			_sp_control_mode.visible(_mode_ui == MODE_UI_PREPARE);
			
			_ui_msg.visible(bTargeting);
			_ui_skill.visible(_mode_ui == MODE_UI_SKILL_SELECT);
			
			//적대상 버튼 표시
			for( int i=0; i < 4; i++ ) {
				// Cakes become clickable buttons only while a target is being picked. Their clicks
				// are turned into card clicks by EFOnClickCakeSpriteBattle.
				if( _cakes_e_chrs[i] != null ) {
					_cakes_e_chrs[i].SetButtonMode(bTargeting);
				}
			}
			
			if( _cake_e_lev != null ) {
				_cake_e_lev.SetButtonMode(bTargeting);
			}
			
			switch( _mode_ui ) {
				case MODE_UI_ATTACK_TARGET: _ui_msg.SetText(UIText.Battle_help_select_attack_target());break;
				case MODE_UI_SKILL_TARGET_U: _ui_msg.SetText(UIText.Battle_help_select_skill_target_u());break;
				case MODE_UI_SKILL_TARGET_E: _ui_msg.SetText(UIText.Battle_help_select_skill_target_e());break;
			}
		}
	}
	
	/**
	 * Sets the slide direction that OnEnterFrame follows and blocks touches on the panel while it
	 * is hidden or leaving.
	 */
	private void ToggleCmdUI(boolean bDisplay) {
		if( _isDisposed == false ) {
			_is_view_cmd_ui = bDisplay;
			_sp_ui_cmd.touchEnabled=bDisplay;
		}
	}
	
	/**
	 * Buttons are never disabled here, only dimmed to half brightness when the command cannot be
	 * used. The click handlers check the same conditions again and explain the refusal. Skill and
	 * assist also need something usable to be available.
	 */
	private void RefreshCmdUI() {
		if( _isDisposed == false ) {
			if( _button_attack != null ) {
				//공격버튼 활성화 여부
				boolean bEnable = isEnableCmdAttack();
				float f = bEnable ? 1:0.5f;
				_button_attack.SetRGB(f, f, f);
			}
			
			if( _button_skill != null ) {
				//스킬 버튼 활성화 여부
				boolean bEnable = isEnableCmdSkill();
				if( bEnable ) {
					bEnable = HasUserActiveSkill();
				}
				float f = bEnable ? 1:0.5f;
				_button_skill.SetRGB(f, f, f);
			}
			if( _button_assist != null ) {
				//어시스트 버튼 활성화 여부
				boolean bEnable = isEnableCmdAssist();
				if( bEnable ) {
					bEnable = HasUserActiveAssist();
				}
				float f = bEnable ? 1:0.5f;
				_button_assist.SetRGB(f, f, f);
			}
		}
	}
	
	/**
	 * Attack is refused when there is no commanding unit or when its buffs forbid attacking.
	 */
	private boolean isEnableCmdAttack() {
		boolean rlt = true;//true면 수행가능, false면 수행불가
		
		//버프로 공격이 막혔는지 체크
		if( rlt ) {
			LTBattleChrFront chr = GetDealerUserCmd();
			if( chr == null ) {
				rlt = false;
			}
			else {
				if( LTBuff.CheckEnableAttack(chr.buffs) == false ) {
					rlt = false;
				}
			}
		}
		
		return rlt;
	}
	/**
	 * Refused when the turn's skill count has reached the maximum, when there is no commander, or
	 * when the commander's buffs forbid skills. Example: with max_sk_use 2 and cnt_sk_use 2 it
	 * returns false without checking buffs.
	 */
	private boolean isEnableCmdSkill() {
		//true면 수행가능, false면 수행불가
		//사용 횟수와 버프로 스킬이 막혔는지 체크
		
		boolean rlt =  _cnt_sk_use < _max_sk_use ? true:false;
		if( rlt ) {
			LTBattleChrFront chr = GetDealerUserCmd();
			
			if( chr == null ) {
				rlt = false;
			}
			else {
				if( LTBuff.CheckEnableSkill(chr.buffs) == false ) {
					rlt = false;
				}
			}
		}
		return rlt;
	}
	
	/**
	 * The same rule as skills, using the assist counters and the assist buff check.
	 */
	private boolean isEnableCmdAssist() {
		boolean rlt = _cnt_as_use < _max_as_use ? true:false;
		if( rlt ) {
			LTBattleChrFront chr = GetDealerUserCmd();
			if( chr == null ) {
				rlt = false;
			}
			else {
				if( LTBuff.CheckEnableAssist(chr.buffs) == false ) {
					rlt = false;
				}
			}
		}
		return rlt;
	}
	
	/**
	 * For the Lev unit: true when at least one Lev skill is enabled, given the current cooldown
	 * list. For a dealer: true when the dealer's nox has an enabled active skill, or else when any
	 * of its four supports does. Anything else, including a null commander, gives false.
	 */
	protected boolean HasUserActiveSkill() {
		boolean bHas = true;
		
		LTBattleChrFront chr = GetDealerChr(_u_next_command, true);
		if( chr instanceof LTBattle_Lev ) {
			LTBattle_Lev lev = (LTBattle_Lev)chr;
			ArrayList<LTSkill> arrSkills = lev.GetLevSkillsEnable(1, GetLevCoolSkills());
			if( arrSkills.size() > 0 ) {
				//보유
			}
			else {
				bHas = false;
			}
		}
		else if( chr instanceof LTBattleNox_Dealer) {
			LTBattleNox_Dealer dealer = (LTBattleNox_Dealer)chr;
			
			if( dealer.nox != null && dealer.isEnableActiveSkill() ) {
				//보유
			}
			else {
				//모든 서포터 체크
				int s=0;
				// s stops below 4 only on a hit, so s < 4 afterwards means some support can still
				// act.
				for( s=0; s < 4;s++) {
					if( dealer.supports[s] != null && dealer.supports[s].isEnableActiveSkill() ) {
						break;
					}
				}
				
				if( s < 4 ) {
					//있음
				}
				else {
					bHas=false;
				}
			}
		}
		else {
			bHas = false;
		}
		return bHas;
	}
	
	/**
	 * True as soon as one of the six user assist slots holds an assist with an enabled active
	 * skill.
	 */
	protected boolean HasUserActiveAssist(){
		boolean bHas;
		for( int i=0; i < 6; i++ ) {
			if( user_assist[i] != null && user_assist[i].isEnableActiveSkill() ) {
				bHas = true;
				return bHas;
			}
		}
		
		bHas = false;
		return bHas;
	}
	
	//AutoMode 변경
	public void OnClickControlMode() {
		// Blocked once ExitBattle has started. Going from manual to auto asks through a
		// three-choice popup; going from auto to manual needs no confirmation.
		if( _isDisposed == false && _isPrepareDispose == false ) {
			if( _isAutoMode == false ) {
				UIPop pop = UIPop.New();
				pop.textAlign = 0;
				pop.InitForSelection(UIText.Battle_control_mode_confirm(), new String[]{UIText.Battle_control_mode_confirm_auto(), UIText.Battle_control_mode_confirm_auto_no_skill(), UIText.Text_Cancel()});
				Stage.AlignToCenter(pop);
				UIPop.AddQueue(pop);
				_eventManager.AddEventListener(pop, "OnSelection", EFOnSelectionControlModeAuto);
			}
			else {
				SetControlMode(_isAutoMode ? false : true);
				CheckAutoCmd();
			}
		}
	}
	/**
	 * Option 0 turns on auto with skills, option 1 turns on auto without skills, option 2 cancels.
	 * The popup only opens in manual mode, so the toggle always ends in auto. CheckAutoCmd then
	 * runs so a command can be sent at once if the UI is idle.
	 */
	private EventFunction EFOnSelectionControlModeAuto=new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			if( e instanceof EventWithInteger ) {
				EventWithInteger ei = (EventWithInteger)e;
				if( ei.content == 0 ) {
					SetControlMode(_isAutoMode ? false : true);
					if( _isAutoMode ) {
						_auto_is_no_skill = false;
					}
					CheckAutoCmd();
				}
				else if( ei.content == 1 ) {
					SetControlMode(_isAutoMode ? false : true);
					if( _isAutoMode ) {
						_auto_is_no_skill = true;
					}
					CheckAutoCmd();
				}
				else if( ei.content == 2 ) {
					
				}
			}
			
			// Whatever was chosen, including nothing, the popup's listeners are removed and it is
			// disposed.
			_eventManager.RemoveEventListener(e.currentTarget);
			e.currentTarget.Dispose();
		}
	};
	

	//기본공격을 시작함
	private void OnClickCmdAttack() {
		// Only accepted in PREPARE. It does not send anything yet; it switches to picking a
		// target, and OnClickChr sends the attack.
		if( _mode_ui == MODE_UI_PREPARE ) {
			if( isEnableCmdAttack() == false ) {
				UIPop.NotifyToStage(UIText.Battle_attack_fail());
			}
			else {
				Set_mode_ui(MODE_UI_ATTACK_TARGET);
			}
		}
	}
	
	//스킬 버튼을 누름 (나의 디시전/서포터 스킬을 참조함)
	protected void OnClickCmdSkill() {
		// The checks run in order so the player gets the most specific message: limit reached,
		// then blocked by buffs, then no usable skill.
		if( _mode_ui == MODE_UI_PREPARE ) {
			if( _cnt_sk_use >= _max_sk_use ) {
				UIPop.NotifyToStage(UIText.Battle_use_sk_max(_max_sk_use));
			}
			else if( isEnableCmdSkill() == false ) {
				UIPop.NotifyToStage(UIText.Battle_use_sk_fail());
			}
			else if( HasUserActiveSkill() == false ) {
				UIPop.NotifyToStage(UIText.Battle_use_sk_no_have());
			}
			else {
				Set_mode_ui(MODE_UI_SKILL_SELECT);
				
				// Three parallel lists with one entry per offered skill: the user's position, the
				// nox and the skill. For the Lev unit every entry carries the Lev position, and
				// its nox comes from chr.nox.
				ArrayList<Integer> poses = new ArrayList<Integer>();
				ArrayList<LTNox> noxs = new ArrayList<LTNox>();
				ArrayList<LTSkill> skills=new ArrayList<LTSkill>();
				
				LTBattleChrFront chr = GetDealerChr(_u_next_command, true);
				if( chr instanceof LTBattle_Lev ) {
					LTBattle_Lev lev = (LTBattle_Lev)chr;
					ArrayList<LTSkill> arrSkills = lev.GetLevSkillsEnable(1, GetLevCoolSkills());
					int iLen = arrSkills.size();
					for( int i=0; i < iLen;i++) {
						poses.add(lev.position_party);
						noxs.add(chr.nox);
						skills.add(arrSkills.get(i));
					}
				}
				else if( chr instanceof LTBattleNox_Dealer) {
					LTBattleNox_Dealer dealer = (LTBattleNox_Dealer)chr;
					AddForActiveSkillList(dealer, poses, noxs, skills);
					
					for( int s=0; s < 4; s++ ) {
						AddForActiveSkillList(dealer.supports[s], poses, noxs, skills);
					}
				}
				
				_ui_skill.SetSkillList(poses, noxs, skills);
			}
		}
	}
	
	/**
	 * The same check order as the skill button. The skill list is built from all six user assist
	 * slots; empty slots add nothing.
	 */
	protected void OnClickCmdAssist() {
		if( _mode_ui == MODE_UI_PREPARE ) {
			if( _cnt_as_use >= _max_as_use ) {
				UIPop.NotifyToStage(UIText.Battle_use_as_max(_max_as_use));
			}
			else if( isEnableCmdAssist() == false ) {
				UIPop.NotifyToStage(UIText.Battle_use_as_fail());
			}
			else {
				boolean bHas = HasUserActiveAssist();
				if( bHas ) {
					Set_mode_ui(MODE_UI_SKILL_SELECT);

					ArrayList<Integer> poses = new ArrayList<Integer>();
					ArrayList<LTNox> noxs = new ArrayList<LTNox>();
					ArrayList<LTSkill> skills=new ArrayList<LTSkill>();
					
					for( int i=0; i < 6;i++) {
						AddForActiveSkillList(user_assist[i], poses, noxs, skills);
					}
					
					_ui_skill.SetSkillList(poses, noxs, skills);
				}
				else {
					UIPop.NotifyToStage(UIText.Battle_use_as_no_have());
				}
			}
		}
	}
	
	
	//스킬 선택
	private void OnSelectSkill(int pos, long cd_skill){
		// Remembers the chosen skill and which unit uses it, clears any old targets, then branches
		// on sk.selection. An unknown skill code does nothing. A selection value other than 0 to 3
		// leaves the mode as it is.
		Log(LOG_TAG, "OnSelectSkill");
		LTSkill sk = LTSkill.GetInstance(cd_skill);
		if( sk != null ) {
			_preparing_skill_pos = pos;
			_preparing_skill_data = sk;
			
			_preparing_skill_target_e = 0;
			_preparing_skill_target_u = 0;
			
			// Selection 0 needs no target and is sent at once. Selection 3 first picks an enemy;
			// OnClickChr then moves on to picking a user target.
			switch( sk.selection ) {
				case 0://always
					ReqUseSkill();
					Set_mode_ui(MODE_UI_PREPARE);
					break;
				case 1://enemy one
					Set_mode_ui(MODE_UI_SKILL_TARGET_E);
					break;
				case 2://user one
					Set_mode_ui(MODE_UI_SKILL_TARGET_U);
					break;
				case 3://enemy one, then user one
					Set_mode_ui(MODE_UI_SKILL_TARGET_E);
					break;
			}
		}
	}
	
	/**
	 * Does nothing without a prepared skill. Each target field is 0 when that side was not picked.
	 * The prepared state is cleared right after sending, so a second click cannot send it twice.
	 */
	private void ReqUseSkill() {
		if( _preparing_skill_data != null ) {
			Hashtable<String, String> hs = new Hashtable<String, String>();
			hs.put("cd_skill", ""+_preparing_skill_data.cd_skill);
			hs.put("pos_used", ""+_preparing_skill_pos);
			hs.put("target_e", ""+_preparing_skill_target_e);
			hs.put("target_u", ""+_preparing_skill_target_u);
			
			SendBattleWeb("battle/LTBattle_skill.ashx", hs, 500012, true);
			
			ResetPreparingSkill();
		}
	}
	
	//이번 턴에 스킬을 쓰지 않은 캐릭터의 액티브 스킬을 목록에 추가
	private void AddForActiveSkillList(LTBattleChr chr, ArrayList<Integer> poses, ArrayList<LTNox> noxs, ArrayList<LTSkill> skills) {
		// Adds only skills of type 1, and only for units that have not used a skill this turn. A
		// null unit adds nothing.
		if( chr != null && chr.is_skill_use == false ) {
			ArrayList<LTSkill> sks = chr.nox.GetSkillsUse();
			int iLen = sks.size();
			for( int i=0; i < iLen;i++) {
				LTSkill sk = sks.get(i);
				if( sk.type == 1 ) {
					poses.add(chr.position_party);
					noxs.add(chr.nox);
					skills.add(sk);
				}
			}
		}
	}
	
	
	/**
	 * Position 0 with null data means no skill is being prepared, which is what the targeting
	 * branches of OnClickChr check for.
	 */
	private void ResetPreparingSkill() {
		_preparing_skill_pos = 0;
		_preparing_skill_data = null;
		
		_preparing_skill_target_e = 0;
		_preparing_skill_target_u = 0;
	}
	
	/**
	 * In PREPARE, clicking a dealer card shows that dealer in the info panel; if the panel already
	 * holds that dealer it is hidden instead. Lev cards have no info. Every click is then also
	 * passed to OnClickChr for targeting.
	 */
	private void OnClickChrDisplay(LTBChrDisplay chrdp) {
		if( _isDisposed == false ) {
			_ui_nox_info.Hide();
			if( chrdp != null && _mode_ui == MODE_UI_PREPARE && _ui_nox_info != null ) {
				//딜러 정보 표시 (같은 딜러를 다시 누르면 닫음)
				LTBattleChrFront chr = GetDealerChr(chrdp.position, chrdp.isUser);
				LTBattleNox_Dealer dealer = chr instanceof LTBattleNox_Dealer ? (LTBattleNox_Dealer)chr : null;
				if( dealer != null ) {
					if( _ui_nox_info.dealer() == dealer ) {
						_ui_nox_info.Hide();
					}
					else {
						_ui_nox_info.visible(true);
						_ui_nox_info.SetDealer(dealer);
					}
				}
			}
			OnClickChr(chrdp);
		}
	}
	
	private void OnClickChr(LTBChrDisplay chrdp) {
		if( chrdp != null ) {
			if( _mode_ui == MODE_UI_ATTACK_TARGET ) {
				Set_mode_ui(MODE_UI_PREPARE);
				//명령 중인 자신은 공격하지 않음
				if( chrdp.isUser == false || chrdp.position != _u_next_command ) {
					// In attack targeting, the mode goes back to PREPARE first. The attack is sent
					// for any enemy card and any user card except the commanding unit's own, so
					// clicking yourself only cancels.
					ReqAttack(chrdp.position, chrdp.isUser);
				}
			}
			else if( _mode_ui == MODE_UI_SKILL_TARGET_U ) {
				// Only a user-side card completes a user-target pick, and only while a skill is
				// prepared. Enemy clicks are ignored in this mode.
				if( _preparing_skill_pos != 0 && _preparing_skill_data != null && chrdp.isUser ) {
					_preparing_skill_target_u = chrdp.position;
					Set_mode_ui(MODE_UI_PREPARE);
					ReqUseSkill();
				}
			}
			else if( _mode_ui == MODE_UI_SKILL_TARGET_E ) {
				if( _preparing_skill_pos != 0 && _preparing_skill_data != null && chrdp.isUser == false ) {
					_preparing_skill_target_e = chrdp.position;
					// Selection 3 keeps the enemy target and moves on to picking a user. Selection
					// 1 sends right away. Other selections keep the mode and send nothing.
					if( _preparing_skill_data.selection == 3 ) {
						//내편 대상도 선택
						Set_mode_ui(MODE_UI_SKILL_TARGET_U);
					}
					else if( _preparing_skill_data.selection == 1 ) {
						Set_mode_ui(MODE_UI_PREPARE);
						ReqUseSkill();
					}
				}
			}
		}
	}
	
	
	/**
	 * Cancelling the help message leaves targeting and drops any prepared skill.
	 */
	private EventFunction EFOnUIMsgCancel = new EventFunction() {
		
		public void OnEvent(Event e) {
			if( _mode_ui != MODE_UI_PREPARE ) {
				Set_mode_ui(MODE_UI_PREPARE);
				ResetPreparingSkill();
			}
		}
	};
	
	/**
	 * Reads what the selector reports and goes on through OnSelectSkill.
	 */
	private EventFunction EFOnUISkillSelect = new EventFunction() {
		
		public void OnEvent(Event e) {
			if( _ui_skill != null ) {
				int pos = _ui_skill.GetSelectedPos();
				long cd_skill = _ui_skill.GetSelectedSkill();
				
				OnSelectSkill(pos, cd_skill);
			}
		}
	};
	/**
	 * Closing the skill list clears the prepared skill before returning to PREPARE.
	 */
	private EventFunction EFOnUISkillCancel = new EventFunction() {
		
		public void OnEvent(Event e) {
			ResetPreparingSkill();
			Set_mode_ui(MODE_UI_PREPARE);
		}
	};
	
	// ========= 공격 대상 선택 ===========
	// o 적의 4명 딜러
	// o 적의 레벨 유닛
	// o 내편 4명 딜러
	// o 내편 레벨 유닛
	// ================================
	
	private EventFunction EFOnClickCmdAttack = new EventFunction() {
		
		public void OnEvent(Event e) {
			OnClickCmdAttack();
		}
	};
	private EventFunction EFOnClickCmdSkill = new EventFunction() {
		
		public void OnEvent(Event e) {
			OnClickCmdSkill();
		}
	};
	private EventFunction EFOnClickCmdAssist = new EventFunction() {
		
		public void OnEvent(Event e) {
			OnClickCmdAssist();
		}
	};
	/**
	 * Skip is sent without checking the UI mode, unlike the other command buttons.
	 */
	private EventFunction EFOnClickCmdSkip = new EventFunction() {
		
		public void OnEvent(Event e) {
			ReqSkip();
		}
	};
	private EventFunction EFOnClickCmdFlee = new EventFunction() {
		
		public void OnEvent(Event e) {
			OnClickCmdFlee();
		}
	};
	
	private EventFunction EFOnClickCloseUINoxInfo = new EventFunction() {
		
		public void OnEvent(Event e) {
			if( _ui_nox_info != null ) {
				_ui_nox_info.Hide();
			}
		}
	};
	
	/**
	 * One handler serves all ten cards. The card reports its own position and side through isUser
	 * and position.
	 */
	private EventFunction EFOnClickChr = new EventFunction() {
		
		public void OnEvent(Event e) {
			if( e.currentTarget instanceof LTBChrDisplay ) {
				OnClickChrDisplay((LTBChrDisplay)e.currentTarget);
			}
		}
	};
	
	
	/**
	 * A cake click is turned into a click on the enemy card at the same position. This skips the
	 * info-panel step of OnClickChrDisplay and only does targeting.
	 */
	private EventFunction EFOnClickCakeSpriteBattle = new EventFunction() {
		
		public void OnEvent(Event e) {
			if( e.currentTarget instanceof LTCakeSpriteBattle ) {
				LTCakeSpriteBattle cake = (LTCakeSpriteBattle)e.currentTarget;
				LTBChrDisplay chr_dp = GetDealerChrDisplay(cake.position_party, false);
				if( chr_dp != null ) {
					OnClickChr(chr_dp);
				}
			}
		}
	};
	
	
	/**
	 * Collects the party positions of the side's dealers with HP above 0 and picks one at random.
	 * If none are alive it returns 51, the Lev unit's position.
	 */
	protected int GetRandomDealerPos(boolean bUser) {
		LTBattleNox_Dealer arr[] = bUser ? user_dealer:enemy_dealer;
		ArrayList<Integer> arrPosAliveTarget;
		
		arrPosAliveTarget = new ArrayList<Integer>();
		
		for( int i=0; i < 4;i++) {
			if( arr[i] != null ) {
				if( arr[i].hp > 0 ) {
					arrPosAliveTarget.add(LTParty.GetPosDealer(i+1));
				}
			}
		}
		
		int iCountAliveDealer = arrPosAliveTarget.size();
		if( iCountAliveDealer > 0 )  {
			// Math.random() is below 1, so the index stays in 0..count-1. Example: with 3 alive
			// dealers, a roll of 0.7 gives index 2.
			int i_rand_idx= (int)(Math.random() * iCountAliveDealer);
			int iTargetOfEnemy = arrPosAliveTarget.get(i_rand_idx);
			return iTargetOfEnemy;
		}
		else {
			return 51; //레벨 유닛이 타겟임
		}
	}
	
	/**
	 * Clears the field when the full-screen motion disposes itself, so CreateMotionFullScreen
	 * never disposes a motion twice.
	 */
	private EventFunction EFOnDisposeMotionFS=new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			_motion_fullscreen = null;
		}
	};
	
	
	/**
	 * Only one full-screen motion exists at a time. Starting a new one disposes the old one first,
	 * which cuts its effect off. Returns null after Dispose.
	 */
	public GMotion CreateMotionFullScreen(int frameCount) {
		GMotion motion = null;
		
		if( _isDisposed == false ){
			if( _motion_fullscreen != null ) {
				_eventManager.RemoveEventListener(_motion_fullscreen);
				_motion_fullscreen.Dispose();
				_motion_fullscreen = null;
			}
			_motion_fullscreen = GMotion.New(this, frameCount, false);
			_eventManager.AddEventListener(_motion_fullscreen, "OnDispose", EFOnDisposeMotionFS);
			motion = _motion_fullscreen;
		}
		
		return motion;
	}
	
	/**
	 * Stops the music and shows a result image centred on the screen through a 45-frame motion.
	 * The event that calls it waits 120 frames.
	 */
	private void DisplayBattleResult(boolean bWin) {
		Stage.MusicStop();
		
		Sprite sp = Sprite.New_2();
		sp.SetXY(Stage.uiWidth/2, Stage.uiHeight/2);
		addChild(sp);
		
		FLBitmap bm = FLBitmap.NewWithFile(bWin ? "play/ui_battle/img_rlt_win.png":"play/ui_battle/img_rlt_lose.png", true);
		bm.SetXY(bm.width/2*-1, bm.height/2*-1);
		sp.addChild(bm);
		
		GMotion motion = GMotion.New(sp, 45, false);
		
		// On a win, the image shrinks from 1.5 to 1 scale over 10 frames and flashes bright from
		// frame 30 back to normal by frame 35, with victory music.
		if( bWin ) {
			Stage.MusicPlay("mus/BGM_victory.ogg", false, 4);
			
			sp.scaleX = 1.5f;
			sp.scaleY = 1.5f;
			
			motion.SetMotionScaleX(1, 0, 0, 10);
			motion.SetMotionScaleY(1, 0, 0, 10);
			motion.SetMotionColorRGB(2, 2, 2, 0, 30, 4);
			motion.SetMotionColorRGB(1, 1, 1, 0, 35, 10);
			
			PopMusicCopy.DisplayCopy("BGM : symphony.nsf.jp");
		}
		else {
			// On a loss, the image fades in from transparent over 40 frames.
			sp.alpha = 0;
			motion.SetMotionAlpha(1, 0, 0, 40);
		}
	}
	
	/**
	 * Linear scan of the pending queue. The event now playing is not in the queue, so it is not
	 * counted.
	 */
	private boolean HasReservedEventType(int iType) {
		boolean rlt = false;
		
		if( _reserved_events != null ) {
			int iLen = _reserved_events.size();
			for( int i=0; i < iLen;i++) {
				if( _reserved_events.get(i).type == iType ) {
					rlt = true;
					break;
				}
			}
		}
		
		return rlt;
	}

	/**
	 * Each frame does two things: it moves the command panel toward its shown or hidden x, and it
	 * advances event playback.
	 */
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		if( _isDisposed == false ) {
			if( _is_view_cmd_ui ) {
				// Each frame moves 20% of the remaining distance and snaps once a step would be 1
				// pixel or less. Example: from 500 the steps are 100, 80, 64 and so on, until
				// about 5 pixels remain and it snaps to 0.
				if( _sp_ui_cmd.x != 0 ) {
					float fmove = (0-_sp_ui_cmd.x)*0.2f;
					if( fmove <= 1 && fmove >= -1 ) {
						_sp_ui_cmd.x = 0;
					}
					else {
						_sp_ui_cmd.x += fmove;
					}
				}
			}
			else {
				if( _sp_ui_cmd.x != _x_sp_ui_cmd_hide ) {
					float fmove = (_x_sp_ui_cmd_hide-_sp_ui_cmd.x)*0.2f;
					if( fmove <= 1 && fmove >= -1 ) {
						_sp_ui_cmd.x = _x_sp_ui_cmd_hide;
					}
					else {
						_sp_ui_cmd.x += fmove;
					}
				}
			}
			
			// Playback starts only after StartBattle, and only while display mode is on, which
			// OnRecvServerXML_battle_events turns on after queuing a full batch.
			if( _has_start_battle && _isDisplayingEvent == true ) {
				//이벤트 처리~ 이건 꼭 모든걸 받은뒤에 시작해야함... 이아래로 로직이 간다는건 모든 이벤트를 받았다는 소리임
				if( _playing_event != null ) {
					// A playing event with count_ani 0 or less is never advanced here. Events that
					// finish at once or wait on a display callback must call NextStepEvent
					// themselves.
					if( _playing_event.count_ani > 0 ) {
						_playing_event.count_ani -= 1;
						if( _playing_event.count_ani <= 0 ) {
							//애니메이션과 함께 진행되는 것 끝남
							//다음 이벤트 처리 시작
							NextStepEvent();
						}
					}
				}
				else {
					// Events are taken from the front in arrival order. At most one new event
					// starts per frame, even if the previous one finished the moment it started.
					int iLen = _reserved_events.size();
					if( iLen > 0 ) {
						BEvt evt = _reserved_events.remove(0);
						StartPlayEvent(evt);
					}
					else {
						//모든 이벤트 끝난뒤에 처리
						SetDisplayingEvent(false);
						RefreshCmdUI();
						PrepareNextTurn();
					}
				}
			}
		}
	}


	/**
	 * Runs once each time the queue runs dry. It returns the command UI, releases unused textures
	 * and gives auto mode its chance to act.
	 */
	private void PrepareNextTurn() {
		RefreshBattle();
		ToggleCmdUI(true);
		Stage.stage.RemoveNoneReferenceTextures();
		CheckAutoCmd();
	}
	
	/**
	 * Clearing _playing_event is what lets the next frame start the next queued event. Calling it
	 * again when nothing is playing is harmless.
	 */
	private void NextStepEvent() {
		if( _playing_event != null ) {
			_playing_event.Dispose();
		}
		_playing_event = null;
	}
	
	/**
	 * Applies one server event. Each case either finishes at once, sets count_ani to the number of
	 * frames to wait, or turns off the automatic advance. Example: a normal attack sets 3, so it
	 * is counted down over the next three frames and the fourth frame starts the next event.
	 */
	private void StartPlayEvent(BEvt evt) {
		_playing_event = evt;
		if( evt != null ) {
			boolean bIsAutoNextWhenNoAni = true;
			
			switch(evt.type) {
				case BEvt.BEVENT_TYPE_NORMAL_ATTACK:
				{
					BEvt_Normal_Attack evt_n_atk = (BEvt_Normal_Attack)evt;
					DisplayNormalAttack(evt_n_atk);
					
					// A short hold lets the attack bob and camera shake begin before the damage
					// event plays.
					evt.count_ani=3;
				}
				break;
				
				case BEvt.BEVENT_TYPE_DAMAGED_MOTION: {
					BEvt_Damaged_motion evt_damaged = (BEvt_Damaged_motion)evt;
					DisplayDamagedEvent(evt_damaged);
					
					// When another damage event is still queued, this one ends at once so hits
					// play almost together. Only the last hit in the queue holds for 15 frames.
					if( HasReservedEventType(evt.type) ) {
						//바로 다음으로 북~ 넘어가야함
						NextStepEvent();
					}
					else {
						evt.count_ani = 15;
					}
				}
				break;
				
				// A raid friend action shows sliding text and holds for 15 frames.
				case BEvt.BEVENT_TYPE_RAID_FRIEND_ACT: {
					DisplayFriendAct();
					
					evt.count_ani = 15;
				}
				break;
				
				case BEvt.BEVENT_TYPE_HEAL_MOTION:
				{
					BEvt_Heal_motion evt_heal = (BEvt_Heal_motion)evt;
					DisplayHeal(evt_heal);
					
					evt.count_ani = 10;
				}
				break;
				
				case BEvt.BEVENT_TYPE_CHANGE_HP:
				{
					//HP 변경
					BEvt_Change_HP evt_change_hp = (BEvt_Change_HP)evt;
					// iPrevHP stays 0 when the unit is not found, so a positive new HP then counts
					// as a revival.
					int iPrevHP = 0;
					LTBattleChrFront bchr = (LTBattleChrFront)GetDealerChr(evt_change_hp.pos, evt_change_hp.is_user);
					if( bchr != null ) {
						iPrevHP = bchr.hp;
						
						bchr.hp = evt_change_hp.hp;
						bchr.hp_max = evt_change_hp.hp_max;
					}
					LTBChrDisplay bchr_dp = GetDealerChrDisplay(evt_change_hp.pos, evt_change_hp.is_user);
					if( bchr_dp != null ) {
						bchr_dp.SetHP(evt_change_hp.hp, evt_change_hp.hp_max);
					}

					// Going from 0 or less to above 0 fades an enemy cake back in over 30 frames.
					// Going the other way fades it out. Example: 50 to 0 hides the cake and holds
					// 30 frames, while 50 to 20 holds nothing. User units have no cakes, so their
					// revival holds nothing either.
					if( iPrevHP <= 0 && evt_change_hp.hp > 0 ) {
						//살아났을경우, 큐브를 표시해야한다.
						LTCakeSpriteBattle cake = GetDealerChrCake( evt_change_hp.pos, evt_change_hp.is_user);
						if( cake != null ) {
							cake.touchEnabled = true;
							GMotion motion = GMotion.New(cake, 30, false);
							motion.SetMotionAlpha(1, 0);
							
							evt.count_ani = 30;
						}
					}
					else if( iPrevHP > 0 && evt_change_hp.hp <= 0 ) {
						//죽었을경우, 큐브를 제거해야한다.
						HideChrCakeForDie( evt_change_hp.pos, evt_change_hp.is_user);
						evt.count_ani = 30;
					}

					// Each HP change re-checks whether either side has run out of living dealers.
					CheckLevMode();
					
					// With no cake animation the event ends at once. The check at the end of the
					// method then finds nothing playing.
					if( evt.count_ani <= 0 ) {
						NextStepEvent();
					}
				}
				break;
				
				case BEvt.BEVENT_TYPE_CHANGE_SKILL_USED:
				{
					//해당 캐릭터가 이번 턴 스킬을 사용했는지의 체크 변경
					BEvt_Change_Skill_used evt_change_sk_used = (BEvt_Change_Skill_used)evt;
					// GetChr is used so that supports and assists can be marked as well as
					// dealers.
					LTBattleChr bchr = GetChr(evt_change_sk_used.pos, evt_change_sk_used.is_user);
					if( bchr != null ) {
						bchr.is_skill_use = evt_change_sk_used.is_skill_use;
					}
					
					NextStepEvent();
				}
				break;
				
				case BEvt.BEVENT_TYPE_SKILL_ACTIVE:
				{
					//스킬을 사용함 <- 이는 특정 표시 및 암시를 위한 것임
					BEvt_Skill_Active evt_sk_act = (BEvt_Skill_Active)evt;
					LTBattleChr bchr = GetChr(evt_sk_act.pos, evt_sk_act.is_user);
					LTNox nox_chr = null;
					
					LTSkill sk = LTSkill.GetInstance(evt_sk_act.cd_skill);
					if( bchr != null ) {
						nox_chr = bchr.nox;
						
						// Only skills used by the user's Lev unit start a client-side cooldown,
						// for sk.cool turns.
						if( sk != null && bchr instanceof LTBattle_Lev && bchr.isUser ) {
							AddLevSkillCool(sk.cd_skill, sk.cool);
						}
					}
					
					if( sk != null )  {
						LTBSkillUseDisplay skdp;
						// Auto mode always uses the short cut-in and holds one frame. The full
						// cut-in plays the event's sound, if any, and holds 45 frames.
						if( USE_SIMPLE_SKILL_CUT || _isAutoMode) {
							LTBSkillUseDisplaySimple skdp_simple = LTBSkillUseDisplaySimple.New(nox_chr, sk, evt_sk_act.is_user);
							addChild(skdp_simple);
							evt.count_ani = 1;
						}
						else {
							//스킬 컷을 보여줌
							if( evt_sk_act.snd != null && evt_sk_act.snd.length() > 0 ) {
								Stage.SoundPlay(evt_sk_act.snd, false, 1);
							}
							
							skdp = LTBSkillUseDisplay.New(nox_chr, sk, evt_sk_act.is_user);
							addChild(skdp);
							evt.count_ani = 45;
						}
					}
					else {
						NextStepEvent();
					}
				}
				break;
				
				case BEvt.BEVENT_TYPE_REMOVE_CHR:
				{
					//해당 캐릭터의 사망 또는 제거 처리
					BEvt_Remove_Chr evt_remove_chr = (BEvt_Remove_Chr)evt;
					// The unit is removed from the model at once, with no hold.
					RemoveChrFromBattle(evt_remove_chr.pos, evt_remove_chr.is_user);

					NextStepEvent();
				}
				break;
				
				case BEvt.BEVENT_TYPE_CNT_SKILL_USE_IN_TURN:
				{
					BEvt_Count_skill_use_in_turn evt_cnt_sk_use = (BEvt_Count_skill_use_in_turn)evt;
					SetCountSkillUse(evt_cnt_sk_use.cnt_sk_use, evt_cnt_sk_use.max_sk_use);
					
					NextStepEvent();
				}
				break;

				case BEvt.BEVENT_TYPE_CNT_ASSIST_USE_IN_TURN:
				{
					BEvt_Count_assist_use_in_turn evt_cnt_as_use = (BEvt_Count_assist_use_in_turn)evt;
					SetCountAssistUse(evt_cnt_as_use.cnt_as_use, evt_cnt_as_use.max_as_use);
					
					NextStepEvent();
				}
				break;
				
				// Copies the buff fields into the unit, rebuilds its buff list and refreshes the
				// card. There is no hold, so the check at the end advances it.
				case BEvt.BEVENT_TYPE_BUFF_CHANGE:
				{
					BEvt_Buff_Change evt_buff = (BEvt_Buff_Change)evt;
					LTBattleChr bchr = GetChr(evt_buff.pos, evt_buff.is_user);
					if( bchr != null && bchr instanceof LTBattleChrFront) {
						LTBattleChrFront bchr_front = (LTBattleChrFront)bchr;
						bchr_front.buff_type = evt_buff.bf_type;
						bchr_front.buff_value = evt_buff.bf_value;
						bchr_front.buff_count = evt_buff.bf_count;
						
						bchr_front.RefreshBuffs();
						
						LTBChrDisplay bchr_dp = GetDealerChrDisplay(evt_buff.pos, evt_buff.is_user);
						if( bchr_dp != null ) {
							bchr_dp.RefreshBuff(bchr_front.buffs);
						}
					}
				}
				break;
				
				case BEvt.BEVENT_TYPE_CHANGE_ATK:
				{
					//ATK 특성치 변경
					BEvt_Change_Atk evt_change_atk = (BEvt_Change_Atk)evt;
					LTBattleChrFront bchr = GetDealerChr(evt_change_atk.pos, evt_change_atk.is_user);
					if( bchr != null ) {
						bchr.atk_add = evt_change_atk.atk_add;
						
						LTBChrDisplay bchr_dp = GetDealerChrDisplay(evt_change_atk.pos, evt_change_atk.is_user);
						if( bchr_dp != null ) {
							bchr_dp.SetAtk(bchr.GetATK_Total());
						}
					}
					
					NextStepEvent();
				}
				break;
				
				case BEvt.BEVENT_TYPE_EFFECT: {
					BEvt_Effect evt_eff = (BEvt_Effect)evt;
					DisplayEffect(evt_eff);
					
					// An effect holds for its own delay; a delay of 0 or less advances at once.
					evt.count_ani = evt_eff.delay;
				}
				break;
				
				case BEvt.BEVENT_TYPE_DELAY: {
					BEvt_Delay evt_delay = (BEvt_Delay)evt;
					
					evt.count_ani = evt_delay.delay;
				}
				break;
				
				// Both result screens hold the queue for 120 frames before any later event, such
				// as a reward, plays.
				case BEvt.BEVENT_TYPE_END_WIN:
					{
						DisplayBattleResult(true);
						evt.count_ani = 120;
					}
				break;
				
				case BEvt.BEVENT_TYPE_END_LOSE:
					{
						DisplayBattleResult(false);
						evt.count_ani = 120;
					}
				break;
				
				case BEvt.BEVENT_TYPE_REWARD:
				{
					BEvt_Reward evt_reward = (BEvt_Reward)evt;
					DisplayBattleReward(evt_reward);
					
					// A reward holds the queue until its display reports OnDispose or
					// OnStartDispose, through EFOnDisplayDisposeForNextStepEvent.
					bIsAutoNextWhenNoAni = false;
				}
				break;
				
				case BEvt.BEVENT_TYPE_TURN:
				{
					//턴을 시작함
					//- 스킬을 몇번 썼는지 카운트를 초기화함
					//- 어시스트를 몇번 썼는지 카운트를 초기화함
					//- 레벨 유닛 스킬의 쿨타임을 갱신함
					BEvt_Turn evt_turn = (BEvt_Turn)evt;
					
					// The turn event applies the server's new command positions and Lev modes,
					// resets both use counters to 0 while keeping the maximums, and takes one turn
					// off every Lev skill cooldown.
					turn(evt_turn.turn);
					
					//턴의 커맨드 위치
					e_next_command(evt_turn.e_next_command);
					u_next_command(evt_turn.u_next_command);
					
					SetLevMode( false, evt_turn.e_lev_mode );
					SetLevMode( true, evt_turn.u_lev_mode );
					
					SetCountAssistUse(0, _max_as_use);
					SetCountSkillUse(0, _max_sk_use);
					
					UpdateLevSkillCool();
										
					NextStepEvent();
				}
				break;
				
				// ExitBattle sets _isPrepareDispose, so the check below skips the advance. This
				// event stays as the playing event, and playback stops here.
				case BEvt.BEVENT_TYPE_EXIT:
				{
					//전투를 나감
					ExitBattle();
				}
				break;
				
				// Unknown event types still hold for one frame before the queue moves on.
				default:
				{
					//1프레임 이상 처리 필요함
					_playing_event.count_ani = 1;
				}
				break;
			}
			
			//처리한 후 다음 단계로 넘어가야함
			if( _isPrepareDispose == false ) {
				if( evt.count_ani <= 0 && bIsAutoNextWhenNoAni == true ) {
					NextStepEvent();
				}
			}
		}
	}
	
	/**
	 * Only enemy units have cakes. The cake fades out over 30 frames and stops taking touches, but
	 * stays in place so a later revival can fade it in.
	 */
	private void HideChrCakeForDie(int pos, boolean is_user) {
		LTCakeSpriteBattle cake = GetDealerChrCake(pos, is_user);
		if( cake != null ) {
			cake.touchEnabled = false;
			GMotion motion = GMotion.New(cake, 30, false);
			motion.SetMotionAlpha(0, 0);
		}
	}
	
	//사망처리
	private void RemoveChrFromBattle(int i_pos_party, boolean bUser) {
		// Removes a unit from the model by its kind. A Lev unit is left in place. An assist slot
		// is cleared. A dealer loses all supports and its slot, and its card is zeroed and its
		// cake faded. A support is cleared from its dealer, and the dealer's card ATK is
		// refreshed.
		LTBattleChr bchr = GetChr(i_pos_party, bUser);
		if( bchr != null ) {
			//제거함
			if( bchr instanceof LTBattle_Lev) {
			}
			else if( bchr instanceof LTBattleNox_Assist ) {
				// The assist index must be in 0..5; other values leave the arrays unchanged.
				LTBattleNox_Assist[] assists = bUser ? user_assist:enemy_assist;
				int idx = LTParty.GetAssistIndexInArray(i_pos_party);
				if( idx >= 0 && idx < 6 ) {
					assists[idx] = null;
				}
			}
			else if( bchr instanceof LTBattleNox_Dealer) {
				LTBattleNox_Dealer dealer = (LTBattleNox_Dealer)bchr;
				LTBattleNox_Dealer arr_dealers[];
				
				if( bUser ) arr_dealers = user_dealer;
				else arr_dealers = enemy_dealer;
				
				int idx = LTParty.GetLineFromPosition(i_pos_party);
				if( idx >= 0 && idx < 4 ) {
					// The supports are cleared before the slot itself, since they are reached
					// through the dealer object.
					if( dealer.supports != null ) {
						for( int i=0; i < 4; i++ ) {
							dealer.supports[i]=null;
						}
					}
					arr_dealers[idx] = null;
				}
				
				// The card and cake are looked up from the dealer's own position and side, so this
				// still runs when the line index is out of range.
				LTBChrDisplay bchr_dp = GetDealerChrDisplay(dealer.position_party, dealer.isUser);
				if( bchr_dp != null ) {
					bchr_dp.SetAtk(0);
					bchr_dp.SetHP(0, 0);
				}
				
				HideChrCakeForDie( dealer.position_party, dealer.isUser);
			}
			else if( bchr instanceof LTBattleNox_Support ) {
				LTBattleNox_Dealer dealers[] = bUser ? user_dealer:enemy_dealer;
				int idx = LTParty.GetLineFromPosition(i_pos_party);
				int idx_support = LTParty.GetSupportIndexInArray(i_pos_party);
				
				if( idx >= 0 && idx < 4 && idx_support >= 0 && idx_support < 4 ) {
					LTBattleNox_Dealer dealer = dealers[idx];
					if( dealer != null && dealer.supports != null ) {
						dealer.supports[idx_support] = null;
						
						// The dealer's card ATK is recomputed with GetATK_Total after the support
						// is gone.
						LTBChrDisplay bchr_dp = GetDealerChrDisplay(dealer.position_party, dealer.isUser);
						if( bchr_dp != null ) {
							bchr_dp.SetAtk(dealer.GetATK_Total());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shared by reward displays. It removes its listeners and advances the queue when the display
	 * goes away.
	 */
	private EventFunction EFOnDisplayDisposeForNextStepEvent=new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			NextStepEvent();
		}
	};
	
	/**
	 * If no reward display can be built, the queue advances at once, so a bad reward payload does
	 * not stall playback.
	 */
	private void DisplayBattleReward(BEvt_Reward evt_reward) {
		DisplayObject dp = LTRewardDisplay.New(LTRewardResult.New(evt_reward.xml), 0L);
		if( dp == null ) {
			//실패
			NextStepEvent();
		}
		else {
			addChild(dp);
			_eventManager.AddEventListener(dp, "OnDispose", EFOnDisplayDisposeForNextStepEvent);
			_eventManager.AddEventListener(dp, "OnStartDispose", EFOnDisplayDisposeForNextStepEvent);
		}
	}
	
	/**
	 * An enemy attacker's cake plays an attack motion. The attacker's card bobs 40 pixels toward
	 * the other side (up for the user, down for the enemy) over frames 0 to 4 and returns over
	 * frames 26 to 30.
	 */
	private void DisplayNormalAttack(BEvt_Normal_Attack evt_n_atk) {
		LTCakeSpriteBattle atk_cake = GetDealerChrCake( evt_n_atk.pos_atk, evt_n_atk.atk_is_user);
		if( atk_cake != null ) {
			AddAttackMotionToCake(atk_cake);//여기는 개별 유닛 
		}
		
		LTBChrDisplay atk_chr_dp = GetDealerChrDisplay( evt_n_atk.pos_atk, evt_n_atk.atk_is_user);
		if( atk_chr_dp != null ) {
			// The card is reset to its original spot first, so an attack that starts during an
			// earlier bob or shake does not build up an offset.
			atk_chr_dp.SetXYToOriginal();
			float f_original_y = atk_chr_dp.original_y(); 
			float f_move_y = atk_chr_dp.original_y() + (evt_n_atk.atk_is_user ? -40:40);
			
			GMotion motion = GMotion.New(atk_chr_dp, 30, false);
			motion.SetMotionY(f_move_y, 0.9f, 0, 4);
			motion.SetMotionY(f_original_y, 0.9f, 26, 4);
		}
		
		//내가 공격했으면 공격한 라인을 기억함
		if( evt_n_atk.atk_is_user ) {
			_auto_last_attack_line = 1 + LTParty.GetDealerIndexInArray(evt_n_atk.pos_def);
		}
	}
	
	private void DisplayDamagedEvent(BEvt_Damaged_motion evt_damaged) {
		DisplayDamaged( evt_damaged.damage, evt_damaged.hp, evt_damaged.pos, evt_damaged.is_user);
	}
	
	/**
	 * Damage shows on the enemy cake when one exists, otherwise on the card. The card always
	 * shakes. The hit voice plays only when damage is positive and the unit's nox data has a
	 * non-empty hit sound.
	 */
	private void DisplayDamaged(int iDamage, int iHPRemain, int iPos, boolean bIsUser){
		LTBattleChrFront bchr;
		boolean bDisplayNumToCake = false;
		LTCakeSpriteBattle def_cake = GetDealerChrCake( iPos, bIsUser);
		if( def_cake != null ) {
			DisplayNumDamageToCakeSprite(def_cake, iDamage);
			// A zero-damage hit still shows its number but does not move the cake.
			// bRestoreLocation is true only when the unit survives.
			if( iDamage > 0 ) {
				AddHittedMotionToCake(def_cake, iHPRemain > 0 ? true:false);
			}
			bDisplayNumToCake = true;
		}

		LTBChrDisplay def_chr_dp = GetDealerChrDisplay( iPos, bIsUser);
		if( def_chr_dp != null ) {
			def_chr_dp.SetXYToOriginal();
			GMotionVibrate.New(def_chr_dp, false, 30, 15);
			// When a cake exists but is transparent or hidden, no number is shown at all, because
			// the card fallback is skipped here.
			if( bDisplayNumToCake == false ) {
				DisplayNumDamageToChrDisplay(def_chr_dp, iDamage);
			}
		}
		
		//피격 음성
		bchr = (LTBattleChrFront)GetDealerChr(iPos, bIsUser);
		// Casts the result of GetDealerChr, so supports and assists at other positions give no
		// voice.
		if( bchr != null && bchr.nox != null && bchr.nox.data != null && bchr.nox.data.snd_hit != null && bchr.nox.data.snd_hit.length() > 0 && iDamage > 0 ) {
			Stage.VoicePlay(bchr.nox.data.snd_hit, false, 1);
		}
	}
	/**
	 * Heals of 0 or less show nothing. Otherwise the number shows on both the cake and the card
	 * when both exist, unlike damage.
	 */
	private void DisplayHeal(BEvt_Heal_motion evt_heal) {
		if( evt_heal.heal > 0 ) {
			LTCakeSpriteBattle def_cake = GetDealerChrCake( evt_heal.pos, evt_heal.is_user);
			if( def_cake != null ) {
				DisplayNumHealToCakeSprite(def_cake, evt_heal.heal);
			}

			LTBChrDisplay def_chr_dp = GetDealerChrDisplay( evt_heal.pos, evt_heal.is_user);
			if( def_chr_dp != null ) {
				DisplayNumHealToChrDisplay(def_chr_dp, evt_heal.heal);
			}
		}
	}
	
	/**
	 * A negative value uses the heal digits and shows its absolute value. The digits are centred
	 * in a wrapper sprite so the callers' scale tweens grow from the middle.
	 */
	private Sprite CreateNumDamage(int iDamage) {
		NumericDisplay num_dp;
		Sprite sp = Sprite.New_2();

		if( iDamage >= 0 ) {
			num_dp = NumDamage72pt.New(8);
		}
		else {
			num_dp = NumHeal72pt.New(8);
		}
		num_dp.align = 1;
		num_dp.isAddNumMode = false;
		num_dp.SetSpace(-6);
		num_dp.SetNum(iDamage < 0 ? iDamage*-1:iDamage);
		
		// The offset is half of totalWidth and half of height, which puts the wrapper's origin at
		// the centre of the digits.
		num_dp.SetXY(num_dp.totalWidth/2.0f*-1, num_dp.height/2.0f*-1);
		sp.addChild(num_dp);
		
		addChild(sp);
		return sp;
	}
	
	/**
	 * The mirror of CreateNumDamage: a negative heal shows with damage digits.
	 */
	private Sprite CreateNumHeal(int iHeal) {
		NumericDisplay num_dp;
		Sprite sp = Sprite.New_2();

		if( iHeal >= 0 ) {
			num_dp = NumHeal72pt.New(8);
		}
		else {
			num_dp = NumDamage72pt.New(8);
		}
		num_dp.align = 1;
		num_dp.isAddNumMode = false;
		num_dp.SetSpace(-6);
		num_dp.SetNum(iHeal < 0 ? iHeal*-1:iHeal);
		
		num_dp.SetXY(num_dp.totalWidth/2.0f*-1, num_dp.height/2.0f*-1);
		sp.addChild(num_dp);
		addChild(sp);
		return sp;
	}
	
	/**
	 * Skips cakes that are transparent or hidden, so dead enemies get no floating number.
	 */
	private void DisplayNumDamageToCakeSprite(LTCakeSpriteBattle cake, int iDamage) {
		if( cake != null ) {
			if( cake.alpha <= 0 || cake.visible() == false ) {
			}
			else {
				Sprite sp = CreateNumDamage(iDamage);
				sp.SetXY(cake.x, cake.y);
				
				sp.scaleX=0;
				sp.scaleY=0;
				// Over 60 frames the number pops from scale 0 to 1 in 5 frames, rises 60 pixels
				// above the cake, and in frames 50 to 60 grows to scale 2 while fading out.
				GMotion motion = GMotion.New(sp, 60, true);
				motion.SetMotionScaleX(1, 1.5f, 0, 5);
				motion.SetMotionScaleY(1, 1.5f, 0, 5);
				
				motion.SetMotionAlpha(0, 0, 50, 10);
				motion.SetMotionScaleX(2, 0, 50, 10);
				motion.SetMotionScaleY(2, 0, 50, 10);
				
				motion.SetMotionY(cake.y-60, 0, 0, 60);
			}
		}
	}
	
	/**
	 * The same pop-and-fade as on cakes, centred on the card, but without the upward drift.
	 */
	private void DisplayNumDamageToChrDisplay(LTBChrDisplay chr_dp, int iDamage) {
		Sprite sp = CreateNumDamage(iDamage);
		sp.SetXY(chr_dp.x+chr_dp.width/2, chr_dp.y+chr_dp.height/2);
		
		sp.scaleX=0;
		sp.scaleY=0;
		GMotion motion = GMotion.New(sp, 60, true);
		motion.SetMotionScaleX(1, 1.5f, 0, 5);
		motion.SetMotionScaleY(1, 1.5f, 0, 5);
		
		motion.SetMotionAlpha(0, 0, 50, 10);
		motion.SetMotionScaleX(2, 0, 50, 10);
		motion.SetMotionScaleY(2, 0, 50, 10);
	}
	
	/**
	 * The heal number fades in over 10 frames, overshoots to scale 1.2, settles to 1 by frame 10,
	 * and fades out while growing to 2 in frames 50 to 60.
	 */
	private void DisplayNumHealToCakeSprite(LTCakeSpriteBattle cake, int iHeal) {
		Sprite sp = CreateNumHeal(iHeal);
		sp.SetXY(cake.x, cake.y);
		
		sp.alpha = 0;
		GMotion motion = GMotion.New(sp, 60, true);
		
		motion.SetMotionAlpha(1, 0, 0, 10);
		motion.SetMotionScaleX(1.2f, 0, 0, 5);
		motion.SetMotionScaleY(1.2f, 0, 0, 5);
		motion.SetMotionScaleX(1, 0, 5, 5);
		motion.SetMotionScaleY(1, 0, 5, 5);
		
		motion.SetMotionAlpha(0, 0, 50, 10);
		motion.SetMotionScaleX(2, 0, 50, 10);
		motion.SetMotionScaleY(2, 0, 50, 10);
	}
	
	private void DisplayNumHealToChrDisplay(LTBChrDisplay chr_dp, int iHeal) {
		Sprite sp = CreateNumHeal(iHeal);
		sp.SetXY(chr_dp.x+chr_dp.width/2, chr_dp.y+chr_dp.height/2);
		
		sp.alpha = 0;
		GMotion motion = GMotion.New(sp, 60, true);
		
		motion.SetMotionAlpha(1, 0, 0, 10);
		motion.SetMotionScaleX(1.2f, 0, 0, 5);
		motion.SetMotionScaleY(1.2f, 0, 0, 5);
		motion.SetMotionScaleX(1, 0, 5, 5);
		motion.SetMotionScaleY(1, 0, 5, 5);
		
		motion.SetMotionAlpha(0, 0, 50, 10);
		motion.SetMotionScaleX(2, 0, 50, 10);
		motion.SetMotionScaleY(2, 0, 50, 10);
	}
	
	/**
	 * The attacking cake is raised to the top of its parent so it draws over the other cakes while
	 * it lunges.
	 */
	private void AddAttackMotionToCake(LTCakeSpriteBattle cake_sp) {
		cake_sp.AddAttackMotion();
		Sprite parent_of_cake = cake_sp.parent;
		if( parent_of_cake != null ) {
			parent_of_cake.setChildIndex(cake_sp, parent_of_cake.numChildren()-1);
		}
		
		// The whole battle sprite flashes and shakes. It pulses between bright and reddish tints
		// until about frame 16.
		GMotion motion = CreateMotionFullScreen(20);
		if( motion != null ) {
			//카메라 효과
			motion.SetMotionColorRGB(2, 2, 2, 0, 3, 2);
			motion.SetMotionColorRGB(1, 0.7f, 0.7f, 0, 5, 2);
			motion.SetMotionColorRGB(2, 2, 2, 0, 7, 2);
			motion.SetMotionColorRGB(1, 0.7f, 0.7f, 0, 9, 3);
			motion.SetMotionColorRGB(1, 1, 1, 0, 12, 4);
			
			// The sprite's own position is reset to 0,0 before the shake, which then jumps to
			// random offsets of -15 to +14 pixels on frames 3 to 9 and returns to 0 at frame 11.
			x = 0;
			y = 0;
			for( int i=3; i < 10; i++ ) {
				motion.SetMotionX((int)(Math.random()*30)-15, 0, i, 1);
				motion.SetMotionY((int)(Math.random()*30)-15, 0, i, 1);
			}
			motion.SetMotionX(0, 0, 11, 1);
			motion.SetMotionY(0, 0, 11, 1);
		}
	}
	
	/**
	 * The hit offset is a random distance of 20 to 40 pixels at a random angle. The hit cake then
	 * drops to the bottom of its parent so the attacker stays in front.
	 */
	private void AddHittedMotionToCake(LTCakeSpriteBattle cake_sp, boolean bRestoreLocation) {
		float dist_rnd = (float)(Math.random()*20)+20;
		float angle_rnd = (float)(Math.random()*360);
		float effect_x = Vector2D.GetXByAngle(angle_rnd, dist_rnd);
		float effect_y = Vector2D.GetYByAngle(angle_rnd, dist_rnd);
		
		cake_sp.AddHittedMotion(effect_x, effect_y, bRestoreLocation);
		Sprite parent_of_cake = cake_sp.parent;
		if( parent_of_cake != null ) {
			parent_of_cake.setChildIndex(cake_sp, 0);
		}
	}
	
	/**
	 * Effects at position 0 cover the screen or go to the background layer. For a user unit the
	 * effect is placed 40,40 from the card's corner. For an enemy it is placed on the cake.
	 * Without a card or cake, the effect is not added.
	 */
	private void DisplayEffect(BEvt_Effect evt_eff) {
		MovieScripted mc = LTScriptMC.GetInstance(evt_eff.cd_script_mc);
		if( mc != null ) {
			if( evt_eff.pos == 0 ) {
				if( evt_eff.to_bg ) {
					if( _sp_bg != null ) {
						_sp_bg.addChild(mc);
					}
				}
				else {
					addChild(mc);
				}
			}
			else {
				if( evt_eff.is_user ) {
					LTBChrDisplay def_chr_dp = GetDealerChrDisplay( evt_eff.pos, true);
					if( def_chr_dp != null ) {
						mc.SetXY(def_chr_dp.x+40, def_chr_dp.y+40);
						addChild(mc);
					}
				}
				else {
					LTCakeSpriteBattle def_cake = GetDealerChrCake( evt_eff.pos, false);
					if( def_cake != null ) {
						mc.SetXY(def_cake.x, def_cake.y);
						addChild(mc);
					}
				}
			}
		}
	}
	
	/**
	 * Shows the friend-action text in the cake layer. The text is offset by half its 512-pixel
	 * width so its x marks the centre.
	 */
	private void DisplayFriendAct() {
		if( _isDisposed == false ) {
			Sprite sp = Sprite.New_2();
			_sp_chrs.addChild(sp);
			
			TextField tf = LTTextStyle.Set_GREEN(TextField.NewWith(512, 256, null, 1, 52, -1), 16);
			tf.SetText(UIText.Battle_friend_act());
			tf.SetXY(512/2*-1, 0);
			sp.addChild(tf);
			
			// It enters from x 2024 to 444 in 8 frames, drifts to 424 by frame 48, and leaves
			// toward -1000 over the last 8 frames.
			sp.SetXY(2024, 337);
			
			GMotion motion = GMotion.New(sp, 60, true);
			motion.SetMotionX(444, 0.9f, 0, 8);
			motion.SetMotionX(424, 0, 8, 40);
			motion.SetMotionX(-1000, 0.9f, 48, 8);
		}
	}
	
	
	/**
	 * Acts only when auto is on, no events are playing, the battle is not being disposed or
	 * exited, and the UI is in PREPARE. So it is a no-op while a target is being picked or a
	 * request is still being played back.
	 */
	private void CheckAutoCmd() {
		if( _isAutoMode && !_isDisplayingEvent && _isDisposed == false && _isPrepareDispose == false && _mode_ui == MODE_UI_PREPARE ) {
			// In user Lev mode the client picks the command in this order: an assist if allowed,
			// then a skill, then an attack, and otherwise a skip.
			if( _is_u_lev_mode ) {
				if( isEnableCmdAssist() && HasUserActiveAssist() ) {
					RunUserAI_Assist();
				}
				else if( isEnableCmdSkill() && HasUserActiveSkill() ) {
					RunUserAI_Skill();
				}
				else if( isEnableCmdAttack() ) {
					RunUserAI_Attack();
				}
				else {
					//건너뜀
					ReqSkip();
				}
			}
			else {
				// While user dealers are alive, the server chooses the command.
				ReqAutoCommand();
			}
		}
	}
	/**
	 * Uses the first of the six assist slots that has an enabled active skill.
	 */
	private void RunUserAI_Assist() {
		//사용 가능한 첫 어시스트의 스킬을 사용
		LTBattleNox_Assist assist = null;
		for( int i=0; i < 6;i++ ) {
			if( user_assist[i] != null && user_assist[i].isEnableActiveSkill() ) {
				assist = user_assist[i];
				break;
			}
		}
		
		if( assist != null ) {
			RunUserAI_ActiveSkill(assist);
		}
	}
	/**
	 * For the Lev unit, picks one of its enabled Lev skills. For a dealer, uses the dealer's own
	 * skill unless it already used one this turn or has none enabled, and then falls back to the
	 * first support that can act. If nothing is found, no request is sent.
	 */
	private void RunUserAI_Skill() {
		//레벨 유닛이면 레벨 스킬, 딜러면 딜러 또는 서포터의 스킬을 사용
		LTBattleChrFront chr = GetDealerUserCmd();
		if( chr != null ) {
			if( chr instanceof LTBattle_Lev ) {
				LTBattle_Lev lev = (LTBattle_Lev)chr;
				ArrayList<LTSkill> arrSkills = lev.GetLevSkillsEnable(1, GetLevCoolSkills());
				RunUserAI_ActiveSkill( lev, arrSkills);
			}
			else if( chr instanceof LTBattleNox_Dealer) {
				LTBattleChr chr_sk= null;

				LTBattleNox_Dealer dealer = (LTBattleNox_Dealer)chr;
				
				// A dealer that can act is chosen over its supports.
				if( dealer.is_skill_use || dealer.isEnableActiveSkill() == false ) {
					int i=0;
					for( i=0; i < 4;i++) {
						if( dealer.supports[i] != null && dealer.supports[i].isEnableActiveSkill() ) {
							chr_sk = dealer.supports[i];
							break;
						}
					}
				}
				else {
					chr_sk = dealer;
				}
				
				if( chr_sk != null ){
					RunUserAI_ActiveSkill(chr_sk);
				}
			}
		}
	}
	
	/**
	 * Draws from the unit's skills of kind 1.
	 */
	private void RunUserAI_ActiveSkill(LTBattleChr chr) {
		RunUserAI_ActiveSkill(chr, chr.nox.GetSkillsUse(1)); //액티브임
	}
			
	/**
	 * Picks one skill uniformly at random. An empty list sends nothing.
	 */
	private void RunUserAI_ActiveSkill(LTBattleChr chr, ArrayList<LTSkill> vList_sk) {
		int iLen = vList_sk.size();
		if( iLen > 0 ) {
			LTSkill sk = vList_sk.get((int)(Math.random()*iLen));
			RunUserAI_ActiveSkill_Run(chr, sk);
		}
	}
	
	/**
	 * Fills the prepared-skill fields as a manual pick would, with targets chosen at random from
	 * living dealers. Selection 0 keeps both targets at 0. ReqUseSkill clears them again after
	 * sending.
	 */
	private void RunUserAI_ActiveSkill_Run(LTBattleChr chr, LTSkill sk) {
		_preparing_skill_pos = chr.position_party;
		_preparing_skill_data = sk;
		
		_preparing_skill_target_e = 0;
		_preparing_skill_target_u = 0;
		
		switch( sk.selection ) {
			case 1://enemy one
				_preparing_skill_target_e = GetRandomDealerPos(false);
				break;
			case 2://user one
				_preparing_skill_target_u = GetRandomDealerPos(true);
				break;
			case 3://enemy one, then user one
				_preparing_skill_target_e = GetRandomDealerPos(false);
				_preparing_skill_target_u = GetRandomDealerPos(true);
				break;
		}
		
		ReqUseSkill();//스킬 사용 요청
	}
	
	private void RunUserAI_Attack() {
		//공격대상 검색
		int iTargetOfEnemy = GetRandomDealerPos(false);
		ReqAttack(iTargetOfEnemy, false);
	}
	
	/**
	 * Counts every cooldown down by one turn and keeps only entries still above 0. Example: codes
	 * 101 and 205 with counts 2 and 1 become code 101 with count 1.
	 */
	private void UpdateLevSkillCool() {
		if( _v_prot != null ) {
			Object arr[] = GetLevCoolInfo();
			long arr_cool_cds[] = (long[])arr[0];
			int arr_cool_cnts[] = (int[])arr[1];
			
			int iLen = arr_cool_cds.length;
			int iCountAfter = 0;
			
			// The counts are lowered in the array that GetLevCoolInfo returned. The surviving
			// entries are then copied, in order, into arrays sized by the first pass.
			for( int i=0;i < iLen; i++) {
				arr_cool_cnts[i] -= 1;
				if( arr_cool_cnts[i] > 0 ) {
					iCountAfter += 1;
				}
			}
			
			long arr_cool_cds_refresh[] = new long[iCountAfter];
			int arr_cool_cnts_refresh[] = new int[iCountAfter];
			
			int iLastIdx = 0;
			for( int i=0;i < iLen; i++)  {
				if( arr_cool_cnts[i] > 0 ) {
					arr_cool_cds_refresh[iLastIdx] = arr_cool_cds[i];
					arr_cool_cnts_refresh[iLastIdx] = arr_cool_cnts[i];
					iLastIdx += 1;
				}
			}
			
			SaveLevSkillCool(arr_cool_cds_refresh, arr_cool_cnts_refresh);
		}
	}
	/**
	 * Appends a new code and count pair. It does not look for an existing entry with the same
	 * code, so a second use of the same skill adds a second pair.
	 */
	private void AddLevSkillCool(long cd_sk, int cnt) {
		Object arr[] = GetLevCoolInfo();
		long arr_cool_cds[] = (long[])arr[0];
		int arr_cool_cnts[] = (int[])arr[1];
		
		int iLen = arr_cool_cds.length;
		
		long arr_cool_cds_refresh[] = new long[iLen+1];
		int arr_cool_cnts_refresh[] = new int[iLen+1];
		
		for( int i=0; i < iLen;i++) {
			arr_cool_cds_refresh[i] = arr_cool_cds[i];
			arr_cool_cnts_refresh[i] = arr_cool_cnts[i];
		}
		
		arr_cool_cds_refresh[iLen] = cd_sk;
		arr_cool_cnts_refresh[iLen] = cnt;
		
		SaveLevSkillCool(arr_cool_cds_refresh, arr_cool_cnts_refresh);
	}
	/**
	 * Stores both lists as colon-joined strings in the protected table. Example: codes 101 and 205
	 * with counts 2 and 1 are saved as 101:205 and 2:1. Empty arrays save empty strings. Nothing
	 * is stored before the table exists.
	 */
	private void SaveLevSkillCool(long[] arr_cool_cds_refresh, int[] arr_cool_cnts_refresh) {
		if( _v_prot != null ) {
			int iLen = arr_cool_cds_refresh.length;
			
			String s_cool_cds = "";
			String s_cool_cnts = "";
			for( int i=0; i < iLen;i++) {
				if( i > 0 ) {
					s_cool_cds += ":";
					s_cool_cnts += ":";
				}
				
				s_cool_cds += ""+arr_cool_cds_refresh[i];
				s_cool_cnts += ""+arr_cool_cnts_refresh[i];
			}
			
			_v_prot.SetString(KEY_LEV_SK_COOL_CDS, s_cool_cds);
			_v_prot.SetString(KEY_LEV_SK_COOL_CNTS, s_cool_cnts);
		}
	}
	
	/**
	 * Returns only the cooling skill codes, for the Lev skill filter. An empty entry, a parse
	 * error or a missing table all give an empty array.
	 */
	protected long[] GetLevCoolSkills() {
		long rlt[]=null;
		try {
			String s_cool_cds = _v_prot.GetString(KEY_LEV_SK_COOL_CDS);
			
			if( s_cool_cds.length() > 0 ) {
				String arr_s_cool_cds[] = s_cool_cds.split(":");
				int iLen = arr_s_cool_cds.length;
				
				long arr_cool_cds[] = new long[iLen];
				
				for( int i=0; i < iLen; i++ ) {
					arr_cool_cds[i] = Long.parseLong(arr_s_cool_cds[i]);
				}
				rlt = arr_cool_cds;
			}
		}catch( Exception e ) {
			
		}
		
		if( rlt == null ) rlt = new long[0];
		return rlt;
	}
	
	/**
	 * Returns a pair: the long[] of codes and the int[] of counts of the same length. If there are
	 * fewer counts than codes, the missing counts stay 0. Any parse failure gives two empty
	 * arrays.
	 */
	protected Object[] GetLevCoolInfo() {
		Object rlt[]=new Object[2];
		
		try {
			String arr_s[] = _v_prot.GetStrings(new String[]{KEY_LEV_SK_COOL_CDS, KEY_LEV_SK_COOL_CNTS});
			
			String s_cool_cds = arr_s[0];
			String s_cool_cnts = arr_s[1];
			if( s_cool_cds.length() > 0 && s_cool_cnts.length() > 0 ) {
				String arr_s_cool_cds[] = s_cool_cds.split(":");
				String arr_s_cool_cnts[] = s_cool_cnts.split(":");
				int iLen = arr_s_cool_cds.length;

				long arr_cool_cds[] = new long[iLen];
				int arr_cool_cnts[] = new int[iLen];
				
				for( int i=0; i < iLen; i++ ) {
					arr_cool_cds[i] = Long.parseLong(arr_s_cool_cds[i]);
					// The code list sets the length. Extra counts are ignored.
					if( i < arr_s_cool_cnts.length )
						arr_cool_cnts[i] = Integer.parseInt(arr_s_cool_cnts[i]);
				}
				rlt[0] = arr_cool_cds;
				rlt[1] = arr_cool_cnts;
			}
		}catch( Exception e ) {
			e.printStackTrace();
		}
		
		if( rlt[0] == null ) rlt[0] = new long[0];
		if( rlt[1] == null ) rlt[1] = new int[0];
		return rlt;
	}
	
	/**
	 * Starts the battle after the data is ready. Enemy cakes appear in turn, 5 frames apart (0, 5,
	 * 10, 15).
	 */
	public void StartBattle() {
		for( int i=0; i < 4; i++ ){
			if(_cakes_e_chrs[i] != null ) {
				_cakes_e_chrs[i].DisplayAppearAnimate(i*5);
			}
		}

		// Command listeners are added only here, so the buttons do nothing while the battle is
		// still loading.
		_eventManager.AddEventListener(_button_control_mode, "OnClick", EFOnClickControlMode);
		_eventManager.AddEventListener(_button_attack, "OnClick", EFOnClickCmdAttack);
		_eventManager.AddEventListener(_button_skill, "OnClick", EFOnClickCmdSkill);
		_eventManager.AddEventListener(_button_assist, "OnClick", EFOnClickCmdAssist);
		_eventManager.AddEventListener(_button_skip, "OnClick", EFOnClickCmdSkip);
		_eventManager.AddEventListener(_button_flee, "OnClick", EFOnClickCmdFlee);
		
		// From this point OnEnterFrame plays queued events, including any that arrived with the
		// battle data.
		_has_start_battle = true;
		
		//오토 명령 수행
		CheckAutoCmd();
	}
	
	/**
	 * Asks for confirmation first. Only Yes leaves the battle.
	 */
	private void OnClickCmdFlee() {
		if( _isDisposed == false ) {
			UIPop pop = UIPop.ConfirmToStage(UIText.Battle_msg_confirm_flee());
			_eventManager.AddEventListener(pop, "OnYes", EFOnMenuReturnYes);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}
	}
	
	/**
	 * Removes the popup's listeners before leaving.
	 */
	private EventFunction EFOnMenuReturnYes = new EventFunction() {
		
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			ExitBattle();
		}
	};
	
	private EventFunction EFOnYesBattleDataRetry = new EventFunction() {
		
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			ReqBattleData();
		}
	};
	private EventFunction EFOnNoBattleDataRetry = new EventFunction() {
		
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			//재시도하지 않으면 전투를 나감
			ExitBattle();
		}
	};
	
	
	/**
	 * Marks the battle as exiting, which stops auto commands and event advances, blocks touches
	 * and tells the owner through EVENT_EXIT_BATTLE. No disposal happens here.
	 */
	public void ExitBattle() {
		_isPrepareDispose = true;
		touchEnabled = false;
		dispatchEvent(EVENT_EXIT_BATTLE);
	}
	
	
	
	private final float SCALE_CHR_DEFAULT=0.5f;
	/**
	 * How far the dealer-card and Lev-card layers slide when Lev mode switches.
	 */
	private final float Y_CHRS_HIDE=200;
	private final float W_CHRS_AREA=976-108;
	
	private int _turn;
	private int _cnt_sk_use;
	private int _cnt_as_use;
	private int _max_sk_use;
	private int _max_as_use;
	
	/**
	 * Party positions of the unit that commands this turn on each side. 51 means the Lev unit.
	 */
	private int _e_next_command;
	private int _u_next_command;
	
	
	//전투정보
	private boolean	_auto_is_no_skill	= false;
	/**
	 * Auto-mode settings sent with ReqAutoCommand. The line is set by DisplayNormalAttack.
	 */
	private int		_auto_last_attack_line	= 0;
	
	private boolean _has_start_battle = false;
	
	/**
	 * Values from the battle data. SendBattleWeb uses all four to build every request after the
	 * first.
	 */
	private String ghcd="";
	private String CKA="";
	private int		CKB=0;
	private int		CKE=0;
	
	/**
	 * Unit models by slot: four dealers and six assists per side. Slots are set to null when a
	 * unit is removed.
	 */
	public LTBattle_Lev enemy_lev;
	public LTBattleNox_Dealer		enemy_dealer[]	= new LTBattleNox_Dealer[4];
	public LTBattleNox_Assist	enemy_assist[]	= new LTBattleNox_Assist[6];
	
	public LTBattle_Lev user_lev;
	public LTBattleNox_Dealer		user_dealer[]	= new LTBattleNox_Dealer[4];
	public LTBattleNox_Assist	user_assist[]	= new LTBattleNox_Assist[6];
	
	private ArrayList<LTNox> _noxs_all;
	private ArrayList<LTNox> _noxs_user;
	private ArrayList<LTNox> _noxs_enemy;

	private LTBChrDisplay _e_lev_dp;
	private LTBChrDisplay _u_lev_dp;
	private LTBChrDisplay		_e_chr_dp[];
	private LTBChrDisplay		_u_chr_dp[];
	
	private LTCakeSpriteBattle _cake_e_lev;//적 리더 큐브
	private long enemy_lev_cd_cake;		   //적 레벨 유닛 큐브코드
	private LTCakeSpriteBattle _cakes_e_chrs[];
	
	private LTBUITurnDisplay _dp_turn;

	private SimpleButton _button_control_mode;
	
	private TextField _tf_contorl_mode_auto;
	private TextField _tf_contorl_mode_manual;
	
	private LTBChrOn _bm_ready_e;
	private LTBChrOn _bm_ready_u;

	private SimpleButton _button_attack;
	private SimpleButton _button_skill;
	private SimpleButton _button_assist;
	private SimpleButton _button_skip;
	private SimpleButton _button_flee;
	
	//명령UI 숨김 위치와 표시 여부
	private final int		_x_sp_ui_cmd_hide	= 500;
	/**
	 * True while the command panel should slide in or stay shown. Set only through ToggleCmdUI.
	 */
	private boolean _is_view_cmd_ui;
	
	private LTBUIHelpMsg _ui_msg;
	private LTBUISkillSelector _ui_skill;
	private LTBUINoxInfo _ui_nox_info;
	
	/**
	 * The skill being prepared and its targets. Position 0 with null data means nothing is
	 * pending.
	 */
	private int                   _preparing_skill_pos;
	private LTSkill				  _preparing_skill_data;
	private int                   _preparing_skill_target_e;
	private int                   _preparing_skill_target_u;
	
	//공격, 피격, 스킬, 힐등이 들어옴
	private ArrayList<BEvt> _reserved_events;
	/**
	 * The event now holding the queue, or null when the next frame may start a new one.
	 */
	private BEvt _playing_event;
	/**
	 * The one full-screen motion allowed at a time. It is cleared when the motion disposes itself.
	 */
	private GMotion _motion_fullscreen;
	
	private boolean	_isFromQuest;
	private boolean	_isRaid;
	private boolean _isAutoMode;
	
	private LTUser _userdata;
	/**
	 * True from the arrival of server events until the queue has fully played. It blocks auto
	 * commands and hides the selection UI.
	 */
	private boolean _isDisplayingEvent;
	
	/**
	 * Set by ExitBattle. It stops control-mode changes, auto commands and automatic event
	 * advances.
	 */
	private boolean	_isPrepareDispose	= false;
	
	//보안
	private ProtectedHashTable	_v_prot;
	/**
	 * Keys of the two colon-joined cooldown lists kept in _v_prot.
	 */
	private final String KEY_LEV_SK_COOL_CDS = "lev_sk_cool_cds";
	private final String KEY_LEV_SK_COOL_CNTS = "lev_sk_cool_cnts";
	
	
	//표시모드
	private boolean			_is_e_lev_mode			= false;
	/**
	 * Current Lev-mode state per side. SetLevMode compares against these so it only animates on a
	 * change.
	 */
	private boolean			_is_u_lev_mode			= false;
	
	
	//이벤트 관련 핸들러
	private EventFunction EFOnClickControlMode = new EventFunction() {
		
		public void OnEvent(Event e) {
			OnClickControlMode();
		}
	};
	
	/**
	 * UI modes used by Set_mode_ui: 0 is idle with the command buttons, 1 picks an attack target,
	 * 11 shows the skill list, 12 and 13 pick the user and enemy skill targets.
	 */
	private final int MODE_UI_PREPARE = 0;
	private final int MODE_UI_ATTACK_TARGET = 1;
	
	private final int MODE_UI_SKILL_SELECT = 11;
	private final int MODE_UI_SKILL_TARGET_U = 12;
	private final int MODE_UI_SKILL_TARGET_E = 13;
	
	/**
	 * Starts in PREPARE, which OnClickCmdAttack, OnClickCmdSkill and OnClickCmdAssist require.
	 */
	private int _mode_ui=MODE_UI_PREPARE;
	
}
