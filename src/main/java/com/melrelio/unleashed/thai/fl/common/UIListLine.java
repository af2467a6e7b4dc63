/*
 * Base for list rows drawn as an 818 by 168 button. OnInitLine builds the row sprite with a normal
 * and a highlighted background plus an optional thumbnail, then makes that sprite the button's
 * single object. SetThumb must run before OnInitLine for a thumbnail to appear. The selected
 * setter toggles the highlighted background, and SetOver tints the normal one while the row is
 * hovered.
 */
package com.melrelio.unleashed.thai.fl.common;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.text.UIText;

public abstract class UIListLine extends SimpleButton implements IListDisplayLine
{
  protected UIListLine()
  {}
  
  public boolean selected()
  {
    return this._selected;
  }
  
  public void selected(boolean b)
  {
    // This only shows or hides the highlighted background, and it has no visible effect before
    // OnInitLine creates that background.
    this._selected = b;
    if (this._bm_bg_on != null) {
      this._bm_bg_on.visible(b);
    }
  }
  
  private boolean _selected = false;
  
  public String userName()
  {
    return this._userName;
  }
  
  public void Dispose()
  {
    super.Dispose();
    
    this._sprite = null;
    this._thumb = null;
    
    this._bm_bg = null;
    this._bm_bg_on = null;
  }
  
  public static final int LINE_HEIGHT = 168;
  
  public void OnInitLine()
  {
    this._sprite = Sprite.New_2();
    this._sprite.width = 818;
    this._sprite.height = 168;
    addChild(this._sprite);
    
    FLBitmap bm = FLBitmap.NewWithFile("ui/common/bg_list_long.png", true);
    this._sprite.addChild(bm);
    this._bm_bg = bm;
    
    bm = FLBitmap.NewWithFile("ui/common/bg_list_long_on.png", true);
    this._sprite.addChild(bm);
    this._bm_bg_on = bm;
    this._bm_bg_on.visible(false);
    
    String s_thumb = null;
    // Codes of zero or less mean none. The first positive code wins, in the order cake, nox,
    // default cake, so cake 0 with nox 12 uses the nox thumbnail.
    if (this._cd_cake_thumb > 0L) {
      s_thumb = LTImageCake.GetThumb(this._cd_cake_thumb);
    } else if (this._cd_nox_thumb > 0L) {
      s_thumb = LTNoxData.GetThumb(this._cd_nox_thumb, false);
    } else if (this._cd_cake_default_thumb > 0L) {
      s_thumb = LTImageCake.GetThumb(this._cd_cake_default_thumb);
    }
    // No bitmap is made when the lookup gives null or an empty path.
    if ((s_thumb != null) && (s_thumb.length() > 0))
    {
      this._thumb = FLBitmap.NewWithFile(s_thumb, false);
      this._thumb.SetScales(0.8F);
      this._thumb.SetXY(26.0F, 40.0F);
      this._sprite.addChild(this._thumb);
    }
    SetObjectSingle(this._sprite, 1.0F);
  }
  
  protected Sprite _sprite;
  protected FLBitmap _thumb;
  protected FLBitmap _bm_bg;
  protected FLBitmap _bm_bg_on;
  protected String _userName;
  protected long _cd_nox_thumb;
  protected long _cd_cake_thumb;
  protected long _cd_cake_default_thumb;
  protected int _lv;
  
  public void SetOver(boolean b)
  {
    super.SetOver(b);
    if (is_state_current_over())
    {
      if (this._bm_bg != null) {
        // Hovered rows are tinted by lowering red and raising green and blue; leaving the over
        // state restores neutral colour.
        this._bm_bg.SetRGB(0.8F, 1.5F, 1.5F);
      }
    }
    else if (this._bm_bg != null) {
      this._bm_bg.SetRGB(1.0F, 1.0F, 1.0F);
    }
  }
  
  public void ClearThumb()
  {
    if (this._thumb != null) {
      this._thumb.Dispose();
    }
    this._thumb = null;
  }
  
  public void SetThumb(long cd_cake, long cd_nox, long cd_cake_default)
  {
    // Only the codes are stored here; the thumbnail image itself is built from them in OnInitLine.
    this._cd_cake_thumb = cd_cake;
    this._cd_nox_thumb = cd_nox;
    this._cd_cake_default_thumb = cd_cake_default;
  }
  
  public void SetUserName(String name_send)
  {
    this._userName = name_send;
    // Null or empty names fall back to the default name text from UIText.
    if ((this._userName == null) || (this._userName.length() <= 0)) {
      this._userName = UIText.Text_Leviathan_KOR();
    }
  }
}
