/*
 * Runs a party editing screen with four LTPartyEditorLine rows, six assist slots, a party name and
 * cost readout, and a read-only leviathan panel. initWithUser builds the widgets and slides them
 * in. SetPartyFromXML then stores the party settings and a cloned partyList, and SetParty fills
 * the slots for the chosen party ID. A slot click clears an occupied slot or opens a
 * PopNoxSelector, and each change goes through ChangeNox followed by RefreshCost. Renaming,
 * saving, expanding and the default-party choice are sent as web requests whose replies come back
 * to OnWebLoaderResult, told apart by tagValue.
 */
package com.melrelio.unleashed.thai.fl.common.party;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLBuilder;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.motion.GMotion;
import Gix.dialog.InputDialog;

import android.util.SparseArray;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTParty;
import com.melrelio.unleashed.thai.element.data.LTSkill;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormalLong;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.nox.NoxSelectSpace;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbSimple;
import com.melrelio.unleashed.thai.fl.common.nox.selector.PopNoxSelector;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.LTSkillViewer;
import com.melrelio.unleashed.thai.fl.pop.PopPurchaseConfirm;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Build order matters: initWithUser must run before SetPartyFromXML or SetParty, because those
 * index _lines and _nox_assist, which only initWithUser fills.
 */
public class LTPartyEditor extends Sprite {
	
	/**
	 * Source of the user level, max_party_cost and leviathan stats shown on screen and checked
	 * when saving.
	 */
	private LTUser _userdata;
	/**
	 * Pool that SetParty searches with LTNox.Find and that the selector offers; it must be set
	 * through SetNoxList before party data is loaded.
	 */
	private ArrayList<LTNox> _list_nox;
	/**
	 * Private clone of the server's partyList; each party child carries partyID, position and
	 * noxID, and one party's slots are the entries whose partyID matches.
	 */
	private Node _xml_partyList;
	
	private Sprite _sp_name_cost;
	private TextField _tf_party_name;
	private TextField _tf_party_cost;
	private Sprite _sp_nox_list;
	private Sprite _sp_assist;
	private SimpleButton _button_edit_name;
	private SimpleButton _button_save;
	private SimpleButton _button_party_select;
	private Sprite _sp_leviathan;
	
	private PopNoxSelector _nox_selector;
	private LTSkillViewer _view_skill;
	
	/**
	 * Values of the result field under result_expand_pt in a 201204 reply; any other value is
	 * ignored.
	 */
	private final int CD_RESULT_PT_EXPAND_OK = 1;
	private final int CD_RESULT_PT_EXPAND_MAX = 91;
	private final int CD_RESULT_PT_EXPAND_NOT_ENOUGH = 92;
	
	/**
	 * Picks the party ID range: true means quest parties 101 to 100+maxPartyID, false means duel
	 * parties 201 to 200+maxPartyID.
	 */
	protected boolean _isModeQuest = true;
	
	protected LTPartyEditor() {
	}
	
	/**
	 * Disposes the selector and skill viewer, which this editor created and owns, and drops the
	 * other references and listener fields so a late callback finds nulls.
	 */
	public void Dispose() {
		super.Dispose();
		_xml_partyList = null;
		_sp_name_cost = null;
		_tf_party_name = null;
		_tf_party_cost = null;
		_sp_nox_list = null;
		_lines = null;
		_sp_assist = null;
		_nox_assist = null;
		_button_edit_name = null;		
		_button_save = null;
		_sp_leviathan = null;
		
		if (_nox_selector != null) {
			_nox_selector.Dispose();
		}
		_nox_selector = null;
		
		if (_view_skill != null) {
			_view_skill.Dispose();
		}
		_view_skill = null;
		
		EFOnClickAssistNoxSpace = null;
		EFOnLineClickNoxSpace = null;
		EFOnSelectNoxFromSelector = null;
		EFOnClickEditName = null;
		EFOnClickSaveParty = null;
		EFOnClickPartySelect = null;
		EFOnSelectPartyID = null;
	}
	
	public void SetNoxList(ArrayList<LTNox> list) {
		this._list_nox = list;
	}
	
	/**
	 * Lays out the four widget groups, wires their listeners, then starts the slide-in; ud must be
	 * set before the cost text and assist level checks read it.
	 */
	protected void initWithUser(LTUser ud) {
		init();
		// Every AddEventListener below goes through _eventManager, so it has to be enabled first.
		this.EnableEventManager();
		
		_userdata = ud;
		Sprite sp = null;
		LTPartyEditorLine line = null;
		TextField tf = null;
		SimpleButton btn = null;
		int i;
		
		
		sp = Sprite.New_2();
		addChild(sp);
		_sp_name_cost = sp;
		tf = LTTextStyle.Set_METAL(TextField.NewWith(0, 0, null, 0, 36.0f, -1), 6.0f);
		tf.SetXY(26.0f, 90.0f - tf.stroke_width);
		sp.addChild(tf);
		_tf_party_name = tf;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 30.0f, -1), 5.0f);
		tf.SetText(UIText.Party_set_party_cost());
		tf.SetXY(25.0f, 134.0f - tf.stroke_width);
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 30.0f, -1), 5.0f);
		// Placeholder total until SetParty calls RefreshCost with the real slot costs.
		tf.SetText("0/" + _userdata.max_party_cost);
		tf.SetXY(155.0f, 134.0f - tf.stroke_width);
		sp.addChild(tf);
		_tf_party_cost = tf;
		
		btn = ButtonNormalLong.New(UIText.Party_set_edit_partyname());
		btn.scaleY = 0.7f;
		btn.scaleX = 0.7f;
		btn.SetXY(218.0f, 82.0f);
		sp.addChild(btn);
		_button_edit_name = btn;
		
		// The button is first placed at a fixed x; RefreshSelectPartyName later moves it to 10 px
		// right of the name text.
		_eventManager.AddEventListener(_button_edit_name, "OnClick", EFOnClickEditName);
		
		sp = Sprite.New_2();
		addChild(sp);
		_sp_nox_list = sp;
		// Rows stack 115 px apart from y=172, so the rows sit at 172, 287, 402 and 517; row i also
		// becomes the tens digit of its slot positions.
		for (i = 0; i < 4; i++) {
			line = LTPartyEditorLine.New(i, _userdata.lv);
			line.SetXY(18.0f, i * 115 + 172);
			_eventManager.AddEventListener(line, "OnClickNoxSpace", EFOnLineClickNoxSpace);
			_eventManager.AddEventListener(line, "OnClickViewSkill", EFOnLineViewSkill);
			_lines[i] = line;
			sp.addChild(line);
		}
		
		sp = Sprite.New_2();
		addChild(sp);
		_sp_assist = sp;
		
		BGSubwin bg_assist = BGSubwin.New(181, 309);
		bg_assist.SetXY(820.0f, 172.0f);
		sp.addChild(bg_assist);
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(181, 0, null, 1, 30.0f, -1), 6.0f);
		tf.SetXY(820.0f, 181.0f - tf.stroke_width);
		tf.SetText(UIText.Text_Assist());
		sp.addChild(tf);
		
		NoxSelectSpace assist = null;
		boolean bEnableAssi;
		int iRequireLv = 0;
		// Assist spaces form two columns by three rows, 87 px apart: i=3 gives column 1, row 1, so
		// x=827+87=914 and y=220+87=307.
		for (i = 0; i < 6; i++) {
			iRequireLv = LTParty.GetLevelForAssist(i + 1);
			// Slot i+1 unlocks at the level LTParty reports; a locked space gets a level-limit
			// badge and no click listener, so it can never open the selector.
			bEnableAssi = (_userdata.lv >= iRequireLv);
			assist = NoxSelectSpace.New(bEnableAssi, null);
			assist.x = (827 + (i % 2) * 87);
			assist.y = (220 + (i / 2) * 87);
			assist.SetScaleForW(80);
			assist.SetScaleForH(80);
			assist.position = (i + 1 + 40); //assist position : from 41 ~ 46
			_nox_assist[i] = assist;
			sp.addChild(assist);
			
			if (bEnableAssi == false) {
				assist.CreateLevelLimit(iRequireLv);
			}
			else {
				_eventManager.AddEventListener(assist, "OnClick", EFOnClickAssistNoxSpace);
			}
		}
		
		btn = ButtonNormal.New(UIText.Party_set_edit_select_party());
		btn.scaleY = 0.9f;
		btn.scaleX = 0.9f;
		btn.SetXY(820.0f, 499.0f);
		sp.addChild(btn);
		this._button_party_select = btn;
		
		_eventManager.AddEventListener(_button_party_select, "OnClick", EFOnClickPartySelect);
		
		btn = ButtonNormal.New(UIText.Party_set_save());
		btn.scaleY = 0.9f;
		btn.scaleX = 0.9f;
		btn.SetXY(820.0f, 566.0f);
		sp.addChild(btn);
		this._button_save = btn;
		
		_eventManager.AddEventListener(_button_save, "OnClick", EFOnClickSaveParty);
		
		//////////////////////////////////////////////////////////////////////////////
		//leviathan
		
		sp = Sprite.New_2();
		addChild(sp);
		_sp_leviathan = sp;
		
		BGSubwin bg_lev = BGSubwin.New(490, 90);
		bg_lev.SetXY(513.0f, 75.0f);
		sp.addChild(bg_lev);
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(0, 0, null, 0, 30.0f, -1), 6.0f);
		tf.SetXY(526.0f, 107.0f - tf.stroke_width);
		tf.SetText(UIText.Text_Leviathan_ENG());
		sp.addChild(tf);
		
		// The leviathan panel only displays ud's cake code, level, ATK and HP; nothing in the
		// editor changes it later.
		NoxThumbSimple thumb_lev = NoxThumbSimple.NewWithCake(ud.cd_cake_lev, true);
		thumb_lev.SetXY(643.0f, 81.0f);
		thumb_lev.SetScaleForH(80);
		thumb_lev.SetScaleForW(80);
		sp.addChild(thumb_lev);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 30.0f, -1), 5.0f);
		tf.SetXY(729.0f, 108.0f - tf.stroke_width);
		tf.SetText("Lv." + _userdata.lv);
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 30.0f, -1), 5.0f);
		tf.SetXY(834.0f, 94.0f - tf.stroke_width);
		tf.SetText("ATK");
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 30.0f, -1), 5.0f);
		tf.SetXY(834.0f, 121.0f - tf.stroke_width);
		tf.SetText("HP");
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 2, 30.0f, -1), 5.0f);
		tf.SetXY(861.0f, 94.0f - tf.stroke_width);
		tf.SetText(_userdata.lev_atk);
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 2, 30.0f, -1), 5.0f);
		tf.SetXY(861.0f, 121.0f - tf.stroke_width);
		tf.SetText(_userdata.lev_hp);
		sp.addChild(tf);
		
		
		//////////////////////////////////////////////////////////////////////////////
		
		this._sp_name_cost.y = -Stage.uiHeight;
		GMotion motion = GMotion.New(this._sp_name_cost, 15, false);
		motion.SetMotionY(0f, 0.99f);
		
		this._sp_nox_list.x = -Stage.uiWidth;
		motion = GMotion.New(this._sp_nox_list, 15, false);
		motion.SetMotionX(0f, 0.99f);
		
		this._sp_assist.y = Stage.uiHeight;
		motion = GMotion.New(this._sp_assist, 15, false);
		motion.SetMotionY(0f, 0.99f);
		
		this._sp_leviathan.x = Stage.uiWidth;
		motion = GMotion.New(this._sp_leviathan, 15, false);
		motion.SetMotionX(0f, 0.99f);
	}
	
	/**
	 * These four values come from party_user_info and keep their previous values when a reply
	 * lacks that node.
	 */
	private int cashPartyExpand;
	private int maxPartyID;
	private int partyID_quest;
	private int partyID_duel;
	
	/**
	 * Loads a server snapshot: party settings, a cloned partyList, the slots of the mode's current
	 * party, then names. Names go last so RefreshSelectPartyName sees the ID that SetParty just
	 * set.
	 */
	public void SetPartyFromXML(Node xml) {
		Node party_user_info = GXMLConvert.SelectSingleNode(xml, "party_user_info");
		if(party_user_info != null) {
			partyID_quest = GXMLConvert.ToInt32(party_user_info, "partyID_quest");
			partyID_duel = GXMLConvert.ToInt32(party_user_info, "partyID_duel");
			maxPartyID = GXMLConvert.ToInt32(party_user_info, "maxPartyID");
			cashPartyExpand = GXMLConvert.ToInt32(party_user_info, "cashPartyExpand");
		}
		
		Node tx_partyList = GXMLConvert.SelectSingleNode(xml, "partyList");
		if (tx_partyList != null) {			
			// Cloned so the list stays usable after the reply document is gone; when the node is
			// absent the old list is kept.
			this._xml_partyList = GXMLBuilder.Clone(tx_partyList);
		}
		
		if(_isModeQuest) {
			this.SetParty(partyID_quest);
		}
		else {
			this.SetParty(partyID_duel);
		}
		
		this.SetPartyNames(GXMLConvert.SelectSingleNode(xml, "party_names"));
	}
	
	/**
	 * Custom names keyed by partyID; IDs with no entry fall back to the default name in
	 * GetPartyName.
	 */
	private SparseArray<String> _list_partyNames = new SparseArray<String>();
	
	/**
	 * A null node leaves the current names alone; otherwise the map is rebuilt from scratch, and a
	 * repeated partyID keeps the last name read.
	 */
	protected void SetPartyNames(Node tx_partyNames) {
		if (tx_partyNames != null) {
			_list_partyNames.clear();			
			ArrayList<Node> arrnames = GXMLConvert.SelectNodes(tx_partyNames, "partyName");
			int iLen = arrnames.size();
			Node tx;
			for (int i = 0; i < iLen; i++) {
				tx = arrnames.get(i);
				_list_partyNames.put(GXMLConvert.ToInt32(tx, "partyID"), GXMLConvert.ToString(tx, "partyName"));
			}
			this.RefreshSelectPartyName();
		}
	}
	
	/**
	 * Shows the selected party's name and moves the edit button to sit 10 px after the text's
	 * current width.
	 */
	protected void RefreshSelectPartyName() {
		if (this._tf_party_name != null) {
			_tf_party_name.SetText(this.GetPartyName(this._selected_partyID));
			if (this._button_edit_name != null) {
				_button_edit_name.x = _tf_party_name.x + _tf_party_name.width + 10;
			}
		}
	}
	
	private int _selected_partyID;
	private LTPartyEditorLine[] _lines = new LTPartyEditorLine[4];
	private NoxSelectSpace[] _nox_assist = new NoxSelectSpace[6];
	
	/**
	 * Line index whose skills the viewer shows, or -1 when it is hidden, so a second tap on the
	 * same line can toggle it off.
	 */
	private int _last_view_skill_line_idx = -1;
	
	/**
	 * Clears every row and assist space, then places each nox whose partyList entry matches
	 * iPartyID. It recomputes the cost and marks the party unedited, since the screen now matches
	 * the stored list.
	 */
	protected void SetParty(int iPartyID) {
		if (this._isDisposed) {return;}
		this._selected_partyID = iPartyID;
		int i, iLen;
		for (i = 0; i < 4; i++) {
			_lines[i].ResetLine();
		}
		for (i = 0; i < 6; i++) {
			_nox_assist[i].SetNox(null);	
		}
		
		if (this._xml_partyList != null) {
			ArrayList<Node> party_noxs = GXMLConvert.SelectNodes(_xml_partyList, "party");
			iLen = party_noxs.size();
			Node tx;
			int nox_partyID, nox_position; 
			long noxID;
			LTNox nox;
			for (i = 0; i < iLen; i++) {
				tx = party_noxs.get(i);
				nox_partyID = GXMLConvert.ToInt32(tx, "partyID");
				if (nox_partyID == iPartyID) {
					nox_position = GXMLConvert.ToInt32(tx, "position");
					noxID = GXMLConvert.ToInt64(tx, "noxID");
					// If the noxID is not in _list_nox, Find's result is passed on as is, so
					// ChangeNox receives null for that slot.
					nox = LTNox.Find(_list_nox, noxID);
					ChangeNox(nox, nox_position);
				}
			}
		}
		
		RefreshCost();
		this._hasPartyEdit = false;
	}
	
	/**
	 * Example: partyID 102 with no stored name gives the quest default text, a space, then
	 * LTParty.GetPartyNumber(102); the duel default is used when isQuestParty says false.
	 */
	protected String GetPartyName(int partyID) {
		String rlt = null;
		if(_list_partyNames != null) {
			rlt = _list_partyNames.get(partyID);
		}
		if (rlt == null) {
			if(LTParty.isQuestParty(partyID)) {
				rlt = UIText.Party_set_party_default_name_quest();
			}
			else {
				rlt = UIText.Party_set_party_default_name_duel();
			}
			rlt += " " + LTParty.GetPartyNumber(partyID);
		}
		return rlt;
	}
	
	/**
	 * Shows "total/max", for example 23/40; exceeding the max is allowed here and only rejected by
	 * ReqSaveParty.
	 */
	private void RefreshCost() {
		if(this._isDisposed) {return;}
		int iCost = GetTotalCost();
		if (this._tf_party_cost != null) {
			_tf_party_cost.SetText(iCost + "/" + this._userdata.max_party_cost);
		}
	}
	
	/**
	 * Adds each row's own GetCost to the data.cost of every occupied assist space; empty spaces
	 * add nothing.
	 */
	private int GetTotalCost() {
		int iCost = 0;
		int i;
		for (i = 0; i < 4; i++) {
			iCost += _lines[i].GetCost();
		}
		for (i = 0; i < 6; i++) {
			if (_nox_assist[i] != null && _nox_assist[i].nox() != null) {
				iCost += _nox_assist[i].nox().data.cost;
			}
		}
		return iCost;
	}
	
	/**
	 * The tens digit picks the row, for example position 23 reads row 2. Positions 41 to 46 reach
	 * the assist array only when LTParty reports type 3; otherwise a tens digit of 4 fails the row
	 * check and null is returned.
	 */
	private LTNox GetNoxAtPosition(int iPosition) {
		LTNox nox = null;
		int iType = LTParty.GetTypeFromPosition(iPosition);
		int idxOrdinalAtLine = LTParty.GetOrdinalAtLineFromPosition(iPosition);
		int idxLine = iPosition / 10;
		
		// type 3 : assist slot
		if (iType == 3) {
			if (idxOrdinalAtLine >= 1 && idxOrdinalAtLine <= 6) {
				nox = _nox_assist[idxOrdinalAtLine - 1].nox();
			}
		} else if (idxLine < 4) {
			LTPartyEditorLine line = _lines[idxLine];
			if (line != null) {
				nox = line.GetNox(idxOrdinalAtLine);
			}
		}
		return nox;
	}
	
	/**
	 * Acts as a toggle: tapping an occupied slot empties it and hides the skill view, whose list
	 * may now be out of date, while tapping an empty slot opens the selector for that position.
	 */
	private void OnLineClickNoxSpace(int iPosition) {		
		LTNox nox = GetNoxAtPosition(iPosition);
	
		if (nox != null) {
			ChangeNox(null, iPosition);
			RefreshCost();
			this._hasPartyEdit = true;
			HideSkillView();
		} else {
			DisplayNoxSelector(iPosition);
		}
	}
	
	private void HideSkillView() {
		if(_view_skill != null) {
			this._view_skill.visible(false);
			this._last_view_skill_line_idx = -1;
		}
	}
	
	/**
	 * The viewer is created once on first use and reused afterwards. It is placed 57 px above the
	 * line and pushed up if its bottom would pass the stage's bottom edge, then filled with the
	 * skills of every nox in that line.
	 */
	private void OnLineViewSkill(LTPartyEditorLine line) {
		if (this._view_skill == null) {
			_view_skill = LTSkillViewer.New(570, 280);
			this.addChild(_view_skill);
		} else {
			
			// A second tap on the line already shown hides the viewer instead of rebuilding it.
			if (_view_skill.visible() && this._last_view_skill_line_idx == line.line_idx()) {
				HideSkillView();
				return;
			}
		}
		this._view_skill.visible(true);
		this._view_skill.x = line.x + 0.0f;
		this._view_skill.y = line.y - 57.0f;
		if (this._view_skill.y + this._view_skill.height > Stage.uiHeight) {
			this._view_skill.y = Stage.uiHeight - this._view_skill.height;
		}
		this._last_view_skill_line_idx = line.line_idx();
		
		ArrayList<LTNox> vList_nox = line.GetNoxList();
		ArrayList<LTSkill> vList_skill = new ArrayList<LTSkill>();
		int i, iLen = vList_nox.size();
		LTNox nox;
		for(i = 0; i < iLen; i++) {
			nox = vList_nox.get(i);
			nox.AddToListSkillsUse(vList_skill);
		}
		this._view_skill.SetSkills(vList_skill);
	}
	
	/**
	 * Gathers the character code of every placed nox, from rows and assist spaces, and passes them
	 * as the except list, so the selector is built without them.
	 */
	private void DisplayNoxSelector(int iPosition) {
		ArrayList<Long> arr_cd_chr = new ArrayList<Long>();
		int i;
		for (i = 0; i < 4; i++) {
			_lines[i].AddChrCodes(arr_cd_chr);
		}
		for (i = 0; i < 6; i++) {
			if (_nox_assist[i] != null && _nox_assist[i].nox() != null) {
				arr_cd_chr.add(_nox_assist[i].nox().cd_chr());
			}
		}
		int iLen = arr_cd_chr.size();
		long[] arr_except_chrs = new long[iLen];
		for (i = 0; i < iLen; i++) {
			arr_except_chrs[i] = arr_cd_chr.get(i);
		}
		
		// Only one selector exists at a time: the old one loses its listeners and is disposed
		// before the new one is made.
		if (_nox_selector != null) {
			_eventManager.RemoveEventListener(_nox_selector);
			_nox_selector.Dispose();
			_nox_selector = null;
		}
		_nox_selector = PopNoxSelector.NewWithExcept(
			this._list_nox, 
			LTParty.GetTypeFromPosition(iPosition), 
			arr_except_chrs, 
			null
		);
		// Stores the target slot on the popup so the OnSelect handler knows where to put the
		// chosen nox.
		_nox_selector.linkedValue = iPosition;
		Stage.stage.addChild(_nox_selector);
		
		_eventManager.AddEventListener(_nox_selector, "OnSelect", EFOnSelectNoxFromSelector);
		_eventManager.AddEventListener(_nox_selector, "OnDispose", EFOnDisposeTarget());
	}
	
	/**
	 * Writes nox, or null to clear, using the same position decoding as GetNoxAtPosition; a
	 * position that decodes to no row or assist space is ignored. It does not update the cost, so
	 * callers follow it with RefreshCost.
	 */
	private void ChangeNox(LTNox nox, int iPosition) {
		int iType = LTParty.GetTypeFromPosition(iPosition);
		int idxOrdinalAtLine = LTParty.GetOrdinalAtLineFromPosition(iPosition);
		int idxLine = iPosition / 10;
		
		// type 3 : assist slot
		if (iType == 3) {
			if (idxOrdinalAtLine >= 1 && idxOrdinalAtLine <= 6) {
				_nox_assist[idxOrdinalAtLine - 1].SetNox(nox);				
			}			
		} else if (idxLine < 4) {
			LTPartyEditorLine line = _lines[idxLine];
			if (line != null) {
				line.SetNox(idxOrdinalAtLine, nox);
			}
		}
	}
	
	/**
	 * Assist spaces report their own position field, 41 to 46, so they share the row click path.
	 */
	EventFunction EFOnClickAssistNoxSpace = new EventFunction() {
		public void OnEvent(Event e) {
			NoxSelectSpace assist = (NoxSelectSpace)e.currentTarget;
			OnLineClickNoxSpace(assist.position);
		}
	};
	
	/**
	 * Rows send the clicked slot's position as the event's integer content.
	 */
	EventFunction EFOnLineClickNoxSpace = new EventFunction() {
		public void OnEvent(Event e) {
			EventWithInteger ei = (EventWithInteger) e;
			OnLineClickNoxSpace(ei.content);
		}
	};
	
	EventFunction EFOnLineViewSkill = new EventFunction() {
		public void OnEvent(Event e) {
			LTPartyEditorLine line = (LTPartyEditorLine) e.currentTarget;
			OnLineViewSkill(line);
		}
	};
	
	/**
	 * Places the choice at the position saved in linkedValue, then updates the cost and the edit
	 * flag.
	 */
	EventFunction EFOnSelectNoxFromSelector = new EventFunction() {
		public void OnEvent(Event e) {
			if (_nox_selector != null) {
				int position = _nox_selector.linkedValue;
				LTNox nox = _nox_selector.nox_selected();
				ChangeNox(nox, position);
				RefreshCost();
				_hasPartyEdit = true;
			}
		}
	};
	
	/**
	 * Opens a text input prefilled with the current name, either custom or default, with the OnOk
	 * and OnCancel handlers below.
	 */
	private EventFunction EFOnClickEditName = new EventFunction() {
		public void OnEvent(Event e) {
			InputDialog.DisplayDialog(
				Stage.gameGL(),
				PartyNameChangeDialogListener,
				null,
				UIText.Party_set_title_party_name_dialog(),
				GetPartyName(_selected_partyID),
				UIText.Text_Confirm(),
				UIText.Text_Cancel()
			);
		}
	};
	
	InputDialog.InputDialogListener PartyNameChangeDialogListener =
		new InputDialog.InputDialogListener() {

		// The work is queued onto the GL thread with AddQueueGL, where the stage and web loaders
		// are used. Example: "  Alpha  " trims to "Alpha", 5 characters, and is sent; a blank
		// entry is dropped silently, and more than 10 characters shows a notice.
		public void OnOk(final String s) {
			Stage.AddQueueGL(new Runnable() {

				public void run() {
					String sTrim = s.trim();
					if (sTrim.length() > 0) {
						if (sTrim.length() > 10) {
							UIPop.NotifyToStage(UIText.Party_set_party_name_too_long());
						}
						else {
							ReqPartyNameChange(sTrim);
						}
					}
				}
				
			});

			
		}

		public void OnCancel() {
		}
	};
	
	private EventFunction EFOnClickPartySelect = new EventFunction() {
		public void OnEvent(Event e) {
			DisplayPartySelector();
		}		
	};
	
	/**
	 * Removes its listeners from the selector, then loads the picked party locally; the server
	 * hears of the choice only through ReqDefaultSelect in PrepareDispose.
	 */
	private EventFunction EFOnSelectPartyID = new EventFunction() {
		public void OnEvent(Event e) {
			if(_eventManager != null) {
				_eventManager.RemoveEventListener(e.currentTarget);
			}
			EventWithInteger ei = (EventWithInteger) e;
			SetParty(ei.content);
			RefreshSelectPartyName();
		}
	};
	
	/**
	 * The expand request is not sent yet; OnExpandPartyID first asks for purchase confirmation.
	 */
	private EventFunction EFOnExpandPartyID = new EventFunction() {
		public void OnEvent(Event e) {
			if(_eventManager != null) {
				_eventManager.RemoveEventListener(e.currentTarget);
			}
			OnExpandPartyID();
		}
	};
	
	private EventFunction EFOnYesExpandPartyID = new EventFunction() {
		public void OnEvent(Event e) {
			if(_eventManager != null) {
				_eventManager.RemoveEventListener(e.currentTarget);
			}
			ReqExpandPartyID();
		}
	};
	
	/**
	 * Sends the new name for the selected party while a transfer block covers the screen; the
	 * 201202 reply reloads party_names.
	 */
	private void ReqPartyNameChange(String sName) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("partyID", _selected_partyID + "");
		hs.put("partyName", sName + "");
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/party/Func_PartyNameChange.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 201202;
		Stage.stage.addChild(
			ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex)
		);
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * Lists every party ID of the current mode with its display name. Example: maxPartyID 3 in
	 * quest mode gives 101, 102 and 103.
	 */
	private void DisplayPartySelector() {
		SparseArray<String> partys = new SparseArray<String>();
		String sPartyName;
		int i;
		for(i = 1; i <= maxPartyID; i++) {
			int iPartyID;
			if(this._isModeQuest) {
				iPartyID = i + 100;
			}
			else {
				iPartyID = i + 200;
			}
			sPartyName = this.GetPartyName(iPartyID);
			partys.append(iPartyID, sPartyName);
		}
		
		LTPartySelector selector = LTPartySelector.New(partys, maxPartyID, cashPartyExpand);
		Stage.stage.addChild(selector);
		
		_eventManager.AddEventListener(selector, selector.EVENT_SELECT_PARTYID, EFOnSelectPartyID);
		_eventManager.AddEventListener(selector, selector.EVENT_EXPAND_PARTYID, EFOnExpandPartyID);
		_eventManager.AddEventListener(selector, "OnDispose", EFOnDisposeTarget());
	}
	
	private void OnExpandPartyID() {
		UIPop pop = PopPurchaseConfirm.New(
			UIText.Party_set_expand_partyID(this.cashPartyExpand)
		);
		
		_eventManager.AddEventListener(pop, "OnYes", EFOnYesExpandPartyID);
		_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
	}
	
	/**
	 * Reports the selected party as the mode's default, but only when its ID is in the mode's
	 * range. Example: with maxPartyID 3 in duel mode, 204 or a quest ID such as 101 sends nothing.
	 */
	private void ReqDefaultSelect() {
		if(_isDisposed) {return;}
		if(
			(this._isModeQuest == true && (this._selected_partyID < 101 || this._selected_partyID > 100+maxPartyID))
			||
			(this._isModeQuest == false && (this._selected_partyID < 201 || this._selected_partyID > 200+maxPartyID))
		) {
			return;
		}
		
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("partyID", _selected_partyID + "");
		hs.put("isQuestParty", (this._isModeQuest?"1":"0"));
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/party/Func_PartyDefaultSelect.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 201201;
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * Sends no parameters; the reply carries result_expand_pt and, on success, fresh party data.
	 */
	private void ReqExpandPartyID() {
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/party/Func_PartyIDExpand.ashx");
		wl.isCompressed = true;
		wl.tagValue = 201204;
		Stage.AddWebLoader(wl);
	}
	
	/**
	 * Refuses to send when the total cost exceeds max_party_cost. Otherwise it saves the full slot
	 * layout of the selected party, rows first and then assist spaces.
	 */
	private void ReqSaveParty() {
		if(_isDisposed) {return;}
		int iCost = GetTotalCost();
		if (iCost > _userdata.max_party_cost) {
			UIPop.NotifyToStage(UIText.Party_set_cost_over());
		}
		else {
			int partyID = this._selected_partyID;
			int i, j, iLen, iPosition;
			LTNox nox;
			iLen = 0;
			// Builds noxID:position pairs joined by "/" in position order. Example: nox 5001 at 11
			// and nox 7002 at 41 gives "5001:11/7002:41"; an empty party sends an empty string.
			String partyData = "";
			for (i = 0; i < 4; i++) {
				for (j = 1; j <= 5; j++) {
					iPosition = i * 10 + j;
					nox = GetNoxAtPosition(iPosition);					
					if (nox != null) {
						if (iLen > 0) {
							partyData += "/";
						}
						partyData += nox.noxID + ":" + iPosition;
						iLen++;
					}
				}
			}
			for(j = 1; j <= 6; j++) {
				iPosition = j + 40;
				nox = GetNoxAtPosition(iPosition);
				if(nox != null) {
					if(iLen > 0) {
						partyData += "/";
					}
					partyData += nox.noxID + ":" + iPosition;
					iLen++;
				}
			}
			Hashtable<String, String> hs = new Hashtable<String, String>();
			hs.put("partyID", partyID + "");
			hs.put("partyData", partyData + "");
			LTWebLoader wl = new LTWebLoader();
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/party/Func_PartySave.ashx", hs);
			wl.isCompressed = true;
			wl.tagValue = 201203;
			Stage.stage.addChild(
				ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex)
			);
			Stage.AddWebLoader(wl);
		}
	}
	
	/**
	 * Replies are routed by the tagValue set on each request; tags not listed here, including
	 * 201201, get only the base handling.
	 */
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		if (wlr.tagValue == 201202) {
			wlr.CreateXML();
			if(wlr.xml != null) {
				this.SetPartyNames(GXMLConvert.SelectSingleNode(wlr.xml, "party_names"));
			}
		}
		else if (wlr.tagValue == 201203) {
			if (wlr.isSuccess) {
				UIPop.NotifyToStage(UIText.Party_set_save_ok());
				// On a successful save the stored partyList is replaced by the server's copy and
				// the party is reloaded from it, which also clears the edit flag.
				wlr.CreateXML();
				if(wlr.xml != null) {
					Node tx_partyList = GXMLConvert.SelectSingleNode(wlr.xml, "partyList");
					if (tx_partyList != null) {			
						_xml_partyList = GXMLBuilder.Clone(tx_partyList);
					}
					this.SetParty(this._selected_partyID);
				}
			} else {
				UIPop.NotifyToStage(UIText.Party_set_save_failed());
			}
		}
		else if(wlr.tagValue == 201204) {
			if(wlr.isOk()) {
				int rlt = GXMLConvert.ToInt32(
					GXMLConvert.SelectSingleNode(wlr.xml, "result_expand_pt"),
					"result"
				);
				// On success SetPartyFromXML reloads maxPartyID and the lists, so the next
				// selector shows the new slot.
				switch(rlt) {
				case CD_RESULT_PT_EXPAND_OK:
					UIPop.NotifyToStage(UIText.Party_set_expand_ok());
					this.SetPartyFromXML(wlr.xml);
					break;
				case CD_RESULT_PT_EXPAND_MAX:
					UIPop.NotifyToStage(UIText.Party_set_expand_max());
					break;
				case CD_RESULT_PT_EXPAND_NOT_ENOUGH:
					UIPop.NotifyToStage(UIText.Party_set_expand_not_enough());
					break;
				default:
					break;
				}				
			}
		}
	}
	
	private EventFunction EFOnClickSaveParty = new EventFunction() {
		public void OnEvent(Event e) {
			ReqSaveParty();
		}
	};
	
	/**
	 * Set true by each slot change and reset to false whenever SetParty loads a stored party.
	 */
	private boolean _hasPartyEdit = false;
	
	/**
	 * Blocks further touches, reports the default party, and slides each group back off screen on
	 * the side it came from.
	 */
	public void PrepareDispose() {
		touchEnabled = false;
		ReqDefaultSelect();
		
		GMotion motion = GMotion.New(this._sp_name_cost, 15, false);
		motion.SetMotionY(-Stage.uiHeight, 0.99f);
		
		motion = GMotion.New(this._sp_nox_list, 15, false);
		motion.SetMotionX(-Stage.uiWidth, 0.99f);
		
		motion = GMotion.New(this._sp_assist, 15, false);
		motion.SetMotionY(Stage.uiHeight, 0.99f);
		
		motion = GMotion.New(this._sp_leviathan, 15, false);
		motion.SetMotionX(Stage.uiWidth, 0.99f);
		
		// Fades the whole editor to alpha 0 over a longer motion than the slide-outs.
		GMotion motionF = GMotion.New(this, 32, true);
		motionF.SetMotionAlpha(0f, 0f);
	}
}
