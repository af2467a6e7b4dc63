/*
 * Builds and drives one character's battle status panel: a tappable button holding a background,
 * an HP gauge shown through a scalable mask, attack and HP numbers, a thumbnail on the user side
 * only, a death marker and a grid of buff icons. New must run init before initSprite, which lays
 * everything out with user-side (bottom) or enemy-side (top) sizes and offsets. The setters only
 * record target values or swap child images. OnEnterFrame then eases the HP number and the gauge
 * toward those targets once per frame. After Dispose, the setters guarded by _isDisposed do
 * nothing.
 */
package com.melrelio.unleashed.thai.fl.battle.ui;

import Gix.android.flash.DisplayObject;
import Gix.android.flash.FLBitmap;
import Gix.android.flash.SimpleButton;
import Gix.android.flash.Sprite;
import Gix.util.GValueCounter;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.element.data.LTBuff;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumb;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumbSimple;
import com.melrelio.unleashed.thai.fl.common.nums.NumIvory29pt;

import java.util.ArrayList;

public class LTBChrDisplay extends SimpleButton {

	/**
	 * Order matters: the base init runs before initSprite adds children and enables the event
	 * manager.
	 */
	public static LTBChrDisplay New(boolean bIsUser, int iPosition) {
		LTBChrDisplay rlt = new LTBChrDisplay();
		rlt.init();
		rlt.initSprite(bIsUser, iPosition);
		return rlt;
	}
	private LTBChrDisplay() {
	}
	
	/**
	 * Chooses the bottom (user) or top (enemy) layout everywhere; only the user side gets a
	 * thumbnail container.
	 */
	public boolean isUser;
	public int position;
	
	private LTNox _linked_nox;
	public LTNox linked_nox() { return _linked_nox; }
	
	/**
	 * Home position saved by SetOriginalXY, so the panel can be moved and later restored with
	 * SetXYToOriginal.
	 */
	private float _original_x;
	private float _original_y;
	public float original_x() { return _original_x; }
	public float original_y() { return _original_y; }
	
	/**
	 * Thumbnail offset inside the panel, also reused to place the death marker.
	 */
	private final int _x_thumb = 4;
	private final int _y_thumb = 4;
	
	private Sprite _sp_button;
	private Sprite _sp_thumb;
	private DisplayObject _thumb = null;
	private FLBitmap _bm_die;
	/**
	 * Eases the displayed HP number toward the value passed to SetHP.
	 */
	private GValueCounter _v_counter_hp = null;
	
	private ArrayList<LTBUIBuff> _buffs;
	
	private NumIvory29pt _num_atk;
	private NumIvory29pt _num_hp;
	
	private DisplayObject _mask_gauge;
	/**
	 * Target fill ratio for the gauge; the mask's scaleX chases it in OnEnterFrame.
	 */
	private float _mask_scale = 1f;
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		if (_buffs != null) {
			_buffs.clear();
		}
		_buffs = null;
		
		_sp_button = null;
		_sp_thumb = null;
		
		_bm_die = null;
		_num_atk = null;
		_num_hp = null;
		_v_counter_hp = null;
		_mask_gauge = null;
		_linked_nox = null;
	}
	
	protected void initSprite(boolean bIsUser, int iPosition) {
		EnableEventManager();
		isUser = bIsUser;
		position = iPosition;
		
		FLBitmap bm;
		
		Sprite sp = Sprite.New_2();
		_sp_button = sp;
		
		if (bIsUser) {
			bm = FLBitmap.NewWithFile("play/ui_battle/bg_chr_bottom.png", true);
		} else {
			bm = FLBitmap.NewWithFile("play/ui_battle/bg_chr_top.png", true);
		}
		sp.addChild(bm);
		// Panel size is 206x88 for the user and 128x76 for the enemy.
		sp.width = bIsUser ? 206 : 128;
		sp.height = bIsUser ? 88 : 76;
		
		// sp_thumb
		if (isUser) {
			_sp_thumb = Sprite.New_2();
			_sp_thumb.width = 100;
			_sp_thumb.height = 100;
			// The thumbnail slot is given a nominal 100x100 and then scaled to 80 on each axis.
			_sp_thumb.SetScaleForW(80);
			_sp_thumb.SetScaleForH(80);
			_sp_thumb.SetXY(_x_thumb, _y_thumb);
			sp.addChild(_sp_thumb);
		}
		
		// hp gauge
		if (bIsUser) {
			bm = FLBitmap.NewWithFile("play/ui_battle/gauge_hp_bottom.png", true);
		} else {
			bm = FLBitmap.NewWithFile("play/ui_battle/gauge_hp_top.png", true);
		}
		sp.addChild(bm);
		if (bIsUser) {
			bm.SetXY(89, 71);
		} else {
			bm.SetXY(14, 55);
		}
		
		// The mask is 110 (user) or 100 (enemy) wide and 16 high, placed 2 px above the gauge so
		// it covers the gauge's height.
		_mask_gauge = DisplayObject.CreateWithSize(bIsUser ? 110 : 100, 16);
		_mask_gauge.SetXY(bm.x, bm.y - 2);
		sp.addChild(_mask_gauge);
		bm.mask = _mask_gauge;
		// Starting the mask at scaleX 0 with a target of 1 makes the gauge fill up from empty on
		// the first frames, until SetHP sets a real ratio.
		_mask_gauge.scaleX = 0f;
		
		_mask_scale = 1f;
		
		// hp gauge overlay
		if (bIsUser) {
			bm = FLBitmap.NewWithFile("play/ui_battle/gauge_hp_bottom_up.png", true);
		} else {
			bm = FLBitmap.NewWithFile("play/ui_battle/gauge_hp_top_up.png", true);
		}
		// The overlay is added after the masked gauge, so it stays unmasked and draws on top of
		// it, 2 px higher.
		sp.addChild(bm);
		if (bIsUser) {
			bm.SetXY(89, 69);
		} else {
			bm.SetXY(14, 53);
		}
		
		// atk, hp number
		NumIvory29pt nums = NumIvory29pt.New(8);
		nums.scaleX = 0.93f;
		nums.scaleY = 0.93f;
		nums.align = 2;
		nums.SetSpace(-6);
		if (bIsUser) {
			// The attack number sits at (99,13) on the user panel and at (20,5) on the enemy
			// panel; the HP number below it is 25 px lower on the user panel and 22 px lower on
			// the enemy panel.
			nums.SetXY(89 + 10, 3 + 10);
		} else {
			nums.SetXY(14 + 6, 5);
		}
		sp.addChild(nums);
		_num_atk = nums;
		
		nums = NumIvory29pt.New(8);
		nums.scaleX = 0.93f;
		nums.scaleY = 0.93f;
		nums.align = 2;
		nums.SetSpace(-6);
		if (bIsUser) {
			nums.SetXY(89 + 10, 28 + 10);
		} else {
			nums.SetXY(14 + 6, 22 + 5);
		}
		sp.addChild(nums);
		_num_hp = nums;
		// Speed 0.2 and a minimum change of 1 control how fast the shown HP catches up to the
		// target during OnEnterFrame.
		_v_counter_hp = new GValueCounter();
		_v_counter_hp.speed = 0.2f;
		_v_counter_hp.minimum_change = 1.0f;
		
		//sp_button 작동
		SetObjectSingle(_sp_button, 0.95f);
		//over시 object에 적용될 rgb
		rgb_over_r = 1.5f;
		rgb_over_g = 1.5f;
		rgb_over_b = 2f;
	}
	
	/**
	 * Moves the panel and records that spot as its home.
	 */
	public void SetOriginalXY(float ix, float iy) {
		SetXY(ix, iy);
		_original_x = ix;
		_original_y = iy;
	}
	
	public void SetXYToOriginal() {
		SetXY(_original_x, _original_y);
	}
	
	/**
	 * A null nox hides the panel. On the user side the thumbnail is built only from the first
	 * non-null nox, and later calls keep that thumbnail.
	 */
	public void SetNox(LTNox nox) {
		if (! _isDisposed) {
			_linked_nox = nox;
			if (nox == null) {
				visible(false);
			} else {
				visible(true);
				if (_thumb == null && isUser==true) {
					_thumb = NoxThumb.New(nox, true, true);
					_sp_thumb.addChild(_thumb);
				}
			}
		}
	}
	
	public void SetLev(long cd_cake) {
		// Limited to the user side because _sp_thumb exists only there; any current thumbnail is
		// disposed and replaced with a simple one built from the cake code.
		if (! _isDisposed && isUser==true) {
			if (_thumb != null) {
				_thumb.Dispose();
			}
			_thumb = NoxThumbSimple.NewWithCake(cd_cake, true);
			_sp_thumb.addChild(_thumb);
		}
	}
	
	/**
	 * The marker is created once and reused when true is passed again; false disposes it, so the
	 * next true builds a new one. The enemy marker sits 1 px up and left of the thumbnail offset.
	 */
	public void SetDie(boolean bDie) {
		if (! _isDisposed) {
			if (bDie) {
				if (_bm_die == null) {
					if (isUser) {
						_bm_die = FLBitmap.NewWithFile("play/ui_battle/img_die_u.png", true);
						_bm_die.SetXY(_x_thumb, _y_thumb);
					} else {
						_bm_die = FLBitmap.NewWithFile("play/ui_battle/img_die_e.png", true);
						_bm_die.SetXY(_x_thumb - 1, _y_thumb - 1);
					}
					_sp_button.addChild(_bm_die);
				}
			} else {
				if (_bm_die != null) {
					_bm_die.Dispose();
				}
				_bm_die = null;
			}
		}
	}
	
	public void SetAtk(int iAtk) {
		if (! _isDisposed) {
			_num_atk.SetNum(iAtk);
		}
	}
	
	public void SetHP(int iHP, int iMaxHP) {
		if (! _isDisposed) {
			_v_counter_hp.SetValue(iHP);
			SetDie(iHP <= 0);
			
			// Example: 30 of 120 gives a target of 0.25. A max of 0 gives an empty gauge instead
			// of a division by zero, and HP of 0 or below also shows the death marker.
			_mask_scale = (iMaxHP == 0) ? 0 : ((float)iHP / (float)iMaxHP);
		}
	}
	
	public void RefreshBuff(LTBuff[] arr_buffs) {
		// A null array returns early and keeps the current icons; otherwise the old icons are
		// disposed and the grid is rebuilt from scratch.
		if (arr_buffs == null) return;
		
		if (_buffs != null) {
			for (int i = _buffs.size() - 1; i >= 0; i--) {
				LTBUIBuff ui_bf = _buffs.get(i);
				if (ui_bf != null) {
					ui_bf.Dispose();
				}
			}
			_buffs.clear();
		}
		
		int i_count = 0;
		int iLen = arr_buffs.length;
		for (int i = 0; i < iLen; i++)
		{
			LTBuff bf = arr_buffs[i];
			// Only buffs with op_count of at least 1 get an icon; i_count counts just the shown
			// ones, so skipped entries leave no gaps in the grid.
			if (bf != null && bf.op_count >= 1)
			{
				LTBUIBuff ui_bf = LTBUIBuff.New(bf);
				// Buff Position
				if (isUser)
				{
					// Four icons per row, 33 px apart. Example: i_count 5 gives x 33 and y -66 on
					// the user side, where rows stack upward; on the enemy side it gives x 32 and
					// y 106, with rows growing downward from 73.
					ui_bf.x = (i_count % 4) * 33 + 0;
					ui_bf.y = (i_count / 4) * -33 - 33;
				}
				else
				{
					ui_bf.x = (i_count % 4) * 33 - 1;
					ui_bf.y = (i_count / 4) * 33 + 73;
				}
				addChild(ui_bf);
				if (_buffs == null)
				{
					// The list is created lazily, so it stays null until some buff is shown.
					_buffs = new ArrayList<LTBUIBuff>();
				}
				_buffs.add(ui_bf);
				i_count++;
			}
		}
	}
	
	@Override
	public void OnEnterFrame() {
		super.OnEnterFrame();
		
		if (! _isDisposed) {
			// The counter is advanced before its display value is read, so the number shown this
			// frame is the updated one.
			_v_counter_hp.OnEnterFrame();
			if (_num_hp != null) {
				int iDisplayValue = (int)_v_counter_hp.display_value();
					// Clamped to eight nines.
					if (iDisplayValue > 99999999) iDisplayValue = 99999999;
					_num_hp.SetNum(iDisplayValue);
			}
			
			if (_mask_gauge.scaleX != _mask_scale) {
				// Moves 10% of the remaining gap each frame; from 0 toward 1 that gives 0.1, 0.19,
				// 0.271 and so on. Once the gap is under 0.01 (a change under 0.001) it snaps to
				// the target exactly, so the loop stops.
				float f_mask_change = (_mask_scale - _mask_gauge.scaleX) * 0.1f;
				if (f_mask_change < 0.001f && f_mask_change > -0.001f) {
					_mask_gauge.scaleX = _mask_scale;
				} else {
					_mask_gauge.scaleX += f_mask_change;
				}
			}
		}
	}
}
