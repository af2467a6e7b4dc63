/*
 * List row for a friend request this user sent to someone else. It keeps the recipient's id,
 * level, name, comment and a day count. OnInitLine draws the level and name on the left, the
 * comment on the right, and a days-ago label below the comment.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineFriendReqSend extends UIListLine
{
	private int		_days;
	private long	_uID_recv;
	
	private String	_comment_recv;
	
	public long uID_recv()
	{
		return _uID_recv;
	}
	
	/**
	 * Calls init() first, then stores the values that OnInitLine reads later. _lv and the user
	 * name are held in UIListLine, not in this class.
	 */
	public static LineFriendReqSend New(long uID_recv, String name_recv, int lv_recv, int days,String comment_recv)
	{
		LineFriendReqSend rlt = new LineFriendReqSend();
		rlt.init();
		rlt._lv = lv_recv;
		rlt.SetUserName(name_recv);
		rlt._uID_recv = uID_recv;
		rlt._days = days;
		rlt._comment_recv = comment_recv;
		
		return rlt;
	}
	
	private LineFriendReqSend()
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
		if(_comment_recv==null||_comment_recv.length()<=0) _comment_recv = UIText.Text_Default_comment();
		tf =  LTTextStyle.Set_IVORY(TextField.NewWith(392, 0, null, 0, 30, 0xFFFFFFFF), 6f);
		tf.isWrap = true;
		tf.SetXY(390, 29);
		addChild(tf);
		tf.SetText(_comment_recv);
		
		
		
		//days
		tf = TextField.NewWith(256,64, null, 2, 28, LTTextStyle.FRIENDSHIP_FONT_COLOR());
		tf.EnableStroke(6, LTTextStyle.FRIENDSHIP_STROKE_COLOR());
		tf.SetXY(520, 112 - tf.stroke_width);
		addChild(tf);
		tf.SetText( UIText.Text_days_prev(_days));
	}

}
