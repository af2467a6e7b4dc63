/*
 * Builds one line of a raid result list from an XML node describing one participant, and draws it
 * when the list asks. SetData copies the node's attributes into fields and decides the penalty
 * flag. OnInitLine later turns those fields into a rank label, a thumbnail, the name and the
 * damage total.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.util.GString;

import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbSimple;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LineRaidDetail extends Sprite implements IListDisplayLine
{
	private long _uID;
	private long _totalDamage;
	private long _cd_nox_display;
	private long _cd_cake_display;
	private long _cd_cake_lev;
	private String _userName;
	private int _count_join;
	private int _rank;
	private boolean _is_panelty;
	
	/**
	 * Factory that runs init before SetData, so the fields are filled before the list displayer
	 * calls OnInitLine.
	 */
	public static LineRaidDetail New (int iRank, Node tx, long uID_find, int i_raid_hp_total)
	{
		LineRaidDetail rlt = new LineRaidDetail();
		rlt.init();
		
		rlt.SetData(iRank, tx, uID_find, i_raid_hp_total);
		
		return rlt;
	}

	private LineRaidDetail() {}

	/**
	 * uID_find is the one user exempt from the penalty check, and i_raid_hp_total is the raid's
	 * total HP used for the damage threshold.
	 */
	private void SetData(int iRank, Node tx, long uID_find, int i_raid_hp_total)
	{
		_rank = iRank;
		
		_uID				= GXMLConvert.ToInt64(tx,	"uID");
		
		_cd_nox_display		= GXMLConvert.ToInt64  (tx, "cd_nox_display");
		_cd_cake_display	= GXMLConvert.ToInt64  (tx, "cd_cake_display");
		_cd_cake_lev		= GXMLConvert.ToInt64  (tx, "cd_cake_lev");
		
		_userName			= GXMLConvert.ToString(tx,	"nickName");
		_totalDamage		= GXMLConvert.ToInt64 (tx,	"totalDamage");
		_count_join			= GXMLConvert.ToInt32 (tx,	"count_join");
		
		// A missing or empty nickname falls back to a fixed localized label, so the name field
		// never shows blank.
		if (_userName == null || _userName.length() <= 0) _userName = UIText.Text_Leviathan_KOR();
		
		// Penalized means another user who joined fewer than twice and dealt under 5% of the raid
		// HP; e.g. with 1,000,000 HP the threshold is 50,000, so 40,000 damage with count_join 1
		// is flagged.
		_is_panelty = _uID != uID_find && _count_join < 2 && _totalDamage < (int)( i_raid_hp_total * 0.05 );
	}
	
	@Override
	public void OnInitLine ()
	{
		// Rank label colour goes by priority: a penalty gives ALERT even at rank 1, then SKY for
		// rank 1, then GREEN.
		TextField tf = TextField.NewWith(128, 64, null, 1, 28.0F, -1);
		if (_is_panelty)
		{
			LTTextStyle.Set_ALERT(tf, 6.0F);
		}
		else if (_rank == 1)
		{
			LTTextStyle.Set_SKY(tf,   6.0F);
		}
		else
		{
			LTTextStyle.Set_GREEN(tf, 6.0F);
		}
		tf.SetXY(-27, 25);
		tf.SetText(GString.GetOrdinal(_rank));
		addChild(tf);
		
		// The thumbnail prefers the cake display code, then the nox display code, and falls back
		// to the cake level code when neither is positive.
		NoxThumbSimple thumb = null;
		if (_cd_cake_display > 0)
		{
			thumb = NoxThumbSimple.NewWithCake(_cd_cake_display, true);
		}
		else if (_cd_nox_display > 0)
		{
			thumb = NoxThumbSimple.New(_cd_nox_display, false, true);
		}
		else
		{
			thumb = NoxThumbSimple.NewWithCake(_cd_cake_lev, true);
		}
		thumb.SetScaleForW(80);
		thumb.SetScaleForH(80);
		thumb.SetXY(74, 0);
		
		addChild(thumb);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 0, 30.0F, -1), 6.0F);
		tf.SetXY(161, 0);
		tf.SetText(_userName);
		addChild(tf);
		
		// The damage total turns ALERT for a penalized line, so the reason for the flag is visible
		// next to the number.
		if (_is_panelty)
		{
			tf = LTTextStyle.Set_ALERT(TextField.NewWith(512, 64, null, 2, 28.0F, -1), 6.0F);
		}
		else
		{
			tf = LTTextStyle.Set_IVORY(TextField.NewWith(512, 64, null, 2, 28.0F, -1), 6.0F);
		}
		tf.SetXY(-69, 42);
		tf.SetText(GString.FormatNumber(_totalDamage));
		addChild(tf);
	}
}
