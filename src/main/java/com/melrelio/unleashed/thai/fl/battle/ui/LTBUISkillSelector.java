/*
 * Shows a scrollable list of skills to choose from during battle, with Select and Cancel buttons.
 * SetSkillList rebuilds the list from three parallel lists and gives each line a shortcut letter.
 * Clicking a line makes it the only selected line and reveals the Select button. Select dispatches
 * EVENT_SELECT only when a line is selected, while Cancel always dispatches EVENT_CANCEL. The
 * owner reads GetSelectedPos and GetSelectedSkill after the select event.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.fl.battle.chr.BGBattleBrown;
import com.melrelio.unleashed.thai.fl.common.button.ButtonPlayBrown;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class LTBUISkillSelector extends Sprite {

	public static Sprite New_2()
	{
		return New();
	}
	public static LTBUISkillSelector New()
	{
		LTBUISkillSelector rlt = new LTBUISkillSelector();
		rlt.init();
		return rlt;
	}
	private LTBUISkillSelector()
	{

	}

	/**
	 * Listeners must register with these exact strings. They are instance fields, so each panel
	 * could be given its own names.
	 */
	public String EVENT_SELECT = "OnSelectSkillSelector";
	public String EVENT_CANCEL = "OnCancelSkillSelector";

	private SimpleButton _button_select;
	
	private ListDisplayer _sk_list;
	private TextField _tf_no_skill;

	private LTBUISkillSelectorLine _line_selected;
	
	/**
	 * Both getters return 0 when nothing is selected, for example before any click or right after
	 * SetSkillList.
	 */
	public int GetSelectedPos(){ return (_line_selected!=null)? _line_selected.position_party:0; }
	public long GetSelectedSkill(){  return (_line_selected!=null)? _line_selected.cd_skill:0; }
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		
		_button_select = null;
		_sk_list = null;
		_tf_no_skill = null;
		
		EFOnClickLine = null;
		EFOnClickSelect = null;
		EFOnClickCancel = null;
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		EnableEventManager();
		
		SetXY(3,79);
		{//Back
			BGBattleBrown bg = BGBattleBrown.New(862, 473);
			addChild(bg);
		}
		{
			_sk_list = ListDisplayer.New(false, 850, 463, 170);
			_sk_list.startPosition = 5;
			_sk_list.SetXY(4, 4);
			addChild(_sk_list);
		}
		{
			_tf_no_skill = TextField.NewWith(862, 100, null, 1, 42, -1);
			_tf_no_skill.SetXY(0,182);
			_tf_no_skill.EnableGradientSimple( LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END() );
			_tf_no_skill.EnableStroke(6, 0x99000000);
			_tf_no_skill.SetText( UIText.Battle_no_skill() );
			addChild( _tf_no_skill );
			
			// Hidden until SetSkillList is given an empty list.
			_tf_no_skill.visible(false);
		}
		{
			SimpleButton sb = ButtonPlayBrown.New( UIText.Text_Select() );
			sb.SetXY(866, 132);
			sb.SetScaleForW(155);
			sb.scaleY = sb.scaleX;
			addChild(sb);
			
			_eventManager.AddEventListener( sb, "OnClick", EFOnClickSelect );
			
			// Stays hidden until OnClickLine runs, so Select cannot fire without a chosen line.
			sb.visible(false);
			
			_button_select = sb;
		}
		{
			SimpleButton sb = ButtonPlayBrown.New( UIText.Text_Cancel() );
			sb.SetXY(866, 225);
			sb.SetScaleForW(155);
			sb.scaleY = sb.scaleX;
			addChild(sb);
			
			_eventManager.AddEventListener( sb, "OnClick", EFOnClickCancel );
		}
		
	}

	/**
	 * Entry i of poses, noxs and skills together describe one line, so noxs and skills need at
	 * least as many entries as poses. The list is cleared through the event manager so that old
	 * listeners are dropped too.
	 */
	public void SetSkillList( ArrayList<Integer> poses, ArrayList<LTNox> noxs, ArrayList<LTSkill> skills )
	{
		if( _isDisposed ) return;
		
		// Clearing the selection first makes the getters return 0 and keeps the Select button
		// hidden until a new click.
		_line_selected = null;
		
		_button_select.visible(false);
		
		_sk_list.ClearLines(_eventManager);
		
		int i,i_pos;
		
		LTNox nox_last = null;
		LTNox nox; 
		
		LTSkill sk;
		
		LTBUISkillSelectorLine line;
		
		int iLen = poses.size();
		
		int iCountSameNox =0;
		for( i=0;i<iLen;i++ )
		{
			i_pos = poses.get(i);
			
			nox = noxs.get(i);
			sk = skills.get(i);
			
			String sShortCut = "";
			// Consecutive entries with the same nox (compared by reference) get Q, W, E, R, T, Y
			// in turn, and the count restarts when the nox changes. For example, noxs A, A, B, A
			// give Q, W, Q, Q. A seventh consecutive skill gets an empty string.
			if( nox_last !=  nox )
			{
				nox_last = nox;
				iCountSameNox =0;
			}
			else
			{
				iCountSameNox++;
			}
			
			switch( iCountSameNox )
			{
				case 0: sShortCut = "Q";break;
				case 1: sShortCut = "W";break;
				case 2: sShortCut = "E";break;
				case 3: sShortCut = "R";break;
				case 4: sShortCut = "T";break;
				case 5: sShortCut = "Y";break;
			}
			
			line = LTBUISkillSelectorLine.New(i_pos,nox,sk,sShortCut);
			
			_sk_list.AddLine(line);
			
			_eventManager.AddEventListener( line, "OnClick" ,EFOnClickLine );
			
		}
		
		// Scrolls back to the first line after each rebuild.
		_sk_list.currentPosition(0);
		
		_tf_no_skill.visible( iLen<=0 );
	}
	
	private EventFunction EFOnClickLine = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			
			if( e.currentTarget instanceof LTBUISkillSelectorLine )
			{
				LTBUISkillSelectorLine line = (LTBUISkillSelectorLine)e.currentTarget;
				
				OnClickLine(line);
			}
		};
	};
	private EventFunction EFOnClickSelect = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			
			if( _line_selected != null )
			{
				dispatchEvent(EVENT_SELECT);
			}
		};
	};
	private EventFunction EFOnClickCancel = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			dispatchEvent(EVENT_CANCEL);
		};
	};

	/**
	 * Deselects every line before marking the clicked one, so at most one is selected. The cast
	 * assumes the list holds only LTBUISkillSelectorLine rows.
	 */
	private void OnClickLine( LTBUISkillSelectorLine line_clicked )
	{
		if( _isDisposed ) return;
		
		LTBUISkillSelectorLine line;
		
		int i;
		int iLen = _sk_list.GetLineCount();
		for( i=0;i<iLen;i++ )
		{
			line = (LTBUISkillSelectorLine)_sk_list.GetLine(i);
			line.isSelected(false);
		}
		
		_line_selected = line_clicked;
		
		line_clicked.isSelected(true);
		
		_button_select.visible(true);
	}
}
