/*
 * Builds a full-screen popup that lists the skins available for one nox code, previews the skin
 * the player picks, and reports the player's choice to its owner through events. New binds the
 * popup to an LTNox and previews skins on a NoxCard over a framed background. NewForLev binds only
 * a code and previews a bare LTCakeSprite. Both run initPopup, which registers the EventFunction
 * fields with the event manager; those fields are already assigned during construction. Picking a
 * list line fills the hidden info panel and shows buy or apply depending on ownership. Buying
 * (after a confirm popup), applying or releasing dispatches the matching event and then disposes
 * the popup.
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
import com.melrelio.unleashed.thai.element.data.LTNoxSkin;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinApply;
import com.melrelio.unleashed.thai.element.data.LTNoxSkinData;
import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.common.button.ButtonBack;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.NoxCard;
import com.melrelio.unleashed.thai.fl.pop.PopPurchaseConfirm;
import com.melrelio.unleashed.thai.fl.pop.ScreenBlockWithCommonBG;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import java.util.ArrayList;

public class UIPopSkinList extends Sprite
{
	public static UIPopSkinList New(LTNox nox, ArrayList<LTNoxSkin> skins_have)
	{
		UIPopSkinList rlt = new UIPopSkinList();
		rlt.initWith(nox, skins_have);
		
		return rlt;
	}
	
	public static UIPopSkinList NewForLev(long cd_nox_lev, ArrayList<LTNoxSkin> skins_have)
	{
		UIPopSkinList rlt = new UIPopSkinList();
		rlt.initWithForLev(cd_nox_lev, skins_have);
		
		return rlt;
	}
	
	//=========================================================================================================
	// Member
	//=========================================================================================================
	private UIPopSkinList()
	{
	}
	
	// Data
	private boolean _isLevMode;
	/**
	 * Null in level mode, where only _linked_cd_nox is set; Dispose also clears it.
	 */
	public LTNox linked_nox() { return _linked_nox; }
	private LTNox _linked_nox;
	/**
	 * Code used for the skin list lookup and the applied-skin check: cd_nox_lev in level mode,
	 * otherwise the nox's code, or 0 when the nox is null.
	 */
	private long _linked_cd_nox;
	private ArrayList<LTNoxSkin> _user_skins; // 전달받음
	/**
	 * Set by the last list click, and buy and apply do nothing while it is null. Dispose does not
	 * clear it, so the getter still returns the last pick afterwards.
	 */
	private LTNoxSkinData _selected_skin;
	public LTNoxSkinData selected_skin() { return _selected_skin; }
	
	// UI
	private ListDisplayer _lists_nox_skin;
	private Sprite _sp_skin_ui;
	private TextField _tf_skin_name;
	private TextField _tf_have_already;
	private TextField _tf_have_no;
	private TextField _tf_require_point_cash;
	private SimpleButton _btn_buy;
	private SimpleButton _btn_apply;
	
	private Sprite _sp_result;
	private NoxCard _result_card;
	private LTCakeSprite _result_cake;
	
	// Event
	public final String EVENT_BUY_SKIN = "OnBuySkin";
	public final String EVENT_APPLY_SKIN = "OnApplySkin";
	public final String EVENT_RELEASE_SKIN = "OnReleaseSkin";
	
	@Override
	public void Dispose()
	{
		super.Dispose();
		
		// Data
		_linked_nox = null;
		_user_skins = null;
		
		// UI
		_lists_nox_skin = null;
		_sp_skin_ui = null;
		_tf_skin_name = null;
		_tf_have_already = null;
		_tf_have_no = null;
		_tf_require_point_cash = null;
		_btn_buy = null;
		_btn_apply = null;
		
		_sp_result = null;
		_result_card = null;
		_result_cake = null;
		
		// Event
		EFOnClickLineSkin = null;
		EFOnClickSkinBuy = null;
		EFOnConfirmYes = null;
		EFOnClickSkinApply = null;
		EFOnClickSkinRelease = null;
	}

	//=========================================================================================================
	// INIT
	//=========================================================================================================
	private void initWithForLev(long cd_nox_lev, ArrayList<LTNoxSkin> skins_have)
	{
		super.init();
		
		_isLevMode = true;
		_linked_cd_nox = cd_nox_lev;
		
		initPopup(skins_have);
	}

	private void initWith(LTNox nox, ArrayList<LTNoxSkin> skins_have)
	{
		super.init();
		
		_isLevMode = false;
		_linked_nox = nox;
		_linked_cd_nox = (nox == null) ? 0 : nox.cd_nox();
		
		initPopup(skins_have);
	}
	private void initPopup(ArrayList<LTNoxSkin> skins_have)
	{
		_user_skins = skins_have;
		
		// Common
		EnableEventManager();
		addChild(ScreenBlockWithCommonBG.New(false));
		
		// The frame and caption for the NoxCard preview appear only in nox mode; the frame sits at
		// 121,122, the same spot the card is placed.
		if(!_isLevMode)
		{
			FLBitmap bm = FLBitmap.NewWithFile("ui/common/bg_reward_nox.png", true);
			bm.SetScaleForW(370);
			bm.SetScaleForH(512);
			bm.SetXY(121, 122);
			addChild(bm);
		}
		
		// 꾸미기 Info
		_sp_result = Sprite.New_2();
		addChild(_sp_result);
		
		TextField tf_title = TextField.NewWith(0, 64, null, 0, 48, -1);
		LTTextStyle.Set_IVORY(tf_title, 6);
		tf_title.SetXY(124, 3);
		tf_title.SetText(UIText.Lab_nox_skin_title());
		addChild(tf_title);
		
		TextField tf = TextField.NewWith(256, 64, null, 0, 28, -1);
		LTTextStyle.Set_IVORY(tf, 6);
		// The subtitle starts 3 px right of the title's measured width, so it follows the title
		// whatever the title's length.
		tf.SetXY(tf_title.x + tf_title.width + 3, 21);
		tf.lineSpace = -3;
		tf.SetText(UIText.Lab_nox_skin_title_sub());
		addChild(tf);

		if(!_isLevMode)
		{
			tf = TextField.NewWith(256, 64, null, 0, 30, -1);
			LTTextStyle.Set_NOX(tf, 6);
			tf.SetXY(126, 79);
			tf.SetText(UIText.Lab_nox_skin_title_preview());
			addChild(tf);
		}
		
		// 꾸미기 List
		_lists_nox_skin = ListDisplayer.New(false, 100, Stage.uiHeight, 105);
		_lists_nox_skin.SetXY(3, 0);
		_lists_nox_skin.startPosition = 75;
	    addChild(_lists_nox_skin);
		
		// 녹스 스킨 List 채우기
	    ArrayList<LTNoxSkinData> arr_skin = LTNoxSkinData.GetList(_linked_cd_nox);
		int iLen = arr_skin.size();
		for(int i=0; i<iLen; i++)
		{
			LTNoxSkinData sdt = arr_skin.get(i);
			// Buyable skins are always listed, and a non-buyable one only if the player owns it:
			// isBuyable false and not owned is skipped, isBuyable false but owned is shown.
			if(!sdt.isBuyable && !LTNoxSkin.CheckUserHasSkin(_user_skins, sdt))
				continue;
			
			LineLabSkin line = LineLabSkin.New(arr_skin.get(i));
			// Every line shares one click handler, which reads the clicked line back from
			// e.currentTarget.
			_eventManager.AddEventListener(line, "OnClick", EFOnClickLineSkin);
			_lists_nox_skin.AddLine(line);
		}
		_lists_nox_skin.OnDrag(0, 0);
		
		
		// 구입화면
		_sp_skin_ui = Sprite.New_2();
	    addChild(_sp_skin_ui);
	    // Hidden until the first list click fills it, so neither buy nor apply can be pressed
	    // before a skin is chosen.
	    _sp_skin_ui.visible(false);
	    
	    tf = TextField.NewWith(256, 64, null, 0, 38, -1);
	    LTTextStyle.Set_IVORY(tf, 6);
		tf.SetXY(517, 120);
		_sp_skin_ui.addChild(tf);
		_tf_skin_name = tf;
		
		tf = TextField.NewWith(256, 64, null, 0, 28, -1);
	    LTTextStyle.Set_IVORY(tf, 6);
		tf.SetXY(517, 168);
		tf.SetText(UIText.Lab_nox_skin_have_already());
		_sp_skin_ui.addChild(tf);
		_tf_have_already = tf;
		
		tf = TextField.NewWith(256, 64, null, 0, 28, -1);
	    LTTextStyle.Set_ALERT(tf, 6);
		// Shares its spot with the owned label; OnClickLineSkin makes exactly one of the two
		// visible.
		tf.SetXY(517, 168);
		tf.SetText(UIText.Lab_nox_skin_have_no());
		_sp_skin_ui.addChild(tf);
		_tf_have_no = tf;

		tf = TextField.NewWith(256, 64, null, 0, 30, -1);
		LTTextStyle.Set_IVORY(tf, 6);
		tf.SetXY(517, 242);
		tf.SetText(UIText.Text_price());
		_sp_skin_ui.addChild(tf);
		
		FLBitmap bm = FLBitmap.NewWithFile("ui/icon/cash.png", false);
		bm.SetScales(0.3f);
		bm.SetXY(574, 242);
	    _sp_skin_ui.addChild(bm);
		
		tf = TextField.NewWith(256, 64, null, 0, 30, -1);
		LTTextStyle.Set_CASH(tf, 6);
		tf.SetXY(621, 242);
		_sp_skin_ui.addChild(tf);
		// Filled with the selected skin's price on each list click.
		_tf_require_point_cash = tf;
		
		// Buy and apply share one spot; which one shows depends on ownership
		SimpleButton sb = ButtonNormal.New(UIText.Text_buy());
		sb.SetXY(818, 231);
		sb.SetScales(0.9f);
	    _sp_skin_ui.addChild(sb);
	    _eventManager.AddEventListener(sb, "OnClick", EFOnClickSkinBuy);
	    _btn_buy = sb;
	    
		sb = ButtonNormal.New(UIText.Text_apply());
		sb.SetXY(818, 231);
		sb.SetScales(0.9f);
	    _sp_skin_ui.addChild(sb);
	    _eventManager.AddEventListener(sb, "OnClick", EFOnClickSkinApply);
	    _btn_apply = sb;
	    
		// The release button exists only if a skin is already applied for this code. It sits
		// outside the info panel, so it shows without a selection.
		if(LTNoxSkinApply.CheckHasApply(_linked_cd_nox))
		{
			sb = ButtonNormal.New(UIText.Lab_nox_skin_release());
			sb.SetXY(818, 570);
			sb.SetScales(0.9f);
		    addChild(sb);
		    _eventManager.AddEventListener(sb, "OnClick", EFOnClickSkinRelease);
		}
	    
		// Footer
	    sb = ButtonBack.New(UIText.Text_Close(), 0);
		// Aligns the close button to the right edge of the stage.
		sb.x = Stage.uiWidth - sb.GetScaledWidth();
		addChild(sb);
	    _eventManager.AddEventListener(sb, "OnClick", EFOnDisposeSelf());
	}
	
	@Override
	public boolean OnKeyBack()
	{
		// After disposal the back key is not consumed. Otherwise it runs the same handler as the
		// close button and reports the key as handled.
		if(_isDisposed) return false;
		
		EFOnDisposeSelf().OnEvent(null);
		
		return true;
	}

	//=========================================================================================================
	// Event callback
	//=========================================================================================================
	private EventFunction EFOnClickLineSkin = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			if(e.currentTarget instanceof LineLabSkin)
			{
				LineLabSkin line = (LineLabSkin)e.currentTarget;
				
				OnClickLineSkin(line);
			}
		}
	};

	protected void OnClickLineSkin(LineLabSkin line)
	{
		if(_isDisposed || line == null) return;
		
		_selected_skin = line.skin();
		// A line with no skin returns before the old preview is removed, yet the selection is
		// already null, so buy and apply then do nothing.
		if(_selected_skin == null) return;

		// - Card
		if(_result_card != null)
			_result_card.Dispose();
		_result_card = null;
		if(_result_cake != null)
			_result_cake.Dispose();
		_result_cake = null;
		
		LTImageCake cake = LTImageCake.GetInstance(_selected_skin.cd_cake);
		// With no cake for this skin, no preview is built and the info panel keeps what it showed
		// before, although the selection has already changed.
		if(cake != null)
		{
			// Level mode has no nox to put on a card, so it shows the cake alone at 0.6 scale,
			// vertically centred at x 300, with touch turned off.
			if(_isLevMode)
			{
				_result_cake = LTCakeSprite.New(cake);
				_result_cake.SetScales(0.6f);
				_result_cake.x = 300;
				_result_cake.y = Stage.uiHeight / 2;
				_result_cake.touchEnabled = false;
				_sp_result.addChild(_result_cake);
			}
			else
			{
				_result_card = NoxCard.NewWithCake(_linked_nox, cake, false);
				_result_card.SetScales(0.5f);
				_result_card.SetXY(121, 122);
				// The card starts fully transparent so the GMotion alpha motion can fade it in.
				_result_card.alpha = 0;
				_sp_result.addChild(_result_card);
				
				GMotion.New(_result_card, 10, false).SetMotionAlpha(1, 0);
			}
			
			if(_tf_skin_name != null)
				_tf_skin_name.SetText(_selected_skin.name);
			if(_tf_require_point_cash != null)
				_tf_require_point_cash.SetText("" + _selected_skin.price);
			
			if(_sp_skin_ui != null)
				_sp_skin_ui.visible(true);
			
			// Ownership decides the label and which of the two stacked buttons shows: owned gives
			// the have-already label and apply, not owned gives the have-no label and buy.
			boolean bUserHasSkin = LTNoxSkin.CheckUserHasSkin(_user_skins, _selected_skin);
			if(_tf_have_already != null)
				_tf_have_already.visible(bUserHasSkin);
			if(_tf_have_no != null)
				_tf_have_no.visible(!bUserHasSkin);
			
			if(_btn_buy != null)
				_btn_buy.visible(!bUserHasSkin);
			if(_btn_apply != null)
				_btn_apply.visible(bUserHasSkin);
		}
	}
	
	private EventFunction EFOnClickSkinBuy = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			OnClickSkinBuy();
		}
	};
	private void OnClickSkinBuy()
	{
		if(_selected_skin == null) return;
		
		// The confirm text carries the skin's name and price. Only the confirm popup's OnYes leads
		// to the buy event, and its OnDispose goes to the shared dispose-target handler.
		String confirm = UIText.Lab_nox_skin_buy_confirm(_selected_skin.name, _selected_skin.price);
		UIPop pop = PopPurchaseConfirm.New(confirm);
		_eventManager.AddEventListener(pop, "OnYes", EFOnConfirmYes);
		_eventManager.AddEventListener(pop, "OnDispose", EFOnDisposeTarget());
	}
	
	private EventFunction EFOnConfirmYes = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			OnConfirmYes();
		}
	};
	private void OnConfirmYes()
	{
		// Dispatch comes before Dispose, so handlers can still read linked_nox(), which Dispose
		// clears, as well as selected_skin().
		dispatchEvent(EVENT_BUY_SKIN);
		
		Dispose();
	}
	
	private EventFunction EFOnClickSkinApply = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			OnClickSkinApply();
		}
	};
	private void OnClickSkinApply()
	{
		if(_selected_skin == null) return;
		
		// Same order as the buy path: dispatch first, then close.
		dispatchEvent(EVENT_APPLY_SKIN);
		
		Dispose();
	}
	
	private EventFunction EFOnClickSkinRelease = new EventFunction()
	{
		public void OnEvent(Event e)
		{
			OnClickSkinRelease();
		}
	};
	private void OnClickSkinRelease()
	{
		// Unlike buy and apply, release needs no selected skin; the button exists only when the
		// applied-skin check at init succeeded.
		dispatchEvent(EVENT_RELEASE_SKIN);
		
		Dispose();
	}
}
