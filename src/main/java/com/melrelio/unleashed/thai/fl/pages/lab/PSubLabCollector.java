/*
 * Runs the lab collector page, where the player spends scarabs to collect Nox of the base town. On
 * page init it parses the mark table and builds the frame. It fills the list with collectable
 * entries sent by the server, then adds locked entries for the rest of the town's Nox, and starts
 * the mascot and scarab-display slide-ins. A line click checks capacity, remembers the line's
 * price and currency, and opens a confirm popup; confirming checks the balance and sends a request
 * tagged 202301. OnWebLoaderResult matches that tag, shows the outcome and refreshes the scarab
 * counts.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.util.GArray;
import Gix.util.GString;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.fl.common.ScarabDisplay;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonMenusGold;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockSimple;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;
import com.melrelio.unleashed.thai.fl.pages.lab.gacha.UIPopGachaList;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.quest.pop.LTQPopNox;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PSubLabCollector extends LTPageSub {
	
	

	/**
	 * Clears the references after the base dispose. Afterwards CheckNoxHasMarked answers true and
	 * OnRecvScarabInfo does nothing.
	 */
	@Override
	public void Dispose() {
		super.Dispose();
		_list = null;
		_dp_scarab = null;
		EFOnClickLine = null;
		_nox_marks = null;
		EFOnClickGacha = null;
	}
	

	@Override
	protected void OnSetPage() {
		
	}
	
	private ListDisplayer _list;
	private ScarabDisplay _dp_scarab;
	
	/**
	 * 当前领取的是不是金甲虫
	 */
	private boolean _line_is_gold;
	/**
	 * _line_is_gold and _line_price are set in OnClickLine and read in OnYesConfirmCollect, so
	 * they describe the last line that opened a confirm popup.
	 */
	private int _line_price;
	
	/**
	 * 昂巴马克表
	 */
	private long[] _nox_marks;
	
	@Override
	protected void OnRecvPageInit(Node xml) {
		
		/** cd_nox_mark_nox */
		String s_nox_marks = GXMLConvert.GetNodeValue(xml, "nox_marks");
		// The value is a colon-separated list of Nox codes, and entries that fail to parse become
		// 0, so "101:x:205" yields {101, 0, 205}. An empty or absent value yields an empty table
		// rather than null.
		if (s_nox_marks != null && s_nox_marks.length() > 0) {
			ArrayList<String> arr_nox_marks = GString.Split(s_nox_marks, ':');
			int iLen = arr_nox_marks.size();
			_nox_marks = new long[iLen];
			for (int i = 0; i < iLen; i++) {
				try {
					_nox_marks[i] = Long.parseLong(arr_nox_marks.get(i));
				} catch (Exception e) {
					_nox_marks[i] = 0;
				}
			}
		} else {
			_nox_marks = new long[0];
		}
		
		
		
		Sprite sp = Sprite.New_2();
		addChild(sp);
		
		BGSubwin bg = BGSubwin.New(520, 455);
		bg.SetXY(17, 110);
		sp.addChild(bg);
		
		TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(512, 64, null, 0, 28, -1), 6);
		tf.SetXY(26, 70);
		tf.SetText(UIText.Lab_collector_title());
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 64, null, 0, 28, -1), 6);
		tf.SetXY(26, 569);
		tf.SetText(UIText.Lab_collector_tip_head());
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 28, -1), 6);
		tf.SetXY(94, 569);
		tf.SetText(UIText.Lab_collector_tip_text());
		sp.addChild(tf);
		
		_list = ListDisplayer.New(false, 508, 429, 167);
		_list.SetLinesToMulti(4, 126);
		_list.SetXY(29, 124);
		sp.addChild(_list);
		
		ArrayList<LTNoxData> arr_nox_in_towns = LTNoxData.GetListTown(_page.userdata.basetown);
		ArrayList<Node> arr_noxs = GXMLConvert.SelectNodes(GXMLConvert.SelectSingleNode(xml, "collector_nox_list"), "cn");
		// This runs before the loop below shrinks the town list, so the divisor is the full town
		// count. For example, 7 entries out of 48 gives 14.58, which the int cast truncates to 14.
		// An empty town list makes the float division infinite or NaN, which the cast turns into
		// Integer.MAX_VALUE or 0.
		float f_collect_per = (float) arr_noxs.size() / arr_nox_in_towns.size() * 100;
		int i_collect_per = (int) f_collect_per;
		
		tf = TextField.NewWith(128, 64, null, 2, 28, -1);
		tf.EnableGradientSimple(LTTextStyle.COLLECT_RATE_GRADIENT_START(), LTTextStyle.COLLECT_RATE_GRADIENT_END());
		tf.EnableStroke(6, LTTextStyle.COLLECT_RATE_STROKE_COLOR());
		tf.SetXY(409, 70);
		tf.SetText(UIText.Lab_collector_rate(i_collect_per));
		sp.addChild(tf);
		
		for (int i = 0, iLen = arr_noxs.size(); i < iLen; i++) {
			Node tx = arr_noxs.get(i);
			long cd_nox = GXMLConvert.ToInt64(tx, "cd_nox");
			int price = GXMLConvert.ToInt32(tx, "price");
			boolean is_gold = GXMLConvert.ToInt32(tx, "is_gold") > 0;
			// Each server entry becomes a collectable line, and its mark flag comes from the table
			// parsed above.
			boolean hasMarked = CheckNoxHasMarked(cd_nox);
			
			LineLabCollectorNox line = LineLabCollectorNox.New(cd_nox, price, is_gold, true, hasMarked);
			_list.AddLine(line);
			_eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
				
			// Removing each sent Nox from the town list means the second loop adds only town Nox
			// the server did not list.
			LTNoxData.RemoveFromList(arr_nox_in_towns, cd_nox);
		}
		
		for (int i = 0, iLen = arr_nox_in_towns.size(); i < iLen; i++) {
			LTNoxData ndt = arr_nox_in_towns.get(i);
			
			// Remaining town Nox are added as locked lines with price 0. Clicking one shows the
			// no-log notice instead of a confirm popup.
			LineLabCollectorNox line = LineLabCollectorNox.New(ndt.cd_nox, 0, false, false, false);
			_list.AddLine(line);
			_eventManager.AddEventListener(line, "OnClick", EFOnClickLine);
		}
		
		_list.OnDrag(0, 0);
		
		
		sp = Sprite.New_2();
		// Index 0 places this layer beneath the list layer added first.
		this.addChildAt(sp, 0);
		
		LTMCKomakichi mc = LTMCKomakichi.New(true);
		// The mascot starts 1000 above its final y of 68. The scarab display starts 1000 right of
		// its final x of 561 and begins moving after a delay of 40.
		mc.SetXY(457, -932);
		sp.addChild(mc);
		GMotion motion = GMotion.New(mc, 10, false);
		motion.SetMotionY(68, -1);
		
		_dp_scarab = ScarabDisplay.New();
		_dp_scarab.SetXY(1561, 597);
		sp.addChild(_dp_scarab);
		motion = GMotion.New(_dp_scarab, 30, false);
		motion.SetMotionX(561, .9f);
		motion.SetDelay(40);
		
		ButtonMenusGold btn_g = ButtonMenusGold.New(UIText.Lab_menu_gacha());
		btn_g.SetScales(.8f);
		btn_g.SetXY(802, 501);
		this.addChild(btn_g);
		_eventManager.AddEventListener(btn_g, "OnClick", EFOnClickGacha);
		
		OnRecvScarabInfo(xml);
	}
	
	/**
	 * 检测指定Nox是否有昂巴
	 * 
	 * @param cd_nox
	 * @return true，有 or 没记录
	 */
	private boolean CheckNoxHasMarked(long cd_nox) {
		// Only a null table, as after Dispose, answers true. An empty table answers false for
		// every code.
		if (_nox_marks == null) return true;//判断是否有昂巴的缓存
		
		return GArray.CheckHasValue(_nox_marks, cd_nox);
	}

	@Override
	public void PrepareDispose() {
		GMotion motion = GMotion.New(this, 10, true);
		motion.SetMotionAlpha(0, 0);
	}

	@Override
	public void OnRefreshUserData() {
	}

	@Override
	public void OnRefreshNoxList() {
	}
	
	/**
	 * Result codes returned by the collect request. Any other value shows no message, though the
	 * scarab display is still refreshed.
	 */
	private final int CD_RESULT_COLLECT_OK = 1;
	private final int CD_RESULT_COLLECT_NOT_ENOUGH = 91;
	private final int CD_RESULT_COLLECT_NOX_MAX = 92;
	private final int CD_RESULT_COLLECT_ERROR = 99;
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		// Skips responses to other requests; 202301 is the tag set in ReqCollectNox.
		if (wlr.tagValue != 202301) return;
		if (!wlr.isSuccess) return;
		
		// CreateXML parses the response into wlr.xml, which both the result handling and the
		// scarab refresh read.
		if (wlr.CreateXML() == null) return;
		
		Node tx_result_collect_nox = GXMLConvert.SelectSingleNode(wlr.xml, "result_collect_nox");
		if (tx_result_collect_nox != null) {
			int result = GXMLConvert.ToInt32(tx_result_collect_nox, "result");
			
			switch (result) {
			case CD_RESULT_COLLECT_OK:
				long cd_nox_result = GXMLConvert.ToInt64(tx_result_collect_nox, "cd_nox_result");
				LTNox nox = LTNox.GetInstance(cd_nox_result);
				if (nox != null) {
					nox.lv(1);
					Stage.stage.addChild(LTQPopNox.New(nox));
				}
				
				break;
				
			case CD_RESULT_COLLECT_NOT_ENOUGH:
				UIPop.NotifyToStage(UIText.Msg_not_enough_scarabs());
				
				break;
				
			case CD_RESULT_COLLECT_NOX_MAX:
				UIPop.NotifyToStage(UIText.Lab_collector_result_nox_max());
				
				break;
				
			case CD_RESULT_COLLECT_ERROR:
				UIPop.NotifyToStage(UIText.Lab_collector_result_error());
				
				break;
			}
			
		}
		
		// Runs whenever the response parsed, even without a result node, so the scarab counts
		// follow the server after every collect attempt.
		OnRecvScarabInfo(wlr.xml);
	}
	
	private void OnRecvScarabInfo(Node xml) {
		if (_dp_scarab != null) {
			_dp_scarab.SetFromXML(xml);
		}
	}
	
	private EventFunction EFOnClickLine = new EventFunction() { public void OnEvent(Event e) {
		if (e.currentTarget instanceof LineLabCollectorNox) OnClickLine((LineLabCollectorNox) e.currentTarget);
	} };
	
	protected void OnClickLine(LineLabCollectorNox line) {
		if (_page != null && _page.userdata != null && _dp_scarab != null) {
			if (!line.is_purchaseable()) {
				UIPop.NotifyToStage(UIText.Lab_collector_no_log());
				
			} else {
				// Capacity is checked locally before any popup appears, and the server can still
				// answer with code 92.
				if (_page.userdata.count_nox >= _page.userdata.max_nox) {
					UIPop.NotifyToStage(UIText.Lab_collector_result_nox_max());
					
				} else {
					// Price and currency are stored here because OnYesConfirmCollect gets only the
					// Nox code from the popup.
					_line_is_gold = line.is_gold();
					_line_price = line.price();
					
					UIPop pop = UIPopWithNoxInfo.New(line.cd_nox(), UIText.Lab_collector_confirm(), true);
					_eventManager.AddEventListener(pop, "OnYes", EFOnYesConfirmCollect);
					_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
				}
			}
		}
	}
	
	private EventFunction EFOnYesConfirmCollect = new EventFunction() { public void OnEvent(Event e) {
		if (e.currentTarget instanceof UIPop) {
			OnYesConfirmCollect(((UIPop) e.currentTarget).linkedValueLong);
		}
	} };
	
	private void OnYesConfirmCollect(long cd_nox) {
		// The balance is checked in the remembered currency. A gold line priced 30 with 25 gold
		// scarabs shows the gold message and sends no request.
		if (_line_is_gold && _dp_scarab.scarab_gold() < _line_price) {
			UIPop.NotifyToStage(UIText.Msg_not_enough_scarab_gold(_line_price));
			
		} else if (!_line_is_gold && _dp_scarab.scarab() < _line_price) {
			UIPop.NotifyToStage(UIText.Msg_not_enough_scarab(_line_price));
			
		} else {
			ReqCollectNox(cd_nox);
		}
	}
	
	protected void ReqCollectNox(long cd_nox) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		hs.put("cd_nox", cd_nox + "");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/lab/Func_CollectNox.ashx", hs);
		wl.isCompressed = true;
		// This tag is what OnWebLoaderResult checks to pick out this response.
		wl.tagValue = 202301;
		// A transfer screen tied to this loader's index is added before the loader is queued.
		Stage.stage.addChild(ScreenBlockSimple.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	private EventFunction EFOnClickGacha = new EventFunction() { public void OnEvent(Event e) {
		OnClickGacha();
	} };
	
	private void OnClickGacha() {
		UIPopGachaList gacha = UIPopGachaList.New();
		Stage.stage.addChild(gacha);
		gacha.InitUI(_page.userdata);
	}

}
