/*
 * A list row showing one stored item's thumbnail, name, count and description. New records the
 * item code and count, and OnInitLine looks up the item and lays out the row. If no item data
 * exists for the code, the row stays empty.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.data.LTItem;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LineStorageItem extends Sprite implements IListDisplayLine {
	public static LineStorageItem New(long l_cd_item, int i_item_count) {
		LineStorageItem rlt = new LineStorageItem();
		rlt.init();
		rlt.SetItem(l_cd_item, i_item_count);
		return rlt;

	}
	private LineStorageItem() { }
	private long _cd_item;
	private int _item_count;
	private void SetItem(long l_cd_item, int i_item_count) {
		_cd_item = l_cd_item;
		_item_count = i_item_count;
	}

	
	@Override
	public void OnInitLine() {
		LTItem it = LTItem.GetInstance(_cd_item);
		if(it == null) return;
		
		// With no thumbnail path, the row still lays out its texts at fixed x offsets.
		if(it.thumb != null && it.thumb.length() > 0) {
			FLBitmap bm = FLBitmap.NewWithFile(it.thumb, false);
			this.addChild(bm);
		}
		
		TextField tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 0, null, 0, 32, -1), 6.0f);
		tf.SetXY(140, 45);
		tf.SetText(it.name);
		this.addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 0, null, 0, 32, -1), 6.0f);
		tf.SetXY(326, 45);
		// For example, a count of 3 shows as "x3".
		tf.SetText("x" + _item_count);
		this.addChild(tf);

		tf = LTTextStyle.Set_IVORY(TextField.NewWith(128, 0, null, 0, 28, -1), 6.0f);
		tf.SetXY(426, 47);
		tf.SetText(it.desc);
		this.addChild(tf);
	}
}
