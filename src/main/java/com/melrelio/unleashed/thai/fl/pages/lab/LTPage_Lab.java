/*
 * Lab page that registers four tabs with codes 3001 to 3004 and a back button with code 1. When
 * page data arrives it shows the base town's background, and it also handles the Nox sell action.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.Stage;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.data.LTTown;
import com.melrelio.unleashed.thai.fl.common.nox.selector.PopNoxSelectorForSell;
import com.melrelio.unleashed.thai.fl.pages.LTPage;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LTPage_Lab extends LTPage
{
	@Override
	public void Dispose()
	{
		super.Dispose();
	}

	@Override
	protected void OnInitPage(int iPageCode)
	{
		CreateUI_tab();
		_ui_tab.AddTab(UIText.Lab_menu_lev(), 3001);
		_ui_tab.AddTab(UIText.Lab_menu_combine(), 3002);
		_ui_tab.AddTab(UIText.Lab_menu_collector(), 3003);
		_ui_tab.AddTab(UIText.Lab_menu_noxsell(), 3004);
		_ui_tab.AddBackButton(UIText.Text_Back(), 1);
	}

	@Override
	protected void OnStartPage()
	{
	}

	@Override
	protected void OnRecvPageInit(Node xml)
	{
		// bg
		LTTown town = LTTown.GetInstance(userdata.basetown);

		SetBG(town.image, false);

		// Dimming is skipped when no background bitmap exists, but the page is reported ready
		// either way.
		if(_bm_bg != null)
		{
			GMotion motion = GMotion.New(_bm_bg, 15, false);
			motion.SetMotionColorRGB(0.7f, 0.7f, 0.7f, 0);
			motion.SetDelay(60);
		}

		// Dispatched only after the background is set, so listeners see the page with its
		// background in place.
		dispatchEvent("OnPageReady");
	}

	@Override
	protected void OnRecvChangeTab(Node xml)
	{
	}

	@Override
	protected void OnClickNoxSell()
	{
		super.OnClickNoxSell();

		// Selling is refused while a quest exists. Otherwise a multi-select picker built from the
		// user's Nox list and the party ids is added to the stage.
		if(isExistQuestApp())
		{
			UIPop.NotifyToStage(UIText.Lab_msg_cannot_sell_quest_exist());
		}
		else
		{
		 	PopNoxSelectorForSell pop_nox_selector_for_sell = PopNoxSelectorForSell.NewForSell(userdata_list_nox, nox_ids_in_party);
		 	pop_nox_selector_for_sell.SetMultiSelect(true);
		 	Stage.stage.addChild(pop_nox_selector_for_sell);
		}
	}
}
