/*
 * Builds a modal popup listing one character's quests. It has a full-screen blocker, a background,
 * a title with the character's name, column headers, a scrolling list and a close button. Callers
 * build it with New, add one LineChrQuests per quest through AddLine, or call SetNoLine when there
 * are none.
 */
package com.melrelio.unleashed.thai.fl.pages.party;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;

import com.melrelio.unleashed.thai.element.data.LTChrData;
import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class PopChrQuests extends Sprite {
	
	/**
	 * The constructor is private so every instance goes through initWith before use.
	 */
	public static PopChrQuests New(long cd_chr) {
		PopChrQuests rlt = new PopChrQuests();
		rlt.initWith(cd_chr);
		return rlt;
	}
	
	private PopChrQuests() {
		
	}

	private ListDisplayer _list;
	
	@Override
	public void Dispose() {
		super.Dispose();
		_list = null;
	}

	/**
	 * super.init() runs first and EnableEventManager runs before any listener is added, because
	 * the close button registers through _eventManager. Children are added back to front, so the
	 * blocker sits beneath everything else.
	 */
	private void initWith(long cd_chr) {
		super.init();
		
		EnableEventManager();
		
		{
			ScreenBlocker blocker = ScreenBlocker.New(1f);
			addChild(blocker);
		}

		{
			BGPop bg = BGPop.New(815, 463);
			addChild(bg);
			bg.SetXY(105f, 75f);
		}
		
		{
			// If no character data exists for the code, the title is built with an empty name
			// instead of failing.
			LTChrData chr = LTChrData.GetInstance(cd_chr);
			TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 30f, -1), 6f);
			tf.SetXY(109f, 30f);
			tf.SetText(UIText.Party_chr_quest_title((chr == null) ? "" : chr.name));
			addChild(tf);
		}
		
		{
			TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(126, 64, null, 0, 28f, -1), 6f);
			tf.SetXY(120f, 91f);
			tf.SetText(UIText.Party_chr_quest_title_cat());
			addChild(tf);
		}
		
		{
			TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(126, 64, null, 0, 28f, -1), 6f);
			tf.SetXY(199f, 91f);
			tf.SetText(UIText.Party_chr_quest_title_name());
			addChild(tf);
		}
		
		{
			TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(126, 64, null, 0, 28f, -1), 6f);
			tf.SetXY(579f, 91f);
			tf.SetText(UIText.Party_chr_quest_title_nox());
			addChild(tf);
		}
		
		_list = ListDisplayer.New(false, 794, 394, 85);
		_list.SetXY(116f, 140f);
		addChild(_list);
		
		{
			SimpleButton sb = ButtonNormal.New(UIText.Text_Close());
			sb.SetXY(423f, 559f);
			addChild(sb);
			_eventManager.AddEventListener(sb, "OnClick", EFOnDisposeSelf());
		}
		
	}
	
	/**
	 * Does nothing after Dispose has cleared _list. Each add is followed by a zero-offset OnDrag
	 * call on the list.
	 */
	public void AddLine(LineChrQuests line) {
		if (_list != null) {
			_list.AddLine(line);
			_list.OnDrag(0, 0);
		}
	}
	
	/**
	 * Adds an alert text over the list area; it does not clear any lines already added.
	 */
	public void SetNoLine() {
		TextField tf = LTTextStyle.Set_ALERT(TextField.NewWith(512, 64, null, 1, 30f, -1), 6f);
		tf.SetXY(256f, 314f);
		tf.SetText(UIText.Party_chr_quest_no_line());
		addChild(tf);
	}
	
}
