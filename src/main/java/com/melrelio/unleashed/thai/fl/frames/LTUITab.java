/*
 * Builds a top bar of tabs that drop in from above, plus optional back and plain buttons. Each tab
 * is a TabButtonSprite wrapping a private TabButton. The inner button's click is re-sent by the
 * sprite as "OnClick" with its index, and LTUITab turns that into EVENT_CLICK_TOP_TAB. Back-button
 * clicks become EVENT_CLICK_TOP_BACK. SetToggle marks the tab whose index matches as selected and
 * dims and raises the rest.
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

import com.melrelio.unleashed.thai.fl.common.button.ButtonBack;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

import java.util.ArrayList;

public class LTUITab extends Sprite
{
	public static Sprite New_2() {
		return LTUITab.New();
	}

	public static LTUITab New() {
		LTUITab rlt = new LTUITab();
		rlt.init();
		return rlt;
	}

	protected LTUITab() {
	}

	public final String EVENT_CLICK_TOP_TAB = "OnClickTopTab";
	public final String EVENT_CLICK_TOP_BACK = "OnClickTopBack";


	protected final int TAB_X = 2;
	protected final int TAB_TERM = 200;

	/**
	 * Added to every tab's slide-in delay, so it must be set before AddTab to have an effect.
	 */
	public int baseDelay = 40;

	@Override
	public void Dispose() {
		super.Dispose();

		// Only empties the list; the tab sprites stay children of _layer_tab.
		if (_tabs != null) {
			_tabs.clear();
		}

		_tabs = null;

		EFOnClickBack = null;
		EFOnClickTab = null;
	}

	@Override
	protected void init() {
		super.init();
		EnableEventManager();

		width = Stage.uiWidth;
		height = Stage.uiHeight;

		_tabs = new ArrayList<TabButtonSprite>();

		_layer_tab = Sprite.New_2();
		addChild(_layer_tab);
	}

	public TabButtonSprite AddTab(String tabName, int i_button_index) {
		TabButtonSprite sp_tab = null;
		if (_isDisposed == false && _tabs != null && _layer_tab != null) {

			final int idx = _tabs.size();

			sp_tab = TabButtonSprite.New(tabName, i_button_index);
			// Example: the third tab (idx 2) gets x = 2 * 200 + 2 = 402. It starts at y -200 and
			// drops to 0 after a delay of 2 * 5 + 40 = 50.
			sp_tab.x = idx * TAB_TERM + TAB_X;
			sp_tab.y = -200.0f;

			_layer_tab.addChild(sp_tab);

			_tabs.add(sp_tab);

			_eventManager.AddEventListener(sp_tab, "OnClick", EFOnClickTab);

			GMotion motion = GMotion.New(sp_tab, 15, false);
			motion.SetDelay(idx * 5 + baseDelay);
			motion.SetMotionY(0.0f, 0.9f);
		}
		return sp_tab;
	}

	/**
	 * Tabs are matched by buttonIndex, not list position. Every tab with a matching index is
	 * selected, and if none match, all are shown unselected.
	 */
	public void SetToggle(int i_button_index)
	{
		if (_tabs != null) {
			final int iLen = _tabs.size();
			for (int i = 0; i < iLen; i++) {
				TabButtonSprite sp_tab = _tabs.get(i);
				sp_tab.SetToggle(sp_tab.buttonIndex == i_button_index);
			}
		}
	}

	public SimpleButton AddBackButton(String buttonName, int i_button_index) {
		SimpleButton sb = null;
		if (_isDisposed == false && _tabs != null && _layer_tab != null) {

			sb = ButtonBack.New(buttonName, i_button_index);

			// Right-aligns the button against width, which init set to Stage.uiWidth.
			sb.x = width - sb.GetScaledWidth();

			_layer_tab.addChild(sb);

			_eventManager.AddEventListener(sb, "OnClick", EFOnClickBack);

		}
		return sb;
	}

	/**
	 * No click listener is attached and no position is set, so the caller must place it and handle
	 * it.
	 */
	public SimpleButton AddNormalButton(String buttonName, int i_button_index) {
		SimpleButton sb = null;
		if (_isDisposed == false && _tabs != null && _layer_tab != null) {
			sb = ButtonBack.New(buttonName, i_button_index);

			_layer_tab.addChild(sb);
		}
		return sb;
	}



	private Sprite							_layer_tab;
	private ArrayList<TabButtonSprite>		_tabs;

	private EventFunction EFOnClickTab = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// The listener is registered on the sprite, so currentTarget is the TabButtonSprite
			// and its own buttonIndex is sent.
			TabButtonSprite sp_tab = (TabButtonSprite)e.currentTarget;
			dispatchEventWithInteger(EVENT_CLICK_TOP_TAB, sp_tab.buttonIndex);
		}
	};

	private EventFunction EFOnClickBack = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			SimpleButton btn = (SimpleButton)e.currentTarget;
			dispatchEventWithInteger(EVENT_CLICK_TOP_BACK, btn.buttonIndex);
		}
	};

	private static class TabButton extends SimpleButton
	{
		public static TabButton New(String tabName, int i_tab_index)
		{
			TabButton rlt = new TabButton();
			rlt.init(tabName, i_tab_index);
			return rlt;
		}

		protected TabButton()
		{
		}

		protected void init(String tabName, int i_tab_index)
		{
			super.init();

			Sprite sp = Sprite.New_2();
			FLBitmap bm;
			bm = FLBitmap.NewWithFile("ui/common/btn_tab.png", true);
			sp.addChild(bm);
			sp.width = bm.bitmapWidth;
			sp.height = bm.bitmapHeight;

			TextField tb = TextField.NewWith(256, 32, null, 1, 26, LTTextStyle.TAB_FONT_COLOR() );
			tb.EnableStroke(6, LTTextStyle.TAB_STROKE_COLOR());
			sp.addChild(tb);
			tb.SetText(tabName);
			tb.x = (bm.bitmapWidth - tb.width) / 2 + 4;
			tb.y = (bm.height - tb.height) / 2 + 3;

			this.SetObjectSingle(sp, 0.95f);

			buttonIndex = i_tab_index;

			this.rgb_over_r = 1.5f;
			this.rgb_over_g = 1.5f;
			this.rgb_over_b = 1.5f;
		}
	}






	public static class TabButtonSprite extends Sprite
	{
		public static TabButtonSprite New(String tabName, int i_tab_index) {
			TabButtonSprite rlt = new TabButtonSprite();
			rlt.initSprite(tabName, i_tab_index);
			return rlt;
		}

		protected TabButtonSprite() {
		}

		@Override
		public void Dispose() {
			super.Dispose();
			_btn = null;
		}

		protected void initSprite(String tabName, int i_tab_index) {
			super.init();
			EnableEventManager();

			buttonIndex = i_tab_index;

			SimpleButton sb = TabButton.New(tabName, i_tab_index);

			// Starts at -15, and the SetToggle(false) call below moves it to the unselected -30.
			// _btn must be assigned before that call, because SetToggle does nothing while _btn is
			// null.
			sb.y = -15;

			addChild(sb);

			_btn = sb;

			_eventManager.AddEventListener(sb, "OnClick", EFOnClickTab);

			SetToggle(false);
		}

		public int buttonIndex;

		// Re-dispatches the inner button's click from this sprite with its index.
		private EventFunction EFOnClickTab = new EventFunction() {
			@Override
			public void OnEvent(Event e) {
				dispatchEventWithInteger("OnClick", buttonIndex);
			}
		};

		public void SetToggle(boolean bToggle)
		{
			if (_btn != null) {
				// A selected tab stops taking touches, so it can't be clicked again. It sits lower
				// (-15) at full color (1.0), while unselected tabs rise to -30 and dim to 0.8.
				_btn.touchEnabled = !bToggle;

				final int iy = (bToggle) ? -15 : -30;

				final float f = (bToggle) ? 1.0f : 0.8f;

				GMotion motion = GMotion.New(_btn, 15, false);
				motion.SetMotionY(iy, 0.5f);
				motion.SetMotionColorRGB(f,f,f,0.5f);
			}
		}

		private SimpleButton _btn;
	}

}
