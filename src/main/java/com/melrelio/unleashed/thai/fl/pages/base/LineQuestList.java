/*
 * Builds one clickable list row for a quest. New stores the quest and its clear count through
 * init. OnInitLine draws a 383x82 background, the wrapped quest name, and up to two markers from
 * QuestMarker stacked at the left edge.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.quest.LTQuestData;
import com.melrelio.unleashed.thai.fl.common.bg.BGQuestText;
import com.melrelio.unleashed.thai.fl.common.quest.QuestMarker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LineQuestList extends SimpleButton implements IListDisplayLine
{
	private LTQuestData _linked_quest;
	private int _count_clear;
	
	/**
	 * Construction goes through this factory so init always stores the quest and clear count
	 * before the row is drawn.
	 */
	public static LineQuestList New( LTQuestData q, int iClearCount )
	{
		LineQuestList rlt = new LineQuestList();
		rlt.init( q, iClearCount );
		return rlt;
	}
	
	protected LineQuestList()
	{
		
	}
	
	public LTQuestData linked_quest()
	{
		return _linked_quest;
	}
	
	public int count_clear()
	{
		// Stored and exposed here only; OnInitLine does not draw it.
		return _count_clear;
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		_linked_quest = null;
	}
	
	protected void init( LTQuestData q, int iClearCount )
	{
		super.init();
		_linked_quest = q;
		_count_clear = iClearCount;
	}
	
	@Override
	public void OnInitLine()
	{
		// A row with no quest draws nothing and never calls SetNoneObject.
		if( _linked_quest != null )
		{
			BGQuestText bg = BGQuestText.New( 383, 82 );
			addChild( bg );
			
			
			// The name starts at x 84, right of the 7 px marker column, and wraps within 274 px.
			TextField tf = TextField.NewWith( 274, 128, null, 0, 28, -1 );
			LTTextStyle.Set_IVORY( tf, 6 );
			tf.isWrap = true;
			tf.lineSpace = -2;
			tf.SetText( _linked_quest.name );
			tf.SetXY( 84, 4 );
			addChild( tf );
			
			
			// Either marker may be null. Each one that exists is added at x 7.
			FLBitmap bm_mark_f = QuestMarker.GetQuestMarkerFront( _linked_quest );
			if( bm_mark_f != null )
			{
				bm_mark_f.x = 7;
				bm_mark_f.y = 12;
				addChild( bm_mark_f );
			}
			
			FLBitmap bm_mark_b = QuestMarker.GetQuestMarkerBack( _linked_quest );
			if( bm_mark_b != null )
			{
				bm_mark_b.x = 7;
				// The back marker sits 34 px below the front one.
				bm_mark_b.y = 46;
				addChild( bm_mark_b );
			}
			else if( bm_mark_f != null )
			{
				// Only the front marker: center it vertically
				bm_mark_f.y = 12 + 14;
			}
			
			
			
			
			// Called with the same 383x82 size as the background.
			SetNoneObject( 383, 82 );
		}
	}
	
	
}
