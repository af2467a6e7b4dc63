/*
 * Full-screen mailbox popup that loads the player's messages from the server, lists them and lets
 * each be replied to, deleted or claimed as a gift. Every request goes through Stage.AddWebLoader
 * with a numeric tag, and OnWebLoaderResult routes each reply by that tag. Delete replies remove
 * the matching line and may show a received nox. Batch replies rebuild the list and queue nox
 * codes in _reserved_noxs, which are then shown one popup at a time, each popup's start of
 * disposal opening the next.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.button.ButtonBack;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.frames.LTUIRight;
import com.melrelio.unleashed.thai.fl.pages.friend.LTUIInputMsg;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlockWithCommonBG;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopNox;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PopMsgList extends Sprite
{
	private ListDisplayer _list;	
	private SimpleButton _button_batch;

	/**
	 * FIFO of nox codes from a batch claim that still wait to be shown; OnDisposeStartNoxPop
	 * drains it from the front.
	 */
	private ArrayList<Long> _reserved_noxs;
	/**
	 * Set by the batch reply and cleared once the "nox box full" notice has been shown after the
	 * queue empties.
	 */
	private boolean _isReachedNoxMax;
		
	public static Sprite New_2 ()
	{
		return New();
	}
	
	public static PopMsgList New ()
	{
		PopMsgList rlt = new PopMsgList();
		rlt.init();
		
		return rlt;
	}
	
	@Override
	public void Dispose ()
	{
		super.Dispose();
		
		_list = null;
		_reserved_noxs = null;
		_button_batch = null;
		
		EFOnClickLine = null;
		EFOnSelectionPopText = null;
		EFOnSelectionPopGift = null;
		EFOnSelectionPopEtc = null;
		
		EFOnDisposeStartNoxPop = null;
		EFOnClickBatch = null;
	}
	
	private PopMsgList () {}
	
	@Override
	protected void init ()
	{
		super.init();
		
		this.EnableEventManager();
		_reserved_noxs = new ArrayList<Long>();
		
		addChild(ScreenBlockWithCommonBG.New(true));
		
		// The list sits below a 75-pixel header, which is why startPosition is 75 and the height
		// is 712 - 65.
		_list = ListDisplayer.New(false, 1024, 712 - 65, 175);
		_list.SetXY(0, 0);
		_list.startPosition = 75;
		addChild(_list);
		
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 48.0F, -1), 6.0F);
		tf.SetXY(10, 10);
		tf.SetText(UIText.Base_post_title());
		addChild(tf);
		
		// The subtitle is placed right after the title, so the title's measured width must be read
		// after its text is set.
		float f_w_title = tf.width;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 28.0F, -1), 6.0F);
		tf.SetXY(f_w_title + 10, 30);
		tf.SetText(UIText.Base_post_title_desc());
		addChild(tf);
		
		SimpleButton sb = ButtonBack.New(UIText.Text_Close(), 0);
		// Aligns the close button flush with the right edge of the UI.
		sb.x = Stage.uiWidth - sb.GetScaledWidth();
		addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnDisposeSelf());
		
		LTUIRight _ui_right = LTUIRight.New();
		addChild(_ui_right);
		_ui_right.SetStartY(530);		
		_button_batch = _ui_right.AddMenu(UIText.Base_post_batch(), 0);
		_eventManager.AddEventListener(_button_batch, "OnClick", EFOnClickBatch);
		_button_batch.visible(false);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "msg/LTMsgList.ashx");
		wl.isCompressed = true;
		wl.tagValue = 200031;
		Stage.AddWebLoader(wl);
	}
	
	@Override
	public void OnWebLoaderResult (WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);
		
		if (wlr.tagValue == 200031 && wlr.isSuccess && wlr.CreateXML() != null)
		{
			OnRecvMsgList(wlr.xml);
		}
		else if (wlr.tagValue == 200033 && wlr.isSuccess && wlr.CreateXML() != null)
		{			
			Node tx_result_accept = GXMLConvert.SelectSingleNode(wlr.xml, "msg_delete");
			if (tx_result_accept != null)
			{
				int msgDate = GXMLConvert.ToInt32(tx_result_accept, "msgDate");
				long msgID = GXMLConvert.ToInt64(tx_result_accept , "msgID");
				int result = GXMLConvert.ToInt32(tx_result_accept, "result");
				long cd_nox_add = GXMLConvert.ToInt64(tx_result_accept, "cd_nox_add");
				
				// On success the line is removed locally instead of reloading the list, and a
				// positive cd_nox_add means the gift produced a nox, shown at level 1.
				if (result == CD_RESULT_DELETE_OK)
				{
					RemoveMsgLine(msgDate, msgID);
					if (cd_nox_add > 0)
					{
						LTNox nox = LTNox.GetInstance(cd_nox_add);
						if (nox != null)
						{
							nox.lv(1);
							Stage.stage.addChild(LTQPopNox.New(nox));
						}
					}
				}
				else if (result == 91)
				{
					UIPop.NotifyToStage(UIText.Msg_recv_nox_max());
				}
				else if (result == 99)
				{
					UIPop.NotifyToStage(UIText.Msg_recv_result_error());
				}
			}
		}
		else if (wlr.tagValue == 200034 && wlr.isSuccess && wlr.CreateXML() != null)
		{
			// The batch reply carries a fresh message list as well as the nox results, so the list
			// is rebuilt before the popups start.
			OnRecvMsgList(wlr.xml);
			
			Node msg_delete_batch = GXMLConvert.SelectSingleNode(wlr.xml, "msg_delete_batch");
			ArrayList<Node> txs_noxs = GXMLConvert.SelectNodes(msg_delete_batch, "nox");
			
			int iLen = txs_noxs.size();
			for (int i = 0; i < iLen; i++)
			{
				long cd_nox = GXMLConvert.ToInt64(txs_noxs.get(i), "cd_nox");
				_reserved_noxs.add(cd_nox);
			}
			_isReachedNoxMax = GXMLConvert.ToInt32(msg_delete_batch, "isReachedNoxMax") > 0;
			
			// Starts the popup chain; with an empty queue it only shows the box-full notice if the
			// flag is set.
			OnDisposeStartNoxPop();
		}
		else if (wlr.tagValue == 204102 && wlr.isSuccess && wlr.CreateXML() != null)
		{
			Node tx_result_msg = GXMLConvert.SelectSingleNode(wlr.xml, "result_msg");
			if (tx_result_msg != null)
			{
				int result_send = GXMLConvert.ToInt32(tx_result_msg, "result");
				// Only result 1 counts as a sent reply; every other value reports failure.
				switch (result_send)
				{
				case 1:
					UIPop.NotifyToStage(UIText.Friend_list_msg_ok());
					break;
					
				default:
					UIPop.NotifyToStage(UIText.Friend_list_msg_failed());
					break;
				}
			}
		}
	}
	
	/**
	 * Rebuilds the whole list from a msgList element: clears old lines and their listeners, adds a
	 * LineMsg per msg node and shows the batch button only if at least one gift is present.
	 */
	private void OnRecvMsgList (Node xml)
	{
		if (_list != null) _list.ClearLines(_eventManager);
		
		boolean hasGift = false;
		
		Node e = null;
		ArrayList<Node> txs_msg = GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(xml, "msgList"), "msg");
		int iLen = txs_msg.size();
		if (iLen > 0)
		{
			for (int i=0; i < iLen; i++)
			{
				e = txs_msg.get(i);
				LineMsg line = LineMsg.New(e);
				// allowedDrag lets a small drag still count as a click on the line.
				line.allowedDrag = 10;
				_list.AddLine(line);
				
				_eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
				
				// type 2 is a gift message
				if (line.msgType() == 2) hasGift = true;
			}
		}
		
		_list.currentPosition(_list.startPosition);
		
		_button_batch.visible(hasGift);
		
		CheckLineZero();
	}
	
	/**
	 * Adds the "no messages" label when the list has no lines; it is not removed if lines appear
	 * later.
	 */
	private void CheckLineZero ()
	{
		if (_list != null)
		{
			if (_list.GetLineCount() <= 0)
			{
				TextField tf = TextField.NewWith(512, 128, null, 1, 42.0F, -1);
				tf.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
				tf.EnableStroke(6.0F, 0x99000000);
				tf.SetText(UIText.Base_post_no_line());
				addChild(tf);
				
				tf.x = 150;
				// Centres the label vertically in the area below the header; e.g. uiHeight 735 and
				// a 60-pixel label give (735 - 75 - 60) / 2 + 75 = 375.
				tf.y = (Stage.uiHeight - 75 - tf.height) / 2 + 75;
			}				
		}
	}
	
	/**
	 * Removes every line matching both msgDate and msgID, since the pair identifies a message.
	 */
	private void RemoveMsgLine (int msgDate, long msgID)
	{
		if (_list != null)
		{
			// Walking backwards keeps the indices of unvisited lines valid while lines are
			// removed.
			for (int i = _list.GetLineCount() - 1; i >= 0; i--)
			{
				DisplayObject dp = _list.GetLine(i);
				if (dp instanceof LineMsg)
				{
					LineMsg line = (LineMsg)dp;
					if (line.msgDate() == msgDate && 
						line.msgID() == msgID)
					{	
						_eventManager.RemoveEventListener(line);
						_list.RemoveLine(line);
						line.Dispose();						
					}
				}
			}
			// A zero drag makes the list re-lay out and clamp its scroll after lines were removed.
			_list.OnDrag(0, 0);
			
			CheckLineZero();
		}
	}
	
	/**
	 * Offers a choice popup by type: text messages get reply, delete, cancel; gifts get get,
	 * cancel; others get delete, cancel. The line is stored in linkedObject so the selection
	 * handler can find it.
	 */
	protected void OnClickLine (LineMsg line)
	{
		if (line == null) return;
		
		// type 1: text message, type 2: gift message
		if (line.msgType() == 1)
		{
			UIPop pop = UIPop.SelectionToStage(line.nameSend() + "\n" + line.msgText(), 
					new String[] {UIText.Base_post_cmd_reply(), UIText.Base_post_cmd_delete(), UIText.Text_Cancel()});
			_eventManager.AddEventListener(pop, "OnSelection", EFOnSelectionPopText);
			pop.linkedObject = line;
		}
		else if (line.msgType() == 2)
		{
			UIPop pop = UIPop.SelectionToStage(line.nameSend() + "\n" + line.msgText(), 
					new String[] {UIText.Base_post_cmd_get(), UIText.Text_Cancel()});
			_eventManager.AddEventListener(pop, "OnSelection", EFOnSelectionPopGift);
			pop.linkedObject = line;
		}
		else
		{
			UIPop pop = UIPop.SelectionToStage(line.nameSend() + "\n" + line.msgText(), 
					new String[] {UIText.Base_post_cmd_delete(), UIText.Text_Cancel()});
			_eventManager.AddEventListener(pop, "OnSelection", EFOnSelectionPopEtc);
			pop.linkedObject = line;
		}
	}
	
	private EventFunction EFOnClickLine = new EventFunction() {public void OnEvent(Event e) {
		if (e.currentTarget instanceof LineMsg)
		{
			LineMsg line = (LineMsg)e.currentTarget;
			OnClickLine(line);
		}
	}};
	
	/**
	 * Choice 0 (reply) deletes the message and opens an input popup addressed to the sender;
	 * choice 1 deletes only; anything else cancels.
	 */
	private EventFunction EFOnSelectionPopText = new EventFunction() {public void OnEvent (Event e) {
		if (e.currentTarget instanceof UIPop && e instanceof EventWithInteger)
		{
			UIPop pop = (UIPop)e.currentTarget;
			
			LineMsg line = null;
			if (pop.linkedObject != null)
			{
				if (pop.linkedObject instanceof LineMsg)
				{
					line = (LineMsg)pop.linkedObject;
				}
			}
			
			EventWithInteger ei = (EventWithInteger)e;
			if (ei.content == 0)
			{
				if (line != null)
				{
					ReqMsgDelete(line.msgDate(), line.msgID());
				}
				
				LTUIInputMsg pop_input = LTUIInputMsg.New(line.uIDSend());
				Stage.stage.addChild(pop_input);
				_eventManager.AddEventListener(pop_input, "OnOkMsgInput", EFOnMsgYes);
				_eventManager.AddEventListener(pop_input, "OnDispose", EFOnDisposeTarget());
			}
			else if (ei.content == 1)
			{
				if (line != null)
				{
					ReqMsgDelete(line.msgDate(), line.msgID());
				}
			}
			else
			{
			}
		}
		
		// The popup is unhooked and disposed whatever was chosen, including when the event did not
		// carry a choice.
		_eventManager.RemoveEventListener(e.currentTarget);
		e.currentTarget.Dispose();
	}};

	/**
	 * Choice 0 (get) claims a gift by deleting its message; the server's delete reply carries
	 * cd_nox_add for the received nox.
	 */
	private EventFunction EFOnSelectionPopGift = new EventFunction() {public void OnEvent (Event e) {
		if (e.currentTarget instanceof UIPop && e instanceof EventWithInteger)
		{
			UIPop pop = (UIPop)e.currentTarget;
			
			LineMsg line = null;
			if (pop.linkedObject != null)
			{
				if (pop.linkedObject instanceof LineMsg)
				{
					line = (LineMsg)pop.linkedObject;
				}
			}
			
			EventWithInteger ei = (EventWithInteger)e;
			if (ei.content == 0)
			{
				if (line != null)
				{
					ReqMsgDelete(line.msgDate(), line.msgID());
				}
			}
			else
			{
			}
		}
		
		_eventManager.RemoveEventListener(e.currentTarget);
		e.currentTarget.Dispose();
	}};

	/**
	 * Choice 0 deletes the message; anything else closes the popup.
	 */
	private EventFunction EFOnSelectionPopEtc = new EventFunction() {public void OnEvent(Event e) {
		if (e.currentTarget instanceof UIPop && e instanceof EventWithInteger)
		{
			UIPop pop = (UIPop)e.currentTarget;
			
			LineMsg line = null;
			if (pop.linkedObject != null)
			{
				if (pop.linkedObject instanceof LineMsg)
				{
					line = (LineMsg)pop.linkedObject;
				}
			}
			
			EventWithInteger ei = (EventWithInteger)e;
			if (ei.content == 0)
			{
				if (line != null)
				{
					ReqMsgDelete(line.msgDate(), line.msgID());
				}
			}
			else
			{
			}		
		}
		
		_eventManager.RemoveEventListener(e.currentTarget);
		e.currentTarget.Dispose();
	}};
	
	/**
	 * Sends msgDate and msgID as strings; the blocker is bound to the loader's index so input
	 * stays blocked until that request finishes.
	 */
	private void ReqMsgDelete (int msgDate, long msgID)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("msgDate",	msgDate + "");
		hs.put("msgID",		msgID + "");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "msg/LTMsgDelete.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 200033;
		
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * Asks the server to claim all gifts at once; the reply (tag 200034) returns the new list and
	 * the received nox codes.
	 */
	private void ReqMsgDeleteBatch ()
	{
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "msg/LTMsgDeleteBatch.ashx");
		wl.isCompressed = true;
		wl.tagValue = 200034;
		
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * Sends a reply text to uIDTarget; the reply (tag 204102) carries a result that decides the
	 * notice shown.
	 */
	private void ReqMsg (long uIDTarget, String msgText)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("uIDTarget", uIDTarget + "");
		hs.put("msg", 	msgText);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Friend_msg.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 204102;
		
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * Fires when the input popup confirms, taking the target and text from that popup.
	 */
	private EventFunction EFOnMsgYes = new EventFunction() {public void OnEvent(Event e) {
		LTUIInputMsg pop_input = (LTUIInputMsg)e.currentTarget;
		ReqMsg(pop_input.friendID(), pop_input.msgText());
	}};
	
	private EventFunction EFOnClickBatch = new EventFunction() {public void OnEvent(Event e) {
		ReqMsgDeleteBatch();
	}};
	
	/**
	 * Runs when a nox popup starts closing: unhooks it, frees unused textures and opens the next
	 * queued nox.
	 */
	private EventFunction EFOnDisposeStartNoxPop = new EventFunction() {public void OnEvent(Event e) {
		if (_eventManager != null) _eventManager.RemoveEventListener(e.currentTarget);													
		Stage.stage.RemoveNoneReferenceTextures();
				
		OnDisposeStartNoxPop();
	}};	
	/**
	 * Takes codes from the front until one resolves to a nox, skipping codes for which GetInstance
	 * returns null, and shows it; the popup's OnStartDispose calls back here, so the queue is
	 * shown one at a time. Once the queue is empty the box-full notice appears at most once.
	 */
	private void OnDisposeStartNoxPop ()
	{
		if (_reserved_noxs != null)
		{
			if (_reserved_noxs.size() > 0)
			{
				LTNox nox = null;
				long cd_nox_add;
				while (_reserved_noxs.size() > 0)
				{
					cd_nox_add = (long)_reserved_noxs.remove(0);
					nox = LTNox.GetInstance(cd_nox_add);
					if (nox != null) break;
				}
				
				if (nox != null)
				{
					nox.lv(1);
					LTQPopNox pop = LTQPopNox.New(nox);
					Stage.stage.addChild(pop);
					_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
					_eventManager.AddEventListener(pop, "OnStartDispose", EFOnDisposeStartNoxPop);
				}			
			}
			else
			{
				if (_isReachedNoxMax)
				{
					UIPop.NotifyToStage(UIText.Msg_recv_batch_nox_max());
					_isReachedNoxMax = false;
				}
			}			
		}
	}

	
	private final int CD_RESULT_MSG_OK = 1;
	
	/**
	 * Result codes in the delete reply: 1 success, 91 nox box full, 99 error, the same values the
	 * delete branch compares.
	 */
	private final int CD_RESULT_DELETE_OK = 1;
	private final int CD_RESULT_DELETE_NOX_MAX = 91;
	private final int CD_RESULT_DELETE_ERROR = 99;
	
}
