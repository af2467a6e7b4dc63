/*
 * List row for a user found by search, holding their id, level, name and comment. OnInitLine shows
 * the level and name on the left and the comment on the right, centred vertically.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineFriendSearch extends UIListLine
{
	private String	_comment;
	
	private long	_uID;
	public long uID()
	{
		return _uID;
	}
	
	/**
	 * init() runs before the fields are assigned, and OnInitLine reads those fields.
	 */
	public static LineFriendSearch New(long uID, String nickName, int lv, String comment)
	{
		LineFriendSearch rlt = new LineFriendSearch();
		rlt.init();
		rlt._lv = lv;
		rlt.SetUserName(nickName);
		rlt._comment = comment;
		rlt._uID = uID;
		
		return rlt;
	}
	
	
	private LineFriendSearch()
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
		if(_comment==null||_comment.length()<=0) _comment = UIText.Text_Default_comment();
		tf =  LTTextStyle.Set_IVORY(TextField.NewWith(392, 0, null, 0, 30, 0xFFFFFFFF), 6f);
		tf.isWrap = true;
		tf.SetXY(390, 0);
		addChild(tf);
		tf.SetText(_comment);
		// y is set after SetText, using the field's height at that point, to centre the comment
		// within 168. For example, a height of 60 gives y = (168-60)/2 = 54.
		tf.y = (168 - tf.height)/2 ;
		
	}

}
