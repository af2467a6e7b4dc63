/*
 * Builds a modal options popup and keeps a loaded option record in step with it while it is open.
 * New constructs the sprite and runs init, which stacks a screen blocker, title, background panel
 * and a scroll view whose content is one tall sprite laid out top to bottom with a running y
 * cursor through AddElement. Each On/Off radio group starts from a boolean on _option, and its
 * change handler writes the choice back into that same record. Changes stay in memory until
 * Dispose, which applies, saves and disposes the record. The handler fields are filled in at
 * construction, before New calls init, so they are non-null when init registers them.
 */
package com.melrelio.unleashed.thai.fl.pop.goption;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ScrollDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.localfile.LTFileOption;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class PopGameOption extends Sprite {
	/**
	 * Returns the same fully initialized popup as New, typed as Sprite.
	 */
	public static Sprite New_2() {
		return New();
	}

	/**
	 * The constructor is private, so outside this class an instance comes only from New or New_2,
	 * and init runs exactly once on it.
	 */
	public static PopGameOption New() {
		PopGameOption rlt = new PopGameOption();
		rlt.init();
		return rlt;
	}
	private PopGameOption() {
	}

	@Override
	public void Dispose() {
		// The base class is torn down before the options are applied and saved.
		super.Dispose();
		// _option is cleared right after this block, so a second Dispose call skips apply, save
		// and dispose.
		if(_option != null){
			// The handlers only flip fields on the record, so settings take effect through this
			// call and reach storage through save only when the popup is disposed.
			_option.ApplyGameOption();
			_option.save();
			_option.Dispose();
		}
		_option = null;
		// Dropping the handler references after _option is null; a handler still held elsewhere
		// would return early through its own null check.
		EFOnChange_bgm = null;
		EFOnChange_sfx = null;
		EFOnChange_voice = null;
		EFOnChange_motion = null;
		EFOnChange_motion_touch = null;
		EFOnChange_motion_touch_acc = null;
		EFOnChange_motion_acc = null;
		EFOnChange_battle_simple_cut = null;
		EFOnChange_family_mode = null;
		EFOnChange_note_event = null;
		EFOnChange_note_raid = null;
	}
	@Override
	protected void init(){
		super.init();
		// The event manager must exist before the AddEventListener calls further down.
		EnableEventManager();

		// Added first, so every later child is drawn above the blocker.
		addChild(ScreenBlocker.New(1));

		// The record must be loaded before any radio reads its initial flag from it.
		_option = LTFileOption.New(Stage.gameGL());

		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 128, null, 0, 48, -1), 6);
		tf.SetXY(95-3, 6+3);
		tf.SetText(UIText.Menus_goption());
		addChild(tf);

		// Shared top offset: the background starts at y 75 and the scroll view at 75 + 5 = 80.
		final float fTitleHeight = 75;
		{
			BGSubwin bg = BGSubwin.New(847, 480);
			bg.SetXY(90, fTitleHeight);
			addChild(bg);
		}
		final float fMargin = 10;

		// View height is the 480 background height minus 10; with x at 90 + 10 + 9 = 109 and width
		// 809, the view sits inside the 847-wide panel.
		final int iViewHeight = 480-10;
		final int iScrollWidth = 809;
		ScrollDisplayer scroll = ScrollDisplayer.NewWith(false, iScrollWidth, iViewHeight);
		scroll.SetXY(90+fMargin+9, fTitleHeight+5);
		addChild(scroll);
		{
			// Running y cursor in the content sprite's own coordinates; each AddElement call
			// places an element at it and may move it down.
			int iLastPos = 0;

			Sprite sp = Sprite.New_2();
			{
				final int OPTION_SIDE_WIDTH = 180;
				final int OPTION_CENTER_WIDTH = 256;
				final int OPTION_SUB_HEADER_HEIGHT = 15;
				final int OPTION_HEADER_HEIGHT = 20;

				// Leaves a 15-pixel top padding above the first section header.
				iLastPos += 15;

				// BGM
				tf = LTTextStyle.Set_NOX(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
				tf.SetText(UIText.Option_sub_title_sound());
				// Section headers advance the cursor by their height plus 5.
				iLastPos = AddElement(sp, tf, iLastPos, true) + 5;

				/////////////////// bgm
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_bgm());
					// The label is placed without moving the cursor, so the radio group added next
					// shares its row; the row's height comes from the radio. With the cursor at 50
					// and a radio 40 high, both sit at y 50 and the cursor moves to 90.
					iLastPos = AddElement(sp, tf, iLastPos, false);

					// On is listed first, so index 0 means true; SetSelectedIndex below maps true
					// to 0, and each handler maps 0 back to true.
					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true);
					// The listener is registered after the starting index is set, so any OnChange
					// this call might raise reaches no handler here.
					radios.SetSelectedIndex(_option.is_BGM_on ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_bgm);
				}

				// Rows without a description are separated by a fixed 10-pixel gap instead.
				iLastPos += 10;

				/////////////////// sfx
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_sfx());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true);
					radios.SetSelectedIndex(_option.is_SFX_on ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_sfx);
				}

				iLastPos += 10;

				/////////////////// voice
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_voice());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					// The extra 5 separates this row from the description under it.
					iLastPos = AddElement(sp, radios, iLastPos, true) + 5;
					radios.SetSelectedIndex(_option.is_Voice_on ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_voice);
				}

				{// voice desc
					// Descriptions are 780 wide with wrapping on, so their height grows with the
					// text and the cursor follows that height.
					tf = LTTextStyle.Set_IVORY(TextField.NewWith(780, 0, null, 0, 24, -1), 6);
					tf.isWrap = true;
					tf.SetText(UIText.Option_desc_voice());
					// A description that ends a section is followed by 20 + 15 = 35 pixels before
					// the next section header, against 20 between items inside a section.
					iLastPos = AddElement(sp, tf, iLastPos, true) + OPTION_HEADER_HEIGHT + OPTION_SUB_HEADER_HEIGHT;
				}

				// ////////////////////////
				// 모션

				// 모션 셋팅
				tf = LTTextStyle.Set_NOX(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
				tf.SetText(UIText.Option_sub_title_motion());
				iLastPos = AddElement(sp, tf, iLastPos, true) + 5;

				/////////////////// 모션 기본
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_motion());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true) + 5;
					radios.SetSelectedIndex(_option.is_motion_on ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_motion);
				}

				{// 모션 기본 텍스트
					tf = LTTextStyle.Set_IVORY(TextField.NewWith(780, 0, null, 0, 24, -1), 6);
					tf.isWrap = true;
					tf.SetText(UIText.Option_desc_motion());
					// A 20-pixel gap here because another motion row follows in the same section.
					iLastPos = AddElement(sp, tf, iLastPos, true) + OPTION_HEADER_HEIGHT;
				}

				/////////////////// 모션 전투 터치
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_motion_touch());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true) + 5;
					radios.SetSelectedIndex(_option.is_motion_touch_on ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_motion_touch);
				}

				{// 모션 전투 터치 텍스트
					tf = LTTextStyle.Set_IVORY(TextField.NewWith(780, 0, null, 0, 24, -1), 6);
					tf.isWrap = true;
					tf.SetText(UIText.Option_desc_motion_touch());
					iLastPos = AddElement(sp, tf, iLastPos, true) + OPTION_HEADER_HEIGHT;
				}

				/////////////////// 모션 전투 입력
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_motion_touch_acc());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true) + 5;
					radios.SetSelectedIndex(_option.is_motion_touch_sensor_on ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_motion_touch_acc);
				}

				{// 모션 전투 입력 텍스트
					tf = LTTextStyle.Set_IVORY(TextField.NewWith(780, 0, null, 0, 24, -1), 6);
					tf.isWrap = true;
					tf.SetText(UIText.Option_desc_motion_touch_acc());
					iLastPos = AddElement(sp, tf, iLastPos, true) + OPTION_HEADER_HEIGHT;
				}

				/////////////////// 모션 채굴
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_motion_acc());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true) + 5;
					radios.SetSelectedIndex(_option.is_motion_sensor_on ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_motion_acc);
				}

				{// 모션 채굴 텍스트
					tf = LTTextStyle.Set_IVORY(TextField.NewWith(780, 0, null, 0, 24, -1), 6);
					tf.isWrap = true;
					tf.SetText(UIText.Option_desc_motion_acc());
					// Last motion item, so the 35-pixel section gap applies before the battle
					// header.
					iLastPos = AddElement(sp, tf, iLastPos, true) + OPTION_HEADER_HEIGHT + OPTION_SUB_HEADER_HEIGHT;
				}
				// ////////////////////////
				// 전투

				// 전투 셋팅
				tf = LTTextStyle.Set_NOX(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
				tf.SetText(UIText.Option_sub_title_battle());
				iLastPos = AddElement(sp, tf, iLastPos, true) + 5;

				/////////////////// 전투 스킵형 기본스킬 생략
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_battle_simpe_cut());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true) + 5;
					// Same On/Off mapping as above, reading the battle skill-cut flag.
					radios.SetSelectedIndex(_option.is_battle_simple_skill_cut ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_battle_simple_cut);
				}

				{// 전투 스킵형 기본스킬 생략 텍스트
					tf = LTTextStyle.Set_IVORY(TextField.NewWith(780, 0, null, 0, 24, -1), 6);
					tf.isWrap = true;
					tf.SetText(UIText.Option_desc_battle_simpe_cut());
					// Last battle item; 35 pixels before the next section header.
					iLastPos = AddElement(sp, tf, iLastPos, true) + OPTION_HEADER_HEIGHT + OPTION_SUB_HEADER_HEIGHT;
				}


				// ////////////////////////
				// 기타

				// 기타 셋팅
				tf = LTTextStyle.Set_NOX(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
				tf.SetText(UIText.Option_sub_title_etc());
				iLastPos = AddElement(sp, tf, iLastPos, true) + 5;


				/////////////////// 가족모드
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_family());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true) + 5;
					radios.SetSelectedIndex(_option.is_family_mode ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_family_mode);
				}

				{// 가족모드 텍스트
					tf = LTTextStyle.Set_IVORY(TextField.NewWith(780, 0, null, 0, 24, -1), 6);
					tf.isWrap = true;
					tf.SetText(UIText.Option_desc_family());
					// 35 pixels again before the notification header.
					iLastPos = AddElement(sp, tf, iLastPos, true) + OPTION_HEADER_HEIGHT + OPTION_SUB_HEADER_HEIGHT;
				}

				// 알림 셋팅
				tf = LTTextStyle.Set_NOX(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
				tf.SetText(UIText.Option_sub_title_noti());
				iLastPos = AddElement(sp, tf, iLastPos, true) + 5;

				/////////////////// 알림 이벤트
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_noti_event());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					// Notification rows have no descriptions, so the cursor moves by the radio
					// height alone and the gaps are the fixed 10 pixels below.
					iLastPos = AddElement(sp, radios, iLastPos, true);
					radios.SetSelectedIndex(_option.is_note_event ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_note_event);
				}

				iLastPos += 10;

				/////////////////// 알림 레이드
				{	tf = LTTextStyle.Set_METAL(TextField.NewWith(OPTION_CENTER_WIDTH, 0, null, 0, 30, -1), 6);
					tf.SetText(UIText.Option_line_noti_raid());
					iLastPos = AddElement(sp, tf, iLastPos, false);

					GOptionRadio radios = GOptionRadio.New(new String[]{UIText.Option_On(), UIText.Option_Off()}, true, OPTION_SIDE_WIDTH);
					radios.x = 202;
					iLastPos = AddElement(sp, radios, iLastPos, true);
					radios.SetSelectedIndex(_option.is_note_raid ? 0 : 1);
					_eventManager.AddEventListener(radios, "OnChange", EFOnChange_note_raid);
				}

				// Bottom padding, so the last row does not end flush with the content height.
				iLastPos += 10;
			}

			// The final cursor is the total content height; it is set before the sprite becomes
			// the scroll target, so the view gets the full extent.
			sp.height = iLastPos;

			// Replaces any previous target, then scrolls back to the top at position 0.
			scroll.ClearScrollTarget();
			scroll.SetScrollTarget(sp);
			scroll.currentPosition(0);

			SimpleButton btn = ButtonNormal.New(UIText.Text_Close());
			// The background spans y 75 to 555, so the button at 559 + 10 = 569 sits below the
			// panel.
			btn.SetXY(757, 559 + 10);
			addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnDisposeSelf());
		}
	}

	/**
	 * Places dp at y iLastPos inside sp and returns the next cursor: advanced by dp's height when
	 * bAddY is true, unchanged when it is false, which lets the caller put a second element on the
	 * same row.
	 */
	private int AddElement(Sprite sp, DisplayObject dp, int iLastPos, boolean bAddY){
		dp.y = iLastPos;
		sp.addChild(dp);
		// The cast drops the fraction, so an element 39.7 high advances the cursor by 39.
		return (bAddY ? iLastPos+(int)dp.height : iLastPos);
	}


	/**
	 * Shared by init for starting selections, by every handler for writes, and by Dispose for
	 * apply and save; it is null once the popup is disposed.
	 */
	private LTFileOption _option;
	// ///// ///// ///// ///// /////
	// ///// 이벤트

	private EventFunction EFOnChange_bgm = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// An OnChange that arrives after Dispose has nulled the record does nothing.
			if(_option == null){
				return;
			}
			// Only a GOptionRadio target is read; events from any other target type are ignored.
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Index 0 (On) stores true; any other index stores false.
				_option.is_BGM_on = (option.selectedIndex() == 0);
			}
		}
	};

	private EventFunction EFOnChange_sfx = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Same pattern as the BGM handler, writing the sound-effect flag.
				_option.is_SFX_on = (option.selectedIndex() == 0);
			}
		}
	};

	private EventFunction EFOnChange_voice = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Same pattern, writing the voice flag.
				_option.is_Voice_on = (option.selectedIndex() == 0);
			}
		}
	};
	private EventFunction EFOnChange_motion = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Same pattern, writing the basic motion flag.
				_option.is_motion_on = (option.selectedIndex() == 0);
			}
		}
	};
	private EventFunction EFOnChange_motion_touch = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Same pattern, writing the motion touch flag.
				_option.is_motion_touch_on = (option.selectedIndex() == 0);
			}
		}
	};
	private EventFunction EFOnChange_motion_touch_acc = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// This handler writes is_motion_touch_sensor_on, a flag name that differs from the
				// handler name; the radio it listens to is the one set from that same flag in
				// init.
				_option.is_motion_touch_sensor_on = (option.selectedIndex() == 0);
			}
		}
	};

	private EventFunction EFOnChange_motion_acc = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Likewise writes is_motion_sensor_on, the flag its radio was set from in init.
				_option.is_motion_sensor_on = (option.selectedIndex() == 0);
			}
		}
	};
	private EventFunction EFOnChange_battle_simple_cut = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Same pattern, writing the battle skill-cut flag.
				_option.is_battle_simple_skill_cut = (option.selectedIndex() == 0);
			}
		}
	};
	private EventFunction EFOnChange_family_mode = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Same pattern, writing the family mode flag.
				_option.is_family_mode = (option.selectedIndex() == 0);
			}
		}
	};
	private EventFunction EFOnChange_note_event = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Same pattern, writing the event notification flag.
				_option.is_note_event = (option.selectedIndex() == 0);
			}
		}
	};
	private EventFunction EFOnChange_note_raid = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			if(_option == null){
				return;
			}
			if(e.currentTarget instanceof GOptionRadio){
				final GOptionRadio option = (GOptionRadio)e.currentTarget;
				// Same pattern, writing the raid notification flag; like the others, it is saved
				// only when Dispose runs.
				_option.is_note_raid = (option.selectedIndex() == 0);
			}
		}
	};
}
