/*
 * Friend page: on init it builds the tab bar and right-hand area, adds four friend tabs with codes
 * 5001 to 5004 and a back button with code 1, and when the page-init reply arrives it sets the
 * common background and then dispatches OnPageReady.
 */
package com.melrelio.unleashed.thai.fl.pages.friend;

import com.melrelio.unleashed.thai.fl.pages.LTPage;
import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LTPage_Friend extends LTPage
{	
	

	
	@Override
	protected void OnStartPage() 
	{
	}


	@Override
	protected void OnInitPage(int iPageCode)
	{
		CreateUI_tab();
		CreateUI_right();
		
		_ui_tab.AddTab(UIText.Friend_menu_list(),5001);
		_ui_tab.AddTab(UIText.Friend_menu_add(),5002);
		_ui_tab.AddTab(UIText.Friend_menu_recv(),5003);
		_ui_tab.AddTab(UIText.Friend_menu_send(),5004);
		
		_ui_tab.AddBackButton(UIText.Text_Back(), 1);
	}

	@Override
	protected void OnRecvPageInit(Node xml) 
	{
		SetBGCommon();
		dispatchEvent("OnPageReady");
	}

	@Override
	protected void OnRecvChangeTab(Node xml)
	{
	}
}
