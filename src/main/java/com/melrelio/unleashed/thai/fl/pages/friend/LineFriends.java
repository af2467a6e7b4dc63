/*
 * List row for an existing friend. It stores the friend id, level, name, days since last play,
 * relation value and comment. OnInitLine places the level and name on the left and the comment at
 * top right. Below the comment it shows a last-played label, a friendship icon, the friendship
 * name and the relation number.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineFriends extends UIListLine
{
	private long	_friendID;		public long friendID()	{return _friendID;}
	
	private int		_dayLastPlay;
	private int		_relation;
	private String	_comment;
	
	
	/**
	 * init() runs before the fields are assigned, and OnInitLine reads them.
	 */
	public static LineFriends New(long friendID, String nickName, int lv, int dayLastPlay, int relation, String comment)
	{
		LineFriends rlt = new LineFriends();
		rlt.init();
		rlt._lv = lv;
		rlt.SetUserName(nickName);
		rlt._friendID = friendID;
		rlt._dayLastPlay = dayLastPlay;
		rlt._relation = relation;
		rlt._comment = comment;
		
		return rlt;
	}
	
	private LineFriends()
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
		tf.SetXY(390, 29);
		addChild(tf);
		tf.SetText(_comment);
		
		
		//tf_lastplay
		tf =  LTTextStyle.Set_IVORY(TextField.NewWith(256, 0, null, 0, 28, 0xFFFFFFFF), 6f);
		tf.isWrap = true;
		tf.SetXY(390, 108);
		addChild(tf);
		tf.SetText(UIText.Text_days_prev(_dayLastPlay) + " " +UIText.Text_last_play());
		
		
		//fship
		FLBitmap bm = FLBitmap.NewWithFile("ui/icon/friendship.png",false);
		bm.SetScales(0.3f);
		bm.SetXY(565, 108);
		addChild(bm);
		
		tf = TextField.NewWith(128,64, null, 0, 28, LTTextStyle.FRIENDSHIP_FONT_COLOR());
		tf.EnableStroke(6, LTTextStyle.FRIENDSHIP_STROKE_COLOR());
		tf.SetXY(612, 112 - tf.stroke_width);
		addChild(tf);
		tf.SetText(UIText.Name_friendship());
		
		tf = TextField.NewWith(256,64, null, 2, 28, LTTextStyle.FRIENDSHIP_FONT_COLOR());
		tf.EnableStroke(6, LTTextStyle.FRIENDSHIP_STROKE_COLOR());
		tf.SetXY(520, 112 - tf.stroke_width);
		addChild(tf);
		// Concatenating with "" turns the int into its decimal text; for example, 12 becomes "12".
		tf.SetText(_relation + "");
	}

}
