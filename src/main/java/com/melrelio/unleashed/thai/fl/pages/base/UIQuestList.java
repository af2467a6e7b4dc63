/*
 * Builds a quest selection screen with a quest list on the left and a detail panel on the right,
 * and raises a start event carrying the chosen quest's code. SetQuestList fills the list, and a
 * click on a list line calls SetSelectedQuest. SetSelectedQuest stores the quest in
 * _quest_selected and fills the detail panel: name, clear count, area, time limit, description,
 * rewards, a sorted row of thumbnails and an image on a masked layer. The start and help buttons
 * read _quest_selected. Starting may first show a confirm popup when the party count or the user
 * level falls short.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.display.list.ScrollDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTChrData;
import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.quest.LTQuestData;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.common.bg.BGQuestText;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbButton;
import com.melrelio.unleashed.thai.fl.common.quest.QuestMarker;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

public class UIQuestList extends Sprite 
{
	private FLBitmap _bm_marker_1, _bm_marker_2;
	private FLBitmap _bm_reward_money;
	private TextField _tf_reward_money;
	private TextField _tf_reward;
	private ListDisplayer _list_reward_noxs;
	private FLBitmapGixCake _cake;
	private TextField _tf_quest_name, _tf_quest_clear_count;
	private ScrollDisplayer _scroll_quest_desc;
	private TextField _tf_area_name;
	private TextField _tf_limit_min;
	private SimpleButton _btn_quest_start;
	private SimpleButton _btn_quest_help;
	private ListDisplayer _quest_list;
	private Sprite _layer_chr;
	private Sprite _layer_detail;
	
	/**
	 * Set on every line click and null when the clicked line has no quest. The start handler, the
	 * confirm handler and the help handler each check it for null before use.
	 */
	private LTQuestData _quest_selected;
	
	/**
	 * Same as New, but typed as Sprite for callers that only need the base type.
	 */
	public static Sprite New_2()
	{
		return New();
	}

	/**
	 * The constructor is protected, so this is the way to get a built instance. init runs only
	 * after construction has finished, which means the EventFunction fields are already assigned
	 * when init registers them as listeners.
	 */
	public static UIQuestList New()
	{
		UIQuestList rlt = new UIQuestList();
		rlt.init();
		return rlt;
	}
	
	/**
	 * Drops references after the base dispose. SetSelectedQuest checks _isDisposed, and
	 * SetQuestList returns early because _quest_list is now null, so late calls do nothing.
	 */
	public void Dispose()
	{
		super.Dispose();
		_quest_list = null;
		_layer_detail = null;
		_layer_chr = null;
		_tf_quest_name = null;
		_tf_quest_clear_count = null;
		_scroll_quest_desc = null;
		_bm_marker_1 = null;
		_bm_marker_2 = null;
		_bm_reward_money = null;
		_tf_reward_money = null;
		_tf_reward = null;
		_list_reward_noxs = null;
		_btn_quest_help = null;
		_btn_quest_start = null;
		_quest_selected = null;
		EFOnClickQuestLine = null;
		EFOnClickQuestStart = null;
		EFOnClickQuestHelp = null;
		EFOnYesQuestStartConfirm = null;
	}

	/**
	 * Three container sprites start off screen (one 500 above, one 1000 to the left, one 1000 to
	 * the right), and GMotion moves each back to 0 so the panels slide in. The left container
	 * holds the quest list and the right container holds the detail panel.
	 */
	protected void init()
	{
		super.init();
		EnableEventManager();
		
		Sprite sp = Sprite.New_2();
		this.addChild(sp);
		sp.y = -500;
		GMotion.New(sp, 15, false)
			.SetMotionY(0, 1.1f);

		sp = Sprite.New_2();
		this.addChild(sp);
		sp.x = -1000;
		GMotion.New(sp, 15, false)
			.SetMotionX(0, 1.1f);

		FLBitmap bm = BGSubwin.New(400, 567);
		bm.SetXY(6, 75);
		sp.addChild(bm);

		_quest_list = ListDisplayer.New(false, 384, 565, 87);
			_quest_list.startPosition = 9;
			_quest_list.SetXY(15, 76);
			sp.addChild(_quest_list);
			
		sp = Sprite.New_2();
		this.addChild(sp);
		sp.x = 1000;
		GMotion.New(sp, 15, false)
			.SetMotionX(0, 1.1f);

		bm = BGSubwin.New(606, 567);
		bm.SetXY(412, 75);
		sp.addChild(bm);

		TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(256,64, null, 0, 24, -1), 6);
		tf.SetXY(412, 20);
		tf.SetText(UIText.Quest_List_title_sub());
		sp.addChild(tf);
			
		_layer_detail = Sprite.New_2();
		sp.addChild(_layer_detail);
		_layer_detail.visible(false);
		// From here sp is the hidden detail layer. Every detail widget added below stays invisible
		// until SetSelectedQuest shows the layer for a non-null quest.
		sp = _layer_detail;

		
		_layer_chr = Sprite.New_2();
		_layer_chr.SetXY(616, 75);
		_layer_chr.scaleX = _layer_chr.scaleY = 0.9f;
		sp.addChild(_layer_chr);
		
		DisplayObject mask = DisplayObject.CreateWithSize(601, 565);
		mask.SetXY(416, 76);
		sp.addChild(mask);
		// Clips the scaled character layer to the 601x565 area of the right panel, so an image
		// placed in it cannot draw past the panel.
		_layer_chr.mask = mask;
		
		
		bm = BGQuestText.New(347, 170);
		bm.SetXY(427, 187);
		sp.addChild(bm);

		bm = BGQuestText.New(347, 97);
		bm.SetXY(427, 401);
		sp.addChild(bm);

		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(512,64, null, 0, 32, -1), 6);
		// Subtracting the stroke width moves the field up by its outline thickness. This lines up
		// the drawn text with the intended top edge, and the same pattern repeats for the other
		// fields.
		tf.SetXY(503, 95 - tf.stroke_width);
		sp.addChild(tf);
		_tf_quest_name = tf;

		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256,128, null, 2, 24, -1), 4);
		tf.SetXY(751, 87 - tf.stroke_width);
		tf.lineSpace = -2;
		sp.addChild(tf);
		_tf_quest_clear_count = tf;

		mask = DisplayObject.CreateWithSize(514, 100);
		mask.SetXY(503, 79);
		sp.addChild(mask);
		// A long quest name is clipped to a 514-wide strip, so it cannot run into the clear-count
		// text at the right.
		_tf_quest_name.mask = mask;
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(64,32, null, 0, 26, -1), 4);
		tf.SetXY(430, 154 - tf.stroke_width);
		tf.SetText(UIText.Quest_List_area());
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(64,32, null, 0, 26, -1), 4);
		tf.SetXY(624, 154 - tf.stroke_width);
		tf.SetText(UIText.Quest_List_limit_time());
		sp.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(64,32, null, 0, 26, -1), 4);
		tf.SetXY(491, 154 - tf.stroke_width);
		sp.addChild(tf);
		_tf_area_name = tf;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(64,32, null, 0, 26, -1), 4);
		tf.SetXY(670, 154 - tf.stroke_width);
		sp.addChild(tf);
		_tf_limit_min = tf;
		
		ScrollDisplayer scroll = ScrollDisplayer.NewWith(false, 347,170);
		scroll.SetXY(427, 187);
		// The scroller is added to this, not to the detail layer, so hiding the detail layer does
		// not hide it. It has no content until SetSelectedQuest gives it a target.
		this.addChild(scroll);
		_scroll_quest_desc = scroll;
		
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(64,32, null, 0, 26, -1), 4);
		tf.SetXY(430, 370 - tf.stroke_width);
		tf.SetText(UIText.Quest_List_reward());
		sp.addChild(tf);
		
		bm = FLBitmap.NewWithFile("ui/icon/money.png", false);
			bm.scaleX = bm.scaleY = 0.2f;
			bm.SetXY(630, 371);
			sp.addChild(bm);
			_bm_reward_money = bm;
			
		tf = TextField.NewWith(108,32, null, 2, 30, -1);
			tf.EnableGradientSimple(LTTextStyle.MONEY_GRADIENT_START(), LTTextStyle.MONEY_GRADIENT_END());
			tf.EnableStroke(6, LTTextStyle.MONEY_STROKE_COLOR());
			tf.SetXY(660, 368 - tf.stroke_width);
			sp.addChild(tf);
			_tf_reward_money = tf;

		tf = LTTextStyle.Set_IVORY(TextField.NewWith(330, 256, null, 0, 24, -1), 6);
		tf.SetXY(434, 410 - tf.stroke_width);
		sp.addChild(tf);
		_tf_reward = tf;
		
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(64,32, null, 0, 26, -1), 4);
		tf.SetXY(430, 512 - tf.stroke_width);
		tf.SetText(UIText.Quest_List_reward_nox());
		sp.addChild(tf);

		_list_reward_noxs = ListDisplayer.New(true, 346,80,82);
		_list_reward_noxs.SetXY(428,546);
		sp.addChild(_list_reward_noxs);
		
		Sprite sp_btn_quest_start = Sprite.New_2();
			sp_btn_quest_start.SetXY(874, 587);
			sp.addChild(sp_btn_quest_start);
		
		// A repeating 60-step motion that scales the button's holder, set up in two halves over
		// steps 0–30 and 30–60. The button is offset by (-100, -35) inside the holder, so the
		// scaling happens around the holder's position.
		GMotion motion_btn_quest_start = GMotion.New(sp_btn_quest_start, 60, false);
			motion_btn_quest_start.isRepeat = true;
			motion_btn_quest_start.SetMotionScales(0.9f, 0.9f, 0, 30);
			motion_btn_quest_start.SetMotionScales(1.0f, -0.9f, 30, 60);
		
		_btn_quest_start = ButtonNormal.New(UIText.Quest_Start());
			_btn_quest_start.SetScales(1.2f);
			_btn_quest_start.SetXY(-100, -35);
			sp_btn_quest_start.addChild(_btn_quest_start);
			_eventManager.AddEventListener(_btn_quest_start, "OnClick", EFOnClickQuestStart);
		
		
		_btn_quest_help = ButtonNormal.New(UIText.Quest_Help());
			_btn_quest_help.SetXY(794, 475);
			sp.addChild(_btn_quest_help);
			_eventManager.AddEventListener(_btn_quest_help, "OnClick", EFOnClickQuestHelp);
	}
	
	/**
	 * A line whose linked quest is null hides the whole detail layer and returns before any widget
	 * is touched. Otherwise each detail widget is refilled from the quest and the line's clear
	 * count.
	 */
	private void SetSelectedQuest(LineQuestList line)
	{
		if(_isDisposed == true)
			return;
		
		LTQuestData q = line.linked_quest();
		_quest_selected = q;
		
		if(q == null)
		{
			_layer_detail.visible(false);
			return;
		}
		
		_layer_detail.visible(true);
		
		// Both marker bitmaps are disposed and rebuilt on each selection. They are added to this
		// rather than the detail layer, so they must be cleared here or they would pile up.
		if(_bm_marker_1 != null) _bm_marker_1.Dispose();
			_bm_marker_1 = null;
		if(_bm_marker_2 != null) _bm_marker_2.Dispose();
			_bm_marker_2 = null;
			FLBitmap bm = QuestMarker.GetQuestMarkerFront(q);
			if(bm != null)
			{
				bm.SetXY(427,88);
				this.addChild(bm);
				_bm_marker_1 = bm;
			}
			
			bm = QuestMarker.GetQuestMarkerBack(q);
			if(bm != null)
			{
				bm.SetXY(427,117);
				this.addChild(bm);
				_bm_marker_2 = bm;
			}
			
		_tf_quest_name.SetText(q.name);
		
		// The clear count is shown only when it is positive. Zero clears hides the field instead
		// of showing a zero count.
		if(line.count_clear() > 0)
		{
			_tf_quest_clear_count.SetText(UIText.Quest_List_clear_count() + "\n" + UIText.Text_count(line.count_clear()));
			_tf_quest_clear_count.visible(true);
		}
		else
		{
			_tf_quest_clear_count.visible(false);
		}
		
		_tf_area_name.SetText(q.areaName);
		
		_tf_limit_min.SetText(UIText.Quest_List_limitMin(q.limitMin));

		// A height of 0 combined with wrapping lets the text grow to fit the description. A new
		// field is built on every selection, and the old scroll target is cleared first so only
		// one description is ever scrolled.
		TextField tf_quest_desc = LTTextStyle.Set_IVORY(TextField.NewWith(330, 0, null, 0, 24, -1), 6);
		tf_quest_desc.isWrap = true;
		tf_quest_desc.SetText(q.desc, false); 
		
		_scroll_quest_desc.ClearScrollTarget();
		_scroll_quest_desc.SetScrollTarget(tf_quest_desc);
		_scroll_quest_desc.currentPosition(0);
		
		if(q.reward != null)
		{
			_bm_reward_money.visible(q.reward.money > 0);
			_tf_reward_money.visible(q.reward.money > 0);
			_tf_reward_money.SetText("" + q.reward.money);

			String s = "";

			// at most three reward lines are listed
			int iLine = 0;
			
			if(iLine < 3 && q.reward.user_max_lv > 0)
			{
				s += UIText.Reward_user_max_lv(q.reward.user_max_lv) + "\n";
				iLine++;
			}
			
			if(iLine < 3 && q.reward.scarab_gold > 0)
			{
				s += UIText.Reward_scarab_gold(q.reward.scarab_gold) + "\n";
				iLine++;
			}
			
			if(iLine < 3 && q.reward.scarab > 0)
			{
				s += UIText.Reward_scarab(q.reward.scarab) + "\n";
				iLine++;
			}

			// The item line needs both a code and a count, and it uses up a slot only if LTItem
			// resolves the code. Otherwise later lines can still fill the third slot.
			if(iLine < 3 && q.reward.item_cd > 0 && q.reward.item_count > 0)
			{
				LTItem it = LTItem.GetInstance(q.reward.item_cd);
				if(it != null)
				{
					s += it.name + "x" + q.reward.item_count + "\n";
					iLine++;
				}
			}

			if(iLine < 3 && q.reward.etc_text != null && q.reward.etc_text.length() > 0)
			{
				s += q.reward.etc_text + "\n";
				iLine++;
			}

			// Both character lines need LTChrData to resolve cd_chr, since they print the
			// character's name. An unknown code adds neither line.
			if(iLine < 3 && q.reward.cd_chr > 0)
			{
				LTChrData chr = LTChrData.GetInstance(q.reward.cd_chr);
				if(chr != null)
				{
					if(iLine < 3 && q.reward.chr_max_lv > 0)
					{
						s += UIText.Reward_chr_max_lv(chr.name, q.reward.chr_max_lv) + "\n";
						iLine++;
					}
					
					if(iLine < 3 && q.reward.chr_intimacy > 0)
					{
						s += UIText.Reward_chr_intimacy(chr.name, q.reward.chr_intimacy) + "\n";
						iLine++;
					}
				}
			}

			_tf_reward.SetText(s);
			
			_list_reward_noxs.ClearLines(_eventManager);
			// A null code array counts as zero entries. Codes that LTNox cannot resolve are
			// skipped, so the row may hold fewer thumbnails than the quest lists.
			int iLen = q.cds_nos_appers_for_client == null ? 0 : q.cds_nos_appers_for_client.length;
			
			ArrayList<LTNox> noxs = new ArrayList<LTNox>();
			
			for(int i = 0; i < iLen; i++)
			{
				LTNox noxdt = LTNox.GetInstance(q.cds_nos_appers_for_client[i]);
				if(noxdt != null)
					noxs.add(noxdt);
			}
			
			// Sorting happens before the thumbnails are built, so the row order is the rarity
			// order, not the order of the codes in the quest data.
			LTNox.SortByRarity(noxs, false);
			
			iLen = noxs.size();
			
			for(int i = 0; i < iLen; i++)
			{
				LTNox noxdt = noxs.get(i);
				
				NoxThumbButton thumb = NoxThumbButton.New(noxdt, true);
				thumb.isUsePreview = true;
				_list_reward_noxs.AddLine(thumb);

				thumb.scaleX = thumb.scaleY = 0.8f;
			}
			
			_list_reward_noxs.currentPosition(0);
			
			
			// The previous image is always disposed. A new one is built only when cd_cake is
			// positive and the converted code resolves to an LTImageCake, so otherwise the masked
			// layer stays empty.
			if(_cake != null) _cake.Dispose();
			_cake = null;
			if(q.cd_cake > 0)
			{
				long cd_cake = q.cd_cake;
				LTImageCake cakeInfo = LTImageCake.GetInstance(LTNoxData.ConvertCakeSkin(cd_cake));
				
				if(cakeInfo != null)
				{
					_cake = cakeInfo.CreateBitmapCake();
					
					_layer_chr.addChild(_cake);
					
					_cake.MotionAccel(200, -200, 1.0f);
				}
			}
			
			if(_btn_quest_help != null)
			{
				// Uses the same non-empty test as OnClickQuestHelp, so the button is visible
				// exactly when clicking it would open a popup.
				_btn_quest_help.visible(q.quest_help != null && q.quest_help.length() > 0);
			}
		}
	}
	
	
	
	
	/*====================== public function ======================*/
	private int _user_lv;
	
	
	/**
	 * The party count and _user_lv are saved for OnClickQuestStart. _user_lv keeps its old value
	 * when SetQuestList gets a null user, and while it is 0 the level check is skipped.
	 */
	private int _count_party;
	/**
	 * Rebuilds the list from scratch by removing old lines and their listeners, skipping null
	 * entries. Each quest's clear count comes from the table by cd_quest and defaults to 0 when
	 * the table is null or has no entry. The current selection is not reset by this call.
	 */
	public void SetQuestList(LTUser userdata, ArrayList<LTQuestData> vList, Hashtable<Long, Integer> vTable_clear_count, int cnt_pt)
	{
		if(_quest_list == null)
			return;
		
		if(userdata != null)
		{
			_user_lv = userdata.lv;
		}
		
		_count_party = cnt_pt;
			
		_quest_list.ClearLines(_eventManager);
		int iLen = vList == null ? 0 : vList.size();
		
		for (int i = 0; i < iLen; i++)
		{
			LTQuestData q = vList.get(i);
			
			if(q == null)
				continue;

			int iCountClear = 0;
			
			if(vTable_clear_count != null)
				if(vTable_clear_count.containsKey(q.cd_quest) == true)
					iCountClear = vTable_clear_count.get(q.cd_quest).intValue();

			LineQuestList line = LineQuestList.New(q, iCountClear);
				
			_quest_list.AddLine(line);
			
			_eventManager.AddEventListener(line, "OnClick", EFOnClickQuestLine);
		}
		
		_quest_list.currentPosition(0);
	}
	
	
	/**
	 * currentTarget is the line the listener was registered on in SetQuestList, so the cast
	 * matches what was registered.
	 */
	private EventFunction EFOnClickQuestLine = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			LineQuestList line = (LineQuestList)e.currentTarget;
			
			if(line != null)
				SetSelectedQuest(line);
		}
	};
	
	
	private EventFunction EFOnClickQuestStart = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			OnClickQuestStart();
		}
	};
	
	private EventFunction EFOnClickQuestHelp = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			OnClickQuestHelp();
		}
	};
	
	
	
	/**
	 * The party check comes first. With a recommended level of 15, a party count of 0 asks the
	 * party question even if the user level is 20. With a party of 2 and user level 10 it asks the
	 * level question, and with a recommended level of 0 it starts without asking.
	 */
	private void OnClickQuestStart()
	{
		if(_quest_selected != null)
		{
			if(	_quest_selected.rcmd_lv > 0 && _count_party <= 0)
			{
				UIPop pop = UIPop.ConfirmToStage(UIText.Msg_quest_start_no_party_confirm());
				_eventManager.AddEventListener(pop, "OnYes", EFOnYesQuestStartConfirm);
				_eventManager.AddEventListener(pop, "OnNo", EFOnDisposeTarget());
			}
			else if(	_user_lv > 0 && _user_lv<_quest_selected.rcmd_lv)
			{
				UIPop pop = UIPop.ConfirmToStage(UIText.Msg_quest_start_lv_confirm(_user_lv, _quest_selected.rcmd_lv));
				_eventManager.AddEventListener(pop, "OnYes", EFOnYesQuestStartConfirm);
				_eventManager.AddEventListener(pop, "OnNo", EFOnDisposeTarget());
			}
			else
			{
				dispatchEventWithLong(EVENT_START_QUEST, _quest_selected.cd_quest);
			}
		}
	}
	
	/**
	 * Reads _quest_selected when the answer arrives, not when the popup opened, so it starts
	 * whatever is selected at that moment.
	 */
	private EventFunction EFOnYesQuestStartConfirm = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			if(_quest_selected != null)
			{
				dispatchEventWithLong(EVENT_START_QUEST, _quest_selected.cd_quest);
			}
		}
	};
	
	private void OnClickQuestHelp()
	{
		if(_quest_selected != null)
		{
			if(	_quest_selected.quest_help != null && _quest_selected.quest_help.length() > 0)
			{
				String s_quesst_help = _quest_selected.quest_help;
				
				// Turns the two-character sequence backslash plus n in the stored text into a real
				// line break before display.
				s_quesst_help = s_quesst_help.replace("\\n", "\n");
				
				UIPop pop = UIPop.New();
				pop.textAlign = 0;
				pop.fontSize = 28;
				pop.InitForAlert(s_quesst_help);
				Stage.AlignToCenter(pop);
				// The popup is queued through UIPop.AddQueue, not added directly, with left
				// alignment and size 28 set before InitForAlert.
				UIPop.AddQueue(pop);
			}
		}
	}
	
	
	/**
	 * Event name for the start request; the dispatched long value is the quest's cd_quest. It is
	 * an instance field, so listeners reach it through the object.
	 */
	public final String EVENT_START_QUEST = "OnStartQuest";
	
	/**
	 * Builds an empty shell with no children. Callers should use New so that init runs.
	 */
	protected UIQuestList()
	{
		super();
	}
}
