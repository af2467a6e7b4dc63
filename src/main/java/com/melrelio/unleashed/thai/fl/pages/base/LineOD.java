/*
 * Builds one row of a purchase list. New stores the entry index, reward type, code, amount,
 * required cost and the user's current balance. OnInitLine picks an icon and name from the type,
 * shows "name x amount" and the cost text, and adds a buy button. Clicking the button makes the
 * row dispatch EVENT_BUY_OD.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineOD extends Sprite implements IListDisplayLine
{
	private int _index_od;
	private int _type;
	private long _code;
	private int _value;
	private int _use;
	private int _user_od;
	
	/**
	 * Empty until OnInitLine sets it to the reward name followed by "x" and the amount.
	 */
	public String item_name;
	
	public final String EVENT_BUY_OD = "OnBuyOD";
	
	/**
	 * Type codes that OnInitLine's switch compares against _type.
	 */
	private final int TYPE_MONEY = 1;
	private final int TYPE_CASH = 2;
	private final int TYPE_ITEM = 3;
	private final int TYPE_NOX = 4;
	
	/**
	 * Argument order is index, type, code, amount, cost, then the user's balance, which is later
	 * compared with the cost.
	 */
	public static LineOD New( int i, int t, long c, int v, int u, int i_user_od )
	{
		LineOD rlt = new LineOD();
		rlt.init();
		rlt.SetData( i, t, c, v, u, i_user_od );
		return rlt;
	}
	
	private LineOD()
	{
		item_name = "";
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		EFOnClick = null;
	}
	
	private void SetData( int i, int t, long c, int v, int u, int i_user_od )
	{
		_index_od = i;
		_type = t;
		_code = c;
		_value = v;
		_use = u;
		_user_od = i_user_od;
	}
	
	public int index_od()
	{ return _index_od; }
	
	public int use()
	{ return _use; }
	
	@Override
	public void OnInitLine()
	{
		// Must run before the button listener is registered on _eventManager at the end of this
		// method.
		EnableEventManager();
		
		FLBitmap bm = null;
		String s_name = "";
		
		// An unknown type leaves no icon and an empty name, so the label becomes just "x" and the
		// amount, such as "x5".
		switch( _type )
		{
			case TYPE_CASH:
				bm = FLBitmap.NewWithFile( "ui/icon/cash.png", false );
				s_name = UIText.Text_cash();
			break;
			// Item rows take their name and thumbnail from LTItem. A missing item or an empty
			// thumb path leaves the row without an icon.
			case TYPE_ITEM:
				{
					LTItem it = LTItem.GetInstance( _code );
					if( it != null )
					{
						s_name = it.name;
						if( it.thumb != null && it.thumb.length() > 0 )
							bm = FLBitmap.NewWithFile( it.thumb, false );
					}
				}
			break;
			case TYPE_MONEY:
				bm = FLBitmap.NewWithFile( "ui/icon/money.png", false );
				s_name = UIText.Text_money();
			break;
			// Nox rows get their name from LTNoxData and their thumbnail from GetThumb with true.
			case TYPE_NOX:
				{
					LTNoxData ndt = LTNoxData.GetInstance( _code );
					if( ndt != null )
					{
						s_name = ndt.name;
						String s_thumb = LTNoxData.GetThumb( _code, true );
						if( s_thumb != null && s_thumb.length() > 0  )
							bm = FLBitmap.NewWithFile( s_thumb, false );
					}
				}
			break;
		}
		

		if( bm != null )
		{
			bm.SetScaleForW( 70 );
			bm.SetScaleForH( 70 );
			addChild( bm );
		}
		
		item_name = s_name + "x" + _value;
		
		TextField tf = TextField.NewWith( 0, 0, null, 0, 28, -1 );
		LTTextStyle.Set_IVORY( tf, 6 );
		tf.SetXY( 96, 16 );
		tf.SetText( item_name );
		addChild( tf );
		
		tf = TextField.NewWith( 0, 0, null, 0, 28, -1 );
		LTTextStyle.Set_IVORY( tf, 6 );
		tf.SetXY( 426, 16 );
		tf.SetText( UIText.OD_use( _use ) );
		addChild( tf );
		
		SimpleButton sb = ButtonNormal.New( UIText.Text_buy() );
		sb.SetXY( 628, 7 );
		sb.SetScales( 0.8f );
		addChild( sb );
		
		// When the balance is below the cost, for example 3 against 5, the button is only drawn at
		// half opacity. The listener is still added, so a click still dispatches the buy event.
		if( _user_od < _use )
		{
			sb.alpha = 0.5f;
		}
		
		_eventManager.AddEventListener( sb, "OnClick", EFOnClick );
		
	}
	
	/**
	 * Created with the object. Dispose nulls it, so it cannot be registered again after disposal.
	 */
	private EventFunction EFOnClick = new EventFunction()
	{
		@Override
		public void OnEvent( Event e )
		{
			OnClick();
		}
		
	};
	
	private void OnClick()
	{
		dispatchEvent( EVENT_BUY_OD );
	}
	
}
