/*
 * Shows the items that can be bought from storage and handles buying one. Page-init XML builds one
 * scrollable line per buyable item, holding its code, whether it costs cash, and its price. The
 * same XML then sets how many of each item the user owns. A line's buy event checks the matching
 * balance and opens a confirm popup that carries the item code; confirming sends a purchase
 * request tagged 203401. The reply with that tag shows a message for its result code and reapplies
 * its item list to refresh the owned counts.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.DisplayObject;
import Gix.android.flash.Stage;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.fl.common.MoneyDisplay;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PSubStorageBuy extends LTPageSub
{
	public PSubStorageBuy()
	{
		// Both handlers are created in the constructor, so they exist before OnRecvPageInit
		// registers EFOnBuyLine on each line. They are kept as fields so the same instance is
		// passed to the event manager each time.
		EFOnBuyLine = new EventFunction(){

			@Override
			public void OnEvent(Event e)
			{
				if (e.currentTarget instanceof LineBuyItem)
				{
					OnBuyLine((LineBuyItem)e.currentTarget);
				}
			}};
			
		EFOnYesBuyItem = new EventFunction(){
		
			@Override
			public void OnEvent(Event e)
			{
				if (e.currentTarget instanceof UIPop)
				{
					// The item code travels on the popup's linkedValueLong, which OnBuyLine sets,
					// so the page keeps no pending-purchase state of its own.
					ReqBuyItem(((UIPop)e.currentTarget).linkedValueLong);
				}
			}};
	}
	
	
	public void Dispose()
	{
		super.Dispose();
		
		_ui_money = null;
		
		
		EFOnBuyLine = null;
		EFOnYesBuyItem = null;
	}
	
	protected void OnSetPage()
	{
	}
	
	
	protected void OnRecvPageInit(Node xml)
	{
		// The list height follows the screen: Stage.uiHeight minus 50.
		_list = ListDisplayer.New(false, 640, Stage.uiHeight - 50, 135);
		this.addChild(_list);
		_list.SetXY(10f, 0f);
		_list.startPosition = 75;
		
		ArrayList<Node> txs_item_buy = 
			GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(xml, "buyable_item_list"), "item");
		
		// item 랑 nox 같이 list 유지할 때 주의
		{
			int iLen = txs_item_buy.size();
			for (int i = 0; i < iLen; ++i)
			{
				Node tx_item = txs_item_buy.get(i);
				// Any isCash value above zero marks the price as cash; zero or less means it is
				// paid in money points.
				long cd_item = GXMLConvert.ToInt64(tx_item, "cd_item");
				boolean isCash = GXMLConvert.ToInt32(tx_item, "isCash") > 0;
				int price = GXMLConvert.ToInt32(tx_item, "price");
				
				LineBuyItem line = LineBuyItem.New(cd_item, isCash, price);
				_list.AddLine(line);
				
				// Each line gets its own listener registration through the page's event manager.
				_eventManager.AddEventListener(line, LineBuyItem.EVENT_BUY, EFOnBuyLine);
			}
		}
		
		// Scrolls to startPosition only after every line has been added.
		_list.currentPosition(_list.startPosition);
		
		
		// This must run after _list is filled, because OnRecvItemList returns at once when _list
		// is null and only updates lines that already exist.
		OnRecvItemList(xml);
		
		_ui_money = MoneyDisplay.New();
		// The display starts 1000 units right of its resting x, and the motion slides it to 561.
		_ui_money.SetXY(1561f, 597f);
		this.addChild(_ui_money);
		GMotion.New(_ui_money, 15, false).SetMotionX(561f, 0.9f);
		
		if (_page != null && _page.userdata != null)
			_ui_money.SetMoney(_page.userdata.point_cash, _page.userdata.point_money);
	}
	
	/**
	 * Called both at page init and after each purchase reply. It leaves every count unchanged when
	 * xml, _list, _page or the itemList node is missing.
	 */
	private void OnRecvItemList(Node xml)
	{
		if (xml == null || _list == null || _page == null)
			return;
		
		Node tx_item_list = GXMLConvert.SelectSingleNode(xml, "itemList");
		if (tx_item_list == null)
			return;
		
		ArrayList<LTItem> vListItem = new ArrayList<LTItem>();
		
		ArrayList<Node> txs_item = GXMLConvert.SelectNodes(tx_item_list, "item");
		{
			int iLen = txs_item.size();
			int i;
			for (i = 0; i < iLen; ++i)
			{
				Node tx = txs_item.get(i);
				// Entries whose code LTItem.GetInstance cannot resolve are dropped, so no line can
				// match them.
				LTItem it = LTItem.GetInstance(GXMLConvert.ToInt64(tx, "cd_item"));
				if (it != null)
				{
					it.item_count = GXMLConvert.ToInt32(tx, "item_count");
					vListItem.add(it);
				}
			}
			
			int iLenItem = vListItem.size();
			int iLenLines, iL;
			iLenLines = _list.GetLineCount();
			for (iL = 0; iL < iLenLines; ++iL)
			{
				DisplayObject dp = _list.GetLine(iL);
				if ((dp instanceof LineBuyItem) == false)
					continue;
				
				LineBuyItem line = (LineBuyItem) dp;
				
				// Lines with no matching entry show zero.
				int i_item_count = 0;
				
				// a nox's count comes from the user's nox list
				if (line.item_type() != LTItem.TYPE_NOX)
				{
					// The first entry with the same cd_item wins; later duplicates are ignored.
					for (i = 0; i < iLenItem; ++i)
					{
						LTItem it = vListItem.get(i);
						if (it.cd_item == line.cd_item())
						{
							i_item_count = it.item_count;
							break;
						}
					}
				}
				else
				{
					if (_page.userdata_list_nox != null)
					{
						int iNox;
						int iLenNox = _page.userdata_list_nox.size();
						// Each matching nox adds one, so three noxes with this line's cd_nox give
						// a count of 3.
						for (iNox = 0; iNox < iLenNox; ++iNox)
						{
							LTNox nox = _page.userdata_list_nox.get(iNox);
							if (nox != null && nox.cd_nox() == line.cd_nox())
								++i_item_count;
						}
					}
				}
				
				line.SetCountHave(i_item_count);
			}
		}
	}
	
	protected void OnBuyLine(LineBuyItem line)
	{
		// The check is strictly greater-than: a price of 500 passes with exactly 500 points, but
		// with 400 it shows the not-enough message and opens no popup.
		if (_page == null || _page.userdata == null || line == null)
			return;
		
		LTItem it = LTItem.GetInstance(line.cd_item());
		if (it == null)
			return;
		
		if (line.isCash())
		{
			if (line.price() > _page.userdata.point_cash)
			{
				UIPop.NotifyToStage(UIText.Msg_not_enough_cash(line.price()));
				return;
			}
		}
		else
		{
			if (line.price() > _page.userdata.point_money)
			{
				UIPop.NotifyToStage(UIText.Msg_not_enough_money(line.price()));
				return;
			}
		}
		
		
		// The confirm text uses the line's item name together with the item's max_buy_day.
		UIPop pop = UIPop.ConfirmToStage(UIText.Msg_buy_item_confirm(line.item_name(), it.max_buy_day));
		pop.linkedValueLong = line.cd_item();
		_eventManager.AddEventListener(pop, "OnYes", EFOnYesBuyItem);
		_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
	}
	
	/**
	 * The tag value 203401 is how OnWebLoaderResult recognises this reply. The blocking screen is
	 * keyed to the loader's loaderIndex and is added before the loader is queued.
	 */
	private void ReqBuyItem(long cd_item)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_item", String.valueOf(cd_item));
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/storage/Func_BuyItem.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 203401;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * These are the result codes in the purchase reply. Any other value shows no message, but the
	 * counts are still refreshed.
	 */
	private final int CD_BUY_OK = 1;
	private final int CD_BUY_BUY_LIMIT = 91;
	private final int CD_BUY_BUY_NOT_ENOUGH = 92;
	
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);
		
		if (wlr.tagValue == 203401)
		{
			if (wlr.isSuccess)
			{
				if (wlr.CreateXML() != null)
				{
					Node result_purchase = GXMLConvert.SelectSingleNode(wlr.xml, "result_purchase");
					long cd_item = GXMLConvert.ToInt64(result_purchase, "cd_item");
					int result = GXMLConvert.ToInt32(result_purchase, "result");
					
					LTItem it = LTItem.GetInstance(cd_item);
					// An unknown item code falls back to an empty name and 0 days, so the messages
					// can still be built.
					String item_name = it == null ? "" : it.name;
					int max_buy_day = it == null ? 0 : it.max_buy_day;
					
					switch (result)
					{
					case CD_BUY_OK:
						UIPop.NotifyToStage(UIText.Msg_buy_item(item_name));
						break;
						
					case CD_BUY_BUY_LIMIT:
						UIPop.NotifyToStage(UIText.Msg_buy_item_error_limit(item_name, max_buy_day));
						break;
						
					case CD_BUY_BUY_NOT_ENOUGH:
						UIPop.NotifyToStage(UIText.Msg_buy_item_error_not_enough(item_name));
						break;
						
					}
					
					// Only the owned counts are refreshed here; the money display is updated in
					// OnRefreshUserData.
					OnRecvItemList(wlr.xml);
				}
			}
		}
	}
	
	
	
	private ListDisplayer _list;
	
	

	private MoneyDisplay _ui_money;
	
	

	@Override
	public void PrepareDispose()
	{
		// Disposes immediately, with no fade-out.
		Dispose();
	}

	@Override
	public void OnRefreshUserData()
	{
		if (_ui_money != null && _page != null && _page.userdata != null)
			_ui_money.SetMoney(_page.userdata.point_cash, _page.userdata.point_money);
	}

	@Override
	public void OnRefreshNoxList()
	{
		
	}
	
	private EventFunction EFOnBuyLine;
	private EventFunction EFOnYesBuyItem;
}
