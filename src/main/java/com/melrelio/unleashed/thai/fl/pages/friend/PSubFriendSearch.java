/*
 * A friend-search sub page. The player enters a name through an input dialog, and a search request
 * fills a list of matching users. Selecting a line enables an invite button, which asks for
 * confirmation and then sends an invite request. Both requests are queued as LTWebLoader jobs
 * tagged 204201 (search) or 204202 (invite), and OnWebLoaderResult branches on that tag. A
 * successful search locks the search button for a countdown run down in OnEnterFrame, and a
 * successful invite removes the invited user's line from the list.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.dialog.InputDialog;

import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.common.bg.BGFormInput;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PSubFriendSearch extends PSubFriend{

	private SimpleButton _sb_invite;
	private SimpleButton _sb_search;
	private TextField _tf_searchName;
	
	/**
	 * Codes compared with the "result" attribute of result_send in the 204202 reply; a code
	 * outside these four shows no popup at all.
	 */
	private final int CD_RESULT_INVITE_OK = 1;
	private final int CD_RESULT_ALREADY_FRIEND = 91;
	private final int CD_RESULT_MAX_COUNT = 92;
	private final int CD_RESULT_MAX_COUNT_RECV = 93;
	

	
	/**
	 * Last text confirmed in the input dialog; starting empty means a search is refused until at
	 * least two characters are entered.
	 */
	private String _searchName = "";
	public PSubFriendSearch(){}

	public void Dispose()
	{
		super.Dispose();
		
		_tf_searchName = null;
		_sb_search = null;
		_sb_invite = null;
		
		EFOnClickInputSearchName = null;
		EFOnClickSearch = null;
		EFOnClickSendInvite = null;
		EFOnInviteYes = null;
	}
	
	@Override
	public void init() {
		super.init();
		
		_list = ListDisplayer.New(false, 1024, 501, 175);
		_list.SetXY(0, 146);
		_list.startPosition = 10;
		this.addChild(_list);
		
		FLBitmap bm = FLBitmap.NewWithFile("ui/common/bg_black.jpg", true);
		bm.alpha = 0.8f;
		bm.SetScaleForW(746);
		bm.SetScaleForH(61);
		bm.SetXY(0, 85);
		this.addChild(bm);
		
		
		TextField tf = TextField.NewWith(256, 64, null, 0, 30, -1);
		tf = LTTextStyle.Set_IVORY(tf, 6);
		tf.SetText(UIText.Friend_search_input_title());
		tf.SetXY(18,99 - tf.stroke_width);
		this.addChild(tf);
		
		
		BGFormInput inputbg = BGFormInput.New(325, 45);
		inputbg.SetXY(311, 93);
		this.addChild(inputbg);
		
		tf = TextField.NewWith(512, 64, null, 0, 27, LTTextStyle.INPUT_FONT_COLOR());
		tf.SetXY(322,104);
		this.addChild(tf);
		_tf_searchName = tf;
		
		// Invisible button with the same 325x45 size and position as the input background, so a
		// tap anywhere on the field opens the input dialog.
		SimpleButton sb = SimpleButton.New_3().SetNoneObject(325, 45);
		sb.SetXY(311, 93);
		this.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickInputSearchName);
		
		
		
		
		sb = ButtonNormal.New(UIText.Friend_search_button());
		sb.SetScales(0.85f);
		sb.SetXY(651, 86);
		this.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickSearch);
		_sb_search = sb;
		
		
		
		
		// Hidden at first; OnRecvUserList makes it visible only when a reply holds no user
		// entries.
		_tf_no_line = TextField.NewWith(512, 100, null, 1, 42, -1);
		_tf_no_line.SetXY(150, 317);
		_tf_no_line.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
		_tf_no_line.EnableStroke(6, 0x99000000);
		_tf_no_line.SetText(UIText.Friend_search_no_result());
		this.addChild(_tf_no_line);
		_tf_no_line.visible(false);
	}

	protected void OnSetPage()
	{
		super.OnSetPage();
		
		// The invite button lives in the page's right-hand menu, so it is built here rather than
		// in init; SetSelectLine(null) then starts it disabled.
		_page.ui_right().SetStartY(530);
		_sb_invite = _page.ui_right().AddMenu(UIText.Friend_button_invite(), 0);
		_eventManager.AddEventListener(_sb_invite, "OnClick", EFOnClickSendInvite);
		
		SetSelectLine(null);
	}
	
	/**
	 * Keeps the invite button touchable and fully opaque only while a line is selected; the null
	 * check covers calls made before OnSetPage has created the button.
	 */
	protected void SetSelectLine(UIListLine line)
	{
		super.SetSelectLine(line);
		boolean bEnable = (line != null);
		if(_sb_invite != null)
		{
			_sb_invite.touchEnabled = bEnable;
			_sb_invite.alpha = bEnable ? 1f : 0.5f;
		}
	}

	
	
	
	/**
	 * The page-init reply is parsed with the same routine as a search reply, so the list starts
	 * with whatever users that XML carries.
	 */
	protected void OnRecvPageInit(Node xml)
	{
		super.OnRecvPageInit(xml);
		OnRecvUserList(xml);
	}
	
	
	
	
	
	private EventFunction EFOnClickSendInvite = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			OnClickSendInvite();
		}
	};
	
	/**
	 * The target uID travels on the confirm popup's linkedValueLong, set in OnClickSendInvite.
	 */
	private EventFunction EFOnInviteYes = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			UIPop pop = (UIPop)e.currentTarget;
			ReqInvite(pop.linkedValueLong);
		}
	};
	
	private EventFunction EFOnClickSearch = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			// Names under two characters get a popup; during the cooldown a click is ignored
			// silently, matching the disabled button.
			if(_searchName == null || _searchName.length() < 2)
			{
				UIPop.ConfirmToStage(UIText.Friend_search_too_short());
			}
			else
			{
				if(_count_prevent_search <= 0)
					ReqSearch(_searchName);
			}
		}
	};
	
	
	
	private EventFunction EFOnClickInputSearchName = new EventFunction()
	{
		public void OnEvent(Event e) 
		{
			InputDialog.DisplayDialog(Stage.gameGL(), IDLSearchnameDialogListener, null, UIText.Friend_search_input_title(), _searchName,  UIText.Text_Confirm(),UIText.Text_Cancel());
		}
	};
	
	
	
	
	
	
	private InputDialog.InputDialogListener IDLSearchnameDialogListener = new InputDialog.InputDialogListener()
	{
		
		@Override
		public void OnOk(final String s)
		{
			// SetTextSearchName runs from the GL queue rather than directly inside the dialog
			// callback.
			Stage.AddQueueGL(new Runnable() {
				public void run() {
					SetTextSearchName(s);
				}
			});
		}
		
		@Override
		public void OnCancel() 
		{
		}
	};
	
	

	/**
	 * Frames left before the search button is usable again; a successful search sets it to 5 * 30
	 * = 150, which is five seconds if frames run at 30 per second.
	 */
	private int _count_prevent_search = 0; 
	public void OnEnterFrame()
	{
		super.OnEnterFrame();
		if(_count_prevent_search > 0)
		{
			_count_prevent_search --;
			// When the count reaches zero, touch is restored and the grey tint is replaced with
			// white.
			if(_count_prevent_search <= 0)
			{
				_sb_search.touchEnabled = true;
				_sb_search.SetRGB(0xFFFFFF);
			}
		}
	}
	
	
	
	public void OnWebLoaderResult(WebLoaderResult wlr) 
	{
		super.OnWebLoaderResult(wlr);
		
		if(wlr.tagValue == 204201)
		{
			// CreateXML parses the response body so that wlr.xml can be read below.
			wlr.CreateXML();
			if(wlr.isSuccess)
			{
				if(wlr.xml != null)
				{
					OnRecvUserList(wlr.xml);
					
					// The cooldown starts only after a successful reply with XML, so a failed
					// search leaves the button usable at once.
					_count_prevent_search = 5 * 30;
					_sb_search.touchEnabled = false;
					_sb_search.SetRGB(0x555555);
				}
			}
		}
		else if(wlr.tagValue == 204202)
		{
			wlr.CreateXML();
			if(wlr.isSuccess)
			{
				if(wlr.xml != null)
				{
					// The invite reply carries a result_send node whose uIDTarget says which user
					// the result applies to.
					Node tx_result_send = GXMLConvert.SelectSingleNode(wlr.xml, "result_send");
					if(tx_result_send != null)
					{
						long uIDTarget = GXMLConvert.ToInt64(tx_result_send, "uIDTarget");
						int result_send = GXMLConvert.ToInt32(tx_result_send, "result");
						
						
						switch(result_send)
						{
							case CD_RESULT_INVITE_OK:
								UIPop.NotifyToStage(UIText.Friend_search_invite_result_ok());
								// Only a successful invite drops the user's line, so the same user
								// cannot be invited twice from the current list.
								RemoveUserListLine(uIDTarget);
								break;
							case CD_RESULT_ALREADY_FRIEND:
								UIPop.NotifyToStage(UIText.Friend_search_invite_result_already_friend());
								break;
							case CD_RESULT_MAX_COUNT:
								UIPop.NotifyToStage(UIText.Friend_search_invite_result_max_count());
								break;
							case CD_RESULT_MAX_COUNT_RECV:
								UIPop.NotifyToStage(UIText.Friend_search_invite_result_max_count_recv());
								break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Walks from the last line to the first, so removing a line does not shift the indices still
	 * to be visited; every line with the matching uID is removed, duplicates included.
	 */
	private void RemoveUserListLine(long uIDTarget)
	{
		if(_list == null)
			return;
		
		int count = _list.GetLineCount();
		for(int i=count-1; i>=0; i--)
		{
			DisplayObject dp = _list.GetLine(i);
			if(dp instanceof LineFriendSearch)
			{
				LineFriendSearch line = (LineFriendSearch)dp;
				if(line.uID() == uIDTarget)
				{
					RemoveLine(line);
				}
			}
		}
		_list.OnDrag(0, 0);
	}
	
	
	
	private void OnRecvUserList(Node xml)
	{
		if(_list == null)
			return;
		
		// Old lines and their listeners registered on _eventManager are cleared before the new
		// reply is rebuilt.
		_list.ClearLines(_eventManager);
		
		Node tx_user_list = GXMLConvert.SelectSingleNode(xml, "user_list");
		
		ArrayList<Node> txs_user = GXMLConvert.SelectNodes(tx_user_list, "user");
				
		int iLen = txs_user.size();
		for(int i=0; i<iLen; i++)
		{
			Node tx = txs_user.get(i);
			
			long uID = GXMLConvert.ToInt64(tx, "uID");	
			String nickName = GXMLConvert.ToString(tx, "nickName");
			long cd_cake_lev = GXMLConvert.ToInt64(tx, "cd_cake_lev");
			int lv = GXMLConvert.ToInt32(tx, "lv");
			long cd_nox_display = GXMLConvert.ToInt64(tx, "cd_nox_display");
			long cd_cake_display = GXMLConvert.ToInt64(tx, "cd_cake_display");;
			// The user's comment is the text content of the user node itself, not an attribute.
			String comment = GXMLConvert.GetNodeValue(tx);
			
			LineFriendSearch line = LineFriendSearch.New(uID, nickName, lv, comment);
			line.SetThumb(cd_cake_display, cd_nox_display, cd_cake_lev);
			
			_list.AddLine(line);
			_eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
		}
		
		// Scroll position is reset to the top, and the no-result label is shown only when zero
		// users came back.
		_list.currentPosition(0);
		if(_tf_no_line != null)
			_tf_no_line.visible(iLen <= 0);
	}
	

	
	/**
	 * Does nothing unless a LineFriendSearch line is selected; the request is only sent later,
	 * from the popup's OnYes handler.
	 */
	private void OnClickSendInvite()
	{
		UIListLine line_selected = GetSelectedLine();
		if(line_selected != null && line_selected instanceof LineFriendSearch)
		{
			LineFriendSearch line = (LineFriendSearch)line_selected;
			String sName = line.userName();
			
			UIPop pop = UIPop.ConfirmToStage(UIText.Friend_search_invite_confirm(sName));
			pop.linkedValueLong = line.uID();
			_eventManager.AddEventListener(pop, "OnYes", EFOnInviteYes);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}
	}
	
	

	
	private void ReqInvite(long uIDTarget)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();	
		hs.put("uIDTarget", uIDTarget + "");
		
		LTWebLoader wl = new LTWebLoader();
		// Each request adds a ScreenBlockSimple tied to the loader's index to the stage before the
		// loader is queued.
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Invite_send.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 204202;
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	
	/**
	 * Stores any string as given; its length is checked only when search is clicked.
	 */
	private void SetTextSearchName(String s)
	{
		_searchName = s;
		
		if(_tf_searchName != null)
		{
			_tf_searchName.SetText(s);
		}
	}
	
	
	
	private void ReqSearch(String searchName)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();	
		hs.put("searchName", searchName);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/friend/LTPage_Friend_Search.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 204201;
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
}
