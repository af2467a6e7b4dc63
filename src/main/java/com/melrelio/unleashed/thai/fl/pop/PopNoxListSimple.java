/*
 * Shows a read-only list of NOX, built from an array of NOX codes, under a title. Each code that
 * has NOX data becomes a 550 by 100 row with a thumbnail, a rarity mark, the name and an attribute
 * emblem. A Close button disposes the popup, and the popup itself dispatches no event of its own.
 */
package com.melrelio.unleashed.thai.fl.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.ListDisplayer;

import com.melrelio.unleashed.thai.element.data.LTNoxData;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.button.ButtonNormal;
import com.melrelio.unleashed.thai.fl.common.nox.NoxAttribEmblem;
import com.melrelio.unleashed.thai.fl.common.nox.NoxRarity;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class PopNoxListSimple extends Sprite {
	public static PopNoxListSimple New(String s_title, long[] arr_cds_noxs) {
		PopNoxListSimple rlt = new PopNoxListSimple();
		rlt.initWith(s_title, arr_cds_noxs);
		return rlt;
	}

	protected void initWith(String s_title, long[] arr_cds_noxs) {
		super.init();
		EnableEventManager();
		
		addChild(ScreenBlocker.New(1));
		
		TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(512, 0, null, 1, 28, 0xffffffff), 6);
		tf.SetText(s_title);
		tf.SetXY(256, 39);
		addChild(tf);
		
		// set bg
		BGSubwin bg = BGSubwin.New(567, 439);
		bg.SetXY(227, 92);
		addChild(bg);
		
		// set List
		ListDisplayer list = ListDisplayer.New(false, 550, 435, 120);
		list.SetXY(237,94);
		addChild(list);
		// A null array leaves the list empty and skips currentPosition. Codes without LTNoxData
		// are skipped, so there can be fewer rows than codes.
		if(arr_cds_noxs != null) {
			int iLen = arr_cds_noxs.length;
			for(int i=0;i<iLen;i++) {
				long cd_nox = arr_cds_noxs[i];
				LTNoxData ndt = LTNoxData.GetInstance(cd_nox);
				if(ndt == null) continue;
				
				// The row size is set by hand to 550 by 100, and 550 matches the list width.
				Sprite sp = Sprite.New_2();
				sp.width = 550;
				sp.height = 100;
				
				FLBitmap bm = FLBitmap.NewWithFile(LTNoxData.GetThumb(cd_nox, false), false);
				sp.addChild(bm);
				
				NoxRarity rarity = NoxRarity.New();
				// The rarity and attribute markers take their frames directly from ndt.rarity and
				// ndt.attrib.
				rarity.gotoAndStop(ndt.rarity);
				rarity.SetXY(110, 10);
				sp.addChild(rarity);
				
				tf = LTTextStyle.Set_METAL(TextField.NewWith(512, 0, null, 0, 36, 0xffffffff), 6);
				tf.SetText(ndt.name);
				tf.SetXY(110, 42);
				sp.addChild(tf);
				
				NoxAttribEmblem emblem = NoxAttribEmblem.New();
				emblem.SetXY(479, 18);
				emblem.SetScales(0.25f);
				emblem.gotoAndStop(ndt.attrib);
				sp.addChild(emblem);
				list.AddLine(sp);
			}
			list.currentPosition(0);
		}
		
		// set close
		ButtonNormal btn = ButtonNormal.New(UIText.Text_Close());
		btn.SetXY(421, 545);
		addChild(btn);
		_eventManager.AddEventListener(btn, "OnClick", EFOnDisposeSelf());
	}
}
