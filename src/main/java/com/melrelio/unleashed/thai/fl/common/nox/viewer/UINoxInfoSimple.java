/*
 * Draws a 291x162 info card that shows either a nox or the player's own profile. The nox view has
 * name, attribute emblem, level, exp gauge, rarity and thumbnail. All info widgets sit on
 * _layer_info, which stays hidden until SetNox or SetLeviathan fills it. SetNox with a null nox,
 * or one without data, hides the layer again. SetNox also starts a staggered flash-in motion on
 * each widget. SetLeviathan hides the emblem and uses the user's level, exp and cake thumbnail.
 */
package com.melrelio.unleashed.thai.fl.common.nox.viewer;

import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;
import Gix.android.flash.display.SpriteDestroyer;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.GaugeExp;
import com.melrelio.unleashed.thai.fl.common.bg.BGSubwin;
import com.melrelio.unleashed.thai.fl.common.nox.NoxAttribEmblem;
import com.melrelio.unleashed.thai.fl.common.nox.NoxRarity;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumb;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbSimple;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.service.LTUser;

public class UINoxInfoSimple extends Sprite
{
	private LTNox _nox;
	private Sprite _layer_info;
	
	private NoxAttribEmblem _mc_emblem;
	private TextField _tf_name;
	private Sprite _sp_thumb;
	private TextField _tf_level;
	private GaugeExp _gauge_exp;
	private NoxRarity _mc_rarity;
	
	/**
	 * The same instance as New, typed as a plain Sprite.
	 */
	public static Sprite New_2()
	{
		return New();
	}
	
	public static UINoxInfoSimple New()
	{
		UINoxInfoSimple rlt = new UINoxInfoSimple();
		rlt.init();
		return rlt;
	}
	
	public void Dispose()
	{
		super.Dispose();
		
		_nox = null;
		
		_layer_info = null;
		_mc_emblem = null;
		_tf_name = null;
		_sp_thumb = null;
		_tf_level = null;
		_gauge_exp = null;
		_mc_rarity = null;
	}
	
	protected UINoxInfoSimple()
	{
		
	}
	
	
	protected void init()
	{
		super.init();
		
		width = 291;
		height = 162;
		
		BGSubwin bg = BGSubwin.New(291, 162);
		addChild(bg);
		
		_layer_info = Sprite.New_2();
		addChild(_layer_info);
		_layer_info.visible(false);
		
		_mc_emblem = NoxAttribEmblem.New();
		// Scales the emblem down to 18%, placed at the top-right corner of the card.
		_mc_emblem.scaleY = _mc_emblem.scaleX  = 0.18f;
		_mc_emblem.SetXY(239, 8);
		_layer_info.addChild(_mc_emblem);
		
		TextField tf;
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(256, 64, null, 0, 30.0f, -1), 6.0f);
		// The text is raised by half its stroke width; with a 6 px stroke, y becomes 7.
		tf.SetXY(8, 10-(tf.stroke_width/2));
		_layer_info.addChild(tf);
		_tf_name = tf;
		
		tf = LTTextStyle.Set_IVORY(TextField.NewWith(159, 32, null, 1, 24.0f, -1), 6.0f);
		tf.SetXY(118, 68-(tf.stroke_width/2));
		_layer_info.addChild(tf);
		_tf_level = tf;
		
		
		_gauge_exp = GaugeExp.New();
		_gauge_exp.SetXY(118, 92);
		_layer_info.addChild(_gauge_exp);
		
		_mc_rarity = NoxRarity.New();
		_mc_rarity.SetXY(121, 109);
		_layer_info.addChild(_mc_rarity);
		
		_sp_thumb = Sprite.New_2();
		_sp_thumb.SetXY(8, 54);
		_layer_info.addChild(_sp_thumb);
	}
	
	public void SetLeviathan(LTUser userdata)
	{
		// A null user returns early and leaves the previous content showing. _nox is cleared
		// because the card no longer shows a nox.
		if(_isDisposed || userdata == null){ return; }
		
		_nox = null;
		
		_layer_info.visible(true);
		// A user profile has no attribute, so the emblem is hidden rather than left on an old
		// frame.
		_mc_emblem.visible(false);
		_tf_name.SetText(userdata.nickname);
		_tf_level.SetText(userdata.lv + "/" +userdata.lv_max);
		_gauge_exp.SetValue(userdata.exp, userdata.exp_next);
		// The user always shows rarity frame 7, whatever their data.
		_mc_rarity.gotoAndStop(7);
		
		// SpriteDestroyer runs on the thumbnail holder before the new thumbnail is added. The
		// holder itself stays in use below.
		SpriteDestroyer.Destroy(_sp_thumb, false);
		
		NoxThumbSimple thumb;
		thumb = NoxThumbSimple.NewWithCake(userdata.cd_cake_lev, true);
		thumb.SetThumb();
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
			_mc_emblem.visible(true);
			_mc_emblem.gotoAndStop(_nox.data.attrib);
			_tf_name.SetText(_nox.data.name);
			// Produces text such as "Level 12/50" from the nox's current and maximum level.
			_tf_level.SetText("Level " +_nox.lv() +"/" +_nox.max_lv());
			_gauge_exp.SetValue(_nox.exp, _nox.expNext);
			_mc_rarity.gotoAndStop(_nox.data.rarity);
			SpriteDestroyer.Destroy(_sp_thumb, false);
			
			NoxThumb thumb;
			thumb = NoxThumb.New(_nox, true, true);
			_sp_thumb.addChild(thumb);
			
			// Three colour steps are applied equally to r, g and b: 1, then 2, then 1 again.
			float[] a_rgb = new float[]{1.0f,2.0f,1.0f};
			
			// staggered flash-in of each element
			GMotion motion;
			{
				// For the name, the colour steps start at frames 0, 2 and 18, and alpha is 0 at
				// frame 0, then changes to 1 over 28 frames from frame 2. Each later block moves
				// these start frames one frame later.
				motion = GMotion.New(_tf_name, 30, false);
				
				motion.SetMotionColorRGB(a_rgb[0], a_rgb[0], a_rgb[0], 0.0f, 0, 1);
				motion.SetMotionColorRGB(a_rgb[1], a_rgb[1], a_rgb[1], 0.0f, 2, 17);
				motion.SetMotionColorRGB(a_rgb[2], a_rgb[2], a_rgb[2], 0.0f, 18, 12);
				
				motion.SetMotionAlpha(0.0f, 0.0f, 0, 1);
				motion.SetMotionAlpha(1.0f, 0.0f, 2, 28);
			}
			
			{
				motion = GMotion.New(_mc_emblem, 31, false);
				
				motion.SetMotionColorRGB(a_rgb[0], a_rgb[0], a_rgb[0], 0.0f, 0, 1);
				motion.SetMotionColorRGB(a_rgb[1], a_rgb[1], a_rgb[1], 0.0f, 3, 17);
				motion.SetMotionColorRGB(a_rgb[2], a_rgb[2], a_rgb[2], 0.0f, 19, 12);
				
				motion.SetMotionAlpha(0.0f, 0.0f, 0, 1);
				motion.SetMotionAlpha(1.0f, 0.0f, 3, 28);
			}

			{
				motion = GMotion.New(_sp_thumb, 32, false);
				
				motion.SetMotionColorRGB(a_rgb[0], a_rgb[0], a_rgb[0], 0.0f, 0, 1);
				motion.SetMotionColorRGB(a_rgb[1], a_rgb[1], a_rgb[1], 0.0f, 4, 17);
				motion.SetMotionColorRGB(a_rgb[2], a_rgb[2], a_rgb[2], 0.0f, 20, 12);
				
				motion.SetMotionAlpha(0.0f, 0.0f, 0, 1);
				motion.SetMotionAlpha(1.0f, 0.0f, 4, 28);
			}
			{
				motion = GMotion.New(_tf_level, 33, false);
				
				motion.SetMotionColorRGB(a_rgb[0], a_rgb[0], a_rgb[0], 0.0f, 0, 1);
				motion.SetMotionColorRGB(a_rgb[1], a_rgb[1], a_rgb[1], 0.0f, 5, 17);
				motion.SetMotionColorRGB(a_rgb[2], a_rgb[2], a_rgb[2], 0.0f, 21, 12);
				
				motion.SetMotionAlpha(0.0f, 0.0f, 0, 1);
				motion.SetMotionAlpha(1.0f, 0.0f, 5, 28);
			}
			{
				// The gauge and rarity copy the level's timing, starting at frame 5, so these
				// three appear together.
				motion = GMotion.New(_gauge_exp, 33, false);
				
				motion.SetMotionColorRGB(a_rgb[0], a_rgb[0], a_rgb[0], 0.0f, 0, 1);
				motion.SetMotionColorRGB(a_rgb[1], a_rgb[1], a_rgb[1], 0.0f, 5, 17);
				motion.SetMotionColorRGB(a_rgb[2], a_rgb[2], a_rgb[2], 0.0f, 21, 12);
				
				motion.SetMotionAlpha(0.0f, 0.0f, 0, 1);
				motion.SetMotionAlpha(1.0f, 0.0f, 5, 28);
			}
			{
				motion = GMotion.New(_mc_rarity, 33, false);
				
				motion.SetMotionColorRGB(a_rgb[0], a_rgb[0], a_rgb[0], 0.0f, 0, 1);
				motion.SetMotionColorRGB(a_rgb[1], a_rgb[1], a_rgb[1], 0.0f, 5, 17);
				motion.SetMotionColorRGB(a_rgb[2], a_rgb[2], a_rgb[2], 0.0f, 21, 12);
				
				motion.SetMotionAlpha(0.0f, 0.0f, 0, 1);
				motion.SetMotionAlpha(1.0f, 0.0f, 5, 28);
			}
			
		}
		else
		{
			// An invalid nox hides all info and drops the stored reference.
			_layer_info.visible(false);
			_nox = null;
		}
	}
}
