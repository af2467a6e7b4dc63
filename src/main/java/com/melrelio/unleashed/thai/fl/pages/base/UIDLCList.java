/*
 * Builds a two-pane DLC screen: a scrolling list of one town's DLC entries on the left, and on the
 * right a detail pane with name, description, reward noxs and either an "already have" label or a
 * price. New() constructs the screen and runs init(), which lays out the fixed widgets and hides
 * the detail layer. SetDLCList must be called next to add the balance bar and fill the list.
 * Clicking a line calls SetSelectedQuest, which fills the detail pane and picks coupon, cash or
 * money pricing into fields that the buy handler later reads. Purchase and top-up requests go to
 * listeners as events named by EVENT_BUY_DLC and EVENT_POP_IAP.
 */
package com.melrelio.unleashed.thai.fl.pages.base;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.display.list.ScrollDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;
import Gix.util.GArray;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.quest.LTDLCData;
import com.melrelio.unleashed.thai.fl.common.bg.BGQuestText;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubText;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbButton;
import com.melrelio.unleashed.thai.fl.iap.UIBuySphere;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.service.LTUser;

import java.util.ArrayList;

public class UIDLCList extends Sprite{
	/**
	 * Returns the same kind of fully initialised instance as New, typed as Sprite.
	 */
	public static Sprite New_2(){return New();}
	/**
	 * The constructor is protected, so callers must use this factory to get init() run once after
	 * construction.
	 */
	public static UIDLCList New()
	{
		UIDLCList rlt=new UIDLCList();
		rlt.init();
		return rlt;
	}
	/**
	 * The event names are final instance fields, so they can only be assigned here; listeners must
	 * use these strings when subscribing.
	 */
	protected UIDLCList()
	{
		EVENT_BUY_DLC="OnBuyDLC";
		EVENT_POP_IAP="OnPopIAP";
	}
	@Override public void Dispose()
	{
		// Base disposal runs first, then references are dropped; SetSelectedQuest checks
		// _isDisposed, so a click arriving after this returns at once.
		super.Dispose();
		_dlc_list=null;
		_layer_detail=null;
		_tf_name=null;
		_scroll_tf_desc=null;
		_tf_desc_dlc=null;
		_list_reward_noxs=null;
		_tf_already_have=null;
		_sp_buy=null;
		_bm_cash=null;
		_bm_money=null;
		_tf_cash=null;
		_tf_money=null;
		_btn_buy=null;
		_selected_dlc=null;
		_userdata=null;
		EFOnClickDLCLine=null;
		EFOnClickIAP=null;
	}
	@Override protected void init()
	{
		super.init();
		// Must come before any AddEventListener call, because init and SetDLCList both register
		// through _eventManager.
		this.EnableEventManager();
		Sprite sp;
		GMotion move;
		{//배경
			{
				sp=Sprite.New_2();
				this.addChild(sp);
				// This sprite has no children; it starts at y=-500 and GMotion moves it toward
				// y=0.
				sp.y=-500f;
				move=GMotion.New(sp, 15, false);
				move.SetMotionY(0f,1.1f);
			}
			{
				sp=Sprite.New_2();
				this.addChild(sp);
				FLBitmap bm=BGSubwin.New(400, 567);
				bm.SetXY(6f, 75f);
				sp.addChild(bm);
			}
			{
				// The DLC list is added to the same sprite as the left background, after it, so it
				// draws on top of that panel.
				_dlc_list=ListDisplayer.New(false, 384, 565,87);
				_dlc_list.startPosition=9;
				_dlc_list.SetXY(15f, 76f);
				sp.addChild(_dlc_list);
			}
		}
		{//설명
			{
				sp=Sprite.New_2();
				this.addChild(sp);
				FLBitmap bm=BGSubwin.New(606, 517);
				bm.SetXY(412,75);
				sp.addChild(bm);
				//타이틀
				TextField tf=LTTextStyle.Set_METAL(TextField.NewWith(256, 64,null,0,24,0xffffffff),6);
				tf.SetXY(412f, 20f);
				tf.SetText(UIText.Quest_dlc_title_sub());
				sp.addChild(tf);
			}
			//자세한 정보
			{
				// Hidden until a line is selected; SetSelectedQuest shows or hides it.
				_layer_detail=Sprite.New_2();
				sp.addChild(_layer_detail);
				_layer_detail.visible(false);
				{
					{
						//이름
						TextField tf=LTTextStyle.Set_IVORY(TextField.NewWith(512,64,null,0,32f, 0xffffffff),6);
						tf.SetXY(434, 81f);
						_layer_detail.addChild(tf);
						_tf_name=tf;
					}
					{
						//짧은설명
						{
							//배경
							FLBitmap bm=BGQuestText.New(575, 189);
							bm.SetXY(427f, 127f);
							_layer_detail.addChild(bm);
						}
						{
							//텍스트 
							ScrollDisplayer scroll=ScrollDisplayer.NewWith(false,512,181);
							scroll.SetXY(434+4f,127+4f);
							// The scroller is a child of this, not of _layer_detail, so it stays
							// on screen even while the detail layer is hidden. Its offset is 4 px
							// inside the text background, giving 438,131 against 427,127.
							this.addChild(scroll);
							_scroll_tf_desc=scroll;
							TextField tf=LTTextStyle.Set_IVORY(TextField.NewWith(512,256,null,0,28, 0xffffffff), 6);
							// Sits below the scroll box, at 434,318.
							tf.SetXY(429+5f, 313f+5f);
							_layer_detail.addChild(tf);
							_tf_desc_dlc=tf;
						}
					}
					{
						//보상 녹스
						{
							FLBitmap bm=BGQuestText.New(575, 104);
							bm.SetXY(427f, 407f);
							_layer_detail.addChild(bm);
						}
						{
							TextField tf=LTTextStyle.Set_METAL(TextField.NewWith(64,32,null,0,28, 0xffffffff), 4);
							tf.SetXY(430+0f, 367+0f);
							tf.SetText(UIText.Quest_List_reward_nox());
							_layer_detail.addChild(tf);
						}
						{
							ListDisplayer list=ListDisplayer.New(true, 574, 80, 82);
							list.SetXY(428f, 415+5f);
							list.startPosition=5;
							_layer_detail.addChild(list);
							_list_reward_noxs=list;
						}
					}
					//그외
					{
						{
							// Shares the price row with _sp_buy; SetSelectedQuest shows only one
							// of the two.
							TextField tf=LTTextStyle.Set_IVORY(TextField.NewWith(256,64,null,0,30,0xffffffff),6);
							tf.SetXY(434,526f+3f);
							tf.SetText(UIText.Quest_dlc_already_have());
							_layer_detail.addChild(tf);
							_tf_already_have=tf;
						}
						{//구매
							// Holds three price variants (cash, money, coupon) that overlap at the
							// same spot, plus the buy button. Visibility is toggled per selection
							// so that one variant shows.
							_sp_buy=Sprite.New_2();
							_layer_detail.addChild(_sp_buy);
							FLBitmap bm;
							//캐쉬
							bm=FLBitmap.NewWithFile("ui/icon/cash.png", false);
							bm.SetXY(656,529+3f);
							bm.scaleY=bm.scaleX=0.3f;
							_sp_buy.addChild(bm);
							_bm_cash=bm;
							TextField tf=LTTextStyle.Set_CASH(TextField.NewWith(256,64,null,0,30,0xffffffff),6);
							tf.SetXY(655+46,526f+3f);
							_sp_buy.addChild(tf);
							_tf_cash=tf;
							//머니
							bm=FLBitmap.NewWithFile("ui/icon/money.png", false);
							bm.SetXY(656,529+3f);
							bm.scaleY=bm.scaleX=0.3f;
							_sp_buy.addChild(bm);
							_bm_money=bm;
							tf=LTTextStyle.Set_MONEY(TextField.NewWith(256,64,null,0,30,0xffffffff),6);
							tf.SetXY(655+46,526f+3f);
							_sp_buy.addChild(tf);
							_tf_money=tf;
							//쿠폰
							bm=FLBitmap.NewWithFile("icons/dlc_coupon.png", false);
							// The coupon icon lands at 596,504, left of and above the cash/money
							// icons at 656,532, and is scaled 0.75 rather than 0.3.
							bm.SetXY(651-55-0,501+3f);
							bm.scaleY=bm.scaleX=0.75f;
							_sp_buy.addChild(bm);
							_bm_coupon=bm;
							tf=LTTextStyle.Set_IVORY(TextField.NewWith(256,64,null,0,30,0xffffffff),6);
							tf.SetXY(655+46,526f+3f);
							_sp_buy.addChild(tf);
							_tf_coupon=tf;
						}
						{//버튼
							_btn_buy=ButtonNormal.New(UIText.Text_buy());
							_btn_buy.SetXY(725+87,515+2f);
							_sp_buy.addChild(_btn_buy);
							// EFOnClickQuestStart is a field initialiser, so it is already
							// assigned when New() calls init() after construction.
							_eventManager.AddEventListener(_btn_buy, "OnClick", EFOnClickQuestStart);
						}
					}
				}
			}
		}
	}
	public void SetDLCList(long[] arr_cd_dlc_user_have,long cd_town,LTUser uData,int i_item_count_dlc_coupon)
	{
		// Returns early once Dispose has cleared _dlc_list. uData must be non-null, because its
		// point_cash and point_money are read below.
		if(_dlc_list==null)return;
		_userdata=uData;
		
		{//잔액
			{
				// Draws the balance bar under the detail pane: coupon count, cash, a plus sign and
				// money. The widgets are added straight to this each time the method runs.
				BGSubText bg=BGSubText.New(606);
				bg.SetXY(412,667-70f);
				this.addChild(bg);
			}
			FLBitmap bm;
			{
				bm=FLBitmap.NewWithFile("icons/dlc_coupon.png", false);
				bm.SetXY(516-85f,509+73f);
				bm.scaleY=bm.scaleX=0.6f;
				this.addChild(bm);
			}
			{
				bm=FLBitmap.NewWithFile("ui/icon/cash.png", false);
				bm.SetXY(590f,536+67f);
				bm.scaleY=bm.scaleX=0.3f;
				this.addChild(bm);
			}
			{
				bm=FLBitmap.NewWithFile("ui/common/btn_plus.png", true);
				bm.SetXY(725-1f,536+67f);
				this.addChild(bm);
			}
			{
				bm=FLBitmap.NewWithFile("ui/icon/money.png", false);
				bm.SetXY(805-1f,536+67f);
				bm.scaleY=bm.scaleX=0.3f;
				this.addChild(bm);
			}
			{
				TextField tf=LTTextStyle.Set_IVORY(TextField.NewWith(256,64,null,0,30,0xffffffff),6);
				tf.SetXY(520,534+67);
				tf.SetText(i_item_count_dlc_coupon+"");
				this.addChild(tf);
			}
			{
				TextField tf=LTTextStyle.Set_CASH(TextField.NewWith(256,64,null,0,30,0xffffffff),6);
				tf.SetXY(643, 534+67f);
				tf.SetText(_userdata.point_cash+"");
				this.addChild(tf);
			}
			{
				TextField tf=LTTextStyle.Set_MONEY(TextField.NewWith(256,64,null,0,30,0xffffffff),6);
				tf.SetXY(857, 534+67f);
				tf.SetText(_userdata.point_money+"");
				this.addChild(tf);
			}
			{
				// An invisible 606x64 hit area over the whole balance bar at 412,597 routes taps
				// to EFOnClickIAP.
				SimpleButton btn=SimpleButton.New_3();
				btn.SetNoneObject(606,64);
				btn.SetXY(412,597);
				this.addChild(btn);
				_eventManager.AddEventListener(btn, "OnClick", EFOnClickIAP);
			}
		}
		// Kept so that SetSelectedQuest can decide coupon mode without being passed the count
		// again.
		_count_coupon=i_item_count_dlc_coupon;
		ArrayList<LTDLCData> vList=LTDLCData.GetListTown(cd_town);
		// Old lines are cleared through the event manager before rebuilding the list.
		_dlc_list.ClearLines(_eventManager);
		// A null town list gives zero lines rather than an exception.
		int iLen=vList==null?0:vList.size();
		for(int i=0;i<iLen;i++)
		{
			{//리스트 만들고
				LTDLCData dlc=vList.get(i);
				// A line is marked owned when its cd_dlc occurs in the owned array. For example,
				// with owned codes {3,7}, DLC 7 gets indexOf 1 (owned) and DLC 5 gets -1 (not
				// owned).
				LineDLC line=LineDLC.New(dlc,GArray.indexOf(arr_cd_dlc_user_have, dlc.cd_dlc)>=0);
				_dlc_list.AddLine(line);
				_eventManager.AddEventListener(line, "OnClick", EFOnClickDLCLine);
			}
		}
		// Scrolls back to the list's start offset after the rebuild.
		_dlc_list.currentPosition(_dlc_list.startPosition);
	}
	private EventFunction EFOnClickDLCLine=new EventFunction() {
		@Override public void OnEvent(Event e) {
			// currentTarget is the LineDLC the listener was registered on; the null check skips
			// anything else.
			LineDLC line=(LineDLC)e.currentTarget;
			if(line!=null)
			{
				SetSelectedQuest(line.linked_dlc(), line.is_user_have());
			}
		}
	};
	private EventFunction EFOnClickQuestStart=new EventFunction() {
		@Override public void OnEvent(Event e) {
			OnClickQuestStart();
		}
	};
	public final String EVENT_BUY_DLC;
	public final String EVENT_POP_IAP;
	private void SetSelectedQuest(LTDLCData d,boolean bUserHave)
	{
		// A null d only hides the detail layer.
		if(this._isDisposed)return;
		_selected_dlc=d;
		if(d!=null){
				_layer_detail.visible(true);
				{
					{//이름
						_tf_name.SetText(d.name);
					}
					{//설명
						// A fresh wrapped field is built per selection and made the scroller's
						// sole target, with the position reset to the top so a long earlier
						// description leaves no offset.
						TextField tf=LTTextStyle.Set_IVORY(TextField.NewWith(512,256,null,0,28, 0xffffffff), 6);
						tf.isWrap=true;
						tf.SetText(d.desc,false);
						_scroll_tf_desc.ClearScrollTarget();
						_scroll_tf_desc.SetScrollTarget(tf);
						_scroll_tf_desc.currentPosition(0);
						_tf_desc_dlc.SetText(d.desc_dlc);
					}
					{//보상 녹스
						_list_reward_noxs.ClearLines(_eventManager);
						// A null cd_noxs shows no thumbs, and codes with no LTNox instance are
						// skipped.
						int iLen=d.cd_noxs==null?0:d.cd_noxs.length;
						for(int i=0;i<iLen;i++)
						{
							LTNox noxdt=LTNox.GetInstance(d.cd_noxs[i]);
							if(noxdt==null)continue;
							NoxThumbButton thumb=NoxThumbButton.New(noxdt,true);
							thumb.isUsePreview=true;
							_list_reward_noxs.AddLine(thumb);
							thumb.scaleX=thumb.scaleY=0.8f;
						}
						_list_reward_noxs.currentPosition(_list_reward_noxs.startPosition);
					}
					//가격
					if(bUserHave){
						_tf_already_have.visible(true);
						_sp_buy.visible(false);
					}else{
						_tf_already_have.visible(false);
						_sp_buy.visible(true);
						{
							// Coupon mode needs the DLC to cost coupons and the user to hold
							// enough. For example, coupon 2 with a count of 3 shows "x2"; with a
							// count of 1 it falls back to the cash or money price.
							if(d.coupon>0)_is_coupon_mode=_count_coupon>=d.coupon;
							else _is_coupon_mode=false;
							_bm_coupon.visible(_is_coupon_mode);
							_tf_coupon.visible(_is_coupon_mode);
							if(_is_coupon_mode){
								_tf_cash.visible(false);
								_tf_money.visible(false);
								_bm_cash.visible(false);
								_bm_money.visible(false);
								_tf_coupon.SetText("x"+d.coupon);
							}
							else{
								// isCash decides which single currency icon and amount are shown.
								_tf_cash.visible(d.isCash);
								_tf_money.visible(!d.isCash);
								_bm_cash.visible(d.isCash);
								_bm_money.visible(!d.isCash);
								if(d.isCash){
									_tf_cash.SetText(d.price+"");
								}
								else{
									_tf_money.SetText(d.price+"");
								}
							}
						}
					}
				}
		}else{
			_layer_detail.visible(false);
		}
	}
	private TextField _tf_name;
	private ScrollDisplayer _scroll_tf_desc;
	private TextField _tf_desc_dlc;
	private ListDisplayer _list_reward_noxs;
	private ListDisplayer _dlc_list;
	private Sprite _layer_detail;
	private TextField _tf_already_have;
	private Sprite _sp_buy;
	private FLBitmap _bm_cash;
	private FLBitmap _bm_money;
	private TextField _tf_cash;
	private TextField _tf_money;
	private FLBitmap _bm_coupon;
	private TextField _tf_coupon;
	private SimpleButton _btn_buy;
	private LTDLCData _selected_dlc;
	private LTUser _userdata;
	private int _count_coupon;
	private boolean _is_coupon_mode;
	/**
	 * Runs on a buy-button tap and does nothing until a DLC has been selected.
	 */
	private void OnClickQuestStart()
	{
		if(this._selected_dlc!=null)
		{
			// Outside coupon mode, the price is checked against the matching balance. For example,
			// a cash price of 500 with point_cash 300 shows the not-enough-cash notice and
			// dispatches nothing. In coupon mode the count was already checked in
			// SetSelectedQuest, so it dispatches directly.
			if(!_is_coupon_mode){
				if(this._selected_dlc.isCash && this._selected_dlc.price>_userdata.point_cash)UIPop.NotifyToStage(UIText.Msg_not_enough_cash(_selected_dlc.price));
				else if(!this._selected_dlc.isCash && this._selected_dlc.price>_userdata.point_money)UIPop.NotifyToStage(UIText.Msg_not_enough_money(_selected_dlc.price));
				else dispatchEventWithLong(EVENT_BUY_DLC, this._selected_dlc.cd_dlc);
			}else{
				dispatchEventWithLong(EVENT_BUY_DLC, this._selected_dlc.cd_dlc);
			}
		}
	}
	/**
	 * Guests get a notice only. Other users get UIBuySphere opened and EVENT_POP_IAP dispatched to
	 * listeners.
	 */
	private EventFunction EFOnClickIAP=new EventFunction() {
		@Override public void OnEvent(Event e) {
			if(LTUser.is_guest)
			{
				UIPop.NotifyToStage(UIText.Msg_cannot_use_func_guest());
			}else{
				UIBuySphere.New();
				dispatchEvent(EVENT_POP_IAP);
			}
		}
	};
}
