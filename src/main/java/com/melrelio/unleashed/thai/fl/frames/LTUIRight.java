/*
 * Builds a right-hand column of menu buttons that slide in from off-screen and re-broadcasts their
 * clicks as EVENT_CLICK_RIGHT_MENU carrying the button's buttonIndex. Buttons live on a child
 * layer sprite created in init. Menu buttons are also tracked in _buttons: AddMenu stacks them
 * down from _y_start, AddMenuAt takes a caller-given y, and ClearButtons detaches and disposes
 * them. The single quest button is placed at a fixed spot and is not tracked.
 */
package com.melrelio.unleashed.thai.fl.frames;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.common.button.RightMenuButton;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

import java.util.ArrayList;

public class LTUIRight extends Sprite
{
	public static Sprite New_2() {
		return LTUIRight.New();
	}

	public static LTUIRight New() {
		LTUIRight rlt = new LTUIRight();
		rlt.init();
		return rlt;
	}

	protected LTUIRight() {
	}

	/**
	 * Menu buttons start at TAB_X + 300 (1135) and slide left to TAB_X; TAB_Y is the default first
	 * row and TAB_TERM the row spacing.
	 */
	protected final int TAB_X = 835;
	protected final int TAB_Y = 75;
	protected final int TAB_TERM = 105;

	public final String EVENT_CLICK_RIGHT_MENU = "OnClickRightMenu";



	@Override
	public void Dispose() {
		super.Dispose();

		_layer_button = null;
		_buttons = null;
	}

	/**
	 * Only buttons added later by AddMenu use the new start; buttons already placed keep their y.
	 */
	public void SetStartY(int i) {
		_y_start = i;
	}

	public void ResetStartY() {
		_y_start = TAB_Y;
	}


	@Override
	public void init() {
		super.init();
		EnableEventManager();

		width = Stage.uiWidth;
		height = Stage.uiHeight;

		_buttons = new ArrayList<SimpleButton>();

		_layer_button = Sprite.New_2();
		addChild(_layer_button);

		ResetStartY();
	}

	/**
	 * Only buttons in _buttons are disposed, so a quest button stays on screen. Emptying the list
	 * also resets the slot count, so the next AddMenu goes back to _y_start with no delay.
	 */
	public void ClearButtons()
	{
		if (_isDisposed == false)
		{
			SimpleButton sb;
			final int iLen = _buttons.size();
			for (int i = 0; i < iLen; i++)
			{
				sb = _buttons.get(i);
				_eventManager.RemoveEventListener(sb);
				sb.Dispose();
			}
			_buttons.clear();
		}
	}

	/**
	 * Sits at a fixed (750, 2) with no slide-in and is not added to _buttons. Its click still
	 * reaches EFOnClickMenu.
	 */
	public SimpleButton AddQuestButton(String tabName, int i_button_index) {
		SimpleButton sb = QuestButton.New(tabName, i_button_index);
		sb.buttonIndex = i_button_index;

		sb.x = 750;
		sb.y = 2;

		_layer_button.addChild(sb);

		_eventManager.AddEventListener(sb, "OnClick", EFOnClickMenu);

		return sb;
	}

	/**
	 * Stacks nothing: y comes from iY. It still adds to _buttons, so its slot number drives the
	 * stagger delay of later buttons.
	 */
	public RightMenuButton AddMenuAt(String tabName, int i_button_index, int iY) {
		RightMenuButton sb = null;
		if (_isDisposed == false && _buttons != null && _layer_button != null) {

			final int idx = _buttons.size();

			sb = RightMenuButton.New(tabName, i_button_index);
			sb.buttonIndex = i_button_index;

			sb.x = TAB_X + 300;

			sb.y = iY;

			_layer_button.addChild(sb);

			_buttons.add(sb);

			_eventManager.AddEventListener(sb, "OnClick", EFOnClickMenu);

			GMotion motion = GMotion.New(sb, 10, false);
			motion.SetDelay(idx * 5);
			motion.SetMotionX(TAB_X, 0.9f);
		}
		return sb;
	}

	public RightMenuButton AddMenu(String tabName, int i_button_index) {
		RightMenuButton sb = null;
		if (_isDisposed == false && _buttons != null && _layer_button != null) {

			final int idx = _buttons.size();

			sb = RightMenuButton.New(tabName, i_button_index);
			sb.buttonIndex = i_button_index;

			sb.x = TAB_X + 300;

			// Example with the default start: the third button (idx 2) gets y = 75 + 2 * 105 =
			// 285. It then slides from x 1135 to 835 after a delay of 2 * 5 = 10.
			sb.y = _y_start + idx * TAB_TERM;

			_layer_button.addChild(sb);

			_buttons.add(sb);

			_eventManager.AddEventListener(sb, "OnClick", EFOnClickMenu);

			GMotion motion = GMotion.New(sb, 10, false);
			motion.SetDelay(idx * 5);
			motion.SetMotionX(TAB_X, 0.9f);
		}
		return sb;
	}

	private ArrayList<SimpleButton>	_buttons;
	private Sprite							_layer_button;
	private int								_y_start;

	private EventFunction EFOnClickMenu = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// Both quest and menu buttons share this handler, so the index that is sent is
			// whatever buttonIndex each one was given.
			SimpleButton btn = (SimpleButton)e.currentTarget;
			dispatchEventWithInteger(EVENT_CLICK_RIGHT_MENU, btn.buttonIndex);
		}
	};

	private static class QuestButton extends SimpleButton
	{
		public static QuestButton New(String tabName, int i_tab_index)
		{
			QuestButton rlt = new QuestButton();
			rlt.init(tabName, i_tab_index);
			return rlt;
		}

		protected QuestButton()
		{
		}

		protected void init(String tabName, int i_tab_index)
		{
			super.init();

			Sprite sp = Sprite.New_2();
			FLBitmap bm;
			bm = FLBitmap.NewWithFile("ui/common/btn_quest.png", true);
			sp.addChild(bm);
			sp.width = bm.bitmapWidth;
			sp.height = bm.bitmapHeight;

			TextField tb = TextField.NewWith(256, 32, null, 1, 32, LTTextStyle.QUEST_FONT_COLOR() );
			tb.EnableStroke(6, LTTextStyle.QUEST_STROKE_COLOR());
			sp.addChild(tb);
			tb.SetText(tabName);
			// Centers the label on the bitmap, nudged 4 right and 3 up.
			tb.x = (bm.bitmapWidth - tb.width) / 2 + 4;
			tb.y = (bm.height - tb.height) / 2 - 3;

			this.SetObjectSingle(sp, 0.95f);

			buttonIndex = i_tab_index;

			this.rgb_over_r = 1.5f;
			this.rgb_over_g = 1.5f;
			this.rgb_over_b = 1.5f;
		}
	}

}
