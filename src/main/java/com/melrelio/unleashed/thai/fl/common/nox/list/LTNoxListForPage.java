/*
 * Page form of the nox list: a tall column of 80-pixel thumbs with a sort button, plus a large
 * preview of the selected nox drawn as a card or as a character sprite. The view mode is kept in a
 * one-line config file and read in init after the base class has built the list. Picking a
 * different nox replaces the preview with a fade-in motion and a sound, then hands off to the base
 * SetNoxSelect for tracking and the change event.
 */
package com.melrelio.unleashed.thai.fl.common.nox.list;

import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.FLBitmapGixCake.CakeMotionAccel;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.motion.GMotion;
import Gix.android.io.TextFile;
import Gix.util.GString;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.sys.LTCakeSprite;
import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.common.button.ButtonSort;
import com.melrelio.unleashed.thai.fl.common.nox.NoxCard;

import java.util.ArrayList;

public class LTNoxListForPage extends LTNoxList {

	public static Sprite New_2(){ return New(); }
	public static LTNoxListForPage New(){
		LTNoxListForPage rlt = new LTNoxListForPage();
		rlt.init();
		return rlt;
	}
	private LTNoxListForPage(){
		// Card view is the default when no saved value exists.
		_is_view_mode_card = true;
	}
	private final String FILENAME_CONFIG_VIEWMODE = ".uaeqpoi";
	private boolean _is_view_mode_card;
	public boolean is_view_mode_card(){
		return _is_view_mode_card;
	}
	
	private Sprite _sp_chr;
	private LTCakeSprite _chr;
	private NoxCard _card;
	
	@Override
	public void Dispose() {
		super.Dispose();
		_sp_chr = null;
		_chr = null;
		_card = null;
	}
	
	@Override
	public void init() {
		super.init();
		// Set after super.init has already run CreateList, so only thumbs built by later SetList
		// calls use 80.
		_config_thumb_w = 80;
		_config_thumb_h = 80;
		
		_sp_chr = Sprite.New_2();
		_sp_chr.x = 306;
		_sp_chr.y = 320;
		// Index 0 puts the character holder behind the list and the sort button.
		addChildAt(_sp_chr, 0);
		
		TextFile file = new TextFile(Stage.gameGL(), 1, FILENAME_CONFIG_VIEWMODE);
		file.load();
		if(file.strings[0] != null){
			String s1 = GString.DeCompress(file.strings[0]);
			if(s1 != null && s1.length() > 0){
				// Any stored text other than "true" selects sprite view.
				_is_view_mode_card = s1.equals("true");
			}
		}
		file.Dispose();
		
	}
	public void SetIsViewModeCard(boolean is_card) {
		// When the mode changes, clearing _nox_selected first makes the override rebuild the
		// preview in the new style instead of seeing the same nox; the mode is saved even when
		// unchanged.
		boolean is_diff = _is_view_mode_card ^ is_card;
		_is_view_mode_card = is_card;
		if(is_diff){
			LTNox nox_temp = _nox_selected;
			_nox_selected = null;
			SetNoxSelect(nox_temp);
		}
		TextFile file = new TextFile(Stage.gameGL(), 1, FILENAME_CONFIG_VIEWMODE);
		file.strings[0] = GString.Compress(_is_view_mode_card? "true": "false");
		file.save();
		file.Dispose();
	}
	
	public void ClearChr() {
		// Unused textures are purged only when something was actually disposed.
		boolean is_releace_cake = _chr == null && _card == null? false: true;
		if(_chr != null) {
			_chr.Dispose();
			_chr = null;
		}
		if(_card != null){
			_card.Dispose();
			_card = null;
		}
		if(is_releace_cake) Stage.stage.RemoveNoneReferenceTextures();
	}
	@Override
	public void SetList(ArrayList<LTNox> vListNox) {
		super.SetList(vListNox);
		
		// A rebuilt list always starts with no selection and no preview.
		SetNoxSelect(null);
	}
	
	@Override
	protected void CreateList() {
		_lists = ListDisplayer.New(false, 80, Stage.uiHeight, 80+3);
		_lists.x = 0+3;
		_lists.y = 0;
		_lists.startPosition = 157-2;
		addChild(_lists);
		_lists.currentPosition(_lists.startPosition);
		
		_button_sort = ButtonSort.New(80);
		_button_sort.SetXY(0+3, 75);
		addChild(_button_sort);
		
		_eventManager.AddEventListener(_button_sort, "OnClick", EFOnClickButtonSort);
	}

	@Override
	protected void OnClickNox(LTNox nox) {
		SetNoxSelect(nox);
	}
	
	@Override
	public void SetNoxSelect(LTNox nox){
		if(_isDisposed) return;
		
		// Reselecting the current nox keeps the preview and skips the sound, but still reaches
		// super, which in multi-select toggles it.
		if(nox == null) ClearChr();
		else if(nox != _nox_selected){
			ClearChr();
			
			if(_is_view_mode_card){
				_card = NoxCard.New(nox, true);
				_card.SetXY(112, 75);
				_card.SetScales(0.558f);
				addChild(_card);

				_card.alpha = 0;
				GMotion motion = GMotion.New(_card, 25, false);
				motion.SetMotionAlpha(1, 0.1f, 0, 10);
				motion.SetMotionColorRGB(1.5f, 1.7f, 2f, 0.2f, 0, 10);
				motion.SetMotionColorRGB(1, 1, 1, 0, 15, 10);
				
				FLBitmapGixCake cake = _card.GetCake(); 
				if(cake != null) cake.ReserveMotionAccel( CakeMotionAccel.New(0f, -200f, 1f, 20) );
				
			} else {
				long cd_cake = nox.cd_cake(true);
				LTImageCake cake_data = LTImageCake.GetInstance(cd_cake);
				// With no image data for the code, no sprite appears, yet the sound below still
				// plays.
				if(cake_data != null){
					_chr = LTCakeSprite.New(cake_data);
					_sp_chr.addChild(_chr);
					
					_chr.alpha = 0;
					_chr.SetScales(1.2f);
					_chr.SetRGB(1,1,1);
					_chr.y = -15;
					GMotion motion = GMotion.New(_chr, 50, false);
					motion.SetMotionScales(1f, 0.5f, 0, 10);
					motion.SetMotionColorRGB(2, 2.5f, 3f, 0.2f, 0, 10);
					motion.SetMotionAlpha(1, 0.1f, 0, 20);
					motion.SetMotionY(0,     -0.9f, 25, 20);
					motion.SetMotionColorRGB(1, 1, 1, 0, 25, 20);
					
					FLBitmapGixCake bm_cake  = _chr.GetGixCake();
					if(bm_cake != null) {
						bm_cake.ReserveMotionAccel( CakeMotionAccel.New( 0f, 200f, 1f, 10) );
						bm_cake.ReserveMotionAccel( CakeMotionAccel.New( 0f,-200f, 1f, 50) );
					}
				}
			}
			
			Stage.SoundPlay("snd/nox_appear.ogg", true, 0.3f);
		}
		
		super.SetNoxSelect(nox);
	}
}
