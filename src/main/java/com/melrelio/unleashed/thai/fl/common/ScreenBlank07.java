/*
 * Builds a bitmap from the ScreenBlank07 texture, scaled so it spans the width and height passed
 * to New.
 */
package com.melrelio.unleashed.thai.fl.common;

import Gix.android.flash.FLBitmap;

public class ScreenBlank07 extends FLBitmap
{
  public static ScreenBlank07 New(int iW, int iH)
  {
    ScreenBlank07 rlt = new ScreenBlank07();
    rlt.init(iW, iH);
    return rlt;
  }
  
  public void init(int iW, int iH)
  {
    super.init();
    
    SetTexture("ui/common/ScreenBlank07.png", true);
    SetScaleForW(iW);
    SetScaleForH(iH);
  }
}
