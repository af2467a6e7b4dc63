/*
 * Shows a confirmation popup before combining NOX. The base, either a NOX or the leviathan of the
 * user data, is on the left, and the NOX to be consumed are in a scrolling list on the right, with
 * the expected EXP, the EXP to the next level and the money cost. Yes runs a chain of checks: a
 * rare-NOX confirm when any consumed NOX has rarity 4 or more, then a party confirm when any of
 * them is in the given party. Only when both pass does it dispatch "OnExcuteCombine" and dispose
 * itself. No disposes without an event, and callers read the target, ids and cost through the
 * getters.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.util.GArray;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.UINoxInfoSimple;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.UINoxInfoTiny;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;

public class PopNoxCombinePreview extends Sprite {
	private boolean _isNoxTarget;
	private long _noxID_target;
	private long[] _noxIDs_combine;
	private int _cost_money;
	
	/**
	 * The base is the leviathan here: nox_target is passed as null, so noxID_target() returns 0
	 * and isNoxTarget() returns false.
	 */
	public static PopNoxCombinePreview NewForLevTarget(LTUser userData, ArrayList<LTNox> noxs_combine, long[] nox_ids_in_party
			,int exp_result
			,int exp_next
			,int cost_money) {
		PopNoxCombinePreview rlt = new PopNoxCombinePreview();
		rlt.InitObject(false, userData, null, noxs_combine, nox_ids_in_party, exp_result, exp_next, cost_money);
		return rlt;
	}
	
	/**
	 * The base is a single NOX; userdata is passed as null, and the left panel shows nox_target.
	 */
	public static PopNoxCombinePreview NewForNoxTarget(LTNox nox_target, ArrayList<LTNox> noxs_combine, long[] nox_ids_in_party
			,int exp_result
			,int exp_next
			,int cost_money) {
		PopNoxCombinePreview rlt = new PopNoxCombinePreview();
		rlt.InitObject(true, null, nox_target, noxs_combine, nox_ids_in_party, exp_result, exp_next, cost_money);
		return rlt;
	}

	public boolean isNoxTarget() {
		return _isNoxTarget;
	}
	
	public long noxID_target() {
		return _noxID_target;
	}
	
	/**
	 * Returns the array held by the popup itself, one slot per entry of the list given at
	 * creation.
	 */
	public long[] noxIDs_combine() {
		return _noxIDs_combine;
	}
	
	public int cost_money() {
		return _cost_money;
	}
	
	/**
	 * Clears the Yes and No handlers after the base disposal.
	 */
	@Override
	public void Dispose() {
		super.Dispose();
		EFOnClickYes = null;
		EFOnClickNo = null;
	}

	protected PopNoxCombinePreview() {
	}
	


	/**
	 * Called once by each factory right after construction. The _has_* fields declared below were
	 * already set to false by their initializers, so the flags set here hold until Yes is pressed.
	 */
	protected void InitObject(boolean isNoxTarget, LTUser userdata, LTNox nox_target, ArrayList<LTNox> noxs_combine, long[] nox_ids_in_party
			,int exp_result
			,int exp_next
			,int cost_money) {
		super.init();
		EnableEventManager();

		_isNoxTarget = isNoxTarget;
		_noxID_target = nox_target != null ? nox_target.noxID : 0;
		
		// A null list gives an empty array. A null entry keeps its slot with id 0, so [A, null, B]
		// becomes [idA, 0, idB], with the same length and order as the list.
		if(noxs_combine == null) {
			_noxIDs_combine = new long[0];
		}else {
			int iLen = noxs_combine.size();
			_noxIDs_combine = new long[iLen];
			for(int i=0;i<iLen;i++) {
				LTNox nox_com = noxs_combine.get(i);
				if(nox_com != null) _noxIDs_combine[i] = nox_com.noxID;
			}
		}
		_cost_money = cost_money;
		
		ScreenBlocker blocker = ScreenBlocker.New(1.0f);
		addChild(blocker);
		
		// Pop Base
		BGPop bg = BGPop.New(928, 486);
		addChild(bg);
		bg.SetXY(50, 88);
		
		// ViewBase
		UINoxInfoSimple info_base = UINoxInfoSimple.New();
		info_base.SetXY(127, 175);
		addChild(info_base);
		if(isNoxTarget) {
			info_base.SetNox(nox_target);
		}else {
			info_base.SetLeviathan(userdata);
		}
		
		
		// List Combine
		ListDisplayer list = ListDisplayer.New(true, 366, 156, 217);
		list.SetXY(608,187);
		addChild(list);
		// Null entries are skipped here, so the list can show fewer rows than _noxIDs_combine has
		// slots. Once a flag is true, its check is short-circuited for the remaining NOX.
		int iLen = noxs_combine != null ? noxs_combine.size() : 0;
		for(int i=0;i<iLen;i++) {
			LTNox nox_combine = noxs_combine.get(i);
			if(nox_combine == null) continue;
			// With rarities 2, 4 and 3, the flag is set at the second NOX, and the third NOX is
			// not tested.
			if(!_has_over_rare && nox_combine.rarity() >= 4) {
				_has_over_rare = true;
			}
			if(!_has_in_party && nox_ids_in_party != null) {
				if(GArray.CheckHasValue(nox_ids_in_party, nox_combine.noxID)) {
					_has_in_party = true;
				}
			}
			UINoxInfoTiny info_combine = UINoxInfoTiny.New();
			list.AddLine(info_combine);
			info_combine.SetNox(nox_combine);
		}
		list.OnDrag(0,0);
		
		// Direction Animation..
		FLBitmap bm = FLBitmap.NewWithFile("ui/common/img_direction_l.png", true);
		bm.SetXY(517, 219);
		addChild(bm);
		GMotion motion = GMotion.New(bm, 40, false);
		motion.isRepeat = true;
		motion.SetMotionAlpha(0.5f, 0, 0, 10);
		motion.SetMotionAlpha(1.0f, 0, 11,10);

		bm = FLBitmap.NewWithFile("ui/common/img_direction_l.png", true);
		bm.SetXY(479, 219);
		addChild(bm);
		motion = GMotion.New(bm, 40, false);
		motion.isRepeat = true;
		motion.SetMotionAlpha(0.5f, 0, 5, 10);
		motion.SetMotionAlpha(1.0f, 0, 16,10);

		bm = FLBitmap.NewWithFile("ui/common/img_direction_l.png", true);
		bm.SetXY(441, 219);
		addChild(bm);
		motion = GMotion.New(bm, 40, false);
		motion.isRepeat = true;
		motion.SetMotionAlpha(0.5f, 0, 10, 10);
		motion.SetMotionAlpha(1.0f, 0, 21,10);

		TextField tf = LTTextStyle.Set_NOX(TextField.NewWith(291, 64, null, 1, 20, 0xffffffff), 6);
		tf.SetText("NOX for Base");
		tf.alpha = 0.6f;
		tf.SetXY(126,107);
		addChild(tf);
		
		tf = LTTextStyle.Set_NOX(TextField.NewWith(291, 64, null, 1, 30, 0xffffffff), 6);
		tf.SetText(UIText.Lab_combine_nox_for_base());
		tf.SetXY(126,126);
		addChild(tf);
		
		
		tf = LTTextStyle.Set_NOX(TextField.NewWith(291, 64, null, 1, 20, 0xffffffff), 6);
		tf.SetText("NOX for Combine");
		tf.alpha = 0.6f;
		tf.SetXY(612,107);
		addChild(tf);
		
		tf = LTTextStyle.Set_NOX(TextField.NewWith(291, 64, null, 1, 30, 0xffffffff), 6);
		tf.SetText(UIText.Lab_combine_nox_for_combine());
		tf.SetXY(612,126);
		addChild(tf);

		
		
		tf = TextField.NewWith(256, 0, null, 1, 24, 0xffffffff);
		tf.EnableGradient(LTTextStyle.SKY_GRADIENT_COLORS(), LTTextStyle.SKY_GRADIENT_POS());
		tf.EnableStroke(6, LTTextStyle.SKY_STROKE_COLOR());
		tf.SetXY(390, 153);
		tf.SetText(UIText.Lab_combine_expect_exp());
		addChild(tf);
		
		tf = TextField.NewWith(256, 0, null, 1, 36, 0xffffffff);
		tf.EnableGradient(LTTextStyle.SKY_GRADIENT_COLORS(), LTTextStyle.SKY_GRADIENT_POS());
		tf.EnableStroke(6, LTTextStyle.SKY_STROKE_COLOR());
		tf.SetXY(390, 174);
		addChild(tf);
		// exp_result is shown as a plain number through string concatenation.
		tf.SetText(""+exp_result);
		

		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 0, null, 1, 24, 0xffffffff), 6);
		tf.SetXY(146,335);
		addChild(tf);
		tf.SetText(UIText.Text_to_next_level() + " :"+exp_next);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(828, 0, null, 1, 35, 0xffffffff), 6);
		tf.SetXY(100,386);
		addChild(tf);
		tf.SetText(UIText.Msg_confirm_combine_cost(cost_money));
		
		
		
		SimpleButton btn = ButtonNormal.New(UIText.Text_Yes());
		btn.SetXY(324,491);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickYes);
		
		
		btn = ButtonNormal.New(UIText.Text_No());
		btn.SetXY(523,491);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickNo);
	}
	private boolean _has_over_rare = false;;
	private boolean _has_in_party =false;;
	
	/**
	 * This is the first step of the Yes chain. With no rare NOX it goes straight to CheckInParty;
	 * otherwise it waits for the popup's "OnYes".
	 */
	private void CheckOverRare() {
		if(_has_over_rare)
		{
			UIPop pop = UIPop.ConfirmToStage(UIText.Msg_combine_has_over_rare());
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesCheckOverRare);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}else {
			CheckInParty();
		}
	}
	/**
	 * Second step: with no party member among the consumed NOX it dispatches at once; otherwise it
	 * waits for the popup's "OnYes".
	 */
	private void CheckInParty() {
		if(_has_in_party) {
			UIPop pop = UIPop.ConfirmToStage(UIText.Msg_combine_has_in_party());
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesCheckInParty);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}else {
			DispatchData();
		}
	}
	/**
	 * The event goes out before Dispose, while this popup and its ids, target and cost are still
	 * in place for the listeners.
	 */
	private void DispatchData() {
		dispatchEvent(EVENT_EXCUTE_COMBINE);
		Dispose();
	}
	
	public final String EVENT_EXCUTE_COMBINE = "OnExcuteCombine";
	
	private EventFunction EFOnClickYes = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			CheckOverRare();
		}
	};
	private EventFunction EFOnYesCheckOverRare = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// Stops listening to the answered popup, then continues with the party check.
			_eventManager.RemoveEventListener(e.currentTarget);
			CheckInParty();
		}
	};
	private EventFunction EFOnYesCheckInParty = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			DispatchData();
		}
	};
	
	/**
	 * No closes the preview without dispatching any event.
	 */
	private EventFunction EFOnClickNo = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			Dispose();
		}
	};
}
