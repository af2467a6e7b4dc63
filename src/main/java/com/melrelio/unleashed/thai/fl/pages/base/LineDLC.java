/*
 * Builds one clickable list row for a downloadable-content entry. New creates the row, and init
 * stores the entry and whether the user already owns it. OnInitLine later draws a 383x82
 * background with the entry name, then a selected mark for owned entries or a cash or money icon
 * for the rest.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.quest.LTDLCData;
import com.melrelio.unleashed.thai.fl.common.bg.BGQuestText;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LineDLC extends SimpleButton implements IListDisplayLine
{
	private LTDLCData _linked_dlc;
	private boolean _is_user_have;
	
	/**
	 * Construction goes through this factory so init always runs with the entry and the ownership
	 * flag before the row is shown.
	 */
	public static LineDLC New( LTDLCData q, boolean bUserHave )
	{
		LineDLC rlt = new LineDLC();
		rlt.init( q, bUserHave );
		return rlt;
	}
	
	protected LineDLC()
	{
		
	}
	
	public LTDLCData linked_dlc()
	{
		return _linked_dlc;
	}
	
	public boolean is_user_have()
	{
		return _is_user_have;
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		// Drops the entry reference after the base cleanup, so linked_dlc() returns null from then
		// on.
		_linked_dlc = null;
	}
	
	protected void init( LTDLCData q, boolean bUserHave )
	{
		super.init();
		_linked_dlc = q;
		_is_user_have = bUserHave;
	}
	
	@Override
	public void OnInitLine()
	{
		// A row with no entry draws nothing and never calls SetNoneObject.
		if( _linked_dlc != null )
		{
			BGQuestText bg = BGQuestText.New( 383, 82 );
			addChild( bg );
			
			
			TextField tf = TextField.NewWith( 294, 64, null, 0, 28, -1 );
			LTTextStyle.Set_IVORY( tf, 6 );
			tf.isWrap = true;
			tf.lineSpace = -2;
			tf.SetText( _linked_dlc.name );
			tf.SetXY( 7, 4 );
			addChild( tf );
			
			// Owned entries show the selected mark at 0.8 scale. Other entries show a half-scale
			// price icon, picked by isCash, 4 px further right.
			if( _is_user_have )
			{
				FLBitmap bm = FLBitmap.NewWithFile( "ui/common/tmb_selected.png", true );
				bm.SetXY( 305, 10 );
				bm.SetScales( 0.8f );
				addChild( bm );
			}
			else
			{
				FLBitmap bm;
				if( _linked_dlc.isCash )
					bm = FLBitmap.NewWithFile( "ui/icon/cash.png", false );
				else
					bm = FLBitmap.NewWithFile( "ui/icon/money.png", false );
				bm.SetXY( 309, 10 );
				bm.SetScales( 0.5f );
				addChild( bm );
			}
		
			
			// Called with the same 383x82 size as the background.
			SetNoneObject( 383, 82 );
		}
	}
	
	
}
