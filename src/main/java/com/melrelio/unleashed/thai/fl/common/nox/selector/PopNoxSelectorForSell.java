/*
 * Reuses the selector popup as a multi-nox sell flow: OK gathers the selected noxes, checks them,
 * asks the server for a price, shows a preview and, once that is confirmed, sends the sell
 * request. Each step passes a space-separated id string along in a popup's linkedValueString.
 * OnWebLoaderResult tells the two web replies apart by their tag values. OK does not close this
 * popup; a successful sale does.
 */
package com.melrelio.unleashed.thai.fl.common.nox.selector;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.util.GArray;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.pages.lab.UIPopNoxSellPreview;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * This is a nox selector for sell, not the same as basic one
 */
public class PopNoxSelectorForSell extends PopNoxSelector
{
	/**
	 * No role filter or exclusion is applied; the in-party ids are kept because selling any of
	 * them is refused.
	 */
	public static PopNoxSelectorForSell NewForSell(ArrayList<LTNox> arr_nox, long[] nox_ids_in_party)
	{
		PopNoxSelectorForSell rlt = new PopNoxSelectorForSell();
		rlt.InitWithExcept(arr_nox, 0, null, nox_ids_in_party);
		return rlt;
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		
		EFOnYesConfirmOverRare = null;
		EFOnYesConfirmSell = null;
	}
	
	@Override
	protected void OnClickOk()
	{
		// Reads the multi-select list instead of a single nox; with nothing selected, the sell
		// step returns without doing anything.
		ArrayList<LTNox> noxs = nox_list_selected();
		OnSelectNoxFromSelectorForSell(noxs);
	}
	
	//############################################################
	// Sell
	//############################################################
	
	private void OnSelectNoxFromSelectorForSell(ArrayList<LTNox> noxs)
	{
		if (noxs == null || noxs.size() <= 0) return;
		
		// Ids are joined with single spaces, so noxes 11, 22 and 35 give "11 22 35", the same
		// separator the price reply is parsed with.
		String noxIDs_sell = "";
		int iLen = noxs.size();
		boolean bHasOverRare = false, bHasNotLv1 = false;
		for (int i=0; i<iLen; i++)
		{
			if (i > 0) noxIDs_sell += " ";
			LTNox nox = noxs.get(i);
			long n_nox_id = nox.noxID;
			// One party member aborts the whole sale with a notice; no partial sale is made.
			if (GArray.CheckHasValue(_nox_ids_in_party, n_nox_id))
			{
				UIPop.NotifyToStage(UIText.Lab_msg_cannot_sell_in_party());
				return;
			}
			
			// Rarity 4 or more, or any level above 1, requires an extra confirmation before
			// pricing.
			if (nox.rarity() >= 4) bHasOverRare = true;
			if (nox.lv() > 1) bHasNotLv1 = true;
			
			noxIDs_sell += n_nox_id;
		}
		
		if (bHasOverRare == true || bHasNotLv1 == true)
		{
			UIPop pop = UIPop.ConfirmToStage(UIText.Lab_msg_sell_check_confirm(bHasOverRare, bHasNotLv1));
			// The id string is carried on the confirm popup and read back by
			// EFOnYesConfirmOverRare.
			pop.linkedValueString = noxIDs_sell;
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesConfirmOverRare);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}
		else
		{
			ReqNoxPrice(noxIDs_sell);
		}
	}
	
	private void ReqNoxPrice(String noxIDs_sell)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("noxIDs_sell", noxIDs_sell);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/lab/Func_NoxPrice.ashx", hs);
		wl.isCompressed = true;
		// Tag 202401 marks the price reply and 202402 the sell reply; OnWebLoaderResult branches
		// on these values.
		wl.tagValue = 202401;
		
		// A blocking text screen is added to the stage with this loader's index.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	private void ReqNoxSell(String noxIDs_sell)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("noxIDs_sell", noxIDs_sell + "");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/lab/Func_NoxSell.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202402;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);
		// Replies that fail, or that arrive after this popup is disposed, are ignored.
		if (_isDisposed || wlr.isSuccess == false) return;
		
		if (wlr.tagValue == 202401)
		{
			Node nox_sell_price = GXMLConvert.SelectSingleNode(wlr.xml, "nox_sell_price");
			if (nox_sell_price == null) return;
			int price = GXMLConvert.ToInt32(nox_sell_price, "price");
			// The preview and the later sell request use the id string the server returned, not
			// the one that was sent.
			String noxIDs_for_sell = GXMLConvert.ToString(nox_sell_price, "noxIDs_sell");
			long[] arr_nox_ids = GXMLConvert.ToInt64Array(nox_sell_price, "noxIDs_sell", ' ');
			ArrayList<LTNox> noxs = new ArrayList<LTNox>();
			int iLen = arr_nox_ids.length;
			for (int i=0; i<iLen; i++)
			{
				// Ids that are not in this popup's list are skipped, so the preview may show fewer
				// noxes than the id string holds.
				LTNox nox = LTNox.Find(_noxs, arr_nox_ids[i]);
				if (nox != null) noxs.add(nox);
			}
			
			UIPopNoxSellPreview pop = UIPopNoxSellPreview.New(noxs, price);
			pop.linkedValueString = noxIDs_for_sell;
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesConfirmSell);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
			UIPop.AddQueue(pop);
		}
		else if (wlr.tagValue == 202402)
		{
			UIPop.NotifyToStage(UIText.Lab_msg_sell_complete());
			// The popup closes only after the server reports that the sale succeeded.
			this.Dispose();
		}
	}
	
	private EventFunction EFOnYesConfirmOverRare = new EventFunction()
	{
		public void OnEvent(Event event)
		{
			// The type check guards the cast; events from other targets are ignored.
			if (event.currentTarget instanceof UIPop)
			{
				UIPop pop = (UIPop)(event.currentTarget);
				ReqNoxPrice(pop.linkedValueString);
			}
		}
	};
	private EventFunction EFOnYesConfirmSell = new EventFunction()
	{
		public void OnEvent(Event event)
		{
			if (event.currentTarget instanceof UIPopNoxSellPreview)
			{
				UIPopNoxSellPreview pop = (UIPopNoxSellPreview)(event.currentTarget);
				ReqNoxSell(pop.linkedValueString);
			}
		}
	};
}
