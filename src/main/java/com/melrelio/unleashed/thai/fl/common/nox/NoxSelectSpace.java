/*
 * A thumbnail-sized button slot for choosing a nox. A single inner sprite holds a background that
 * shows whether the slot is selectable, plus the chosen nox's thumbnail, which is animated in with
 * a GMotion. isSelectable swaps the background and touch input, SetNox replaces the thumbnail, and
 * CreateLevelLimit can overlay a required-level label.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.motion.GMotion;
import Gix.android.opengles.Texture;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class NoxSelectSpace extends SimpleButton {
	public static NoxSelectSpace New(boolean bSelectable, LTNox objnox) {
		NoxSelectSpace rlt = new NoxSelectSpace();
		rlt.init(bSelectable, objnox);
		return rlt;
	}
	
	/////////////////
	
	public boolean _isSelectable;
	public int position;
	private Sprite _sprite;
	private FLBitmap _background_disable = null;
	private FLBitmap _background_selectable = null;
	private FLBitmap _thumb = null;
	private LTNox _nox = null;
	
	protected NoxSelectSpace() {
		
	}
	public LTNox nox() { return _nox; }
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		_sprite = null;
		_background_disable = null;
		_background_selectable = null;
		_thumb = null;
		_nox = null;
	}
	
	protected void init(boolean bSelectable, LTNox objnox) {
		super.init();
		
		// Both the slot and its inner sprite take NoxThumb's 100 by 100 size.
		width = NoxThumb.THUMB_W;
		height = NoxThumb.THUMB_H;
		
		_sprite = Sprite.New_2();
		_sprite.width = NoxThumb.THUMB_W;
		_sprite.height = NoxThumb.THUMB_H;
		addChild(_sprite);
		SetObjectSingle(_sprite, 1.f);
		
		// Doubled tint for the button's over state, the same values NoxThumbButton uses.
		rgb_over_r = 2.f;
		rgb_over_g = 2.f;
		rgb_over_b = 2.f;
		
		// The background is set first so SetNox can hide the selectable one. SetNox runs after
		// isSelectable(false) has cleared _nox, so a nox passed here is still shown.
		isSelectable(bSelectable);
		SetNox(objnox);
	}
	
	public void isSelectable(boolean bSelectable) {
		_isSelectable = bSelectable;
		touchEnabled = bSelectable;
		
		// Each background is created at most once and inserted at index 0 so it stays behind the
		// thumbnail. Making the slot unselectable also drops the thumbnail and the nox.
		if(_isSelectable) {
			if(_background_disable != null) {
				_background_disable.Dispose();
			}
			_background_disable = null;
			if(_background_selectable == null) {
				_background_selectable = FLBitmap.NewWithFile("ui/common/bg_selectable.png", true);
				_sprite.addChildAt(_background_selectable, 0);
			}
		}
		else {
			if(_thumb != null) {
				_thumb.Dispose();
			}
			_thumb = null;
			_nox = null;
			
			if(_background_selectable != null) {
				_background_selectable.Dispose();
			}
			_background_selectable = null;
			if(_background_disable == null) {
				_background_disable = FLBitmap.NewWithFile("ui/common/bg_unselectable.png", true);
				_sprite.addChildAt(_background_disable, 0);
			}
		}
	}
	
	public void SetNox(LTNox nox) {
		if(_isDisposed) return;
	
		if(_thumb != null) {
			_thumb.Dispose();
		}
		_thumb = null;
		
		_nox = nox;
		
		if(_background_selectable != null) {
			// The selectable background is visible only while the slot holds no nox.
			_background_selectable.visible(_nox == null); // if selected, hide background
		}
		
		if(_nox != null) {
			if(_nox.data != null) {
				String s_thumb = LTImageCake.GetThumb(_nox.cd_cake(true));
				FLBitmap bm = FLBitmap.New_2();
				bm.SetTexture(Texture.Create(s_thumb, false));
				_sprite.addChild(bm);
				_thumb = bm;
				
				bm.scaleX = 0.7f;
				bm.scaleY = 0.7f;
				// Centres the shrunk image within its unscaled size: with a width of 100, the
				// scaled width is 70, so x = (100 - 70) / 2 = 15.
				bm.x = (bm.width - bm.GetScaledWidth()) / 2;
				bm.y = (bm.height - bm.GetScaledHeight()) / 2;
				
				// The image starts at doubled brightness, and the motion created next animates its
				// color, position and scale from there.
				bm.SetRGB(2.f, 2.f, 2.f);
				GMotion motion = GMotion.New(bm, 30, false);
				motion.SetMotionColorRGB(1.f, 1.f, 1.f, -0.9f);
				motion.SetMotionX(0, 0.9f, 0, 10);
				motion.SetMotionY(0, 0.9f, 0, 10);
				motion.SetMotionScaleX(1, 0.9f, 0, 10);
				motion.SetMotionScaleY(1, 0.9f, 0, 10);
			}
		}
	}
	
	/**
	 * Each call adds a new label reading "Lv", a line break, a triangle and the level, for example
	 * "Lv\n▲10". Labels are not kept, so repeated calls stack them.
	 */
	public void CreateLevelLimit(int iRequireLv) {
		TextField tf = TextField.NewWith(128, 64,
				null, 1, 33, -1);
		tf.lineSpace = -5;
		tf.x = -14;
		tf.y = 10;
		tf.EnableGradientSimple(LTTextStyle.ALERT_GRADIENT_START(), LTTextStyle.ALERT_GRADIENT_END());
		tf.EnableStroke(6.f, 0x99000000);
		tf.SetText("Lv\n\u25B2" + iRequireLv);
		addChild(tf);
	}
}
