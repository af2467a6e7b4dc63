/*
 * Shows a read-only view of stored items. It draws a title and a gold background, then builds a
 * list with one LineStorageItem per itemList entry, carrying its code and count. It also adds
 * money and scarab displays that slide in from off-screen. No event listeners are registered, and
 * both refresh hooks are empty, so the page only shows the data it received at init.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.common.MoneyDisplay;
import com.melrelio.unleashed.thai.fl.common.ScarabDisplay;
import com.melrelio.unleashed.thai.fl.common.bg.BGGold;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

import org.w3c.dom.Node;

public class PSubStorageInventory extends LTPageSub
{

	public void Dispose()
	{
		super.Dispose();
		
		_list = null;
		_ui_money = null;
		_ui_scarab = null;
	}
	
	protected void OnSetPage()
	{
	}
	
	protected void OnRecvPageInit(Node xml)
	{
		TextField tf_title = LTTextStyle.Set_METAL(TextField.NewWith(0, 0, null, 0, 36f, -1), 6f);
		tf_title.SetXY(58f, 74f);
		tf_title.SetText(UIText.Storage_inven_title());
		this.addChild(tf_title);
		
		TextField tf_title_sub = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 28f, -1), 6f);
		tf_title_sub.SetXY(tf_title.x + tf_title.width + 10f, 84f);
		tf_title_sub.SetText(UIText.Storage_inven_title_sub());
		this.addChild(tf_title_sub);
		
		
		BGGold bg = BGGold.New(931, 444);
		bg.SetXY(47f, 124f);
		this.addChild(bg);
		
		// The list is placed inside the 931 by 444 background, 32 units right of and 11 units
		// below its corner.
		_list = ListDisplayer.New(false, 868, 422, 138);
		_list.SetXY(79f, 135f);
		_list.startPosition = 9;
		this.addChild(_list);
		
		ArrayList<Node> txs_item = GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(xml, "itemList"), "item");
		// A null node list leaves the list empty. Otherwise lines are added in XML order, with no
		// filtering by count or code.
		if (txs_item != null)
		{
			int iLen = txs_item.size();
			for (int i = 0; i < iLen; ++i)
			{
				Node tx_item = txs_item.get(i);
				long cd_item = GXMLConvert.ToInt64(tx_item, "cd_item");
				int item_count = GXMLConvert.ToInt32(tx_item, "item_count");
				
				LineStorageItem line = LineStorageItem.New(cd_item, item_count);
				_list.AddLine(line);
			}
		}
		
		// Scrolls to startPosition only after all lines have been added.
		_list.currentPosition(_list.startPosition);
		
		
		_ui_money = MoneyDisplay.New();
		// The display starts 1000 units right of its resting x and slides to 561.
		_ui_money.SetXY(1561f, 597f);
		this.addChild(_ui_money);
		GMotion motion = GMotion.New(_ui_money, 15, false);
		motion.SetMotionX(561f, 0.9f);
		if (_page != null && _page.userdata != null)
			_ui_money.SetMoney(_page.userdata.point_cash, _page.userdata.point_money);
		
		_ui_scarab = ScarabDisplay.New();
		// The display starts 1000 units left of its resting x and slides to 15.
		_ui_scarab.SetXY(-985f, 597f);
		this.addChild(_ui_scarab);
		
		motion = GMotion.New(_ui_scarab, 30, false);
		motion.SetMotionX(15f, 0.9f);
		
		
		// Without scarab_info, SetScarab is not called, and the display keeps its initial values.
		Node tx_scarab_info = GXMLConvert.SelectSingleNode(xml, "scarab_info");
		if (tx_scarab_info != null)
		{
			int scarab = GXMLConvert.ToInt32(tx_scarab_info, "scarab");
			int scarab_gold = GXMLConvert.ToInt32(tx_scarab_info, "scarab_gold");
			_ui_scarab.SetScarab(scarab, scarab_gold);
		}
	}
	
	
	
	
	private ListDisplayer _list;
	private MoneyDisplay _ui_money;
	private ScarabDisplay _ui_scarab;

	@Override
	public void PrepareDispose()
	{
		// Disposes immediately, with no fade-out.
		Dispose();
	}
	
	@Override
	public void OnRefreshUserData()
	{
		
	}
	
	@Override
	public void OnRefreshNoxList()
	{
		
	}
}
