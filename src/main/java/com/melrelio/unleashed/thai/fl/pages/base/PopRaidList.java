/*
 * Shows a full-screen raid browser with tabs for ongoing, succeeded and failed raids, plus a help
 * tab. Each status tab sends a list request under tag 600001 behind a blocking transfer overlay.
 * The reply carries user data, a friend list and a raid list. These are parsed in that order,
 * because each raid line takes its owner's name and thumbnail from that user data or friend list.
 * Clicking a line opens a PopRaidDetail on the stage. Its start event is relayed as
 * EVENT_RAID_START, with the date and ID kept for the listener, after which this view disposes
 * itself.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;

import com.melrelio.unleashed.thai.element.data.LTNoxSkinApply;
import com.melrelio.unleashed.thai.fl.battle.LTRaid;
import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.frames.LTUITab;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlockWithCommonBG;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.quest.ui.LTQUI_PartySetting;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTFriend;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PopRaidList extends Sprite
{
	/**
	 * Current user's ID, compared with each raid's uID_find to choose between own data and friend
	 * data.
	 */
	private long _uID;
	
	private LTUser _userinfo;
	private ArrayList<LTFriend> _friends;
	
	private ListDisplayer _list;
	private UIListLine _line_selected;
	private LTUITab _tab;
	private TextField _tf_no_list;
	/**
	 * Nox code shown as the thumbnail on the current user's own raids.
	 */
	private long _cd_nox_display;

	/**
	 * _cd_nox_display is assigned after init has already queued the first request; it is read only
	 * when the raid list reply is processed.
	 */
	public static PopRaidList New(long cd_nox_display)
	{
		PopRaidList rlt = new PopRaidList ();
		rlt.init();
		rlt._cd_nox_display = cd_nox_display;
		return rlt;
	}
	
	private PopRaidList()
	{
		super();
	}
	
	/**
	 * Clears and drops the friend list and nulls the handlers. Later replies then stop at the null
	 * _list and _userinfo guards.
	 */
	public void Dispose()
	{
		super.Dispose();
		if(_friends != null)
		{
			_friends.clear();
		}
		_friends = null;
		
		_list = null;
		_tab = null;
		_tf_no_list = null;
		
		_userinfo = null;
		
		EFOnClickTab = null;
		EFOnClickLine = null;
		EFOnRaidStart = null;
		EFOnEditParty = null;
	}
	
	
	protected void init()
	{
		super.init();
		EnableEventManager();
		
		this.addChild(ScreenBlockWithCommonBG.New(true));

		_userinfo = new LTUser();
		// Read once; every later list reply is matched against this value.
		_uID = LTWebLoader.passPortName.Get_uID();

		_list = ListDisplayer.New(false, 1024, 507, 175);
		_list.SetXY(0, 140);
		this.addChild(_list);

		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 48, -1), 6.0f);
		tf.SetXY(10, 85);
		tf.SetText(UIText.Raid_title());
		this.addChild(tf);
		
		// The description is placed right after the title by using the title's measured width.
		float f_w_title = tf.width;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 28, -1), 6.0f);
		tf.SetXY(10 + f_w_title, 105);
		tf.SetText(UIText.Raid_title_desc());
		this.addChild(tf);
		
		tf = LTTextStyle.Set_ALERT(TextField.NewWith(512, 128, null, 1, 42, -1), 6.0f);
		
		tf.SetText(UIText.Msg_no_list());
		this.addChild(tf);

		tf.x = 150;
		// Centres the empty-list message vertically in the area below y = 75, then moves it 30
		// pixels lower. It starts hidden, and OnRecvRaidList toggles it.
		tf.y = 75 + (Stage.uiHeight - 75 - tf.height) / 2 + 30;
		tf.visible(false);
		_tf_no_list = tf;		

		_tab = LTUITab.New();
		_tab.baseDelay = 0;
		addChild(_tab);
		_eventManager.AddEventListener(_tab, "OnClickTopTab", EFOnClickTab);
		
		SimpleButton sb = _tab.AddBackButton(UIText.Text_Close(), 0);
		_eventManager.AddEventListener(sb, "OnClick", EFOnDisposeSelf());
		
		_tab.AddTab(UIText.Raid_menu_on(),		BUTTON_IDX_ON);
		_tab.AddTab(UIText.Raid_menu_success(),	BUTTON_IDX_SUCCESS);
		_tab.AddTab(UIText.Raid_menu_failed(),	BUTTON_IDX_FAILED);
		_tab.AddTab(UIText.Raid_menu_help(),	BUTTON_IDX_HELP);
		
		// The ON tab is selected and requested first, matching the first tab case in EFOnClickTab.
		_tab.SetToggle(BUTTON_IDX_ON);
		
		ReqRaidList("ON");
	}

	/**
	 * Help opens a queued alert and does not toggle the tab or reload the list.
	 */
	private void OnClickTabHelp() {
		UIPop pop = UIPop.New();
		pop.textAlign = 0;
		
		pop.InitForAlert(UIText.Raid_msg_help());
		Stage.AlignToCenter(pop);
		UIPop.AddQueue(pop);
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		
		if(wlr.tagValue == 600001
				&& wlr.isSuccess == true )
		{
			if(wlr.CreateXML() == null)
			{
				return;
			}
			
			// Order matters: user info and friends must be filled before raid lines look up owner
			// names and thumbnails.
			OnRecvUserInfo(wlr.xml);
			OnRecvFriendList(wlr.xml);
			OnRecvRaidList(wlr.xml);
		}
	}
	

	/**
	 * Tab indices passed to AddTab and matched by EFOnClickTab's switch; they must stay distinct.
	 */
	private final int BUTTON_IDX_ON = 1;
	private final int BUTTON_IDX_SUCCESS = 2;
	private final int BUTTON_IDX_FAILED = 3;
	private final int BUTTON_IDX_HELP = 4;
	
	
	/**
	 * rstat is the status string chosen by the tab. The overlay is tied to the loader's index and
	 * is added before the request is queued.
	 */
	private void ReqRaidList(String rstat)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("rstat", rstat);
		
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "raid/LTRaid_List.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 600001;
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	private void OnRecvFriendList(Node xml)
	{
		Node tx_friend_list = GXMLConvert.SelectSingleNode(xml, "friend_list");
		if(tx_friend_list == null)
		{
			return;
		}
		
		// The old list is emptied and replaced; a reply without friend_list leaves the previous
		// friends in place.
		if(_friends != null)
		{
			_friends.clear();
		}
		
		_friends = new ArrayList<LTFriend>();
		
		ArrayList<Node> arr_friend = GXMLConvert.SelectNodes(tx_friend_list, "friend");
		
		int iLen = arr_friend.size();
		for(int i=0; i<iLen; i++)
		{
			Node tx = arr_friend.get(i);
			LTFriend fr = LTFriend.New(tx);
			_friends.add(fr);
		}		
	}
	
	
	private void OnRecvRaidList(Node xml)
	{
		Node tx_raid_list = GXMLConvert.SelectSingleNode(xml, "raid_list");
		if(tx_raid_list == null)
		{
			return;
		}
		
		if(_list == null)
		{
			return;
		}
		
		// Removes the old lines and their listeners through the event manager. The selection is
		// reset because the selected line no longer exists.
		_list.ClearLines(_eventManager);
		_line_selected = null;

		
		ArrayList<Node> arr_raid = GXMLConvert.SelectNodes(tx_raid_list, "raid");
		
		int iLen = arr_raid.size();
		for(int i=0; i<iLen; i++)
		{
			Node tx = arr_raid.get(i);
			long uID_find = GXMLConvert.ToInt64(tx, "uID_find");
			
			long cd_nox_display 	= 0; 
			long cd_cake_display 	= 0; 
			long cd_cake_lev 		= 0; 
			String s_userName = "";
			
			// Own raids use the local thumbnail and user info. Other raids use the matching
			// friend; an unknown owner gives zero codes and an empty name.
			if(_uID == uID_find) 
			{
				cd_nox_display 	= _cd_nox_display;
				cd_cake_display = LTNoxSkinApply.ConvertForSkin(cd_nox_display, 0L);
				cd_cake_lev 	= _userinfo.cd_cake_lev;
				s_userName 		= _userinfo.nickname;
			}
			else
			{
				LTFriend fr = LTFriend.Find(_friends, uID_find);
				if(fr != null)
				{
					cd_nox_display 	= fr.cd_nox_display;
					cd_cake_display = fr.cd_cake_display;
					cd_cake_lev 	= fr.cd_cake_lev;
					s_userName 		= fr.nickName;
				}
			}
			
			LineRaid line = LineRaid.New(s_userName, tx);
			
			line.SetThumb(cd_cake_display, cd_nox_display, cd_cake_lev);
			
			
			_list.AddLine(line);
			_eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
		}		
		// Returns the scroll to the list's start position after each reload.
		_list.currentPosition(_list.startPosition);
		
		if(_tf_no_list != null)
		{
			// Shown only when the reply has zero raids.
			_tf_no_list.visible(iLen > 0? false : true);
		}
	}

	
	private void OnRecvUserInfo(Node xml)
	{
		Node tx_userData = GXMLConvert.SelectSingleNode(xml, "userData");
		if(tx_userData == null)
		{
			return;
		}
		
		// Skips the update once Dispose has nulled the user info.
		if(_userinfo == null)
		{
			return;
		}
		
		_userinfo.SetFromXML(tx_userData);
	}
	

	
	/**
	 * Clears the previous selection first. A null line only deselects, and a line without a raid
	 * stays selected but opens no popup. The detail popup goes on the stage, not on this sprite,
	 * with start, edit-party and dispose listeners.
	 */
	protected void OnClickLine(LineRaid line)
	{
		if(_line_selected != null)
		{
			_line_selected.selected(false);
		}
		_line_selected = null;
		if(line == null)
		{
			return;
		}
		_line_selected = line;
		_line_selected.selected(true);
		
		LTRaid raid = line.raid();
		if(raid == null)
		{
			return;
		}
		
		PopRaidDetail pop = PopRaidDetail.New(raid.raidDate(), raid.raidID());
		_eventManager.AddEventListener(pop, pop.EVENT_RAID_START, EFOnRaidStart);
		_eventManager.AddEventListener(pop, pop.EVENT_EDIT_PARTY, EFOnEditParty);
		_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		Stage.stage.addChild(pop);
	}
	
	
	private int _raidDate_for_start;
	private long _raidID_for_start;
	public int raidDate_for_start()
	{
		return _raidDate_for_start;
	}
	public long raidID_for_start()
	{
		return _raidID_for_start;
	}
	/**
	 * Dispose does not reset these two fields, so a listener of EVENT_RAID_START can still read
	 * them through the accessors.
	 */
	protected void OnRaidStart(int raidDate, long raidID)
	{
		_raidDate_for_start = raidDate;
		_raidID_for_start = raidID;
		this.dispatchEvent(EVENT_RAID_START);
		this.Dispose();
	}
	public final String EVENT_RAID_START = "OnRaidStart";
	
	/**
	 * The party setting screen is added as a child of this list, which stays open underneath.
	 */
	protected void OnEditParty()
	{
		LTQUI_PartySetting psetting = LTQUI_PartySetting.New();
		addChild(psetting);
		
	} 


	/**
	 * Ignores events that carry no integer. Unknown indices fall to default and do nothing.
	 */
	private EventFunction EFOnClickTab = new EventFunction() {
		public void OnEvent(Event ev) {
			if(ev instanceof EventWithInteger)
			{
				EventWithInteger ei = (EventWithInteger) ev;
				switch (ei.content) {
				case BUTTON_IDX_ON:
					_tab.SetToggle(ei.content);
					ReqRaidList("ON");
					break;
				case BUTTON_IDX_SUCCESS:
					_tab.SetToggle(ei.content);
					ReqRaidList("SUCCESS");
					break;
				case BUTTON_IDX_FAILED:
					_tab.SetToggle(ei.content);
					ReqRaidList("FAILD");
					break;
				case BUTTON_IDX_HELP:
					OnClickTabHelp();
					break;
				default:
					break;
				}
			}
		}
	};		

	/**
	 * currentTarget is the line that was registered in OnRecvRaidList.
	 */
	private EventFunction EFOnClickLine = new EventFunction() {
		public void OnEvent(Event ev) {
			if(ev.currentTarget instanceof LineRaid)
			{
				LineRaid line = (LineRaid) ev.currentTarget;
				OnClickLine(line);
			}
		}
	};		
	
	/**
	 * Removes the listeners before disposing the popup and reads its date and ID first. It then
	 * frees unused textures and starts the raid.
	 */
	private EventFunction EFOnRaidStart = new EventFunction() {
		public void OnEvent(Event ev) {
			if(ev.currentTarget instanceof PopRaidDetail)
			{
				PopRaidDetail pop = (PopRaidDetail) ev.currentTarget;
				_eventManager.RemoveEventListener(pop);
				int raidDate = pop.raidDate();
				long raidID = pop.raidID();
				pop.Dispose();
				Stage.stage.RemoveNoneReferenceTextures();
				OnRaidStart(raidDate, raidID);
			}
		}
	};	

	/**
	 * Same teardown as for the start event, then opens party setting in place of the closed popup.
	 */
	private EventFunction EFOnEditParty = new EventFunction() {
		public void OnEvent(Event ev) {
			if(ev.currentTarget instanceof PopRaidDetail)
			{
				PopRaidDetail pop = (PopRaidDetail) ev.currentTarget;
				_eventManager.RemoveEventListener(pop);
				pop.Dispose();
				Stage.stage.RemoveNoneReferenceTextures();
				OnEditParty();
			}
		}
	};	
}
