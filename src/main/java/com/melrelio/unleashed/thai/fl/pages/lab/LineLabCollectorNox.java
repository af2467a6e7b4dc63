/*
 * Builds one 117 by 159 tile for the collector list: a background, the Nox thumbnail, and, for
 * collectable entries, a scarab icon with the price centred under it. New stores the five values,
 * and the page reads them back through the getters when the tile is clicked. Entries that cannot
 * be collected get a darkened thumbnail and no price row.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;
import Gix.android.opengles.Texture;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LineLabCollectorNox extends SimpleButton implements IListDisplayLine {
	
	public static LineLabCollectorNox New(long cd_nox, int price, boolean is_gold, boolean isPurchaseable, boolean hasMarked) {
		LineLabCollectorNox rlt = new LineLabCollectorNox();
		rlt.init();
		rlt._cd_nox = cd_nox;
		rlt._price = price;
		rlt._is_gold = is_gold;
		rlt._is_purchaseable = isPurchaseable;
		rlt._hasMarked = hasMarked;
		return rlt;
	}
	
	private long _cd_nox;
	/**
	 * 价格
	 */
	private int _price;
	/**
	 * 是否为金甲虫
	 */
	private boolean _is_gold;
	/**
	 * 是否可以招募
	 */
	private boolean _is_purchaseable;
	/**
	 * 是否是昂巴马克
	 */
	private boolean _hasMarked;
	
	public long cd_nox() { return _cd_nox; }
	public int price() { return _price; }
	public boolean is_gold() { return _is_gold; }
	public boolean is_purchaseable() { return _is_purchaseable; }
	public boolean hasMarked() { return _hasMarked; }
	

	@Override
	public void OnInitLine() {
		if (_isDisposed) return;
		
		allowedDrag = 10;
		
		Sprite sp_mother = Sprite.New_2();
		sp_mother.width = 117;
		sp_mother.height = 159;
		BGSubwin bg = BGSubwin.New(117, 159);
		sp_mother.addChild(bg);
		
		String s_thumb = LTImageCake.GetThumb(LTNoxData.GetInstance(_cd_nox).cd_cake(true));
		if (s_thumb != null && s_thumb != null && s_thumb.length() > 0) {
			FLBitmap bm = FLBitmap.New_2();
			bm.SetTexture(Texture.CreateReserve(s_thumb, false, 100, 100));
			this.addChild(bm);
			bm.SetXY(8, 8);
			sp_mother.addChild(bm);
			
			if (!_is_purchaseable) {
				// Multiplying the colour channels by 0.2 darkens the thumbnail of an entry that
				// cannot be collected.
				bm.SetRGB(.2f, .2f, .2f);
			}
		}
		
		if (_is_purchaseable) {
			// f_size adds up the width of the icon and the price text so the pair can be centred
			// in the 117-wide tile.
			float f_size = 0;
			
			FLBitmap bm = FLBitmap.NewWithFile(_is_gold ? "ui/icon/scarab_gold.png" : "ui/icon/scarab.png", false);
			bm.SetScales(.3f);
			sp_mother.addChild(bm);
			f_size += bm.GetScaledWidth();
			
			TextField tf = TextField.NewWith(0, 0, null, 0, 26, -1);
			if (_is_gold) {
				tf.EnableGradientSimple(LTTextStyle.SCARAB_GOLD_GRADIENT_START(), LTTextStyle.SCARAB_GOLD_GRADIENT_END());
				tf.EnableStroke(6, LTTextStyle.SCARAB_GOLD_STROKE_COLOR());
				
			} else {
				tf.EnableGradientSimple(LTTextStyle.SCARAB_GRADIENT_START(), LTTextStyle.SCARAB_GRADIENT_END());
				tf.EnableStroke(6, LTTextStyle.SCARAB_STROKE_COLOR());
			}
			tf.SetText(_price + "");
			sp_mother.addChild(tf);
			f_size += tf.width + 2;
			
			// Centres the pair: with a 30-wide icon and a 40-wide price, f_size is 30 + 40 + 2 =
			// 72 and the icon lands at x = 22.5. The text then starts at 22.5 + 30 - 5 = 47.5,
			// overlapping the icon by 5.
			bm.x = (117 - f_size) / 2;
			bm.y = 114;
			tf.x = bm.x + bm.GetScaledWidth() - 5;
			tf.y = 112;
			
			// The mark image is drawn only for collectable entries whose hasMarked flag is false.
			// Locked entries never show it, because this whole block is skipped for them.
			if (!_hasMarked) {
				bm = FLBitmap.NewWithFile("ui/party/img_mark_on.png", true);
				bm.SetXY(75, 75);
				sp_mother.addChild(bm);
			}
		}
		
		SetObjectSingle(sp_mother, .9f);
		SetOverColor(.8f, .8f, .8f);
	}

}
