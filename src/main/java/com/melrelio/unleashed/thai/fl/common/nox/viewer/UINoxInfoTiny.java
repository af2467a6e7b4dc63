/*
 * Draws a smaller 212x138 variant of the nox info card. It shows only name, level, rarity and
 * thumbnail, with no emblem, exp gauge or motion. As in the larger card, _layer_info stays hidden
 * until SetNox or SetLeviathan fills it. Both the rarity and the thumbnail are drawn at 0.8 scale
 * to fit.
 */
package com.melrelio.unleashed.thai.fl.common.nox.viewer;

import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.SpriteDestroyer;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.nox.NoxRarity;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumb;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbSimple;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.service.LTUser;

public class UINoxInfoTiny extends Sprite
{
	private LTNox _nox;
	private Sprite _layer_info;
	
	private TextField _tf_name;
	private Sprite _sp_thumb;
	private TextField _tf_level;
	private NoxRarity _mc_rarity;
	
	public static Sprite New_2()
	{
		return New();
	}
	
	public static UINoxInfoTiny New()
	{
		UINoxInfoTiny rlt = new UINoxInfoTiny();
		rlt.init();
		return rlt;
	}
	
	public void Dispose()
	{
		super.Dispose();
		
		_nox = null;
		
		_layer_info = null;
		_tf_name = null;
		_sp_thumb = null;
		_tf_level = null;
		_mc_rarity = null;
	}
	
	protected UINoxInfoTiny()
	{
		
	}
	
	
	protected void init()
	{
		super.init();
		
		width = 212;
		height = 138;
		
		BGSubwin bg = BGSubwin.New(212, 138);
		addChild(bg);
		
		_layer_info = Sprite.New_2();
		addChild(_layer_info);
		_layer_info.visible(false);
		
		TextField tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 1, 24.0f, -1), 6.0f);
		// Both text fields are raised by their full stroke width; with a 6 px stroke, the name
		// sits at y 6.
		tf.SetXY(-22, 12-(tf.stroke_width));
		_layer_info.addChild(tf);
		_tf_name = tf;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 32, null, 1, 22.0f, -1), 6.0f);
		tf.SetXY(23, 59-(tf.stroke_width));
		_layer_info.addChild(tf);
		_tf_level = tf;
		
		_mc_rarity = NoxRarity.New();
		_mc_rarity.SetXY(91, 80);
		_mc_rarity.SetScales(0.8f);
		_layer_info.addChild(_mc_rarity);
		
		_sp_thumb = Sprite.New_2();
		_sp_thumb.SetXY(12, 45);
		_layer_info.addChild(_sp_thumb);
	}
	
	public void SetLeviathan(LTUser userdata)
	{
		if(_isDisposed || userdata == null){ return; }
		
		_nox = null;
		
		_layer_info.visible(true);
		_tf_name.SetText(userdata.nickname);
		_tf_level.SetText(userdata.lv + "/" +userdata.lv_max);
		// The user always shows rarity frame 7.
		_mc_rarity.gotoAndStop(7);
		
		// The thumbnail holder is passed to SpriteDestroyer before each new thumbnail is added,
		// and the holder is reused afterwards.
		SpriteDestroyer.Destroy(_sp_thumb, false);
		
		NoxThumbSimple thumb;
		thumb = NoxThumbSimple.NewWithCake(userdata.cd_cake_lev, true);
		thumb.SetThumb();
		// Scaled to 80%, matching the rarity mark, so it fits the smaller card.
		thumb.SetScales(0.8f);
		_sp_thumb.addChild(thumb);
	}
	
	public void SetNox(LTNox nox)
	{
		if(_isDisposed){return;}
		
		// Both the nox and its data must be present; otherwise the else branch hides the card.
		if(nox != null && nox.data != null)
		{
			_nox = nox;
			
			_layer_info.visible(true);
			_tf_name.SetText(_nox.data.name);
			_tf_level.SetText("Level " +_nox.lv() +"/" +_nox.max_lv());
			_mc_rarity.gotoAndStop(_nox.data.rarity);
			SpriteDestroyer.Destroy(_sp_thumb, false);
			
			NoxThumb thumb;
			thumb = NoxThumb.New(_nox, true, true);
			thumb.SetScales(0.8f);
			_sp_thumb.addChild(thumb);
			
		}
		else
		{
			// An invalid nox hides all info and drops the stored reference.
			_layer_info.visible(false);
			_nox = null;
		}
	}
}
