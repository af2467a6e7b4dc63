/*
 * Builds the party "converse" sub-page: a nox list on the left, a detail panel and a grid of
 * action buttons on the right, all driven by the list's selected nox. Selecting a nox refreshes
 * the panel and the button states; each button either opens a local popup or sends a compressed
 * request to the server. Requests are tagged with a number that OnWebLoaderResult uses to pick the
 * right result popup. The set of already-marked nox codes starts as null, is filled by
 * OnRecvPageInit and grows as mark popups close, so mark checks depend on that init having run
 * first.
 */
package com.melrelio.unleashed.thai.fl.pages.party;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.util.GArray;
import Gix.util.GString;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTSysScriptData;
import com.melrelio.unleashed.thai.element.quest.LTQuestData;
import com.melrelio.unleashed.thai.fl.common.button.ButtonMedium;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.common.nox.list.LTNoxListForPage;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.PopNoxFullViewer;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.UINoxInfoBasic;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PSubPartyConverse extends LTPageSub {
	
	/**
	 * Calls the base disposal first, then drops every child and listener reference so none of the
	 * handlers can reach UI objects after the page is gone.
	 */
	@Override
	public void Dispose() {
		super.Dispose();
		_sp_buttons = null;
		_button_view_mode_card = null;
		_button_view_mode_chr = null;
		_button_mark = null;
		_button_view_bg_story = null;
		_button_view_first_script = null;
		_noxList = null;
		_nox_info = null;
		_nox_marks = null;
		EFOnClickMark = null;
		EFOnDisposeNoxMark = null;
		EFOnClickStory = null;
		EFOnClickViewEntire = null;
		EFOnClickViewModeCard = null;
		EFOnClickViewModeChr = null;
		EFOnClickBGStory = null;
		EFOnClickViewFirstScript = null;
	}

	private Sprite _sp_buttons;
	private SimpleButton _button_view_mode_card;
	private SimpleButton _button_view_mode_chr;
	private SimpleButton _button_mark;
	private SimpleButton _button_view_bg_story;
	private SimpleButton _button_view_first_script;
	
	/**
	 * Builds the UI in a fixed order: the list and its selection listener, the info panel, then
	 * the button sprite. The sprite holds all six buttons, so OnChangeSelectedNox can show or hide
	 * them together.
	 */
	@Override
	protected void OnSetPage() {
		_noxList = LTNoxListForPage.New();
		addChild(_noxList);
		_eventManager.AddEventListener(_noxList, _noxList.EVENT_CHANGE_SELECTED_NOX, EFOnChangeSelectedNox);
		
		_nox_info = UINoxInfoBasic.New(true);
		_nox_info.SetXY(556f, 75f);
		addChild(_nox_info);
		
		{
			_sp_buttons = Sprite.New_2();
			addChild(_sp_buttons);
		}
			
		{
			SimpleButton btn = ButtonMedium.New(UIText.Party_converse_view_entire());
			btn.SetXY(556f, 479f);
			_sp_buttons.addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnClickViewEntire);
		}
		
		{
			SimpleButton btn = ButtonMedium.New(UIText.Party_converse_view_mode_card());
			btn.SetXY(710f, 479f);
			_sp_buttons.addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnClickViewModeCard);
			_button_view_mode_card = btn;
		}
		
		{
			SimpleButton btn = ButtonMedium.New(UIText.Party_converse_view_mode_chr());
			btn.SetXY(710f, 479f);
			_sp_buttons.addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnClickViewModeChr);
			_button_view_mode_chr = btn;
		}
		
		// This must run after both view-mode buttons exist, since it dereferences both.
		RefreshViewModeButtons();
		
		{
			SimpleButton btn = ButtonMedium.New(UIText.Party_converse_mark());
			btn.SetXY(865f, 479f);
			_sp_buttons.addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnClickMark);
			_button_mark = btn;
		}
		
		{
			SimpleButton btn = ButtonMedium.New(UIText.Party_converse_view_story());
			btn.SetXY(556f, 539f);
			_sp_buttons.addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnClickStory);
		}
		
		{
			SimpleButton btn = ButtonMedium.New(UIText.Party_converse_view_background_story());
			btn.SetXY(710f, 539f);
			_sp_buttons.addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnClickBGStory);
			_button_view_bg_story = btn;
		}
		
		{
			SimpleButton btn = ButtonMedium.New(UIText.Party_converse_view_first_script());
			btn.SetXY(865f, 539f);
			_sp_buttons.addChild(btn);
			_eventManager.AddEventListener(btn, "OnClick", EFOnClickViewFirstScript);
			_button_view_first_script = btn;
		}

	}
	
	private LTNoxListForPage _noxList;
	private UINoxInfoBasic _nox_info;
	
	/**
	 * Shows the button that switches to the other mode. In card mode the character button is
	 * visible and the card button is hidden, and the reverse otherwise.
	 */
	private void RefreshViewModeButtons() {
		if (_isDisposed == false) {
			_button_view_mode_card.visible(_noxList.is_view_mode_card() == false);
			_button_view_mode_chr.visible(_noxList.is_view_mode_card());
		}
	}
	
	EventFunction EFOnChangeSelectedNox = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			OnChangeSelectedNox();
		}
	};
		
	/**
	 * Hides the whole button group when nothing is selected. With a selection, the mark button is
	 * greyed to 0.5 RGB if the nox is already marked. The story and first-script buttons drop to
	 * alpha 0.5 when the data has no background story or the script code is not positive. The
	 * buttons stay clickable; their handlers show a notice instead.
	 */
	private void OnChangeSelectedNox() {
		if (_isDisposed == false && _noxList != null) {
			LTNox nox = _noxList.nox_selected();
			_sp_buttons.visible(nox != null);
			if (_nox_info != null) _nox_info.SetNox(nox, false);
			if (nox != null) {
				float f_color = CheckNoxHasMarked(nox.cd_nox()) ? 0.5f : 1f;
				_button_mark.SetRGB(f_color, f_color, f_color);
				_button_view_bg_story.alpha = (nox.data.hasBGStory) ? 1f : 0.5f;
				_button_view_first_script.alpha = (nox.data.cd_sys_script > 0L) ? 1f : 0.5f;
			}
		}
	}
	
	private long[] _nox_marks;
	
	/**
	 * Returns true while _nox_marks is still null, that is before OnRecvPageInit, so the mark
	 * button reads as already marked until the marks list arrives. After init the answer comes
	 * from membership in the array.
	 */
	private boolean CheckNoxHasMarked(long cd_nox) {
		return (_nox_marks == null) ? true : GArray.CheckHasValue(_nox_marks, cd_nox);
	}
	
	private EventFunction EFOnClickViewEntire = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			OnClickViewEntire();
		}
	};
	
	private void OnClickViewEntire() {
		LTNox nox = (_noxList == null) ? null : _noxList.nox_selected();
		if (nox != null) {
			PopNoxFullViewer view = PopNoxFullViewer.New(nox);
			Stage.stage.addChild(view);
		}
	}
	
	private EventFunction EFOnClickBGStory = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			OnClickBGStory();
		}
	};
	
	/**
	 * Checks hasBGStory again at click time because the dimmed button can still be pressed. A nox
	 * with null data is ignored silently.
	 */
	private void OnClickBGStory() {
		LTNox nox = (_noxList == null) ? null : _noxList.nox_selected();
		if (nox != null && nox.data != null) {
			if (nox.data.hasBGStory) {
				ReqNoxBGStory(nox.cd_nox());
			}
			else {
				UIPop.NotifyToStage(UIText.Party_msg_nox_has_not_bg_story());
			}
		}
	}
	
	/**
	 * The screen blocker is bound to this loader's index and added before the loader is queued, so
	 * the screen is blocked for the whole transfer. Tag 201102 routes the reply to the
	 * background-story branch of OnWebLoaderResult.
	 */
	private void ReqNoxBGStory(long cd_nox) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_nox", "" + cd_nox);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "trans/LTNoxBGStoryView.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 201102;
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	private EventFunction EFOnClickViewFirstScript = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			OnClickViewFirstScript();
		}
	};
	
	/**
	 * Only a positive cd_sys_script is requested; zero or negative values show the "no first
	 * script" notice.
	 */
	private void OnClickViewFirstScript() {
		LTNox nox = (_noxList == null) ? null : _noxList.nox_selected();
		if (nox != null && nox.data != null) {
			long cd_sys_script = nox.data.cd_sys_script;
			if (cd_sys_script > 0L) {
				ReqScriptInfo(cd_sys_script);
			}
			else {
				UIPop.NotifyToStage(UIText.Party_msg_nox_has_not_first_script());
			}
		}
	}
	
	/**
	 * Same request pattern as ReqNoxBGStory, tagged 201103 so the reply reaches the sys_script
	 * branch.
	 */
	private void ReqScriptInfo(long cd_sys_script) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_sys_script", "" + cd_sys_script);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "trans/LTScriptInfo.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 201103;
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
		
	private EventFunction EFOnClickStory = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			OnClickStory();
		}
	};
	
	/**
	 * Requests quests by the nox's character code, not its nox code, under tag 201101.
	 */
	private void OnClickStory() {
		LTNox nox = (_noxList == null) ? null : _noxList.nox_selected();
		if (nox != null) ReqChrQuests(nox.cd_chr());
	}
	
	private void ReqChrQuests(long cd_chr) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_chr", "" + cd_chr);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/party/Func_ChrQuests.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 201101;
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	private EventFunction EFOnClickMark = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			OnClickMark();
		}
	};
	
	/**
	 * Opens the mark popup only for an unmarked nox. It listens for the popup's OnDispose, which
	 * is how a newly made mark flows back into _nox_marks.
	 */
	private void OnClickMark() {
		if (_isDisposed == false && _noxList != null) {
			LTNox nox = _noxList.nox_selected();
			if (nox != null) {
				if (CheckNoxHasMarked(nox.cd_nox())) {
					UIPop.NotifyToStage(UIText.Party_msg_mark_did());
				}
				else {
					LTPopNoxMark noxmark = LTPopNoxMark.New(nox);
					Stage.stage.addChild(noxmark);
					_eventManager.AddEventListener(noxmark, "OnDispose", EFOnDisposeNoxMark);
				}
			}
		}
	}
	
	/**
	 * Removes the listener from the popup first so the page keeps no registration on a disposed
	 * object. It then reads whatever code the popup reports as marked.
	 */
	private EventFunction EFOnDisposeNoxMark = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			_eventManager.RemoveEventListener(e.currentTarget);
			if (e.currentTarget instanceof LTPopNoxMark) {
				LTPopNoxMark noxmark = (LTPopNoxMark)e.currentTarget;
				OnDisposeNoxMark(noxmark.cd_nox_marked());
			}
		}
	};
	
	/**
	 * Grows the array by one copy. For example [5, 9] plus 12 becomes [5, 9, 12]. Duplicates are
	 * not checked, and codes of zero or below are ignored. Calling OnChangeSelectedNox afterward
	 * re-tints the mark button for the current selection.
	 */
	private void OnDisposeNoxMark(long cd_nox) {
		if (_isDisposed == false && cd_nox > 0L) {
			if (_nox_marks != null) {
				int iLen = _nox_marks.length;
				long[] temp = new long[iLen + 1];
				for (int i = 0; i < iLen; i++) temp[i] = _nox_marks[i];
				temp[iLen] = cd_nox;
				_nox_marks = temp;
			}
			else {
				_nox_marks = new long[1];
				_nox_marks[0] = cd_nox;
			}
			OnChangeSelectedNox();
		}
	}
	
	private EventFunction EFOnClickViewModeCard = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			_noxList.SetIsViewModeCard(true);
			RefreshViewModeButtons();
		}
	};
	
	private EventFunction EFOnClickViewModeChr = new EventFunction() {
		
		@Override
		public void OnEvent(Event e) {
			_noxList.SetIsViewModeCard(false);
			RefreshViewModeButtons();
		}
	};
	
	/**
	 * Loads the list from the parent page, then parses "nox_marks" as a colon-separated list. For
	 * example "3:17:x" gives [3, 17, 0], because unparsable entries become 0 rather than aborting.
	 * A missing or empty value gives an empty array, which, unlike null, makes CheckNoxHasMarked
	 * report false.
	 */
	@Override
	public void OnRecvPageInit(Node xml) {
		if (_noxList != null && _page != null) {
			_noxList.SetList(_page.userdata_list_nox);
			_noxList.SetInPartyNoxs(_page.nox_ids_in_party);
		}
		String s_nox_marks = GXMLConvert.GetNodeValue(xml, "nox_marks");
		if (s_nox_marks != null && s_nox_marks.length() > 0) {
			ArrayList<String> arr_nox_marks = GString.Split(s_nox_marks, ':');
			int iLen = arr_nox_marks.size();
			_nox_marks = new long[iLen];
			for (int i = 0; i < iLen; i++) {
				try {
					_nox_marks[i] = Long.parseLong(arr_nox_marks.get(i));
				}
				catch (Exception e) {
					_nox_marks[i] = 0L;
				}
			}
		}
		else {
			_nox_marks = new long[0];
		}
	}
	
	@Override
	public void OnRefreshUserData() {
		
	}

	/**
	 * Reloads the list and clears the info panel, because the previous selection may no longer be
	 * in the new list.
	 */
	@Override
	public void OnRefreshNoxList() {
		if (_noxList != null && _page != null) {
			_noxList.SetList(_page.userdata_list_nox);
			_noxList.SetInPartyNoxs(_page.nox_ids_in_party);
		}
		if (_nox_info != null) _nox_info.SetNox(null, false);
	}
	
	@Override
	public void PrepareDispose() {
		// Starts a GMotion on this page with an alpha target of 0.
		GMotion motion = GMotion.New(this, 30, true);
		motion.SetMotionAlpha(0f, 0f);
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		// Lets the base class handle the result first. Each branch then requires the matching tag,
		// success and parsable XML; other results are ignored here.
		super.OnWebLoaderResult(wlr);
		if (wlr.tagValue == 201101 && wlr.isSuccess && wlr.CreateXML() != null) {
			Node tx_chr_quest_clear = GXMLConvert.SelectSingleNode(wlr.xml, "chr_quest_clear");
			if (tx_chr_quest_clear != null) {
				long cd_chr = GXMLConvert.ToInt64(tx_chr_quest_clear, "cd_chr");
				// The popup goes on stage before its lines are parsed. A quest is marked cleared
				// when its isClear value is greater than 0.
				PopChrQuests pop = PopChrQuests.New(cd_chr);
				Stage.stage.addChild(pop);
				ArrayList<Node> arr_chr_quest = GXMLConvert.SelectNodes(tx_chr_quest_clear, "chr_quest");
				int iLen = arr_chr_quest.size();
				for (int i = 0; i < iLen; i++) {
					Node tx_chr_quest = arr_chr_quest.get(i);
					Node tx_quest = GXMLConvert.SelectSingleNode(tx_chr_quest, "quest");
					if (tx_quest != null) {
						LTQuestData qd = LTQuestData.New(tx_quest);
						boolean isClear = (GXMLConvert.ToInt32(tx_chr_quest, "isClear") > 0);
						LineChrQuests line = LineChrQuests.New();
						line.SetQuestData(qd, isClear);
						pop.AddLine(line);
					}
				}
				// Decided by the count of chr_quest nodes, not by lines added. Nodes that lack a
				// quest child add no line and do not trigger the empty notice.
				if (iLen <= 0) {
					pop.SetNoLine();
				}
			}
		}
		else if (wlr.tagValue == 201102 && wlr.isSuccess && wlr.CreateXML() != null) {
			Node tx_chr_bg_story = GXMLConvert.SelectSingleNode(wlr.xml, "chr_bg_story");
			if (tx_chr_bg_story != null) {
				long cd_nox = GXMLConvert.ToInt64(tx_chr_bg_story, "cd_nox");
				String s_part = GXMLConvert.GetNodeValue(tx_chr_bg_story, "part");
				String s_text = GXMLConvert.GetNodeValue(tx_chr_bg_story, "text");
				PopNoxBGStory pop = PopNoxBGStory.New(cd_nox, s_part, s_text);
				Stage.stage.addChild(pop);
			}
		}
		else if (wlr.tagValue == 201103 && wlr.isSuccess && wlr.CreateXML() != null) {
			Node tx_sys_script = GXMLConvert.SelectSingleNode(wlr.xml, "sys_script");
			if (tx_sys_script != null) {
				LTSysScriptData sscr = LTSysScriptData.New(tx_sys_script);
				// The script is shown only when the page exists and the parsed script names a
				// non-empty file.
				if (_page != null && sscr.file != null && sscr.file.length() > 0) {
					_page.DisplaySysScript(sscr, false);
				}
			}
		}
	}
	
}
