/*
 * A brown battle background panel drawn from one grid-sliced image and stretched to the given
 * size. New_3 returns the same object typed as the base class.
 */
package com.melrelio.unleashed.thai.fl.battle.chr;

import Gix.android.flash.display.grided.GridBitmap8;

public class BGBattleBrown extends GridBitmap8 
{
	public static GridBitmap8 New_3(int iW, int iH)
	{ return BGBattleBrown.New(iW, iH);}
	public static BGBattleBrown New(int iW, int iH)
	{
		BGBattleBrown rlt = new BGBattleBrown();
		rlt.initWith_grid(iW, iH);
		return rlt;
	}
	private BGBattleBrown()
	{
	}
	@Override
	public void initWith_grid(int iW, int iH){
		super.initWith_file_grid(
			"play/ui_battle/bg_battle_brown.png", true, 12, 12);
		SetSize(iW, 
		        iH);
	}
}
