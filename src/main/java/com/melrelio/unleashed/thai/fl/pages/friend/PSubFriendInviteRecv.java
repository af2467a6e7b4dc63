/*
 * Lists the friend requests the player has received and lets the player accept or reject the
 * selected one. init builds the list and a hidden empty-list label, OnSetPage adds the two
 * buttons, and OnRecvPageInit fills the list from the friend_req_list_recv XML. A button click
 * opens a confirm popup that carries the sender uID in linkedValueLong. Its Yes handler posts a
 * request tagged 204301 or 204302, and OnWebLoaderResult matches that tag, shows a notice for the
 * result code and removes the lines for the returned uID. The buttons accept touches only while a
 * line is selected.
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

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * 페이지[Friend]-초대받기
 * 
 */
public class PSubFriendInviteRecv extends PSubFriend
{
	private SimpleButton		_sb_accept;// 수락
	private SimpleButton		_sb_reject;// 거절

	/**
	 * The reject and accept OK codes are both 1, but each is compared only with the result from
	 * its own tag's branch, so the shared value never clashes.
	 */
	private final int			CD_RESULT_REJECT_OK						= 1;

	private final int			CD_RESULT_ACCEPT_OK						= 1;
	/**
	 * An accept result outside these five codes shows no notice, but the line is still removed.
	 */
	private final int			CD_RESULT_ACCEPT_ALREADY_FRIEND			= 91;
	private final int			CD_RESULT_ACCEPT_MAX_COUNT_ME			= 92;
	private final int			CD_RESULT_ACCEPT_MAX_COUNT_SENDER		= 93;
	private final int			CD_RESULT_ACCEPT_NO_DATA				= 94;

	
	
	
	private EventFunction	EFOnClickAccept = new EventFunction() { public void OnEvent(Event e) { OnClickAccept() ; }};

	private EventFunction	EFOnAcceptYes = new EventFunction() { public void OnEvent(Event e) {

		// currentTarget is the popup registered in OnClickAccept, whose linkedValueLong was set to
		// the sender uID there.
		final UIPop pop = (UIPop)e.currentTarget ;

		ReqAccept(pop.linkedValueLong); 

	}};
	
	private EventFunction	EFOnClickReject = new EventFunction() { public void OnEvent(Event e) { OnClickReject() ; }};

	private EventFunction	EFOnRejectYes = new EventFunction() { public void OnEvent(Event e) {

		final UIPop pop = (UIPop)e.currentTarget ;

		ReqReject(pop.linkedValueLong); 

	}};
	
	
	
	@Override
	public void Dispose()
	{
		// The base class is disposed first, then the buttons and handler references are dropped so
		// the page holds nothing afterwards.
		super.Dispose();

		_sb_accept = null ;
		_sb_reject = null ;
		
		EFOnClickAccept = null ;
		EFOnAcceptYes = null ;
		EFOnClickReject = null ;
		EFOnRejectYes = null ;
		
	}

	/**
	 * 초기화
	 */
	@Override
	public void init()
	{
		super.init();

		_list = ListDisplayer.New(false, 1024, 647, 175);
		_list.SetXY(0, 0);
		// The same 75 offset is used to place the empty-list label in the area below it.
		_list.startPosition = 75 ;
		addChild(_list);

		_tf_no_line = TextField.NewWith( 512, 100, null, 1, 42, 0xFFFFFFFF );
		_tf_no_line.EnableGradientSimple(	LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END() );
		_tf_no_line.EnableStroke(6.0f, 0x99000000 );
		_tf_no_line.SetText(UIText.Friend_recv_no_line());
		addChild(_tf_no_line);

		// The label stays hidden until OnRecvPageInit or RemoveUserListLine knows the line count.
		_tf_no_line.visible(false);
		_tf_no_line.x = 150;
		// Centres the label vertically in the area below 75; for example, uiHeight 675 and label
		// height 100 give 75 + 500/2 = 325.
		_tf_no_line.y = 75 + (Stage.uiHeight-75-_tf_no_line.height)/2 ;
		
	}

	/**
	 * 페이지 초기화
	 */
	@Override
	protected void OnSetPage()
	{
		super.OnSetPage();

		// The right menu starts lower here than the 530 used by the send page, leaving room for
		// two stacked buttons.
		_page.ui_right().SetStartY(430);

		_sb_accept = _page.ui_right().AddMenu(UIText.Friend_button_recv_accept(), 0);
		_sb_reject = _page.ui_right().AddMenu(UIText.Friend_button_recv_reject(), 0);
		
		_eventManager.AddEventListener(_sb_accept, "OnClick", EFOnClickAccept);
		_eventManager.AddEventListener(_sb_reject, "OnClick", EFOnClickReject);
		
		// Starts with no selection, so both buttons begin disabled until a line is picked.
		SetSelectLine(null);
		
	}


	/**
	 * 선택라인 변경
	 */
	@Override
	protected void SetSelectLine(UIListLine line)
	{
		super.SetSelectLine(line);

		boolean bEnable = (line != null) ; 
		
		// The buttons are null until OnSetPage creates them, so a call that comes earlier only
		// updates the base selection.
		if ( _sb_accept != null )
		{
			_sb_accept.touchEnabled = bEnable ;
			// Half alpha shows that the button is disabled.
			_sb_accept.alpha = bEnable ? 1.0f : 0.5f ;
		}
		
		if ( _sb_reject != null )
		{
			_sb_reject.touchEnabled = bEnable ;
			_sb_reject.alpha = bEnable ? 1.0f : 0.5f ;
		}

		
	}
	
	/**
	 * 페이지 매핑
	 */
	@Override
	protected void OnRecvPageInit(Node xml)
	{
		super.OnRecvPageInit(xml);

		// Each req_recv node under friend_req_list_recv becomes one line; an empty list leaves
		// iLen at 0 and shows the label.
		final ArrayList<Node> txs_req_recv = GXMLConvert.SelectNodes(
				GXMLConvert.SelectSingleNode(xml, "friend_req_list_recv"), "req_recv");

		final int iLen = txs_req_recv.size();
		for ( int i=0 ; i<iLen ; i++ ) 
		{
			final Node tx = txs_req_recv.get(i);
			
			final long		uID_send = GXMLConvert.ToInt64		(tx, "uID_send");			// 우저 uID
			final String	name_send = GXMLConvert.ToString		(tx, "name_send");			// 우저명
			final long		cd_cake_lev_send = GXMLConvert.ToInt64(tx, "cd_cake_lev_send"); // 케이크 레벨코드
			final int		lv_send = GXMLConvert.ToInt32		(tx, "lv_send");			// 플레이어 레벨
			final long		cd_nox_display_send = GXMLConvert.ToInt64(tx, "cd_nox_display_send"); // 대표부스터 목걸이
			final long		cd_cake_display_send = GXMLConvert.ToInt64(tx, "cd_cake_display_send"); // 대표부스터 케이크
			final int		days = GXMLConvert.ToInt32(tx, "days");						// 날짜
			// The message is the node's own value, not a named field.
			final String	comment_send = GXMLConvert.GetNodeValue(tx);	// 메세지
			
			final LineFriendReqRecv line = LineFriendReqRecv.New(uID_send, name_send, lv_send, days, comment_send );
			line.SetThumb(cd_cake_display_send, cd_nox_display_send, cd_cake_lev_send);
			
			_list.AddLine(line);
			// Line clicks go to the base class handler, which is what makes a line selected for
			// the buttons.
			_eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
		}

		// Called after the list changes, as RemoveUserListLine also does.
		_list.OnDrag( 0, 0 );

		// 신청이력이 없을때	
		if ( _tf_no_line != null )
			_tf_no_line.visible( iLen <= 0 );
		
	}
	
	
	
	/**
	 * 웹로더 결과
	 */
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);

		// The tag matches the one set in ReqAccept; because && short-circuits, CreateXML only runs
		// on a successful load, and a null parse skips the branch.
		if ( wlr.tagValue == 204301 && wlr.isSuccess && wlr.CreateXML() != null )	// 초대받기-수락
		{
			Node tx_result_accept = GXMLConvert.SelectSingleNode(wlr.xml, "result_accept");
			
			if ( tx_result_accept != null)
			{
				final long	uIDTarget = GXMLConvert.ToInt64 (tx_result_accept, "uIDTarget");
				final int iResult = GXMLConvert.ToInt32(tx_result_accept, "result");

				switch ( iResult )
				{
					case CD_RESULT_ACCEPT_OK: 				UIPop.NotifyToStage( UIText.Friend_recv_invite_accept_ok());				break;
					case CD_RESULT_ACCEPT_ALREADY_FRIEND: 	UIPop.NotifyToStage( UIText.Friend_recv_invite_accept_alredy_friend());		break;
					case CD_RESULT_ACCEPT_MAX_COUNT_ME:		UIPop.NotifyToStage( UIText.Friend_recv_invite_accept_max_count_me());		break;
					case CD_RESULT_ACCEPT_MAX_COUNT_SENDER:	UIPop.NotifyToStage( UIText.Friend_recv_invite_accept_max_count_sender());	break;
					case CD_RESULT_ACCEPT_NO_DATA:			UIPop.NotifyToStage( UIText.Friend_recv_invite_accept_no_data());			break;
				}
				
				// Runs for every result code, so an already-friend or no-data answer also drops
				// the stale request line.
				RemoveUserListLine(uIDTarget);
			}
		}
		else if ( wlr.tagValue == 204302 && wlr.isSuccess && wlr.CreateXML() != null )	// 초대받기-거절
		{
			Node tx_result_reject = GXMLConvert.SelectSingleNode(wlr.xml, "result_reject");
			
			if ( tx_result_reject != null)
			{
				final long	uIDTarget = GXMLConvert.ToInt64 (tx_result_reject, "uIDTarget");
				final int iResult = GXMLConvert.ToInt32(tx_result_reject, "result");

				switch ( iResult )
				{
					case CD_RESULT_REJECT_OK: UIPop.NotifyToStage( UIText.Friend_recv_invite_reject_ok());	break;
				}				
				
				RemoveUserListLine(uIDTarget);
			}
		}
	}
	
	/**
	 * 유저 리스트 라인 제거
	 */
	private void RemoveUserListLine(long uIDTarget)
	{
		if (_list != null)
		{
			final int iCnt = _list.GetLineCount();

			// Walks backwards so that removing a line does not shift the indices still to be
			// visited; every line with a matching uID is removed.
			for (int i = iCnt - 1; i >= 0; i--)
			{
				final DisplayObject dp = _list.GetLine(i);

				if (dp instanceof LineFriendReqRecv)
				{
					LineFriendReqRecv line = (LineFriendReqRecv) dp;

					if (line.uID_send() == uIDTarget) 	RemoveLine(line);
				}
			}

			_list.OnDrag(0, 0);

			// 신청이력이 없을때
			if ( _tf_no_line != null )
				_tf_no_line.visible( _list.GetLineCount() <= 0 );
		}
	}
	
	
	/**
	 * 버튼 - 수락 
	 */
	protected void OnClickAccept() 
	{
		UIListLine line_selected = GetSelectedLine() ; 
		
		// Only LineFriendReqRecv lines carry a sender uID; any other selection does nothing.
		if ( line_selected != null && line_selected instanceof LineFriendReqRecv )
		{
			LineFriendReqRecv line = (LineFriendReqRecv)line_selected ;

			final UIPop pop = UIPop.ConfirmToStage( UIText.Friend_recv_accept_confirm(line.userName()));
			// The target is stored on the popup, so the Yes handler uses the uID chosen here even
			// if the selection changes while the popup is open.
			pop.linkedValueLong = line.uID_send();
			
			_eventManager.AddEventListener(pop, "OnYes", EFOnAcceptYes);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}
	}
	
	/**
	 * 수락 요청
	 */
	private void ReqAccept(long uIDTarget)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		// The uID is sent as decimal text; for example, 12345 becomes "12345".
		hs.put("uIDTarget", uIDTarget+"");

		final LTWebLoader wl = new LTWebLoader();
		wl.SetForLT( LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Invite_accept.ashx", hs);
		wl.isCompressed = true;
		// This tag is how OnWebLoaderResult routes the response to the accept branch.
		wl.tagValue = 204301;

		// The blocking overlay is tied to this loader's index and is added before the loader is
		// queued.
		Stage.stage.addChild(ScreenBlockSimple.New( UIText.Msg_transfer(), wl.loaderIndex ));

		Stage.AddWebLoader(wl);
	}
	
	
	

	/**
	 * 버튼 - 거절
	 */
	protected void OnClickReject() 
	{
		UIListLine line_selected = GetSelectedLine() ;
		
		if ( line_selected != null && line_selected instanceof LineFriendReqRecv )
		{
			LineFriendReqRecv line = (LineFriendReqRecv)line_selected ;

			final UIPop pop = UIPop.ConfirmToStage( UIText.Friend_recv_reject_confirm(line.userName()));
			pop.linkedValueLong = line.uID_send();
			
			_eventManager.AddEventListener(pop, "OnYes", EFOnRejectYes);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}
	}
	
	/**
	 * 거절 요청
	 */
	private void ReqReject(long uIDTarget)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("uIDTarget", uIDTarget+"");

		final LTWebLoader wl = new LTWebLoader();
		// Same request shape as ReqAccept, with the reject endpoint and tag 204302 so the response
		// reaches the reject branch.
		wl.SetForLT( LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Invite_reject.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 204302;

		Stage.stage.addChild(ScreenBlockSimple.New( UIText.Msg_transfer(), wl.loaderIndex ));

		Stage.AddWebLoader(wl);
	}
	
	
	
}
