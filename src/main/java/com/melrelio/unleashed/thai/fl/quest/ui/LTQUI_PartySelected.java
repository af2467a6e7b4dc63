/*
 * Shows a non-interactive label with a party name over a horizontally mirrored background.
 * SetPartyName replaces the text and does nothing once Dispose has cleared the field.
 */
package com.melrelio.unleashed.thai.fl.quest.ui;

import Gix.android.flash.FLBitmap;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class LTQUI_PartySelected extends Sprite {


	static public Sprite New_2 (){
		return New ();
	}
	
	static public LTQUI_PartySelected New (){
		LTQUI_PartySelected rlt = new LTQUI_PartySelected ();
		rlt.init ();
		return rlt;
	}

	private TextField _tf_text;
	
	private LTQUI_PartySelected (){
		
	}

	@Override
	public void Dispose (){
		super.Dispose();
		_tf_text=null;
	}
	
	@Override
	protected void init() {
		super.init();
		
		touchEnabled=false;
		
		// background mirrored horizontally
		FLBitmap bm=FLBitmap.NewWithFile("play/ui/bg_time_limit.png", true);
		// With a scale of -1 the image extends leftward from its x, so placing it at 220 keeps it
		// to the left of that point.
		bm.scaleX=-1;
		bm.x=220;
		addChild (bm);
		
		TextField tf=LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 1, 28f, -1), 6);
		tf.SetXY(-10, 12-tf.stroke_width);
		addChild (tf);
		_tf_text=tf;
	}

	public void SetPartyName (String partyName){
		if (_tf_text!=null){
			_tf_text.SetText(partyName);
		}
	}

}
