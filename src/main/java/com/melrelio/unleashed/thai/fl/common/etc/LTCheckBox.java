/*
 * Two-frame toggle control. A transparent 72x72 button over the box flips _checked on each click,
 * and the checked setter shows frame 2 when checked and frame 1 when not. The click handler is a
 * field, so it already exists when init registers it.
 */
package com.melrelio.unleashed.thai.fl.common.etc;

import Gix.android.flash.MovieBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.opengles.Texture;

public class LTCheckBox extends Sprite{
	public static Sprite New_2()
	{
		return New();
	}
	public static LTCheckBox New()
	{
		LTCheckBox rlt = new LTCheckBox();
		rlt.init();
		return rlt;
	}
	
	private MovieBitmap _bitmap;
	private boolean _checked = false;
	
	private LTCheckBox(){}
	
	/**
	 * The state is stored even before the bitmap exists, so the bitmap is updated only when it is
	 * present.
	 */
	public void checked(boolean b){ 
		_checked = b;
		if( _bitmap != null )
			_bitmap.gotoAndStop(
					b==true ? 2:1);
	}
	public boolean checked() { return _checked; }

	public void Dispose()
	{
		super.Dispose();
		_bitmap = null;
		// Clearing the handler after the base Dispose drops this control's reference to it.
		EFOnClickThis = null;
	}
	
	public void init()
	{
		super.init();
		EnableEventManager();
		
		_bitmap = MovieBitmap.New_4();
		_bitmap.SetTexture( 
				Texture.Create("ui/common/img_check_box.png", true), 
				36, 36, 2, 1, 2);
		addChild(_bitmap);
		
		// invisible touch area larger than the box
		SimpleButton sb = SimpleButton.New_3();
		// The button spans -18 to 54 on each axis, which centres the 72-pixel touch area on the
		// 36-pixel box.
		sb.SetNoneObject(72, 72);
		addChild(sb);
		sb.SetXY(-18,-18);
		// The handler field is set before init runs, so the listener is never registered as null.
		_eventManager.AddEventListener(sb, "OnClick", EFOnClickThis);
		
		// Sets the state and the frame together so the box starts unchecked on frame 1.
		checked(false);
	}
	
	EventFunction EFOnClickThis = new EventFunction()
	{
		@Override
		public void OnEvent(Event e) {
			OnClickThis();
		}
	};
	
	private void OnClickThis()
	{
		checked( !_checked );
	}
}
