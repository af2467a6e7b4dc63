/*
 * Shows a popup for a received Nox. init fades in a centred icon with a colour flash over 15
 * frames. SetNox then fills the base text field with the Nox's name and adds a half-scale NoxCard;
 * both fade in after a 15-frame delay, so they follow the icon.
 */
package com.melrelio.unleashed.thai.fl.quest.pop;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.Sprite;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.nox.NoxCard;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LTQPopNox extends LTQPop
{
	public static LTQPopNox New(LTNox nox)
	{
		LTQPopNox rlt = new LTQPopNox();
		rlt.init();
		rlt.SetNox(nox);
		return rlt;
	}
	
	private LTQPopNox()
	{
		
	}
	
	@Override
	protected void init()
	{
		super.init();
		
		Sprite sp = Sprite.New_2();
		FLBitmap bm = FLBitmap.NewWithFile("ui/playimg/img_get_nox.png", false);
		sp.addChild(bm);
		bm.SetXY(bm.width / 2 * -1, bm.height / 2 * -1);
		sp.SetXY(512, 324);
		addChild(sp);
		
		sp.alpha = 0;
		
		GMotion motion = GMotion.New(sp, 15, false);
		motion.SetMotionAlpha(1, 0, 0, 15);
		motion.SetMotionColorRGB(2, 2, 2,  0, 0, 10);
		motion.SetMotionColorRGB(1, 1, 1,  0, 10, 5);
	}
	
	private void SetNox(LTNox nox)
	{
		// nox and its data must be non-null, because the name is read directly.
		String s = UIText.Play_msg_get_nox(nox.data.name);
		
		final int iY = 537;
		
		// The text starts 30 pixels below its final Y of 537 and moves up to it while fading in.
		_tf_text.y = 567;
		_tf_text.SetText(s);
		_tf_text.alpha = 0;
		
		GMotion motion = GMotion.New(_tf_text, 15, false);
		motion.SetDelay(15);
		motion.SetMotionAlpha(1, 0);
		motion.SetMotionY(iY, 0);
		
		NoxCard card = NoxCard.New(nox, true);
		card.SetScales(0.5f);
		// The card is halved in scale and placed near the top, above the centred icon at Y 324.
		card.SetXY(327,13);
		this.addChild(card);
		
		card.alpha = 0;
		
		motion = GMotion.New(card, 30, false);
		motion.SetDelay(15);
		motion.SetMotionAlpha(1, 0.1f, 0, 30);
		
		FLBitmapGixCake cake = card.GetCake();
		// The card may have no cake image; the reserved motion is added only when one exists.
		if (cake != null)
		{
			cake.ReserveMotionAccel(FLBitmapGixCake.CakeMotionAccel.New(0, -200, 1, 20));
		}
	}	
}
