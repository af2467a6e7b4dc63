/*
 * Shows a modal raid detail popup for one raid, identified by a date and an ID. initWith draws a
 * blocker, a background, four 80x80 enemy slots, titles, a scroll list and three buttons, then
 * requests the raid's status from the server under tag 600002. OnWebLoaderResult uses the reply to
 * fill the slots with monster thumbnails, show the AP cost and per-slot HP, and load damage-log
 * lines into the list. The start and party buttons only dispatch EVENT_RAID_START or
 * EVENT_EDIT_PARTY, leaving the owner to act and to dispose the popup.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.element.battle.LTMonsterSet;
import com.melrelio.unleashed.thai.element.data.LTParty;
import com.melrelio.unleashed.thai.fl.battle.LTRaid;
import com.melrelio.unleashed.thai.fl.common.bg.BGGold;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbSimple;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PopRaidDetail extends Sprite 
{
	private long _raidID;
	private int _raidDate;
	
	private SimpleButton _button_start;
	
	private ListDisplayer _list;
	
	private LTRaid _raid;
	
	/**
	 * Factory that constructs the popup and builds its UI. The status request is queued
	 * immediately, so raidDate and raidID must identify a raid the server knows.
	 */
	public static PopRaidDetail New(int raidDate, long raidID)
	{
		PopRaidDetail rlt = new PopRaidDetail ();
		rlt.initWith(raidDate, raidID);
		return rlt;
	}
	
	private PopRaidDetail()
	{
		super();
	}
	
	public int raidDate()
	{
		return _raidDate;
	}
	
	public long raidID()
	{
		return _raidID;
	}
	
	/**
	 * Also drops both click handlers, so nothing dispatches events from this popup after disposal.
	 */
	public void Dispose()
	{
		super.Dispose();
		_button_start = null;
		_raid = null;
		_list = null;
		EFOnClickStartBattle = null;
		EFOnClickEdiParty = null;
	}
	
	private void initWith(int raidDate, long raidID)
	{
		super.init();
		EnableEventManager();

		_raidDate = raidDate;
		_raidID = raidID;
		
		this.addChild(ScreenBlocker.New(1f));
		
		BGGold bg = BGGold.New(821, 512);
		bg.SetXY(101, 23);
		this.addChild(bg);
		
		// Blank slot frames at y = 147, 232, 317 and 402 (i*85+147). Monster thumbnails and HP
		// texts later reuse this 85-pixel row pitch.
		for(int i=0; i<4; i++)
		{
			FLBitmap bm = FLBitmap.NewWithFile("ui/common/bg_select_blank.png", true);
			bm.SetScaleForW(80);
			bm.SetScaleForH(80);
			this.addChild(bm);
			bm.SetXY(135, i* 85 + 147);
		}
		
		TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(256, 64, null, 0, 36, -1), 6.0f);
		tf.SetXY(130, 40);
		tf.SetText(UIText.Raid_detail_title());
		this.addChild(tf);
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(256, 64, null, 1, 28, -1), 6.0f);
		tf.SetXY(134, 104);
		tf.SetText(UIText.Raid_detail_enemy_stats());
		this.addChild(tf);
		
		BGSubwin bg_list = BGSubwin.New(456, 413);
		bg_list.SetXY(430, 99);
		this.addChild(bg_list);
		
		_list = ListDisplayer.New(false, 454, 411, 84); 
				
		_list.SetXY(431, 100);
		
		_list.startPosition = 4;
		this.addChild(_list);
		
		SimpleButton sb = ButtonNormal.New(UIText.Raid_detail_go());
		sb.SetXY(199, 547);
		this.addChild(sb);
		// The handler fields are initialized when the object is constructed, before initWith runs,
		// so they are non-null when registered here.
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickStartBattle);
		_button_start = sb;

		sb = ButtonNormal.New(UIText.Raid_detail_party());
		sb.SetXY(411, 547);
		this.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickEdiParty);
		
		sb = ButtonNormal.New(UIText.Text_Close());
		sb.SetXY(622, 547);
		this.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnDisposeSelf());
		
		// The reply arrives later in OnWebLoaderResult; until then _raid is null and the start
		// handler ignores clicks.
		ReqRaidStatus();
	}

	
	private void ReqRaidStatus()
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("raidDate", String.valueOf(_raidDate));
		hs.put("raidID", String.valueOf(_raidID));
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "raid/LTRaid_Status.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 600002;
		Stage.AddWebLoader(wl);
	}
	
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);
		
		if(wlr.tagValue == 600002 &&
				wlr.isSuccess == true )
		{
			if(wlr.CreateXML() == null) {
				return;
			}
			
			// Passing 600002 and getting non-null XML is required before parsing; any other tag
			// falls through to the base handler only.
			LTMonsterSet mset = LTMonsterSet.New(GXMLConvert.SelectSingleNode(wlr.xml, "monster_set"));
			
			int iCount = 0;
			// A missing monster_cd_nox array counts as zero monsters, so no thumbnails are drawn;
			// mset.pos is indexed in step with it.
			int iLenMset = mset.monster_cd_nox == null? 0 : mset.monster_cd_nox.length;
			// Walks the four party positions in order and places every monster whose pos equals
			// that position's dealer value. Rows are filled in match order through iCount, not by
			// i: if only positions 2 and 4 match, their thumbnails land at y 147 and 232.
			for(int i=0; i<4; i++)
			{
				int pos_dealer = LTParty.GetPosDealer(i+1);

				for(int monsterIdx = 0; monsterIdx < iLenMset; monsterIdx ++) {
					if (mset.pos[monsterIdx] == pos_dealer) {
						NoxThumbSimple thumb = NoxThumbSimple.New(mset.monster_cd_nox[monsterIdx], false, true);
						thumb.SetScaleForW(80);
						thumb.SetScaleForH(80);
						this.addChild(thumb);
						thumb.SetXY(135, iCount * 85 + 147);
						iCount ++;
					}
				}
			}

			TextField tf = LTTextStyle.Set_AP(TextField.NewWith(512, 64, null, 2, 36, -1), 6.0f);
			tf.SetXY(375, 40);
			tf.SetText(UIText.Raid_require_ap(mset.ap));
			this.addChild(tf);
			
			_raid = LTRaid.New(GXMLConvert.SelectSingleNode(wlr.xml, "raid"));
			
			// Expired or finished raids get a dimmed, non-touchable start button.
			// EFOnClickStartBattle repeats the same check as a second guard.
			if((_raid.isExpired() || _raid.isRaidEnd())&& _button_start != null)
			{
				_button_start.touchEnabled = false;
				_button_start.alpha = 0.5f;
			}
			
			// Sums the max HP of every slot whose max is positive; for maxes 1000, 0, 500, 0 the
			// total is 1500, and slots 2 and 4 get no HP text. The total is passed to each log
			// line.
			int i_raid_hp_total = 0;
			for(int i=0; i<4; i++)
			{
				int i_hp = _raid.e_hp()[i];
				int i_hp_max = _raid.e_hp_max()[i];
				if(i_hp_max <= 0) {
					continue;
				}
				TextField tf1 = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 30, -1), 6.0f);
				// HP texts use the slot index i for their row, unlike the thumbnails above, which
				// use iCount.
				tf1.SetXY(239, i * 85 + 155);
				tf1.SetText(String.valueOf(i_hp));
				this.addChild(tf1);
				
				tf1 = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 30, -1), 6.0f);
				tf1.SetXY(283, i * 85 + 186);
				tf1.SetText("/ " + i_hp_max);
				this.addChild(tf1);
				i_raid_hp_total += i_hp_max;
			}

			// Each log node becomes one numbered line, starting at 1, built with the raid's
			// uID_find and the HP total.
			ArrayList<Node> arr_logs = GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(wlr.xml, "dmg_logs"), "logs");
			
			int iLen = arr_logs.size();
			for(int i=0; i<iLen; i++)
			{
				Node tx = arr_logs.get(i);
				LineRaidDetail line = LineRaidDetail.New(i+1, tx, _raid.uID_find(), i_raid_hp_total);
				_list.AddLine(line);
			}
			// Called once with zero offsets after all lines are added.
			_list.OnDrag(0, 0);
		}
	}
	
	
	/**
	 * Instance constants; listeners register with pop.EVENT_RAID_START and pop.EVENT_EDIT_PARTY.
	 */
	public final String EVENT_RAID_START = "OnRaidStart";	
	public final String EVENT_EDIT_PARTY = "OnEditParty";

	/**
	 * Dispatches only when the status reply has loaded and the raid is neither expired nor ended.
	 */
	private EventFunction EFOnClickStartBattle = new EventFunction() {
		public void OnEvent(Event ev) {
			if(_raid != null && _raid.isExpired() == false && _raid.isRaidEnd() == false) {
				dispatchEvent(EVENT_RAID_START);
			}
		}
	};	

	private EventFunction EFOnClickEdiParty = new EventFunction() {
		public void OnEvent(Event ev) {
			dispatchEvent(EVENT_EDIT_PARTY);
		}
	};	
}
