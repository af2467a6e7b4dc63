/*
 * Builds one list row for an incoming message from an XML node. New returns null for a null node;
 * otherwise it runs init and then SetFromXML, which copies every field and passes the sender name
 * and cake code to the UIListLine base. OnInitLine draws the sender name, the wrapped message
 * text, and a row of reward icons. The icons are laid out left to right with a running x cursor,
 * so each reward shifts the ones after it.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

import org.w3c.dom.Node;

public class LineMsg extends UIListLine
{
	private int _msgDate;
	private long _msgID;
	private int _msgType;
	private long _cd_cake_display;
	private long _uIDSend;
	private String _nameSend;
	private String _msgText;
	
	private int _money;
	private int _cash;
	private int _itemCount;
	private long _cd_item;
	private long _cd_nox;
	
	/**
	 * Callers must handle a null result when the node is null.
	 */
	public static LineMsg New( Node tx )
	{
		LineMsg rlt = null;
		if( tx == null )
			rlt = null;
		else
		{
			rlt = new LineMsg();
			rlt.init();
			// init runs first, since SetFromXML already calls the base's SetUserName and SetThumb.
			rlt.SetFromXML( tx );
		}
		
		return rlt;
	}
	
	private LineMsg()
	{
		
	}
	
	public int msgDate()
	{ return _msgDate; }
	
	public long msgID()
	{ return _msgID; }
	
	public int msgType()
	{ return _msgType; }
	
	public long uIDSend()
	{ return _uIDSend; }
	
	public String nameSend()
	{ return _nameSend; }
	
	public String msgText()
	{ return _msgText; }
	
	/**
	 * Numbers are read with ToInt32 or ToInt64 and strings with GetNodeValue, each under the key
	 * that matches its field.
	 */
	private void SetFromXML( Node tx )
	{
		_msgDate = GXMLConvert.ToInt32( tx, "msgDate" );
		_msgID = GXMLConvert.ToInt64( tx, "msgID" );
		_msgType = GXMLConvert.ToInt32( tx, "msgType" );
		_cd_cake_display = GXMLConvert.ToInt64( tx, "cd_cake_display" );
		_uIDSend = GXMLConvert.ToInt64( tx, "uIDSend" );
		
		_money = GXMLConvert.ToInt32( tx, "money" );
		_cash = GXMLConvert.ToInt32( tx, "cash" );
		_itemCount = GXMLConvert.ToInt32( tx, "itemCount" );
		_cd_item = GXMLConvert.ToInt64( tx, "cd_item" );
		_cd_nox = GXMLConvert.ToInt64( tx, "cd_nox" );
		
		_nameSend = GXMLConvert.GetNodeValue( tx, "nameSend" );
		_msgText = GXMLConvert.GetNodeValue( tx, "msgText" );
		
		
		// The name shown later in OnInitLine is the inherited _userName, not _nameSend.
		SetUserName( _nameSend );
		SetThumb( _cd_cake_display, 0, 0 );
	}
	
	public final int TYPE_TEXT = 1;
	public final int TYPE_GIFT = 2;
	
	@Override
	public void OnInitLine()
	{
		super.OnInitLine();
		
		TextField tf = TextField.NewWith( 256, 64, null, 0, 30, -1 );
		LTTextStyle.Set_IVORY( tf, 6 );
		tf.SetXY( 125, 83 - tf.stroke_width - 17);
		addChild( tf );
		tf.SetText( _userName );
		
		// Message text is 392 px wide and wraps, starting at x 390, right of the name column.
		tf = TextField.NewWith( 392, 0, null, 0, 30, -1 );
		LTTextStyle.Set_IVORY( tf, 6 );
		tf.isWrap = true;
		tf.SetXY( 390, 29 );
		addChild( tf );
		tf.SetText( _msgText );
		
		// Cursor for the reward row at y 108, starting at the message text's left edge. Each drawn
		// reward moves it past itself.
		float last_x = 390;
		
		// Money draws a 38x38 icon, then its amount 43 px to the right. The cursor moves 15 px
		// past the amount's right edge: for text at x 433 that is 60 px wide, the next reward
		// starts at 508.
		if( _money > 0 )
		{
			FLBitmap bm = FLBitmap.NewWithFile( "ui/icon/money.png", false );
			bm.SetScaleForW( 38 );
			bm.SetScaleForH( 38 );
			bm.SetXY( last_x, 108 );
			addChild( bm );
			
			
			tf = TextField.NewWith( 0, 64, null, 0, 28, -1 );
			tf.EnableGradientSimple( LTTextStyle.MONEY_GRADIENT_START(), LTTextStyle.MONEY_GRADIENT_END() );
			tf.EnableStroke( 6, LTTextStyle.MONEY_STROKE_COLOR());
			tf.SetXY( last_x + 43, 112 - tf.stroke_width );
			addChild( tf );
			tf.SetText( _money + "" );

			last_x = tf.x + tf.width + 15;
		}

		if( _cash > 0 )
		{
			FLBitmap bm = FLBitmap.NewWithFile( "ui/icon/cash.png", false );
			bm.SetScaleForW( 38 );
			bm.SetScaleForH( 38 );
			bm.SetXY( last_x, 108 );
			addChild( bm );
			

			tf = TextField.NewWith( 0, 64, null, 0, 28, -1 );
			tf.EnableGradientSimple( LTTextStyle.CASH_GRADIENT_START(), LTTextStyle.CASH_GRADIENT_END() );
			tf.EnableStroke( 6, LTTextStyle.CASH_STROKE_COLOR() );
			tf.SetXY( last_x + 43, 112 - tf.stroke_width );
			addChild( tf );
			tf.SetText( _cash + "" );

			
			last_x = tf.x + tf.width + 15;
		}
		
		// An item needs a positive code, a positive count and a known LTItem. Otherwise nothing is
		// drawn and the cursor stays put. The count uses the cash style and reads like "x3".
		if( _cd_item > 0 && _itemCount > 0 )
		{
			LTItem it = LTItem.GetInstance( _cd_item );
			if( it != null )
			{
				FLBitmap bm = FLBitmap.NewWithFile( it.thumb, false );
				bm.SetScaleForW( 38 );
				bm.SetScaleForH( 38 );
				bm.SetXY( last_x, 108 );
				addChild( bm );
				
				tf = TextField.NewWith( 0, 64, null, 0, 28, -1 );
				tf.EnableGradientSimple( LTTextStyle.CASH_GRADIENT_START(), LTTextStyle.CASH_GRADIENT_END() );
				tf.EnableStroke( 6, LTTextStyle.CASH_STROKE_COLOR() );
				tf.SetXY( last_x + 43, 112 - tf.stroke_width );
				addChild( tf );
				tf.SetText( "x" + _itemCount );

				
				last_x = tf.x + tf.width + 15;
			}
		}
		
		// A nox shows only its icon, so the cursor advances by the 38 px icon plus the 15 px gap.
		if( _cd_nox > 0 )
		{
			FLBitmap bm = FLBitmap.NewWithFile( "ui/icon/nox.png", false );
			bm.SetScaleForW( 38 );
			bm.SetScaleForH( 38 );
			bm.SetXY( last_x, 108 );
			addChild( bm );
			
			last_x += 38;
			last_x += 15;
		}
	
	}
	
	
	
	
	
}
