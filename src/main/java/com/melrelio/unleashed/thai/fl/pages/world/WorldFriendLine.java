/*
 * Holds one friend as a row for a ListDisplayer. New only stores the friend, and the thumbnail and
 * text are built when OnInitLine runs.
 */
package com.melrelio.unleashed.thai.fl.pages.world;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.service.LTFriend;

public class WorldFriendLine extends Sprite implements IListDisplayLine {
	
	private LTFriend _linked_friend;
	
	public static WorldFriendLine New(LTFriend friend) {
		WorldFriendLine rlt = new WorldFriendLine();
		rlt.init();
		rlt.SetFriend(friend);
		return rlt;
	}
	
	private WorldFriendLine() {
		
	}
	
	private void SetFriend(LTFriend friend) {
		_linked_friend = friend;
	}

	@Override
	public void OnInitLine() {
		if(_linked_friend == null) return;
		// A thumbnail is added at the row origin, at scale 0.4, only when the friend's cake id is
		// positive.
		if(_linked_friend.cd_cake() > 0) {
			String s_thumb = LTImageCake.GetThumb(_linked_friend.cd_cake());
			FLBitmap thumb = FLBitmap.NewWithFile(s_thumb, false);
			thumb.SetScales(0.4f);
			thumb.SetXY(0.f, 0.f);
			addChild(thumb);
		}
		TextField tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 32, null, 0, 24.f, 0xffffffff), 6.f);
		// x 40 leaves room for the thumbnail, and y is 10 minus the field's stroke width, e.g. 4
		// for a stroke width of 6.
		tf.SetXY(44.f - 4.f, 10.f - tf.stroke_width);
		addChild(tf);
		tf.SetText("Lv." + _linked_friend.lv + " " + _linked_friend.nick());
	} // end onInitLine()
	

}
