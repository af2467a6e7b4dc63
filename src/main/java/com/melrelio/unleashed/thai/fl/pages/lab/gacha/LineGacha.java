/*
 * Builds one gacha entry panel from an XML node. It reads the gacha's code, name, cash flag,
 * price, drop-table codes, image path and description. It then lays out a background, name and
 * description text, a cash icon with the price, a drop-table button and an invisible click area.
 * The drop-table button opens a popup listing the drop codes, and the click area dispatches
 * EVENT_GACHA_EXEC for the owner to handle. The artwork is not loaded during construction;
 * LoadImage adds it when called.
 */
package com.melrelio.unleashed.thai.fl.pages.lab.gacha;

import Gix.Xml.GXMLConvert;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.TextField;
import Gix.android.flash.display.nums.NumericDisplay;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;

import com.melrelio.unleashed.thai.fl.common.bg.BGQuestText;
import com.melrelio.unleashed.thai.fl.common.button.ButtonMedium;
import com.melrelio.unleashed.thai.fl.common.nums.NumCash42;
import com.melrelio.unleashed.thai.fl.pop.PopNoxListSimple;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

import org.w3c.dom.Node;

public class LineGacha extends Sprite{
	
	/**
	 * Dispatched on this panel when its invisible click area is pressed; the panel itself does
	 * nothing more with the click.
	 */
	public static String EVENT_GACHA_EXEC = "OnGachaExec";
	
	/**
	 * The private constructor makes this the only way to build a panel; tx must be the gacha's XML
	 * node.
	 */
	public static LineGacha New(Node tx){
		LineGacha rlt = new LineGacha();
		rlt.initWith(tx);
		return rlt;
	}
	
	private long _cd_nox_gacha;

	public long cd_nox_gacha(){
		return _cd_nox_gacha;
	}
	
	private String _name;
	
	public String name(){
		return _name;
	}
	
	private boolean _isCash;
	
	public boolean isCash(){
		return _isCash;
	}
	
	private int _price;
	
	public int price(){
		return _price;
	}
	
	/**
	 * Codes read from the nox_rnd_cd references; the array may be null, and the drop-table click
	 * handler checks for that.
	 */
	private long[] _nox_rnd_cds;
	
	public long[] nox_rnd_cds(){
		return _nox_rnd_cds;
	}
	
	private String _image;
	
	public String image(){
		return _image;
	}
	
	private String _desc;
	
	private LineGacha(){}
	
	@Override
	public void Dispose(){
		super.Dispose();
		
		_nox_rnd_cds = null;
		_image = null;
		_desc = null;
		
		EFOnClickViewDropTable = null;
		EFOnClickGachaExec = null;
	}
	
	private void initWith(Node tx){
		// Calls the base init directly, because this class builds its content from the node
		// instead of through an init override.
		super.init();
		
		EnableEventManager();
		_cd_nox_gacha = GXMLConvert.ToID64(tx, "cd_nox_gacha", "NGC");
		_name = GXMLConvert.ToString(tx, "name");
		_isCash = GXMLConvert.ToBit(tx, "isCash");
		_price = GXMLConvert.ToInt32(tx, "price");
		_nox_rnd_cds = GXMLConvert.ToIDRefs64(tx, "nox_rnd_cd", "NX");
		_image = GXMLConvert.ToString(tx, "image");
		_desc = GXMLConvert.GetNodeValue(tx, "desc");
		
		BGQuestText bg = BGQuestText.New(275,494);
		addChild(bg);
		
		// Both text fields are 256 wide with wrapping on, so a long name or description breaks
		// onto further lines.
		TextField tf = LTTextStyle.Set_METAL(TextField.NewWith(256, 0, null, 0, 23f, -1), 6);
		tf.isWrap = true;
		tf.SetText(_name);
		tf.SetXY(11, 271);
		addChild(tf);
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 0, null, 0, 23f, -1), 6);
		tf.isWrap = true;
		tf.SetText(_desc);
		tf.SetXY(11, 296);
		addChild(tf);
		
		FLBitmap bm = FLBitmap.NewWithFile("ui/icon/cash.png", false);
		bm.SetXY(83, 383);
		bm.scaleY = bm.scaleX = 0.3f;
		addChild(bm);
		
		NumericDisplay num = NumCash42.New(7);
		num.align = 0;
		num.SetSpace(-4);
		num.SetScales(0.71f);
		num.SetXY(130, 390);
		addChild(num);
		num.SetNum(_price);
		
		SimpleButton btn = ButtonMedium.New(UIText.Gacha_view_drop_table());
		btn.SetXY(63, 431);
		addChild(btn);
		_eventManager.AddEventListener(btn, SimpleButton.EVENT_CLICK, EFOnClickViewDropTable);
		
		// An empty button sized 275 by 383 covers the panel's upper area, above the drop-table
		// button at y 431, so tapping the artwork or text starts the gacha.
		btn = SimpleButton.New_3();
		btn.SetNoneObject(275, 383);
		addChild(btn);
		_eventManager.AddEventListener(btn, SimpleButton.EVENT_CLICK, EFOnClickGachaExec);
	}
	
	private EventFunction EFOnClickViewDropTable = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			// With no drop codes, the click does nothing.
			if(_nox_rnd_cds != null){
				PopNoxListSimple pop = PopNoxListSimple.New(UIText.Gacha_title_drop_table(), _nox_rnd_cds);
				Stage.stage.addChild(pop);
			}
		}
	};
	
	private EventFunction EFOnClickGachaExec = new EventFunction() {
		@Override
		public void OnEvent(Event e) {
			OnClickGachaExec();
		}
	};
	
	private void OnClickGachaExec(){
		dispatchEvent(EVENT_GACHA_EXEC);
	}
	
	/**
	 * Kept separate from construction so the owner decides when the image file is read; it returns
	 * early after Dispose or when the image path is null or empty.
	 */
	public void LoadImage(){
		if(_isDisposed)return;
		if( _image == null || _image.length() <= 0)return;
			FLBitmap bm = FLBitmap.NewWithFile(_image, false);
			if(bm != null){
				// The artwork is sized toward 256 pixels so it fits at 9,9, above the name text
				// placed at y 271.
				bm.SetScaleForW(256);
				bm.SetScaleForH(256);
				bm.SetXY(9, 9);
				addChild(bm);
			}
	}
}
