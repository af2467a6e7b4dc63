/*
 * Shows a popup for restoring AP. initWith builds the layout, starts the entrance motions and
 * requests the AP item list. OnWebLoaderResult then adds one row per known item, shows either the
 * full-charge button or a notice, shows the price, and loads the user's cash. Using an item row,
 * or confirming the cash restore, sends one use request through ReqAPCharge, which then disposes
 * the popup.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.fl.common.MoneyDisplay;
import com.melrelio.unleashed.thai.fl.common.bg.BGGold;
import com.melrelio.unleashed.thai.fl.common.bg.BGWhiteRound;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PopAPCharge extends Sprite {
	
	private Sprite _layer_ui;
	private TextField _tf_cash_full;
	private MoneyDisplay _ui_money;
	private SimpleButton _sb_ap_restore;
	private ListDisplayer _list;
	/**
	 * Cash price of a full restore from the reply's full_charge node; it is compared with the
	 * user's cash before the confirm dialog opens.
	 */
	private int _cash_price_ap_full_charge;
	/**
	 * Stays null until the list reply arrives, and OnClickRestoreFull does nothing while it is
	 * null.
	 */
	private LTUser _userinfo;
	
	public static PopAPCharge New(int i_ap, int i_ap_max) {
		PopAPCharge rlt = new PopAPCharge();
		rlt.init();
		rlt.initWith(i_ap, i_ap_max);
		return rlt;
	}
	private PopAPCharge() {
		
	}
	
	@Override
	public void Dispose() {
		super.Dispose();
		_userinfo = null;
		_layer_ui = null;
		_list = null;
		_tf_cash_full = null;
		_sb_ap_restore = null;
		_ui_money = null;
		
		EFOnClickRestoreFull = null;
	}
	
	protected void initWith(int i_ap, int i_ap_max) {
		// Enabled before any of the listeners below are added through _eventManager.
		EnableEventManager();
		
		addChild(ScreenBlocker.New(1.f));
		
		_layer_ui = Sprite.New_2();
		addChild(_layer_ui);
		// The panel starts at the bottom of the stage at scale 0.1, and the motion below moves it
		// toward y 0 and scale 1.
		_layer_ui.y = Stage.uiHeight;
		_layer_ui.SetScales(0.1f);
		
		GMotion motion = GMotion.New(_layer_ui, 8, false);
		motion.SetMotionY(0.f, 0.9f);
		motion.SetMotionScales(1.f, 0.9f);
		
		BGGold bg = BGGold.New(931, 562);
		bg.SetXY(46.f, 18.f);
		_layer_ui.addChild(bg);
		
		BGWhiteRound bg_sub = BGWhiteRound.New(535, 368);
		bg_sub.alpha = 0.5f;
		bg_sub.SetRGB(0.8f, 0.8f, 1.f);
		bg_sub.SetXY(67.f, 89.f);
		_layer_ui.addChild(bg_sub);
		
		bg_sub = BGWhiteRound.New(339, 368);
		bg_sub.alpha = 0.5f;
		bg_sub.SetRGB(0.8f, 0.8f, 1.f);
		bg_sub.SetXY(612.f, 89.f);
		_layer_ui.addChild(bg_sub);
		
		_list = ListDisplayer.New(false, 1024, 368 , 130);
		_list.SetXY(88.f, 89.f);
		_list.startPosition = 15;
		_layer_ui.addChild(_list);
		
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 1, 36.f, 0xffffffff), 6.f);
		tf.SetXY(447.f, 34.f);
		tf.SetText(UIText.PopAP_title());
		_layer_ui.addChild(tf);
		
		FLBitmap bm;
		bm = FLBitmap.NewWithFile("ui/playimg/img_get_ap.png", false);
		bm.SetScales(0.9f);
		bm.SetXY(677.f, 105.f);
		_layer_ui.addChild(bm);
		
		bm = FLBitmap.NewWithFile("ui/icon/cash.png", false);
		bm.SetScales(0.3f);
		bm.SetXY(733.f, 340.f);
		_layer_ui.addChild(bm);
		
		// Price text for a full restore; it stays empty until the list reply sets it.
		tf = TextField.NewWith(128, 64, null, 0, 36.f, 0xffffffff);
		tf.EnableGradientSimple(LTTextStyle.CASH_GRADIENT_START(), LTTextStyle.CASH_GRADIENT_END());
		tf.EnableStroke(6.f, LTTextStyle.CASH_STROKE_COLOR());
		tf.SetXY(787.f, 337.f);
		_layer_ui.addChild(tf);
		_tf_cash_full = tf;
		
		SimpleButton sb = ButtonNormal.New(UIText.PopAP_restore_full_purchase());
		sb.SetScales(0.8f);
		sb.SetXY(701.f, 390.f);
		_layer_ui.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickRestoreFull);
		_sb_ap_restore = sb;
		// Hidden until the reply reports isEnableCharge above 0.
		_sb_ap_restore.visible(false);
		
		sb = ButtonNormal.New(UIText.Text_Cancel());
		sb.SetXY(411.f, 482.f);
		_layer_ui.addChild(sb);
		// Both Cancel and the money display's OnPopIAP event dispose this popup.
		_eventManager.AddEventListener(sb, "OnClick", EFOnDisposeSelf());
		
		
		_ui_money = MoneyDisplay.New();
		// The money display starts at the right edge of the stage and slides toward x 520 after a
		// delay of 8.
		_ui_money.SetXY(Stage.uiWidth, 597.f);
		addChild(_ui_money);
		_eventManager.AddEventListener(_ui_money, "OnPopIAP", EFOnDisposeSelf());
		
		motion = GMotion.New(_ui_money, 8, false);
		motion.SetMotionX(520.f, 0.9f);
		motion.SetDelay(8);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "item/LTAPItemList.ashx");
		wl.isCompressed = true;
		// Tag 300004 ties this request to the branch in OnWebLoaderResult.
		wl.tagValue = 300004;
		Stage.AddWebLoader(wl);
		
	} // end initWith()
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
			
		// Only the list reply is handled here; the use request's tag 300001 has no branch in this
		// method.
		if(wlr.tagValue == 300004) {
			if(wlr.isSuccess && wlr.CreateXML() != null) {
				
				ArrayList<Node> txs_item = 
						GXMLConvert.SelectNodes(
								GXMLConvert.SelectSingleNode(wlr.xml, "itemList"),
								"item");
				
				int i;
				int iLen = txs_item.size();
				Node tx;
				LTItem it;
				for(i=0;i<iLen;++i) {
					tx = txs_item.get(i);
					// Item nodes unknown to LTItem.GetInstance get no row, and the count from the
					// reply is written onto the returned object.
					it = LTItem.GetInstance(GXMLConvert.ToInt64(tx, "cd_item"));
					if(it != null) {
						it.item_count = GXMLConvert.ToInt32(tx, "item_count");
						PopAPChargeLine line = PopAPChargeLine.New(it);
						_list.AddLine(line);
						_eventManager.AddEventListener(line, "OnUseItem", EFOnLineUse);
					}
				} // end for now i
				_list.OnDrag(0, 0);
				
				// The notice depends on the number of item nodes and not on rows added, so a reply
				// whose items are all unknown shows an empty list with no notice.
				if(iLen <= 0) {
					TextField tf = TextField.NewWith(512, 100, null, 1, 32.f, 0xffffffff);
					tf.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
					tf.EnableStroke(6.f, LTTextStyle.ALERT_STROKE_COLOR());
					tf.SetXY(77.f, 249.f);
					tf.SetText(UIText.PopAP_ap_no_item());
					_layer_ui.addChild(tf);
				} 
				
				Node tx_full_charge = GXMLConvert.SelectSingleNode(wlr.xml, "full_charge");
				_cash_price_ap_full_charge = GXMLConvert.ToInt32(tx_full_charge, "cash");
				// Any positive value enables the cash restore; otherwise a notice is drawn in
				// place of the button.
				boolean isEnableCharge = GXMLConvert.ToInt32(tx_full_charge, "isEnableCharge") > 0;
				if(isEnableCharge) {
					if(_sb_ap_restore != null) _sb_ap_restore.visible(true);
				} else {
					TextField tf = TextField.NewWith(256, 100, null, 1, 32.f, 0xffffffff);
					tf.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
					tf.EnableStroke(6.f, LTTextStyle.ALERT_STROKE_COLOR());
					tf.SetXY(653.f, 396.f);
					tf.SetText(UIText.PopAP_ap_is_full());
					_layer_ui.addChild(tf);
				}
				
				if(_tf_cash_full != null) {
					_tf_cash_full.SetText("" + _cash_price_ap_full_charge);
				}
				
				// A fresh LTUser is built from userData, and its cash is what OnClickRestoreFull
				// checks.
				_userinfo = new LTUser();
				_userinfo.SetFromXML(GXMLConvert.SelectSingleNode(wlr.xml, "userData"));
				_ui_money.SetMoney(_userinfo.point_cash, _userinfo.point_money);
				
			}
		} // end check tagValue
		
	} // end onWebLoaderResult()
	
	private void OnClickRestoreFull() {
		if(_userinfo != null) {
			// With price 50, cash 40 gives the not-enough notice and cash 50 opens the confirm
			// dialog.
			if(_userinfo.point_cash < _cash_price_ap_full_charge) {
				UIPop.NotifyToStage(UIText.Msg_not_enough_cash(_cash_price_ap_full_charge));
			} else {
				UIPop pop = UIPop.ConfirmToStage(UIText.PopAP_restore_full_confirm(_cash_price_ap_full_charge));
				_eventManager.AddEventListener(pop, "OnYes", EFOnYesRestoreFull);
				// Yes sends the cash restore, and the dialog's own OnDispose is handled by
				// EFOnDisposeTarget.
				_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
			}
		}
	}
	
	/**
	 * A cash restore is sent as isCashRestore "1" with cd_item 0, and an item use as "0" with the
	 * item's id. After showing a blocker keyed by the loader's index and queueing the loader, the
	 * popup disposes itself without waiting for the reply.
	 */
	private void ReqAPCharge(boolean isCashRestore, long cd_item) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("isCashRestore", isCashRestore ? "1" : "0");
		hs.put("cd_item", "" + cd_item);
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "item/LTAPItemUse.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 300001;
		
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
		
		Dispose();
		
	}
	
	private EventFunction EFOnClickRestoreFull = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickRestoreFull();
		}};
	
	private EventFunction EFOnYesRestoreFull = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			ReqAPCharge(true, 0);
		}};
	
	private EventFunction EFOnLineUse = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// Rows whose item id is not positive send no request.
			if(e.currentTarget instanceof PopAPChargeLine) {
				PopAPChargeLine line = (PopAPChargeLine)e.currentTarget;
				long cd_item = line.cd_item();
				if(cd_item > 0) {
					ReqAPCharge(false, cd_item);
				}
			} // end check currentTarget
		} // end OnEvent()
		
		};

}
