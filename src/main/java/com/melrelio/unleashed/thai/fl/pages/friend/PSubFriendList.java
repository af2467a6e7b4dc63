/*
 * Shows the player's friends in a scrolling list and lets them delete a friend, message one
 * friend, message all friends, or convert relations to OD, each through a server request. Event
 * handlers are built once in the constructor, wired to right-side menu buttons in OnSetPage, and
 * set to null in Dispose. Each request is an LTWebLoader with a numeric tag and a blocking screen
 * over it, and OnWebLoaderResult picks the response branch by that tag. Popups carry data back to
 * the handlers, either in linkedValueLong or in the input popup's fields.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.common.UIListLine;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTFriend;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PSubFriendList extends PSubFriend {

	public PSubFriendList() {
		super();
		
		EFOnClickDelete = new EventFunction() { @Override public void OnEvent(Event e) {		OnClickDelete(); } };
			// The target friend ID is read back from the confirm popup, where OnClickDelete stored
			// it in linkedValueLong.
			EFOnDeleteYes = new EventFunction() { @Override public void OnEvent(Event e) { UIPop pop = (UIPop) e.currentTarget; ReqDelete(pop.linkedValueLong); } };
		
		EFOnClickMsgAll = new EventFunction() { @Override public void OnEvent(Event e) {	EFOnClickMsgAll(); } };
			// The message-to-all popup supplies only the text, since no friend is tied to it.
			EFOnMsgAllYes = new EventFunction() { @Override public void OnEvent(Event e) {
				LTUIInputMsg pop_input = (LTUIInputMsg) e.currentTarget;
				ReqMsgAll(pop_input.msgText());
			} };
		
		EFOnClickMsg = new EventFunction() { @Override public void OnEvent(Event e) {		OnClickMsg(); } };
		  // The friend ID comes from the input popup, which OnClickMsg created with the selected
		  // line's ID.
		  EFOnMsgYes = new EventFunction() { @Override public void OnEvent(Event e) {
			  LTUIInputMsg pop_input = (LTUIInputMsg) e.currentTarget;
			  ReqMsg(pop_input.friendID(), pop_input.msgText());
		  } };
		  
		EFOnClickRelationHelp = new EventFunction() { @Override public void OnEvent(Event e) {		OnClickRelationHelp(); } };
		EFOnClickRelationConvert = new EventFunction() { @Override public void OnEvent(Event e) {		OnClickRelationConvert(); } };
			// Sends the execute request only after the user confirms the popup shown for a check
			// response with expect_OD above zero.
			EFOnYesRelationToOD = new EventFunction() { @Override public void OnEvent(Event e) {	ReqRelationConvertToODExcute(); } };
	}
	
	@Override
	public void Dispose() {
		// The base is disposed first, then this page's buttons and handlers are dropped.
		super.Dispose();
		
		_sb_relation_help = null;
		_sb_convert_relation = null;
		_sb_delete = null;
		_sb_msg = null;
		_sb_msg_all = null;
		
		EFOnClickDelete = null;
		EFOnDeleteYes = null;
		
		EFOnClickMsgAll = null;
		EFOnClickMsg = null;
		EFOnMsgYes = null;
		
		EFOnClickRelationHelp = null;
		EFOnClickRelationConvert = null;
		EFOnYesRelationToOD = null;
	}
	
	@Override
	public void init() {
		super.init();
		
		_list = ListDisplayer.New(false, 1024, 647, 175);
		_list.SetXY(0f, 0f);
		// The list content starts 75 pixels down, the same offset used to centre the empty-list
		// text below.
		_list.startPosition = 75;
		addChild(_list);
		
		_tf_no_line = TextField.NewWith(512, 128, null, 1, 42f, -1);
		_tf_no_line.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
		_tf_no_line.EnableStroke(6f, 0x99000000);
		_tf_no_line.SetText(UIText.Friend_list_no_line());
		addChild(_tf_no_line);
		// Stays hidden until a friend list arrives with no entries.
		_tf_no_line.visible(false);
		
		_tf_no_line.x = 25f;
		// Centres the text in the area below the top 75 pixels; with a uiHeight of 720 and a
		// height of 128 this gives (720-75-128)/2+75 = 333.5.
		_tf_no_line.y = (Stage.uiHeight - 75 - _tf_no_line.height) / 2 + 75;
	}
	
	private SimpleButton _sb_relation_help;
	private SimpleButton _sb_convert_relation;
	private SimpleButton _sb_delete;
	private SimpleButton _sb_msg;
	private SimpleButton _sb_msg_all;
	
	@Override
	protected void OnSetPage() {
		super.OnSetPage();
		
		// Each button is placed at its own vertical offset (95, 200, 330, 435, 540) in the
		// right-hand menu.
		_sb_relation_help = _page.ui_right().AddMenuAt(UIText.Friend_button_relation_help(), 0, 95);
		_sb_convert_relation = _page.ui_right().AddMenuAt(UIText.Friend_button_relation_convert_to_od(), 0, 200);
			_eventManager.AddEventListener(_sb_relation_help, "OnClick", EFOnClickRelationHelp);
			_eventManager.AddEventListener(_sb_convert_relation, "OnClick", EFOnClickRelationConvert);
		
		_sb_delete = _page.ui_right().AddMenuAt(UIText.Friend_button_delete(), 0, 330);
      	_sb_msg = _page.ui_right().AddMenuAt(UIText.Friend_button_msg_send(), 0, 435);
		_sb_msg_all = _page.ui_right().AddMenuAt(UIText.Friend_button_msg_send_all(), 0, 540);
		
		_eventManager.AddEventListener(_sb_msg_all, "OnClick", EFOnClickMsgAll);
		_eventManager.AddEventListener(_sb_delete, "OnClick", EFOnClickDelete);
		_eventManager.AddEventListener(_sb_msg, "OnClick", EFOnClickMsg);
		
		// Starting with no selection leaves delete and message disabled until a line is picked.
		SetSelectLine(null);
	}
	
	@Override
	protected void SetSelectLine(UIListLine line) {
		super.SetSelectLine(line);
		
		// Only delete and single message need a selected line; message-to-all stays enabled and
		// checks for an empty list itself.
		boolean bEnable = line != null;
		
		// The null checks let this run before OnSetPage has created the buttons; a disabled button
		// is also drawn at half opacity.
		if(_sb_delete != null) { _sb_delete.touchEnabled = bEnable; _sb_delete.alpha = bEnable ? 1f : 0.5f; }
		if(_sb_msg != null) { _sb_msg.touchEnabled = bEnable; _sb_msg.alpha = bEnable ? 1f : 0.5f; }
	}
	
	@Override
	protected void OnRecvPageInit(Node xml) {
		super.OnRecvPageInit(xml);
		// Stops if the page was disposed or has no page by the time the base handler returns.
		if(this._isDisposed || _page == null) return;
		
		OnRecvFriendList(xml);
	}
	
	private void OnRecvFriendList(Node xml) {
		if(_list == null) return;
		
		Node  tx_friend_list = GXMLConvert.SelectSingleNode(xml, "friend_list");
		// Without a friend_list node the current lines are left as they are, because clearing
		// happens only after the node is found.
		if(tx_friend_list == null) return;
		
		// Old lines are cleared first, so a reload replaces the list instead of appending to it.
		_list.ClearLines(_eventManager);
		
		ArrayList<LTFriend> arr_friend = LTFriend.ParseFriendList(tx_friend_list);
		
		int iLen = arr_friend.size();
		for(int i = 0; i < iLen; i++) {
			LTFriend friend = arr_friend.get(i);
			
			LineFriends line = LineFriends.New(friend.friendID, friend.nickName, friend.lv, friend.dayLastPlay, friend.relation, friend.comment);
			
			line.SetThumb(friend.cd_cake_display, friend.cd_nox_display, friend.cd_cake_lev);
			_list.AddLine(line);
			// Every line uses the base's shared click handler, which drives the selection that
			// enables delete and message.
			this._eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
		}
		_list.currentPosition(0f);
		
		// The empty-list text shows exactly when zero friends were parsed.
		if(this._tf_no_line != null) this._tf_no_line.visible(iLen <= 0);
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		
		// CreateXML runs inside the condition, so a failed or unparsable response skips every
		// branch; the branches then read wlr.xml.
		if(wlr.tagValue == 204101
			&& wlr.isSuccess && wlr.CreateXML() != null) {
			
			Node tx_result_delete = GXMLConvert.SelectSingleNode(wlr.xml, "result_delete");
			if(tx_result_delete == null) return;
			
			long uIDTarget = GXMLConvert.ToInt64(tx_result_delete, "uIDTarget");
			int result_send = GXMLConvert.ToInt32(tx_result_delete, "result");
			// Only result 1 shows a notice, and the friend's line is removed whatever result came
			// back.
			switch(result_send) {
			case CD_RESULT_DELETE_OK: UIPop.NotifyToStage(UIText.Friend_list_delete_ok()); break;
			default:
				break;
			}
			RemoveUserListLine(uIDTarget);
		}
		else if(wlr.tagValue == 204102
				&& wlr.isSuccess && wlr.CreateXML() != null) {

				Node tx_result_msg = GXMLConvert.SelectSingleNode(wlr.xml, "result_msg");
				// Both single and all-friend messages are tagged 204102, so they share this
				// branch; any result other than 1 shows the failure notice.
				if(tx_result_msg == null) return;

				int result_send = GXMLConvert.ToInt32(tx_result_msg, "result");
				switch(result_send) {
				case CD_RESULT_MSG_OK: UIPop.NotifyToStage(UIText.Friend_list_msg_ok()); break;
				default: UIPop.NotifyToStage(UIText.Friend_list_msg_failed()); break;
				}
			}
		else if(wlr.tagValue == 204103
				&& wlr.isSuccess && wlr.CreateXML() != null) {
			
				Node tx_result_relation_check = GXMLConvert.SelectSingleNode(wlr.xml, "result_relation_check");
				if(tx_result_relation_check == null) return;
			
				int totalRelation = GXMLConvert.ToInt32(tx_result_relation_check, "totalRelation");
				int expect_OD = GXMLConvert.ToInt32(tx_result_relation_check, "expect_OD");
				
				// When expect_OD is zero or less the user only sees how many relations they have;
				// otherwise a confirmation is shown whose Yes sends the execute request.
				if(expect_OD <= 0)
					UIPop.NotifyToStage(UIText.Msg_relation_to_od_cannot_convert(totalRelation));
				else {
					UIPop pop = UIPop.ConfirmToStage(UIText.Msg_relation_to_od_confirm(totalRelation, expect_OD));
					
					_eventManager.AddEventListener(pop, "OnYes", EFOnYesRelationToOD);
					_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
				}
			}
		else if(wlr.tagValue == 204104
				&& wlr.isSuccess && wlr.CreateXML() != null) {
			
				Node tx_result_convert_od = GXMLConvert.SelectSingleNode(wlr.xml, "result_convert_od");
				if(tx_result_convert_od == null) return;
			
				int totalRelation = GXMLConvert.ToInt32(tx_result_convert_od, "totalRelation");
				int result_OD = GXMLConvert.ToInt32(tx_result_convert_od, "result_OD");
								
				UIPop.NotifyToStage(UIText.Msg_relation_to_od_result(totalRelation, result_OD));
				
				// The conversion response is read again as a friend list, so the list refreshes
				// only if that response holds a friend_list node.
				OnRecvFriendList(wlr.xml);
			}
	}
	
	private void RemoveUserListLine(long uIDTarget) {
		if(_list == null) return;
		
		// Walking backward keeps the indexes not yet visited valid as lines are removed, and every
		// line with the matching ID is removed.
		for(int i = _list.GetLineCount() - 1; i >= 0; i--) {
			DisplayObject dp = _list.GetLine(i);
			if(dp instanceof LineFriends) {
				LineFriends line = (LineFriends) dp;
				
				if(line.friendID() == uIDTarget)
					RemoveLine(line);
			}
		}
		_list.OnDrag(0, 0);
		// Shows the empty-list text again if the last friend was removed.
		if(this._tf_no_line != null) this._tf_no_line.visible(_list.GetLineCount() <= 0);
	}
	
	private final int CD_RESULT_DELETE_OK = 1;
	protected void OnClickDelete() {
		UIListLine line_selected = GetSelectedLine();
		// Only a selected friend line can be deleted, and without one nothing happens.
		if(line_selected == null || !(line_selected instanceof LineFriends)) return;
		
		LineFriends line = (LineFriends) line_selected;
		UIPop pop = UIPop.ConfirmToStage(UIText.Friend_list_delete_confirm());
		// The ID rides on the popup so EFOnDeleteYes can send it once the user confirms.
		pop.linkedValueLong = line.friendID();
		
		_eventManager.AddEventListener(pop, "OnYes", EFOnDeleteYes);
		_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
	}
	private void ReqDelete(long uIDTarget) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		// The ID is sent as a decimal string in the request parameters.
		hs.put("uIDTarget", uIDTarget + "");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Friend_delete.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 204101;
		
				// The blocking screen is linked to this loader's index and stays up while the
				// request runs.
				Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
				
		Stage.AddWebLoader(wl);
	}
	
	private EventFunction EFOnClickDelete;
		private EventFunction EFOnDeleteYes;
	
	protected void EFOnClickMsgAll() {
		// No input popup opens when the list is empty.
		if(_list == null || _list.GetLineCount() <= 0) return;
		
		// Zero is passed as the friend ID because the message goes to everyone and only the text
		// is used.
		LTUIInputMsg pop_input = LTUIInputMsg.New(0);
		Stage.stage.addChild(pop_input);
		_eventManager.AddEventListener(pop_input, "OnOkMsgInput", EFOnMsgAllYes);
		_eventManager.AddEventListener(pop_input, "OnDispose", EFOnDisposeTarget());
	}
	private EventFunction EFOnClickMsgAll;
		private EventFunction EFOnMsgAllYes;
	private void ReqMsgAll(String s) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("msg", s);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Friend_msg_all.ashx", hs);
		wl.isCompressed = true;
		// Shares its tag with ReqMsg, so both results are read by the same branch.
		wl.tagValue = 204102;
		
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
				
		Stage.AddWebLoader(wl);
	}
	
	protected void OnClickMsg() {
		UIListLine line_selected = GetSelectedLine();
		if(line_selected == null || !(line_selected instanceof LineFriends)) return;
		
		LineFriends line = (LineFriends) line_selected;
		// The popup keeps the selected friend's ID and hands it back to EFOnMsgYes with the text.
		LTUIInputMsg pop_input = LTUIInputMsg.New(line.friendID());
		Stage.stage.addChild(pop_input);
		_eventManager.AddEventListener(pop_input, "OnOkMsgInput", EFOnMsgYes);
		_eventManager.AddEventListener(pop_input, "OnDispose", EFOnDisposeTarget());
	}
	private EventFunction EFOnClickMsg;
	private EventFunction EFOnMsgYes;
	private final int CD_RESULT_MSG_OK = 1;
	private void ReqMsg(long uIDTarget, String s) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("uIDTarget", uIDTarget + "");
		hs.put("msg", s);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Friend_msg.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 204102;
		
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
				
		Stage.AddWebLoader(wl);
	}
	
	private EventFunction EFOnClickRelationHelp;
		private void OnClickRelationHelp() {
			UIPop pop = UIPop.New();
			pop.textAlign = 0;
			pop.InitForAlert(UIText.Msg_help_relation());
			
			Stage.AlignToCenter(pop);
			// The help popup is centred and then queued instead of being added straight to the
			// stage.
			UIPop.AddQueue(pop);
		}
	private EventFunction EFOnClickRelationConvert;
		private void OnClickRelationConvert() { ReqRelationConvertToODCheck(); }
		
		private void ReqRelationConvertToODCheck() {
			LTWebLoader wl = new LTWebLoader();
			// The check request takes no parameters; its response decides whether a conversion is
			// offered.
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Relation_to_OD_Check.ashx");
			wl.isCompressed = true;
			wl.tagValue = 204103;
			
			Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
			
			Stage.AddWebLoader(wl);
		}
		private EventFunction EFOnYesRelationToOD;
			private void ReqRelationConvertToODExcute() {
				LTWebLoader wl = new LTWebLoader();
				// Its 204104 response shows the outcome and reloads the list from the same
				// response.
				wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Relation_to_OD_excute.ashx");
				wl.isCompressed = true;
				wl.tagValue = 204104;
				
				Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
				
				Stage.AddWebLoader(wl);
			}
}
