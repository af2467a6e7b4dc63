/*
 * Builds a modal compose screen for one nox. It shows that nox, lists the compose recipes for its
 * code, and on a recipe click shows the result card, one material row per required code with the
 * user's owned count, and the level and price requirements. The preview and run buttons live in a
 * sprite that stays hidden until a recipe with a known result is picked. Running checks the level
 * flag and then the material flag, both set by the last line click, and opens a cash or plain
 * confirm popup. Its yes fires EVENT_RUN_COMPOSE on this sprite and then disposes it, so the
 * caller reads selected_compose and linked_nox from the event handler.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTNoxCompose;
import com.melrelio.unleashed.thai.fl.common.GaugeExp;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonBack;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.NoxCard;
import com.melrelio.unleashed.thai.fl.common.nox.NoxRarity;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumb;
import com.melrelio.unleashed.thai.fl.common.nox.NoxTypeDisplay;
import com.melrelio.unleashed.thai.fl.pop.PopPurchaseConfirm;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlockWithCommonBG;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class UIPopComposeList extends Sprite
{
	/**
	 * Construction must be followed by initWith, which builds the whole display tree; arr_noxs
	 * must be non-null because its size is read.
	 */
	public static UIPopComposeList New(LTNox nox, ArrayList<LTNox> arr_noxs)
	{
		UIPopComposeList rlt = new UIPopComposeList();
		rlt.initWith(nox,arr_noxs);
		return rlt;
	}
	
//==========================================================
	public final String EVENT_RUN_COMPOSE = "OnRunCompose";
	
	/**
	 * The nox being composed from; Dispose sets it to null, which is why OnConfirmYes dispatches
	 * before disposing.
	 */
	private LTNox _linked_nox;
	public LTNox linked_nox()
	{ return _linked_nox; }
	
	/**
	 * Recipe of the last clicked line; null until a line is clicked, or when the clicked line
	 * carries no recipe.
	 */
	private LTNoxCompose _selected_compose;
	public LTNoxCompose selected_compose()
	{ return _selected_compose; }
	
	/**
	 * The user's noxes minus the linked one, used only to count available materials, so the target
	 * can never count as its own material.
	 */
	private ArrayList<LTNox> _user_noxs;
	
	private ListDisplayer _lists_compose;
	private ListDisplayer _lists_material;
	/**
	 * Holds the requirement texts, both currency icons and the preview and run buttons; made
	 * visible at the end of OnClickLineCompose.
	 */
	private Sprite _sp_requires;
	private TextField _tf_require_lv;
	private TextField _tf_require_point_money;
	private TextField _tf_require_point_cash;
	private FLBitmap _bm_money;
	private FLBitmap _bm_cash;
	
	private NoxCard _result_card;
	
	/**
	 * True only if every material row's owned count meets its required count for the selected
	 * recipe; OnClickComposeRun checks it after the level flag.
	 */
	private boolean _isEnableCompose;
	/**
	 * True when the linked nox's level is at least the selected recipe's required level.
	 */
	private boolean _isEnableComposeLv;
	
	@Override
	public void Dispose()
	{
		// References are dropped after the base disposal runs, including the event functions
		// registered on child buttons.
		super.Dispose();
		_linked_nox = null;
		_user_noxs = null;
		_lists_compose = null;
		_lists_material = null;
		_sp_requires = null;
		_tf_require_lv = null;
		_tf_require_point_money = null;
		_tf_require_point_cash = null;
		_bm_money = null;
		_bm_cash = null;
		_result_card = null;
		EFOnClickLineCompose = null;
		EFOnClickComposePreview = null;
		EFOnClickComposeRun = null;
		EFOnConfirmYes = null;
	}
	
	private void initWith(LTNox nox, ArrayList<LTNox> arr_noxs)
	{
		super.init();
		
		_linked_nox = nox;
		_user_noxs = new ArrayList<>();
		// arr_noxs is copied, so later changes to the caller's list do not change the material
		// counts.
		final int iLen = arr_noxs.size();
		for(int i = 0; i < iLen; i++)
		{
			LTNox nox_add = arr_noxs.get(i);
			// Matching is by noxID, not by reference, so any entry with the linked nox's id is
			// excluded; other duplicates are kept.
			if(nox_add.noxID != _linked_nox.noxID)
				_user_noxs.add(nox_add);
		}
		
		// Must run before any _eventManager.AddEventListener call below.
		EnableEventManager();
		
		this.addChild(ScreenBlockWithCommonBG.New(false));
		
		FLBitmap bm;
		BGSubwin bg_r;
		
		{
			bm = FLBitmap.NewWithFile("ui/common/bg_reward_nox.png",true);
			bm.SetScaleForW(370);
			bm.SetScaleForH(512);
			bm.SetXY(121,122);
			this.addChild(bm);
			
			bg_r = BGSubwin.New(493, 107);
			bg_r.SetXY(509, 124);
			this.addChild(bg_r);
			
			bg_r = BGSubwin.New(493, 247);
			bg_r.SetXY(509,282);
			this.addChild(bg_r);
		}
		
		//title
		{
			TextField tf_title = LTTextStyle.Set_IVORY(TextField.NewWith(0,64,null,0,48,-1),6);
			tf_title.SetXY(124,3);
			tf_title.SetText(UIText.Lab_compose_title());
			this.addChild(tf_title);
			
			TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(256,64,null,0,24,-1),6);
			// Placed 3 px right of the title's measured width, so the subtitle follows the title
			// whatever its text length.
			tf.SetXY(tf_title.x + tf_title.width + 3, -2);
			tf.lineSpace = -3;
			tf.SetText(UIText.Lab_compose_title_sub());
			this.addChild(tf);
		}
		
		TextField tf;
		
		tf = LTTextStyle.Set_NOX(TextField.NewWith(256,64,null,0,30,-1),6);
		tf.SetXY(126,79);
		tf.SetText(UIText.Lab_compose_title_nox_target());
		this.addChild(tf);
		
		tf = LTTextStyle.Set_NOX(TextField.NewWith(256,64,null,0,30,-1),6);
		tf.SetXY(519,78);
		tf.SetText(UIText.Lab_compose_title_nox_core());
		this.addChild(tf);
		
		tf = LTTextStyle.Set_NOX(TextField.NewWith(256,64,null,0,30,-1),6);
		tf.SetXY(519,241);
		tf.SetText(UIText.Lab_compose_title_nox_material());
		this.addChild(tf);
		
		//thumb
		{
			NoxThumb thumb = NoxThumb.New(_linked_nox,true,true);
			thumb.SetScales(0.8f);
			thumb.SetXY(522,136);
			this.addChild(thumb);
			
			NoxTypeDisplay typedp = NoxTypeDisplay.New();
			typedp.SetXY(613,148);
			typedp.SetNoxData(nox.data);
			this.addChild(typedp);
			
			tf = LTTextStyle.Set_IVORY(TextField.NewWith(128,32,null,0,28,-1),6);
			tf.SetXY(614 + 1,169 + 1);
			tf.SetText(nox.data.name);
			this.addChild(tf);
			
			GaugeExp gauge_exp = GaugeExp.New();
			gauge_exp.SetXY(835,166);
			gauge_exp.SetValue(nox.exp, nox.expNext);
			this.addChild(gauge_exp);
			
			NoxRarity rarity = NoxRarity.New();
			rarity.gotoAndStop(nox.data.rarity);
			rarity.SetXY(838,183);
			this.addChild(rarity);
			
			tf = LTTextStyle.Set_IVORY(TextField.NewWith(256,32,null,1,22,-1),6);
			tf.SetXY(790,139);
			// For example a nox at level 5 with a cap of 20 reads "Level 5/20".
			tf.SetText("Level " + nox.lv() + "/" + nox.max_lv());
			this.addChild(tf);
		}
		
		final float PADD_Y = 75f;
		
		// The recipe list runs the full UI height; its first line starts 75 px down (PADD_Y) to
		// clear the title row.
		_lists_compose = ListDisplayer.New(false,100,Stage.uiHeight,105);
		_lists_compose.SetXY(0 + 3, 0);
		_lists_compose.startPosition = (int)PADD_Y;
		this.addChild(_lists_compose);
		
		_lists_material = ListDisplayer.New(false,461,245,90);
		_lists_material.SetXY(522, 283);
		_lists_material.startPosition = 11;
		this.addChild(_lists_material);
		
		{
			ArrayList<LTNoxCompose> arr_compose = LTNoxCompose.GetList(nox.cd_nox());
			final int iLen_compose = arr_compose.size();
			for(int i = 0; i < iLen_compose; i++)
			{
				LTNoxCompose compose = arr_compose.get(i);
				LineLabCompose line = LineLabCompose.New(compose);
				
				// Clicks go through EFOnClickLineCompose, which finds the clicked line from the
				// event's currentTarget.
				_eventManager.AddEventListener(line, "OnClick", EFOnClickLineCompose);
				
				_lists_compose.AddLine(line);
			}
			
			_lists_compose.OnDrag(0,0);
		}
		
		// Starts hidden so no requirement or button is shown before a recipe is selected.
		_sp_requires = Sprite.New_2();
		this.addChild(_sp_requires);
		_sp_requires.visible(false);
		
		final int REQ_PADD_X = 517;
		final int REQ_PADD_Y = 534;
		
		final float TARGET_SCALE_MONEY = 0.3f;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256,64,null,0,30,-1),6);
		tf.SetXY(REQ_PADD_X,REQ_PADD_Y);
		_sp_requires.addChild(tf);
		_tf_require_lv = tf;
		
		final int PADD_X_TARGET = 875;
		final int PADD_Y_TARGET = REQ_PADD_Y;
		
		// The money and cash icons share one position; OnClickLineCompose shows exactly one of
		// them for each recipe.
		bm = FLBitmap.NewWithFile("ui/icon/money.png", false);
		bm.SetScales(TARGET_SCALE_MONEY);
		bm.SetXY(PADD_X_TARGET, PADD_Y_TARGET);
		_sp_requires.addChild(bm);
		_bm_money = bm;
		
		bm = FLBitmap.NewWithFile("ui/icon/cash.png", false);
		bm.SetScales(TARGET_SCALE_MONEY);
		bm.SetXY(PADD_X_TARGET, PADD_Y_TARGET);
		_sp_requires.addChild(bm);
		_bm_cash = bm;
		
		// The cash and money price texts also overlap at the same spot and are toggled together
		// with their icons.
		tf = LTTextStyle.Set_CASH(TextField.NewWith(128,64,null,2,30,-1),6);
		tf.SetXY(872,REQ_PADD_Y);
		_sp_requires.addChild(tf);
		_tf_require_point_cash = tf;
		
		tf = LTTextStyle.Set_MONEY(TextField.NewWith(128,64,null,2,30,-1),6);
		tf.SetXY(872,REQ_PADD_Y);
		_sp_requires.addChild(tf);
		_tf_require_point_money = tf;

		final int BTN_PADD_Y = 580;
		final int BTN_PADD_X_L = 637;
		final int BTN_PADD_X_R = 823;
		
		SimpleButton sb;
		
		sb = ButtonNormal.New(UIText.Lab_compose_preview());
		sb.SetXY(BTN_PADD_X_L, BTN_PADD_Y);
		sb.SetScales(0.9f);
		_sp_requires.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickComposePreview);
		
		sb = ButtonNormal.New(UIText.Lab_compose_run());
		sb.SetXY(BTN_PADD_X_R, BTN_PADD_Y);
		sb.SetScales(0.9f);
		_sp_requires.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickComposeRun);
		
		
		sb = ButtonBack.New(UIText.Text_Close(), 0);
		// Right-aligns the close button: x = uiWidth minus its scaled width.
		sb.x = Stage.uiWidth - sb.GetScaledWidth();
		this.addChild(sb);
		_eventManager.AddEventListener(sb, "OnClick", this.EFOnDisposeSelf());
	}
	
	@Override
	public boolean OnKeyBack()
	{
		// The back key closes the popup like the close button; once disposed it returns false so
		// the key is not consumed.
		if(_isDisposed)
			return false;
		
		EFOnDisposeSelf().OnEvent(null);
		return true;
	}
	
	protected void OnClickLineCompose(LineLabCompose line)
	{
		if(_isDisposed) return;
		
		// Cleared before the early returns below, so each click starts from an empty material
		// list.
		_lists_material.ClearLines(null);
		
		_selected_compose = line.compose();

		if(_selected_compose == null)
			return;
		
		LTNox nox_result = LTNox.GetInstance(_selected_compose.cd_nox_result);
		if(nox_result == null)
			return;
		
		//card
		{
			// The result card is shown at level 1.
			nox_result.lv(1);
			
			// The previous card is disposed before the new one is made, so only one result card
			// exists at a time.
			if(_result_card != null)
				_result_card.Dispose();
			_result_card = null;
			_result_card = NoxCard.New(nox_result, false);
			_result_card.SetScales(0.5f);
			_result_card.SetXY(121,122);
			this.addChild(_result_card);
			
			// Fades the card in from alpha 0 to 1 through GMotion with a duration argument of 10.
			_result_card.alpha = 0;
			GMotion.New(_result_card,10,false).SetMotionAlpha(1, 0);
		}
		
		// Starts true and is cleared by any material row that falls short.
		_isEnableCompose = true;
		
		final int iLen = _selected_compose.cds_nox_material.length;
		for(int i = 0; i < iLen; i++)
		{
			long cd_nox = _selected_compose.cds_nox_material[i];
			// cds_nox_material and counts_nox_material are read at the same index, so counts must
			// be at least as long as codes.
			int count   = _selected_compose.counts_nox_material[i];
			// Counted over _user_noxs, so the linked nox is never included. Example: the recipe
			// needs 3 and the user has 2, so the row shows 2 against 3 and compose is disabled.
			final int count_user = LTNox.GetCountCodeLvLower(_user_noxs, cd_nox, 1);
			
			LineLabComposeMaterial line_m = LineLabComposeMaterial.New(cd_nox, count, count_user);
			_lists_material.AddLine(line_m);
			
			if(count_user < count)
				_isEnableCompose = false;
		}
		
		_lists_material.OnDrag(0,0);
		
		// Example: linked nox at level 10 and recipe level 15 gives false, and run shows the level
		// message.
		_isEnableComposeLv = (_linked_nox.lv() >= _selected_compose.lv);
		
		//requires
		{
			if(_tf_require_lv != null)
				_tf_require_lv.SetText(UIText.Lab_compose_require_lv(_selected_compose.lv));
			
			// isCash picks which price text and icon are visible; the other pair is hidden.
			if(_tf_require_point_cash != null)
				_tf_require_point_cash.visible(_selected_compose.isCash);
			if(_bm_cash != null)
				_bm_cash.visible(_selected_compose.isCash);
			
			if(_tf_require_point_money != null)
				_tf_require_point_money.visible(!_selected_compose.isCash);
			if(_bm_money != null)
				_bm_money.visible(!_selected_compose.isCash);
			
			// Only the visible field gets the price, written as plain digits through string
			// concatenation.
			if(_selected_compose.isCash)
			{
				if(_tf_require_point_cash != null)
					_tf_require_point_cash.SetText("" + _selected_compose.price);
			}
			else{
					if(_tf_require_point_money != null)
				_tf_require_point_money.SetText("" + _selected_compose.price);
			}
			
			if(_sp_requires != null)
				_sp_requires.visible(true);
		}
	}
	
	private EventFunction EFOnClickLineCompose = new EventFunction() {
		public void OnEvent(Event e) {
			// Events whose currentTarget is not a LineLabCompose are ignored.
			if(e.currentTarget instanceof LineLabCompose)
			{
				LineLabCompose line = (LineLabCompose)e.currentTarget;
				OnClickLineCompose(line);
			}
		}
	};
	
	private EventFunction EFOnClickComposePreview = new EventFunction() {
		public void OnEvent(Event e) {
			// Does nothing until a recipe is selected; otherwise opens the info popup for the
			// result nox code.
			if(_selected_compose == null)
				return;
			
			UIPopWithNoxInfo.New(_selected_compose.cd_nox_result, "", false);
		}
	};
	private void EFOnClickComposePreview() {
		if(_selected_compose == null)
			return;
		
		UIPopWithNoxInfo.New(_selected_compose.cd_nox_result, "", false);
	}
	
	private EventFunction EFOnClickComposeRun = new EventFunction() {
		public void OnEvent(Event e) {
			OnClickComposeRun();
		}
	};
	/**
	 * Checks run in order: selection, then level, then materials, so a recipe short on both shows
	 * only the level message.
	 */
	private void OnClickComposeRun()
	{
		if(_selected_compose == null)
			return;
		
		if(_isEnableComposeLv == false)
		{
			UIPop.NotifyToStage(UIText.Lab_compose_material_not_lv_reach());
			return;
		}
		
		if(_isEnableCompose == false)
		{
			UIPop.NotifyToStage(UIText.Lab_compose_material_not_enough());
			return;
		}
		
		UIPop pop = null;
		
		// Cash recipes use the purchase confirm popup, the others a plain confirm; both get the
		// same yes and dispose listeners.
		if(_selected_compose.isCash)
		{
			pop = PopPurchaseConfirm.New(UIText.Lab_compose_run_confirm());
		}
		else{
			pop = UIPop.ConfirmToStage(UIText.Lab_compose_run_confirm());
		}
		
		_eventManager.AddEventListener(pop, "OnYes", EFOnConfirmYes);
		_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
	}
	
	private EventFunction EFOnConfirmYes = new EventFunction() {
		public void OnEvent(Event e) {
			OnConfirmYes();
		}
	};
	
	private void OnConfirmYes()
	{
		// Dispatching before Dispose lets listeners still read linked_nox, which Dispose sets to
		// null.
		dispatchEvent(EVENT_RUN_COMPOSE);
		Dispose();
	}
}
