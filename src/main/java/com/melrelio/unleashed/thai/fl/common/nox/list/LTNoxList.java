/*
 * Shows a scrollable list of nox thumbnails, sorts them by a mode the user picks, and tracks the
 * selected nox or, in multi-select, a set of them. init reads the saved sort mode and direction
 * into static fields that every instance shares, then calls the subclass's CreateList, which must
 * build _lists. SetList sorts the given list in place, keeps it, and rebuilds the thumbs, sending
 * each click to the subclass's OnClickNox. SetDoubleChrs and SetInPartyNoxs mark the current
 * thumbs and keep their arrays, so RefreshList can rebuild the thumbs and put the marks back. The
 * sort button opens a selection popup whose answer changes the mode, saves it and refreshes the
 * list.
 */
package com.melrelio.unleashed.thai.fl.common.nox.list;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.io.TextFile;
import Gix.util.GArray;
import Gix.util.GString;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbButton;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public abstract class LTNoxList extends Sprite {
	/**
	 * These values are what SORT_MODE and the config file hold; the popup's option indexes map
	 * onto them in a different order (index 1 is rarity, index 5 is cost).
	 */
	public static final int SORT_MODE_NORMAL = 1;
	public static final int SORT_MODE_RARITY = 2;
	public static final int SORT_MODE_LEVEL = 3;
	public static final int SORT_MODE_NAME = 4;
	public static final int SORT_MODE_ID = 5;
	public static final int SORT_MODE_COST = 6;
	
	private final String FILENAME_CONFIG_SORTMODE = ".ortsedom";
	
	/**
	 * When false, only _nox_selected tracks the selection; _nox_list_selected is ignored even if
	 * it exists.
	 */
	private boolean _isMultiSelect = false;
	protected ListDisplayer _lists = null;
	protected ArrayList<LTNox> _nox_list_selected = null;
	protected LTNox _nox_selected;
	public LTNox nox_selected() { return _nox_selected; }
	public ArrayList<LTNox> nox_list_selected() {return _nox_list_selected;}
	protected SimpleButton _button_sort = null;
	/**
	 * Static, so the mode and direction are shared by every list instance and outlive any one of
	 * them.
	 */
	public static int SORT_MODE = SORT_MODE_NORMAL;
	public static boolean SORT_DESC = true;
	protected int _config_thumb_w = 100;
	protected int _config_thumb_h = 100;
	
	public String EVENT_CHANGE_SELECTED_NOX = "OnChangeSelectedNox";
	
	/**
	 * The last inputs to SetList, SetDoubleChrs and SetInPartyNoxs, replayed by RefreshList;
	 * _saved_nox_list is the caller's own list, which SetList sorts in place.
	 */
	protected ArrayList<LTNox> _saved_nox_list = null;
	protected long[] _saved_double_chrs = null;
	protected long[] _saved_inparty_nox_ids = null; 
	
	public void SetMultiSelect(boolean b){
		_isMultiSelect = b; 
		if(_isMultiSelect){
			// Created on first use only, so turning multi-select on again keeps earlier picks.
			if(_nox_list_selected == null) _nox_list_selected = new ArrayList<LTNox>();
		}
	}
	
	@Override
	public void Dispose() {
		super.Dispose();
		_nox_selected = null;
		_nox_list_selected = null;
		_saved_nox_list = null;
		_saved_double_chrs = null;
		_saved_inparty_nox_ids = null;
		_lists = null;
		_button_sort = null;
		EFOnClickNoxThumb = null;
		EFOnClickButtonSort = null;
		EFOnSelectionSortMode = null;
		EVENT_CHANGE_SELECTED_NOX = null;
	}
	
	protected void init(){
		super.init();
		EnableEventManager();
		
		TextFile file = new TextFile(Stage.gameGL(), 2, FILENAME_CONFIG_SORTMODE);
		file.load();
		if(file.strings[0] != null){
			String s1 = GString.DeCompress(file.strings[0]);
			if(s1 != null && s1.length() > 0) {
				try {
					SORT_MODE = Integer.parseInt(s1);
				} catch (Exception e) {}
			}
		
		
			String s2 = GString.DeCompress(file.strings[1]);
			if(s2 != null && s2.length() > 0) {
				try {
					SORT_DESC = Integer.parseInt(s2) > 0;
				} catch (Exception e) {}
			}
				
		}
		
		
		// Runs last, after EnableEventManager, because subclasses register the sort button with
		// _eventManager here.
		CreateList();
	}
	
	/**
	 * Must assign _lists; SetList, FindLine and the marking methods do nothing while it is null.
	 */
	protected abstract void CreateList();

	public void SetList(ArrayList<LTNox> vListNox) {
		if(_isDisposed) return;
		if(_lists == null) return;
		
		// A SORT_MODE that matches no case leaves the order as given.
		switch(SORT_MODE){
		case SORT_MODE_NORMAL: LTNox.SortByCode(vListNox, SORT_DESC); break;
		case SORT_MODE_COST: LTNox.SortByCost(vListNox, SORT_DESC); break;
		case SORT_MODE_RARITY: LTNox.SortByRarity(vListNox, SORT_DESC); break;
		case SORT_MODE_LEVEL: LTNox.SortByLevel(vListNox, SORT_DESC); break;
		case SORT_MODE_NAME: LTNox.SortByName(vListNox, SORT_DESC); break;
		case SORT_MODE_ID: LTNox.SortByID(vListNox, SORT_DESC); break;
		}
		
		_saved_nox_list = vListNox;
		
		// The scroll position is read before ClearLines and restored after the rebuild, so
		// re-sorting keeps the view in place; a null list just clears the lines.
		float fLastPosition = _lists.currentPosition();
		_lists.ClearLines(_eventManager);
		
		NoxThumbButton thumb;
		if(vListNox != null){
			int iLen = vListNox.size();
			for(int i = 0; i < iLen; i++){
				// Each call makes new thumbs, so earlier x2, in-party and selected marks are gone
				// until RefreshList reapplies them.
				thumb = NoxThumbButton.New(vListNox.get(i), true);
				thumb.SetScaleForW(_config_thumb_w);
				thumb.SetScaleForH(_config_thumb_h);
				_eventManager.AddEventListener(thumb, "OnClick", EFOnClickNoxThumb);
				_lists.AddLine(thumb);
			}
		}
		
		_lists.currentPosition(fLastPosition);
	}
	
	/**
	 * SetList builds fresh thumbs, so the x2 and in-party marks, then the multi-select highlights,
	 * are reapplied after it, in this order.
	 */
	public void RefreshList(){
		if(_saved_nox_list != null) SetList(_saved_nox_list);
		if(_saved_double_chrs != null) SetDoubleChrs(_saved_double_chrs);
		if(_saved_inparty_nox_ids != null) SetInPartyNoxs(_saved_inparty_nox_ids);
		if(_isMultiSelect && _nox_list_selected != null) {
			for(LTNox n : _nox_list_selected) {
				NoxThumbButton t = FindLine(n);
				if(t != null) t.EnableSelected(true);
			}
		}
	}
	
	/**
	 * Marks each thumb whose nox cd_chr is in chrs; it only adds marks and never clears them, and
	 * a null array keeps the saved one.
	 */
	public void SetDoubleChrs(long[] chrs){
		if(_lists != null && chrs != null) {
			_saved_double_chrs = chrs;
			
			DisplayObject dp;
			NoxThumbButton thumb;
			LTNox nox;
			int iLen = _lists.GetLineCount();
			for(int i = 0; i < iLen; i++){
				dp = _lists.GetLine(i);
				if(dp == null) continue;
				if(dp instanceof NoxThumbButton == false) continue;
				thumb = (NoxThumbButton) dp;
				
				nox = thumb.nox();
				if(nox == null) continue;
				
				if(GArray.CheckHasValue(chrs, nox.cd_chr()) == true) thumb.EnableX2XP();
			}
		}
	}
	
	/**
	 * Same pattern as SetDoubleChrs, matched on noxID.
	 */
	public void SetInPartyNoxs(long[] noxids){
		if(_lists != null && noxids != null) {
			_saved_inparty_nox_ids = noxids;
			
			DisplayObject dp;
			NoxThumbButton thumb;
			LTNox nox;
			int iLen = _lists.GetLineCount();
			for(int i = 0; i < iLen; i++){
				dp = _lists.GetLine(i);
				if(dp == null) continue;
				if(dp instanceof NoxThumbButton == false) continue;
				thumb = (NoxThumbButton) dp;
				
				nox = thumb.nox();
				if(nox == null) continue;
				
				if(GArray.CheckHasValue(noxids, nox.noxID) == true) thumb.EnableInParty();
			}
		}
	}

	/**
	 * Matches by reference, so a distinct but equal LTNox is not found; lines that aren't
	 * NoxThumbButton are skipped.
	 */
	public NoxThumbButton FindLine(LTNox nox_find){
		if(_lists == null) return null;
		if(nox_find == null) return null;
		
		LTNox nox;
		DisplayObject dp;
		NoxThumbButton thumb;
		
		int iLen = _lists.GetLineCount();
		for(int i = 0; i < iLen; i++){
			dp = _lists.GetLine(i);
			if(dp == null) continue;
			if(dp instanceof NoxThumbButton == false) continue;
			thumb = (NoxThumbButton) dp;
			nox = thumb.nox();
			if(nox == nox_find) return thumb;
		}
		return null;
	}

	EventFunction EFOnClickNoxThumb = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// currentTarget is the thumb this listener was attached to in SetList.
			NoxThumbButton thumb = (NoxThumbButton) e.currentTarget;
			OnClickNox(thumb.nox());
		}
	};
	protected abstract void OnClickNox(LTNox nox);
	public void SetNoxSelect(LTNox nox) {
		_nox_selected = nox;
		
		// In multi-select, a nox shown in the list toggles: removed if already picked, otherwise
		// added unless 20 are picked already. A nox not in the list, or null, leaves the set
		// alone.
		if(_isMultiSelect && _nox_list_selected != null) {
			NoxThumbButton thumb = FindLine(nox);
			if(thumb != null){
				int idx = _nox_list_selected.indexOf(nox);
				if(idx >= 0) {
					_nox_list_selected.remove(idx);
					thumb.EnableSelected(false);
				} else if(_nox_list_selected.size() < 20) {
					_nox_list_selected.add(nox);
					thumb.EnableSelected(true);
				}
			}
		}
		
		// Fires on every call, even when the toggle was refused or nox is null.
		dispatchEvent(EVENT_CHANGE_SELECTED_NOX);
	}

	protected EventFunction EFOnClickButtonSort = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			OnClickButtonSort();
		}
	};
	protected void OnClickButtonSort(){
		// The index of each entry is the ei.content value EFOnSelectionSortMode receives; index 6
		// is cancel.
		final String[] s = new String[7];
		s[0] = UIText.Party_nox_list_sort_mode_normal();
		s[1] = UIText.Party_nox_list_sort_mode_rarity();
		s[2] = UIText.Party_nox_list_sort_mode_level();
		s[3] = UIText.Party_nox_list_sort_mode_name();
		s[4] = UIText.Party_nox_list_sort_mode_id();
		s[5] = UIText.Party_nox_list_sort_mode_cost();
		s[6] = UIText.Text_Cancel();
		
		UIPop pop = UIPop.SelectionToStage
		(
			UIText.Party_nox_list_sort_mode(), 
			s
		);
		
		_eventManager.AddEventListener(pop, "OnSelection", EFOnSelectionSortMode);
	}
	private EventFunction EFOnSelectionSortMode = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Cancel (6) or a non-integer event skips the change but still reaches the cleanup
			// below.
			if(e instanceof EventWithInteger && ((EventWithInteger) e).content != 6){
				EventWithInteger ei = (EventWithInteger) e;
				
				int i_new_mode = SORT_MODE_NORMAL;

				     if(ei.content == 0) i_new_mode = SORT_MODE_NORMAL;
				else if(ei.content == 1) i_new_mode = SORT_MODE_RARITY;
				else if(ei.content == 2) i_new_mode = SORT_MODE_LEVEL;
				else if(ei.content == 3) i_new_mode = SORT_MODE_NAME;
				else if(ei.content == 4) i_new_mode = SORT_MODE_ID;
				else if(ei.content == 5) i_new_mode = SORT_MODE_COST;
				
				// Picking the current mode again flips the direction; a new mode starts with
				// SORT_DESC false. From NORMAL descending, choosing index 0 twice gives false,
				// then true.
				if(SORT_MODE == i_new_mode) SORT_DESC = !SORT_DESC;
				else SORT_DESC = false;
				
				// Saved from i_new_mode before SORT_MODE is updated, so the file and the field
				// agree once this block ends.
				TextFile file = new TextFile(Stage.gameGL(), 2, FILENAME_CONFIG_SORTMODE);
				file.strings[0] = GString.Compress(i_new_mode+"");
				file.strings[1] = GString.Compress(SORT_DESC? "1": "0");
				file.save();
				file.Dispose();
				
				SORT_MODE = i_new_mode;
			
				// Re-sorts the saved list with the new mode and restores the marks.
				RefreshList();
			}
			
			// currentTarget is the popup, so it is unhooked and disposed on every outcome.
			_eventManager.RemoveEventListener(e.currentTarget);
			e.currentTarget.Dispose();
		}
	};
}
