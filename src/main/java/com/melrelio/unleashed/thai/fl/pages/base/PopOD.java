/*
 * Builds a modal popup that shows the user's OD count and a scrolling list of OD offers loaded
 * from the server, and lets the user spend OD on one of them. init lays out the background, titles
 * and list, then requests the list with tag 200036. OnWebLoaderResult routes replies by tag,
 * either to OnRecvODList or to buy-result handling for tag 200037. A line's OnBuyOD event is
 * checked against the stored _od_count, then a confirm popup carries the line's index to
 * EFOnBuyYes, which sends the buy request. A successful buy requests the list again, refreshing
 * the count and lines.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.common.bg.BGPop;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlockWithCommonBG;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PopOD extends Sprite {
	/**
	 * Returns the same instance New builds, typed as Sprite.
	 */
	public static Sprite New_2() {
		return New();
	}

	public static PopOD New() {
		PopOD rlt = new PopOD();
		rlt.init();
		return rlt;
	}

	/**
	 * Private so instances come only through New, which always runs init.
	 */
	private PopOD() {
	}

	private ListDisplayer _list_items;
	private TextField _tf_count;
	private int _od_count = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see Gix.android.flash.Sprite#init()
	 */
	@Override
	protected void init() {
		super.init();
		// Must come before any AddEventListener below, since those calls go through _eventManager.
		this.EnableEventManager();

		this.addChild(ScreenBlockWithCommonBG.New(true));

		BGPop bg = BGPop.New(815, 463);
		this.addChild(bg);
		bg.SetXY(105, 75);

		TextField tf = LTTextStyle
				.Set_IVORY(
						TextField.NewWith(0, 0, null, 0, 48, -1), 6);
		tf.SetXY(109, 14);
		tf.SetText(UIText.OD_title());
		this.addChild(tf);

		// Right edge of the rendered title; the description is placed 10 px past it, e.g. a 200 px
		// wide title at x 109 puts the description at 319.
		float f_w_title = tf.x + tf.width;

		tf = LTTextStyle.Set_IVORY(
				TextField.NewWith(0, 0, null, 0, 28, -1), 6);
		tf.SetXY(f_w_title + 10, 31);
		tf.SetText(UIText.OD_title_desc());
		this.addChild(tf);

		this._list_items = ListDisplayer.New(false, 794, 350, 84);
		this._list_items.SetXY(116, 184);
		this.addChild(this._list_items);

		tf = LTTextStyle
				.Set_IVORY(
						TextField.NewWith(512, 0, null, 1, 26, -1), 6);
		tf.SetXY(258, 138);
		tf.SetText(UIText.OD_count_desc());
		this.addChild(tf);

		// Left empty here and kept as _tf_count; its text is set only when a list reply arrives.
		tf = LTTextStyle
				.Set_IVORY(
						TextField.NewWith(512, 0, null, 1, 36, -1), 6);
		tf.SetXY(258, 89);
		this.addChild(tf);

		this._tf_count = tf;

		// close button
		SimpleButton sb = ButtonNormal.New(UIText.Text_Close());
		sb.SetXY(423, 559);
		sb.SetScales(0.9f);
		this._eventManager.AddEventListener(sb, "OnClick",
				this.EFOnDisposeSelf());
		this.addChild(sb);

		// Issued last, so _list_items and _tf_count already exist when the reply is handled.
		this.ReqODList();
	}

	private void ReqODList() {
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/base/Func_OD_list.ashx");
		wl.isCompressed = true;
		// This tag is how OnWebLoaderResult recognises the list reply.
		wl.tagValue = 200036;
		Stage.AddWebLoader(wl);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * Gix.android.flash.Sprite#OnWebLoaderResult(Gix.Net.Web.WebLoaderResult)
	 */
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);
		// Only a buy whose result is above zero sets this; a failed transfer, a missing XML body
		// or an unknown tag requests nothing further.
		boolean isRefresh = false;
		if (wlr.tagValue == 200036 && wlr.isSuccess) {
			if (wlr.CreateXML() != null)
				this.OnRecvODList(wlr.xml);
		} else if (wlr.tagValue == 200037 && wlr.isSuccess) {
			if (wlr.CreateXML() != null) {
				Node nodeResult = GXMLConvert.SelectSingleNode(wlr.xml, "result_od_buy");
				// A result above zero counts as success; zero or a negative value shows the
				// failure notice.
				int result = GXMLConvert.ToInt32(nodeResult, "result");
				if (result > 0) {
					UIPop.NotifyToStage(UIText.OD_buy_result_ok());
					isRefresh = true;
				} else {
					UIPop.NotifyToStage(UIText.OD_buy_result_failed());
				}
			}
		}

		if (isRefresh)
			this.ReqODList();
	}

	private void OnRecvODList(Node root) {
		if (this._list_items == null)
			return;

		int i;
		int iLen;
		Node tx;

		// OD
		Node node = GXMLConvert.SelectSingleNode(root, "user_od_info");
		this._od_count = GXMLConvert.ToInt32(node, "count");
		if (this._tf_count != null)
			this._tf_count.SetText(UIText.OD_count(this._od_count));

		// Existing lines and their listeners are cleared first, so a refresh after a buy replaces
		// the list instead of appending to it.
		this._list_items.ClearLines(this._eventManager);

		Node nodeODList = GXMLConvert.SelectSingleNode(root, "od_list");
		ArrayList<Node> txs_od = GXMLConvert.SelectNodes(nodeODList, "od");
		iLen = txs_od.size();
		for (i = 0; i < iLen; i++) {
			tx = txs_od.get(i);

			int idx = GXMLConvert.ToInt32(tx, "i");
			int t = GXMLConvert.ToInt32(tx, "t");
			long c = GXMLConvert.ToInt64(tx, "c");
			int v = GXMLConvert.ToInt32(tx, "v");
			int u = GXMLConvert.ToInt32(tx, "u");

			// Each line is built with the count as it stands in this reply.
			LineOD line = LineOD.New(idx, t, c, v, u, this._od_count);
			this._list_items.AddLine(line);
			this._eventManager.AddEventListener(line, "OnBuyOD",
					this.EFOnBuyOD);
		}

		// Scrolls back to the top after every rebuild.
		this._list_items.currentPosition(0);
	}

	private EventFunction EFOnBuyOD = new EventFunction() {
		public void OnEvent(Event e) {
			if (e.currentTarget instanceof LineOD) {
				PopOD.this.OnBuyOD((LineOD) e.currentTarget);
			}
		}
	};

	protected void OnBuyOD(LineOD line) {
		// check od count
		if (this._od_count < line.use())
			UIPop.NotifyToStage(UIText.OD_cannot_buy());
		else {
			UIPop pop = UIPop.ConfirmToStage(UIText.OD_use_confirm(
					line.item_name, line.use()));
			// The confirm popup carries the index, because EFOnBuyYes is one handler shared by
			// every popup.
			pop.linkedValueInt = line.index_od();
			this._eventManager.AddEventListener(pop, "OnYes",
					this.EFOnBuyYes);
			this._eventManager.AddEventListener(pop, "OnDispose",
					this.EFOnDisposeTarget());
		}
	}

	private EventFunction EFOnBuyYes = new EventFunction() {
		public void OnEvent(Event e) {
			// Drops this manager's listeners on the popup before acting on it.
			if (PopOD.this._eventManager != null)
				PopOD.this._eventManager.RemoveEventListener(e.currentTarget);

			if (e.currentTarget instanceof UIPop) {
				UIPop pop = (UIPop) e.currentTarget;

				int index_od = pop.linkedValueInt;
				// An index of zero or less is not sent.
				if (index_od > 0) {
					PopOD.this.ReqUseOD(index_od);
				}
			}
		}
	};

	protected void ReqUseOD(int index_od) {
		Hashtable<String, String> hs = new Hashtable<String, String>();
		// Sent as a decimal string parameter.
		hs.put("index_od", index_od + "");

		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "pages/base/Func_OD_buy.ashx",
				hs);
		wl.isCompressed = true;
		wl.tagValue = 200037;

		// A blocking screen tied to this loader's index covers the stage; it is added before the
		// loader starts.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(),
				wl.loaderIndex));

		Stage.AddWebLoader(wl);
	}
}
