/*
 * Builds a full-screen popup with two tabs, a quest list and a DLC list, both filled from one
 * server reply. init creates the two list views, the tab bar and a cancel button, selects tab 1,
 * then requests the data with tag 200001. OnRecvQuestList parses the user data, the DLC coupon
 * count, a point count, the quests, per-quest clear counts and per-quest nox code arrays, sorts
 * the quests and hands the results to the two views. Starting a quest or buying a DLC in a view is
 * re-dispatched from this popup as OnStartQuest or OnBuyDLC with the code, after which the popup
 * disposes itself.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.event.custom.EventWithInteger;
import Gix.android.flash.event.custom.EventWithLong;

import com.melrelio.unleashed.thai.element.quest.LTQuestData;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.frames.LTUITab;
import com.melrelio.unleashed.thai.fl.pages.LTSysMenuOn;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlocker;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

public class PopQuest extends Sprite {
	public static Sprite New_2() {
		return New();
	}

	public static PopQuest New() {
		PopQuest rlt = new PopQuest();
		rlt.init();
		return rlt;
	}

	private PopQuest() {
	}

	private UIQuestList _ui_quest_list;
	private UIDLCList _ui_dlc_list;
	private LTUITab _ui_tab;
	/**
	 * Event names this popup dispatches; whoever listens to it subscribes by these names.
	 */
	public final String EVENT_START_QUEST = "OnStartQuest";
	public final String EVENT_BUY_DLC = "OnBuyDLC";

	/*
	 * (non-Javadoc)
	 * 
	 * @see Gix.android.flash.Sprite#Dispose()
	 */
	@Override
	public void Dispose() {
		// Views and handlers are released first, then RemoveNoneReferenceTextures is called so
		// textures left unreferenced by the removed children can be freed.
		super.Dispose();

		this._ui_tab = null;
		this._ui_quest_list = null;
		this._ui_dlc_list = null;
		this.EFOnQuestStart = null;
		this.EFOnBuyDLC = null;

		Stage.stage.RemoveNoneReferenceTextures();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see Gix.android.flash.Sprite#init()
	 */
	@Override
	protected void init() {
		super.init();

		// Added first, so it sits beneath every other child.
		this.addChild(ScreenBlocker.New(1.0f));

		this.EnableEventManager();

		this._ui_quest_list = UIQuestList.New();
		this.addChild(this._ui_quest_list);
		this._eventManager.AddEventListener(this._ui_quest_list,
				"OnStartQuest", this.EFOnQuestStart);

		this._ui_dlc_list = UIDLCList.New();
		this.addChild(this._ui_dlc_list);
		this._eventManager.AddEventListener(this._ui_dlc_list,
				"OnBuyDLC", this.EFOnBuyDLC);
		// When the DLC list raises OnPopIAP, this popup closes.
		this._eventManager.AddEventListener(this._ui_dlc_list,
				"OnPopIAP", this.EFOnDisposeSelf());

		this._ui_tab = LTUITab.New();
		this.addChild(this._ui_tab);
		this._ui_tab.baseDelay = 0;
		// The ids 1 and 2 given here are the values OnClickTab receives through EventWithInteger.
		this._ui_tab.AddTab(UIText.Quest_menu_quest_list(), 1);
		this._ui_tab.AddTab(UIText.Quest_menu_DLC(), 2);
		this._eventManager.AddEventListener(this._ui_tab,
				"OnClickTopTab", this.EFOnClickTab);

		// cancel button
		SimpleButton btn = ButtonNormal.New(UIText.Text_Cancel());
		btn.SetXY(824, 3);
		this.addChild(btn);
		this._eventManager.AddEventListener(btn, "OnClick",
				this.EFOnDisposeSelf());

		// Shows the quest tab before the data arrives.
		this.OnClickTab(1);

		this.ReqQuestList();
	}

	private void OnClickTab(int iTab) {
		// Tab 2 is refused while B_DLC is off; the notice is shown and the visible view and toggle
		// stay as they were.
		if (iTab == 2 && !LTSysMenuOn.B_DLC) {
			UIPop.NotifyToStage(UIText.Msg_cannot_use_func());
			return;
		}

		// Exactly one view is shown: for iTab 2 the DLC list shows and the quest list hides.
		if (this._ui_quest_list != null)
			this._ui_quest_list.visible(iTab == 1);
		if (this._ui_dlc_list != null)
			this._ui_dlc_list.visible(iTab == 2);
		if (this._ui_tab != null)
			this._ui_tab.SetToggle(iTab);
	}

	private EventFunction EFOnClickTab = new EventFunction() {
		public void OnEvent(Event e) {
			if (e instanceof EventWithInteger) {
				PopQuest.this.OnClickTab(((EventWithInteger) e).content);
			}
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * Gix.android.flash.Sprite#OnWebLoaderResult(Gix.Net.Web.WebLoaderResult)
	 */
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr) {
		super.OnWebLoaderResult(wlr);

		// Only a successful reply with tag 200001 is handled; any other reply is ignored here.
		if (wlr.tagValue == 200001 && wlr.isSuccess) {
			if (wlr.CreateXML() != null)
				this.OnRecvQuestList(wlr.xml);
		}
	}

	private void OnRecvQuestList(Node xml) {
		// Guards against a reply that arrives after the popup was disposed.
		if (xml == null || this._isDisposed)
			return;

		int i;
		int iLen;
		Node tx;

		// user
		LTUser user = new LTUser();
		user.SetFromXML(GXMLConvert.SelectSingleNode(xml, "userData"));

		// dlc coupon count
		int item_count_dlc_coupon = 0;
		Node dlc_coupon = GXMLConvert.SelectSingleNode(xml, "dlc_coupon");
		if (dlc_coupon != null) {
			Node item = GXMLConvert.SelectSingleNode(dlc_coupon, "item");
			if (item != null)
				item_count_dlc_coupon = GXMLConvert.ToInt32(item, "item_count");
		}

		// count pt
		int cnt_pt = GXMLConvert.ToInt32(
				GXMLConvert.SelectSingleNode(xml, "cnt_pt"),
				"cnt");

		// quest list
		ArrayList<LTQuestData> vList = new ArrayList<LTQuestData>();

		Node user_quest_list = GXMLConvert.SelectSingleNode(xml, "user_quest_list");
		ArrayList<Node> tx_quests = GXMLConvert.SelectNodes(user_quest_list, "quest");
		iLen = tx_quests.size();
		for (i = 0; i < iLen; i++) {
			tx = tx_quests.get(i);

			LTQuestData q = LTQuestData.New(tx);
			vList.add(q);
		}

		// 기록된 퀘스트 수
		Hashtable<Long, Integer> vTable_clear_count = new Hashtable<Long, Integer>();

		Node user_quest_clear_list = GXMLConvert.SelectSingleNode(xml,
				"user_quest_clear_list");
		ArrayList<Node> txs_q_clear = GXMLConvert.SelectNodes(user_quest_clear_list,
				"q_clear");
		iLen = txs_q_clear.size();
		for (i = 0; i < iLen; i++) {
			tx = txs_q_clear.get(i);

			long cd_quest = GXMLConvert.ToInt64(tx, "cd_q");
			int cnt = GXMLConvert.ToInt32(tx, "cnt");

			// A repeated quest code overwrites the earlier count, so the last entry wins.
			vTable_clear_count.put(cd_quest, cnt);
		}

		// 不出現 nos
		Node user_quest_list_noxs = GXMLConvert.SelectSingleNode(xml,
				"user_quest_list_noxs");
		ArrayList<Node> txs_q_nox = GXMLConvert.SelectNodes(user_quest_list_noxs,
				"q_nox");
		iLen = txs_q_nox.size();
		// Each nox entry attaches its codes to the first quest with the same code; entries with no
		// matching quest are skipped.
		int iLenQuest = vList.size();

		for (i = 0; i < iLen; i++) {
			tx = txs_q_nox.get(i);

			long cd_quest = GXMLConvert.ToInt64(tx, "cd_q");
			// The codes arrive as one space-separated list.
			long[] cds_appear_nox = GXMLConvert.ToInt64Array(tx, "cds", ' ');

			for (int iq = 0; iq < iLenQuest; iq++) {
				LTQuestData q = vList.get(iq);
				if (q.cd_quest == cd_quest) {
					q.cds_nos_appers_for_client = cds_appear_nox;
					break;
				}
			}
		}

		// Reassigned because SortForList returns the list to use.
		vList = LTQuestData.SortForList(vList);

		if (this._ui_quest_list != null)
			this._ui_quest_list
					.SetQuestList(user, vList, vTable_clear_count, cnt_pt);

		// DLC
		Node user_dlc_list = GXMLConvert.SelectSingleNode(xml, "user_dlc_list");
		ArrayList<Node> tx_dlc = GXMLConvert.SelectNodes(user_dlc_list, "dlc");
		iLen = tx_dlc.size();
		// Sized to the DLC node count, so no nodes gives an empty array.
		long[] arr_dlc = new long[iLen];
		for (i = 0; i < iLen; i++) {
			tx = tx_dlc.get(i);
			arr_dlc[i] = GXMLConvert.ToInt64(tx, "cd_dlc");
		}
		if (this._ui_dlc_list != null)
			this._ui_dlc_list.SetDLCList(arr_dlc, user.basetown, user,
					item_count_dlc_coupon);
	}

	private void ReqQuestList() {
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER + "quest/LTQuestList.ashx");
		wl.isCompressed = true;
		wl.tagValue = 200001;

		// A blocking screen tied to this loader's index covers the stage until the reply.
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(),
				wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}

	private EventFunction EFOnQuestStart = new EventFunction() {
		public void OnEvent(Event e) {
			if (e instanceof EventWithLong) {
				PopQuest.this
						.OnQuestStart(((EventWithLong) e).content);
			}
		}
	};

	private void OnQuestStart(long cd_quest) {
		// The code is dispatched before Dispose, so listeners receive it while the popup is still
		// live.
		this.dispatchEventWithLong(this.EVENT_START_QUEST, cd_quest);
		this.Dispose();
	}

	private EventFunction EFOnBuyDLC = new EventFunction() {
		public void OnEvent(Event e) {
			if (e instanceof EventWithLong) {
				PopQuest.this
						.OnBuyDLC(((EventWithLong) e).content);
			}
		}
	};

	private void OnBuyDLC(long cd_dlc) {
		this.dispatchEventWithLong(this.EVENT_BUY_DLC, cd_dlc);
		this.Dispose();
	}
}
