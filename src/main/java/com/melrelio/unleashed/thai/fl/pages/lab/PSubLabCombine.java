/*
 * A lab sub-page that lists the user's nox, shows details for the selected one, and offers three
 * actions on it: combine, mix and skin change. Selecting a nox sets the action buttons' visibility
 * and alpha. Each action opens a popup or sends a server request through an LTWebLoader stamped
 * with a tagValue. OnWebLoaderResult dispatches the reply on that tag. Combine takes two round
 * trips: a cost request whose reply opens a preview popup, then an execute request whose reply
 * shows the result. Popups sit on Stage.stage, and the page hides itself while the skin or compose
 * list is open.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTNoxCompose;
import com.melrelio.unleashed.thai.element.data.LTNoxSkin;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinApply;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinData;
import com.melrelio.unleashed.thai.fl.common.MoneyDisplay;
import com.melrelio.unleashed.thai.fl.common.button.ButtonMedium;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.nox.PopCombineResult;
import com.melrelio.unleashed.thai.fl.common.nox.list.LTNoxListForPage;
import com.melrelio.unleashed.thai.fl.common.nox.selector.PopNoxSelector;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.UINoxInfoBasic;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;
import com.melrelio.unleashed.thai.fl.pop.PopNoxCombinePreview;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopNox;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

/**
 * Page-level state (_page, _eventManager, _isDisposed) comes from LTPageSub. Every handler here
 * reads _page.userdata_list_nox as the source of the user's nox.
 */
public class PSubLabCombine extends LTPageSub
{
	@Override
	public void Dispose()
	{
		// The selector popup was added to Stage.stage, not to this page, so it is disposed
		// explicitly below rather than with the page's children.
		super.Dispose();
		
		_button_combine = null;
		_button_mix = null;
		_button_skin = null;

		
		_noxList = null;
		_nox_info = null;
		_ui_money = null;
		
		EFOnClickCombine = null;
		EFOnSelectNoxFromSelector = null;
		EFOnClickMix = null;
		EFOnExcuteCombine = null;
		EFOnClickSkin = null;
		EFOnSkinBuy = null;
		EFOnSkinApply = null;
		EFOnSkinRelease = null;
		
		if(_nox_selector != null){ _nox_selector.Dispose(); }
		_nox_selector = null;
	}	
	
	//////////////////////////////////////////
	// Layer Screen
	//////////////////////////////////////////
	private Sprite _layer_screen;

	//////////////////////////////////////////
	// Components Ready
	////////////////////////////////////////// 
	private LTNoxListForPage _noxList;
	/**
	 * Shows the currently selected nox. OnChangeSelectedNox sets it, and OnRefreshNoxList clears
	 * it with null.
	 */
	private UINoxInfoBasic _nox_info;
	private MoneyDisplay _ui_money;
	
	private SimpleButton _button_combine;
	private SimpleButton _button_mix;
	private SimpleButton _button_skin;

	
	//////////////////////////////////////////
	// Events Handler
	//////////////////////////////////////////
	@Override protected void OnSetPage()
	{
		// The list, info panel and buttons share this layer so PrepareDispose can fade them
		// together. The money display is added to the page directly because it slides on its own
		// motion.
		Sprite sp = Sprite.New_2();
		addChild(sp);
		_layer_screen = sp;
		
		_noxList = LTNoxListForPage.New();
		sp.addChild(_noxList);
		// Every selection change in the list drives OnChangeSelectedNox, which shows or dims the
		// three action buttons.
		_eventManager.AddEventListener(_noxList, _noxList.EVENT_CHANGE_SELECTED_NOX, EFOnChangeSelectedNox);
		
		_nox_info = UINoxInfoBasic.New(true);
		_nox_info.SetXY(556,75);
		sp.addChild(_nox_info);
		
		SimpleButton btn;
		
		btn = ButtonMedium.New(UIText.Lab_combine_nox());
		btn.SetXY(556,479);
		sp.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickCombine);
		_button_combine = btn;
		// All three buttons start hidden and only become visible once a nox is selected.
		_button_combine.visible(false);
		
		btn = ButtonMedium.New(UIText.Lab_mix_nox());
		btn.SetXY(710,479);
		sp.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickMix);
		_button_mix = btn;
		_button_mix.visible(false);
		
		btn = ButtonMedium.New(UIText.Lab_skin_change());
		btn.SetXY(556,539);
		sp.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickSkin);
		_button_skin = btn;
		_button_skin.visible(false);
		
		
		_ui_money = MoneyDisplay.New();
		_ui_money.SetXY(561 ,597);
		addChild(_ui_money);
		
		// The y from SetXY is overwritten here so the display starts 1000 below the UI height and
		// then moves up to 597, sliding into view.
		_ui_money.y = Stage.uiHeight + 1000;
		GMotion.New(_ui_money, 15, false).SetMotionY(597,0.9f);
		
	}
	@Override public void OnRecvPageInit(Node xml)
	{
		if(_noxList != null && _page != null)
		{
			// The same list and party IDs are applied again in OnRefreshNoxList. The party IDs go
			// to the list and to both popups that receive nox_ids_in_party.
			_noxList.SetList(_page.userdata_list_nox);
			_noxList.SetInPartyNoxs(_page.nox_ids_in_party);
		}
		
		RefreshMoney();
		
		// The init XML also carries the user's skins. These must be parsed before a selection is
		// made, because the skin-button alpha and the skin click both count them.
		OnRecvNoxSkinList(xml);

	}
	/**
	 * The user's owned skins, used by CheckUserHasSkin. It stays null until page init and is
	 * replaced after a successful skin purchase.
	 */
	private ArrayList<LTNoxSkin> _skins;
	private void OnRecvNoxSkinList(Node xml)
	{
		_skins = LTNoxSkin.ParseXML(xml);
	}
	private void RefreshMoney()
	{
		// Money refreshes can be triggered by user-data updates, so this guard skips them once the
		// page is disposed.
		if(_isDisposed){ return; }
		
		_ui_money.SetMoney(_page.userdata.point_cash, _page.userdata.point_money);
	}			
	@Override public void OnRefreshUserData()
	{
		RefreshMoney();
	}
	@Override public void OnRefreshNoxList()
	{
		if(_noxList != null && _page != null)
		{
			_noxList.SetList(_page.userdata_list_nox);
			_noxList.SetInPartyNoxs(_page.nox_ids_in_party);
		}
		
		if(_nox_info != null)
		{
			// The list contents were replaced, so the info panel is cleared rather than left
			// showing a nox that may be gone.
			_nox_info.SetNox(null,false);
		}
		
	}
	/**
	 * Result codes in the compose reply. A value outside these five falls through the switch and
	 * shows nothing.
	 */
	private final int CD_RESULT_COMPOSE_OK = 1;
	private final int CD_RESULT_COMPOSE_NOT_ENOUGH = 91;
	private final int CD_RESULT_COMPOSE_NOT_ENOUGH_POINT = 92;
	private final int CD_RESULT_COMPOSE_NOT_ENOUGH_LV = 93;
	private final int CD_RESULT_COMPOSE_ERROR = 99;
	/**
	 * From Server
	 */
	@Override public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		// Each Req method sets a distinct tagValue, and the reply is routed by it below. Failed
		// loads return before any branch runs, so no popup or message appears.
		super.OnWebLoaderResult(wlr);
		if(_isDisposed){ return; }
		if(!wlr.isSuccess){ return; }

		
		if(wlr.tagValue == 202103)
		{
			Node combine_cost = GXMLConvert.SelectSingleNode(wlr.xml, "combine_cost");
			if(combine_cost != null)
			{
				// The IDs arrive space-separated, the same format CheckCombine builds for the
				// request.
				long[] noxIDs_combine = GXMLConvert.ToInt64Array(combine_cost, "noxIDs_combine", ' ');
				long noxID_target = GXMLConvert.ToInt64(combine_cost, "noxID_target");
				int cost_money = GXMLConvert.ToInt32(combine_cost, "cost_money");
				int exp_result = GXMLConvert.ToInt32(combine_cost, "exp_result");
				int exp_next = GXMLConvert.ToInt32(combine_cost, "exp_next");
				
				ArrayList<LTNox> nox_list_combine = new ArrayList<LTNox>();
				LTNox nox_combine;
				int iLen = noxIDs_combine.length;
				for(int i=0; i < iLen; i++)
				{
					// IDs not found in the local list are skipped. For example, with IDs 11, 25,
					// 40 where 25 is missing, the preview gets two materials.
					nox_combine = LTNox.Find(_page.userdata_list_nox, noxIDs_combine[i]);
					if(nox_combine != null)
					{
						nox_list_combine.add(nox_combine);
					}
				}
				
				LTNox nox_target = LTNox.Find(_page.userdata_list_nox, noxID_target);
				
				// The preview also receives the cost, the experience figures and the party IDs
				// from the reply. Its OnExcuteCombine event starts the second round trip.
				PopNoxCombinePreview preview = PopNoxCombinePreview.NewForNoxTarget(nox_target, nox_list_combine, _page.nox_ids_in_party, exp_result, exp_next, cost_money);
				_eventManager.AddEventListener(preview, "OnExcuteCombine", EFOnExcuteCombine);
				_eventManager.AddEventListener(preview, "OnDispose", EFOnDisposeTarget());
				Stage.stage.addChild(preview);
				
			}
		}
		else if(wlr.tagValue == 202104)
		{
			Node combine_result = GXMLConvert.SelectSingleNode(wlr.xml, "combine_result");
			if(combine_result != null)
			{
				// The execute reply is shown by PopCombineResult, which receives the local nox
				// list and userdata along with the XML.
				PopCombineResult.DisplayFromXML(combine_result, _page.userdata_list_nox, _page.userdata);
			}
		}
		else if(wlr.tagValue == 202107)
		{
			Node tx_result_compose_nox = GXMLConvert.SelectSingleNode(wlr.xml, "result_compose_nox");
			if(tx_result_compose_nox != null)
			{
				int result = GXMLConvert.ToInt32(tx_result_compose_nox, "result");
				
				switch(result)
				{
				case CD_RESULT_COMPOSE_OK:
					long cd_nox_result = GXMLConvert.ToInt64(tx_result_compose_nox, "cd_nox_result");
					LTNox nox = LTNox.GetInstance(cd_nox_result);
					if(nox != null)
					{
						// On success, the nox instance returned for the result code has its level
						// set to 1 before the popup displays it.
						nox.lv(1);
						Stage.stage.addChild(LTQPopNox.New(nox));
					}
					break;
				case CD_RESULT_COMPOSE_NOT_ENOUGH:
					UIPop.NotifyToStage(UIText.Msg_not_enough_compose_material());
					break;
				case CD_RESULT_COMPOSE_NOT_ENOUGH_POINT:
					UIPop.NotifyToStage(UIText.Msg_not_enough_compose_point());
					break;
				case CD_RESULT_COMPOSE_NOT_ENOUGH_LV:
					UIPop.NotifyToStage(UIText.Lab_compose_material_not_lv_reach());
					break;
				case CD_RESULT_COMPOSE_ERROR:
					UIPop.NotifyToStage(UIText.Lab_compose_result_error());
					break;
				}
			}
		}
		else if(wlr.tagValue == 202201)
		{
			Node tx_result_nox_skin_buy = GXMLConvert.SelectSingleNode(wlr.xml, "result_nox_skin_buy");
			int rlt = GXMLConvert.ToInt32(tx_result_nox_skin_buy, "result");
			// A positive result counts as success. The buy reply is then re-read as the new skin
			// list and as apply data, and the nox list is refreshed so the change shows.
			if(rlt > 0)
			{
				UIPop.NotifyToStage(UIText.Lab_msg_nox_skin_buy_success());					
				OnRecvNoxSkinList(wlr.xml);
				LTNoxSkinApply.ParseXML(wlr.xml);
				OnRefreshNoxList();
			}
			else
			{
				UIPop.NotifyToStage(UIText.Lab_msg_nox_skin_buy_failed());
			}
		}
		else if(wlr.tagValue == 202202)
		{
			Node tx_result_nox_skin_apply = GXMLConvert.SelectSingleNode(wlr.xml, "result_nox_skin_apply");
			int rlt = GXMLConvert.ToInt32(tx_result_nox_skin_apply, "result");
			if(rlt > 0)
			{
				UIPop.NotifyToStage(UIText.Lab_msg_nox_skin_apply_success());		
				// Apply and release share this branch, since a release is sent as an apply with
				// cd_cake 0.
				LTNoxSkinApply.ParseXML(wlr.xml);
				OnRefreshNoxList();
			}
			else
			{
				UIPop.NotifyToStage(UIText.Lab_msg_nox_skin_apply_failed());
			}
		}
		
		
	}
	
	//////////////////////////////////////
	//event handler
	//////////////////////////////////////
	private EventFunction EFOnClickCombine = new EventFunction(){public void OnEvent(Event e){
		
		OnClickCombine();
		
	}};
	/**
	 * The combine button only drops to alpha 0.5 while a quest app exists and stays clickable, so
	 * this check is what actually stops the flow.
	 */
	private void OnClickCombine()
	{
		if(_page != null && _page.isExistQuestApp())
		{
			UIPop.NotifyToStage(UIText.Lab_msg_cannot_combine_quest_exist());
		}
		else
		{
			DisplayNoxSelector();
		}
	}
	private PopNoxSelector _nox_selector;
	/**
	 * Only one selector is kept. A previous one has its listeners removed and is disposed before a
	 * new one opens. Nothing opens when the list has no selection.
	 */
	private void DisplayNoxSelector()
	{
		if(_isDisposed){ return; }
		if(_page == null){ return; }
		
		if(_nox_selector != null)
		{
			_eventManager.RemoveEventListener(_nox_selector);
			_nox_selector.Dispose();
			_nox_selector = null;
		}
		
		LTNox nox = null;
		if(_noxList != null)
		{
			nox = _noxList.nox_selected();
		}
		if(nox != null)
		{
			// The selector is built around the selected nox's ID and its linked characters, with
			// multi-select enabled so several materials can be picked.
			_nox_selector = PopNoxSelector.NewForCombine(_page.userdata_list_nox, nox.noxID, nox.chr.data.linked_chrs, _page.nox_ids_in_party);
			_nox_selector.SetMultiSelect(true);
			Stage.stage.addChild(_nox_selector);
			_eventManager.AddEventListener(_nox_selector, "OnSelect", EFOnSelectNoxFromSelector);
			_eventManager.AddEventListener(_nox_selector, "OnDispose", EFOnDisposeTarget());
		}
		
	}
	private EventFunction EFOnSelectNoxFromSelector = new EventFunction(){public void OnEvent(Event e){
		
		if(_nox_selector != null)
		{
			// The selection is read from the stored selector, not from the event's target.
			ArrayList<LTNox> noxs = _nox_selector.nox_list_selected();
			CheckCombine(noxs);
		}
		
	}};
	/**
	 * The target is whatever the list has selected when the selector fires. Selected IDs 11, 25
	 * and 40 become the string "11 25 40". An empty selection sends nothing.
	 */
	protected void CheckCombine(ArrayList<LTNox> noxs)
	{
		LTNox nox_target = _noxList == null ? null : _noxList.nox_selected();
		if(nox_target == null){ return; }
		if(noxs == null || noxs.size() <= 0){ return; }
		
		String noxIDs_combine = "";
		int iLen = noxs.size();
		for(int i=0; i < iLen; i++)
		{
			if(i > 0)
			{
				noxIDs_combine += " ";
			}
			noxIDs_combine += noxs.get(i).noxID;
		}
		// This path always asks for a nox target. The false case exists only as a parameter value.
		ReqGetCombineCost(true, noxIDs_combine, nox_target.noxID);
	}
	private void ReqGetCombineCost(boolean isNoxTarget, String noxIDs_combine, long noxID_target)
	{
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("isNoxTarget", isNoxTarget ? "1" : "0");
		hs.put("noxIDs_combine", "" + noxIDs_combine);
		hs.put("noxID_target", "" + noxID_target);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/lab/Func_GetCombineCost.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202103;
		// The block screen is tied to this loader's index and covers the stage until the request
		// completes.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	private EventFunction EFOnExcuteCombine = new EventFunction(){public void OnEvent(Event e){
		
		// Values come from the preview popup that raised the event, so they match the cost the
		// user saw.
		PopNoxCombinePreview preview = (PopNoxCombinePreview)e.currentTarget;
		
		OnExcuteCombine(preview.isNoxTarget(), preview.noxID_target(), preview.noxIDs_combine(), preview.cost_money());
		
	}};
	/**
	 * These client-side checks run before any request. Money is checked first, then for a nox
	 * target the level limit before the max level, which decides which message shows. For example,
	 * lv 30 with limit 30 and max 40 shows the limit message.
	 */
	private void OnExcuteCombine(boolean bisNoxTarget, long l_noxID_target, long[] l_noxIDs_combine, int i_cost_money)
	{
		if(_isDisposed){ return; }
		if(_page.userdata == null){ return; }
		
		if(_page.userdata.point_money < i_cost_money)
		{
			UIPop.NotifyToStage(UIText.Msg_not_enough_money(i_cost_money));
			return;
		}
		
		if(bisNoxTarget)
		{
			LTNox nox_target = LTNox.Find(_page.userdata_list_nox, l_noxID_target);
			if(nox_target == null){ return; }
			int lv_target = nox_target.lv();
			int lv_max_target = nox_target.max_lv();
			int lv_limit_nox = nox_target.data.limit_lv_nox;
			
			if(lv_target >= lv_limit_nox)
			{
				UIPop.NotifyToStage(UIText.Msg_disabled_combine_nox_limit_lv());
				return;
			}			
			if(lv_target >= lv_max_target)
			{
				UIPop.NotifyToStage(UIText.Msg_disabled_combine_nox_max_lv());
				return;
			}
			
		}
		else
		{
			// When the target is not a nox, the user's own level and max level are compared
			// instead.
			int lv_target = _page.userdata.lv;
			int lv_max_target = _page.userdata.lv_max;
			if(lv_target >= lv_max_target)
			{
				UIPop.NotifyToStage(UIText.Msg_disabled_combine_lev_max_lv());
				return;
			}			
		}
		
		ReqExcuteCombine(bisNoxTarget, l_noxID_target, l_noxIDs_combine);
	}
	private void ReqExcuteCombine(boolean bisNoxTarget, long l_noxID_target, long[] l_noxIDs_combine)
	{
		// An empty or null material list sends no request. The reply to this one is handled under
		// tag 202104.
		if(l_noxIDs_combine == null || l_noxIDs_combine.length <= 0){ return; }
		
		String noxIDs_combine = "";
		int iLen = l_noxIDs_combine.length;
		for(int i=0; i < iLen; i++)
		{
			if(i > 0)
			{
				noxIDs_combine += " ";
			}
			noxIDs_combine += l_noxIDs_combine[i];
		}
		
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("isNoxTarget", bisNoxTarget ? "1" : "0");
		hs.put("noxIDs_combine", noxIDs_combine);
		hs.put("noxID_target", ""+l_noxID_target);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/lab/Func_ExcuteCombine.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202104;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
		
	}
	

	//////////////////////////////////////
	// Skin 관련
	//////////////////////////////////////
	private EventFunction EFOnClickSkin = new EventFunction(){public void OnEvent(Event e){
		
		OnClickSkin();
		
	}};
	private void OnClickSkin()
	{
		// The loop below counts skins that are either buyable or already owned.
		// OnChangeSelectedNox counts the same way, so the two must stay in step.
		LTNox nox = _noxList == null ? null : _noxList.nox_selected(); 
				
		if(nox != null)
		{
			//스킨이 있는가.
			int iCountSkin = 0;
			LTNoxSkinData sdt;
			ArrayList<LTNoxSkinData> arr_skin = LTNoxSkinData.GetList(nox.cd_nox());
			int iLen = arr_skin.size();
			for(int i=0; i < iLen; i++)
			{
				sdt = arr_skin.get(i);
				if(sdt.isBuyable || LTNoxSkin.CheckUserHasSkin(_skins, sdt))
				{
					iCountSkin++;
				}
			}
			
			if(iCountSkin <= 0)
			{
				UIPop.NotifyToStage(UIText.Msg_nox_no_skin());
				return;
			}
			
			//스킨 리스트 보여지는 창 
			UIPopSkinList pop_skin = UIPopSkinList.New(nox, _skins);
			Stage.stage.addChild(pop_skin);
			
			_eventManager.AddEventListener(pop_skin, "OnBuySkin", EFOnSkinBuy);
			_eventManager.AddEventListener(pop_skin, "OnApplySkin", EFOnSkinApply);
			_eventManager.AddEventListener(pop_skin, "OnReleaseSkin", EFOnSkinRelease);
			_eventManager.AddEventListener(pop_skin, "OnDispose", EFOnDisposeSubPopup);
			
			this.visible(false);
		}
		
	}
	/**
	 * 스킨을 구입한다.
	 */
	private EventFunction EFOnSkinBuy = new EventFunction(){public void OnEvent(Event e){
		
		// The handlers ignore events from any source other than a skin list popup.
		if(!(e.currentTarget instanceof UIPopSkinList)){ return; }
		UIPopSkinList pop_skin = (UIPopSkinList)e.currentTarget;
		if(pop_skin.selected_skin() != null && pop_skin.linked_nox() != null && _page != null && _page.userdata != null)
		{
			// Skin prices are compared against point_cash, not point_money.
			if(pop_skin.selected_skin().price > _page.userdata.point_cash)
			{
				//돈이 부족하다 알림
				UIPop.NotifyToStage(UIText.Msg_not_enough_cash(pop_skin.selected_skin().price));
			}
			else
			{
				ReqNoxSkinBuy(pop_skin.linked_nox().cd_nox(), pop_skin.selected_skin().cd_cake);	
			}
		}
		
	}};
	private EventFunction EFOnSkinApply = new EventFunction(){public void OnEvent(Event e){
		
		if(!(e.currentTarget instanceof UIPopSkinList)){ return; }
		UIPopSkinList pop_skin = (UIPopSkinList)e.currentTarget;
		if(pop_skin.selected_skin() != null && pop_skin.linked_nox() != null)
		{
			ReqNoxSkinApply(pop_skin.linked_nox().cd_nox(), pop_skin.selected_skin().cd_cake);	
		}
		
	}};
	private EventFunction EFOnSkinRelease = new EventFunction(){public void OnEvent(Event e){
		
		if(!(e.currentTarget instanceof UIPopSkinList)){ return; }
		UIPopSkinList pop_skin = (UIPopSkinList)e.currentTarget;
		if(pop_skin.linked_nox() != null)
		{
			// Release reuses the apply request with cd_cake 0.
			ReqNoxSkinApply(pop_skin.linked_nox().cd_nox(), 0);	
		}
		
	}};
	/**
	 * 서버에 스킨 구입 요청을 한다.
	 */
	private void ReqNoxSkinBuy(long cd_nox, long cd_cake)
	{
		// Both IDs are sent as decimal strings. The reply carries tag 202201.
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("cd_nox", "" + cd_nox);
		hs.put("cd_cake", "" + cd_cake);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/lab/Func_NoxSkinBuy.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202201;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}	
	/**
	 * 서버에 적용 요청 한다.
	 */
	private void ReqNoxSkinApply(long cd_nox, long cd_cake)
	{
		// The reply, tag 202202, serves both apply and release.
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("cd_nox", "" + cd_nox);
		hs.put("cd_cake", "" + cd_cake);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/lab/Func_NoxSkinApply.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202202;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}	
		
	//////////////////////////////////////
	// Mix 관련
	//////////////////////////////////////
	private EventFunction EFOnClickMix = new EventFunction(){public void OnEvent(Event e){
		OnClickMix();		
	}};
	private void OnClickMix()
	{
		if(_page != null && _page.isExistQuestApp())
		{
			UIPop.NotifyToStage(UIText.Lab_msg_cannot_mix_quest_exist());
		}
		else
		{
			
			LTNox nox = _noxList == null ? null : _noxList.nox_selected();
			if(nox != null)
			{
				//신록의 합성 조합이 존재하는가.
				if(LTNoxCompose.CheckExist(nox.cd_nox()))
				{
					// The compose popup receives the whole nox list alongside the selected nox.
					UIPopComposeList pop_compose = UIPopComposeList.New(nox, _page.userdata_list_nox);
					Stage.stage.addChild(pop_compose);
					
					_eventManager.AddEventListener(pop_compose, "OnRunCompose", EFOnRunCompose);
					_eventManager.AddEventListener(pop_compose, "OnDispose", EFOnDisposeSubPopup);
					
					// The page hides itself while the compose list is open. Both EFOnRunCompose
					// and EFOnDisposeSubPopup make it visible again.
					this.visible(false);
				}
				else
				{

					UIPop.NotifyToStage(UIText.Msg_nox_no_compose_reciepe());
				}
			}
			
		}
	}
	private void ReqRunCompose(long noxID, long cd_nox_result, boolean isCash)
	{
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("noxID", "" + noxID);
		hs.put("cd_nox_result", "" + cd_nox_result);
		// isCash comes from the chosen recipe and is sent as "1" or "0". The reply is handled
		// under tag 202107.
		hs.put("isCash", isCash ? "1" : "0");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/lab/Func_Compose.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202107;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	private EventFunction EFOnRunCompose = new EventFunction(){public void OnEvent(Event e){
		
		// Listeners are removed and the page shown again before the type check, so this cleanup
		// happens even if the target is not a compose list.
		_eventManager.RemoveEventListener(e.currentTarget);
		PSubLabCombine.this.visible(true);
		Stage.stage.RemoveNoneReferenceTextures();
		
		if(!(e.currentTarget instanceof UIPopComposeList)){ return; }
		UIPopComposeList pop_compose = (UIPopComposeList)e.currentTarget;
		
		LTNox nox = pop_compose.linked_nox();
		LTNoxCompose compose = pop_compose.selected_compose();
		if(nox != null && compose != null)
		{
			// A request is sent only when both the linked nox and a selected recipe exist.
			ReqRunCompose(nox.noxID, compose.cd_nox_result, compose.isCash);
		}
		
	}};
	
	
	//////////////////////////////////////
	// Dispose popup
	//////////////////////////////////////
	private EventFunction EFOnDisposeSubPopup = new EventFunction(){public void OnEvent(Event e){
		
		// Shared close handler for the skin and compose popups. It detaches their listeners,
		// restores the page and releases textures no longer referenced.
		_eventManager.RemoveEventListener(e.currentTarget);
		PSubLabCombine.this.visible(true);
		Stage.stage.RemoveNoneReferenceTextures();
		
	}};
	
	
	
	//////////////////////////////////////
	// Event Change Selected Nox
	//////////////////////////////////////
	private EventFunction EFOnChangeSelectedNox = new EventFunction(){public void OnEvent(Event e){

		OnChangeSelectedNox();
		
	}};
	private void OnChangeSelectedNox()
	{
		if(_isDisposed){ return; }
		if(_noxList != null)
		{
			LTNox nox = _noxList.nox_selected();
			if(nox != null)
			{
				_button_combine.visible(true);
				_button_mix.visible(true);
				_button_skin.visible(true);
				
				// The chained assignment gives combine and mix the same base alpha: 0.5 while a
				// quest app exists, otherwise 1.0.
				_button_combine.alpha =
				_button_mix.alpha = (_page != null && _page.isExistQuestApp()) ? 0.5f : 1.0f;
				
				//합성 조합이 있는가.
				if(LTNoxCompose.CheckExist(nox.cd_nox()))
				{
					// Mix keeps the combine alpha only when a recipe exists. With no quest and no
					// recipe, combine is 1.0 and mix is 0.5. With a quest and a recipe, both are
					// 0.5.
					_button_mix.alpha = _button_combine.alpha;
				}
				else
				{
					_button_mix.alpha = 0.5f;
				}
				
				//스킨이 있는가.
				int iCountSkin = 0;
				LTNoxSkinData sdt;
				ArrayList<LTNoxSkinData> arr_skin = LTNoxSkinData.GetList(nox.cd_nox());
				int iLen = arr_skin.size();
				for(int i=0; i < iLen; i++)
				{
					sdt = arr_skin.get(i);
					if(sdt.isBuyable || LTNoxSkin.CheckUserHasSkin(_skins, sdt))
					{
						iCountSkin++;
					}
				}
				
				// The skin button is full opacity when at least one skin is buyable or owned,
				// matching the test in OnClickSkin.
				if(iCountSkin > 0)
				{
					_button_skin.alpha = 1.0f;
				}
				else
				{
					_button_skin.alpha = 0.5f;
				}
				
			}
			else
			{
				_button_combine.visible(false);
				_button_mix.visible(false);
				_button_skin.visible(false);
			}
			
			if(_nox_info != null)
			{
				// A null selection also goes through here and clears the info panel.
				_nox_info.SetNox(nox, false);
			}
			
		} 
	}
	
	
	@Override public void PrepareDispose()
	{
		GMotion.New(this, 20, true);
		// This fades out the screen layer and slides the money display back below the screen,
		// reversing its entry motion from OnSetPage.
		GMotion.New(_layer_screen, 15, false).SetMotionAlpha(0,0.9f);

		GMotion m = GMotion.New(_ui_money, 15, false);
		m.SetMotionY(Stage.uiHeight + 1000,0.9f);
		
	}
}
