/*
 * Builds a 740 by 1024 nox card. An art layer holds the character image and a rarity frame and is
 * clipped by a mask of the same size, with level, cost, attack and HP numbers, an attribute emblem
 * and a name drawn above it. init creates the fixed parts once. SetNox, which both factories call
 * right after init, fills them from one LTNox and can be called again to swap the card's content.
 * GetCake reaches into the current image for its character object.
 */
package com.melrelio.unleashed.thai.fl.common.nox;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.Sprite;
import Gix.android.flash.TextField;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.common.nums.NumCardCost;
import com.melrelio.unleashed.thai.fl.common.nums.NumCardLv;
import com.melrelio.unleashed.thai.fl.common.nums.NumCardStat;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;

public class NoxCard extends Sprite {
	public static NoxCard New(LTNox nox, boolean bIsCake) {
		NoxCard rlt = new NoxCard();
		rlt.init();
		rlt.SetNox(nox, null, bIsCake);
		return rlt;
	}
	public static NoxCard NewWithCake(LTNox nox, LTImageCake cake, boolean bIsCake) {
		NoxCard rlt = new NoxCard();
		rlt.init();
		rlt.SetNox(nox, cake, bIsCake);
		return rlt;
	}
	
	////////////////////////
	
	private Sprite _sp_image;
	/**
	 * Replaced on each SetNox. The art layer holds both this frame and _bm_cake.
	 */
	private FLBitmap _bm_format;
	private Sprite _bm_cake;
	private NumCardLv _num_lv;
	private NumCardCost _num_cost;
	private NumCardStat _num_atk;
	private NumCardStat _num_hp;
	private NoxAttribEmblem _emblem;
	private TextField _tf_name;
	
	private NoxCard() {
		
	}
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		_sp_image = null;
		_bm_format = null;
		_bm_cake = null;
		_num_lv = null;
		_num_cost = null;
		_num_atk = null;
		_num_hp = null;
		_emblem = null;
		_tf_name = null;
	}
	
	@Override
	protected void init() {
		super.init();
		
		width = 740;
		height = 1024;
		
		_sp_image = Sprite.New_2();
		addChild(_sp_image);
		
		// The mask is a plain object of card size assigned as _sp_image's mask, so scaled art
		// larger than the card is cut at the card's edges.
		DisplayObject dp_mask = DisplayObject.CreateWithSize(740, 1024);
		addChild(dp_mask);
		_sp_image.mask = dp_mask;
		
		_num_lv = NumCardLv.New(3);
		_num_lv.align = 1;
		_num_lv.isAddNumMode = false;
		_num_lv.SetXY(47.f, 44.f);
		_num_lv.SetSpace(-4);
		addChild(_num_lv);
		
		_num_cost = NumCardCost.New(2);
		_num_cost.align = 1;
		_num_cost.isAddNumMode = false;
		_num_cost.SetXY(617.f, 53.f);
		addChild(_num_cost);
		
		_num_atk = NumCardStat.New(5);
		_num_atk.align = 1;
		_num_atk.isAddNumMode = false;
		_num_atk.SetXY(142.f, 963.f);
		_num_atk.SetSpace(-4);
		addChild(_num_atk);
		
		_num_hp = NumCardStat.New(5);
		_num_hp.align = 1;
		_num_hp.isAddNumMode = false;
		_num_hp.SetXY(372.f, 963.f);
		_num_hp.SetSpace(-4);
		addChild(_num_hp);
		
		_emblem = NoxAttribEmblem.New();
		_emblem.SetXY(604.f, 887.f);
		_emblem.SetScales(0.38f);
		addChild(_emblem);
		
		_tf_name = TextField.NewWith(512, 64,
				null, 1, 36.f, -1);
		_tf_name.EnableStroke(6.f, LTTextStyle.CARDNAME_STROKE_COLOR());
		_tf_name.SetXY(114.f, 3.f);
		addChild(_tf_name);
	}
	
	public void SetNox(LTNox nox, LTImageCake cake, boolean bIsCake) {
		// Does nothing once disposed. Otherwise the previous art and frame are disposed before new
		// ones are made, so repeated calls do not leave old images behind.
		if(_isDisposed) return;
		
		if(_bm_format != null) {
			_bm_format.Dispose();
		}
		_bm_format = null;
		
		if(_bm_cake != null) {
			_bm_cake.Dispose();
		}
		_bm_cake = null;
		
		// A supplied cake replaces the nox's own image, so the same nox can be shown with a
		// different picture.
		if(cake != null) {
			_bm_cake = cake.CreateFullImage(bIsCake);
		}
		else {
			_bm_cake = nox.CreateFullImage(bIsCake, true);
		}
		_bm_cake.SetScales(0.86f);
		_bm_cake.SetXY(52.f, 72.f);
		_sp_image.addChild(_bm_cake);
		
		// card frame image by rarity
		String s_file_name_format;
		// Each rarity from 1 to 7 picks its own frame file; for example, 4 gives
		// card_format_rare.png. Any other value, such as 0 or 8, falls back to the basic frame.
		switch(nox.data.rarity) {
			case 1:
				s_file_name_format = "ui/nox/card_format_basic.png";
				break;
			case 2:
				s_file_name_format = "ui/nox/card_format_common.png";
				break;
			case 3:
				s_file_name_format = "ui/nox/card_format_uncommon.png";
				break;
			case 4:
				s_file_name_format = "ui/nox/card_format_rare.png";
				break;
			case 5:
				s_file_name_format = "ui/nox/card_format_superrare.png";
				break;
			case 6:
				s_file_name_format = "ui/nox/card_format_mythic.png";
				break;
			case 7:
				s_file_name_format = "ui/nox/card_format_legend.png";
				break;
			default:
				s_file_name_format = "ui/nox/card_format_basic.png";
				break;
		}
		// Added after the art, so the frame sits above it in the child order. A null bitmap is
		// simply not added.
		_bm_format = FLBitmap.NewWithFile(s_file_name_format, false);
		if(_bm_format != null) {
			_sp_image.addChild(_bm_format);
		}
		
		_num_lv.SetNum(nox.lv());
		_num_cost.SetNum(nox.data.cost);
		_num_atk.SetNum(nox.atk());
		_num_hp.SetNum(nox.hp());
		// The emblem frame number is the attribute value itself.
		_emblem.gotoAndStop(nox.data.attrib);
		_tf_name.SetText(nox.data.name);
	}
	
	/**
	 * Returns the child named "chr" of the current image only when it is an FLBitmapGixCake. No
	 * image, no such child or another type gives null.
	 */
	public FLBitmapGixCake GetCake() {
		if(_bm_cake == null) return null;
		DisplayObject dp = _bm_cake.getChildByName("chr");
		if(dp == null) return null;
		if(!(dp instanceof FLBitmapGixCake)) return null;
		return (FLBitmapGixCake)dp;
	}
}
