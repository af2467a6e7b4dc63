/*
 * Plays a queue of quest events one at a time, driven by per-frame updates. OnEnterFrame takes the
 * head of _reserved_events whenever no event is playing, and StartPlayEvent handles it according
 * to its type. Some types start a motion, battle or raid and set a frame countdown in count_ani.
 * Others show a popup whose dispose calls NextStepEvent through one shared listener, or skip
 * straight to NextStepEvent when their data is missing. When the queue empties, focus returns to
 * the user, the bottom UI is shown and unreferenced textures are released. Web loader results with
 * tags 400011 and 400012 adjust the roulette and bottom UI depending on which event types are
 * still reserved.
 */
package com.melrelio.unleashed.thai.fl.quest;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.android.opengles.Vector2D;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.battle.LTMonsterSet;
import com.melrelio.unleashed.thai.element.quest.LTQuestMapSpace;
import com.melrelio.unleashed.thai.element.server.LTNoxAdd;
import com.melrelio.unleashed.thai.fl.common.reward.LTRewardDisplay;
import com.melrelio.unleashed.thai.fl.common.reward.LTRewardResult;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Ap;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Battle;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Dice;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Gold;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Nox;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Quest_End;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Quest_Reward;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Raid;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Scarab;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Script;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Walk;
import com.melrelio.unleashed.thai.fl.quest.evt.QEvt_Warp;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopAP;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopMoney;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopNox;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopQuestClear;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopScarab;
import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LTQuestMain extends LTQuestCore{

private static final String LOG_TAG = "LTQuestMain";

/**
 * Returns the same instance as New, typed as Sprite.
 */
public static Sprite New_2() {
	return New();
}

/**
 * Only factory path: the constructor is private, so every instance goes through init here.
 */
public static LTQuestMain New() {
	LTQuestMain rlt = new LTQuestMain();
	rlt.init();
	
	return rlt;
}

private LTQuestMain() {
	
}

/**
 * After base disposal, drops the shared popup listener so it no longer references this object.
 */
public void Dispose() {
	super.Dispose();
	
	EFOnDisplayDisposeForNextStepEvent = null;
}

protected void init() {
	super.init();	
}

/**
 * Shared by every popup below, each of which registers it for both "OnDispose" and
 * "OnStartDispose". It removes the firing object's registration from _eventManager before
 * advancing to the next step.
 */
private EventFunction EFOnDisplayDisposeForNextStepEvent = new EventFunction() {
	public void OnEvent(Event e) {
		_eventManager.RemoveEventListener(e.currentTarget);
		NextStepEvent();
	}
};

public void OnWebLoaderResult(WebLoaderResult wlr) {
	// The base class handles the result first; the tag then selects an extra UI adjustment.
	super.OnWebLoaderResult(wlr);	
	
	boolean has = false;
	boolean has_r = false;
	switch (wlr.tagValue) {
	case 400011:
		// For tag 400011 nothing changes while a dice event is reserved. Otherwise a reserved
		// battle clears the roulette, and anything else shows its button.
		has_r = HasReservedEventType(QEvt.QEVENT_TYPE_DICE);
		if (has_r == false) {
			has = HasReservedEventType(QEvt.QEVENT_TYPE_BATTLE);
			if (has) {
				// バトル予約ありならルーレットを消す
				ClearRoulette();
			}
			else if (_move_roulette != null) {
				_move_roulette.SetButtonVisible(true);
			}
		}
		break;
	case 400012:
		// For tag 400012 the bottom UI returns only when no walk event is still reserved.
		has = HasReservedEventType(QEvt.QEVENT_TYPE_WALK);
		if (has == false) {
			SetViewBottomUI(true);
		}
		break;
	default:
		break;
	}
}

protected void ProcCommonXML(Node root) {
	super.ProcCommonXML(root);
}

/**
 * Per-frame driver of the event queue. It does nothing once disposed, before play has started, or
 * while no event sequence is active.
 */
public void OnEnterFrame() {
	super.OnEnterFrame();
	
	if (_isDisposed) return;
	if (_has_play_start == false) return;
	if (_isDisplayingEvent == false) return;
	
	// While an event plays, count_ani counts frames down and advances at zero. A battle set to 60
	// advances on the 60th frame after it started. Events left at 0 are never advanced here; they
	// rely on a popup dispose or a callback such as OnRouletteEnd.
	if (_playing_event != null) {
		// For event types 1 and 2, map focus is reapplied on every frame while the event plays.
		if (_playing_event.type == 1
		|| _playing_event.type == 2) {
			SetMapFocusToUser();
		}
		
		if (_playing_event.count_ani > 0) {
			_playing_event.count_ani--;
			if (_playing_event.count_ani <= 0) {
				// 次ステップ
				NextStepEvent();
			}
		}
	}
	else {
		int iLen = _reserved_events.size();
		if (iLen > 0) {
			// The queue is first-in first-out, because it always removes index 0.
			QEvt qe = _reserved_events.remove(0);
			StartPlayEvent(qe);
		}
		else {
			// The queue is empty, so the sequence ends. Clearing _isDisplayingEvent makes later
			// frames return early until another sequence starts.
			super.SetMapFocusToUser();
			_isDisplayingEvent = false;
			SetViewBottomUI(true);
			Stage.stage.RemoveNoneReferenceTextures();
		}
	}
}

/**
 * Sets _playing_event before the null check, so a null event leaves nothing playing and the next
 * frame dequeues again. Each branch sets a countdown, opens a display that advances later, or
 * calls NextStepEvent at once when data is missing.
 */
private void StartPlayEvent(QEvt evt) {
	_playing_event = evt;
	if (evt == null) return;
	
	switch (evt.type) {
	case QEvt.QEVENT_TYPE_BATTLE:
		QEvt_Battle evt_battle = (QEvt_Battle) evt;
		if (evt_battle.monster_set == null) {
			NextStepEvent();
		}
		else {
			// バトル開始
			EnterToBattle(evt_battle.cd_monster_set, evt_battle.monster_set);
			// 次がスクリプトなら長めに待つ
			if (GetNextEventType() == QEvt.QEVENT_TYPE_SCRIPT) {
				_playing_event.count_ani = 150;
			}
			else {
				_playing_event.count_ani = 60;
			}
		}
		
		break;
	case QEvt.QEVENT_TYPE_BATTLE_ENTER:
		// The BATTLE_ENTER and RAID_ENTER types leave quest play; the flag is true only for the
		// raid case.
		ExitPlayForBattle(false);
		break;
	case QEvt.QEVENT_TYPE_RAID:
		QEvt_Raid evt_raid = (QEvt_Raid) evt;
		if (evt_raid.monster_set == null) {
			NextStepEvent();
		}
		else {
			EnterToRaid(evt_raid.raidDate, evt_raid.raidID, evt_raid.cd_monster_set, evt_raid.monster_set);
			
			// 60フレーム待つ
			_playing_event.count_ani = 60;			
		}
		
		break;
	case QEvt.QEVENT_TYPE_RAID_ENTER:
		ExitPlayForBattle(true);
		break;
	case QEvt.QEVENT_TYPE_WALK:
		QEvt_Walk evt_walk = (QEvt_Walk) evt;
		LTQuestMapSpace space_prev = _map_data.GetMapNode(evt_walk.prev_no);
		LTQuestMapSpace space_next = _map_data.GetMapNode(evt_walk.next_no);
		// Snapping to the previous node first makes the walk start from the recorded space, not
		// from wherever the marker was left.
		if (space_prev != null) {
			_marker_user.SetXY(space_prev.x, space_prev.y);
		}
		// A missing target node skips the walk and leaves _user_space unchanged.
		if (space_next == null) {
			NextStepEvent();
		}
		else {
			_user_space = space_next.no;
			
			// キャラ歩行アニメ
			GMotion motion = GMotion.New(_marker_user, 12, false);
			// The motion builds four targets along the line from the marker to the next node: 12
			// past it, 6 short, 3 past, then the node itself, giving an overshoot and settle. With
			// distance 100, the first three lie 112, 94 and 103 units along the line.
			float distance = Vector2D.Distance(_marker_user.x, _marker_user.y, space_next.x, space_next.y);
			float radian = Vector2D.GetRaidan(_marker_user.x, _marker_user.y, space_next.x, space_next.y);
			
			float fx_1 = _marker_user.x + Vector2D.GetXByRadian(radian, 12f + distance);
			float fy_1 = _marker_user.y + Vector2D.GetYByRadian(radian, 12f + distance);
			float fx_2 = _marker_user.x + Vector2D.GetXByRadian(radian, -6f + distance);
			float fy_2 = _marker_user.y + Vector2D.GetYByRadian(radian, -6f + distance);
			float fx_3 = _marker_user.x + Vector2D.GetXByRadian(radian,  3f + distance);
			float fy_3 = _marker_user.y + Vector2D.GetYByRadian(radian,  3f + distance);
			float fx_4 = space_next.x;
			float fy_4 = space_next.y;
			
			motion.SetMotionX(fx_1, 0.5f, 0, 10);
			motion.SetMotionY(fy_1, 0.5f, 0, 10);
			motion.SetMotionX(fx_2, 0.5f, 6, 4);
			motion.SetMotionY(fy_2, 0.5f, 6, 4);
			motion.SetMotionX(fx_3, 0.5f, 8, 4);
			motion.SetMotionY(fy_3, 0.5f, 8, 4);
			motion.SetMotionX(fx_4, 0.5f, 10, 4);
			motion.SetMotionY(fy_4, 0.5f, 10, 4);
			
			// The countdown matches the motion's length, so the queue advances when the animation
			// finishes.
			_playing_event.count_ani = motion.max_frame();
			
			Stage.SoundPlay("snd/move_coma.ogg", false, 1.0f);
		}
		break;
	case QEvt.QEVENT_TYPE_WARP:
		QEvt_Warp evt_warp = (QEvt_Warp) evt;
		space_prev = _map_data.GetMapNode(evt_warp.prev_no);
		space_next = _map_data.GetMapNode(evt_warp.next_no);
		if (space_prev != null) {
			_marker_user.SetXY(space_prev.x, space_prev.y);
		}
		if (space_next == null) {
			NextStepEvent();
		}
		else {
			_user_space = space_next.no;
			
			// In order, the keyframe values shrink the marker to 0.1 scale and alpha 0, then place
			// it on the target node at alpha 1, then grow it to 1.3 and back to 1.0. The marker
			// vanishes, moves while hidden, and pops back in.
			GMotion motion = GMotion.New(_marker_user, 40, false);
			
			motion.SetMotionScaleX(0.1f, 0f, 0, 6);
			motion.SetMotionScaleY(0.1f, 0f, 0, 6);
			motion.SetMotionAlpha(0f, 0f, 6, 2);
			
			motion.SetMotionX(space_next.x, 0f, 9, 1);
			motion.SetMotionY(space_next.y, 0f, 9, 1);
			motion.SetMotionAlpha(1f, 0f, 9, 1);
			motion.SetMotionScaleX(1.3f, 0f, 21, 10);
			motion.SetMotionScaleY(1.3f, 0f, 21, 10);
			motion.SetMotionScaleX(1.0f, 0f, 31, 5);
			motion.SetMotionScaleY(1.0f, 0f, 31, 5);
			
			_playing_event.count_ani = motion.max_frame();
			
			Stage.SoundPlay("snd/move_warp.ogg", false, 1.0f);
		}
		break;
	case QEvt.QEVENT_TYPE_DICE:
		// No countdown is set here; the queue advances only through OnRouletteEnd.
		QEvt_Dice evt_dice = (QEvt_Dice) evt;
		int iDice = evt_dice.dice;
		DisplayRoulette(iDice);
		break;
	case QEvt.QEVENT_TYPE_SCRIPT:
		QEvt_Script evt_script = (QEvt_Script) evt;
		// A null or empty script file re-enables touch on the UI layer and skips. Otherwise
		// advancing is left to the script display.
		if (evt_script.script_file == null || evt_script.script_file.length() <= 0) {
			_layer_ui.touchEnabled = true;
			NextStepEvent();
		}
		else {
			// スクリプト表示
			DisplayScript(evt_script.script_file);
		}
		break;
	case QEvt.QEVENT_TYPE_AP:
		QEvt_Ap evt_ap = (QEvt_Ap) evt;
		// AP, gold and scarab each show a popup only for positive amounts; zero or negative
		// amounts skip the step.
		if (evt_ap.added_ap > 0) {
			// AP表示
			DisplayAddAP(evt_ap.added_ap);			
		}
		else {
			NextStepEvent();
		}
		break;
	case QEvt.QEVENT_TYPE_GOLD:
		QEvt_Gold evt_g = (QEvt_Gold) evt;
		if (evt_g.added_gold > 0) {
			// ゴールド表示
			DisplayAddGold(evt_g.added_gold);			
		}
		else {
			NextStepEvent();
		}
		break;
	case QEvt.QEVENT_TYPE_SCARAB:
		QEvt_Scarab evt_s = (QEvt_Scarab) evt;
		if (evt_s.added_scarab > 0) {
			// スカラベ表示
			DisplayAddScarab(evt_s.added_scarab);			
		}
		else {
			NextStepEvent();
		}		
		break;
	case QEvt.QEVENT_TYPE_NOX:
		QEvt_Nox evt_nox = (QEvt_Nox) evt;
		// A null nox_add skips the step.
		if (evt_nox.nox_add != null) {
			// ノックス表示
			DisplayAddNox(evt_nox.nox_add);			
		}
		else {
			NextStepEvent();
		}		
		break;
	case QEvt.QEVENT_TYPE_QUEST_END:
		// Quest end and reward always call their display helpers, which advance on their own when
		// nothing can be shown.
		QEvt_Quest_End evt_quest_end = (QEvt_Quest_End) evt;
		DisplayQuestEnd(evt_quest_end);
		break;
	case QEvt.QEVENT_TYPE_QUEST_REWARD:
		QEvt_Quest_Reward evt_reward = (QEvt_Quest_Reward) evt;		
		DisplayQuestReward(evt_reward);
		break;
	case QEvt.QEVENT_TYPE_EXIT:
		// EXIT sets no countdown, so this event is never advanced from OnEnterFrame.
		ExitPlay();
		break;
	default:
		// Unknown types wait one frame: count_ani drops from 1 to 0 on the next OnEnterFrame and
		// the queue advances.
		_playing_event.count_ani = 1;
		break;	
	}
	
}

protected void OnRouletteEnd() {
	Log(LOG_TAG, "OnRouletteEnd");
	NextStepEvent();
}

/**
 * The popup helpers share one pattern. A null popup advances at once so the queue does not stall;
 * otherwise the popup is added to this sprite and the queue waits for its dispose.
 */
private void DisplayAddAP(int added_ap) {
	DisplayObject dp = LTQPopAP.New(added_ap);
	if (dp == null) {
		NextStepEvent();
	}
	else {
		addChild(dp);		
		_eventManager.AddEventListener(dp, "OnDispose", EFOnDisplayDisposeForNextStepEvent);
		_eventManager.AddEventListener(dp, "OnStartDispose", EFOnDisplayDisposeForNextStepEvent);
	}
}

private void DisplayAddGold(int added_gold) {
	DisplayObject dp = LTQPopMoney.New(added_gold);
	if (dp == null) {
		NextStepEvent();
	}
	else {
		addChild(dp);		
		_eventManager.AddEventListener(dp, "OnDispose", EFOnDisplayDisposeForNextStepEvent);
		_eventManager.AddEventListener(dp, "OnStartDispose", EFOnDisplayDisposeForNextStepEvent);
	}
}

private void DisplayAddScarab(int added_scarab) {
	DisplayObject dp = LTQPopScarab.New(added_scarab);
	if (dp == null) {
		NextStepEvent();
	}
	else {
		addChild(dp);		
		_eventManager.AddEventListener(dp, "OnDispose", EFOnDisplayDisposeForNextStepEvent);
		_eventManager.AddEventListener(dp, "OnStartDispose", EFOnDisplayDisposeForNextStepEvent);
	}
}

private void DisplayAddNox(LTNoxAdd nox_add) {
	DisplayObject dp = null;
	// At the nox limit, a stage notification is shown instead. It is not added as a child here and
	// is watched only for "OnDispose".
	if (nox_add.isMax) {
		dp = UIPop.NotifyToStage(UIText.Play_msg_nox_max());
		_eventManager.AddEventListener(dp, "OnDispose", EFOnDisplayDisposeForNextStepEvent);
	}
	else {
		LTNox nox = null;
		// Success requires both isAddSuccess and a found instance, whose level is set to 1 before
		// display. In any other case dp stays null and the step is skipped.
		if (nox_add.isAddSuccess) nox = LTNox.GetInstance(nox_add.cd_nox);
		if (nox != null) {
			nox.lv(1);
			dp = LTQPopNox.New(nox);
			addChild(dp);
			_eventManager.AddEventListener(dp, "OnDispose", EFOnDisplayDisposeForNextStepEvent);
			_eventManager.AddEventListener(dp, "OnStartDispose", EFOnDisplayDisposeForNextStepEvent);
		}
	}
	
	if (dp == null) {
		NextStepEvent();
	}	
}

private void DisplayQuestEnd(QEvt_Quest_End evt_quest_end) {
	// Music stops and the bottom UI is hidden before the popup is created, even when the popup
	// turns out to be null.
	BGMStop();
	DisplayObject dp = LTQPopQuestClear.New(true);
	super.SetViewBottomUI(false);
	if (dp == null) {
		NextStepEvent();
	}
	else {
		addChild(dp);
		_eventManager.AddEventListener(dp, "OnDispose", EFOnDisplayDisposeForNextStepEvent);
		_eventManager.AddEventListener(dp, "OnStartDispose", EFOnDisplayDisposeForNextStepEvent);
	}	
}

private void DisplayQuestReward(QEvt_Quest_Reward evt_reward) {
	// The reward result is built from the event XML, and cd_quest is read from its "quest_info"
	// child. A null XML skips the step.
	if (evt_reward.xml != null) {
		LTRewardResult rwd_rlt = LTRewardResult.New(evt_reward.xml);
		Node ndQi = GXMLConvert.SelectSingleNode(evt_reward.xml, "quest_info");
		long cd_quest = GXMLConvert.ToInt64(ndQi, "cd_quest");
		
		DisplayObject dp = LTRewardDisplay.New(rwd_rlt, cd_quest);
		if (dp == null) {
			NextStepEvent();
		}
		else {
			addChild(dp);
			_eventManager.AddEventListener(dp, "OnDispose", EFOnDisplayDisposeForNextStepEvent);
			_eventManager.AddEventListener(dp, "OnStartDispose", EFOnDisplayDisposeForNextStepEvent);
		}
	}
	else {
		NextStepEvent();
	}
}

/**
 * Stores the monster data in inherited fields before switching the base into battle preparation.
 */
private void EnterToBattle(long cd_monster_set, LTMonsterSet mset) {
	_cd_monster_set = cd_monster_set;
	_monster_set = mset;
	
	super.SetModeToPrepareBattle(true);
}

/**
 * Records the raid date and ID before switching into raid preparation with the monster data.
 */
private void EnterToRaid(int raidDate, long raidID, long cd_monster_set, LTMonsterSet mset) {

	_last_raidDate = raidDate;
	_last_raidID   = raidID;
	
	SetModeToPrepareRaid(true, cd_monster_set, mset);
}

	
}
