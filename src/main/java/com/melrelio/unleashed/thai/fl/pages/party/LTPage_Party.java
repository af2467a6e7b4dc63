/*
 * Builds the party page as a tab bar with three menu tabs and a back button. When the page-init
 * response arrives, it sets the background from the player's base town and then signals
 * OnPageReady. Page start and tab changes do nothing.
 */
package com.melrelio.unleashed.thai.fl.pages.party;

import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.data.LTTown;
import com.melrelio.unleashed.thai.fl.pages.LTPage;
import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LTPage_Party extends LTPage {

	private final String LOG_TAG = "LTPage_Party";

	@Override
	public void Dispose() {
		super.Dispose();
	}
	@Override
	protected void OnInitPage(int iPageCode) {
		//메뉴
		CreateUI_tab();
		// The second argument of each AddTab call is the tab code, 2001 to 2003. The back button
		// gets code 1.
		_ui_tab.AddTab(UIText.Party_menu_converse(), 2001);
		_ui_tab.AddTab(UIText.Party_menu_quest(), 2002);
		_ui_tab.AddTab(UIText.Party_menu_duel(), 2003);
		_ui_tab.AddBackButton(UIText.Text_Back(), 1);
	}
	
	@Override
	protected void OnStartPage() {

	}

	@Override
	public void OnRecvPageInit(Node xml) {
		LTTown town = LTTown.GetInstance(userdata.basetown);
		SetBG(town.image,false);
		// The motion is built only if SetBG produced a bitmap. OnPageReady is dispatched either
		// way.
		if(_bm_bg != null){
			GMotion m = GMotion.New(_bm_bg, 15, false);
			m.SetMotionColorRGB(0.7f, 0.7f, 0.7f, 0);
			m.SetDelay(60);
		}
		dispatchEvent("OnPageReady");
	}
	@Override
	public void OnRecvChangeTab(Node xml) {
		
	}
}
