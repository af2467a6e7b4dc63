/*
 * Builds a scrollable panel that lists skills, drawing each one as an optional type icon, a title
 * line and a wrapped description, on a pop-up background with its own scroll bar image. New lays
 * out the fixed children once. SetNox or SetSkills then builds a fresh content sprite, hands it to
 * the ScrollDisplayer and scrolls back to the top. OnEnterFrame reads the scroller's bar scale and
 * position rate on every frame and moves the bar image to match. A null or empty list shows a
 * centred "no skill" message instead.
 */
package com.melrelio.unleashed.thai.fl.common.nox.viewer;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ScrollDisplayer;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class LTSkillViewer extends Sprite
{
	
	/**
	 * The top offset and track height of the scroll bar, used only in OnEnterFrame; unlike the
	 * scroller size, they do not change with iH.
	 */
	private float _scroll_y = 7;
	private float _scroll_height = 210;
	
	private FLBitmap _scroll_bar;
	private ScrollDisplayer _scroll;
	
	private TextField _tf_no_skill;
	
	public static LTSkillViewer New(int iW, int iH)
	{
		LTSkillViewer rlt = new LTSkillViewer();
		rlt.init();
		rlt.initWith(iW, iH);
		return rlt;
	}
	
	protected LTSkillViewer()
	{
		
	}
	
	public void Dispose()
	{
		super.Dispose();
		
		_scroll_bar = null;
		_scroll = null;
		
		_tf_no_skill = null;
	}
	
	private int _viewer_w = 431;
	private int _viewer_h = 224;
	protected void initWith(int iW, int iH)
	{
		super.init();
		
		// Non-positive sizes fall back to 459x244. The field defaults above are always overwritten
		// here.
		if(iW <= 0){ iW = 459; }
		if(iH <= 0){ iH = 244; }
		
		_viewer_w = iW;
		_viewer_h = iH;
		
		width = iW;
		height = iH;
		
		BGPop bg = BGPop.New(_viewer_w, _viewer_h);
		addChild(bg);
		
		FLBitmap bm;
		bm = FLBitmap.NewWithFile("ui/common/bg_pop_scroll.png", true);
		// The track and the bar share the same spot, 11 px in from the right edge and 7 px down.
		// Only the bar is kept, so OnEnterFrame can scale and move it over the static track.
		bm.SetXY(iW-11, 7);
		addChild(bm);
		bm = FLBitmap.NewWithFile("ui/common/img_pop_scroll_bar.png", true);
		bm.SetXY(iW-11, 7);
		addChild(bm);
		
		_scroll_bar = bm;

		// A 7 px margin is left on the top, left and bottom, plus room for the bar on the right.
		// For example, iW 459 and iH 244 give a 438x230 scroll area.
		ScrollDisplayer scroll = ScrollDisplayer.NewWith(false, iW - 21, iH - 14);
		scroll.SetXY(7, 7);
		addChild(scroll);
		
		_scroll = scroll;
		
		TextField tf = TextField.NewWith(iW, 36, null, 1, 30.0f, -1);
		tf.EnableGradientSimple( LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END() );
		tf.EnableStroke(6.0f, 0x99000000);
		tf.SetText( UIText.Msg_no_skill() );
		// Centres the message vertically; with iH 244 and a field height of 36, y = 104.
		tf.y = (iH - tf.height) / 2;
		addChild(tf);
		_tf_no_skill = tf;
	}
	
	public void SetNox(LTNox nox)
	{
		if(_isDisposed){return;}

		SetSkills(nox.GetSkillsUse());
	}
	
	public void SetSkills(ArrayList<LTSkill> vList)
	{
		if(_isDisposed){return;}
		
		// A new content sprite is built on every call and replaces the previous scroll target
		// below.
		Sprite sp = Sprite.New_2();
		sp.width = _viewer_w - 21;
		
		if(vList != null && vList.size() > 0)
		{
			_tf_no_skill.visible(false);
			
			int iLastY = 0;
			int iLen = vList.size();
			for(int i=0; i<iLen; i++)
			{
				LTSkill skill = vList.get(i);
				
				FLBitmap bm = null;
				// Type 1 gets the active icon, types 2 to 4 the passive icon and type 8 the
				// setting icon. Any other type gets no icon, but its text is still laid out.
				switch(skill.type)
				{
					case 1:
						bm = FLBitmap.NewWithFile("ui/nox/img_skill_active.png", false);
						break;
					case 2:
					case 3:
					case 4:
						bm = FLBitmap.NewWithFile("ui/nox/img_skill_passive.png", false);
						break;
					case 8:
						bm = FLBitmap.NewWithFile("ui/nox/img_skill_setting.png", false);
						break;
					default:
						break;
				}
				if(bm != null)
				{
					bm.x = 0;
					bm.y = iLastY+7;
					sp.addChild( bm );
				}
				
				TextField tf = null;
				
				tf = TextField.NewWith(_viewer_w - 21, 0, null, 0, 26.0f, -1);
				tf.EnableGradient(LTTextStyle.SKILL_TITLE_GRADIENT_COLORS(), LTTextStyle.SKILL_TITLE_GRADIENT_POS());
				tf.EnableStroke(6.0f, 0xE52B2015);
				// The title is indented 66 px to clear the icon column. It is created with height
				// 0, so its height is read after SetText to move iLastY down.
				tf.x = 66;
				tf.y = iLastY;
				tf.SetText(skill.name);
				sp.addChild(tf);
				iLastY += tf.height;
				
				tf = TextField.NewWith(_viewer_w - 41, 0, null, 0, 22.0f, -1);
				tf.EnableGradientSimple(LTTextStyle.SKILL_DESC_GRADIENT_START(), LTTextStyle.SKILL_DESC_GRADIENT_END());
				tf.EnableStroke(4.0f, 0x993CB356);
				tf.isWrap = true;
				tf.y = iLastY;
				tf.SetText(skill.desc);
				sp.addChild(tf);
				// The description starts at x 0 under the title, and a 5 px gap separates entries.
				iLastY += tf.height + 5;
				
			}
			// The content height is the running total of title and description heights, which
			// gives the scroller its content extent.
			sp.height = iLastY;
		}
		else
		{
			_tf_no_skill.visible(true);
		}
		
		_scroll.ClearScrollTarget();
		_scroll.SetScrollTarget(sp);
		// Each new list starts scrolled to the top.
		_scroll.currentPosition(0);
	}
	
	public void OnEnterFrame()
	{
		super.OnEnterFrame();
		
		if(_isDisposed || _scroll_bar == null || _scroll == null){ return; }
		
		float f_scale = _scroll.GetScrollBarScale();
		float f_pos = _scroll.GetScrollBarPositionRate();

		_scroll_bar.scaleY = f_scale;
		
		// The free track length is 210 minus the bar's scaled height. For example, a 70 px scaled
		// bar at rate 0.5 gives y = 7 + 0.5 × 140 = 77.
		float blank = _scroll_height -_scroll_bar.GetScaledHeight();
		_scroll_bar.y = _scroll_y + (f_pos * blank);
	}
}
