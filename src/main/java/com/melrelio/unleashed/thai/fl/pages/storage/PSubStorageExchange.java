/*
 * Shows three fixed point exchanges: money to scarab, scarab to money, and gold scarab to scarab.
 * Each row has a button whose buttonIndex identifies its exchange. A click checks the needed
 * balance and opens a confirm popup carrying that index. Money is read from page userdata, while
 * scarab and gold scarab are read from the ScarabDisplay, which is loaded from scarab_info at init
 * and from each exchange reply. Confirming sends exchangeType in a request tagged 203301. A
 * successful reply redraws the money display and reloads the scarab display.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.fl.common.MoneyDisplay;
import com.melrelio.unleashed.thai.fl.common.ScarabDisplay;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.Hashtable;

import org.w3c.dom.Node;

public class PSubStorageExchange extends LTPageSub
{

	public void Dispose()
	{
		super.Dispose();
		
		_ui_money = null;
		_ui_scarab = null;
		
		EFOnClickExchange = null;
		EFOnYesExchange = null;
	}
	
	protected void OnSetPage()
	{
	}
	
	protected void OnRecvPageInit(Node xml)
	{
		TextField tf_title = LTTextStyle.Set_METAL(TextField.NewWith(0, 0, null, 0, 36f, -1), 6f);
		tf_title.SetXY(58f, 74f);
		tf_title.SetText(UIText.Storage_exchange_title());
		this.addChild(tf_title);
		
		TextField tf_title_sub = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 28f, -1), 6f);
		tf_title_sub.SetXY(tf_title.x + tf_title.width + 10f, 84f);
		tf_title_sub.SetText(UIText.Storage_exchange_title_sub());
		this.addChild(tf_title_sub);
		
				
		TextField tf;
		FLBitmap bm_1 = null, bm_2 = null;
		int iL = 0, iR = 0;
		
		// Each row sits 154 units below the previous one, so row 2's background is at y 125 + 308
		// = 433.
		for (int i = 0; i < 3; ++i)
		{
			int iY_add = i * 154;
			
			BGSubwin bg = BGSubwin.New(923, 144);
			bg.SetXY(49f, iY_add + 125);
			this.addChild(bg);
			
			// Every case from 0 to 2 assigns both icons, so bm_1 and bm_2 are never null below.
			// The amounts shown come from the fields, not from the XML.
			switch (i)
			{
			case 0:
				bm_1 = FLBitmap.NewWithFile("ui/icon/money.png", false);
				bm_2 = FLBitmap.NewWithFile("ui/icon/scarab.png", false);
				iL = NEED_MONEY;
				iR = RESULT_MONEY_TO_SCARAB;
				break;
				
			case 1:
				bm_1 = FLBitmap.NewWithFile("ui/icon/scarab.png", false);
				bm_2 = FLBitmap.NewWithFile("ui/icon/money.png", false);
				iL = NEED_SCARAB;
				iR = RESULT_SCARAB_TO_MONEY;
				break;
				
			case 2:
				bm_1 = FLBitmap.NewWithFile("ui/icon/scarab_gold.png", false);
				bm_2 = FLBitmap.NewWithFile("ui/icon/scarab.png", false);
				iL = NEED_SCARAB_GOLD;
				iR = RESULT_SCARABGOLD_TO_SCARAB;
				break;
			}
			
			bm_1.SetXY(64f, iY_add + 133);
			bm_2.SetXY(448f, iY_add + 133);
			
			this.addChild(bm_1);
			this.addChild(bm_2);
			
			tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 128, null, 0, 48f, -1), 6f);
			tf.SetXY(206f, iY_add + 169);
			tf.SetText(String.valueOf(iL));
			this.addChild(tf);
			
			tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 128, null, 0, 48f, -1), 6f);
			tf.SetXY(594f, iY_add + 169);
			tf.SetText(String.valueOf(iR));
			this.addChild(tf);
			
			// Two copies of the left-direction image are mirrored with scaleX -1 and placed at x
			// 382 and 426, between the two icons.
			FLBitmap bm = FLBitmap.NewWithFile("ui/common/img_direction_l.png", true);
			bm.scaleX = -1f;
			bm.SetXY(382f, iY_add + 161);
			this.addChild(bm);
			
			bm = FLBitmap.NewWithFile("ui/common/img_direction_l.png", true);
			bm.scaleX = -1f;
			bm.SetXY(426f, iY_add + 161);
			this.addChild(bm);			
			
			SimpleButton sb = ButtonNormal.New(UIText.Text_Exchange());
			sb.SetXY(740f, iY_add + 165);
			this.addChild(sb);
			
			// Row 0 maps to index 1, row 1 to 2 and row 2 to 3. OnClickExchange compares these
			// indices, and ReqExchange sends them as exchangeType.
			switch (i)
			{
			case 0:
				sb.buttonIndex = EXCHANGE_MONEY_TO_SCARAB; break;
			case 1:
				sb.buttonIndex = EXCHANGE_SCARAB_MONEY; break;
			case 2:
				sb.buttonIndex = EXCHANGE_GOLDSCARAB_TO_SCARAB; break;
			}
			
			_eventManager.AddEventListener(sb, "OnClick", EFOnClickExchange);
		}
		
		
		_ui_money = MoneyDisplay.New();
		_ui_money.SetXY(1561f, 597f);
		this.addChild(_ui_money);
		GMotion motion = GMotion.New(_ui_money, 15, false);
		motion.SetMotionX(561f, 0.9f);
		if (_page != null && _page.userdata != null)
			_ui_money.SetMoney(_page.userdata.point_cash, _page.userdata.point_money);
		
		_ui_scarab = ScarabDisplay.New();
		// The scarab display starts 1000 units left of its resting x and slides to 15.
		_ui_scarab.SetXY(-985f, 597f);
		this.addChild(_ui_scarab);
		
		motion = GMotion.New(_ui_scarab, 30, false);
		motion.SetMotionX(15f, 0.9f);
		
		
		// Without scarab_info, SetScarab is never called, and the balance checks in
		// OnClickExchange read whatever the display holds.
		Node tx_scarab_info = GXMLConvert.SelectSingleNode(xml, "scarab_info");
		if (tx_scarab_info != null)
		{
			int scarab = GXMLConvert.ToInt32(tx_scarab_info, "scarab");
			int scarab_gold = GXMLConvert.ToInt32(tx_scarab_info, "scarab_gold");
			_ui_scarab.SetScarab(scarab, scarab_gold);
		}
	}
	
	/**
	 * These are instance fields with initializers, so they are set during construction, before
	 * OnRecvPageInit uses them. For example, 1000 money gives 250 scarab, and 100 gold scarab
	 * gives 500 scarab.
	 */
	private int NEED_MONEY = 1000;
	private int NEED_SCARAB = 1000;
	private int NEED_SCARAB_GOLD = 100;
	
	private int RESULT_MONEY_TO_SCARAB = 250;
	private int RESULT_SCARAB_TO_MONEY = 250;
	private int RESULT_SCARABGOLD_TO_SCARAB = 500;
	
	private int EXCHANGE_MONEY_TO_SCARAB = 1;
	private int EXCHANGE_SCARAB_MONEY = 2;
	private int EXCHANGE_GOLDSCARAB_TO_SCARAB = 3;
	
	/**
	 * Each check is strictly less-than, so exactly 1000 money is enough. An index matching none of
	 * the three leaves pop null, and nothing happens.
	 */
	protected void OnClickExchange(int buttonIndex)
	{
		if (_page == null || _page.userdata == null || _ui_scarab == null)
			return;
		
		UIPop pop = null;
		
		if (buttonIndex == EXCHANGE_MONEY_TO_SCARAB)
		{
			if (_page.userdata.point_money < NEED_MONEY)
			{
				UIPop.NotifyToStage(UIText.Msg_error_exchange_money(NEED_MONEY));
				return;
			}
			
			pop = UIPop.ConfirmToStage(UIText.Msg_exchange_money_confirm());
		}
		else if (buttonIndex == EXCHANGE_SCARAB_MONEY)
		{
			if (_ui_scarab.scarab() < NEED_SCARAB)
			{
				UIPop.NotifyToStage(UIText.Msg_error_exchange_scarab(NEED_SCARAB));
				return;
			}
			
			pop = UIPop.ConfirmToStage(UIText.Msg_exchange_scarab_confirm());
		}
		else if (buttonIndex == EXCHANGE_GOLDSCARAB_TO_SCARAB)
		{
			if (_ui_scarab.scarab_gold() < NEED_SCARAB_GOLD)
			{
				UIPop.NotifyToStage(UIText.Msg_error_exchange_scarab_gold(NEED_SCARAB_GOLD));
				return;
			}
			
			pop = UIPop.ConfirmToStage(UIText.Msg_exchange_scarab_gold_confirm());
		}
		
		if (pop != null)
		{
			// The exchange index rides on the popup's linkedValueInt until EFOnYesExchange passes
			// it to ReqExchange.
			pop.linkedValueInt = buttonIndex;
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesExchange);
		}
	}
	
	/**
	 * Field initializers run at construction, so this handler exists before OnRecvPageInit
	 * registers it on each button.
	 */
	private EventFunction EFOnClickExchange = new EventFunction(){
		
		@Override
		public void OnEvent(Event e)
		{
			if (e.currentTarget instanceof SimpleButton)
			{
				OnClickExchange(((SimpleButton)e.currentTarget).buttonIndex);
			}
		}};
		
	private EventFunction EFOnYesExchange = new EventFunction(){
			
		@Override
		public void OnEvent(Event e)
		{
			if (e.currentTarget instanceof UIPop)
			{
				ReqExchange(((UIPop)e.currentTarget).linkedValueInt);
			}
		}};
		
	/**
	 * The tag value 203301 lets OnWebLoaderResult pick out this reply. The blocking screen is
	 * keyed to the loader's loaderIndex and is added before the loader is queued.
	 */
	private void ReqExchange(int iType)
	{
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("exchangeType", String.valueOf(iType));
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/storage/Func_PointExchange.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 203301;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		
		Stage.AddWebLoader(wl);
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr)
	{
		super.OnWebLoaderResult(wlr);
		
		if (wlr.tagValue == 203301)
		{
			if (wlr.isSuccess)
			{
				if (wlr.CreateXML() != null)
				{
					// Money is redrawn from page userdata, while the scarab display parses the
					// reply's XML itself.
					if (_ui_money != null && _page != null && _page.userdata != null)
						_ui_money.SetMoney(_page.userdata.point_cash, _page.userdata.point_money);
					
					if (_ui_scarab != null)
					{
						_ui_scarab.SetFromXML(wlr.xml);
					}
				}
			}
		}
	}
	
	

	private MoneyDisplay _ui_money;
	private ScarabDisplay _ui_scarab;

	@Override
	public void PrepareDispose()
	{
		// Touch is disabled first so no clicks land during the fade. The page then fades its alpha
		// to 0 instead of calling Dispose here.
		touchEnabled = false;
		
		// fade out before disposing
		GMotion motion = GMotion.New(this, 10, true);
		motion.SetMotionAlpha(0f, 0f);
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
