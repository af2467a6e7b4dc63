/*
 * Builds a lab sub-page for the player's own character. A left panel shows the character's cake
 * image, an optional partner cake and a comment box. A right panel shows the nickname, level, exp
 * gauge and four stat rows with +1/+10 buttons, plus buttons for stat reset, partner, skin,
 * combine, nickname and comment. OnSetPage creates the widgets, and OnRecvPageInit fills them from
 * the init XML and the shared _page.userdata. Each user action passes a check or confirmation
 * popup, then a Req method posts form fields to a server handler with a numeric tagValue, and
 * OnWebLoaderResult dispatches the reply by that tag.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.Net.Web.WebLoaderResult;
import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.dialog.InputDialog;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.data.LTNoxSkin;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinApply;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinData;
import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.common.GaugeExp;
import com.melrelio.unleashed.thai.fl.common.MoneyDisplay;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonMedium;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.button.ButtonPlus;
import com.melrelio.unleashed.thai.fl.common.button.ButtonPlus10;
import com.melrelio.unleashed.thai.fl.common.changer.ScreenBlockWithText;
import com.melrelio.unleashed.thai.fl.common.nox.PopCombineResult;
import com.melrelio.unleashed.thai.fl.common.nox.selector.PopNoxSelector;
import com.melrelio.unleashed.thai.fl.pages.LTPageSub;
import com.melrelio.unleashed.thai.fl.pop.PopNoxCombinePreview;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.net.LTWebLoader;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;
import java.util.Hashtable;

import org.w3c.dom.Node;

// 202101 : add stat
// 202102 : request change nickname
// 202103 : request combine cost
// 202104 : execute combine
// 202105 : set partner
// 202106 : change comment
// 202108 : reset stat
// 202201 : buy nox skin
// 202202 : apply nox skin

/**
 * Lev 캐릭터탭 
 */
public class PSubLabLeviathan extends LTPageSub
{
	//코멘트
	private TextField _tf_comment;
	//레벨 캐릭터 케이크
	private Sprite _sp_for_cake_lev;
	/**
	 * Sprite for the level character's cake, a child of _sp_for_cake_lev; RefreshLevCake disposes
	 * it and replaces it, and it stays null when no cake image is found.
	 */
	private LTCakeSprite _cake_sp_lev;
	//부케 케이크
	private LTCakeSprite _cake_sp_partner;
	
	/**
	 * Left panel; it slides in from x -1000 in OnSetPage and slides back out in PrepareDispose.
	 */
	private Sprite _sp_left;
	//닉네임
	private TextField _tf_name;
	
	/**
	 * Shows "Level lv/lv_max" from _page.userdata.
	 */
	private TextField _tf_level;
	private GaugeExp _gauge_exp;
	/**
	 * Value fields for the four stats; AP and NOX are shown as "current/max", while ATK and HP
	 * show a single number.
	 */
	private TextField _tf_ap;
	private TextField _tf_nox;
	private TextField _tf_atk;
	private TextField _tf_hp;

	/**
	 * Bonus fields for the four stats, written as "+n" from the matching stat_* values.
	 */
	private TextField _tf_ap_pts;
	private TextField _tf_nox_pts;
	private TextField _tf_atk_pts;
	private TextField _tf_hp_pts;

	/**
	 * Remaining stat points; RefreshLevStatus also uses this count to dim the +1 buttons and to
	 * hide the +10 buttons.
	 */
	private TextField _tf_stat_point;

	/**
	 * Money panel showing point_cash and point_money; it slides up from below the screen.
	 */
	private MoneyDisplay _ui_money;
	
	private SimpleButton _button_stat_up_ap;
	private SimpleButton _button_stat_up_ap_10;
	
	private SimpleButton _button_stat_up_nox;
	private SimpleButton _button_stat_up_nox_10;
	
	private SimpleButton _button_stat_up_atk;
	private SimpleButton _button_stat_up_atk_10;
	
	private SimpleButton _button_stat_up_hp;
	private SimpleButton _button_stat_up_hp_10;

	/**
	 * Kept so OnRecvPageInit can dim it to alpha 0.5 while a quest app exists; it stays clickable,
	 * and DisplayNoxSelector then shows a refusal message.
	 */
	private SimpleButton _button_combine;

	/**
	 * Right panel holding the status, the stat rows and all the action buttons.
	 */
	private Sprite _sp_right;
	
	/**
	 * Button indexes for single-point stat buttons; AddLevStatLine stores them in buttonIndex, and
	 * OnClickStatUp and ReqStatAdd both switch on them.
	 */
	private final int BUTTON_IDX_STAT_UP_AP = 1;
	private final int BUTTON_IDX_STAT_UP_NOX = 2;
	private final int BUTTON_IDX_STAT_UP_ATK = 3;
	private final int BUTTON_IDX_STAT_UP_HP = 4;
	
	/**
	 * Button indexes for the +10 buttons, each the single-point index plus 10, so 13 means ATK
	 * +10.
	 */
	private final int BUTTON_IDX_STAT_UP_AP_10 = 11;
	private final int BUTTON_IDX_STAT_UP_NOX_10 = 12;
	private final int BUTTON_IDX_STAT_UP_ATK_10 = 13;
	private final int BUTTON_IDX_STAT_UP_HP_10 = 14;
	
	//스탯 증가 버튼 클릭
	private EventFunction EFOnClickStatUp = new EventFunction(){
		// One handler serves all eight stat buttons; the clicked button's buttonIndex tells them
		// apart.
		public void OnEvent(Event e) {
			SimpleButton sb = (SimpleButton) e.currentTarget;
			OnClickStatUp(sb.buttonIndex);
		}
	};
	//스탯 증가 확인 팝업 - yes
	private EventFunction EFOnStatUpYes = new EventFunction(){
		public void OnEvent(Event e) {
			// Detaches this page's listeners from the popup before the request is sent.
			_eventManager.RemoveEventListener(e.currentTarget);
			UIPop pop = (UIPop)e.currentTarget;
			// linkedValueInt holds the button index set in OnClickStatUp, so ReqStatAdd can map it
			// to a stat name and a count.
			int iStatCode = pop.linkedValueInt;
			ReqStatAdd(iStatCode);
		}
	};
	
	/**
	 * Nox code of the level character, read by LTUser.GetLevNoxCode; the skin handlers only send
	 * requests while it is above 0.
	 */
	private long _cd_nox_lev;
	
	/**
	 * These values match the literal cases 1, 91, 92 and 93 in the nickname-reply branch of
	 * OnWebLoaderResult.
	 */
	private final int CD_RESULT_OK = 1;
	private final int CD_RESULT_SAME_NICK = 91;
	private final int CD_RESULT_ALREADY_EXIST = 92;
	private final int CD_RESULT_CANNOT_CHANGE = 93;
	
	/**
	 * Set from the enable_nick_change node; the day count appears in the refusal message when a
	 * change is not allowed.
	 */
	private int _remainDayForNickChange;
	private boolean _isEnableNickChange;
	//닉네임변경
	private EventFunction EFOnClickNickChange = new EventFunction() {
		public void OnEvent(Event e) {
			OnClickNickChange();
		}
	};
	//닉네임변경
	InputDialog.InputDialogListener NickChangeDialogListener = new InputDialog.InputDialogListener(){
		// The entered name is trimmed and handed to Stage.AddQueueGL instead of being handled
		// directly inside the dialog callback.
		public void OnOk(final String s) {
			Stage.AddQueueGL(new Runnable(){
				public void run() {
					String sTrim = s.trim();
					OnConfirmNickChange(sTrim);
				}
			});
		}
		public void OnCancel() {}
	};
	//닉네임변경 - yes
	EventFunction EFOnYesConfirmNickChange = new EventFunction(){
		public void OnEvent(Event e) {
			// linkedValueString holds the trimmed name that already passed the length check in
			// OnConfirmNickChange; ReqNickChange checks it again.
			UIPop pop = (UIPop)e.currentTarget;
			String s = pop.linkedValueString;
			ReqNickChange(s);
		}
	};
	//코멘트변경
	private EventFunction EFOnClickCommentChange = new EventFunction() {
		public void OnEvent(Event e) {
			OnClickCommentChange();
		}
	};
	//코멘트변경 ok
	InputDialog.InputDialogListener CommentChangeDialogListener = new InputDialog.InputDialogListener(){
		// Same pattern as the nickname dialog: the text is trimmed and the handling is queued
		// through Stage.AddQueueGL.
		public void OnOk(final String s) {
			Stage.AddQueueGL(new Runnable(){
				public void run() {
					String sTrim = s.trim();
					OnConfirmCommentChange(sTrim);
				}
			});
		}
		public void OnCancel() {}
	};
	/**
	 * Holds the comment text from the server, or the default comment text when that is empty; the
	 * comment dialog is pre-filled with it.
	 */
	private String _user_comment = "";
	
	//스킨변경
	EventFunction EFOnClickSkin = new EventFunction(){
		public void OnEvent(Event e) {
			OnClickSkin();
		}
	};

	//스킨변경  - buy
	EventFunction EFOnSkinBuy = new EventFunction(){
		public void OnEvent(Event e) {
			// The instanceof check ignores events whose target is not the skin list popup.
			if(e.currentTarget instanceof UIPopSkinList){
				UIPopSkinList pop_skin = (UIPopSkinList)e.currentTarget;
				// A purchase needs a selected skin, a known nox code and user data. If the price
				// is above point_cash, only a notice appears: for example, a price of 300 against
				// 250 cash sends no request.
				if(pop_skin.selected_skin()!=null
				&& _cd_nox_lev > 0
				&& _page!=null 
				&& _page.userdata!=null){
					if(pop_skin.selected_skin().price > _page.userdata.point_cash){
						UIPop.NotifyToStage(UIText.Msg_not_enough_cash(pop_skin.selected_skin().price));
					}else{
						ReqNoxSkinBuy(_cd_nox_lev, pop_skin.selected_skin().cd_cake);
					}
				}
			}
		}
	};
	//스킨변경 - apply
	EventFunction EFOnSkinApply = new EventFunction(){
		public void OnEvent(Event e) {
			if(e.currentTarget instanceof UIPopSkinList){
				UIPopSkinList pop_skin = (UIPopSkinList)e.currentTarget;
				// Applies the selected skin's cake code to the level character's nox.
				if(pop_skin.selected_skin()!=null && _cd_nox_lev > 0){
					ReqNoxSkinApply(_cd_nox_lev, pop_skin.selected_skin().cd_cake);
				}
			}
		}
	};
	//스킨변경 - release
	EventFunction EFOnSkinRelease = new EventFunction(){
		public void OnEvent(Event e) {
			if(e.currentTarget instanceof UIPopSkinList){
				if(_cd_nox_lev > 0){
					// Release reuses the apply request with cake code 0.
					ReqNoxSkinApply(_cd_nox_lev, 0);
				}
			}
		}
	};
	
	//스킨변경  - UIPopSkinList
	EventFunction EFOnDisposeSubPopup = new EventFunction(){
		public void OnEvent(Event e) {
			// The skin popup is closing: its listeners are removed, the page hidden in OnClickSkin
			// is shown again, and textures without references are released.
			_eventManager.RemoveEventListener(e.currentTarget);
			visible(true);
			
			Stage.stage.RemoveNoneReferenceTextures();
		}
	};
	
	//노조합 클릭시
	private EventFunction EFOnClickCombine = new EventFunction() {
		public void OnEvent(Event e) {
			DisplayNoxSelector();
		}
	};
	
	//노조합 노선택 후
	EventFunction EFOnSelectNoxFromSelector = new EventFunction(){
		public void OnEvent(Event e) {
			// The combine selector is multi-select, so every chosen nox goes to CheckCombine,
			// which asks the server for the cost.
			if(_nox_selector != null){
				ArrayList<LTNox> noxs = _nox_selector.nox_list_selected();
				CheckCombine(noxs);
			}
		}
	};
	
	//스테이터스 리셋
	private EventFunction EFOnClickResetStat = new EventFunction() {
		public void OnEvent(Event e) {
			OnClickResetStat();
		}
	};
	
	//스테이터스 리셋 - yes
	EventFunction EFOnYesResetStat = new EventFunction(){
		public void OnEvent(Event e) {
			// Detaches the popup's listeners before sending the reset request.
			_eventManager.RemoveEventListener(e.currentTarget);
			ReqResetStat();
		}
	};
	
	private EventFunction EFOnClickSetPartner = new EventFunction() {
		public void OnEvent(Event e) {
			DisplayNoxSelectorForSetParter();
		}
	};
	//파트너 설정 -노선택 후
	EventFunction EFOnSelectNoxFromSelectorForParter = new EventFunction(){
		// Partner mode reads a single selection; when nothing is selected the request carries
		// noxID 0.
		public void OnEvent(Event e) {
			if(_nox_selector != null){
				LTNox nox = _nox_selector.nox_selected();
				ReqSetParter((nox!=null)?nox.noxID:0);
			}
		}
	};
	
	
	//노조합 - 실행 클릭
	EventFunction EFOnExcuteCombine = new EventFunction(){
		public void OnEvent(Event e) {
			// The preview hands back its target flag, target id, combine ids and cost;
			// OnExcuteCombine checks these against user data before sending.
			PopNoxCombinePreview preview = (PopNoxCombinePreview)e.currentTarget;
			OnExcuteCombine(preview.isNoxTarget(), 
					preview.noxID_target(), 
					preview.noxIDs_combine(), 
					preview.cost_money());
		}
	};
	
	@Override
	public void Dispose() {
		// The base class disposes first, then this page drops its references to widgets and
		// handlers.
		super.Dispose();
		_sp_left = null;
		_sp_right = null;
		
		_sp_for_cake_lev = null;
		_cake_sp_lev = null;
		_cake_sp_partner = null;
		
		_tf_comment = null;
		
		_tf_name = null;
		_tf_level = null;
		_gauge_exp = null;

		_ui_money = null;
		
		_tf_ap = null;
		_tf_nox = null;
		_tf_atk = null;
		_tf_hp = null;
		
		_tf_ap_pts = null;
		_tf_nox_pts = null;
		_tf_atk_pts = null;
		_tf_hp_pts = null;
		
		_tf_stat_point = null;
		
		_button_stat_up_ap = null;
		_button_stat_up_ap_10 = null;
		_button_stat_up_nox = null;
		_button_stat_up_nox_10 = null;
		_button_stat_up_atk = null;
		_button_stat_up_atk_10 = null;
		_button_stat_up_hp = null;
		_button_stat_up_hp_10 = null;
		_button_combine = null;
		
		EFOnClickStatUp = null;
		EFOnStatUpYes = null;
		EFOnClickNickChange = null;
		EFOnClickResetStat = null;
		EFOnYesResetStat = null;
		EFOnClickSetPartner = null;
		EFOnSelectNoxFromSelectorForParter = null;
		EFOnClickCombine = null;
		EFOnSelectNoxFromSelector = null;
		EFOnExcuteCombine = null;
		EFOnYesConfirmNickChange = null;
		EFOnClickCommentChange = null;
		NickChangeDialogListener = null;
		

		EFOnClickSkin = null;
		EFOnSkinBuy = null;
		EFOnSkinApply = null;
		EFOnSkinRelease = null;
		
		// The selector lives on Stage.stage, not under this page, so it is disposed separately
		// here.
		if(_nox_selector!=null){
			_nox_selector.Dispose();
		}
		_nox_selector = null;

		_skins = null;
	}
	
	@Override
	protected void OnSetPage() {
		
		// First sprite is the left panel: placed at x -1000, then GMotion animates x to 0.
		Sprite sp = Sprite.New_2();
		addChild(sp);
		_sp_left = sp;
		_sp_left.x = -1000;
		GMotion.New(_sp_left, 15, false).SetMotionX(0, 0.9f);
		
		//레벨 케이크 스프라이트
		_sp_for_cake_lev = Sprite.New_2();
		_sp_left.addChild(_sp_for_cake_lev);

		// Background and title for the comment box at the bottom of the left panel.
		BGSubwin bg = BGSubwin.New(390, 111);
		bg.SetXY(82, 530);
		sp.addChild(bg);

		TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(128, 32, null, 0, 26, -1), 6);
		tf.SetXY(103, 531);
		tf.SetText("Comment");
		sp.addChild(tf);
		
		// Wrapping comment text field, filled by OnRecvComment.
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(345, 128, null, 0, 28, -1), 6);
		tf.isWrap = true;
		tf.SetXY(103, 560);
		sp.addChild(tf);
		_tf_comment = tf;
		
		sp = Sprite.New_2();
		sp.SetXY(556, 75);
		addChild(sp);
		_sp_right = sp;
		// Right panel starts at uiWidth+1000 and animates to x 556; PrepareDispose runs the same
		// motion in reverse.
		_sp_right.x = Stage.uiWidth+1000;
		GMotion.New(_sp_right, 15, false).SetMotionX(556, 0.9f);
		
		bg = BGSubwin.New(457, 398);
		sp.addChild(bg);
		
		tf = LTTextStyle.Set_METAL(TextField.NewWith(128, 32, null, 0, 26, -1), 6);
		// Each title's y is shifted up by half the stroke width so the stroked glyphs line up with
		// the panel edge.
		tf.SetXY(10, 10-tf.stroke_width/2);
		tf.SetText("Unique");
		sp.addChild(tf);
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 35, -1), 6);
		tf.SetXY(10, 36-tf.stroke_width/2);
		sp.addChild(tf);
		_tf_name = tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(512, 64, null, 0, 23, -1), 6);
		tf.SetXY(10, 76-tf.stroke_width/2);
		tf.SetText(UIText.Text_ReplicaLeviathan());
		sp.addChild(tf);
		
		// Level text to the right of the name, with the exp gauge placed directly below it.
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(159, 32, null, 1, 24, -1), 6);
		tf.SetXY(287, 17-tf.stroke_width);
		sp.addChild(tf);
		_tf_level = tf;
		GaugeExp exp = GaugeExp.New();
		exp.SetXY(287, 41);
		sp.addChild(exp);
		_gauge_exp = exp;
		
		LevStatLine stat_line;
		//AP
		stat_line = AddLevStatLine(sp, null, 107, 1, 11);
		// In a LevStatLine, text field 0 is the label, 1 is the value and 2 is the "+n" bonus;
		// button 0 is +1 and button 1 is +10.
		LTTextStyle.Set_AP(stat_line._text_fields[0], 6).SetText("AP");
		_tf_ap = stat_line._text_fields[1];
		_tf_ap_pts = stat_line._text_fields[2];
		_button_stat_up_ap = stat_line._buttons[0];
		_button_stat_up_ap_10 = stat_line._buttons[1];
		//NOX
		stat_line = AddLevStatLine(sp, "ui/icon/nox.png", 165, 2, 12);
		LTTextStyle.Set_NOX(stat_line._text_fields[0], 6).SetText("NOX");
		_tf_nox = stat_line._text_fields[1];
		_tf_nox_pts = stat_line._text_fields[2];
		_button_stat_up_nox = stat_line._buttons[0];
		_button_stat_up_nox_10 = stat_line._buttons[1];
		//ATK
		stat_line = AddLevStatLine(sp, "ui/icon/atk.png", 223, 3, 13);
		LTTextStyle.Set_IVORY(stat_line._text_fields[0], 6).SetText("ATK");
		_tf_atk = stat_line._text_fields[1];
		_tf_atk_pts = stat_line._text_fields[2];
		_button_stat_up_atk = stat_line._buttons[0];
		_button_stat_up_atk_10 = stat_line._buttons[1];
		//HP
		stat_line = AddLevStatLine(sp, "ui/icon/hp.png", 281, 4, 14);
		LTTextStyle.Set_IVORY(stat_line._text_fields[0], 6).SetText("HP");
		_tf_hp = stat_line._text_fields[1];
		_tf_hp_pts = stat_line._text_fields[2];
		_button_stat_up_hp = stat_line._buttons[0];
		_button_stat_up_hp_10 = stat_line._buttons[1];
		
		// 스테이터스 리셋
		SimpleButton btn;
		// Reset button, scaled to 0.8, that opens the cash-cost confirmation in OnClickResetStat.
		btn = ButtonNormal.New(UIText.Lab_reset_stat());
		btn.SetXY(17, 329);
		sp.addChild(btn);
		btn.SetScales(0.8f);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickResetStat);		
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 24, -1), 6);
		tf.SetXY(237, 343-tf.stroke_width/2);
		tf.SetText(UIText.Lab_remain_stat_point());
		sp.addChild(tf);
		
		// Right-aligned number field for the remaining stat points, filled by RefreshLevStatus.
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(64, 0, null, 2, 36, -1), 6);
		tf.SetXY(374, 338-tf.stroke_width/2);
		sp.addChild(tf);

		_tf_stat_point = tf;
		
		// First row of action buttons at y 403 (partner, skin, combine at x 0, 154, 307); the
		// second row at y 462 holds nickname and comment.
		btn = ButtonMedium.New(UIText.Lab_set_partner());
		btn.SetXY(0, 403);
		sp.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickSetPartner);		
		
		
		btn = ButtonMedium.New(UIText.Lab_skin_change());
		btn.SetXY(154, 403);
		sp.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickSkin);		
		
		
		btn = ButtonMedium.New(UIText.Lab_combine_nox());
		btn.SetXY(307, 403);
		_button_combine = btn;
		sp.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickCombine);		
		
		btn = ButtonMedium.New(UIText.Lab_nick_change());
		btn.SetXY(0, 462);
		sp.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickNickChange);		

		btn = ButtonMedium.New(UIText.Lab_comment_change());
		btn.SetXY(154, 462);
		sp.addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickCommentChange);		
		
		// The money panel starts at uiHeight+1000 and animates up to y 597.
		_ui_money = MoneyDisplay.New();
		_ui_money.SetXY(561, 597);
		addChild(_ui_money);
		_ui_money.y = Stage.uiHeight+1000;
		GMotion.New(_ui_money, 15, false).SetMotionY(597, 0.9f);
	}
	/**
	 * Builds one stat row on sp at height iY. It adds an optional icon scaled to 0.3, three text
	 * fields and the +1/+10 buttons, and returns them in a LevStatLine. Both buttons share
	 * EFOnClickStatUp and are told apart by the buttonIndex values passed in.
	 */
	private LevStatLine AddLevStatLine(Sprite sp, String s_icon_file, int iY, int i_btn_index_stat_up, int i_btn_index_stat_up_10){
		LevStatLine rlt = new LevStatLine();
		rlt._text_fields = new TextField[3];
		rlt._buttons = new SimpleButton[2];
		// A null or empty icon path adds no icon, as in the AP row.
		if(s_icon_file!=null && s_icon_file.length()>0){
			FLBitmap bm = FLBitmap.NewWithFile(s_icon_file, false);
			bm.scaleY = 0.3f;
			bm.scaleX = 0.3f;
			bm.SetXY(18, iY+1);
			sp.addChild(bm);
		}
		TextField tf = TextField.NewWith(0, 0, null, 0, 31, -1);
		tf.SetXY(64, iY);
		sp.addChild(tf);
		rlt._text_fields[0] = tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(0, 0, null, 0, 31, -1), 6);
		tf.SetXY(130, iY);
		sp.addChild(tf);
		rlt._text_fields[1] = tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 32, null, 2, 28, -1), 6);
		tf.SetXY(318, iY+2);
		sp.addChild(tf);
		rlt._text_fields[2] = tf;
		SimpleButton btn = ButtonPlus.New();
		btn.SetXY(271, iY);
		sp.addChild(btn);
		btn.buttonIndex = i_btn_index_stat_up;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickStatUp);
		rlt._buttons[0] = btn;
		btn = ButtonPlus10.New();
		btn.SetXY(329, iY);
		sp.addChild(btn);
		btn.buttonIndex = i_btn_index_stat_up_10;
		_eventManager.AddEventListener(btn, "OnClick", EFOnClickStatUp);
		rlt._buttons[1] = btn;
		return rlt;
	}
	/**
	 * Plain holder that lets OnSetPage keep each row's fields and buttons in named page fields.
	 */
	private class LevStatLine{
		protected TextField[] _text_fields;
		protected SimpleButton[] _buttons;
	}
	@Override
	protected void OnRecvPageInit(Node xml) {
		// A null init XML leaves every field as it was.
		if(xml==null){return;}
		// The nox code is read before the cake and skin data are refreshed. The cake, status and
		// money values come from _page.userdata; the remaining values come from nodes of this XML.
		_cd_nox_lev = LTUser.GetLevNoxCode(xml);
		RefreshLevCake();
		RefreshLevStatus();
		RefreshMoney();
		OnRecvEnableNickChange(GXMLConvert.SelectSingleNode(xml, "enable_nick_change"));
		// The reset cost comes from the cash attribute of cost_for_reset, and OnClickResetStat
		// compares it with point_cash.
		_cost_for_reset_stat = GXMLConvert.ToInt32(GXMLConvert.SelectSingleNode(xml, "cost_for_reset"), "cash");
		// OnRecvPartner also calls RefreshLevCakeSize, so the level cake is laid out for whether a
		// partner is present.
		OnRecvPartner(GXMLConvert.SelectSingleNode(xml, "parter_nox"));
		OnRecvComment(GXMLConvert.SelectSingleNode(xml, "user_comment"));

		OnRecvNoxSkinList(xml);
		
		if(_button_combine!=null){
			// A quest app dims the combine button to 0.5; otherwise it is fully opaque.
			_button_combine.alpha = (_page!=null&&_page.isExistQuestApp())?0.5f:1.0f;
		}
	}
	
	private ArrayList<LTNoxSkin> _skins;
	/**
	 * Replaces the whole skin list; the next UIPopSkinList opened in OnClickSkin receives it.
	 */
	private void OnRecvNoxSkinList(Node xml) {
		_skins = LTNoxSkin.ParseXML(xml);
	}

	//레벨 케익 생성
	private void RefreshLevCake(){
		// Without user data nothing changes. Otherwise the old cake is disposed, and a new one
		// built from cd_cake_lev is placed at x 300, halfway down the screen.
		if(_page==null||_page.userdata==null){return;}
		if(_cake_sp_lev!=null){
			_cake_sp_lev.Dispose();
		}
		_cake_sp_lev = null;
		LTImageCake cake = LTImageCake.GetInstance(_page.userdata.cd_cake_lev);
		if(cake!=null){
			LTCakeSprite sp_cake = LTCakeSprite.New(cake);
			_sp_for_cake_lev.addChild(sp_cake);
			sp_cake.x = 300;
			sp_cake.y = Stage.uiHeight/2;
			_cake_sp_lev = sp_cake;
		}
	}
	//레벨 크기 재정렬
	private void RefreshLevCakeSize(){
		// With a partner shown, the level cake moves to x 430 at scale 0.8; without one, it
		// returns to x 300 at scale 1.
		if(_cake_sp_lev!=null){
			if(_cake_sp_partner==null){
				GMotion motion = GMotion.New(_cake_sp_lev, 8, false);
				motion.SetMotionX(300, 0.5f);
				motion.SetMotionScales(1, 0.5f);
			}
			else{
				GMotion motion = GMotion.New(_cake_sp_lev, 8, false);
				motion.SetMotionX(430, 0.5f);
				motion.SetMotionScales(0.8f, 0.5f);
			}
		}
	}
	//닉네임 변경 가능 여부
	private void OnRecvEnableNickChange(Node enable_nick_change){
		// A missing node keeps the previous flag and day count; the flag is true only when
		// isEnableNickChange is above 0.
		if(enable_nick_change!=null){
			_isEnableNickChange = GXMLConvert.ToInt32(enable_nick_change, "isEnableNickChange")>0;
			_remainDayForNickChange = GXMLConvert.ToInt32(enable_nick_change, "remainDayForNickChange");
		}
	}
	
	private void OnRecvPartner(Node tx_parter_nox){
		// A null node changes nothing. Otherwise the old partner cake is faded to alpha 0 and
		// dropped, and a new one is built only when cd_nox_display is above 0 and its nox data and
		// cake image exist.
		if(tx_parter_nox!=null){
			if(_cake_sp_partner!=null){
				_eventManager.RemoveEventListener(_cake_sp_partner);
				GMotion motion = GMotion.New(_cake_sp_partner, 30, true);
				motion.SetMotionAlpha(0, 0);
				_cake_sp_partner = null;
			}
			long cd_nox_display = GXMLConvert.ToInt64(tx_parter_nox, "cd_nox_display");
			if(cd_nox_display>0){
				LTNoxData noxdt = LTNoxData.GetInstance(cd_nox_display);
				if(noxdt!=null){
					long cd_cake = noxdt.cd_cake(true);
					LTImageCake cake = LTImageCake.GetInstance(cd_cake);
					if(cake!=null){
						LTCakeSprite sp_cake = LTCakeSprite.New(cake);
						// Inserted at index 0 of _sp_left, ahead of the level cake's holder in
						// child order, at x 150 and scale 0.75.
						_sp_left.addChildAt(sp_cake, 0);
						sp_cake.x = 150;
						sp_cake.y = Stage.uiHeight/2;
						sp_cake.SetScales(0.75f);
						sp_cake.DisplayAppearAnimate(0);
						_cake_sp_partner = sp_cake;
					}
				}
			}
			// Runs whether or not a new partner was created, so clearing the partner recenters the
			// level cake.
			RefreshLevCakeSize();
		}
	}
	
	private void OnRecvComment(Node tx){
		if(tx!=null){
			// An empty or missing value falls back to the default comment text, which is also what
			// the comment dialog is then pre-filled with.
			_user_comment = GXMLConvert.GetNodeValue(tx);
			if(_user_comment==null||_user_comment.length()<=0){
				_user_comment = UIText.Text_Default_comment();
			}
			if(_tf_comment!=null){
				_tf_comment.SetText(_user_comment);
			}
		}
	}
	
	private void RefreshLevStatus(){
		// Only _isDisposed is checked; _page and its userdata must be set before this runs.
		if(_isDisposed){return;}
		_tf_name.SetText(_page.userdata.nickname);
		_tf_level.SetText("Level " + _page.userdata.lv + "/" + _page.userdata.lv_max);
		_gauge_exp.SetValue(_page.userdata.exp, _page.userdata.exp_next);
		_tf_ap.SetText(_page.userdata.point_ap+"/"+ _page.userdata.max_ap);
		_tf_nox.SetText(_page.userdata.count_nox+"/"+_page.userdata.max_nox);
		_tf_atk.SetText(_page.userdata.lev_atk + "");
		_tf_hp.SetText(_page.userdata.lev_hp + "");
		
		_tf_ap_pts.SetText("+"+ _page.userdata.stat_ap);
		_tf_nox_pts.SetText("+"+ _page.userdata.stat_nox);
		_tf_atk_pts.SetText("+"+ _page.userdata.stat_atk);
		_tf_hp_pts.SetText("+"+ _page.userdata.stat_hp);

		_tf_stat_point.SetText(_page.userdata.stat_point);
		
		// For example, 7 points leaves the +1 buttons opaque and hides the +10 buttons, 0 points
		// dims the +1 buttons to 0.5, and 10 or more points shows all buttons. Dimmed buttons
		// still react, and OnClickStatUp then shows the no-points message.
		boolean bEnableStatUp = _page.userdata.stat_point>0;
		_button_stat_up_ap.alpha 			= bEnableStatUp?1.0f:0.5f;
		_button_stat_up_nox.alpha 			= bEnableStatUp?1.0f:0.5f;
		_button_stat_up_atk.alpha 			= bEnableStatUp?1.0f:0.5f;
		_button_stat_up_hp.alpha 			= bEnableStatUp?1.0f:0.5f;
		
		boolean b10Visible = _page.userdata.stat_point>=10;
		_button_stat_up_ap_10.visible(b10Visible);
		_button_stat_up_nox_10.visible(b10Visible);
		_button_stat_up_atk_10.visible(b10Visible);
		_button_stat_up_hp_10.visible(b10Visible);
	}
	private void RefreshMoney(){
		if(_isDisposed){return;}
		_ui_money.SetMoney(_page.userdata.point_cash, _page.userdata.point_money);
	}
	/**
	 * With no stat points, only a notice appears. Otherwise a confirm popup names the stat and
	 * amount, and an index outside the eight cases opens nothing.
	 */
	private void OnClickStatUp(int iStatCode){
		if(_page==null||_page.userdata==null){return;}
		if(_page.userdata.stat_point<=0){
			UIPop.NotifyToStage(UIText.Msg_no_stat_point());
		}else{
			String sStatName = null;
			switch(iStatCode){
			case BUTTON_IDX_STAT_UP_AP:sStatName = UIText.Lab_msg_stat_up_ap(1);break;
			case BUTTON_IDX_STAT_UP_NOX:sStatName = UIText.Lab_msg_stat_up_nox(1);break;
			case BUTTON_IDX_STAT_UP_ATK:sStatName = UIText.Lab_msg_stat_up_atk(1);break;
			case BUTTON_IDX_STAT_UP_HP:sStatName = UIText.Lab_msg_stat_up_hp(1);break;
			
			case BUTTON_IDX_STAT_UP_AP_10:sStatName = UIText.Lab_msg_stat_up_ap(10);break;
			case BUTTON_IDX_STAT_UP_NOX_10:sStatName = UIText.Lab_msg_stat_up_nox(10);break;
			case BUTTON_IDX_STAT_UP_ATK_10:sStatName = UIText.Lab_msg_stat_up_atk(10);break;
			case BUTTON_IDX_STAT_UP_HP_10:sStatName = UIText.Lab_msg_stat_up_hp(10);break;
			}
			if(sStatName!=null){
				UIPop pop = UIPop.New();
				pop.textAlign = 0;
				pop.InitForConfirm(sStatName);
				Stage.AlignToCenter(pop);
				UIPop.AddQueue(pop);
				// The button index rides on the popup so EFOnStatUpYes knows which stat and count
				// to request.
				pop.linkedValueInt = iStatCode;
				_eventManager.AddEventListener(pop, "OnYes", EFOnStatUpYes);
				_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
			}
		}
	}
	/**
	 * Maps the button index to the server's stat name and count, for example index 12 to "nox"
	 * with count 10; an unknown index sends nothing.
	 */
	private void ReqStatAdd(int iStatCode){
		String statForAdd = null;
		int i_statCount = 0;
		switch(iStatCode){
			case BUTTON_IDX_STAT_UP_AP:statForAdd="ap";i_statCount=1;break;
			case BUTTON_IDX_STAT_UP_NOX:statForAdd="nox";i_statCount=1;break;
			case BUTTON_IDX_STAT_UP_ATK:statForAdd="atk";i_statCount=1;break;
			case BUTTON_IDX_STAT_UP_HP:statForAdd="hp";i_statCount=1;break;
			
			case BUTTON_IDX_STAT_UP_AP_10:statForAdd="ap";i_statCount=10;break;
			case BUTTON_IDX_STAT_UP_NOX_10:statForAdd="nox";i_statCount=10;break;
			case BUTTON_IDX_STAT_UP_ATK_10:statForAdd="atk";i_statCount=10;break;
			case BUTTON_IDX_STAT_UP_HP_10:statForAdd="hp";i_statCount=10;break;
		}
		
		if(statForAdd!=null){
			Hashtable<String,String> hs = new Hashtable<String,String>();
			hs.put("statForAdd", statForAdd);
			hs.put("statCount", i_statCount+"");
			
			LTWebLoader wl = new LTWebLoader();
			// Each request follows the same steps: set the handler and fields, mark it compressed,
			// tag it, show a ScreenBlockWithText keyed to the loader's index, and queue it with
			// Stage.AddWebLoader.
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_AddStat.ashx", hs);
			wl.isCompressed = true;
			// OnWebLoaderResult returns right after super for this tag, so this page does no
			// handling of its own for the add-stat reply.
			wl.tagValue = 202101;
			Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
			Stage.AddWebLoader(wl);
		}
	}
	//닉네임변경 클릭
	private void OnClickNickChange(){
		// Guests are refused first, then users whose server flag forbids a change. Otherwise the
		// dialog opens with the current nickname.
		if(LTUser.is_guest){
			UIPop.NotifyToStage(UIText.Msg_cannot_use_func_guest());
		}else if(!_isEnableNickChange){
			UIPop.NotifyToStage(UIText.Msg_cannnot_change_nick(_remainDayForNickChange));
		}
		else{
			InputDialog.DisplayDialog(Stage.gameGL(), NickChangeDialogListener, null, UIText.Lab_nick_change_dialog(), _page.userdata.nickname, UIText.Text_Confirm(), UIText.Text_Cancel());
		}
	}
	//닉네임변경
	private void OnConfirmNickChange(String s){
		// The trimmed name must be 2 to 9 characters long: "ab" passes, "a" is too short and a
		// 10-character name is too long.
		if( _isDisposed){
			return;
		}else if(s.length()<2){
			UIPop.NotifyToStage(UIText.Lab_change_too_short());
		}else if(s.length()>9){
			UIPop.NotifyToStage(UIText.Lab_change_too_long());
		}else{
			UIPop pop = UIPop.ConfirmToStage(UIText.Msg_confirm_nick_change(s));
			pop.linkedValueString = s;
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesConfirmNickChange);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}
	}
	//닉네임 변경
	private void ReqNickChange(String s){
		// Repeats the length checks on the value carried by the popup; a null name sends nothing.
		if( _isDisposed){
			return;
		}else if(s==null){
		}else if(s.length()<2){
			UIPop.NotifyToStage(UIText.Lab_change_too_short());
		}else if(s.length()>9){
			UIPop.NotifyToStage(UIText.Lab_change_too_long());
		}
		else{
			Hashtable<String,String> hs = new Hashtable<String,String>();
			hs.put("nickName", s);
			
			LTWebLoader wl = new LTWebLoader();
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_ChangeNick.ashx", hs);
			wl.isCompressed = true;
			wl.tagValue = 202102;
			Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
			Stage.AddWebLoader(wl);
		}
	}
	//코멘트 변경 클릭
	private void OnClickCommentChange(){
		// The dialog is pre-filled with the current comment, or with the default text.
		InputDialog.DisplayDialog(Stage.gameGL(), CommentChangeDialogListener, null, UIText.Lab_comment_change_dialog(), _user_comment, UIText.Text_Confirm(), UIText.Text_Cancel());
	}
	//코멘트 변경
	private void OnConfirmCommentChange(String s){
		// Only the 30-character limit is checked, so an empty comment is sent; the reply then
		// passes through OnRecvComment, which shows the default text for an empty value.
		if(_isDisposed){return;}
		if(s==null){}
		else if(s.length()>30){
			UIPop.NotifyToStage(UIText.Lab_comment_too_long());
		}
		else{
			Hashtable<String,String> hs = new Hashtable<String,String>();
			hs.put("comment", s);
			
			LTWebLoader wl = new LTWebLoader();
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_ChangeComment.ashx", hs);
			wl.isCompressed = true;
			wl.tagValue = 202106;
			Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
			Stage.AddWebLoader(wl);
		}
	}
	
	//스킨변경
	private void OnClickSkin(){
		// Opens only when LTNoxSkinData has skins for this nox code. The page is hidden while the
		// popup is open and shown again by EFOnDisposeSubPopup.
		if(LTNoxSkinData.CheckExist(_cd_nox_lev)){
			UIPopSkinList pop_skin = UIPopSkinList.NewForLev(_cd_nox_lev, _skins);
			Stage.stage.addChild(pop_skin);
			_eventManager.AddEventListener(pop_skin, "OnBuySkin", EFOnSkinBuy);
			_eventManager.AddEventListener(pop_skin, "OnApplySkin", EFOnSkinApply);
			_eventManager.AddEventListener(pop_skin, "OnReleaseSkin", EFOnSkinRelease);
			_eventManager.AddEventListener(pop_skin, "OnDispose", EFOnDisposeSubPopup);
			visible(false);
		}else{
			UIPop.NotifyToStage(UIText.Msg_nox_no_skin());
		}
	}
	
	/**
	 * Sends the nox and cake codes as strings; the reply, tagged 202201, refreshes skins and the
	 * cake on success.
	 */
	private void ReqNoxSkinBuy(long cd_nox, long cd_cake) {
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("cd_nox", ""+cd_nox);
		hs.put("cd_cake", ""+cd_cake);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_NoxSkinBuy.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202201;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	/**
	 * A cake code of 0, sent by the release handler, goes through this same request.
	 */
	private void ReqNoxSkinApply(long cd_nox, long cd_cake) {
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("cd_nox", ""+cd_nox);
		hs.put("cd_cake", ""+cd_cake);
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_NoxSkinApply.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202202;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	
	//노조합 - nox 선택 UI 출력
	private PopNoxSelector _nox_selector;
	private void DisplayNoxSelector(){
		// Nothing happens when disposed or without a page; an existing quest app only shows a
		// notice.
		if( _isDisposed || _page==null){
			return;
		}else if (_page!=null && _page.isExistQuestApp()){
			UIPop.NotifyToStage(UIText.Lab_msg_cannot_combine_quest_exist());
		}else{
			if(_nox_selector!=null){
				_eventManager.RemoveEventListener(_nox_selector);
				_nox_selector.Dispose();
				_nox_selector = null;
			}
			_nox_selector = PopNoxSelector.NewWithExcept(_page.userdata_list_nox, 0, null, _page.nox_ids_in_party);
			// Multi-select here, unlike the partner selector.
			_nox_selector.SetMultiSelect(true);
			Stage.stage.addChild(_nox_selector);
			_eventManager.AddEventListener(_nox_selector, "OnSelect", EFOnSelectNoxFromSelector);
			_eventManager.AddEventListener(_nox_selector, "OnDispose", EFOnDisposeTarget());
		}
	}


	//노조합 - 선택한 nox 로 비용 조회
	protected void CheckCombine(ArrayList<LTNox> noxs){
		// Selected ids are joined with spaces, so noxes 5, 8 and 13 become "5 8 13". The cost is
		// requested with isNoxTarget false and target 0, and an empty or null list sends nothing.
		if(noxs!=null&&noxs.size()>0){
			String noxIDs_combine = "";
			for(int i=0,iLen=noxs.size();i<iLen;i++){
				if(i>0){noxIDs_combine+=" ";}
				noxIDs_combine+=noxs.get(i).noxID;
			}
			ReqGetCombineCost(false, noxIDs_combine, 0);
		}
	}

	/**
	 * The flag is sent as "1" or "0"; the reply, tagged 202103, opens the combine preview.
	 */
	private void ReqGetCombineCost(boolean isNoxTarget, String noxIDs_combine, long noxID_target){
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("isNoxTarget", (isNoxTarget)?"1":"0");
		hs.put("noxIDs_combine", noxIDs_combine+"");
		hs.put("noxID_target", noxID_target+"");
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_GetCombineCost.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202103;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	//스테이터스 리셋  - 클릭
	private int _cost_for_reset_stat;
	/**
	 * The reset cost is compared with point_cash: a cost of 100 against 80 cash shows the
	 * not-enough notice, otherwise a confirmation popup opens.
	 */
	private void OnClickResetStat(){
		if( _isDisposed || _page ==null || _page.userdata ==null){
			return;
		}else if(_page.userdata.point_cash<_cost_for_reset_stat){
			UIPop.NotifyToStage(UIText.Lab_msg_stat_reset_not_enogh(_cost_for_reset_stat));
		}else{
			UIPop pop = UIPop.ConfirmToStage(UIText.Lab_msg_stat_reset_confirm(_cost_for_reset_stat));
			_eventManager.AddEventListener(pop, "OnYes", EFOnYesResetStat);
			_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
		}
	}
	/**
	 * Reset needs no form fields; the reply is tagged 202108.
	 */
	private void ReqResetStat(){
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_ResetStat.ashx");
		wl.isCompressed = true;
		wl.tagValue = 202108;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}

	/**
	 * isReset above 0 shows the success notice, anything else the failure notice; a missing node
	 * shows nothing.
	 */
	private void OnRecvResetStat(Node reset_stat){
		if(reset_stat!=null){
			boolean bIsReset = GXMLConvert.ToInt32(reset_stat, "isReset")>0;
			if(bIsReset){
				UIPop.NotifyToStage(UIText.Lab_msg_stat_reset_success());
			}else{
				UIPop.NotifyToStage(UIText.Lab_msg_stat_reset_failed());
			}
		}
	}
	
	//파트너 선택
	private void DisplayNoxSelectorForSetParter(){
		// Unlike DisplayNoxSelector, this has no disposed or quest check, so _page must be set.
		if(_nox_selector!=null){
			_eventManager.RemoveEventListener(_nox_selector);
			_nox_selector.Dispose();
			_nox_selector = null;
		}
		_nox_selector = PopNoxSelector.NewWithExcept(_page.userdata_list_nox, 0, null, _page.nox_ids_in_party);
		// With this flag off, the selector is configured not to check for a selection on OK, and
		// the handler sends 0 when nothing is selected.
		_nox_selector.isCheckSelectedOnOk = false;
		Stage.stage.addChild(_nox_selector);
		_eventManager.AddEventListener(_nox_selector, "OnSelect", EFOnSelectNoxFromSelectorForParter);
		_eventManager.AddEventListener(_nox_selector, "OnDispose", EFOnDisposeTarget());
	}
	/**
	 * Sends the chosen nox id, or 0; the reply, tagged 202105, goes through OnRecvPartner.
	 */
	private void ReqSetParter(long noxID){
		Hashtable<String,String> hs = new Hashtable<String,String>();
		hs.put("noxID", noxID+"");
		
		LTWebLoader wl = new LTWebLoader();
		wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_SetPartner.ashx", hs);
		wl.isCompressed = true;
		wl.tagValue = 202105;
		Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
		Stage.AddWebLoader(wl);
	}
	
	@Override
	public void OnWebLoaderResult(WebLoaderResult wlr){
		super.OnWebLoaderResult(wlr);
		if(_isDisposed||!wlr.isSuccess||wlr.tagValue==202101){return;}
		else if(wlr.tagValue==202103){
			Node combine_cost = GXMLConvert.SelectSingleNode(wlr.xml, "combine_cost");
			if(combine_cost!=null){
				// The ids are split on spaces, the same format CheckCombine sends; ids not found
				// in the local nox list are left out of the preview.
				long[] noxIDs_combine = GXMLConvert.ToInt64Array(combine_cost, "noxIDs_combine", ' ');
				int cost_money = GXMLConvert.ToInt32(combine_cost, "cost_money");
				int exp_result = GXMLConvert.ToInt32(combine_cost, "exp_result");
				int exp_next = GXMLConvert.ToInt32(combine_cost, "exp_next");
				ArrayList<LTNox> nox_list_combine = new ArrayList<LTNox>();
				for(int i=0,iLen=noxIDs_combine.length;i<iLen;i++){
					LTNox nox_combine = LTNox.Find(_page.userdata_list_nox, noxIDs_combine[i]);
					if(nox_combine!=null){
						nox_list_combine.add(nox_combine);
					}
				}
				// The preview is built for the level character as target, with the server's exp
				// result, next-level exp and money cost.
				PopNoxCombinePreview preview = PopNoxCombinePreview.NewForLevTarget(_page.userdata, 
						nox_list_combine, 
						_page.nox_ids_in_party, 
						exp_result, 
						exp_next, 
						cost_money);
				_eventManager.AddEventListener(preview, "OnExcuteCombine", EFOnExcuteCombine);
				_eventManager.AddEventListener(preview, "OnDispose", EFOnDisposeTarget());
				Stage.stage.addChild(preview);
			}
		}else if(wlr.tagValue==202102){
			Node result_nick_change = GXMLConvert.SelectSingleNode(wlr.xml, "result_nick_change");
			if(result_nick_change!=null){
				// Result 1, 91, 92 or 93 shows the matching notice; any other value shows nothing.
				int change_result = GXMLConvert.ToInt32(result_nick_change, "result");
				switch(change_result){
				case 1:
					UIPop.NotifyToStage(UIText.Lab_change_nick_result_ok());
					break;
				case 91:
					UIPop.NotifyToStage(UIText.Lab_change_nick_result_same_nick());
					break;
				case 92:
					UIPop.NotifyToStage(UIText.Lab_change_nick_result_already_exist());
					break;
				case 93:
					UIPop.NotifyToStage(UIText.Lab_change_nick_result_cannot_change());
					break;
				}
			}
			//이네이블 닉변경정보
			OnRecvEnableNickChange(GXMLConvert.SelectSingleNode(wlr.xml, "enable_nick_change"));
		}else if(wlr.tagValue==202104){
			Node combine_result = GXMLConvert.SelectSingleNode(wlr.xml, "combine_result");
			if(combine_result!=null){
				// The combine result popup is built from the reply together with the user's nox
				// list and user data.
				PopCombineResult.DisplayFromXML(combine_result, _page.userdata_list_nox, _page.userdata);
			}
		}else if(wlr.tagValue==202105){
			OnRecvPartner(GXMLConvert.SelectSingleNode(wlr.xml, "parter_nox"));
		}else if(wlr.tagValue==202106){
			OnRecvComment(GXMLConvert.SelectSingleNode(wlr.xml, "user_comment"));
		}else if(wlr.tagValue==202108){
			OnRecvResetStat(GXMLConvert.SelectSingleNode(wlr.xml, "reset_stat"));
		}else if(wlr.tagValue==202201){
			// A result above 0 is success: the skin list and apply state are re-read, and the cake
			// is rebuilt. RefreshLevCake places the new sprite at x 300, and RefreshLevCakeSize
			// then moves it aside if a partner is shown.
			int rlt = GXMLConvert.ToInt32(GXMLConvert.SelectSingleNode(wlr.xml, "result_nox_skin_buy"), "result");
			if (rlt>0){
				UIPop.NotifyToStage(UIText.Lab_msg_nox_skin_buy_success());
				OnRecvNoxSkinList(wlr.xml);
				LTNoxSkinApply.ParseXML(wlr.xml);
				RefreshLevCake();
				RefreshLevCakeSize();
			}else{
				UIPop.NotifyToStage(UIText.Lab_msg_nox_skin_buy_failed());
			}
		}else if(wlr.tagValue==202202){
			// Apply and release replies refresh the apply state and the cake the same way; they do
			// not re-read the skin list.
			int rlt = GXMLConvert.ToInt32(GXMLConvert.SelectSingleNode(wlr.xml, "result_nox_skin_apply"), "result");
			if (rlt>0){
				UIPop.NotifyToStage(UIText.Lab_msg_nox_skin_apply_success());
				LTNoxSkinApply.ParseXML(wlr.xml);
				RefreshLevCake();
				RefreshLevCakeSize();
			}else{
				UIPop.NotifyToStage(UIText.Lab_msg_nox_skin_apply_failed());
			}
		}
	}
	
	//노조합 - ok
	private void OnExcuteCombine(boolean bisNoxTarget, long l_noxID_target, long[] l_noxIDs_combine, int i_cost_money){
		// Without user data nothing happens. A cost above point_money, for example 500 against
		// 450, shows a notice instead of sending.
		if(_isDisposed){return;}
		else if(_page.userdata==null){
		}
		else if(_page.userdata.point_money<i_cost_money){
			UIPop.NotifyToStage(UIText.Msg_not_enough_money(i_cost_money));
		}else{
			//추가 검사
			if(bisNoxTarget){
				LTNox nox_target = LTNox.Find(_page.userdata_list_nox, l_noxID_target);
				if(nox_target==null){return;}
				int lv_target = nox_target.lv();
				int lv_max_target = nox_target.max_lv();
				int lv_limit_nox = nox_target.data.limit_lv_nox;
				if(lv_target>=lv_limit_nox){
					UIPop.NotifyToStage(UIText.Msg_disabled_combine_nox_limit_lv());
					return;
				}else if(lv_target>=lv_max_target){
					UIPop.NotifyToStage(UIText.Msg_disabled_combine_nox_max_lv());
					return;
				}
			}else{
				int lv_target = _page.userdata.lv;
				int lv_max_target = _page.userdata.lv_max;
				if(lv_target>=lv_max_target){
					UIPop.NotifyToStage(UIText.Msg_disabled_combine_lev_max_lv());
					return;
				}
			}
			ReqExcuteCombine(bisNoxTarget, l_noxID_target, l_noxIDs_combine);
		}
	}
	private void ReqExcuteCombine(boolean bisNoxTarget, long l_noxID_target, long[] l_noxIDs_combine){
		// A null or empty id array sends nothing; otherwise the ids are joined with spaces as in
		// CheckCombine.
		if(l_noxIDs_combine==null||l_noxIDs_combine.length<=0){}
		else{
			String noxIDs_combine ="";
			for(int i=0,iLen=l_noxIDs_combine.length;i<iLen;i++){
				if(i>0){noxIDs_combine+=" ";}
				noxIDs_combine+=l_noxIDs_combine[i];
			}
			Hashtable<String,String> hs = new Hashtable<String,String>();
			hs.put("isNoxTarget", (bisNoxTarget)?"1":"0");
			hs.put("noxIDs_combine", noxIDs_combine);
			hs.put("noxID_target", l_noxID_target+"");
			LTWebLoader wl = new LTWebLoader();
			wl.SetForLT(LTWebLoader.DOMAIN_SERVER+"pages/lab/Func_ExcuteCombine.ashx", hs);
			wl.isCompressed = true;
			wl.tagValue = 202104;
			Stage.stage.addChild(ScreenBlockWithText.New(UIText.Msg_transfer(), wl.loaderIndex));
			Stage.AddWebLoader(wl);
		}
	}
	
	@Override
	public void PrepareDispose(){
		// Reverses the slide-ins: the left panel goes to x -1000, the right panel past the right
		// edge, and the money panel below the screen.
		GMotion.New(this, 20, true);
		GMotion.New(_sp_left, 15, false).SetMotionX(-1000, 0.9f);
		GMotion motion = GMotion.New(_sp_right, 15, false);
		motion.SetMotionX(Stage.uiWidth+1000, 0.9f);
		motion = GMotion.New(_ui_money, 15, false);
		motion.SetMotionY(Stage.uiHeight+1000, 0.9f);
	}	
	
	@Override
	public void OnRefreshUserData() {
		// Refreshes only the status labels and money; the partner, comment and skins keep their
		// values.
		RefreshLevStatus();
		RefreshMoney();
	}

	@Override
	public void OnRefreshNoxList() {}
}
