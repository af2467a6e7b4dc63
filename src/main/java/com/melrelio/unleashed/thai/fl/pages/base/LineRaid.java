/*
 * Builds one list row for a raid-finder entry. New runs init and then SetFrom, which settles the
 * display name and builds an LTRaid from the node. OnInitLine draws a label, the name and the
 * date, up to four nox thumbnail slots, and a status area. The status shows ended, expired or a
 * live countdown. In the countdown case it creates a GTimeCounter that OnEnterFrame reads on every
 * frame to refresh the minute and second numbers, and Dispose releases it.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.TextField;
import Gix.util.GTime;
import Gix.util.GTimeCounter;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.battle.LTRaid;
import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.common.nums.NumIvory29pt;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LineRaid extends UIListLine
{
	/**
	 * Everything OnInitLine adds beyond the base content depends on this being non-null.
	 */
	private LTRaid _raid;
	private NumIvory29pt _num_min;
	private NumIvory29pt _num_sec;
	
	/**
	 * Exists only while a countdown is shown. OnEnterFrame and Dispose both check it for null.
	 */
	private GTimeCounter _time_counter;
	
	public LTRaid raid()
	{ return _raid; }
	
	public static LineRaid New( String s_userName, Node tx )
	{
		LineRaid rlt = new LineRaid();
		rlt.init();
		rlt.SetFrom( s_userName, tx );
		return rlt;
	}
	
	private LineRaid()
	{
		
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		_raid = null;
		// The counter is disposed before it is dropped, and the number displays are released with
		// it.
		if( _time_counter != null )
			_time_counter.Dispose();
		_time_counter = null;
		_num_min = null;
		_num_sec = null;
	}
	
	private void SetFrom( String s_userName, Node tx )
	{
		_userName = s_userName;
		// A null or empty name falls back to the Text_Leviathan_KOR text.
		if( _userName == null || _userName.length() <= 0 )
			_userName =UIText.Text_Leviathan_KOR();
		
		_raid = LTRaid.New( tx );
	}
	
	@Override
	public void OnInitLine()
	{
		super.OnInitLine();
		
		if( _raid != null )
		{
			// Three text rows at x 125: label, name and registration date, at y 38, 66 and 98 less
			// the stroke width.
			TextField tf = TextField.NewWith( 256, 64, null, 0, 24, -1 );
			LTTextStyle.Set_METAL( tf, 6 );
			tf.SetXY( 125, 38 - tf.stroke_width );
			addChild( tf );
			tf.SetText( UIText.Raid_finder() );
			
			tf = TextField.NewWith( 256, 64, null, 0, 30, -1 );
			LTTextStyle.Set_IVORY( tf, 6 );
			tf.SetXY( 125, 66 - tf.stroke_width );
			addChild( tf );
			tf.SetText( _userName );
			
			tf = TextField.NewWith( 256, 64, null, 0, 24, -1 );
			LTTextStyle.Set_IVORY( tf, 6 );
			tf.SetXY( 125,  98 - tf.stroke_width );
			addChild( tf );
			tf.SetText( _raid.dateRegist() );
			
			
			// iAddCount counts only the nox codes that have data. Each icon is placed by the
			// drawn count: x = iAddCount * 84 + 456, so slot 2 is at 624.
			int i, iLen, iAddCount = 0;
			
			// A null nox array skips the icons, so all four slots get blank frames.
			if( _raid.cd_noxs() != null )
			{
				iLen = _raid.cd_noxs().length;
				for( i = 0; i < iLen; i++ )
				{
					LTNoxData ndt = LTNoxData.GetInstance( _raid.cd_noxs()[i] );
					if( ndt != null )
					{
						
						FLBitmap bm = FLBitmap.NewWithFile( LTImageCake.GetThumb( ndt.cd_cake( false ) ), false );
						bm.SetScaleForW( 80 );
						bm.SetScaleForH( 80 );
						bm.SetXY( iAddCount * 84  + 456, 30 );
						addChild( bm );
	
						iAddCount++;
					}
				}
			}
			
			// Fill the remaining slots with blank frames
			for( i = iAddCount; i < 4; i++ )
			{
				FLBitmap bm = FLBitmap.NewWithFile( "ui/common/bg_select_blank.png", true );
				bm.SetScaleForW( 82 );
				bm.SetScaleForH( 82 );
				// Frames are 82 px, 2 more than the icons, and shifted 1 px up and left so they
				// surround them. Slot 2's frame is at x 623, y 29, around an icon at 624, 30.
				bm.SetXY( i * 84  + 456 - 1, 29 );
				addChild( bm );
				
			}
			
			// Ended is checked before expired. The countdown is built only when neither applies.
			if( _raid.isRaidEnd() )
			{
				tf = TextField.NewWith( 256, 64, null, 2, 24, -1 );
				LTTextStyle.Set_IVORY( tf, 6 );
				tf.SetXY( 532, 118 - tf.stroke_width );
				addChild( tf );
				tf.SetText(  UIText.Raid_status_end() );
			}
			else if( _raid.isExpired() )
			{
				tf = TextField.NewWith( 256, 64, null, 2, 24, -1 );
				LTTextStyle.Set_ALERT( tf, 6 );
				tf.SetXY( 532, 118 - tf.stroke_width );
				addChild( tf );
				tf.SetText(  UIText.Raid_status_expire() );
			}
			else
			{
				tf = TextField.NewWith( 128, 64, null, 0, 24, -1 );
				LTTextStyle.Set_IVORY( tf, 6 );
				tf.SetXY( 568, 118 - tf.stroke_width );
				addChild( tf );
				tf.SetText(  UIText.Raid_status_remain_time() );
				
				
				_time_counter =  GTimeCounter.New();
				// Seeded once from the raid's remaining seconds. After that the counter keeps the
				// time, not _raid.
				_time_counter.SetRemainSec( _raid.remainSec() );
				
				// Minutes use a 3-digit number with align 2, and seconds a 2-digit one. A ":" text
				// sits between them at x 735.
				_num_min = NumIvory29pt.New( 3 );
				_num_min.align = 2;
				_num_min.SetXY( 681, 120 );
				addChild( _num_min );
				
				tf = TextField.NewWith( 128, 64, null, 0, 29, -1 );
				LTTextStyle.Set_IVORY( tf, 6 );
				tf.SetXY( 735, 118 - tf.stroke_width );
				addChild( tf );
				tf.SetText( ":" );
				
				
				
				_num_sec = NumIvory29pt.New( 2 );
				_num_sec.isAddNumMode = true;
				
				_num_sec.SetXY( 750, 120 );
				addChild( _num_sec );
			}
			
		}
		
		
	}
	
	@Override
	public void OnEnterFrame()
	{
		super.OnEnterFrame();
		// Does nothing for rows without a countdown. Otherwise it sets the minute display from
		// total_min and the seconds display from sec, both taken from GetRemainTimeToMin on every
		// frame.
		if( _time_counter != null )
		{
			GTime time = _time_counter.GetRemainTimeToMin();
			if( _num_min != null )
				_num_min.SetNum( time.total_min );
			
			if( _num_sec != null )
				_num_sec.SetNum( time.sec );
		}
	}
	
}
