/*
 * Lists the friend requests the player has sent and lets the player cancel the selected one. init
 * builds the list and a hidden empty-list label, OnSetPage adds a single cancel button, and
 * OnRecvPageInit fills the list from the friend_req_list_send XML. Cancel opens a confirm popup
 * carrying the recipient uID in linkedValueLong. Its Yes handler posts a request tagged 204401,
 * and OnWebLoaderResult matches that tag, shows a notice on success and removes the lines for the
 * returned uID.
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
 * 페이지[Friend]-초대하기(신청이력)
 * 
 */
public class PSubFriendInviteSend extends PSubFriend
{
	private SimpleButton		_sb_cancel;// 취소

	/**
	 * Only this code shows a notice; other results still remove the line.
	 */
	private final int			CD_RESULT_CANCEL_OK						= 1;

	private EventFunction	EFOnClickCancel = new EventFunction() { public void OnEvent(Event e) { OnClickCancel() ; }};

	private EventFunction	EFOnCancelYes = new EventFunction() { public void OnEvent(Event e) {

		// currentTarget is the popup from OnClickCancel, whose linkedValueLong holds the recipient
		// uID.
		final UIPop pop = (UIPop)e.currentTarget ;

		ReqCancel(pop.linkedValueLong); 

	}};
	
	
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		
		// Runs after the base class has been disposed.
		_sb_cancel = null ;
		
		EFOnClickCancel = null ;
		EFOnCancelYes = null ;
		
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
		_list.startPosition = 75 ;
		addChild(_list);
		
		_tf_no_line = TextField.NewWith( 512, 100, null, 1, 42, 0xFFFFFFFF );
		_tf_no_line.EnableGradientSimple(	LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END() );
		_tf_no_line.EnableStroke(6.0f, 0x99000000 );
		_tf_no_line.SetText(UIText.Friend_send_no_line());
		addChild(_tf_no_line);

		_tf_no_line.visible(false);
		_tf_no_line.x = 150;
		// Same centring as the received page: uiHeight 675 and label height 100 place the label at
		// 75 + 500/2 = 325.
		_tf_no_line.y = 75 + (Stage.uiHeight-75-_tf_no_line.height)/2 ;
		
	}

	/**
	 * 페이지 초기화
	 */
	@Override
	protected void OnSetPage()
	{
		super.OnSetPage();

		// Starts lower than the received page's 430, since only one button is added.
		_page.ui_right().SetStartY(530);

		_sb_cancel = _page.ui_right().AddMenu(UIText.Friend_button_send_cancel(), 0);

		_eventManager.AddEventListener(_sb_cancel, "OnClick", EFOnClickCancel);

		// The cancel button starts disabled until a line is selected.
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

		// The button is null before OnSetPage, so an earlier call only updates the base selection.
		if ( _sb_cancel != null )
		{
			_sb_cancel.touchEnabled = bEnable ;
			_sb_cancel.alpha = bEnable ? 1.0f : 0.5f ;
		}
	}

	/**
	 * 페이지 매핑
	 */
	@Override
	protected void OnRecvPageInit(Node xml)
	{
		super.OnRecvPageInit(xml);

		// Each req_send node becomes one line; the field names use the recv suffix because they
		// describe the recipient.
		final ArrayList<Node> txs_req_send = GXMLConvert.SelectNodes(
				GXMLConvert.SelectSingleNode(xml, "friend_req_list_send"), "req_send");

		final int iLen = txs_req_send.size();
		for ( int i=0 ; i<iLen ; i++ ) 
		{
			final Node tx = txs_req_send.get(i);
			
			final long		uID_recv = GXMLConvert.ToInt64		(tx, "uID_recv");			// 우저 uID
			final String	name_recv = GXMLConvert.ToString	(tx, "name_recv");			// 우저명
			final long		cd_cake_lev_recv = GXMLConvert.ToInt64(tx, "cd_cake_lev_recv"); // 케이크 레벨코드
			final int		lv_recv = GXMLConvert.ToInt32		(tx, "lv_recv");			// 플레이어 레벨
			final long		cd_nox_display_recv = GXMLConvert.ToInt64(tx, "cd_nox_display_recv"); // 대표부스터 목걸이
			final long		cd_cake_display_recv = GXMLConvert.ToInt64(tx, "cd_cake_display_recv"); // 대표부스터 케이크
			final int		days = GXMLConvert.ToInt32(tx, "days");						// 날짜
			// The message is the node's own value rather than a named field.
			final String	comment_recv = GXMLConvert.GetNodeValue(tx);	// 메세지
			
			final LineFriendReqSend line = LineFriendReqSend.New(uID_recv, name_recv, lv_recv, days, comment_recv );
			line.SetThumb(cd_cake_display_recv, cd_nox_display_recv, cd_cake_lev_recv);
			
			_list.AddLine(line);
			// Selection comes through the base line-click handler, which enables the cancel
			// button.
			_eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
		}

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

		// The tag matches ReqCancel; CreateXML runs only after a successful load, and a null parse
		// skips the branch.
		if ( wlr.tagValue == 204401 && wlr.isSuccess && wlr.CreateXML() != null )	// 초대하기-취소
		{
			Node tx_result_cancel = GXMLConvert.SelectSingleNode(wlr.xml, "result_cancel");
			
			if ( tx_result_cancel != null)
			{
				final long	uIDTarget = GXMLConvert.ToInt64 (tx_result_cancel, "uIDTarget");
				final int iResult = GXMLConvert.ToInt32(tx_result_cancel, "result");

				switch ( iResult )
				{
					case CD_RESULT_CANCEL_OK: UIPop.NotifyToStage( UIText.Friend_send_cancel_ok());	break;
				}
				
				// Runs for any result code, so the request line goes even when the result is not
				// OK.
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

			// Iterates backwards so removals do not skip lines; every line whose recipient uID
			// matches is removed.
			for (int i = iCnt - 1; i >= 0; i--)
			{
				final DisplayObject dp = _list.GetLine(i);

				if (dp instanceof LineFriendReqSend)
				{
					LineFriendReqSend line = (LineFriendReqSend) dp;

					if (line.uID_recv() == uIDTarget) RemoveLine(line);
				}
			}

			_list.OnDrag(0, 0);

			// Shows the empty-list label once no lines remain.
			if ( _tf_no_line != null )
				_tf_no_line.visible( _list.GetLineCount() <= 0 );
		}
	}
	
	
	
	/**
	 * 버튼 - 취소
	 */
	protected void OnClickCancel() 
	{
		UIListLine line_selected = GetSelectedLine() ; 
		
		// Only LineFriendReqSend lines carry a recipient uID.
		if ( line_selected != null && line_selected instanceof LineFriendReqSend )
		{
			LineFriendReqSend line = (LineFriendReqSend)line_selected ;

			final UIPop pop = UIPop.ConfirmToStage( UIText.Friend_send_cancel_confirm());
			// Stored on the popup so the Yes handler cancels this recipient regardless of later
			// selection changes.
			pop.linkedValueLong = line.uID_recv();
			
			_eventManager.AddEventListener(pop, "OnYes", EFOnCancelYes);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}
	}
	
	/**
	 * 취소 요청
	 */
	private void ReqCancel(long uIDTarget)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		// The uID is sent as decimal text, for example 12345 as "12345".
		hs.put("uIDTarget", uIDTarget+"");

		final LTWebLoader wl = new LTWebLoader();
		wl.SetForLT( LTWebLoader.DOMAIN_SERVER + "pages/friend/Func_Invite_cancel.ashx", hs);
		wl.isCompressed = true;
		// Routes the response to the cancel branch of OnWebLoaderResult.
		wl.tagValue = 204401;

		// The blocking overlay is keyed to this loader's index and added before the loader is
		// queued.
		Stage.stage.addChild(ScreenBlockSimple.New( UIText.Msg_transfer(), wl.loaderIndex ));

		Stage.AddWebLoader(wl);
	}
	
	
	
}
