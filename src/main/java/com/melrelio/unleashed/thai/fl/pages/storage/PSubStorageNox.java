/*
 * Builds a storage page that shows one numbered row per storage slot, fills those rows from server
 * XML, and lets the player put a nox into an empty slot, take one out of a filled slot, sell, or
 * pay cash for more slots. Page-init XML first sets the capacity and expand price through
 * OnRecvNoxStorageMax, then OnRecvNoxStorageList rebuilds every row. Each request carries a tag
 * (203101 to storage, 203102 from storage, 203103 expand), and OnWebLoaderResult routes each reply
 * by that tag, either rebuilding the rows or showing a notice. _selected_space carries the clicked
 * empty slot from OnClickStorage to the selector's OnSelect handler, so the slot is always chosen
 * before a save is sent.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.MoneyDisplay;
import com.melrelio.unleashed.thai.fl.common.bg.BGGold;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.nox.NoxSelectSpace;
import com.melrelio.unleashed.thai.fl.common.nox.selector.PopNoxSelector;
import com.melrelio.unleashed.thai.fl.common.nox.selector.PopNoxSelectorForSell;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;
import com.melrelio.unleashed.thai.fl.pop.PopPurchaseConfirm;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PSubStorageNox extends LTPageSub
{
	private ListDisplayer				_list					= null ;
	private FLBitmap					_scroll_bar				= null ;
	private TextField					_tf_counts				= null ;
	private MoneyDisplay				_ui_money				= null ;
	/**
	 * Result codes read from the "result" child of each reply: every request type uses 1 for
	 * success, 91 for the size limit and 99 for an error, and expand also uses 92 for not enough
	 * cash.
	 */
	private final int					CD_RLT_TO_STORAGE_OK	= 1 ;
	private final int					CD_RLT_TO_STORAGE_MAX	= 91 ;
	private final int					CD_RLT_TO_STORAGE_ERR	= 99 ;
	private final int					CD_RLT_FROM_STORAGE_OK	= 1 ;
	private final int					CD_RLT_FROM_STORAGE_MAX	= 91 ;
	private final int					CD_RLT_FROM_STORAGE_ERR	= 99 ;
	private final int					CD_RLT_EXPAND_OK		= 1 ;
	private final int					CD_RLT_EXPAND_MAX		= 91 ;
	private final int					CD_RLT_EXPAND_NOT_ENOUGH= 92 ;
	private final int					CD_RLT_EXPAND_ERR		= 99 ;
	/**
	 * Number of slot rows built; while it is 0, the list holds only the trailing blank rows.
	 */
	private long						_nox_storage_max		= 0l ;
	/**
	 * Cash price of one expansion, checked against the user's point_cash before the confirm popup
	 * is shown.
	 */
	private int							_cash_expand			= 0 ;
	private PopNoxSelector				_nox_selector			= null ;
	/**
	 * 1-based slot number of the last empty row clicked, sent as "space" with the save request.
	 */
	private int							_selected_space			= 0 ;
	/**
	 * Top y and track height for the scroll thumb; they match the track bitmap placed at y 155 and
	 * scaled to 392 in init.
	 */
	private float						_scroll_y				= 155 ;
	private float						_scroll_height			= 392 ;

	public PSubStorageNox( )
	{
	}

	@Override
	public void Dispose( )
	{
		super.Dispose( ) ;
		_list = null ;
		_scroll_bar = null ;
		_tf_counts = null ;
		_ui_money = null ;
		
		if( _nox_selector != null )
		{
			// The selector was added to Stage.stage rather than to this page, so it is disposed
			// here explicitly.
			_nox_selector.Dispose( ) ;
		}
		_nox_selector = null ;
		
		EFOnClickExpand = null ;
		EFOnClickStorage = null ;
		EFOnYesExpand = null ;
	}

	@Override
	public void init( )
	{
		super.init( ) ;
		TextField tf_title = LTTextStyle.Set_METAL( TextField.NewWith( 0, 0, null, 0, 36, 0xffffffff ), 6 ) ;
		tf_title.SetXY( 18, 74 ) ;
		tf_title.SetText( UIText.Storage_nox_title( ) ) ;
		this.addChild( tf_title ) ;

		TextField tf_title_sub = LTTextStyle.Set_IVORY( TextField.NewWith( 0, 0, null, 0, 28, 0xffffffff ), 6 ) ;
		// Placed 10 px to the right of the title's measured width, so the title text must be set
		// before this line.
		tf_title_sub.SetXY( tf_title.x + tf_title.width + 10, 84 ) ;
		tf_title_sub.SetText( UIText.Storage_nox_title_sub( ) ) ;
		this.addChild( tf_title_sub ) ;
		
		BGGold bg = BGGold.New(981, 454) ;
		bg.SetXY( 17, 124 ) ;
		this.addChild( bg ) ;
		
		this._list = ListDisplayer.New( false, 968, 432, 138 ) ;
		this._list.SetLinesToMulti( 8, 110 ) ;
		this._list.SetXY( 49, 135 ) ;
		this._list.startPosition = 9 ;
		this.addChild( _list ) ;

		FLBitmap bm = FLBitmap.NewWithFile( "ui/common/bg_pop_scroll.png", true ) ;
		bm.SetXY( 929 + 6, 155 ) ;
		bm.SetScaleForW( 20 ) ;
		bm.SetScaleForH( 392 ) ;
		this.addChild( bm ) ;

		
		// Scroll thumb; OnEnterFrame resets its y and scaleY every frame, so y 225 only holds
		// until the first frame.
		bm = FLBitmap.NewWithFile( "ui/common/img_pop_scroll_bar.png", true ) ;
		bm.SetXY( 929 + 6, 225 ) ;
		bm.SetScaleForW( 20 ) ;
		this.addChild( bm ) ;
		_scroll_bar = bm ;
		
		this._tf_counts = LTTextStyle.Set_IVORY( TextField.NewWith( 512, 0, null, 1, 54, 0xffffffff ), 6 ) ;
		_tf_counts.SetXY( 210, 584 ) ;
		this.addChild( _tf_counts ) ;
		
		SimpleButton sb ;
		sb = ButtonNormal.New( UIText.Lab_sell_nox( ) ) ;
		sb.SetScales( 0.825f ) ;
		sb.SetXY( 18, 586 ) ;
		this.addChild( sb ) ;
		_eventManager.AddEventListener( sb, "OnClick", EFOnClickSell ) ;
		

		sb = ButtonNormal.New( UIText.Storage_nox_expand( ) ) ;
		sb.SetScales( 0.825f ) ;
		sb.SetXY( 192, 586 ) ;
		this.addChild( sb ) ;
		_eventManager.AddEventListener( sb, "OnClick", EFOnClickExpand ) ;
		
		_ui_money = MoneyDisplay.New( ) ;
		_ui_money.SetXY( 561, 597 ) ;
		this.addChild( _ui_money ) ;
		// Starts below the stage (uiHeight + 1000) and GMotion moves it up to y 597, so the y
		// given to SetXY is overridden at once.
		_ui_money.y = Stage.uiHeight + 1000 ;
		GMotion.New( _ui_money, 15, false ).SetMotionY( 597, 0.9f ) ;
		
	}

	@Override
	public void OnEnterFrame( )
	{
		super.OnEnterFrame( ) ;
		
		if( _isDisposed==false && _scroll_bar!=null && _list!=null )
		{
			float f_scale = _list.GetScrollBarScale( ) ;
			float f_pos = _list.GetScrollBarPositionRate( ) ;
			
			_scroll_bar.scaleY = f_scale ;
			{
				// The free track space is the track height minus the thumb's scaled height. For
				// example, a 100 px thumb at rate 0.5 leaves 292 px free, so the thumb sits at 155
				// + 146 = 301.
				float blank = _scroll_height - _scroll_bar.GetScaledHeight( ) ;
				_scroll_bar.y = _scroll_y + f_pos * blank ;
			}
		}
	}

	@Override
	protected void OnSetPage( )
	{
	}
	
	@Override
	protected void OnRecvPageInit( Node xml )
	{
		// Capacity is read first because the row count in OnRecvNoxStorageList depends on
		// _nox_storage_max.
		OnRecvNoxStorageMax( xml ) ;
		OnRecvNoxStorageList( xml ) ;
	}

	@Override
	public void PrepareDispose( )
	{
		Dispose( ) ;
	}
	
	@Override
	public void OnRefreshUserData( )
	{
		RefreshMoney( ) ;
	}

	private void RefreshMoney( )
	{
		if( this._isDisposed==false )
		{
			// Skipped once the page reports itself disposed, because Dispose drops _ui_money.
			_ui_money.SetMoney( _page.userdata.point_cash, _page.userdata.point_money ) ;
		}
	}
	
	@Override
	public void OnRefreshNoxList( )
	{
	}
	
	protected void OnRecvNoxStorageMax( Node xml )
	{
		Node tx_nox_storage = GXMLConvert.SelectSingleNode( xml, "nox_storage" ) ;
		if( tx_nox_storage != null )
		{
			// If the reply has no nox_storage node, both capacity and price keep their previous
			// values.
			_nox_storage_max = GXMLConvert.ToInt64( tx_nox_storage, "nox_storage_max" ) ;
			_cash_expand = GXMLConvert.ToInt32( tx_nox_storage, "cash_expand" ) ;
		}
	}
	
	protected void OnRecvNoxStorageList( Node xml )
	{
		Node tx_noxStorageList = GXMLConvert.SelectSingleNode( xml, "noxStorageList" ) ;
		// Returning here leaves the rows already shown untouched.
		if( tx_noxStorageList == null ||
				this._list==null )
		{
			return ;
		}
		
		// スクロール位置を記憶。更新時に元の位置から動かないようにするため。
		float fLastPos = _list.currentPosition( ) ;
		
		_list.ClearLines( this._eventManager ) ;
		
		int iCountNoxInStroage = 0 ;
		
		ArrayList<LineStorageNox> arr_lines = new ArrayList<LineStorageNox>( ) ;
		
		{
			int i ;
			LineStorageNox line ;
			// Slot rows are numbered 1 to max, and only these rows are kept in arr_lines to
			// receive data and clicks.
			for( i = 0 ; i < _nox_storage_max ; i++ )
			{
				line = LineStorageNox.New( i+1 ) ;
				_list.AddLine( line ) ;
				_eventManager.AddEventListener( line, "OnClick", EFOnClickStorage ) ;
				arr_lines.add( line ) ;
			}
			
			// 末尾に空欄を追加。
			SimpleButton sb ;
			// These eight blank rows are not added to arr_lines, so they never get data or a click
			// handler.
			for( i = 0 ; i < 8 ; i++ )
			{
				sb = NoxSelectSpace.New(false, null);
				_list.AddLine( sb ) ;
			}
			
			ArrayList<Node> arr_nox_str = GXMLConvert.SelectNodes( tx_noxStorageList, "nox_str" ) ;
			Node tx ;
			long cd_nox, noxID_storage ;
			int space, lv, exp ;
			// First pass, walking backwards so remove(i) does not shift entries not yet visited.
			// An entry whose space matches a row is placed and removed; an entry with space 0 or a
			// space beyond max stays for the second pass. If two entries share a space, the
			// earlier XML entry is handled last, so the row keeps its data.
			for( i = arr_nox_str.size()-1 ; i >= 0 ; i-- )
			{
				tx = arr_nox_str.get( i ) ;
				// スペース指定がある場合、その位置に配置。
				space = GXMLConvert.ToInt32( tx, "space" ) ;
				if( space > 0 )
				{
					line = GetLine( arr_lines, space ) ;
					if( line != null )
					{
						arr_nox_str.remove( i ) ;
						cd_nox = GXMLConvert.ToInt64( tx, "cd_nox" ) ;
						noxID_storage = GXMLConvert.ToInt64( tx, "noxID_storage" ) ;
						lv = GXMLConvert.ToInt32( tx, "lv" ) ;
						exp = GXMLConvert.ToInt32( tx, "exp" ) ;
						line.SetData( cd_nox, noxID_storage, lv, exp ) ;
						iCountNoxInStroage++ ;
					}
				}
			}
			
			// Second pass: each leftover entry, last one first, goes to the lowest-numbered row
			// that is still empty, and entries beyond the free rows are dropped uncounted. For
			// example, with max 3 and entries A(space 2), B(0), C(0), A goes to slot 2, C to slot
			// 1 and B to slot 3.
			for( i = arr_nox_str.size()-1 ; i >= 0 ; i-- )
			{
				tx = arr_nox_str.get( i ) ;
				// 空領域に配置。
				line = GetLineEmpty( arr_lines ) ;
				if( line != null )
				{
					cd_nox = GXMLConvert.ToInt64( tx, "cd_nox" ) ;
					noxID_storage = GXMLConvert.ToInt64( tx, "noxID_storage" ) ;
					lv = GXMLConvert.ToInt32( tx, "lv" ) ;
					exp = GXMLConvert.ToInt32( tx, "exp" ) ;
					line.SetData( cd_nox, noxID_storage, lv, exp ) ;
					iCountNoxInStroage++ ;
				}
			}
		}

		// スクロール位置を戻す。
		_list.currentPosition( fLastPos ) ;
		
		// Shows the placed count over capacity, for example "5/20".
		if( _tf_counts != null )
		{
			// 保管数はサーバーからではなく、実際の表示から計算。
			_tf_counts.SetText( iCountNoxInStroage + "/" + String.valueOf( _nox_storage_max ) ) ;
		}
	}
	
	/**
	 * Scans from the end and returns the row whose slot number equals iSpace, or null when none
	 * does, such as a space above max.
	 */
	private LineStorageNox GetLine( ArrayList<LineStorageNox> arr_lines, int iSpace )
	{
		for( int i = arr_lines.size()-1 ; i >= 0 ; i-- )
		{
			LineStorageNox line = arr_lines.get(i) ;
			if( line != null )
			{
				if( line.space() == iSpace )
				{
					return line ;
				}
			}
		}
		return null ;
	}
	
	/**
	 * Returns the first row in list order whose cd_nox is 0, which is the lowest free slot, or
	 * null when every slot is filled.
	 */
	private LineStorageNox GetLineEmpty( ArrayList<LineStorageNox> arr_lines )
	{
		int iLen = arr_lines.size(), i ;
		for( i = 0 ;
				i < iLen ;
				i++ )
		{
			LineStorageNox line = arr_lines.get(i) ;
			if( line != null )
			{
				if( line.cd_nox() == 0 )
				{
					return line ;
				}
			}
		}
		return null ;
	}

	@Override
	public void OnWebLoaderResult( WebLoaderResult wlr )
	{
		super.OnWebLoaderResult( wlr ) ;
		// The tags match those set in ReqSave, ReqFrom and ReqExpand. A failed load, missing XML,
		// a missing result node or an unlisted code shows nothing from this page.
		if( wlr.tagValue == 203101 )
		{
			if( wlr.isSuccess )
			{
				if( wlr.CreateXML( ) != null )
				{
					Node result_to_storage = GXMLConvert.SelectSingleNode( wlr.xml, "result_to_storage" ) ;
					if( result_to_storage != null )
					{
						int result = GXMLConvert.ToInt32( result_to_storage, "result" ) ;
						switch( result )
						{
							case CD_RLT_TO_STORAGE_OK:
								// The success reply carries the full storage list, which is
								// rebuilt with the scroll position kept.
								OnRecvNoxStorageList( wlr.xml ) ;
							break ;
							
							case CD_RLT_TO_STORAGE_MAX:
							{
								UIPop.NotifyToStage( UIText.Storage_nox_to_storage_max( ) ) ;
							}
							break ;
							
							case CD_RLT_TO_STORAGE_ERR:
								UIPop.NotifyToStage( UIText.Storage_nox_to_storage_error( ) ) ;
							break ;
						}
					}
				}
			}
		}
		else if( wlr.tagValue == 203102 )
		{
			if( wlr.isSuccess)
			{
				if( wlr.CreateXML( ) != null )
				{
					Node result_from_storage = GXMLConvert.SelectSingleNode( wlr.xml, "result_from_storage" ) ;
					if( result_from_storage != null )
					{
						int result = GXMLConvert.ToInt32( result_from_storage, "result" ) ;
						switch( result )
						{
							case CD_RLT_FROM_STORAGE_OK:
								OnRecvNoxStorageList( wlr.xml ) ;
							break ;
							
							case CD_RLT_FROM_STORAGE_MAX:
								UIPop.NotifyToStage( UIText.Storage_nox_from_storage_max( ) ) ;
							break ;
							
							case CD_RLT_FROM_STORAGE_ERR:
								UIPop.NotifyToStage( UIText.Storage_nox_from_storage_error( ) ) ;
							break ;
						}
					}
				}
			}
		}
		else if( wlr.tagValue == 203103 )
		{
			if( wlr.isSuccess )
			{
				if( wlr.CreateXML( ) != null )
				{
					Node result_expand = GXMLConvert.SelectSingleNode( wlr.xml, "result_expand" ) ;
					if( result_expand != null )
					{
						int result = GXMLConvert.ToInt32( result_expand, "result" ) ;
						switch( result )
						{
							case CD_RLT_EXPAND_OK:
								UIPop.NotifyToStage( UIText.Storage_nox_expand_ok( ) ) ;
								// The new capacity and price are read before the rebuild so that
								// the added slots get rows.
								OnRecvNoxStorageMax( wlr.xml ) ;
								OnRecvNoxStorageList( wlr.xml ) ;
							break ;
							
							case CD_RLT_EXPAND_MAX:
							{
								// The limit shown comes from the reply, not from a local value.
								int MAX_STORAGE_SIZE = GXMLConvert.ToInt32( result_expand, "MAX_STORAGE_SIZE" ) ;
								UIPop.NotifyToStage( UIText.Storage_nox_expand_max( MAX_STORAGE_SIZE ) ) ;
							}
							break ;
							
							case CD_RLT_EXPAND_NOT_ENOUGH:
							{
								// The price shown comes from the reply and may differ from
								// _cash_expand.
								int cash_expand = GXMLConvert.ToInt32( result_expand, "cash_expand" ) ;
								// サーバーから返された必要cashを表示
								UIPop.NotifyToStage( UIText.Storage_nox_expand_not_enogh( cash_expand ) ) ;
							}
							break ;
							
							case CD_RLT_EXPAND_ERR:
								UIPop.NotifyToStage( UIText.Storage_nox_expand_error( ) ) ;
							break ;
						}
					}
				}
			}
		}
	}
	
	protected void OnClickStorage( LineStorageNox line )
	{
		// A filled row requests removal by its storage id. An empty row records its slot and opens
		// the selector to choose what goes in.
		if( line.cd_nox( ) > 0 )
		{
			ReqFrom( line.noxID_storage( ) ) ;
		}
		else
		{
			_selected_space = line.space( ) ;
			DisplayNoxSelector( ) ;
		}
	}
	
	private void ReqFrom( long noxID_storage )
	{
		Hashtable<String,String> hs = new Hashtable<String,String>( ) ;
		hs.put( "noxID_storage", new StringBuilder( ).append( noxID_storage ).toString( ) ) ;
		LTWebLoader wl = new LTWebLoader( ) ;
		wl.SetForLT( new StringBuilder( ).append( LTWebLoader.DOMAIN_SERVER ).append( "pages/storage/Func_NoxFromStorage.ashx" ).toString( ), hs ) ;
		wl.isCompressed = true ;
		wl.tagValue = 203102 ;
		// A blocking overlay tied to this loader's index is added to the stage before the loader
		// is queued.
		Stage.stage.addChild( ScreenBlockWithText.New( UIText.Msg_transfer( ), wl.loaderIndex ) ) ;
		Stage.AddWebLoader( wl ) ;
	}

	EventFunction EFOnClickStorage = new EventFunction( )
	{
		@Override
		public void OnEvent( Event e )
		{
			// Ignores clicks from any target that is not a slot row.
			if( e.currentTarget instanceof LineStorageNox )
			{
				LineStorageNox line = (LineStorageNox)e.currentTarget ;
				OnClickStorage( line ) ;
			}
		}
	} ;
	
	EventFunction EFOnSelectNoxFromSelector = new EventFunction( )
	{
		@Override
		public void OnEvent( Event e )
		{
			// Uses the slot recorded by OnClickStorage; ReqSave ignores a null selection.
			if( _nox_selector != null )
			{
				LTNox nox = _nox_selector.nox_selected( ) ;
				ReqSave( nox, _selected_space ) ;
			}
		}
	} ;
	
	private void DisplayNoxSelector( )
	{
		// Any earlier selector has its listeners removed and is disposed, so only one selector
		// stays open and a selection cannot be handled twice.
		if( _nox_selector != null )
		{
			_eventManager.RemoveEventListener( _nox_selector ) ;
			_nox_selector.Dispose( ) ;
			_nox_selector = null ;
		}
		_nox_selector = PopNoxSelector.NewWithAll( _page.userdata_list_nox, _page.nox_ids_in_party ) ;
		Stage.stage.addChild( _nox_selector ) ;

		_eventManager.AddEventListener( _nox_selector, "OnSelect", EFOnSelectNoxFromSelector ) ;
		_eventManager.AddEventListener( _nox_selector, "OnDispose", this.EFOnDisposeTarget( ) ) ;
	}

	private void ReqSave( LTNox nox, int space )
	{
		// With no nox selected, no request is sent.
		if( nox != null )
		{
			Hashtable<String,String> hs = new Hashtable<String,String>( ) ;
			hs.put( "noxID", new StringBuilder( ).append( nox.noxID ).toString( ) ) ;
			hs.put( "space", new StringBuilder( ).append( space ).toString( ) ) ;
			LTWebLoader wl = new LTWebLoader( ) ;
			wl.SetForLT( new StringBuilder( ).append( LTWebLoader.DOMAIN_SERVER ).append( "pages/storage/Func_NoxToStorage.ashx" ).toString( ), hs ) ;
			wl.isCompressed = true ;
			wl.tagValue = 203101 ;
			Stage.stage.addChild( ScreenBlockWithText.New( UIText.Msg_transfer( ), wl.loaderIndex ) ) ;
			Stage.AddWebLoader( wl ) ;
		}
	}
	
	private void OnClickExpand( )
	{
		if( this._isDisposed==false && _page != null )
		{
			if( _page.userdata != null )
			{
				// Local pre-check only; the server can still answer 92 with its own price.
				if( _page.userdata.point_cash < _cash_expand )
				{
					// 有償ポイントが足りない
					UIPop.NotifyToStage( UIText.Storage_nox_expand_not_enogh( _cash_expand ) ) ;
				}
				else
				{
					// The expand request is sent only after the popup fires OnYes.
					UIPop pop = PopPurchaseConfirm.New( UIText.Storage_nox_expand_confirm( _cash_expand ) ) ;
					_eventManager.AddEventListener( pop, "OnYes", EFOnYesExpand ) ;
					_eventManager.AddEventListener( pop, "OnDispose", this.EFOnDisposeTarget( ) ) ;
				}
			}
		}
	}
	
	EventFunction EFOnYesExpand = new EventFunction( )
	{
		@Override
		public void OnEvent( Event e )
		{
			// Removes this popup's listeners first, so a repeated OnYes from the same popup cannot
			// send a second expand request.
			_eventManager.RemoveEventListener( e.currentTarget ) ;
			ReqExpand( ) ;
		}
	} ;
	
	private void ReqExpand( )
	{
		LTWebLoader wl = new LTWebLoader( ) ;
		// The expand request carries no parameters.
		wl.SetForLT( new StringBuilder( ).append( LTWebLoader.DOMAIN_SERVER ).append( "pages/storage/Func_NoxStorageExpand.ashx" ).toString( ) ) ;
		wl.isCompressed = true ;
		wl.tagValue = 203103 ;
		Stage.stage.addChild( ScreenBlockWithText.New( UIText.Msg_transfer( ), wl.loaderIndex ) ) ;
		Stage.AddWebLoader( wl ) ;
	}
	
	EventFunction EFOnClickExpand = new EventFunction( )
	{
		@Override
		public void OnEvent( Event event )
		{
			OnClickExpand( ) ;
		}
	} ;
	
	EventFunction EFOnClickSell = new EventFunction( )
	{
		@Override
		public void OnEvent( Event event )
		{
			OnClickSell( ) ;
		}
	} ;
	
	private void OnClickSell( )
	{
		if( this._page != null )
		{
			// Selling is blocked while isExistQuestApp returns true.
			if( this._page.isExistQuestApp( ) )
			{
				UIPop.NotifyToStage( UIText.Lab_msg_cannot_sell_quest_exist( ) ) ;
				return ;
			}
			PopNoxSelectorForSell nox_selector_for_sell = PopNoxSelectorForSell.NewForSell( this._page.userdata_list_nox, _page.nox_ids_in_party  ) ;
			// This page adds no listener to the sell popup, so its outcome is not handled here.
			nox_selector_for_sell.SetMultiSelect( true ) ;
			Stage.stage.addChild( nox_selector_for_sell ) ;
		}
	}
	
}
