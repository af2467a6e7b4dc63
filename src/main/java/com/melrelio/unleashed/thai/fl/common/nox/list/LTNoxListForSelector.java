/*
 * Selector form of the nox list: a horizontal strip of 100-pixel thumbs under a masked character
 * area and a basic info panel. Selecting a nox builds its bitmap cake hidden; once the cake
 * reports its texture loaded, the holder is shown with an entrance motion and a sound. A frame
 * counter started then makes OnEnterFrame fire two accelerations on the cake. The info panel
 * updates at once on every selection.
 */
package com.melrelio.unleashed.thai.fl.common.nox.list;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.Sprite;
import Gix.android.flash.Stage;
import Gix.android.flash.display.list.ListDisplayer;
import Gix.android.flash.event.Event;
import Gix.android.flash.event.EventFunction;
import Gix.android.flash.motion.GMotion;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.button.ButtonSort;
import com.melrelio.unleashed.thai.fl.common.nox.viewer.UINoxInfoBasic;

import java.util.ArrayList;

public class LTNoxListForSelector extends LTNoxList {

	public static Sprite New_2(){ return New(); }
	public static LTNoxListForSelector New(){
		LTNoxListForSelector rlt = new LTNoxListForSelector();
		rlt.init();
		return rlt;
	}
	private LTNoxListForSelector(){}
	
	private Sprite _sp_chr_mother;
	private Sprite _sp_chr;
	@Override
	public void Dispose() {
		super.Dispose();
		_sp_chr = null;
		_sp_chr_mother = null;
		_chr = null;
		_nox_info = null;
	}
	
	@Override
	public void init() {
		super.init();
		_config_thumb_w = 100;
		_config_thumb_h = 100;
		
		_sp_chr_mother = Sprite.New_2();
		_sp_chr_mother.x = 57;
		addChildAt(_sp_chr_mother, 0);
		
		_sp_chr = Sprite.New_2();
		_sp_chr_mother.addChild(_sp_chr);
		
		DisplayObject mask_chr = DisplayObject.CreateWithSize(800, 594);
		mask_chr.SetXY(57, 28);
		addChild(mask_chr);
		// The mask limits the character holder to an 800 by 594 area at (57, 28).
		_sp_chr_mother.mask = mask_chr;
		
		_nox_info = UINoxInfoBasic.New(true);
		_nox_info.SetXY(57+447, 28+5);
		addChild(_nox_info);
	}

	@Override
	public void SetList(ArrayList<LTNox> vListNox) {
		super.SetList(vListNox);
		
		SetNoxSelect(null);
	}
	@Override
	protected void CreateList() {
		_lists = ListDisplayer.New(true, 903, 100, 104);
		_lists.x = 58;
		_lists.y = 28+414;
		addChild(_lists);
		
		_button_sort = ButtonSort.New(62);
		_button_sort.SetXY(58+840, 577-27);
		addChild(_button_sort);
		
		_eventManager.AddEventListener(_button_sort, "OnClick", EFOnClickButtonSort);
	}
	
	@Override
	protected void OnClickNox(LTNox nox) {
		SetNoxSelect(nox);
	}
	
	private FLBitmapGixCake _chr;
	private UINoxInfoBasic _nox_info;
	@Override
	public void SetNoxSelect(LTNox nox){
		if(_isDisposed) return;
		
		// Returns until init has built the holder.
		if(_sp_chr == null) return;
		if(nox == null) ClearChrCake();
		else if(nox != _nox_selected){
			ClearChrCake();
			
			_chr = nox.CreateBitmapCake(true);
			_sp_chr.addChild(_chr);
			_eventManager.AddEventListener(_chr, "OnTextureHasLoaded", EFOnFiledHasLoadedOfChr);
			// Stays hidden until EFOnFiledHasLoadedOfChr runs.
			_sp_chr.visible(false);
		}
		
		// Runs on every call, including null and reselecting the same nox.
		_nox_info.SetNox(nox, false);
		
		super.SetNoxSelect(nox);
	}
	private void ClearChrCake() {
		if(_chr != null) {
			// The listener is removed before disposal, so a cake cleared before it finished
			// loading never reaches the loaded handler.
			_eventManager.RemoveEventListener(_chr);
			
			_chr.Dispose();
			Stage.stage.RemoveNoneReferenceTextures();
		}
		_chr = null;
	}
	
	private EventFunction EFOnFiledHasLoadedOfChr = new EventFunction(){
		@Override
		public void OnEvent(Event e) {
			// Removed first so the handler runs once per cake.
			if(_eventManager != null) _eventManager.RemoveEventListener(e.currentTarget);
			
			if(_sp_chr != null){
				_sp_chr.visible(true);
				_sp_chr.alpha = 0;
				_sp_chr.x = 0;
				_sp_chr.y = 0;
				_sp_chr.scaleX = 1.1f;
				_sp_chr.scaleY = 1.1f;
				_sp_chr.SetRGB(1,1,1);
				
				_count_frame_for_acc = 0;
				
				GMotion motion = GMotion.New(_sp_chr, 50, false);
				motion.SetMotionScaleX(1f, 0.5f, 0, 10);
				motion.SetMotionScaleY(1f, 0.5f, 0, 10);
				motion.SetMotionY(-12,  0.5f, 0, 10);

				motion.SetMotionY(0,   -0.5f, 40, 10);
				
				motion.SetMotionAlpha(1, 0.1f, 0, 20);
				motion.SetMotionColorRGB(2, 2.5f, 3f, 0.2f, 0, 10);
				motion.SetMotionColorRGB(1, 1, 1, 0, 25, 20);
				
				// Starts a 50-frame countdown that OnEnterFrame decreases by one each frame.
				_count_frame_for_acc = 50;
				
				Stage.SoundPlay("snd/nox_appear.ogg", true, 0.3f);
			}
		}
	};
	private int _count_frame_for_acc = 0;
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		// Counting down from 50, the first acceleration fires on the 10th frame (value 40) and the
		// second on the 50th (value 0); with no cake, frames still count but nothing fires.
		if(_count_frame_for_acc > 0){
			_count_frame_for_acc--;
			if(_chr != null){
				if(_count_frame_for_acc == 40) _chr.MotionAccel(200, 200, 1);
				if(_count_frame_for_acc ==  0) _chr.MotionAccel(200,-200, 1);
			}
		}
	}
}
