/*
 * Storage page with four tabs and a back button; when the page-init response arrives it sets the
 * common background and announces OnPageReady, and tab-change responses do nothing here.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import com.melrelio.unleashed.thai.fl.pages.LTPage;
import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LTPage_Storage extends LTPage {

	@Override
	protected void OnInitPage(int iPageCode) {
		this.CreateUI_tab();
		
		_ui_tab.AddTab(UIText.Storage_menu_nox(), 4001);
		// Tabs are added in screen order, so the purchase code 4004 sits second.
		_ui_tab.AddTab(UIText.Storage_menu_purchase(), 4004);
		_ui_tab.AddTab(UIText.Storage_menu_inven(), 4002);
		_ui_tab.AddTab(UIText.Storage_menu_exchange(), 4003);
		_ui_tab.AddBackButton(UIText.Text_Back(), 1);
	}
	
	@Override
	protected void OnStartPage() {
	}
	
	@Override
	protected void OnRecvPageInit(Node xml) {
		this.SetBGCommon();
		this.dispatchEvent("OnPageReady");
	}

	@Override
	protected void OnRecvChangeTab(Node xml) {

	}
}
