/*
 * Shows the player's cash and money as counted numbers on a 457-wide strip, with a button over the
 * whole strip that opens the purchase popup. SetMoney only hands target values to two
 * GValueCounters; OnEnterFrame advances each one and writes its display value into the matching
 * numeric display. Clicks reach EFOnClickIAP through the event manager enabled in init. It shows a
 * notice to guests, and otherwise opens UIBuySphere and dispatches OnPopIAP.
 */
package com.melrelio.unleashed.thai.fl.common;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.util.GValueCounter;

import com.melrelio.unleashed.thai.fl.common.bg.BGSubText;
import com.melrelio.unleashed.thai.fl.common.nums.NumCash42;
import com.melrelio.unleashed.thai.fl.common.nums.NumMoney42;
import com.melrelio.unleashed.thai.fl.iap.UIBuySphere;
import com.melrelio.unleashed.thai.fl.pop.UIPop;
import com.melrelio.unleashed.thai.fl.text.UIText;
import com.melrelio.unleashed.thai.service.LTUser;

public class MoneyDisplay extends Sprite
{
  public static Sprite New_2()
  {
    return New();
  }
  
  public static MoneyDisplay New()
  {
    MoneyDisplay rlt = new MoneyDisplay();
    rlt.init();
    return rlt;
  }
  
  protected MoneyDisplay()
  {
    // Built in the constructor because New runs init right after construction, and init registers
    // this handler on the button.
    this.EFOnClickIAP = new EventFunction()
    {
      public void OnEvent(Event e)
      {
        if (LTUser.is_guest)
        {
          UIPop.NotifyToStage(UIText.Msg_cannot_use_func_guest());
        }
        else
        {
          UIBuySphere.New();
          MoneyDisplay.this.dispatchEvent("OnPopIAP");
        }
      }
    };
  }
  
  public void Dispose()
  {
    super.Dispose();
    
    this._tf_cash = null;
    this._tf_money = null;
    
    this._v_counter_money = null;
    this._v_counter_cash = null;
    
    this.EFOnClickIAP = null;
  }
  
  protected void init()
  {
    super.init();
    
    // Enabled here so the listener registration at the end of init has an event manager to use.
    EnableEventManager();
    
    FLBitmap bm = null;
    NumericDisplay num = null;
    
    BGSubText bg = BGSubText.New(457);
    addChild(bg);
    
    bm = FLBitmap.NewWithFile("ui/icon/cash.png", false);
    bm.SetXY(20.0F, 5.0F);
    bm.scaleY = 0.3F;
    bm.scaleX = 0.3F;
    addChild(bm);
    
    bm = FLBitmap.NewWithFile("ui/common/btn_plus.png", true);
    bm.SetXY(170.0F, 6.0F);
    addChild(bm);
    
    num = NumCash42.New(7);
    num.align = 0;
    num.SetSpace(-4);
    num.SetScales(0.71F);
    num.SetXY(69.0F, 13.0F);
    addChild(num);
    this._tf_cash = num;
    
    bm = FLBitmap.NewWithFile("ui/icon/money.png", false);
    bm.SetXY(259.0F, 5.0F);
    bm.scaleY = 0.3F;
    bm.scaleX = 0.3F;
    addChild(bm);
    
    num = NumMoney42.New(10);
    num.align = 0;
    num.SetSpace(-4);
    num.SetScales(0.71F);
    num.SetXY(314.0F, 13.0F);
    addChild(num);
    this._tf_money = num;
    
    this._v_counter_money = new GValueCounter();
    this._v_counter_cash = new GValueCounter();
    
    // A button with no visible object, sized to the full 457 by 64 strip, so a tap anywhere on the
    // strip opens the purchase flow, not only on the plus icon.
    SimpleButton sb = SimpleButton.New_3();
    sb.SetNoneObject(457, 64);
    addChild(sb);
    
    this._eventManager.AddEventListener(sb, "OnClick", this.EFOnClickIAP);
  }
  
  /**
   * Name of the event dispatched after the purchase popup opens; it matches the string passed to
   * dispatchEvent in the click handler.
   */
  public final String EVENT_POP_IAP = "OnPopIAP";
  
  public void SetMoney(int i_cash, long l_money)
  {
    if (this._v_counter_cash != null) {
      this._v_counter_cash.SetValue(i_cash);
    }
    if (this._v_counter_money != null) {
      this._v_counter_money.SetValue(l_money);
    }
  }
  
  public void OnEnterFrame()
  {
    super.OnEnterFrame();
    // Dispose nulls the counters used below, so a disposed display stops here.
    if (this._isDisposed) {
      return;
    }
    this._v_counter_money.OnEnterFrame();
    if (this._tf_money != null) {
      this._tf_money.SetNum((int)this._v_counter_money.display_value());
    }
    this._v_counter_cash.OnEnterFrame();
    if (this._tf_cash != null) {
      this._tf_cash.SetNum((int)this._v_counter_cash.display_value());
    }
  }
  
  private NumericDisplay _tf_cash;
  private NumericDisplay _tf_money;
  private GValueCounter _v_counter_money;
  private GValueCounter _v_counter_cash;
  private EventFunction EFOnClickIAP;
}
