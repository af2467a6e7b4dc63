/*
 * Loads on/off game options from a text-slot file, keeps them as public flags, and writes them
 * back as "1" or "0" strings in fixed slots. The constructor reads the file once and decodes each
 * slot with a default. Callers change the flags, then call save to store them and ApplyGameOption
 * to push them into Stage, FLBitmapGixCake, LTBattleMain, LTImageCake and the shared preferences
 * that hold the notification settings.
 */
package com.melrelio.unleashed.thai.fl.common.localfile;

import Gix.android.flash.FLBitmapGixCake;
import Gix.android.flash.Stage;
import Gix.android.io.TextFile;
import Gix.android.opengles.GLGame2D;

import android.content.Context;
import android.content.SharedPreferences;

import com.melrelio.unleashed.thai.element.sys.LTImageCake;
import com.melrelio.unleashed.thai.fl.battle.LTBattleMain;

public class LTFileOption extends TextFile {
	public static LTFileOption New(GLGame2D context) {
		LTFileOption rlt = new LTFileOption(context);
		return rlt;
	}
	
	/////////////////////////////////////////
	
	private Context _context;
	public boolean is_BGM_on;
	public boolean is_SFX_on;
	public boolean is_Voice_on;
	public boolean is_motion_on;
	public boolean is_motion_touch_on;
	public boolean is_motion_touch_sensor_on;
	public boolean is_motion_sensor_on;
	public boolean is_note_event;
	public boolean is_note_raid;
	public boolean is_battle_simple_skill_cut;
	public boolean is_family_mode;
	
	private LTFileOption(GLGame2D context) {
		super(context, 40, ".ovarephas1k1");
		_context = context;
		
		// load must run before the GetValue calls, since they decode the strings it fills. The
		// defaults start voice, simple skill cut and family mode off and the rest on.
		load();
		is_BGM_on = GetValue(0, true);
		is_SFX_on = GetValue(1, true);
		is_Voice_on = GetValue(2, false);
		is_motion_on = GetValue(10, true);
		is_motion_touch_on = GetValue(11, true);
		is_motion_touch_sensor_on = GetValue(12, true);
		is_motion_sensor_on = GetValue(13, true);
		is_note_event = GetValue(20, true);
		is_note_raid = GetValue(21, true);
		is_battle_simple_skill_cut = GetValue(30, false);
		is_family_mode = GetValue(31, false);
	}
	
	@Override
	public void Dispose() {
		super.Dispose();
		
		_context = null;
	}
	
	////////////////////////
	//
	// load data
	//
	private boolean GetValue(int idx, boolean bDefault) {
		try {
			if(strings[idx] != null && strings[idx].length() > 0) {
				bDefault = strings[idx].equals("1");
			}
		} catch(Exception e) {
			bDefault = false; // false as default, if exception
		}
		return bDefault;
	}
	
	@Override
	public void save() {
		// Slot indexes must match those read in the constructor. They are filled before super.save
		// so the base class writes the current flags, and slots not listed keep what load read.
		strings[0] = ( is_BGM_on ? "1" : "0" );
		strings[1] = ( is_SFX_on ? "1" : "0" );
		strings[2] = ( is_Voice_on ? "1" : "0" );
		strings[10] = ( is_motion_on ? "1" : "0" );
		strings[11] = ( is_motion_touch_on ? "1" : "0" );
		strings[12] = ( is_motion_touch_sensor_on ? "1" : "0" );
		strings[13] = ( is_motion_sensor_on ? "1" : "0" );
		strings[20] = ( is_note_event ? "1" : "0" );
		strings[21] = ( is_note_raid ? "1" : "0" );
		strings[30] = ( is_battle_simple_skill_cut ? "1" : "0" );
		strings[31] = ( is_family_mode ? "1" : "0" );
		
		super.save();
	}
	
	public void ApplyGameOption() {
		Stage.isMusicOff = !is_BGM_on;
		Stage.isSoundOff = !is_SFX_on;
		Stage.isVoiceOff = !is_Voice_on;
		// With motion off, both touch sub-options are forced off regardless of their stored flags.
		if(is_motion_on) {
			FLBitmapGixCake.config_default_isUseMotion = true;
			FLBitmapGixCake.config_default_isUseTouchMotionGravity = is_motion_touch_on;
			FLBitmapGixCake.config_default_isUseTouchMotionAccel = is_motion_touch_sensor_on;
		}
		else {
			FLBitmapGixCake.config_default_isUseMotion = false;
			FLBitmapGixCake.config_default_isUseTouchMotionAccel = false;
			FLBitmapGixCake.config_default_isUseTouchMotionGravity = false;
		}
		
		// After Dispose the context is null and the notification flags are not written. commit
		// writes synchronously, and any failure is ignored.
		if(_context != null) {
			try {
				SharedPreferences settings = _context.getSharedPreferences("notify", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				editor.putBoolean("config_is_note_on_event", is_note_event);
				editor.putBoolean("config_is_note_on_raid", is_note_raid);
				
				editor.commit(); 
			} catch(Exception e) { }
		}
		
		LTBattleMain.USE_SIMPLE_SKILL_CUT = is_battle_simple_skill_cut;
		LTImageCake.USE_ONLY_BLACK = is_family_mode;
		
		if(is_BGM_on ) {
			Stage.MusicReplay();
		}
		else {
			Stage.MusicStop();
		}
		
		// The accelerometer follows its own flag even when motion is off. The switch is queued
		// through Stage.AddQueueGL instead of being called directly.
		if(is_motion_sensor_on) {
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					Stage.gameGL().EnableAccmeter();
				}
			});
		}
		else {
			Stage.AddQueueGL(new Runnable() {
				@Override
				public void run() {
					Stage.gameGL().DisableAccmeter();
				}
			});
		}
	}
}
