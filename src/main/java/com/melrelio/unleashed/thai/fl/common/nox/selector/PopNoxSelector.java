/*
 * Shows a modal picker over a list of noxes. A factory method filters the given list into _noxs,
 * then Init builds the blocker, background, list view and two buttons. Pressing OK dispatches an
 * "OnSelect" event and then disposes the popup, and listeners read the result through nox_selected
 * or nox_list_selected. The filtered list, the in-party ids and the optional linked character
 * codes stay in fields that subclasses read after Init.
 */
package com.melrelio.unleashed.thai.fl.common.nox.selector;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.util.GArray;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.bg.BGGold;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.list.LTNoxListForSelector;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class PopNoxSelector extends Sprite
{
	/**
	 * Created in Init; it is null before Init runs and after Dispose, which is why the accessors
	 * and SetMultiSelect check it.
	 */
	protected LTNoxListForSelector _selector;
	protected SimpleButton _btn_ok, _btn_cancel;
	/**
	 * _chr_cds_doubles is set only by InitForCombine and stays null otherwise; _nox_ids_in_party
	 * may be null, in which case no in-party marking is applied.
	 */
	protected long[] _chr_cds_doubles, _nox_ids_in_party;
	protected ArrayList<LTNox> _noxs;
	
	public int linkedValue;
	
	/**
	 * Protected so that instances come from the factory methods, which run the filtering and Init
	 * in one step.
	 */
	protected PopNoxSelector()
	{
		super();
	}
	
	/**
	 * Keeps every nox: type 0 skips role filtering and a null exclusion list skips the character
	 * check.
	 */
	public static PopNoxSelector NewWithAll(ArrayList<LTNox> arr_nox, long[] nox_ids_in_party)
	{
		PopNoxSelector rlt = new PopNoxSelector();
		rlt.InitWithExcept(arr_nox, 0, null, nox_ids_in_party);
		return rlt;
	}
	public static PopNoxSelector NewWithExcept(ArrayList<LTNox> arr_nox, int iType, long[] arr_except_chrs, long[] nox_ids_in_party)
	{
		PopNoxSelector rlt = new PopNoxSelector();
		rlt.InitWithExcept(arr_nox, iType, arr_except_chrs, nox_ids_in_party);
		return rlt;
	}
	public static PopNoxSelector NewForCombine(ArrayList<LTNox> arr_nox, long target_nox_id, long[] arr_chrs, long[] nox_ids_in_party)
	{
		PopNoxSelector rlt = new PopNoxSelector();
		rlt.InitForCombine(arr_nox, target_nox_id, arr_chrs, nox_ids_in_party);
		return rlt;
	}
	
	/**
	 * Has effect only after Init has created the list view; before that, or after Dispose, the
	 * call is ignored.
	 */
	public void SetMultiSelect(boolean b)
	{
		if (_selector != null) _selector.SetMultiSelect(b);
	}
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		
		_noxs = null;
		_selector = null;
		EFOnClickOk = null;
	}

	protected void InitWithExcept(ArrayList<LTNox> arr_nox, int iType, long[] arr_except_chrs, long[] nox_ids_in_party)
	{
		_noxs = new ArrayList<LTNox>();
		int iLen = arr_nox.size();
		for (int i=0; i<iLen; i++)
		{
			LTNox nox = arr_nox.get(i);
			
			// Type 1 keeps dealers, 2 supporters and 3 assists; any other positive value matches
			// none of the checks, so for example type 4 keeps every nox, just like 0.
			if (iType > 0)
			{
				if (iType == 1 && !nox.data.isDealer) continue;
				if (iType == 3 && !nox.data.isAssist) continue;
				if (iType == 2 && !nox.data.isSupport) continue;
			}
			
			// Drops every nox whose character code is in the exclusion array, so excluding one
			// code removes all noxes of that character, not just one.
			if (arr_except_chrs != null)
			{
				long cd_chr = nox.cd_chr();
				if (GArray.CheckHasValue(arr_except_chrs, cd_chr) == true)
				{
					continue;
				}
			}
			
			_noxs.add(nox);
		}
		
		_nox_ids_in_party = nox_ids_in_party;
		
		// Init must run after _noxs and _nox_ids_in_party are assigned, since it hands both to the
		// list view.
		Init();
	}
	protected void InitForCombine(ArrayList<LTNox> arr_nox, long target_nox_id, long[] arr_linked_chrs, long[] nox_ids_in_party)
	{
		_noxs = new ArrayList<LTNox>();
		int iLen = arr_nox.size();
		for (int i=0; i<iLen; i++)
		{
			LTNox nox = arr_nox.get(i);
			// Removes only the nox being combined into, so it cannot be picked as its own
			// material.
			if (nox.noxID == target_nox_id) continue;
			_noxs.add(nox);
		}
		// Handed to the list view by Init as the character codes to mark as doubles.
		_chr_cds_doubles = arr_linked_chrs;
		_nox_ids_in_party = nox_ids_in_party;
		
		Init();
	}
	
	protected void Init()
	{
		super.init();
		EnableEventManager();
		
		ScreenBlocker blocker = ScreenBlocker.New(1.0f);
		addChild(blocker);
		
		BGGold bg = BGGold.New(931, 612);
		bg.SetXY(46, 18);
		addChild(bg);
		
		_selector = LTNoxListForSelector.New();
		addChild(_selector);
		_selector.SetList(_noxs);
		// Receives null for every factory except NewForCombine.
		_selector.SetDoubleChrs(_chr_cds_doubles);
		if (_nox_ids_in_party != null) _selector.SetInPartyNoxs(_nox_ids_in_party);
		
		_btn_ok = ButtonNormal.New(UIText.Text_Select());
		_btn_ok.SetXY(318, 550);
		_btn_ok.scaleX = _btn_ok.scaleY = 0.9f;
		addChild(_btn_ok);
		
		_btn_cancel = ButtonNormal.New(UIText.Text_Cancel());
		_btn_cancel.SetXY(538, 550);
		_btn_cancel.scaleX = _btn_cancel.scaleY = 0.9f;
		addChild(_btn_cancel);
		
		// EFOnClickOk is a field initialiser, so it is already non-null when Init runs; Dispose
		// clears it.
		_eventManager.AddEventListener(_btn_ok, "OnClick", EFOnClickOk);
		_eventManager.AddEventListener(_btn_cancel, "OnClick", EFOnDisposeSelf());
	}
	
	protected void OnClickOk()
	{
		// By default OK reports only when something is picked; with the flag false the event fires
		// even with no selection. The popup disposes afterwards either way, and since that nulls
		// _selector, listeners must read the selection inside their event handler.
		if (isCheckSelectedOnOk == true)
		{
			if (_selector != null && _selector.nox_selected() != null) dispatchEvent(EVENT_OBJECT_SELECT_NOX);
		}
		else
		{
			dispatchEvent(EVENT_OBJECT_SELECT_NOX);
		}
		this.Dispose();
	}
	
	public LTNox nox_selected()
	{
		return _selector == null ? null : _selector.nox_selected();
	}
	public ArrayList<LTNox> nox_list_selected()
	{
		return _selector == null ? null : _selector.nox_list_selected();
	}
	
	/**
	 * Returns true when the back key closed the popup, and false once it is already disposed,
	 * leaving the key unhandled.
	 */
	@Override
	public boolean OnKeyBack()
	{
		boolean rlt = false;
		if (_isDisposed == false)
		{
			EFOnDisposeSelf().OnEvent(null);
			rlt = true;
		}
		return rlt;
	}
	
	//############################################################
	// Event Listener
	//############################################################
	
	public final String EVENT_OBJECT_SELECT_NOX = "OnSelect";
	
	/**
	 * Read by OnClickOk; set it to false to dispatch the select event even when nothing is
	 * selected.
	 */
	public boolean isCheckSelectedOnOk = true;
	private EventFunction EFOnClickOk = new EventFunction()
	{
		public void OnEvent(Event event)
		{
			OnClickOk();
		}
	};
}
