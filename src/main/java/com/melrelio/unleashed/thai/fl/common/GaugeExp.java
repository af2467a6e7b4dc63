/*
 * Draws a horizontal bar whose fill image is revealed through a 155 by 16 mask scaled on X. In
 * counter mode, the default, SetValue feeds the current and max values into a GValueCounter, and
 * each frame copies its display_percent to the mask scale. With isRunFromCounter false,
 * SetGaugeScale sets the scale directly instead.
 */
package com.melrelio.unleashed.thai.fl.common;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.util.GValueCounter;

public class GaugeExp extends Sprite
{
  public static Sprite New_2()
  {
    return New();
  }
  
  public static GaugeExp New()
  {
    GaugeExp rlt = new GaugeExp();
    rlt.init();
    return rlt;
  }
  
  protected GaugeExp()
  {}
  
  public float display_percent()
  {
    return this._vcounter_exp == null ? 0.0F : this._vcounter_exp.display_percent();
  }
  
  public void Dispose()
  {
    super.Dispose();
    
    this._mask = null;
    this._vcounter_exp = null;
  }
  
  protected void init()
  {
    super.init();
    
    FLBitmap bm = FLBitmap.NewWithFile("ui/common/bar_bg.png", true);
    bm.SetXY(0.0F, 0.0F);
    addChild(bm);
    
    bm = FLBitmap.NewWithFile("ui/common/bar_img.png", true);
    bm.SetXY(2.0F, 2.0F);
    addChild(bm);
    
    this._mask = DisplayObject.CreateWithSize(155, 16);
    this._mask.SetXY(2.0F, 2.0F);
    addChild(this._mask);
    
    bm.mask = this._mask;
    // Starting at scale zero hides the fill until a value arrives.
    this._mask.scaleX = 0.0F;
    
    this._vcounter_exp = new GValueCounter();
  }
  
  public void SetValue(float f_v_current, float f_v_max)
  {
    if (this._vcounter_exp != null) {
      this._vcounter_exp.SetCounter(f_v_current, f_v_max);
    }
  }
  
  public void SetGaugeScale(float f)
  {
    if (this._mask != null) {
      this._mask.scaleX = f;
    }
  }
  
  /**
   * When false, frames leave the mask alone, so values from SetGaugeScale stay in place.
   */
  public boolean isRunFromCounter = true;
  
  public void OnEnterFrame()
  {
    super.OnEnterFrame();
    if ((this.isRunFromCounter) && (this._vcounter_exp != null))
    {
      this._vcounter_exp.OnEnterFrame();
      if (this._mask != null) {
        // A percent of 0.5 gives a mask 77.5 pixels wide, revealing half the bar.
        this._mask.scaleX = this._vcounter_exp.display_percent();
      }
    }
  }
  
  private DisplayObject _mask;
  private GValueCounter _vcounter_exp;
}
