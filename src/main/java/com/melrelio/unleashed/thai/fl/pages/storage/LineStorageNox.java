/*
 * A button-style list slot holding either a stored character or an empty space. New fixes the slot
 * index, and SetData stores the code, storage id, level and exp that the accessors return.
 * OnInitLine draws a thumbnail with a level label when the code is positive, and an empty-space
 * placeholder otherwise. Clear zeroes the data and disposes the thumbnail and label.
 */
package com.melrelio.unleashed.thai.fl.pages.storage;

import Gix.android.flash.SimpleButton;
import Gix.android.flash.TextField;
import Gix.android.flash.display.list.IListDisplayLine;

import com.melrelio.unleashed.thai.element.LTNox;
import com.melrelio.unleashed.thai.fl.common.nox.NoxSelectSpace;
import com.melrelio.unleashed.thai.fl.common.nox.NoxThumb;
import com.melrelio.unleashed.thai.fl.text.LTTextStyle;
import com.melrelio.unleashed.thai.fl.text.UIText;

public class LineStorageNox extends SimpleButton implements IListDisplayLine {
	private long _cd_nox;
	public long cd_nox() { return _cd_nox; }
	private long _noxID_storage;
	public long noxID_storage() { return _noxID_storage; }
	private int _lv;
	public int lv() { return _lv; }
	private int _exp;
	public int exp() { return _exp; }
	private int _space;
	public int space() { return _space; }
	public static LineStorageNox New(int space) {
		LineStorageNox rlt = new LineStorageNox();
		rlt.init();
		rlt._space = space;
		return rlt;
	}
	private LineStorageNox() { }
	@Override
	public void Dispose() {
		super.Dispose();
		_thumb = null;
		_tf_lv = null;
	}
	@Override
	protected void init() {
		super.init();
		// Set after super.init so it replaces whatever value the base init gives.
		allowedDrag = 30;
	}
	public void SetData(long l_cd_nox, long l_noxID_storage, int i_lv, int i_exp) {
		_cd_nox = l_cd_nox;
		_noxID_storage = l_noxID_storage;
		_lv = i_lv;
		_exp = i_exp;
	}
	public void Clear() {
		_cd_nox = 0;
		_noxID_storage = 0;
		_lv = 0;
		_exp = 0;
		// Both parts are null-checked because Clear may run before OnInitLine has built them or
		// run twice.
		if(_thumb != null) {
			_thumb.Dispose();
			_thumb = null;
		}
		if(_tf_lv != null) {
			_tf_lv.Dispose();
			_tf_lv = null;
		}
	}
	
	private NoxThumb _thumb;
	private TextField _tf_lv;
	
	@Override
	public void OnInitLine() {
		if(_cd_nox > 0) {
			LTNox ndt = LTNox.GetInstance(_cd_nox);
			if(ndt == null) return;
			
			// Stored level and exp are written into the object GetInstance returned before the
			// thumbnail is built, so the thumbnail reflects this slot's values.
			ndt.lv(_lv);
			ndt.exp = _exp;
			NoxThumb thumb = NoxThumb.New(ndt, true, true);
			this.SetObjectSingle(thumb, 0.9f);
			_thumb = thumb;
			
			TextField tf
				= LTTextStyle.Set_IVORY(
						TextField.NewWith(128, 64, null, 1, 28, -1)
						, 6.0f);
			tf.SetXY(-14, 100);
			// For example, level 12 shows as "Lv.12".
			tf.SetText(_cd_nox > 0? "Lv." + _lv : UIText.Storage_nox_blank());
			this.addChild(tf);
			_tf_lv = tf;
		} else {
			// The placeholder has touch disabled and fills the slot at the same 0.9 scale as a
			// thumbnail.
			NoxSelectSpace space = NoxSelectSpace.New(true, null);
			space.touchEnabled = false;
			this.SetObjectSingle(space, 0.9f);
		}
	}
}
