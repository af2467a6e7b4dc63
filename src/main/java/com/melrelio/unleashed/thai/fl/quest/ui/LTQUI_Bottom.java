/*
 * Builds and drives the bottom strip of the quest play screen: an AP gauge with a counting number,
 * three mode panels of two buttons each, and a slide-out menu. Clicks become named events
 * dispatched from this sprite, so a parent listening for the EVENT_ strings reacts to them; the
 * menu toggle is the one click handled here. Callers push state through OnChangeUserData,
 * SetAPCost, SetAPRaidCost, SetUIMode and SetMenuToggle. OnEnterFrame then animates the AP number,
 * the gauge width and the menu slide each frame. Instances must come from New, which runs init so
 * every child exists before any setter is called.
 */
package com.melrelio.unleashed.thai.fl.quest.ui;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.util.GValueCounter;

import com.melrelio.unleashed.thai.fl.common.button.ButtonPlayBrown;
import com.melrelio.unleashed.thai.fl.common.nums.NumMetal42Slash;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.service.LTUser;

/**
 * 게임 Bottom UI.
 *
 */
public class LTQUI_Bottom extends Sprite {

	// 이 변수들은 내부에서 accessible
	private NumMetal42Slash _tf_ap;
	/**
	 * Holds the AP value and maximum; OnEnterFrame steps it once per frame and reads back its
	 * displayed value for the number and its displayed percent for the gauge mask.
	 */
	private GValueCounter _vcounter_ap;
	/**
	 * Mask over the gauge bitmap; OnEnterFrame sets its scaleX to the counter's percent, so the
	 * visible length of the gauge follows AP.
	 */
	private DisplayObject _mask_ap;
	
	/**
	 * Each mode panel holds a title and two LTQUI_Bottom_Button; the TextField fields below are
	 * the buttons' second text lines, which the AP cost setters rewrite.
	 */
	private Sprite _sp_mode_move;
	private TextField _tf_move_ap_random;
	private TextField _tf_move_ap_select;

	private Sprite _sp_mode_battle;
	private TextField _tf_battle_manual;
	private TextField _tf_battle_auto;
	
	private Sprite _sp_mode_raid;
	private TextField _tf_raid_start;
	
	private Sprite _sp_menu;
	private FLBitmap _bm_menu_toggle;
	/**
	 * The arrow's two y positions: the loaded y, and that y plus its height, used when scaleY is
	 * -1 so the flipped image stays in the same place.
	 */
	private float _y_bm_menu_toggle_normal;
	private float _y_bm_menu_toggle_reverse;

	// 이벤트 이름
	public String EVENT_MOVE_RANDOM = "OnMoveRandom";
	/**
	 * Names dispatched by the click handlers; a listener must register with the same strings to
	 * receive them.
	 */
	public String EVENT_MOVE_SELECT = "OnMoveSelect";
	public String EVENT_BATTLE_MANUAL = "OnBattleManual";
	public String EVENT_BATTLE_AUTO = "OnBattleAuto";
	public String EVENT_RAID_START = "OnRaidStart";
	public String EVENT_RAID_PASS = "OnRaidPass";
	
	public String EVENT_REQUEST_CHARGE_AP = "OnRequestChargeAP";
	public String EVENT_MENU_PARTY = "OnMenuParty";
	public String EVENT_MENU_RETURN = "OnMenuReturn";
	public String EVENT_MENU_RETIRE = "OnMenuRetire";
	
	// UI에서 버튼 Mode 설정.
	public int MODE_MOVE = 1;
	/**
	 * Compared in SetUIMode; any other value hides all three panels.
	 */
	public int MODE_BATTLE = 2;
	public int MODE_RAID = 3;
	
	// Menu toggle 처리를 위한 변수들
	private boolean _is_view_menu;
	/**
	 * Target y values for the menu sprite, set in init to 393 when open and 590 when closed.
	 */
	private float _y_sp_menu_view;
	private float _y_sp_menu_hide;
	
	// AP 소비량 처리를 위한 변수들
	private int _ap_cost_move_random;
	/**
	 * Zero until SetAPCost or SetAPRaidCost stores them; the getters below return the stored
	 * values.
	 */
	private int _ap_cost_move_select;
	private int _ap_cost_battle;
	private int _ap_cost_raid;
	public int ap_cost_move_random() { return _ap_cost_move_random; }
	public int ap_cost_move_select() { return _ap_cost_move_select; }
	public int ap_cost_battle() { return _ap_cost_battle; }
	public int ap_cost_raid() { return _ap_cost_raid; }
	
	/**
	 * Same as New, typed as Sprite for callers that hold the base type.
	 */
	public static Sprite New_2() { return (Sprite)New(); }
	/**
	 * The constructor is private, so this is the way to get an instance, and it always runs init
	 * before returning.
	 */
	public static LTQUI_Bottom New() {
		LTQUI_Bottom rlt = new LTQUI_Bottom();
		rlt.init();
		return rlt;
	}
	private LTQUI_Bottom() {}
	
	@Override
	public void Dispose() {
		// References are dropped after the base dispose; the setters that test _isDisposed then
		// return without touching these fields.
		super.Dispose();
		_tf_ap = null;
		_vcounter_ap = null;
		_mask_ap = null;
		
		_sp_mode_move = null;
		_tf_move_ap_random = null;
		_tf_move_ap_select = null;
		
		_sp_mode_battle = null;
		_tf_battle_manual = null;
		_tf_battle_auto = null;
		
		_sp_mode_raid = null;
		_tf_raid_start = null;
		
		_sp_menu = null;
		_bm_menu_toggle = null;
		
		EFOnClickChargeAP = null;
		EFOnClickMoveModeRandom = null;
		EFOnClickMoveModeSelect = null;
		EFOnClickBattleManual = null;
		EFOnClickBattleAuto = null;
		EFOnClickRaidStart = null;
		EFOnClickRaidPass = null;
		EFOnClickMenuToggle = null;
		EFOnClickMenuParty = null;
		EFOnClickMenuReturn = null;
		EFOnClickMenuRetire = null;
	}
	
	@Override
	protected void init() {
		super.init();
		
		// Must run before any AddEventListener call on _eventManager below.
		EnableEventManager();
		
		FLBitmap bm = FLBitmap.NewWithFile("play/ui/bg_ap_gauge.png", true);
		bm.SetXY(5, 590);
		addChild(bm);
		
		bm = FLBitmap.NewWithFile("play/ui/img_ap_gauge.png", true);
		bm.SetXY(21, 605);
		addChild(bm);
		
		// 225x50 area starting near the left of the gauge; its scaleX is changed every frame
		// rather than the gauge bitmap itself.
		_mask_ap = DisplayObject.CreateWithSize(225, 50);
		_mask_ap.SetXY(25, 600);
		addChild(_mask_ap);
		bm.mask = _mask_ap;
		
		TextField tf = LTTextStyle.Set_AP(TextField.NewWith(64, 64, null, 0, 36, -1), 6.0f);
		tf.SetText(UIText.Name_stat_ap_eng());
		// Text y is raised by the stroke width so the outlined glyphs sit on the same line as the
		// unoutlined art.
		tf.SetXY(38, 605-tf.stroke_width);
		addChild(tf);
		
		NumMetal42Slash num_s = NumMetal42Slash.New(4, 1, -2, false);
		num_s.SetScales(0.85f);
		num_s.SetXY(77, 606);
		addChild(num_s);
		_tf_ap = num_s;
		
		_vcounter_ap = new GValueCounter();
		_vcounter_ap.minimum_change = 1;
		
		// AP 충전 버튼
		SimpleButton sb = SimpleButton.New_3();
		// 250x54 button laid over the whole gauge, so tapping the gauge dispatches
		// EVENT_REQUEST_CHARGE_AP.
		sb.SetNoneObject(250, 54);
		sb.SetXY(8, 593);
		addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickChargeAP);

		// Mode Move
		Sprite sp_mode = Sprite.New_2();
		addChild(sp_mode);
		_sp_mode_move = sp_mode;
		
		bm = FLBitmap.NewWithFile("play/ui/bg_move_mode.png", true);
		bm.SetXY(385, 507);
		sp_mode.addChild(bm);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 1, 28, -1), 6.0f);
		tf.SetXY(384, 515-tf.stroke_width);
		tf.SetText(UIText.Play_title_mode_move());
		sp_mode.addChild(tf);
		
		// Move buttons
		LTQUI_Bottom_Button sb_ui = LTQUI_Bottom_Button.New(true, UIText.Play_move_mode_random());
		sp_mode.addChild(sb_ui);
		sb_ui.SetXY(390, 553);
		// The button's second text line is kept so SetAPCost can write the move cost into it.
		_tf_move_ap_random = sb_ui.tf_custom();
		_eventManager.AddEventListener(sb_ui, "OnClick", EFOnClickMoveModeRandom);
		
		sb_ui = LTQUI_Bottom_Button.New(false, UIText.Play_move_mode_select());
		sp_mode.addChild(sb_ui);
		sb_ui.SetXY(513, 553);
		_tf_move_ap_select = sb_ui.tf_custom();
		_eventManager.AddEventListener(sb_ui, "OnClick", EFOnClickMoveModeSelect);
		
		// Mode Battle
		sp_mode = Sprite.New_2();
		addChild(sp_mode);
		_sp_mode_battle = sp_mode;
		// Battle and raid panels start hidden, so the move panel shows until SetUIMode is called.
		_sp_mode_battle.visible(false);
		
		bm = FLBitmap.NewWithFile("play/ui/bg_move_mode.png", true);
		bm.SetXY(385, 507);
		sp_mode.addChild(bm);

		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 1, 28, -1), 6.0f);
		tf.SetXY(384, 515-tf.stroke_width);
		tf.SetText(UIText.Play_title_mode_battle());
		sp_mode.addChild(tf);
		
		// Battle buttons
		sb_ui = LTQUI_Bottom_Button.New(true, UIText.Play_battle_mode_maual());
		sp_mode.addChild(sb_ui);
		sb_ui.SetXY(390, 553);
		_tf_battle_manual = sb_ui.tf_custom();
		_eventManager.AddEventListener(sb_ui, "OnClick", EFOnClickBattleManual);

		sb_ui = LTQUI_Bottom_Button.New(false, UIText.Play_battle_mode_auto());
		sp_mode.addChild(sb_ui);
		sb_ui.SetXY(513, 553);
		_tf_battle_auto = sb_ui.tf_custom();
		_eventManager.AddEventListener(sb_ui, "OnClick", EFOnClickBattleAuto);

		// Mode Raid
		sp_mode = Sprite.New_2();
		addChild(sp_mode);
		_sp_mode_raid = sp_mode;
		_sp_mode_raid.visible(false);
		
		bm = FLBitmap.NewWithFile("play/ui/bg_move_mode.png", true);
		bm.SetXY(385, 507);
		sp_mode.addChild(bm);

		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 1, 28, -1), 6.0f);
		tf.SetXY(384, 515-tf.stroke_width);
		tf.SetText(UIText.Play_title_mode_raid());
		sp_mode.addChild(tf);
		
		// Raid buttons
		sb_ui = LTQUI_Bottom_Button.New(true, UIText.Play_raid_start());
		sp_mode.addChild(sb_ui);
		sb_ui.SetXY(390, 553);
		_tf_raid_start = sb_ui.tf_custom();
		_eventManager.AddEventListener(sb_ui, "OnClick", EFOnClickRaidStart);
		
		sb_ui = LTQUI_Bottom_Button.New(false, UIText.Play_raid_pass());
		sp_mode.addChild(sb_ui);
		sb_ui.SetXY(513, 553);
		// This button's second text line is not kept, so no cost is ever written to it.
		_eventManager.AddEventListener(sb_ui, "OnClick", EFOnClickRaidPass);
		
		// Menu
		Sprite sp = Sprite.New_2();
		// The menu starts at the closed y of 590; OnEnterFrame slides it toward 393 when opened.
		sp.SetXY(875, 590);
		addChild(sp);
		_sp_menu = sp;
		
		_y_sp_menu_view = 393;
		_y_sp_menu_hide = 590;

		bm = FLBitmap.NewWithFile("play/ui/bg_menu.png", true);
		sp.addChild(bm);
		
		Sprite sp4btn = Sprite.New_2();
		sp4btn.width = 144;
		sp4btn.height = 57;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(64, 64, null, 0, 28, -1), 6.0f);
		tf.SetXY(37, 19-tf.stroke_width);
		tf.SetText(UIText.Play_title_menu());
		sp4btn.addChild(tf);
		
		bm = FLBitmap.NewWithFile("play/ui/img_menu_toggle.png", true);
		bm.SetXY(87, 20);
		sp4btn.addChild(bm);
		_bm_menu_toggle = bm;
		// Both arrow positions must be taken here, while scaleY is still 1 and y is the loaded
		// value.
		_y_bm_menu_toggle_normal = _bm_menu_toggle.y;
		_y_bm_menu_toggle_reverse = _bm_menu_toggle.y + _bm_menu_toggle.height;
		
		sb = SimpleButton.New_3();
		sb.SetObjectSingle(sp4btn, 0.9f);
		sp.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickMenuToggle);
		
		// Menu 3개 버튼 추가
		sb = ButtonPlayBrown.New(UIText.Play_menu_party());
		// Menu buttons are stacked 65 apart below the header and come into view as the sprite
		// slides up.
		sb.SetXY(6, 64);
		sp.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickMenuParty);
		
		sb = ButtonPlayBrown.New(UIText.Play_menu_return());
		sb.SetXY(6, 129);
		sp.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickMenuReturn);

		sb = ButtonPlayBrown.New(UIText.Play_menu_retire());
		sb.SetXY(6, 194);
		sp.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickMenuRetire);
	}
	
	// event functions
	private EventFunction EFOnClickChargeAP = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_REQUEST_CHARGE_AP);
		}
	};

	private EventFunction EFOnClickMoveModeRandom = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_MOVE_RANDOM);
		}
	};

	private EventFunction EFOnClickMoveModeSelect = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_MOVE_SELECT);
		}
	};

	private EventFunction EFOnClickBattleManual = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_BATTLE_MANUAL);
		}
	};

	private EventFunction EFOnClickBattleAuto = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_BATTLE_AUTO);
		}
	};

	private EventFunction EFOnClickRaidStart = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_RAID_START);
		}
	};

	private EventFunction EFOnClickRaidPass = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_RAID_PASS);
		}
	};
	
	private EventFunction EFOnClickMenuToggle = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickMenuToggle();
		}
	};

	private EventFunction EFOnClickMenuParty = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_MENU_PARTY);
		}
	};

	private EventFunction EFOnClickMenuReturn = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_MENU_RETURN);
		}
	};

	private EventFunction EFOnClickMenuRetire = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_MENU_RETIRE);
		}
	};
	
	/**
	 * Flips the current state, so alternate clicks open and close the menu.
	 */
	private void OnClickMenuToggle() {
		SetMenuToggle(!_is_view_menu);
	}
	
	/**
	 * Sets the state and flips the arrow at once; the menu sprite itself moves over later frames
	 * in OnEnterFrame. Opening gives scaleY -1 and y equal to the loaded y plus the arrow height.
	 */
	public void SetMenuToggle(boolean bViewMenu) {
		_is_view_menu = bViewMenu;
		_bm_menu_toggle.scaleY = (_is_view_menu)? -1: 1;
		_bm_menu_toggle.y = (_is_view_menu)? _y_bm_menu_toggle_reverse: _y_bm_menu_toggle_normal;
	}

	public void OnChangeUserData(LTUser userdata) {
		if (_isDisposed || userdata == null) return;
		
		// The counter receives the new AP and maximum; the number display gets only the maximum
		// here, since its value is set from the counter each frame.
		_vcounter_ap.SetValue(userdata.point_ap);
		_vcounter_ap.SetMax(userdata.max_ap);
		_tf_ap.SetMax(userdata.max_ap);
	}
	
	public void SetAPCost(int ap_random, int ap_select, int ap_battle) {
		if (_isDisposed) return;
		
		_ap_cost_move_random = ap_random;
		_ap_cost_move_select = ap_select;
		_ap_cost_battle = ap_battle;
		
		// Each label reads the AP name, a space and the cost, e.g. cost 3 gives that name followed
		// by " 3"; manual and auto battle both show the one battle cost.
		_tf_move_ap_random.SetText(UIText.Name_stat_ap_eng() + " " + ap_random);
		_tf_move_ap_select.SetText(UIText.Name_stat_ap_eng() + " " + ap_select);
		
		_tf_battle_manual.SetText(UIText.Name_stat_ap_eng() + " " + ap_battle);
		_tf_battle_auto.SetText(UIText.Name_stat_ap_eng() + " " + ap_battle);
	}
	
	public void SetAPRaidCost(int ap_raid) {
		if (_isDisposed) return;
		
		_ap_cost_raid = ap_raid;
		_tf_raid_start.SetText(UIText.Name_stat_ap_eng() + " " + ap_raid);
	}

	public void SetUIMode(int iBattleMode) {
		if (_isDisposed) return;
		
		// At most one panel stays visible, the one whose mode equals the argument.
		_sp_mode_move.visible(iBattleMode == MODE_MOVE);
		_sp_mode_battle.visible(iBattleMode == MODE_BATTLE);
		_sp_mode_raid.visible(iBattleMode == MODE_RAID);
	}
	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		if (_isDisposed) return;
		
		_vcounter_ap.OnEnterFrame();
		// The counter's display value is truncated to an int for the number display.
		_tf_ap.SetValue((int)_vcounter_ap.display_value());
		
		_mask_ap.scaleX = _vcounter_ap.display_percent();
		
		//////////////////////////////////////////////////////////////////////////////////
		// 메뉴 리스트 보기/숨기기 처리를 위한 y값. 부드럽게 표시되게 만들어 본다.
		float next_menu_y = (_is_view_menu)? _y_sp_menu_view: _y_sp_menu_hide;
		// Once the menu is at its target, the easing below is skipped.
		if (_sp_menu.y == next_menu_y) return;
		
		// Moves a quarter of the remaining distance each frame and snaps when that step is under
		// half a pixel. Opening from 590: distance -197 gives step -49.25 and y 540.75, next step
		// about -36.94, and so on until less than 2 pixels remain, when y is set to 393 exactly.
		float y_move_menu = (next_menu_y - _sp_menu.y) * 0.25f;
		if (y_move_menu < 0.5 && y_move_menu > -0.5) {
			_sp_menu.y = next_menu_y;
		}
		else {
			_sp_menu.y += y_move_menu;
		}
	}
}
