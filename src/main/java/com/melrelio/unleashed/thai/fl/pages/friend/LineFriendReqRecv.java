/*
 * List row for a friend request received from another user. It keeps the sender's id, level, name,
 * comment and a day count. OnInitLine draws the level and name on the left, the comment on the
 * right, and a days-ago label below the comment.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineFriendReqRecv extends UIListLine
{
	private int		_days;
	private long	_uID_send;
	
	private String	_comment_send;
	
	public long uID_send()
	{
		return _uID_send;
	}
	
	/**
	 * Calls init() first, then stores the values that OnInitLine reads later. _lv and the user
	 * name are held in UIListLine, not in this class.
	 */
	public static LineFriendReqRecv New(long uID_send, String name_send, int lv_send, int days,String comment_send)
	{
		LineFriendReqRecv rlt = new LineFriendReqRecv();
		rlt.init();
		rlt._lv = lv_send;
		rlt.SetUserName(name_send);
		rlt._uID_send = uID_send;
		rlt._days = days;
		rlt._comment_send = comment_send;
		
		return rlt;
	}
	
	private LineFriendReqRecv()
	{}
	
	
	@Override
	public void OnInitLine()
	{
		super.OnInitLine();
		
		TextField tf ;
		//lv		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 30, 0xFFFFFFFF), 6f);
		tf.SetXY(125,44 - tf.stroke_width);
		addChild(tf);
		tf.SetText("Lv." + _lv);
		
		//user name
		tf =  LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 30, 0xFFFFFFFF), 6f);
		tf.SetXY(125,83 - tf.stroke_width);
		addChild(tf);
		tf.SetText(_userName);
		
		//comment 
		if(_comment_send==null||_comment_send.length()<=0) _comment_send = UIText.Text_Default_comment();
		tf =  LTTextStyle.Set_IVORY(TextField.NewWith(392, 0, null, 0, 30, 0xFFFFFFFF), 6f);
		tf.isWrap = true;
		tf.SetXY(390, 29);
		addChild(tf);
		tf.SetText(_comment_send);
		
		
		
		//days
		tf = TextField.NewWith(256,64, null, 2, 28, LTTextStyle.FRIENDSHIP_FONT_COLOR());
		tf.EnableStroke(6, LTTextStyle.FRIENDSHIP_STROKE_COLOR());
		tf.SetXY(520, 112 - tf.stroke_width);
		addChild(tf);
		tf.SetText( UIText.Text_days_prev(_days));
	}

}
