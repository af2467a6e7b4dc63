/*
 * Builds a raid record from an XML node and sends the request that starts a raid battle.
 * ReqRaidBattleStart turns its three arguments into text form fields and posts them through a
 * compressed web loader tagged 610001. It puts a screen block on the stage before queueing the
 * loader. NotifyRaidStartError turns a start result code into a popup. New reads a raid's
 * attributes into private fields, each exposed by a getter.
 */
package com.melrelio.unleashed.thai.fl.battle;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.Stage;

import com.melrelio.unleashed.thai.element.battle.LTRaidBattle;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class LTRaid 
{
	/**
	 * The constructor is private, so this is the only way to get an instance, and init fills every
	 * field from tx.
	 */
	public static LTRaid New(Node tx){LTRaid rlt = new LTRaid(); rlt.init(tx); return rlt;}
	private LTRaid(){}

	public static void ReqRaidBattleStart(
		boolean isStartFromQuest,
		int raidDate,
		long raidID
		)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		// The flag is sent as "1" or "0", and the numbers as decimal text, so raidDate 5 becomes
		// "5".
		hs.put("isStartFromQuest", isStartFromQuest ? "1" : "0");
		hs.put("raidDate", raidDate + "");
		hs.put("raidID", raidID + "");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "raid/LTRaid_Battle_Start.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 610001;
		// The block is added before the loader is queued and is given the loader's index.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(),
								wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	/**
	 * Shows a popup only for the CD_RAID_START_* failure codes. Any other result shows nothing.
	 * require_ap is read every time, but only CD_RAID_START_NOT_ENOUGH_AP uses it.
	 */
	public static void NotifyRaidStartError(
		int result,
		Node tx_enter_raid
		)
	{
		int require_ap = GXMLConvert.ToInt32(tx_enter_raid, "require_ap");
		switch(result){
		case LTRaidBattle.CD_RAID_START_NO_DATA:
			UIPop.NotifyToStage(UIText.Raid_msg_no_data());
			break;
		case LTRaidBattle.CD_RAID_START_HAS_END:
			UIPop.NotifyToStage(UIText.Raid_msg_has_end());
			break;
		case LTRaidBattle.CD_RAID_START_NOT_ENOUGH_AP:
			UIPop.NotifyToStage(UIText.Raid_msg_no_ap(require_ap));
			break;
		case LTRaidBattle.CD_RAID_START_EXPIRE:
			UIPop.NotifyToStage(UIText.Raid_msg_has_expire());
			break;
		case LTRaidBattle.CD_RAID_START_ERROR:
			UIPop.NotifyToStage(UIText.Raid_msg_error());
			break;
		}
	}

	public int raidDate(){return _raidDate;}
	private int _raidDate;

	public long raidID(){return _raidID;}
	private long _raidID;

	public long uID_find(){return _uID_find;}
	private long _uID_find;

	public long[] cd_noxs(){return _cd_noxs;}
	private long[] _cd_noxs;

	public boolean isRaidEnd(){return _isRaidEnd;}
	private boolean _isRaidEnd;

	public boolean isExpired(){return _isExpired;}
	private boolean _isExpired;

	public int remainSec(){return _remainSec;}
	private int _remainSec;

	public String dateRegist(){return _dateRegist;}
	private String _dateRegist;

	public int[] e_hp(){return _e_hp;}
	private int[] _e_hp = new int[4];

	public int[] e_hp_max(){return _e_hp_max;}
	private int[] _e_hp_max = new int[4];

	private void init(Node tx){
		_raidDate = GXMLConvert.ToInt32(tx, "raidDate");
		_raidID = GXMLConvert.ToInt64(tx, "raidID");
		_uID_find = GXMLConvert.ToInt64(tx, "uID_find");
		_cd_noxs = GXMLConvert.ToInt64Array(tx, "cd_noxs", ' ');
		// Flags arrive as integers, and any value above zero counts as true, so 0 or a negative
		// gives false.
		_isRaidEnd = GXMLConvert.ToInt32(tx, "isRaidEnd") > 0;
		_isExpired = GXMLConvert.ToInt32(tx, "isExpired") > 0;
		_remainSec = GXMLConvert.ToInt32(tx, "remainSec");
		_dateRegist = GXMLConvert.ToString(tx, "dateRegist");
		// Exactly four enemy slots are read to match the length-4 arrays, from e_0_hp and
		// e_0_hp_max through e_3_hp and e_3_hp_max.
		for(int i = 0; i < 4; i++){
			_e_hp[i] = GXMLConvert.ToInt32(tx, "e_" + i + "_hp");
			_e_hp_max[i] = GXMLConvert.ToInt32(tx, "e_" + i + "_hp_max");
		}
	}
}
