/*
 * Shows the battle turn number as large outlined white text over a turn background image; New
 * builds it, SetTurn writes the number, and Dispose drops the text field reference so later
 * SetTurn calls do nothing.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LTBUITurnDisplay extends Sprite
{
  public static Sprite New_2()
  {
    return New();
  }
  
  public static LTBUITurnDisplay New()
  {
    LTBUITurnDisplay rlt = new LTBUITurnDisplay();
    rlt.init();
    return rlt;
  }
  
  private LTBUITurnDisplay()
  {}
  
  public void Dispose()
  {
    super.Dispose();
    
    this._tf_turn = null;
  }
  
  protected void init()
  {
    super.init();
    
    FLBitmap bm = FLBitmap.NewWithFile("play/ui_battle/bg_turn.png", true);
    addChild(bm);
    
    TextField tf = TextField.NewWith(128, 64, null, 1, 42.0F, 0xFFFFFFFF);
    // Set_METAL returns the field to use, so its result replaces tf before it is positioned and
    // added.
    tf = LTTextStyle.Set_METAL(tf, 6.0F);
    tf.SetXY(18.0F, 32.0F - tf.stroke_width);
    addChild(tf);
    this._tf_turn = tf;
  }
  
  public void SetTurn(int i)
  {
    if (this._tf_turn != null) {
      this._tf_turn.SetText(Integer.valueOf(i));
    }
  }
  
  private TextField _tf_turn;
}
