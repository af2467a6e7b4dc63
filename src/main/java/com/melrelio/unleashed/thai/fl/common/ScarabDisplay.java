/*
 * Shows scarab and gold scarab amounts as counted numbers on a 457-wide strip. Values arrive
 * through SetScarab, either directly or through SetFromXML. SetScarab stores the raw totals for
 * the scarab and scarab_gold getters and hands them to two GValueCounters. OnEnterFrame advances
 * each counter and writes its display value into the matching numeric display.
 */
package com.melrelio.unleashed.thai.fl.common;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.util.GValueCounter;

import com.melrelio.unleashed.thai.fl.common.bg.BGSubText;
import com.melrelio.unleashed.thai.fl.common.nums.NumScarab42;
import com.melrelio.unleashed.thai.fl.common.nums.NumScarabGold42;

import org.w3c.dom.Node;

public class ScarabDisplay extends Sprite
{
  public static Sprite New_2()
  {
    return New();
  }
  
  public static ScarabDisplay New()
  {
    ScarabDisplay rlt = new ScarabDisplay();
    rlt.init();
    return rlt;
  }
  
  public int scarab()
  {
    return this._scarab;
  }
  
  public int scarab_gold()
  {
    return this._scarab_gold;
  }
  
  public void Dispose()
  {
    super.Dispose();
    
    this._tf_scarab_gold = null;
    this._tf_scarab = null;
    
    this._v_counter_scarab = null;
    this._v_counter_scarab_gold = null;
  }
  
  protected ScarabDisplay()
  {}
  
  protected void init()
  {
    super.init();
    
    FLBitmap bm = null;
    NumericDisplay num = null;
    
    BGSubText bg = BGSubText.New(457);
    addChild(bg);
    
    bm = FLBitmap.NewWithFile("ui/icon/scarab.png", false);
    bm.SetXY(20.0F, 5.0F);
    bm.scaleY = 0.3F;
    bm.scaleX = 0.3F;
    addChild(bm);
    
    num = NumScarab42.New(7);
    num.align = 0;
    num.SetSpace(-4);
    num.SetScales(0.71F);
    num.SetXY(69.0F, 13.0F);
    addChild(num);
    this._tf_scarab = num;
    
    bm = FLBitmap.NewWithFile("ui/icon/scarab_gold.png", false);
    bm.SetXY(239.0F, 5.0F);
    bm.scaleY = 0.3F;
    bm.scaleX = 0.3F;
    addChild(bm);
    
    num = NumScarabGold42.New(10);
    num.align = 0;
    num.SetSpace(-4);
    num.SetScales(0.71F);
    num.SetXY(294.0F, 13.0F);
    addChild(num);
    this._tf_scarab_gold = num;
    
    // The counters are created only here; SetScarab skips a null counter, so calls after Dispose
    // only store the totals.
    this._v_counter_scarab = new GValueCounter();
    this._v_counter_scarab_gold = new GValueCounter();
  }
  
  public void SetFromXML(Node xml)
  {
    // A null node is ignored, and the values already shown are kept.
    if (xml == null) {
      return;
    }
    Node tx_scarab_info = GXMLConvert.SelectSingleNode(xml, "scarab_info");
    // Only a scarab_info child is read. Without one nothing changes; when it is present, both
    // counts are applied together in one SetScarab call.
    if (tx_scarab_info != null)
    {
      int scarab = GXMLConvert.ToInt32(tx_scarab_info, "scarab");
      int scarab_gold = GXMLConvert.ToInt32(tx_scarab_info, "scarab_gold");
      
      SetScarab(scarab, scarab_gold);
    }
  }
  
  public void SetScarab(int i_scarab, int i_gold)
  {
    // The getters return these stored targets at once, while the on-screen numbers are updated
    // from the counters only in OnEnterFrame.
    this._scarab = i_scarab;
    this._scarab_gold = i_gold;
    if (this._v_counter_scarab != null) {
      this._v_counter_scarab.SetValue(i_scarab);
    }
    if (this._v_counter_scarab_gold != null) {
      this._v_counter_scarab_gold.SetValue(i_gold);
    }
  }
  
  public void OnEnterFrame()
  {
    super.OnEnterFrame();
    // Dispose nulls the counters used below, so a disposed display stops here.
    if (this._isDisposed) {
      return;
    }
    this._v_counter_scarab.OnEnterFrame();
    if (this._tf_scarab != null) {
      this._tf_scarab.SetNum((int)this._v_counter_scarab.display_value());
    }
    this._v_counter_scarab_gold.OnEnterFrame();
    if (this._tf_scarab_gold != null) {
      // The cast drops any fraction of the counter's display value.
      this._tf_scarab_gold.SetNum((int)this._v_counter_scarab_gold.display_value());
    }
  }
  
  private NumericDisplay _tf_scarab;
  private NumericDisplay _tf_scarab_gold;
  private GValueCounter _v_counter_scarab;
  private GValueCounter _v_counter_scarab_gold;
  private int _scarab;
  private int _scarab_gold;
}
