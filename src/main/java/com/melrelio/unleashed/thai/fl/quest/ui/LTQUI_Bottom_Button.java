/*
 * A SimpleButton for the quest mode panels: a 120x94 content sprite with a bitmap chosen by bLeft,
 * a title line, and a second text line left empty and exposed through tf_custom for the owner to
 * fill.
 */
package com.melrelio.unleashed.thai.fl.quest.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

/**
 * 퀘스트용 Bottom Mode button. (Move/Battle/Raid 모드에 사용된다)
 * SimpleButton에서 살짝 변하기만 했다.
 *
 */
public class LTQUI_Bottom_Button extends SimpleButton {

	private TextField _tf_custom;
	
	public TextField tf_custom() { return _tf_custom; }
	
	public static LTQUI_Bottom_Button New(boolean bLeft, String sTitle) {
		LTQUI_Bottom_Button rlt = new LTQUI_Bottom_Button();
		rlt.initWith(bLeft, sTitle);
		return rlt;
	}
	private LTQUI_Bottom_Button() {}
	
	// ram에서 구성
	protected void initWith(boolean bLeft, String sTitle) {
		super.init();

		Sprite sp4btn = Sprite.New_2();
		sp4btn.width = 120;
		sp4btn.height = 94;
		
		FLBitmap bm = FLBitmap.NewWithFile((bLeft)? "play/ui/btn_move_mode_random.png": "play/ui/btn_move_mode_select.png", true);
		sp4btn.addChild(bm);
		
		TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(128, 64, null, 1, 28, -1), 6.0f);
		tf.SetXY(0, 28-tf.stroke_width);
		sp4btn.addChild(tf);
		
		tf.SetText(sTitle);

		// Second line is left without text; the owning panel writes into it through tf_custom.
		tf = LTTextStyle.Set_METAL(TextField.NewWith(128, 64, null, 1, 28, -1), 6.0f);
		tf.SetXY(0, 63-tf.stroke_width);
		sp4btn.addChild(tf);
		_tf_custom = tf;
		
		SetObjectSingle(sp4btn, 1);
		
		// 눌렸을 때 살짝 줄이고 밝게 표시
		scaleY_over = 0.95f;
		// Shifts the pressed button down by the height it loses at 0.95 scale: for a height of 94,
		// 94*0.95 = 89.3 truncates to 89, so y_over is 5.
		y_over = height - (int)((double)height*scaleY_over);
		rgb_over_b = 2f;
		rgb_over_g = 2f;
		rgb_over_r = 2f;
	}
}
