/*
 * Builds a full-screen modal popup that shows a character's title, a section label and a long
 * wrapped text inside a scroll view, with a close button. New creates the popup and then calls
 * initWith to lay everything out. After that, OnEnterFrame runs each frame and moves a custom bar
 * bitmap to match the scroll view's bar scale and position. The scroll view and the bar bitmap are
 * fields shared by those two methods, and Dispose clears them, which makes the per-frame update
 * return early.
 */
package com.melrelio.unleashed.thai.fl.pages.party;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ScrollDisplayer;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

/**
캐릭터의 설명을 보여주는 팝업.
*/
public class PopNoxBGStory extends Sprite {
	public static PopNoxBGStory New(long cd_nox, String s_part, String s_text) {
		PopNoxBGStory rlt = new PopNoxBGStory();
		rlt.initWith(cd_nox, s_part, s_text);
		return rlt;
	}
	private PopNoxBGStory() { }
	@Override
	public void Dispose() {
		super.Dispose();
		_scroll_bar = null;
		_scroll = null;
	}
	private void initWith(long cd_nox, String s_part, String s_text) {
		super.init();
		this.EnableEventManager();
		
		ScreenBlocker blocker = ScreenBlocker.New(1.0f);
		this.addChild(blocker);
		
		BGPop bg = BGPop.New(915, 463);
		this.addChild(bg);
		bg.SetXY(55.0f, 75.0f);
		
		LTNoxData ndt = LTNoxData.GetInstance(cd_nox);
		TextField tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 30, -1), 6.0f);
		tf.SetXY(59, 30);
		// When no character data exists for the code, an empty name is passed so the title line
		// still renders.
		tf.SetText(UIText.Party_chr_bg_story(ndt == null? "" : ndt.name));
		this.addChild(tf);
		tf = LTTextStyle.Set_METAL(TextField.NewWith(512, 64, null, 0, 28, -1), 6.0f);
		tf.SetXY(70, 91);
		tf.SetText(s_part);
		this.addChild(tf);
		
		ScrollDisplayer scroll = ScrollDisplayer.NewWith(false, 915, 390);
		scroll.SetXY(66, _scroll_y);
		this.addChild(scroll);
		_scroll = scroll;
		
		Sprite sp = Sprite.New_2();
		sp.width = 900;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(900, 0, null, 0, 28, -1), 6.0f);
		tf.isWrap = true;
		tf.SetText(s_text);
		sp.addChild(tf);
		// The text field is created with zero height and wraps, so its height after SetText is the
		// laid-out height; copying it into the container lets the scroll view measure the content.
		sp.height = tf.height;
		// Any previous target is dropped before the new one is attached, and the view then starts
		// at the top.
		scroll.ClearScrollTarget();
		scroll.SetScrollTarget(sp);
		scroll.currentPosition(0);
		
		FLBitmap bm;
		bm = FLBitmap.NewWithFile("ui/common/bg_pop_scroll.png", true);
		bm.SetXY(981, _scroll_y);
		// The track is stretched to 390, the same as _scroll_height, so the bar travels exactly
		// the length of the track.
		bm.SetScaleForH(390);
		this.addChild(bm);
		bm = FLBitmap.NewWithFile("ui/common/img_pop_scroll_bar.png", true);
		bm.SetXY(981, _scroll_y);
		this.addChild(bm);
		_scroll_bar = bm;
		
		SimpleButton sb = ButtonNormal.New(UIText.Text_Close());
		sb.SetXY(423, 559);
		this.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", this.EFOnDisposeSelf());
	}
	
	private ScrollDisplayer _scroll;
	private FLBitmap _scroll_bar;
	/**
	 * Top y shared by the scroll view, the track and the bar; field initializers run at
	 * construction, before New calls initWith, so layout reads 140.
	 */
	private float _scroll_y = 140.0f;
	private float _scroll_height = 390.0f;
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		if(_isDisposed || _scroll_bar == null || _scroll == null) return;
		// Keep the scroll bar's size and position in step with the scroll view.
		float f_scale = _scroll.GetScrollBarScale();
		float f_pos = _scroll.GetScrollBarPositionRate();
		_scroll_bar.scaleY = f_scale;
		// Free travel left for the bar; for example, a scaled bar of 130 leaves 260, and a
		// position rate of 0.5 puts the bar at 140 + 130 = 270.
		float blank = _scroll_height - _scroll_bar.GetScaledHeight();
		_scroll_bar.y = _scroll_y + f_pos * blank;
	}

}
