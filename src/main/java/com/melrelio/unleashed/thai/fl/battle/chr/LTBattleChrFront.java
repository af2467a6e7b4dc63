/*
 * Adds hit points, bonus attack and eight buff slots for front-line battle characters. Subclasses
 * fill the parallel type, value and count arrays, then call RefreshBuffs.
 */
package com.melrelio.unleashed.thai.fl.battle.chr;

import com.melrelio.unleashed.thai.element.data.LTBuff;

public abstract class LTBattleChrFront extends LTBattleChr 
{
	protected LTBattleChrFront(){
	}
	public abstract int GetATK_Total();
	
	
	
	
	public int atk_add;

	public int hp;

	public int hp_max;
	
	public int[] buff_type = new int[MAX_BUFF];
	
	public int[] buff_value = new int[MAX_BUFF];
	
	public int[] buff_count = new int[MAX_BUFF];
	
	public LTBuff[] buffs = new LTBuff[MAX_BUFF];
	
	public void RefreshBuffs(){
		// After Dispose nulls the arrays, this check makes a later call do nothing.
		if(buffs != null)
			for(int i = 0; i < MAX_BUFF; i++)
			{
				int i_type = buff_type[i];
				// A type of 0 or less empties the slot. Any other type gets that slot's value and
				// count copied onto its instance.
				buffs[i] = i_type > 0 ? LTBuff.GetInstance(i_type) : null; 
				if(buffs[i] != null){
					buffs[i].op_value = buff_value[i];
					buffs[i].op_count = buff_count[i];
				}
			}
	}
	@Override
	public void Dispose() {
		super.Dispose();
		buff_type = null;
		buff_value = null;
		buff_count = null;
		buffs = null;
	}
}
