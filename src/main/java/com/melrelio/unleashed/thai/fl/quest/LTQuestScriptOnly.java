/*
 * Runs a talk script, then a quest-clear popup, then an optional reward display, and reports
 * progress to its owner through string events. New stores the data. The owner then calls
 * PrepareTalk, which creates and adds the talk player. The talk's start dispatches "OnReady", and
 * its end adds the clear popup. When that popup is disposed, the object dispatches "OnExit" right
 * away if there is no reward; otherwise it disposes the talk and shows the reward, whose dispose
 * dispatches "OnExit".
 */
package com.melrelio.unleashed.thai.fl.quest;

import Gix.android.flash.Sprite;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.common.reward.LTRewardDisplay;
import com.melrelio.unleashed.thai.fl.common.reward.LTRewardResult;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopQuestClear;
import com.melrelio.unleashed.thai.fl.talk.LTTalkPlayer;

public class LTQuestScriptOnly extends Sprite{

public static LTQuestScriptOnly New(LTRewardResult rwd_result, String sFileNameScript, long cd_quest) {
	LTQuestScriptOnly rlt = new LTQuestScriptOnly();
	rlt.init();
	rlt.SetData(rwd_result, sFileNameScript, cd_quest);
	
	return rlt;
}

private LTQuestScriptOnly() {
	
}

public void Dispose() {
	super.Dispose();
	
	_talk = null;
	_reward_result = null;
	_filename_script = null;
	
	EFOnTalkStart = null;
	EFOnTalkEnd = null;
	EFOnClearDispose = null;
	EFOnRewardDispose = null;
}

protected void init() {
	super.init();
	
	// The event manager is enabled here because every listener in this class is registered through
	// _eventManager.
	EnableEventManager();
}

private LTRewardResult _reward_result;
private String _filename_script;
private long _cd_quest;
private LTTalkPlayer _talk;
private void SetData(LTRewardResult rwd_result, String sFileNameScript, long cd_quest) {
	_reward_result = rwd_result;
	_filename_script = sFileNameScript;
	_cd_quest = cd_quest;
}

/**
 * Needs SetData to have run first, since it reads _filename_script.
 */
public void PrepareTalk() {
	_talk = LTTalkPlayer.New(false, _filename_script);
	_eventManager.AddEventListener(_talk, "OnTalkStart", EFOnTalkStart);
	_eventManager.AddEventListener(_talk, "OnTalkEnd", EFOnTalkEnd);
	addChild(_talk);
}

public void StartTalk() {

}
private EventFunction EFOnTalkStart = new EventFunction() {
	public void OnEvent(Event e) {
		OnTalkStart();
	}
};
private EventFunction EFOnTalkEnd = new EventFunction() {
	public void OnEvent(Event e) {
		OnTalkEnd();
	}
};
public final String EVENT_READY = "OnReady";
private void OnTalkStart() {
	dispatchEvent(EVENT_READY);
}

private void OnTalkEnd() {
	LTQPopQuestClear clear = LTQPopQuestClear.New(false);
	_eventManager.AddEventListener(clear, "OnDispose", EFOnClearDispose);
	_eventManager.AddEventListener(clear, "OnStartDispose", EFOnClearDispose);
	addChild(clear);
}

private EventFunction EFOnClearDispose = new EventFunction() {
	public void OnEvent(Event e) {
		// Checks _eventManager for null before removing the popup's registrations.
		if (_eventManager != null) _eventManager.RemoveEventListener(e.currentTarget);
		OnClearDispose();
	}
};

private void OnClearDispose() {
	// A null reward result means there is nothing more to show, so the object exits directly.
	if (_reward_result == null) {
		dispatchEvent(EVENT_EXIT);
	}
	else {
		if (_talk != null) _talk.DisposeWithAnimate();
		_talk = null;
		
		LTRewardDisplay rwd = LTRewardDisplay.New(_reward_result, _cd_quest);
		_eventManager.AddEventListener(rwd, "OnDispose", EFOnRewardDispose);
		_eventManager.AddEventListener(rwd, "OnStartDispose", EFOnRewardDispose);
		addChild(rwd);
	}
}
private EventFunction EFOnRewardDispose = new EventFunction() {
	public void OnEvent(Event e) {
		OnRewardDispose();
	}
};
public final String EVENT_EXIT = "OnExit";
private void OnRewardDispose() {
	dispatchEvent(EVENT_EXIT);	
}

}
