/*
 * Draws one material row of a compose recipe: thumbnail, rarity, name and the required count.
 * Unlike the other lines it is a plain Sprite, not a button. If the Nox code has no data, it
 * returns and the row stays blank.
 */
package com.melrelio.unleashed.thai.fl.pages.lab;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.common.nox.NoxRarity;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LineLabComposeMaterial extends Sprite implements IListDisplayLine {
	
	public static LineLabComposeMaterial New(long cd_nox, int count, int count_user) {
		LineLabComposeMaterial rlt = new LineLabComposeMaterial();
		rlt.init();
		rlt._cd_nox = cd_nox;
		rlt._count = count;
		rlt._count_user = count_user;
		return rlt;
	}
	
	private long _cd_nox;
	/**
	 * 需要消耗的数量
	 */
	private int _count;
	/**
	 * 玩家手头拥有的数量
	 */
	private int _count_user;

	@Override
	public void OnInitLine() {
		LTNoxData ndt = LTNoxData.GetInstance(_cd_nox);
		if (ndt == null) return;
		
		String s_thumb = LTImageCake.GetThumb(ndt.cd_cake(true));
		if (s_thumb != null && s_thumb.length() > 0) {
			FLBitmap bm = FLBitmap.NewWithFile(s_thumb, false);
			bm.SetScaleForW(80);
			bm.SetScaleForH(80);
			addChild(bm);
		}
		
		NoxRarity rarity = NoxRarity.New();
		// The rarity widget shows the frame numbered by the Nox's rarity value.
		rarity.gotoAndStop(ndt.rarity);
		rarity.SetXY(120, 8);
		addChild(rarity);
		
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 1, 30, -1), 6);
		tf.SetXY(69, 34);
		tf.SetText(ndt.name);
		addChild(tf);
		
		tf = TextField.NewWith(128, 64, null, 2, 50, -1);
		// Only the colour depends on what the player owns. Needing 3 and holding 2 shows x3 in the
		// alert style; holding 3 or more shows it in ivory.
		if (_count_user >= _count) {
			LTTextStyle.Set_IVORY(tf, 6);
		} else {
			LTTextStyle.Set_ALERT(tf, 6);
		}
		tf.SetXY(323, 10);
		tf.SetText("x" + _count);
		addChild(tf);

	}

}
